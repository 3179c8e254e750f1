/*
 * One run at a time goes through the fields shared by transcode, drainEncoder, dequeueEncoderInput
 * and copyAudio: the encoder, the muxer, the audio format, the muxer track indexes and the
 * encodeDone flag. transcode resets these at the start and releases the codecs and muxer in its
 * finally block. The muxer starts only inside drainEncoder, when the encoder first reports its
 * output format, and both tracks are added at that moment. Audio samples are written only after
 * the video loop ends, read straight from a second extractor. The volatile cancelled flag is
 * polled by every loop and cleared when a run ends.
 */
package ctrip.base.ui.videoeditor.videocompress;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

import ctrip.base.ui.videoeditor.utils.VideoEditConst;
import ctrip.foundation.util.LogUtil;

/**
 * Compresses a video for the editor: the video track is decoded and re-encoded as H.264 at the
 * config's bitrate, with width and height scaled by the config's width_height_ratio (when between
 * 0 and 1); the audio track is copied unchanged. Frames go from decoder to encoder as YUV images,
 * scaled by nearest sampling. Runs on the caller's thread; cancelVideoCompress stops it.
 */
public class VideoCompressController {
    private static final String TAG = "VideoCompressController";
    private static final String OUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Frame rate declared to the encoder; with an I-frame interval of 1 it sets key-frame spacing,
     * while frame timing comes from the decoder's timestamps.
     */
    private static final int FRAME_RATE = 30;
    /**
     * A 10 ms wait per dequeue call; 500 of these make the roughly 5 s limit in
     * dequeueEncoderInput.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Told the presentation time in ms of each frame written.
     */
    public interface CompressCallback {
        void onProgressUpdate(long timeMs);
    }

    private CompressCallback compressCallback;
    private File compressedFile;
    /**
     * Written by cancelVideoCompress and read by the loops, possibly on another thread, so it is
     * volatile.
     */
    private volatile boolean cancelled;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaFormat audioFormat;
    private int muxVideoTrack = -1;
    private int muxAudioTrack = -1;
    /**
     * Set by drainEncoder when the encoder emits end of stream; it ends transcode's main loop.
     */
    private boolean encodeDone;
    /**
     * Reused for every encoder output buffer.
     */
    private final MediaCodec.BufferInfo encInfo = new MediaCodec.BufferInfo();

    public void setCompressCallback(CompressCallback compressCallback) {
        this.compressCallback = compressCallback;
    }

    /**
     * The output file of the last convertVideo, or null before one was started.
     */
    public File getCompressedFile() {
        return compressedFile;
    }

    public void cancelVideoCompress() {
        cancelled = true;
    }

