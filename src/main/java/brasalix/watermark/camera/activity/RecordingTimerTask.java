/*
 * Timer task that sends messages to the activity's handler on each run: what=2 when free storage
 * is below minFreeSpace, and what=1 with the running second count in arg1.
 */
package brasalix.watermark.camera.activity;

import android.os.Message;

import java.util.TimerTask;

final class RecordingTimerTask extends TimerTask {
    private int recordingSeconds = 0;
    final Watermark_MainActivity mainActivity;

    RecordingTimerTask(Watermark_MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        if (Watermark_MainActivity.getAvailableStorageBytes() < Watermark_MainActivity.minFreeSpace) {
            Message message = new Message();
            message.what = 2;
            mainActivity.timerHandler.sendMessage(message);
        }
        // Incremented before sending, so the first run reports 1; a low-storage run still sends
        // its count afterwards.
        this.recordingSeconds++;
        Message message = new Message();
        message.what = 1;
        message.arg1 = this.recordingSeconds;
        mainActivity.timerHandler.sendMessage(message);
    }
}
