/*
 * Opens the camera screen and waits for the colour button in its text settings dialog to be wired.
 * It then picks red on the colour wheel, confirms, and checks the colour on the activity and in
 * preferences.
 */
package brasalix.watermark.camera.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import brasalix.watermark.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    /**
     * Depth-first search that returns the view itself, or the first match among its descendants in
     * child order, or null when none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }

        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }

        return null;
    }

    @Test
    public void touchOnThePickerAndOkSetTheTextColor() throws Exception {
        Watermark_MainActivity activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        View colorButton = activity.textSettingDialog.findViewById(R.id.btnColor);
        // The font scan runs in the background and wires the colour button when it is done.
        for (int i = 0; i < 200 && !colorButton.hasOnClickListeners(); i++) {
            // Each round sleeps and then idles the main looper, for at most 200 rounds or about
            // four seconds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        colorButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is the latest dialog shown, and the wheel is found by type within its decor
        // view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = find(dialog.getWindow().getDecorView(), com.flask.colorpicker.ColorPickerView.class);
        // The dot at the right edge of the wheel is full red at the starting (white) lightness.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                picker.getWidth() - 1, picker.getHeight() / 2f, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Once OK is pressed and the looper idled, both the activity field and the stored
        // textColor must be red.
        assertEquals(Color.RED, activity.textColor);
        assertEquals(Color.RED, activity.getSharedPreferences("prefName", 0).getInt("textColor", 0));
    }
}
