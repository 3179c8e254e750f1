package ctrip.base.ui.videoeditorv2.player.tx;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditer;

import java.util.List;

/**
 * Preview player and exporter behind the video editor (implemented on the Tencent UGC editor).
 * Times are in milliseconds.
 */
public interface IEditorPlayerCore {
    void setDataSource(String dataSource, long duration, FrameLayout videoView);

    void setPlayerEventListener(IPlayerEventListener listener);

    void startPlayFromTime(long startTime, long endTime);

    boolean hasCallStartPlay();

    void pause();

    void resumePlay();

    void seekTo(long time);

    long getCurrentPosition();

    void refreshCurrentFrame();

    void stop();

    void release();

    void setVolume(float volume);

    void setBGM(String bgmPath);

    void setBGMAtVideoTime(long seekTime);

    void setBGMLoop(boolean loop);

    void setBGMStartEndTime(long startTime, long endTime);

    void setBGMVolume(float volume);

    void setFilter(Bitmap bit);

    void setFilterStrength(float strenth);

    void setPasterList(List<Paster> bitmapList);

    /** Exports the part between the two times to mSavePath; false when it cannot start. */
    boolean generateVideo(long mTotalCutStartTime, long mTotalCutEndTime, int resolution, int videoBitrate, String mSavePath, IVideoGenerateListener generateListener);

    void cancelGenerate();

    TXVideoEditer getTXVideoEditer();
}
