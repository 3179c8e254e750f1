/*
 * Holds one ad creative: its kind, links, images, text and tags, tracking URL lists, layout sizes
 * and margins, touch coordinates and references to views. Most fields start at Java defaults, but
 * linkUrl starts as an empty string, adType and halfImageHeight at -1, and clickabled and
 * isFirstImp at true. clone hands off to cloneModel, which calls the superclass clone unless a
 * PatchProxy result is supported.
 */
package ctrip.android.adlib.nativead.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告素材模型
 */
public class MaterialMetaModel extends BaseModel implements Cloneable {
    /**
     * Codes for the material kinds named in the comments: 1 image, 2 video, 3 solid color.
     */
    public static final int PIC = 1; //图片
    public static final int VIDEO = 2; //视频
    public static final int COLOR = 3; //纯色

    public static ChangeQuickRedirect changeQuickRedirect;

    public int type; //素材类型
    /**
     * Starts as an empty string rather than null, so reading it before assignment gives "".
     */
    public String linkUrl = ""; //跳转链接
    public String url;
    public int jumpWay;
    public ButtonModel button; //按钮模型
    public List<ImageMetaModel> image; //图片模型
    public String clickId;

    public ImageMetaModel icon; //图标模型
    public ImageMetaModel logo; //logo模型
    public ImageMetaModel imageFirst; //第一张图片模型
    public ImageMetaModel layout; //布局图片模型
    public LinkageModel linkage; //联动模型
    public List<ExpDateModel> expDates; // 剩余时间模型
    public String expDateLog;

    public TextInfoModel title; //标题模型
    public List<TextInfoModel> subTitle; //副标题模型
    public List<TagInfoModel> tag; //标签列表模型
    public List<TrackModel> trackExtra;

    public int height;
    public int width;
    public String deepLinkUrl; //deeplink链接
    public float videoDuration; //视频时长
    public List<String> impTrackUrl; //曝光监测链接
    public List<String> clickTrackUrl; //点击监测链接
    /**
     * LinkedHashMap keeps the log entries in the order they were put in; each key maps to its own
     * map of named values.
     */
    public LinkedHashMap<String, Map<String, Object>> metricLogs;
    public String interactionType; //交互类型
    public String trackingId; //跟踪ID
    public String templateType; //模板类型
    public String componentType; //组件类型
    public float duration; //时长
    public String adCornerMarkUrl; //角标URL
    public int adChannelType;
    public String md5; //MD5值
    public int exposureType;
    public RelativeLayout blurHideLayout; //模糊隐藏布局
    public ImageView blurImageView;
    public List<String> downloadStart; //下载开始URL
    public List<String> downloadEnd; //下载结束URL
    public List<String> awakenStart;
    public List<String> awakenSuccess;
    public List<String> awakenFailure; //唤醒失败监测URL
    public double size;
    public List<String> insertComponentClick;
    public List<String> installed;
    public List<String> uninstalled;
    public boolean isFullScreen;  // 是否全屏展示
    public boolean showDetailButton;
    public boolean showAdNotice;
    public AdApkDownModel adApkDownModel;
    public int adType = -1;
    public List<String> installComplete;
    public int adCornerType;
    public int showNum;
    public boolean isBgGsBlur;
    public int priority;
    public String creativeId;
    public int topMargin;
    public int leftMargin;
    public int insertRadius;
    public int insertRightMargin;
    public boolean showSoundControl;
    public boolean isLinkage = false; //是否是联动的
    public boolean clickabled = true;
    public int halfImageHeight = -1;
    public boolean isFirstImp = true;
    public boolean isNotRealAwake = false;

    public boolean isShowLogo;
    public boolean isShow;
    public boolean isSlide = false; //是否是滑动广告
    public int downX;//按下的x轴坐标
    public int upX;//松开的x轴坐标
    public int downY;//按下的y轴坐标
    public int upY;//松开的y轴坐标
    public boolean isShowAwakeAlert;
    public boolean isFeedClick;
    public int heightClip;
    public int widthClip;

    public float scale; //缩放比例

    @Override
    @NonNull
    public MaterialMetaModel clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect, false, 5730, new Class[0]);
        return result.isSupported ? (MaterialMetaModel) result.result : cloneModel();
    }

    @NonNull
    public MaterialMetaModel cloneModel() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect,
                false, 5729, new Class[0]);
        return proxyResult.isSupported ? (MaterialMetaModel) proxyResult.result : (MaterialMetaModel) super.clone();
    }
}
