package com.lantalio.yvideo;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes the video track of an mp4 to H.264 with the longer side at most MAX_SIDE pixels and
 * at most MAX_BIT_RATE, and copies the audio track unchanged. Decoded frames pass from decoder to
 * encoder as YUV420 images, scaled down by sampling.
 */
class VideoTranscoder {
    private static final String TAG = "YVideoTranscoder";
    private static final String OUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int MAX_SIDE = 1280;
    private static final int MAX_BIT_RATE = 2_000_000;
    private static final int FRAME_RATE = 30;
    private static final long TIMEOUT_US = 10_000;

    private final String inputPath;
    private final String outputPath;
    private final boolean debug;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaFormat audioFormat;
    private final MediaCodec.BufferInfo encInfo = new MediaCodec.BufferInfo();
    private int muxVideoTrack = -1;
    private int muxAudioTrack = -1;
    private boolean encodeDone;

    VideoTranscoder(String inputPath, String outputPath, boolean debug) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.debug = debug;
    }

    void transcode() throws IOException {
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            videoExtractor.setDataSource(inputPath);
            int videoTrack = findTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track");
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inFormat = videoExtractor.getTrackFormat(videoTrack);
            int srcWidth = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int srcHeight = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(srcWidth, srcHeight));
            int outWidth = Math.max(16, Math.round(srcWidth * scale / 16f) * 16);
            int outHeight = Math.max(16, Math.round(srcHeight * scale / 16f) * 16);
            int bitRate = MAX_BIT_RATE;
            if (inFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                bitRate = Math.min(bitRate, inFormat.getInteger(MediaFormat.KEY_BIT_RATE));
            }

            audioExtractor.setDataSource(inputPath);
            int audioTrack = findTrack(audioExtractor, "audio/");
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                audioFormat = audioExtractor.getTrackFormat(audioTrack);
            }

            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inFormat, null, null, 0);
            decoder.start();

            MediaFormat outFormat = MediaFormat.createVideoFormat(OUT_MIME, outWidth, outHeight);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(OUT_MIME);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(readRotation());
            log("transcode " + srcWidth + "x" + srcHeight + " -> " + outWidth + "x" + outHeight + " @" + bitRate);

            boolean inputDone = false;
            boolean decodeDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!encodeDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = videoExtractor.readSampleData(buffer, 0);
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
                        if (info.size > 0 || eos) {
                            int encIndex = dequeueEncoderInput();
                            if (info.size > 0) {
                                Image src = decoder.getOutputImage(outIndex);
                                Image dst = encoder.getInputImage(encIndex);
                                if (src == null || dst == null) {
                                    throw new IOException("codec gives no YUV image");
                                }
                                copyScaled(src, dst);
                                src.close();
                            }
                            encoder.queueInputBuffer(encIndex, 0, info.size > 0 ? outWidth * outHeight * 3 / 2 : 0,
                                    info.presentationTimeUs, eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        }
                        decoder.releaseOutputBuffer(outIndex, false);
                        decodeDone = eos;
                    }
                }
                drainEncoder();
            }
            if (muxVideoTrack < 0) {
                throw new IOException("encoder produced no output");
            }
            if (muxAudioTrack >= 0) {
                copyAudio(audioExtractor, muxer, muxAudioTrack, audioFormat);
            }
            muxer.stop();
            log("transcode done");
        } finally {
            videoExtractor.release();
            audioExtractor.release();
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /** Waits for a free encoder input, draining its output meanwhile so it can go on. */
    private int dequeueEncoderInput() throws IOException {
        for (int i = 0; i < 500; i++) {
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                return index;
            }
            drainEncoder();
        }
        throw new IOException("encoder input timeout");
    }

    /** Takes one output of the encoder, if any, into the muxer (starting it on the first format). */
    private void drainEncoder() {
        if (encodeDone) {
            return;
        }
        int encOut = encoder.dequeueOutputBuffer(encInfo, TIMEOUT_US);
        if (encOut == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
            if (audioFormat != null) {
                muxAudioTrack = muxer.addTrack(audioFormat);
            }
            muxer.start();
        } else if (encOut >= 0) {
            if ((encInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                encInfo.size = 0;
            }
            if (encInfo.size > 0 && muxVideoTrack >= 0) {
                muxer.writeSampleData(muxVideoTrack, encoder.getOutputBuffer(encOut), encInfo);
            }
            encodeDone = (encInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            encoder.releaseOutputBuffer(encOut, false);
        }
    }

    private static void copyAudio(MediaExtractor extractor, MediaMuxer muxer, int track, MediaFormat format) {
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }

    /** Copies the three YUV planes of src into dst, picking the nearest source sample. */
    private static void copyScaled(Image src, Image dst) {
        Image.Plane[] srcPlanes = src.getPlanes();
        Image.Plane[] dstPlanes = dst.getPlanes();
        for (int p = 0; p < 3; p++) {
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
                int sy = Math.min(sh - 1, y * sh / dh);
                for (int x = 0; x < dw; x++) {
                    int sx = Math.min(sw - 1, x * sw / dw);
                    out.put(y * outRow + x * outPix, in.get(sy * inRow + sx * inPix));
                }
            }
        }
    }

    private int readRotation() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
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
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
