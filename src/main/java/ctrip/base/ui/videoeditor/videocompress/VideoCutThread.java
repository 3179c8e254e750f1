/*
 * Runs one video trim on its own thread and reports the outcome to a VideoCutVideoListener from
 * that thread. run first resolves a cover image path. It then either copies the whole source file,
 * when start and end are both zero, or uses mp4parser to crop the audio and video tracks to the
 * requested millisecond range and write a new MP4 in the cut folder. A stop flag set by
 * cancelVideoCutAction, together with the thread's interrupt status, is checked before work
 * starts, between samples and after writing. On failure or stop, partial outputs are deleted and
 * the listener gets onErro or onCancel, while failures are sent to UbtLogger with the cut
 * parameters.
 */
package ctrip.base.ui.videoeditor.videocompress;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoeditor.utils.VideoEditConst;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.bridge.UbtLogger;

public class VideoCutThread extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;
    private VideoCutVideoListener callback;
    private Object coverImage;
    /**
     * The output channel and stream are held in fields so genVideoUsingMp4Parser can close them on
     * both its normal and its rethrow path.
     */
    private FileChannel fc;
    private FileOutputStream fos;
    private long startMs;
    private long endMs;
    /**
     * Set by cancelVideoCutAction from another thread. It decides between onCancel and onErro, and
     * whether an already written output gets deleted.
     */
    private boolean isStop;
    private String originVideoPath;

    /**
     * Only stores the arguments; no work happens until start() runs run on the new thread. Zero
     * for both startMs and endMs means copy the whole video rather than crop it.
     */
    public VideoCutThread(String originVideoPath, Object coverImage, long startMs, long endMs, VideoCutVideoListener callback) {
        this.originVideoPath = originVideoPath;
        this.startMs = startMs;
        this.endMs = endMs;
        this.callback = callback;
        this.coverImage = coverImage;
    }

    /**
     * Removes the cut output and the cover image after a failure or a cancel. Null or empty paths
     * are skipped, so callers pass null for a file that was never made.
     */
    private static void deleteWhenErro(String cutPath, String coverPath) {
        if (PatchProxy.proxy(new Object[]{cutPath, coverPath}, null, changeQuickRedirect, true, 34477, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(cutPath)) {
            VideoCompressUtil.deleteFile(new File(cutPath));
        }
        if (!TextUtils.isEmpty(coverPath)) {
            VideoCompressUtil.deleteFile(new File(coverPath));
        }
    }

    /**
     * Returns the absolute path of the written file. It returns null when parsing, building or
     * writing fails, or when a stop is seen during the sample scan.
     */
    private String genVideoUsingMp4Parser(String videoPath, File outFile, long startTimeMs, long endTimeMs) throws IOException {
        Movie movie;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoPath, outFile, new Long(startTimeMs), new Long(endTimeMs)}, this, changeQuickRedirect, false, 34481, new Class[]{String.class, File.class, Long.TYPE, Long.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // A NullPointerException from parsing is only printed; any other exception is also
            // sent to logCutError.
            movie = MovieCreator.build(videoPath);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            logCutError(e, null);
            return null;
        } catch (Throwable th) {
            throw th;
        }
        List<Track> tracks = movie.getTracks();
        // Starting from an empty track list means only the sound and video tracks added back below
        // reach the output; every other track is dropped.
        movie.setTracks(new LinkedList());
        double startSec = startTimeMs / 1000.0d;
        double endSec = endTimeMs / 1000.0d;
        for (Track track : tracks) {
            if (track.getHandler().equalsIgnoreCase("soun") || track.getHandler().equalsIgnoreCase("vide")) {
                // currentTime is the start of sample i in seconds. startSample ends as the last
                // sample starting at or before startSec, and endSample as the last starting at or
                // before endSec. With timescale 1000, 500-unit samples and a range of 1000 to 3000
                // ms, samples start at 0, 0.5, 1.0 … 3.0, giving startSample 2 and endSample 6.
                long sampleIndex = 0;
                double lastTime = -1.0d;
                long startSample = -1;
                long endSample = -1;
                double currentTime = 0.0d;
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    // Checking per sample lets a cancel end a long scan early, returning null
                    // before any output file is created.
                    if (isStop()) {
                        return null;
                    }
                    long delta = track.getSampleDurations()[i];
                    // currentTime > lastTime rejects a sample that follows a zero-duration sample,
                    // because both share the same start time and the index does not move to it.
                    if (currentTime > lastTime && currentTime <= startSec) {
                        startSample = sampleIndex;
                    }
                    if (currentTime > lastTime && currentTime <= endSec) {
                        endSample = sampleIndex;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / track.getTrackMetaData().getTimescale();
                    sampleIndex++;
                }
                // Each kept track is cropped on its own timings, so audio and video bounds are
                // worked out separately.
                movie.addTrack(new CroppedTrack(track, startSample, endSample));
            }
        }
        // The parent folder and an empty output file are created before building, so the file
        // exists even if the build below fails.
        outFile.getParentFile().mkdirs();
        if (!outFile.exists()) {
            outFile.createNewFile();
        }
        Container container;
        try {
            // An IndexOutOfBoundsException while building the container is logged and ends the cut
            // with null.
            container = new DefaultMp4Builder().build(movie);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            logCutError(e, null);
            return null;
        }
        String absolutePath = null;
        // absolutePath is set only after writeContainer returns, so any write failure leaves the
        // result null.
        try {
            try {
                this.fos = new FileOutputStream(outFile);
                FileChannel channel = this.fos.getChannel();
                this.fc = channel;
                container.writeContainer(channel);
                absolutePath = outFile.getAbsolutePath();
            } catch (ClosedByInterruptException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                logCutError(e, null);
            }
        } catch (Throwable th) {
            FileChannel fileChannel = this.fc;
            if (fileChannel != null) {
                fileChannel.close();
            }
            FileOutputStream fileOutputStream = this.fos;
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (isStop) {
                VideoCompressUtil.deleteFile(outFile);
            }
            throw th;
        }
        FileChannel fileChannel = this.fc;
        if (fileChannel != null) {
            fileChannel.close();
        }
        FileOutputStream fileOutputStream = this.fos;
        if (fileOutputStream != null) {
            fileOutputStream.close();
        }
        // A cancelled cut deletes its output even after a full write, yet still returns the path;
        // run therefore also checks that the file exists.
        if (isStop) {
            VideoCompressUtil.deleteFile(outFile);
        }
        return absolutePath;
    }

    private String getCutVideoPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34478, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Each call makes a new name from the current millisecond time inside
        // VideoEditConst.VIDEO_CUT_FOLDER, creating that folder if it is absent.
        String path = VideoEditConst.VIDEO_CUT_FOLDER + "ctrip_cut_" + System.currentTimeMillis() + ".mp4";
        File parentFile = new File(path).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return path;
    }

    /**
     * Collects the throwable's message, class and stack trace, plus free disk space
     * (getDiskAvailableSize divided by 1024 three times), the stop flag, the requested range and
     * the source path. Entries in extra go in last and replace same-named keys. The map goes to
     * UbtLogger.logDevTrace.
     */
    private void logCutError(Throwable throwable, Map extra) {
        if (PatchProxy.proxy(new Object[]{throwable, extra}, this, changeQuickRedirect, false, 34483, new Class[]{Throwable.class, Map.class}).isSupported) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (throwable != null) {
            params.put("throwable_message", throwable.getMessage());
            params.put("throwable_class", throwable.getClass());
            params.put("throwable_stacktrace", ThreadUtils.getStackTraceString(throwable.getStackTrace()));
        }
        params.put("freeDiskSpace", Float.valueOf((((float) DeviceUtil.getDiskAvailableSize()) / 1024.0f) / 1024.0f) / 1024.0f);
        params.put("m_isStop", Boolean.valueOf(this.isStop));
        params.put("startMs", Long.valueOf(this.startMs));
        params.put("endMs", Long.valueOf(this.endMs));
        params.put("originVideoPath", this.originVideoPath);
        if (extra != null) {
            params.putAll(extra);
        }
        UbtLogger.logDevTrace("o_bbz_video_cut_erro", params);
    }

    /**
     * Reports a failed cut as onCancel when the stop flag is set and as onErro otherwise; with no
     * listener it does nothing.
     */
    private void setCallbackErro() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34476, new Class[0]).isSupported || this.callback == null) {
            return;
        }
        if (this.isStop) {
            this.callback.onCancel();
        } else {
            this.callback.onErro();
        }
    }

    /**
     * The flag is set before interrupting because the output cleanup in genVideoUsingMp4Parser
     * checks the isStop field, not the interrupt status. Exceptions from interrupting are ignored.
     */
    public void cancelVideoCutAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34482, new Class[0]).isSupported) {
            return;
        }
        this.isStop = true;
        try {
            if (Thread.currentThread().isAlive()) {
                interrupt();
            }
        } catch (Exception unused) {
        }
    }

    public boolean isStop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34479, new Class[0]);
        // True once the thread is interrupted or the stop flag is set, so the sample loop sees
        // either form of cancel.
        return result.isSupported ? (Boolean) result.result : isInterrupted() || this.isStop;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34475, new Class[0]).isSupported) {
            return;
        }
        super.run();
        Object cover = this.coverImage;
        // Cover resolution: a Bitmap is saved to a file and a String is taken as a path. Anything
        // else, or a Bitmap that bitmap2File turned into null, falls back to the frame at startMs
        // saved as a file.
        String coverFile = cover instanceof Bitmap ? VideoEditUtil.bitmap2File((Bitmap) cover) : null;
        Object coverSource = this.coverImage;
        if (coverSource instanceof String) {
            coverFile = (String) coverSource;
        }
        if (coverFile == null) {
            coverFile = VideoEditUtil.bitmap2File(VideoEditUtil.getFrameBitmapByTimeMs(this.originVideoPath, (int) this.startMs));
        }
        String coverPath = coverFile;
        try {
            // A cancel that arrived while the cover was being prepared deletes the cover and
            // reports onCancel without touching the video.
            if (isStop()) {
                deleteWhenErro(null, coverPath);
                setCallbackErro();
            } else {
                long start = this.startMs;
                // Both bounds zero means no trim: the source is copied whole to a new cut path.
                if (start == 0 && this.endMs == 0) {
                    String cutVideoPath = getCutVideoPath();
                    boolean isCopySuccess = false;
                    try {
                        // A copy that throws is logged with the target path and its files are
                        // removed. isCopySuccess then stays false, so the else branch also logs
                        // and reports the failure.
                        isCopySuccess = VideoEditUtil.videoEditCopyFile(this.originVideoPath, cutVideoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HashMap extra = new HashMap();
                        extra.put("cutedPath", cutVideoPath);
                        logCutError(e, extra);
                        deleteWhenErro(cutVideoPath, coverPath);
                    }
                    if (isCopySuccess) {
                        VideoCutVideoListener videoCutVideoListener = this.callback;
                        if (videoCutVideoListener != null) {
                            videoCutVideoListener.onFinishCut(cutVideoPath, coverPath);
                        }
                    } else {
                        logCutError(new Throwable("isCopySuccess =" + isCopySuccess + cutVideoPath), null);
                        setCallbackErro();
                    }
                } else {
                    String cutPath = startCut(this.originVideoPath, start, this.endMs);
                    // The existence check is needed because a cut stopped after writing returns a
                    // path whose file was already deleted.
                    if (!TextUtils.isEmpty(cutPath) && new File(cutPath).exists()) {
                        VideoCutVideoListener listener = this.callback;
                        if (listener != null) {
                            listener.onFinishCut(cutPath, coverPath);
                        }
                    } else {
                        deleteWhenErro(cutPath, coverPath);
                        setCallbackErro();
                    }
                }
            }
        } catch (Throwable th) {
            logCutError(th, null);
        }
    }

    /**
     * Crops into a freshly named file; any throwable is logged and turned into null, so run only
     * has to check the returned path.
     */
    public String startCut(String videoPath, long startTimeMs, long endTimeMs) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{videoPath, new Long(startTimeMs), new Long(endTimeMs)}, this, changeQuickRedirect, false, 34480, new Class[]{String.class, Long.TYPE, Long.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            return genVideoUsingMp4Parser(videoPath, new File(getCutVideoPath()), startTimeMs, endTimeMs);
        } catch (Throwable th) {
            logCutError(th, null);
            return null;
        }
    }
}
