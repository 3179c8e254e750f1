/*
 * Computes the measured size for a video surface or cover image from the content size and the
 * incoming measure specs. setVideoSize must supply positive dimensions first. doMeasure then picks
 * a strategy from the player's embed scaling mode and passes the chosen fill flag to getShowArea,
 * which returns the final width and height. The content size is the only state kept between calls.
 */
package ctrip.base.ui.videoplayer.player.render;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerMCDConfig;

public class ScaleHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CTVideoPlayer mVideoPlayer;


    // 视频大小
    private int mVideoWidth;
    private int mVideoHeight;

    public ScaleHelper(CTVideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    /**
     * With the flag false the result fits inside the area at the content's ratio; with it true the
     * result covers the area and one side overflows. For content 1920x1080 in a 1080x1920 area,
     * fitting gives 1080x607 and filling gives 3413x1920.
     */
    private int[] getShowArea(boolean left, int viewWidth, int viewHeight) {
        int supposeWidth = viewWidth, supposeHeigth = viewHeight;
        // A zero side is derived from the other side through the content ratio; if both sides are
        // zero the result is 0x0. doMeasure only calls this with a positive content size, so the
        // divisions are defined.
        if (viewWidth == 0 || viewHeight == 0) {
            if (supposeWidth == 0) {
                supposeWidth = mVideoWidth * supposeHeigth / mVideoHeight;
            }
            if (supposeHeigth == 0) {
                supposeHeigth = mVideoHeight * supposeWidth / mVideoWidth;
            }
        } else {
            if (left == false) {
                // 按视频比例缩小，完整显示在区域内
                if (mVideoWidth * viewHeight < viewWidth * mVideoHeight) {
                    supposeWidth = mVideoWidth * viewHeight / mVideoHeight;
                } else if (mVideoWidth * viewHeight > viewWidth * mVideoHeight) {
                    supposeHeigth = mVideoHeight * viewWidth / mVideoWidth;
                }
            } else {
                // 按视频比例放大，铺满区域
                if (mVideoWidth * viewHeight > viewWidth * mVideoHeight) {
                    supposeWidth = mVideoWidth * viewHeight / mVideoHeight;
                } else {
                    supposeHeigth = mVideoHeight * viewWidth / mVideoWidth;
                }
            }
        }
        return new int[]{supposeWidth, supposeHeigth};
    }

    public int[] doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 36545, new Class[]{Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (int[]) proxyResult.result;
        }
        // A null result tells the caller to fall back to its default measurement.
        if (mVideoPlayer == null || mVideoWidth <= 0 || mVideoHeight <= 0) {
            return null;
        }

        // 非 EXACTLY 测量模式时上报埋点
        int optionWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int optionWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int optionHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int optionHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only logged; the sizes from a non-EXACTLY spec are still used as given.
        if (optionWidthMode != View.MeasureSpec.EXACTLY || optionHeightMode != View.MeasureSpec.EXACTLY) {
            VideoPlayerLogApiProvider.logDevTrace("o_videoplayer_domeasure_not_exactly", null);
        }
        boolean fillArea = false;
        // ASPECT_FILL fills only in the embedded window and otherwise fits through getShowArea;
        // any other mode except ASPECT_DYNAMIC_FILL, null included, is shrunk to the content ratio
        // right here.
        CTVideoPlayerModel.ScalingModeInEmbedEnum scalingMode = mVideoPlayer.getScalingModeInEmbedEnum();
        if (scalingMode == CTVideoPlayerModel.ScalingModeInEmbedEnum.ASPECT_FILL) {
            if (mVideoPlayer.isEmbedWindow()) {
                fillArea = true;
            }
        } else if (scalingMode != CTVideoPlayerModel.ScalingModeInEmbedEnum.ASPECT_DYNAMIC_FILL) {
            // 按视频比例缩小到区域内
            if (mVideoWidth * optionHeight < optionWidth * mVideoHeight) {
                optionWidth = mVideoWidth * optionHeight / mVideoHeight;
            } else if (mVideoWidth * optionHeight > optionWidth * mVideoHeight) {
                optionHeight = mVideoHeight * optionWidth / mVideoWidth;
            }
        } else {
            // 适配后的边长占比超过配置阈值时铺满
            int supposeHeight = optionWidth * mVideoHeight / mVideoWidth;
            float ratio;
            if (supposeHeight > optionHeight) {
                ratio = (float) (mVideoWidth * optionHeight / mVideoHeight) / optionWidth;
            } else {
                ratio = (float) supposeHeight / optionHeight;
            }
            if (ratio > CTVideoPlayerMCDConfig.getAVideoEdgeAdaptRatio()) {
                fillArea = true;
            }
        }

        return getShowArea(fillArea, optionWidth, optionHeight);
    }

    /**
     * 设置视频大小
     */
    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

}
