package ctrip.base.ui.videoeditorv2.acitons.music.readfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 音乐文件数据读取
 */
public class ReadFileAudioUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    private File mInputFile = null;
    // Member variables representing frame data
    private int mNumFrames;
    private int[] mFrameGains;
    private int[] mFrameOffsets;
    private int[] mFrameLens;
    // Member variables representing raw data
    private int mFileSize;
    private ByteBuffer mDecodedBytes;
    private ShortBuffer mDecodedSamples;
    // Member variables specific to this class
    private int mChannels;
    private int mSampleRate;
    private int mNumSamples;
    private String mFileType;
    // 码率记录
    private int mAvgBitRate;

    // Member variables for threaded operation
    private ProgressListener mProgressListener = null;

    // Progress listener interface.
    public interface ProgressListener {
        /**
         * Will be called by ReadFileAudioUtil while ReadFile is reading.
         *
         * @param fractionComplete from 0.0 to 1.0.
         * @return true to keep going or false to cancel.
         */
        boolean reportProgress(double fractionComplete);
    }

    // Custom exception for invalid inputs.
    public class InvalidInputException extends Exception {
        private static final long serialVersionUID = -2505698991597837165L;

        public InvalidInputException(String message) {
            super(message);
        }
    }

    public int getSamplesPerFrame() {
        return 1024;
    }

    /**
     * Decodes the first audio track to 16-bit PCM and returns one gain per 1024-sample frame: the
     * square root of the peak channel-averaged absolute sample. Throws InvalidInputException when
     * there is no audio track, and returns null when the progress listener cancels.
     */
    public int[] ReadFile(File inputFile) throws FileNotFoundException, IOException, InvalidInputException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputFile}, this, changeQuickRedirect, false, 35188, new Class[]{File.class});
        if (proxyResult.isSupported) {
            return (int[]) proxyResult.result;
        }
        MediaExtractor extractor = new MediaExtractor();//读出来都是编码数据，需要进一步解码为PCM音频数据

        mInputFile = inputFile;
        // The type is the text after the last dot, and the size is cut to int.
        String[] components = mInputFile.getPath().split("\\.");
        mFileType = components[components.length - 1];
        mFileSize = (int) mInputFile.length();
        extractor.setDataSource(mInputFile.getPath());
        int numTracks = extractor.getTrackCount();//音轨数量
        // find and select the first audio track present in the file.
        int trackIndex = 0;
        MediaFormat format = null;
        // trackIndex ends equal to numTracks only when no track has an audio MIME type.
        for (trackIndex = 0; trackIndex < numTracks; ++trackIndex) {
            format = extractor.getTrackFormat(trackIndex);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(trackIndex);
                break;
            }
        }
        if (trackIndex == numTracks) {
            throw new InvalidInputException("No audio track found in " + mInputFile);
        }
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // KEY_DURATION is in microseconds. For example, 3,000,000 µs at 44100 Hz limits decoding
        // to 132300 samples per channel.
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // 根据时长估算的每声道采样总数，用于限制解码的长度
        int totalSamplesUpperLimit = (int) (format.getLong(MediaFormat.KEY_DURATION) / 1E6f * mSampleRate + 0.5f);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        int decodedSamplesSize = 0;  // size of the output buffer containing decoded samples.
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Starts at 1 MiB and grows below as decoded output arrives.
        mDecodedBytes = ByteBuffer.allocate(1 << 20);
        Boolean firstSampleData = true;
        byte[] modulo = null;
        int totalRead = 0;
        boolean done = false;
        do {// get a decoding input buffer.
            // The short 100 µs timeouts let one loop alternate between feeding input and draining
            // output.
            int inputBufferIndex = codec.dequeueInputBuffer(100);
            if (!done && inputBufferIndex >= 0) {
                int bufferSize = extractor.readSampleData(inputBuffers[inputBufferIndex], 0);
                if (firstSampleData && format.getString(MediaFormat.KEY_MIME).equals("audio/mp4a-latm") && bufferSize == 2) {// 跳过AAC流开头的两个字节
                    extractor.advance();
                    totalRead += bufferSize;
                } else if (bufferSize < 0) {
                    // A negative size means the extractor is exhausted. End of stream is queued
                    // once, and output keeps draining until its flag appears.
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    done = true;
                } else {
                    codec.queueInputBuffer(inputBufferIndex, 0, bufferSize, extractor.getSampleTime(), 0);
                    extractor.advance();
                    totalRead += bufferSize;
                    if (mProgressListener != null && !mProgressListener.reportProgress((float) totalRead / mFileSize)) {// We are asked to stop reading the file. Returning immediately.
                        extractor.release();
                        codec.stop();
                        codec.release();
                        return null;
                    }
                }
                firstSampleData = false;
            }
            // Get decoded stream from the decoder output buffers.
            int outputBufferIndex = codec.dequeueOutputBuffer(info, 100);
            if (outputBufferIndex >= 0 && info.size > 0) {
                // The copy array is reused and only grows when a larger output arrives.
                if (decodedSamplesSize < info.size) {
                    decodedSamplesSize = info.size;
                    modulo = new byte[decodedSamplesSize];
                }
                outputBuffers[outputBufferIndex].get(modulo, 0, info.size);
                outputBuffers[outputBufferIndex].clear();
                if (mDecodedBytes.remaining() < info.size) {// 缓冲区剩余空间不足，需要创建更大的缓冲区
                    // For example, 2 MiB decoded after reading 256 KiB of a 1 MiB file estimates 2
                    // × 4 × 1.2 = 9.6 MiB. The size is raised so this output plus 5 MiB always
                    // fits.
                    int position = mDecodedBytes.position();
                    //预估方式：已有字节大小 * （文件总字节大小/已读的字节）* 1.2(多填充20%)这里具有一定的误差性
                    int newSize = (int) (position * (1.0 * mFileSize / totalRead) * 1.2);
                    // Set new size for buffer, such as its size is able to fit
                    // future data (+5MB)重新预估新的空间，考虑到后续有可能出现新的数据，会再加5M
                    if (newSize - position < info.size + 1024 * 1024 * 5) {
                        newSize = info.size + (int) position + (1024 * 1024 * 5);//5MB
                    }
                    ByteBuffer newDecodedBytes = null;
                    // Try to allocate memory, retrying on OOM.
                    int retry = 10;
                    // After an OutOfMemoryError the same size is tried again, up to 10 attempts.
                    while (retry > 0) {
                        try {
                            newDecodedBytes = ByteBuffer.allocate(newSize);
                            break;
                        } catch (OutOfMemoryError oome) {
                            retry--;
                        }
                    }
                    // rewind makes the whole old buffer the source. The position is then restored
                    // so writing continues after the decoded bytes. If every attempt failed,
                    // decoding stops with what was decoded so far.
                    if (retry != 0) {
                        mDecodedBytes.rewind();
                        newDecodedBytes.put(mDecodedBytes);
                        mDecodedBytes = newDecodedBytes;
                        mDecodedBytes.position(position);
                    } else {
                        break;
                    }
                }
                mDecodedBytes.put(modulo, 0, info.size);// write the decoded stream into the byte buffer.
                codec.releaseOutputBuffer(outputBufferIndex, false);
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {// Some devices indicate that the list of buffers has changed. We need to call getOutputBuffers() again.
                outputBuffers = codec.getOutputBuffers();
            }

            // We need to stop at some point in case
            // {@code totalSamplesUpperLimit} does not match the actual
            // number of samples in the input file.
        } while (((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) && ((mDecodedBytes.position() / (2 * mChannels)) < totalSamplesUpperLimit));
        // Each sample frame takes 2 bytes per channel. For example, 441,000 stereo bytes give
        // 110,250 samples per channel.
        mNumSamples = mDecodedBytes.position() / (mChannels * 2);
        mDecodedBytes.rewind();
        // The order must be set before asShortBuffer, because the view keeps the byte order in
        // effect when it is created.
        mDecodedBytes.order(ByteOrder.LITTLE_ENDIAN);
        mDecodedSamples = mDecodedBytes.asShortBuffer();
        // Kilobits per second. For example, a 480,000-byte file with 1,323,000 samples at 44100 Hz
        // (30 s) gives 128.
        mAvgBitRate = (int) ((mFileSize * 8) * ((float) mSampleRate / mNumSamples) / 1000);

        extractor.release();
        codec.stop();
        codec.release();
        // 总的帧数
        mNumFrames = mNumSamples / getSamplesPerFrame();
        if (mNumSamples % getSamplesPerFrame() != 0) {
            mNumFrames++;
        }
        int numGains = mNumFrames;
        mFrameGains = new int[numGains];
        mFrameLens = new int[numGains];
        mFrameOffsets = new int[numGains];
        // For example, 128 kbps at 44100 Hz gives 16000 B/s × 1024 / 44100 ≈ 371 bytes per frame.
        int AvgFrameByteSize = (int) (mAvgBitRate * 1000 / 8 * ((float) getSamplesPerFrame() / mSampleRate));
        // Processing of the gain values
        for (int i = 0; i < mNumFrames; i++) {
            int gain = -1;
            for (int j = 0; j < getSamplesPerFrame(); j++) {
                int value = 0;
                for (int k = 0; k < mChannels; k++) {
                    // Samples are interleaved, one read per channel. Reads past the end of a
                    // partial last frame count as 0.
                    if (mDecodedSamples.remaining() > 0) {
                        value += Math.abs(mDecodedSamples.get());
                    }
                }
                value /= mChannels;// 各声道的平均值
                if (gain < value) {
                    gain = value;
                }
            }
            // The square root compresses the range, so a peak of 32767 becomes 181 and silence
            // becomes 0.
            mFrameGains[i] = (int) Math.sqrt(gain);// here's where we calculate the gain
            mFrameLens[i] = AvgFrameByteSize;
            // Estimated from the average bit rate, not the frame's real byte position in the file.
            mFrameOffsets[i] = (int) ((mAvgBitRate * 1000 / 8) * i * ((float) getSamplesPerFrame() / mSampleRate));
        }
        // Rewound so the samples can be read again from the start.
        mDecodedSamples.rewind();
        return mFrameGains;
    }
}
