package brasalix.watermark.camera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * After the media scan finishes, opens a chooser to share the scanned image with the message text.
 */
final class Watermark_ShowActivity$4 implements MediaScannerConnection.OnScanCompletedListener {
    final Watermark_ShowActivity activity;

    final String msg;

    Watermark_ShowActivity$4(Watermark_ShowActivity activity, String message) {
        this.activity = activity;
        this.msg = message;
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", this.msg);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the stream Uri.
        intent.setFlags(1);
        this.activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
