/*
 * Compresses a local video by re-encoding its video track as H.264 on a worker thread and
 * reporting the result on the main thread. compressVideo starts the thread, transcode picks the
 * tracks, derives the output bit rate and owns the extractor, decoder, encoder and muxer,
 * transcodeVideo pumps samples through decoder and encoder into the muxer, copyYuv moves each
 * frame between the two codecs' images, and copyTrack copies the audio samples unchanged. The
 * audio track must be added to the muxer before transcodeVideo starts it, and audio is copied only
 * after the whole video track is written.
 */
package com.lantalio.yvideo;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Video compressor of the RN video module: on a background thread it re-encodes the video track of a
 * local file as H.264 at a lower bit rate (same size, rotation kept) and copies the audio track
 * unchanged into an mp4; the result is reported on the main thread.
 */
public class YVideoManager {

    private static final String TAG = "YVideoManager";
    private static final String MIME_AVC = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Wait of 10 ms for each codec buffer, so one pass of the pump loop never stalls long on a
     * codec that is not ready.
     */
    private static final long TIMEOUT_US = 10000L;
    /**
     * Used when the source track does not state its frame rate.
     */
    private static final int DEFAULT_FRAME_RATE = 30;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile YVideoManager sInstance;

    /**
     * Posts results to the main looper, so callers get their callback on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private YVideoManager() {
    }

    public static YVideoManager getInstance() {
        if (sInstance == null) {
            synchronized (YVideoManager.class) {
                if (sInstance == null) {
                    sInstance = new YVideoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Compresses {@code inputPath} into {@code outputPath}; {@code debug} logs the steps. The callback
     * gets the output path, or the error after the partial output is deleted.
     */
    public void compressVideo(final String inputPath, final String outputPath, final boolean debug, final CompressCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // Any Throwable, not only Exception, is caught so the callback is always posted.
                try {
                    transcode(inputPath, outputPath, debug);
                } catch (Throwable e) {
                    Log.e(TAG, "compress " + inputPath + " failed", e);
                    // Deletes the partial output so a failed run leaves no broken file behind.
                    new File(outputPath).delete();
                    // Some exceptions have no message; their toString (class name) is reported
                    // instead.
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final String finalError = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the work still runs, only the result is
                        // dropped.
                        if (callBack == null) {
                            return;
                        }
                        if (finalError == null) {
                            callBack.onSuccess(outputPath);
                        } else {
                            callBack.onError(finalError);
                        }
                    }
                });
            }
        }, "yvideo-compress").start();
    }

    private void transcode(String inputPath, String outputPath, boolean debug) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inputPath);
            int videoTrack = -1;
            int audioTrack = -1;
            // Takes the first video and the first audio track; any further tracks are dropped from
            // the output.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                throw new IllegalArgumentException("no video track in " + inputPath);
            }
            MediaFormat inFormat = extractor.getTrackFormat(videoTrack);
            int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // Kept so the output plays in the same orientation; it becomes the muxer's orientation
            // hint below.
            int rotation = inFormat.containsKey("rotation-degrees") ? inFormat.getInteger("rotation-degrees") : 0;
            int frameRate = inFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE;
            // About 2 bits per pixel per second at 30 fps, and never more than half the source rate.
            int bitRate = width * height * 2;
            if (inFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                bitRate = Math.min(bitRate, inFormat.getInteger(MediaFormat.KEY_BIT_RATE) / 2);
            }
            if (debug) {
                Log.d(TAG, "compress " + inputPath + " " + width + "x" + height + " rot=" + rotation + " fps=" + frameRate + " -> bitrate " + bitRate);
            }

            MediaFormat outFormat = MediaFormat.createVideoFormat(MIME_AVC, width, height);
            // Flexible YUV 4:2:0 lets the encoder hand out an Image for each input buffer, which
            // copyYuv fills.
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // A key frame every second.
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME_AVC);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // Asking the decoder for flexible YUV as well makes getOutputImage usable, so both
            // sides share one pixel layout.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inFormat, null, null, 0);
            decoder.start();

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The frames keep their stored orientation; only the container records the rotation
            // for the player.
            muxer.setOrientationHint(rotation);
            // MediaMuxer accepts tracks only before start, and start happens inside
            // transcodeVideo, so the audio track is added first.
            int muxAudioTrack = audioTrack >= 0 ? muxer.addTrack(extractor.getTrackFormat(audioTrack)) : -1;

            extractor.selectTrack(videoTrack);
            int muxVideoTrack = transcodeVideo(extractor, decoder, encoder, muxer, width, height);

            // A negative video track means the encoder never reported its format and the muxer was
            // not started, so no audio is copied.
            if (audioTrack >= 0 && muxVideoTrack >= 0) {
                extractor.unselectTrack(videoTrack);
                extractor.selectTrack(audioTrack);
                // The extractor sits at the end after the video pass; seeking back restarts
                // reading from the first audio sample.
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                copyTrack(extractor, muxer, muxAudioTrack, extractor.getTrackFormat(audioTrack));
            }
            muxer.stop();
            if (debug) {
                Log.d(TAG, "compressed " + inputPath + " -> " + outputPath + " (" + new File(outputPath).length() + " bytes)");
            }
        } finally {
            extractor.release();
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception ignored) {
                }
                muxer.release();
            }
        }
    }

    /** Decodes every video sample and feeds the frames to the encoder; returns the muxer's video track. */
    private int transcodeVideo(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer,
                               int width, int height) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decodeDone = false;
        boolean encodeDone = false;
        int muxTrack = -1;
        // One pass feeds one sample to the decoder, moves one decoded frame to the encoder and
        // drains one encoded buffer, until the encoder signals end of stream.
        while (!encodeDone) {
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    // A negative size means the track has no more samples, so end of stream is
                    // queued to the decoder.
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decodeDone) {
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Waits without limit for an encoder input buffer, so every decoded frame, and
                    // the end of stream flag, reaches the encoder.
                    int encIndex = encoder.dequeueInputBuffer(-1);
                    if (info.size > 0) {
                        Image frame = decoder.getOutputImage(outIndex);
                        Image target = encoder.getInputImage(encIndex);
                        if (frame != null && target != null) {
                            copyYuv(frame, target, width, height);
                        }
                        // The size is one 4:2:0 frame, width*height*3/2; for 1280x720 that is
                        // 1,382,400 bytes.
                        encoder.queueInputBuffer(encIndex, 0, width * height * 3 / 2, info.presentationTimeUs,
                                eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    } else {
                        // An empty decoder buffer still passes on its end of stream flag, so the
                        // encoder can finish.
                        encoder.queueInputBuffer(encIndex, 0, 0, info.presentationTimeUs,
                                eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    decodeDone = eos;
                }
            }
            int encOut = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // The encoder's real output format (with its codec data) is known only now, so the
            // video track is added and the muxer started here.
            if (encOut == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (encOut >= 0) {
                ByteBuffer encoded = encoder.getOutputBuffer(encOut);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec config buffers are skipped because the muxer gets that data through the
                // track format.
                if (!config && info.size > 0 && muxTrack >= 0 && encoded != null) {
                    // Position and limit cut the buffer to the encoded bytes the muxer should
                    // write.
                    encoded.position(info.offset);
                    encoded.limit(info.offset + info.size);
                    muxer.writeSampleData(muxTrack, encoded, info);
                }
                encoder.releaseOutputBuffer(encOut, false);
                encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }
        return muxTrack;
    }

    /** Copies the Y, U and V planes of a decoded frame into the encoder's input image. */
    private static void copyYuv(Image src, Image dst, int width, int height) {
        Image.Plane[] in = src.getPlanes();
        Image.Plane[] out = dst.getPlanes();
        for (int p = 0; p < 3; p++) {
            // Plane 0 is luma at full size; planes 1 and 2 are chroma at half width and height, as
            // in 4:2:0.
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer inBuf = in[p].getBuffer();
            ByteBuffer outBuf = out[p].getBuffer();
            int inRow = in[p].getRowStride();
            int inPixel = in[p].getPixelStride();
            int outRow = out[p].getRowStride();
            int outPixel = out[p].getPixelStride();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Absolute indexes with row and pixel stride work for planar and interleaved
                    // chroma alike, e.g. pixel stride 2 when U and V share one buffer.
                    outBuf.put(y * outRow + x * outPixel, inBuf.get(y * inRow + x * inPixel));
                }
            }
        }
    }

    /** Copies the samples of the selected track into the muxer track unchanged. */
    private static void copyTrack(MediaExtractor extractor, MediaMuxer muxer, int muxTrack, MediaFormat format) {
        // Falls back to a 256 KiB buffer when the track states no largest sample size.
        int maxSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(maxSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = extractor.getSampleTime();
            // Only the sync flag is carried over, as a key frame flag the muxer understands.
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(muxTrack, buffer, info);
            extractor.advance();
        }
    }
}
