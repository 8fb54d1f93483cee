/*
 * Exercises the main screen's text settings dialog: the typed text, the font, size and position
 * pickers, reopening, and layout on two screen sizes. The font list is built by a background scan,
 * so tests poll until it is ready before opening the font picker. pick works on whichever popup
 * list was shown last, clicking a row through the list's own item-click path. One test shadows
 * Mp4TitleReader so no font gives a title, leaving only the default font.
 */
package brasalix.watermark.camera.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.helper.Mp4TitleReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextSettingsTest {

    /** Clicks a row of the latest popup's list and returns the text that row shows. */
    private static String pick(int position) {
        // The newest dialog is the picker the caller just opened.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // A fresh row from the adapter, not the one on screen; it serves both for the click and
        // for reading the row's label.
        View row = list.getAdapter().getView(position, null, list);
        // The position doubles as the row id here.
        list.performItemClick(row, position, position);
        return ((TextView) row.findViewById(R.id.tvSize)).getText().toString();
    }

    @Test
    public void textFontSizeAndPositionAreStored() throws Exception {
        Watermark_MainActivity activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        // The font scan runs in the background and builds the dialog's pickers when it is done.
        for (int i = 0; i < 200 && (activity.fontMap == null || !activity.fontMap.containsKey("/system/fonts/DejaVuSans.ttf")); i++) {
            Thread.sleep(20);
        }
        // Runs what the scan posted to the main thread, such as building the dialog's pickers.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ivSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog settings = activity.textSettingDialog;
        assertTrue(settings.isShowing());
        SharedPreferences preferences = activity.getSharedPreferences("prefName", 0);

        activity.textInput.setText("Hello");
        // The stored text is the typed line, a newline, a yyyy-MM-dd HH:mm:ss stamp and one more
        // word without spaces.
        assertTrue(Watermark_MainActivity.customText.matches("Hello\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\S+"));
        assertEquals(Watermark_MainActivity.customText, preferences.getString("customText", ""));

        settings.findViewById(R.id.btnFont).performClick();
        // Row 1 is the DejaVu Sans file; row 0 is the default font entry, which the next pick
        // selects.
        pick(1);
        assertEquals("/system/fonts/DejaVuSans.ttf", preferences.getString("textFont", ""));
        settings.findViewById(R.id.btnFont).performClick();
        pick(0);
        assertEquals("Default font", activity.textFont);

        settings.findViewById(R.id.btnSize).performClick();
        // Row 3 is labelled with the big string and stores a size of 50.
        assertEquals(activity.getString(R.string.big), pick(3));
        assertEquals(50f, preferences.getFloat("textSize", 0), 0);

        settings.findViewById(R.id.btnPosition).performClick();
        // Row 5 is stored both in preferences and in the activity's textPosition field.
        pick(5);
        assertEquals(5, preferences.getInt("textPosition", -1));
        assertEquals(5, activity.textPosition);
    }

    /** A device whose font files give no readable title. */
    @Implements(Mp4TitleReader.class)
    public static class NoFontTitles {
        /**
         * Every path gives no title, as if no font file were readable.
         */
        @Implementation
        public String readTitle(String path) {
            return null;
        }
    }

    /**
     * The helper package must be instrumented for Robolectric to apply a shadow to one of the
     * app's own classes.
     */
    @Test
    @Config(instrumentedPackages = "brasalix.watermark.camera.helper", shadows = NoFontTitles.class)
    public void withNoReadableFontTheDefaultFontIsStillOffered() throws Exception {
        Watermark_MainActivity activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        View fontButton = activity.textSettingDialog.findViewById(R.id.btnFont);
        // The button only gets its click listener once the scan is done, which marks when the
        // picker can be opened.
        for (int i = 0; i < 200 && !fontButton.hasOnClickListeners(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fontButton.performClick();
        // With no titled font the list holds a single entry, the default font.
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter().getCount());
        pick(0);
        assertEquals("Default font", activity.textFont);
    }

    /**
     * Builds the main screen and opens its text settings dialog, idling so the dialog is shown.
     */
    private static Watermark_MainActivity openTextSettings() {
        Watermark_MainActivity activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        activity.findViewById(R.id.ivSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void reopeningKeepsTheTypedText() {
        Watermark_MainActivity activity = openTextSettings();
        // First run: the tip is the stored text and the field stays empty.
        assertEquals("", activity.textInput.getText().toString());
        // Typed, then closed with the done button, so reopening must bring the same text back.
        activity.textInput.setText("Pier 9 night shift");
        activity.textSettingDialog.findViewById(R.id.ivDone).performClick();

        activity.findViewById(R.id.ivSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pier 9 night shift", activity.textInput.getText().toString());
        // The static text and the stored preference both start with the typed line followed by a
        // newline.
        assertTrue(Watermark_MainActivity.customText.startsWith("Pier 9 night shift\n"));
        assertTrue(activity.getSharedPreferences("prefName", 0).getString("customText", "").startsWith("Pier 9 night shift\n"));
    }

    @Test
    public void everyControlFitsTheDialogOnSmallAndPhoneScreens() {
        // The empty string keeps the default configuration; the second is a 360 × 640 dp phone at
        // xxhdpi.
        for (String qualifiers : new String[]{"", "w360dp-h640dp-xxhdpi"}) {
            RuntimeEnvironment.setQualifiers(qualifiers);
            ViewGroup window = (ViewGroup) openTextSettings().textSettingDialog.getWindow().getDecorView();
            for (int id : new int[]{R.id.ivDone, R.id.custom_editText, R.id.btnStart, R.id.imgloc,
                    R.id.btnFont, R.id.btnColor, R.id.btnSize, R.id.btnPosition}) {
                View control = window.findViewById(id);
                // The control's own rectangle, which the next call maps into the decor view's
                // coordinates.
                Rect bounds = new Rect(0, 0, control.getWidth(), control.getHeight());
                window.offsetDescendantRectToMyCoords(control, bounds);
                // An empty rectangle means the control got no size; the containment check means no
                // part of it lies outside the window.
                assertFalse(qualifiers + " " + id, bounds.isEmpty());
                assertTrue(qualifiers + " " + bounds, new Rect(0, 0, window.getWidth(), window.getHeight()).contains(bounds));
            }
        }
    }
}
