package brasalix.watermark.camera.other;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes what is drawn on inputSurface as H.264 and muxes it into an MP4 file, with the
 * orientation as the file's rotation hint. With audio enabled, an AAC track recorded from the
 * microphone on audioThread goes into the same file; the muxer starts once every track has its
 * format.
 */
public final class VideoEncoder {
    private static final String VIDEO_MIME_TYPE = "video/avc";
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 1;
    private static final int SAMPLE_RATE = 44100;
    private static final int AUDIO_BIT_RATE = 64000;
    private static final long TIMEOUT_US = 10000L;
    /** How many empty 10 ms waits the end-of-stream drain allows before it gives up. */
    private static final int END_OF_STREAM_TRIES = 50;

    public MediaCodec videoCodec;
    public MediaCodec audioCodec;
    public boolean audioEnabled;
    public Thread audioThread;
    public MediaMuxer muxer;
    public Surface inputSurface;
    /** The loop running on audioThread, or null without audio. */
    public AudioRecorder audioRecorder;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;

    public VideoEncoder(int width, int height, int bitRate, File outputFile, int orientation, boolean audioEnabled) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        this.videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
        this.videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.inputSurface = this.videoCodec.createInputSurface();
        this.videoCodec.start();

        this.muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.muxer.setOrientationHint(orientation);

        this.audioEnabled = audioEnabled;
        if (audioEnabled) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, SAMPLE_RATE, 1);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
            this.audioCodec = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            this.audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.audioCodec.start();
            this.audioRecorder = new AudioRecorder();
            this.audioThread = new Thread(this.audioRecorder, "AudioRecorder");
            this.audioThread.start();
        }
    }

    private synchronized void addTrack(boolean audio, MediaFormat format) {
        int track = this.muxer.addTrack(format);
        if (audio) {
            this.audioTrack = track;
        } else {
            this.videoTrack = track;
        }
        if (this.videoTrack >= 0 && (!this.audioEnabled || this.audioTrack >= 0)) {
            this.muxer.start();
            this.muxerStarted = true;
        }
    }

    /**
     * Samples that come before the muxer has started are dropped.
     */
    private synchronized void writeSample(boolean audio, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Codec config data is already part of the track format.
        if (!this.muxerStarted || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size == 0) {
            return;
        }
        data.position(info.offset);
        data.limit(info.offset + info.size);
        this.muxer.writeSampleData(audio ? this.audioTrack : this.videoTrack, data, info);
    }

    /**
     * Moves all encoded video the codec has ready into the muxer. With endOfStream, the input is
     * ended first and the drain waits for the codec's end-of-stream buffer.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            this.videoCodec.signalEndOfInputStream();
        }
        int tries = 0;
        while (true) {
            int index = this.videoCodec.dequeueOutputBuffer(this.bufferInfo, endOfStream ? TIMEOUT_US : 0L);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++tries > END_OF_STREAM_TRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(false, this.videoCodec.getOutputFormat());
            } else if (index >= 0) {
                writeSample(false, this.videoCodec.getOutputBuffer(index), this.bufferInfo);
                this.videoCodec.releaseOutputBuffer(index, false);
                if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Records 16-bit mono PCM from the microphone into the audio codec and moves the encoded
     * audio into the muxer, until stopRequested is set or the thread is interrupted.
     */
    public final class AudioRecorder implements Runnable {
        public volatile boolean stopRequested;

        @Override
        public void run() {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            try {
                audioRecord.startRecording();
                while (!this.stopRequested && !Thread.currentThread().isInterrupted()) {
                    MediaCodec codec = VideoEncoder.this.audioCodec;
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        input.clear();
                        int read = audioRecord.read(input, Math.min(bufferSize, input.capacity()));
                        codec.queueInputBuffer(inIndex, 0, Math.max(read, 0), System.nanoTime() / 1000L, 0);
                    }
                    int outIndex;
                    while ((outIndex = codec.dequeueOutputBuffer(info, 0L)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            addTrack(true, codec.getOutputFormat());
                        } else if (outIndex >= 0) {
                            writeSample(true, codec.getOutputBuffer(outIndex), info);
                            codec.releaseOutputBuffer(outIndex, false);
                        }
                    }
                }
            } catch (Exception e) {
                // The codec or the muxer was stopped while this loop was still using it.
            } finally {
                audioRecord.release();
            }
        }
    }
}
