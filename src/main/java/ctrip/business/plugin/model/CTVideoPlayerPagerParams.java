/*
 * Holds the options a web page can pass when opening the video player page, and converts them into
 * a CTVideoPlayerModel.Builder. The H5 plugins fill an instance from JSON with fastjson, so the
 * public field names form the key contract with the page. buildBuilder then copies the basic
 * strings as they are. It translates the optional values, string codes and unit conversions only
 * when they are present, which leaves the builder's own defaults in place for absent keys.
 */
package ctrip.business.plugin.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.model.VideoBusinessInfo;
import ctrip.base.ui.videoplayer.player.model.VideoMetadata;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ProguardKeep
public class CTVideoPlayerPagerParams implements Serializable{
    public static ChangeQuickRedirect changeQuickRedirect;
    public String videoUrl;  //视频地址(m3u8)
    public String coverImageUrl;  //封面地址
    public String bizType; //业务类型
    public String describeText; //描述文字
    public VideoMetadata videoMetadata; //video元数据
    public String entrySchemaUrl; //标题点击打开的协议地址
    public String functionEntryText; //右侧按钮文案
    public String funcEntryText;  //右侧按钮文案
    public Boolean isShowWifiTipsEveryTime; //视频是否每次都需要提示wifi
    public String controlStyle; //控件显示风格
    public Boolean isNotLooping; //视频是否不循环播放
    public String titleIconUrl; //标题部icon的Url
    public String bgColorString; //背景色
    public Boolean isShowOperationMenuFirstIn; //第一次进入页面是否显示播放操作区域
    public String cacheType; //设置视频缓存策略
    public String funcEntryStyle; //设置右侧区域按钮样式
    public Boolean noUnifiedMute; //设置不需要全局静音
    public Boolean isMute; //设置默认静音
    public Boolean isLive; //是否是直播流
    public Map<String, String> videoLengthUBTExtra; //设置UBT的extra
    public Double autoHiddenTimeInterval; //自动隐藏时长，支持小数位
    public Double seekTime; //播放器指定跳转播放位置（秒）
    public Integer keepScreenOnType; //播放器指定屏幕常亮模式, 1:常亮
    public String ipInfo;  //透传的参数
    public String downloadUrl;  //下载链接
    public Boolean isShowRateBtn; //是否显示倍速按钮
    public Boolean isLongTapRate; //是否长按加速
    public List<String> rateList; //倍速列表

    /**
     * Returns the patch's builder when PatchProxy handles the call; otherwise maps each present
     * option onto a fresh builder, so the caller still sets anything not carried by the page.
     */
    public static CTVideoPlayerModel.Builder buildBuilder(CTVideoPlayerPagerParams params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 41541, new Class[]{CTVideoPlayerPagerParams.class});
        if (result.isSupported) {
            return (CTVideoPlayerModel.Builder) result.result;
        }
        CTVideoPlayerModel.Builder builder = new CTVideoPlayerModel.Builder();
        // A null params gives a builder with only its own defaults; even the cache type below is
        // not set in this case.
        if (null == params) {
            return builder;
        }
        // These eight values are copied unconditionally, so a missing key passes null to its
        // setter.
        builder.setVideoUrl(params.videoUrl);
        builder.setCoverImageUrl(params.coverImageUrl);
        builder.setBizType(params.bizType);
        builder.setDescribeText(params.describeText);
        builder.setVideoMetadata(params.videoMetadata);
        builder.setEntrySchemaUrl(params.entrySchemaUrl);
        builder.setTitleIconUrl(params.titleIconUrl);
        builder.setBgColorString(params.bgColorString);


