/*
 * Checks ItemClickSupport on a live RecyclerView of three text rows shown in a bare Robolectric
 * activity. showRows builds the list, attaches the support and sends clicked positions into a list
 * kept in the view's tag. It then lays the rows out so the test can click them and read that list
 * back. The test also checks that a long click is consumed only while a long-click listener is
 * set.
 */
package brasalix.watermark.camera.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemClickSupportTest {

    /**
     * Builds, wires and lays out the list; the caller reaches the click log through getTag, since
     * only the view is returned.
     */
    private RecyclerView showRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        ItemClickSupport support = ItemClickSupport.obtain(recyclerView);
        // A second obtain on the same view must give back the same instance, so listeners set on
        // either one are the ones used.
        assertSame(support, ItemClickSupport.obtain(recyclerView));
        final List<Integer> clicks = new ArrayList<>();
        // Each click adds its row's position, so clicking the third row logs 2.
        support.itemClickListener = clicks::add;
        support.itemLongClickListener = () -> true;
        // The log rides in the tag so the test method can read it without another field.
        recyclerView.setTag(clicks);
        activity.setContentView(recyclerView);
        // Runs the queued layout so the three rows exist as children before the test reaches for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void clickAndLongClickReachTheListeners() {
        RecyclerView recyclerView = showRows();
        View row = recyclerView.getChildAt(2);
        assertTrue(row.performClick());
        assertEquals(2, (int) ((List<Integer>) recyclerView.getTag()).get(0));
        assertTrue(row.performLongClick());

        // With the listener cleared, a long click is no longer consumed and performLongClick
        // returns false.
        ItemClickSupport.obtain(recyclerView).itemLongClickListener = null;
        assertFalse(recyclerView.getChildAt(0).performLongClick());
    }
}
