/*
 * Measures AspectFrameLayout with exact specs. It checks that the layout keeps its width-to-height
 * ratio by shrinking whichever side is too long, and that setAspectRatio reports whether the ratio
 * actually changed.
 */
package brasalix.watermark.camera.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AspectFrameLayoutTest {

    /**
     * An EXACTLY spec hands the layout both full sizes, so only the ratio can shrink one of them.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void setAspectRatioAnswersWhetherTheRatioChangedAndMeasureKeepsIt() {
        AspectFrameLayout layout = new AspectFrameLayout(RuntimeEnvironment.getApplication());

        assertTrue(layout.setAspectRatio(720.0 / 1280));
        // Setting the same ratio again reports no change.
        assertFalse(layout.setAspectRatio(720.0 / 1280));
        // Too wide for the ratio: the width is cut.
        layout.measure(exactly(1000), exactly(1000));
        // 1000 × 720 / 1280 = 562.5, kept as 562 while the height stays 1000.
        assertEquals(562, layout.getMeasuredWidth());
        assertEquals(1000, layout.getMeasuredHeight());

        assertTrue(layout.setAspectRatio(0.75));
        // Too tall for the ratio: the height is cut.
        layout.measure(exactly(1000), exactly(3000));
        assertEquals(1000, layout.getMeasuredWidth());
        // 1000 / 0.75 = 1333.3, kept as 1333 while the width stays 1000.
        assertEquals(1333, layout.getMeasuredHeight());
    }
}
