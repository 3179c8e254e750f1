package ctrip.business.crnviews.videoplayer;

import java.util.List;
import java.util.Map;

/**
 * The params JS gives the CRN video player (filled by fastjson from their keys), which
 * CRNVideoPlayerManager turns into a CTVideoPlayerModel. Option fields are boxed: null means JS
 * did not set them and the player's default stays. The style fields are the codes JS sends
 * ("0", "1", ...).
 */
public class CRNVideoPlayerModel {

    public String videoUrl;
    public String coverImageUrl;
    public String describeText;
    public String functionEntryText;
    public String entrySchemaUrl;
    public String bizType;
    public Boolean isHideLoading;
    public String bgColorString;
    public Boolean isShowWifiTipsEveryTime;
    public String controlStyle;
    public String controlStyleInEmbed;
    public Boolean isNotLooping;
    public Boolean isFullScreenEmbed;
    public Boolean isShowOperationMenuFirstIn;
    public Integer topOffsetY;
    public Boolean isOffsetStatusBarInFullScreenAndroid;
    public String cacheType;
    public Boolean isHideMuteBtnInEmbed;
    public String funcEntryStyle;
    public String scalingModeInEmbed;
    public Boolean isMute;
    public Boolean isLive;
    public Map<String, String> videoLengthUBTExtra;
    public Map<String, Object> logExtra;
    public String coverImageMode;
    public Double autoHiddenTimeInterval;
    public Boolean noUnifiedMute;
    public Boolean isCustomMute;
    public Integer keepScreenOnType;
    public Boolean isHideSwitchScreenBtn;
    public Boolean isShowRateBtn;
    public Boolean isLongTapRate;
    public List<String> rateList;
}