    /**
     * True when the whole video was written to {@link #getCompressedFile()}; false on failure or
     * cancel (the partial output is then deleted).
     */
    public boolean convertVideo(String sourcePath, VideoCompressConfig config) {
        File dir = new File(VideoEditConst.VIDEO_COMP_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Assigned before transcoding, so getCompressedFile returns this path even after a failed
        // run whose file was deleted.
        compressedFile = new File(dir, VideoEditConst.VIDEO_COMP_PREFIX + System.currentTimeMillis() + ".mp4");
        boolean ok = false;
        try {
            ok = transcode(sourcePath, compressedFile.getAbsolutePath(), config);
        } catch (Exception e) {
            // Any exception counts as a failure and leads to the output being deleted.
            LogUtil.e(TAG, "compress failed", e);
        }
        if (!ok) {
            VideoCompressUtil.deleteFile(compressedFile);
        }
        return ok;
    }

    private boolean transcode(String inputPath, String outputPath, VideoCompressConfig config) throws Exception {
        // Reset because these fields persist between runs on the same controller.
        encodeDone = false;
        muxVideoTrack = -1;
        muxAudioTrack = -1;
        audioFormat = null;
        MediaExtractor videoExtractor = new MediaExtractor();
        // A second extractor over the same file keeps its own read position, so audio can be
        // copied after the video pass.
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            videoExtractor.setDataSource(inputPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                return false;
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inFormat = videoExtractor.getTrackFormat(videoTrack);
            int srcWidth = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int srcHeight = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // The scale applies only when strictly between 0 and 1; a null config, 0 or anything
            // from 1 up gives full size.
            float scale = config != null && config.width_height_ratio > 0 && config.width_height_ratio < 1 ? config.width_height_ratio : 1f;
            // Encoders want sizes in multiples of 16.
            int outWidth = Math.max(16, Math.round(srcWidth * scale / 16f) * 16);
            // Example: ratio 0.5 on 1920x1080 gives 1920*0.5/16 = 60, so 960, and 1080*0.5/16 =
            // 33.75, rounded to 34, so 544; at full size 1080 becomes 1088.
            int outHeight = Math.max(16, Math.round(srcHeight * scale / 16f) * 16);

            audioExtractor.setDataSource(inputPath);
            int audioTrack = findTrack(audioExtractor, "audio/");
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                audioFormat = audioExtractor.getTrackFormat(audioTrack);
            }

            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            // Flexible YUV makes getOutputImage return planes that copyScaled can read.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inFormat, null, null, 0);
            decoder.start();

            MediaFormat outFormat = MediaFormat.createVideoFormat(OUT_MIME, outWidth, outHeight);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // Defaults to 2 000 000 bits per second when the config is null or its bitrate is not
            // positive.
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, config != null && config.video_bitrate > 0 ? config.video_bitrate : 2000000);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(OUT_MIME);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only the rotation tag is copied; the pixels are not rotated, so the output size
            // follows the stored frame.
            muxer.setOrientationHint(readRotation(inputPath));

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decodeDone = false;
            // Each pass feeds at most one sample to the decoder, moves at most one decoded frame
            // to the encoder, then drains the encoder, so all stages advance together until the
            // encoder signals end of stream.
            while (!encodeDone) {
                if (cancelled) {
                    return false;
                }
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = videoExtractor.readSampleData(buffer, 0);
                        // A negative size means no samples are left; an empty buffer flagged as
                        // end of stream is queued instead.
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, videoExtractor.getSampleTime(), 0);
                            videoExtractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (outIndex >= 0) {
                        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // An encoder input is taken for every decoder output, including an empty
                        // end-of-stream one, so the end-of-stream flag reaches the encoder.
                        int encIndex = dequeueEncoderInput();
                        if (encIndex < 0) {
                            // No free input within about 5 s, or a cancel, ends the run as failed.
                            return false;
                        }
                        int length = 0;
                        if (info.size > 0) {
                            Image src = decoder.getOutputImage(outIndex);
                            Image dst = encoder.getInputImage(encIndex);
                            if (src == null || dst == null) {
                                return false;
                            }
                            copyScaled(src, dst);
                            src.close();
                            // Byte length of one YUV 4:2:0 frame: full luma plus two quarter-size
                            // chroma planes; e.g. 960x544 gives 783 360.
                            length = outWidth * outHeight * 3 / 2;
                        }
                        encoder.queueInputBuffer(encIndex, 0, length, info.presentationTimeUs,
                                eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        decoder.releaseOutputBuffer(outIndex, false);
                        decodeDone = eos;
                    }
                }
                drainEncoder();
            }
            // No format change means the muxer never started and no video was written.
            if (muxVideoTrack < 0) {
                return false;
            }
            if (muxAudioTrack >= 0) {
                copyAudio(audioExtractor);
            }
            muxer.stop();
            // A cancel that arrives during copyAudio still makes the run fail.
            return !cancelled;
        } finally {
            // A cancel holds until the run it was meant for has ended, so one sent just before the
            // run starts still stops it.
            cancelled = false;
            videoExtractor.release();
            audioExtractor.release();
            release(decoder);
            release(encoder);
            encoder = null;
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
                muxer = null;
            }
        }
    }

    private static void release(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
        }
    }

    /**
     * Waits for a free encoder input, draining its output meanwhile; -1 after about 5 s or a cancel.
     */
    private int dequeueEncoderInput() {
        // Draining the encoder between tries frees its pipeline, which is what lets an input
        // buffer come free.
        for (int i = 0; i < 500 && !cancelled; i++) {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                return index;
            }
            drainEncoder();
        }
        return -1;
    }

    private void drainEncoder() {
        while (!encodeDone) {
            // A zero timeout returns at once when no output is ready, so draining never blocks.
            int index = encoder.dequeueOutputBuffer(encInfo, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can start only once the encoder's real format (with csd) is known.
                muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                // The audio track is added in the same step because MediaMuxer accepts no tracks
                // after start().
                if (audioFormat != null) {
                    muxAudioTrack = muxer.addTrack(audioFormat);
                }
                muxer.start();
            } else if (index >= 0) {
                // Codec-config data is already carried in the output format, so it is not written
                // as a sample.
                if ((encInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    encInfo.size = 0;
                }
                if (encInfo.size > 0 && muxVideoTrack >= 0) {
                    muxer.writeSampleData(muxVideoTrack, encoder.getOutputBuffer(index), encInfo);
                    if (compressCallback != null) {
                        compressCallback.onProgressUpdate(encInfo.presentationTimeUs / 1000);
                    }
                }
                // End of stream ends both this drain and transcode's loop.
                encodeDone = (encInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                encoder.releaseOutputBuffer(index, false);
            } else {
                // Any other status, such as try-again-later, ends this drain until the next call.
                return;
            }
        }
    }

    private void copyAudio(MediaExtractor extractor) {
        // Sized from the track's max input size, or 256 KiB when the format gives none.
        int maxSize = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(maxSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!cancelled) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                return;
            }
            // Only the key-frame bit is kept from the extractor's sample flags.
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
            muxer.writeSampleData(muxAudioTrack, buffer, info);
            extractor.advance();
        }
    }

    /**
     * Copies the three YUV planes of src into dst, picking the nearest source sample.
     */
    private static void copyScaled(Image src, Image dst) {
        Image.Plane[] srcPlanes = src.getPlanes();
        Image.Plane[] dstPlanes = dst.getPlanes();
        for (int p = 0; p < 3; p++) {
            // In 4:2:0 the two chroma planes are half the width and half the height.
            int div = p == 0 ? 1 : 2;
            int sw = src.getWidth() / div;
            int sh = src.getHeight() / div;
            int dw = dst.getWidth() / div;
            int dh = dst.getHeight() / div;
            ByteBuffer in = srcPlanes[p].getBuffer();
            ByteBuffer out = dstPlanes[p].getBuffer();
            int inRow = srcPlanes[p].getRowStride();
            int inPix = srcPlanes[p].getPixelStride();
            int outRow = dstPlanes[p].getRowStride();
            int outPix = dstPlanes[p].getPixelStride();
            for (int y = 0; y < dh; y++) {
                // Nearest row: shrinking 1080 rows to 540, row 100 reads source row 100*1080/540 =
                // 200; min keeps the index in range when the rounded destination is larger than
                // the source.
                int sy = Math.min(sh - 1, y * sh / dh);
                for (int x = 0; x < dw; x++) {
                    int sx = Math.min(sw - 1, x * sw / dw);
                    // Absolute get and put by index leave buffer positions unchanged; the strides
                    // handle row padding and interleaved chroma with a pixel stride of 2.
                    out.put(y * outRow + x * outPix, in.get(sy * inRow + sx * inPix));
                }
            }
        }
    }

    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing tag gives 0; a non-numeric one throws NumberFormatException, which is
            // caught below and also gives 0.
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        // Returns the first track whose mime starts with the prefix, or -1 when none does.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
