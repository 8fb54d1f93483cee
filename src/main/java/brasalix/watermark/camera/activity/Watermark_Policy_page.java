/*
 * Screen that shows the privacy page bundled in the app's assets in a WebView, with a progress
 * dialog shown while a page loads.
 */
package brasalix.watermark.camera.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import brasalix.watermark.camera.R;

public class Watermark_Policy_page extends AppCompatActivity {

    WebView webView;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_policy_page);
        webView = findViewById(R.id.web);
        progressDialog = new ProgressDialog(Watermark_Policy_page.this);
        progressDialog.setMessage("Loading...");

        // Every page start shows the dialog and every finish dismisses it, so links followed
        // inside the view also get the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }
        });
        // Loads from the APK's assets folder, so no network connection is needed.
        webView.loadUrl("file:///android_asset/privacy.html");

    }

}
