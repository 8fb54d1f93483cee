/*
 * Opens the privacy policy screen and checks that its WebView loads a page from the app's bundled
 * assets whose text mentions "Privacy Policy". The URL must carry the android_asset file prefix,
 * and the rest of it must name an asset that opens.
 */
package brasalix.watermark.camera.activity;

import android.webkit.WebView;

import brasalix.watermark.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolicyPageTest {

    @Test
    public void opensTheBundledPrivacyPage() throws Exception {
        Watermark_Policy_page activity = Robolectric.setupActivity(Watermark_Policy_page.class);
        WebView web = activity.findViewById(R.id.web);

        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        // The URL doubles as the failure message, so a wrong scheme shows what was loaded.
        assertTrue(url, url.startsWith(prefix));
        // The page the screen asks for must be one the app ships.
        try (InputStream in = activity.getAssets().open(url.substring(prefix.length()))) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("Privacy Policy"));
        }
    }
}