        // Live streams are forced to the bare control style, but a controlStyle handled below
        // overrides it: isLive true with controlStyle "0" ends with NOMAL_STYLE.
        if (params.isLive != null && params.isLive.booleanValue()) {
            builder.setIsLive(true);
            builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_BARE);
        }

        //按钮显示内容
        if (params.funcEntryText != null) {
            builder.setFunctionEntryText(params.funcEntryText);
        }

        // Applied after funcEntryText, so when the page sends both keys this one wins.
        if (params.functionEntryText != null) {
            builder.setFunctionEntryText(params.functionEntryText);
        }
        if (params.isShowWifiTipsEveryTime != null) {
            builder.setIsShowWifiTipsEveryTime(params.isShowWifiTipsEveryTime.booleanValue());
        }

        // Only "0", "1", "5" and "6" are mapped; any other string, such as "2", leaves the style
        // as it was, including the bare style set for live streams.
        if (params.controlStyle != null) {
            if ("0".equals(params.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.NOMAL_STYLE);
            } else if ("1".equals(params.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.NO_VIDEO_TIEM_STYLE);
            } else if ("5".equals(params.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_SIMPLE);
            } else if ("6".equals(params.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_BARE);
            }
        }
        if (params.isNotLooping != null) {
            builder.setIsNotLooping(params.isNotLooping.booleanValue());
        }
        if (params.isShowOperationMenuFirstIn != null) {
            builder.setIsShowOperationMenuFirstIn(params.isShowOperationMenuFirstIn.booleanValue());
        }
        if (params.cacheType != null) {
            // Caching is on unless asked otherwise: null or "1" give ONLINE_CACHE, and any other
            // string, such as "0", gives ONLINE_NO_CACHE.
            builder.setCacheType("1".equals(params.cacheType) ? CTVideoPlayerModel.CacheTypeEnum.ONLINE_CACHE : CTVideoPlayerModel.CacheTypeEnum.ONLINE_NO_CACHE);
        } else {
            builder.setCacheType(CTVideoPlayerModel.CacheTypeEnum.ONLINE_CACHE);
        }

        if (params.funcEntryStyle != null) {
            // "1" selects LEFT, any other non-null value selects CENTER, and null leaves the
            // builder default.
            builder.setFuncEntryStyle("1".equals(params.funcEntryStyle) ? CTVideoPlayerModel.FuncEntryStyleEnum.LEFT : CTVideoPlayerModel.FuncEntryStyleEnum.CENTER);
        }

        if (params.noUnifiedMute != null) {
            builder.setNoUnifiedMute(params.noUnifiedMute.booleanValue());
        }

        if (params.isMute != null){
            builder.setIsMute(params.isMute);
        }

        if (params.videoLengthUBTExtra != null){
            builder.setVideoLengthUBTExtra(params.videoLengthUBTExtra);
        }

        if (params.autoHiddenTimeInterval != null){
            builder.setAutoHiddenTimeInterval(params.autoHiddenTimeInterval);
        }

        if (params.seekTime != null) {
            // Converts seconds to milliseconds, truncating toward zero: 2.5 becomes 2500 and
            // 1.0009 becomes 1000.
            builder.setSeekTime((long)((double)params.seekTime * 1000));
        }

        // Only the value 1 turns on the always-on screen; 0 or any other number leaves the builder
        // default.
        if (params.keepScreenOnType != null && params.keepScreenOnType == 1) {
            builder.setKeepScreenOnType(CTVideoPlayerModel.KeepScreenOnType.KEEP_SCREEN_ON_ALWAYS);
        }

        // One VideoBusinessInfo is created when ipInfo, downloadUrl or both are present, and it
        // carries whichever are set; with neither, null is passed to the builder.
        VideoBusinessInfo businessInfo = null;
        if (params.ipInfo != null) {
            businessInfo = new VideoBusinessInfo();
            businessInfo.ipInfo = params.ipInfo;
        }
        if(params.downloadUrl != null) {
            if (businessInfo == null) {
                businessInfo = new VideoBusinessInfo();
            }
            businessInfo.downloadUrl = params.downloadUrl;
        }
        builder.setVideoBusinessInfo(businessInfo);

        if (params.isShowRateBtn != null) {
            builder.setShowRateBtn(params.isShowRateBtn.booleanValue());
        }

        if (params.isLongTapRate != null) {
            builder.setLongTapRate(params.isLongTapRate.booleanValue());
        }

        // The page's list of rate strings is handed over as is, with no check of its contents.
        if (params.rateList != null) {
            builder.setRateList(params.rateList);
        }

        return builder;

    }
}
