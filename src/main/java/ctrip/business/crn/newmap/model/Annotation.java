/*
 * Holds the settings of one map marker. Callers fill it through setters or by writing its public
 * fields, and it turns its string-coded style options into the enum types of CtripMapMarkerModel.
 * Each mapping or parsing getter first offers the call to the patch proxy and returns the patched
 * result when one is supported. Otherwise it matches the stored string against fixed keys and
 * falls back to a default when the string is empty or unknown. Colour getters parse stored colour
 * strings with android.graphics.Color. getIdentify builds an id from the coordinate and type and
 * caches it. The "poiHeatCard" card style also depends on the combo flag, so that flag must hold
 * its final value before the card style is read.
 */
package ctrip.business.crn.newmap.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapMarkerModel;
import ctrip.foundation.util.StringUtil;

public class Annotation {
    // Robust hot-patch redirect; when a patch supports a method, its result is returned instead
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Besides being returned as is, this string is appended to the coordinate when getIdentify
     * builds an id, so it also affects marker identity.
     */
    private String type;
    /**
     * Starts unset. The first getIdentify call with an empty value builds one from the coordinate
     * and type and writes it back here.
     */
    private String identify;
    /**
     * Supplies the longitude and latitude for the derived id. It may be null, and getCoordinate
     * returns whatever was stored.
     */
    private Coordinate coordinate;
    private String title;
    private String title2;
    /**
     * This colour and the other title and subtitle colour strings are handed back unparsed, unlike
     * annImageTagColor, subWordsColor and wordsAnnotaitonColor. Callers of these getters must
     * handle empty or malformed values themselves.
     */
    private String title2Color;
    private float subTitleFontSize;
    private String subtitle;
    private String subtitle2;
    private String subtitle2Color;
    private String subtitleColor;
    /**
     * The public style strings (this one, icontype, cardstyle and colorStyle) are the raw inputs.
     * Getters with the same names return enums mapped from them, so reading the field and calling
     * the getter give different types.
     */
    public String iconstyle;
    public String icontype;
    public String iconName;
    public String iconSelectedName;
    private String tag;
    private String annTagColor;
    private String annTagToColor;
    /**
     * Returned as stored. Only its colour (annImageTagColor) is parsed, and only when it is read.
     */
    private String annImageTag;
    private String annImageTagColor;
    private String heatValue;
    private String annImageFromUrl;
    private String price;
    private boolean isFavor;
    private boolean isHot;
    private int heatBgIndex;
    private String extensions;
    private String tags1Str;
    private String tags2Str;
    private float titleFontSize;
    public String cardstyle;
    public String colorStyle;
    private String comment;
    private String offsetDirection;
    private String actionBtnTitle;
    /**
     * Changes how getCardstyle maps "poiHeatCard": true gives MULTI_POI_HEAT and false gives
     * POI_HEAT.
     */
    private boolean isCombo;
    private String btnTitle;
    private String buttonJumpUrl;
    /**
     * Starts at -1 rather than 0. Reading -1 back means either setCount was never called or it was
     * called with -1.
     */
    private int count = -1;
    /**
     * Holds a name key such as "red" or "bigGreen", not a colour code. getCustomNumberColor turns
     * it into an enum.
     */
    private String customNumberColor;
    private boolean hasAdded;
    /**
     * Mapped by getSelectedOffsetDirection with the same rules as offsetDirection, so the selected
     * state can sit differently from the normal one.
     */
    private String selectedOffsetDirection;
    /**
     * Only "icon" and "customIcon" map to a value. Anything else makes getCompoundCardType return
     * null.
     */
    private String compoundCardType;
    public String iconfontName;
    private CenterOffset centerOffset;
    private float angle;
    private boolean isHighlightBule = false;
    private boolean isSmallIcon;
    /**
     * Starts at -1 like count, so a real index of 0 is distinguishable from one that was never
     * set.
     */
    private int calloutOnIndex = -1;
    private int maxStringCountInLine;
    private int maxStringCountInSubLine;
    private boolean titleNotBold;
    private boolean compactStyle;
    private String ext;
    private String coordinateType;
    private String subWordsColor;
    private boolean wordsMultiLine = false;
    /**
     * Starts true, so a dot shows unless setDotVisible(false) is called.
     */
    private boolean dotVisible = true;
    private boolean disableStroke;
    private float customIconTitleFontSize;
    private float customIconTitleFontSizeSelected;
    private String customIconTitle;
    private String customIconTitleColor;
    private boolean makeButtonClickable;
    private boolean enableInteractionForWordsAnnotation;
    private boolean showSelectedIconForNumberStyle;
    private boolean standardizedFontSize;
    /**
     * These four size fields and the four spacing fields below start at -1. They keep that value
     * until their setters run, and the getters return it unchanged without any clamping.
     */
    private float customMarkerWidth = -1f;
    private float customMarkerHeight = -1f;
    private float customMarkerWidthSelected = -1f;
    private float customMarkerHeightSelected = -1f;
    public float spacingOfIconAndWords = -1f;
    public float customIconSpacingOfIconAndWords = -1f;
    public float customIconSpacingOfIconAndWordsSelected = -1f;
    public float spacingBetweenWords = -1f;
    private boolean forbidLargeIconOfSelected; //禁止被选中时使用大图标
    /**
     * Read raw by getWordsAnnotaitonColor and parsed into an ARGB int by getWordsColor. Both
     * getters read this same field.
     */
    private String wordsAnnotaitonColor;
    public float titleShadowOpacity = 1.0f;//标题阴影透明度 默认1.0
    public String titleShadowColor;//标题阴影颜色
    public float titleShadowX;//标题阴影距离标题的水平位移
    public float titleShadowY;//标题阴影距离标题的纵向位移
    public float titleShadowRadius;//标题阴影半径
    public String gatherStyleColor;//聚合样式标题文字颜色
    public String iconTitleOfCompound;
    /**
     * Starts at 0 and is returned as stored. No range is enforced here.
     */
    private int displayPriority = 0;
    /**
     * Raw key mapped by getDotDirection. Its fallback is NONE, not UP as with the offset
     * directions.
     */
    private String dotDirection;
    /**
     * Raw key mapped by getTitleAlign, which falls back to LEFT.
     */
    private String titleAlign;


    /**
     * Maps cardstyle to a card type. Unmatched or empty input gives DEFAULT, and only
     * "poiHeatCard" also looks at isCombo.
     */
    public CtripMapMarkerModel.MarkerCardType getCardstyle(){
        // A supported patch short-circuits everything below. Its result is cast, so it must be a
        // MarkerCardType.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38040, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.MarkerCardType) proxyResult.result;
        }
        // Switching on a null String throws NullPointerException, so TextUtils.isEmpty (true for
        // null or length 0) guards the switch. Empty input goes straight to DEFAULT.
        if (!TextUtils.isEmpty(cardstyle)) {
            // A String switch matches with equals, so keys are exact and case-sensitive. For
            // example, "Compound" matches no case and yields DEFAULT. Adding a style means adding
            // both a key and an enum constant here.
            switch (cardstyle) {
                case "compound":
                    return CtripMapMarkerModel.MarkerCardType.COMPOUND;
                case "gather":
                    return CtripMapMarkerModel.MarkerCardType.GATHERING;
                case "gatherBlue":
                    return CtripMapMarkerModel.MarkerCardType.GATHERING_BLUE;
                case "blueOneLine":
                    return CtripMapMarkerModel.MarkerCardType.BLUE_ONE_LINE;
                case "normalOneLine":
                    return CtripMapMarkerModel.MarkerCardType.NORMAL_ONE_LINE;
                case "compactOneLine":
                    return CtripMapMarkerModel.MarkerCardType.COMPACTONELINE;
                case "grayOneLine":
                    return CtripMapMarkerModel.MarkerCardType.GRAY_ONE_LINE;
                case "splitV2":
                    return CtripMapMarkerModel.MarkerCardType.SPLITV2;
                case "white":
                    return CtripMapMarkerModel.MarkerCardType.WHITE;
                case "whiteWithButton":
                    return CtripMapMarkerModel.MarkerCardType.WHITE_WITH_BUTTON;
                case "titleButton":
                    return CtripMapMarkerModel.MarkerCardType.TITLE_WITH_BLUE_BUTTON;
                case "defaultLite":
                    return CtripMapMarkerModel.MarkerCardType.DEFAULT_LITE;
                case "flightPrice"://机票标记价格标签
                    return CtripMapMarkerModel.MarkerCardType.FLIGHT_PRICE;
                case "flightPriceNew"://机票标记价格标签改版
                    return CtripMapMarkerModel.MarkerCardType.FLIGHT_LABEL_PRICE;
                case "compoundSpotDetail"://玩乐景点标志
                    return CtripMapMarkerModel.MarkerCardType.TRAVEL_HOT_SPOT;
                case "compoundPriceSpotDetail"://玩乐价格标志
                    return CtripMapMarkerModel.MarkerCardType.TRAVEL_PRICE_SPOT;
                case "split"://分割
                    return CtripMapMarkerModel.MarkerCardType.SPLIT;
                case "detailImage"://详情点附近带图
                    return CtripMapMarkerModel.MarkerCardType.DETAIL_IMAGE;
                case "travelSpotDetail"://玩乐推荐景点
                    return CtripMapMarkerModel.MarkerCardType.TRAVEL_SPOT_DETAIL;
                case "photoCard"://图片卡片
                    return CtripMapMarkerModel.MarkerCardType.PHOTO;
                case "wordsAnnotation"://文字标注、文字变卡片
                    return CtripMapMarkerModel.MarkerCardType.WORDS;
                case "poiHeatCard"://POI热力点，组合时为多POI
                    // Example: cardstyle "poiHeatCard" with setIsCombo(true) gives MULTI_POI_HEAT.
                    // The same annotation with isCombo false gives POI_HEAT.
                    if (isCombo) {
                        return CtripMapMarkerModel.MarkerCardType.MULTI_POI_HEAT;
                    }
                    return CtripMapMarkerModel.MarkerCardType.POI_HEAT;
                case "cityHeatCard"://热力气泡点
                    return CtripMapMarkerModel.MarkerCardType.CITY_HEAT;
                case "whiteWithOrangeButton"://带橙色沉底按钮的白底卡片
                    return CtripMapMarkerModel.MarkerCardType.WHITE_WITH_ORANGE_BUTTON;
                case "flightImagePrice"://带有图片的机票价格卡片
                    return CtripMapMarkerModel.MarkerCardType.FLIGHT_IMAGE_PRICE;
                case "loading":
                    return CtripMapMarkerModel.MarkerCardType.LOADING;
                case "popImage":
                    return CtripMapMarkerModel.MarkerCardType.POP_IMAGE;
            }
        }
        // Reached for null, empty or any unknown key. There is no error for a misspelled style.
        return CtripMapMarkerModel.MarkerCardType.DEFAULT;
    }

    /**
     * Maps colorStyle to a colour type. Null, empty and unknown keys all give NORMAL, the same
     * result as the explicit "normal" key.
     */
    public CtripMapMarkerModel.MarkerColorType getColorStyle(){
        // A patched result replaces the mapping and must be a MarkerColorType for the cast to
        // succeed.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38035, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.MarkerColorType) proxyResult.result;
        }
        if (!TextUtils.isEmpty(colorStyle)) {
            switch (colorStyle) {
                case "white":
                    return CtripMapMarkerModel.MarkerColorType.WHITE;
                case "grey":
                    return CtripMapMarkerModel.MarkerColorType.GREY;
                case "greytext":
                    return CtripMapMarkerModel.MarkerColorType.GREYTEXT;
                case "highlight":
                    return CtripMapMarkerModel.MarkerColorType.HIGHLIGHT;
                case "flightLowPrice":
                    return CtripMapMarkerModel.MarkerColorType.FLIGHT_LOW_PRICE;
                case "flightSubLowPrice":
                    return CtripMapMarkerModel.MarkerColorType.FLIGHT_SUB_LOW_PRICE;
                case "priceSelect":
                    return CtripMapMarkerModel.MarkerColorType.PRICE_SELECT;
                case "priceUnselect":
                    return CtripMapMarkerModel.MarkerColorType.PRICE_UNSELECT;
                case "clicked":
                    return CtripMapMarkerModel.MarkerColorType.CLICKED;
                case "fullRoomSelect":
                    return CtripMapMarkerModel.MarkerColorType.FULL_ROOM_SELECT;
                case "fullRoomUnSelect":
                    return CtripMapMarkerModel.MarkerColorType.FULL_ROOM_UNSELECT;
                case "normal":
                    return CtripMapMarkerModel.MarkerColorType.NORMAL;
            }
        }
        return CtripMapMarkerModel.MarkerColorType.NORMAL;
    }

    /**
     * Maps icontype to an icon type. Several keys differ from their constant names: "end" gives
     * DEST_POS, "start" gives START_POS, "traffic_flight" gives TRAFFIC_AIRPLANE and "traffic_car"
     * gives TRAFFIC_BUS. The strings in the cases are therefore the accepted inputs, and renaming
     * one changes which input maps.
     */
    public CtripMapMarkerModel.MarkerIconType getIcontype() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38034, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.MarkerIconType) proxyResult.result;
        }
        // Same null and empty guard as the other mappers. Both fall through to DEFAULT below.
        if (!TextUtils.isEmpty(icontype)) {
            switch (icontype) {
                case "landmark":
                    return CtripMapMarkerModel.MarkerIconType.LANDMARK;
                case "end":
                    return CtripMapMarkerModel.MarkerIconType.DEST_POS;
                case "start":
                    return CtripMapMarkerModel.MarkerIconType.START_POS;
                case "currentPos":
                    return CtripMapMarkerModel.MarkerIconType.CURRENT_POS;
                case "targetPos":
                    return CtripMapMarkerModel.MarkerIconType.TARGET_POS;
                case "food":
                    return CtripMapMarkerModel.MarkerIconType.FOOD;
                case "hotel":
                    return CtripMapMarkerModel.MarkerIconType.HOTEL;
                case "shopping":
                    return CtripMapMarkerModel.MarkerIconType.SHOPPING;
                case "scenic":
                    return CtripMapMarkerModel.MarkerIconType.SCENIC;
                case "play":
                    return CtripMapMarkerModel.MarkerIconType.PLAY;
                case "poi":
                    return CtripMapMarkerModel.MarkerIconType.POI;
                case "custom":
                    return CtripMapMarkerModel.MarkerIconType.CUSTOM;
                case "cityGuide":
                    return CtripMapMarkerModel.MarkerIconType.CITYGUIDE;
                case "metro":
                    return CtripMapMarkerModel.MarkerIconType.METRO;
                case "commericalArea":
                    return CtripMapMarkerModel.MarkerIconType.COMMERICALAREA;
                case "minsu":
                    return CtripMapMarkerModel.MarkerIconType.MINSU;
                case "nearbyHotel":
                    return CtripMapMarkerModel.MarkerIconType.NEARBYHOTEL;
                case "trainStation":
                    return CtripMapMarkerModel.MarkerIconType.TRAINSTATION;
                case "rental_car_store":
                    return CtripMapMarkerModel.MarkerIconType.RENTALCAR_STORE;
                case "rental_car_center":
                    return CtripMapMarkerModel.MarkerIconType.RENTALCAR_CENTER;
                case "traffic":
                    return CtripMapMarkerModel.MarkerIconType.TRAFFIC;
                case "traffic_metro":
                    return CtripMapMarkerModel.MarkerIconType.TRAFFIC_METRO;
                case "traffic_train":
                    return CtripMapMarkerModel.MarkerIconType.TRAFFIC_TRAIN;
                case "traffic_flight":
                    return CtripMapMarkerModel.MarkerIconType.TRAFFIC_AIRPLANE;
                case "traffic_port":
                    return CtripMapMarkerModel.MarkerIconType.TRAFFIC_PORT;
                case "traffic_car":
                    return CtripMapMarkerModel.MarkerIconType.TRAFFIC_BUS;
                case "cityCenter":
                    return CtripMapMarkerModel.MarkerIconType.CITY_CENTER;
                case "customNumber":
                    return CtripMapMarkerModel.MarkerIconType.CUSTOMNUMBER;
                case "currentHotel":
                    return CtripMapMarkerModel.MarkerIconType.CURRENTHOTEL;
                case "iconWithWordsTest":
                    return CtripMapMarkerModel.MarkerIconType.ICON_WITH_WORDS_TEST;
                case "bluePoing":
                    return CtripMapMarkerModel.MarkerIconType.BLUEPOING;
                case "default":
                    return CtripMapMarkerModel.MarkerIconType.DEFAULT;

            }
        }
        // Unknown keys end here too. For example, "Hotel" with a capital letter gives DEFAULT, not
        // HOTEL.
        return CtripMapMarkerModel.MarkerIconType.DEFAULT;
    }

    /**
     * Maps iconstyle. Only "number" gives NUMBER, and every other value, including null, gives
     * DEFAULT.
     */
    public CtripMapMarkerModel.MarkerIconStyle getIconstyle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38039, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.MarkerIconStyle) proxyResult.result;
        }
        if (!TextUtils.isEmpty(iconstyle)) {
            switch (iconstyle) {
                case "default":
                    return CtripMapMarkerModel.MarkerIconStyle.DEFAULT;
                case "number":
                    return CtripMapMarkerModel.MarkerIconStyle.NUMBER;
            }
        }
        return CtripMapMarkerModel.MarkerIconStyle.DEFAULT;

    }

    /**
     * Unlike most mappers, this switch has a default branch. Any non-empty unknown value, such as
     * "left", gives UP, the same as null or empty input.
     */
    public CtripMapMarkerModel.MarkerOffsetDirection getOffsetDirection() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38037, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.MarkerOffsetDirection) proxyResult.result;
        }
        if (!TextUtils.isEmpty(offsetDirection)) {
            switch (offsetDirection) {
                case "center":
                    return CtripMapMarkerModel.MarkerOffsetDirection.CENTER;
                case "down":
                    return CtripMapMarkerModel.MarkerOffsetDirection.DOWN;
                default:
                    return CtripMapMarkerModel.MarkerOffsetDirection.UP;
            }
        }
        return CtripMapMarkerModel.MarkerOffsetDirection.UP;

    }

    /**
     * Same rules as getOffsetDirection but reads selectedOffsetDirection. "center" gives CENTER,
     * "down" gives DOWN, and everything else gives UP.
     */
    public CtripMapMarkerModel.MarkerOffsetDirection getSelectedOffsetDirection() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38038, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.MarkerOffsetDirection) proxyResult.result;
        }
        if (!TextUtils.isEmpty(selectedOffsetDirection)) {
            switch (selectedOffsetDirection) {
                case "center":
                    return CtripMapMarkerModel.MarkerOffsetDirection.CENTER;
                case "down":
                    return CtripMapMarkerModel.MarkerOffsetDirection.DOWN;
                default:
                    return CtripMapMarkerModel.MarkerOffsetDirection.UP;
            }
        }
        return CtripMapMarkerModel.MarkerOffsetDirection.UP;

    }

    /**
     * Returns null, not a default constant, when compoundCardType is empty or is neither "icon"
     * nor "customIcon". Callers must check for null before using the result.
     */
    public CtripMapMarkerModel.CompoundType getCompoundCardType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38036, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.CompoundType) proxyResult.result;
        }
        if (!TextUtils.isEmpty(compoundCardType)) {
            switch (compoundCardType) {
                case "icon":
                    return CtripMapMarkerModel.CompoundType.ICON;
                case "customIcon":
                    return CtripMapMarkerModel.CompoundType.CUSTOM_ICON;
            }
        }
        return null;

    }

    public int getHeatBgIndex() {
        return heatBgIndex;
    }

    /**
     * Returns -1 unless setCalloutOnIndex was called.
     */
    public int getCalloutOnIndex() {
        return calloutOnIndex;
    }

    public String getExtensions() {
        return extensions;
    }

    public String getTags1Str() {
        return tags1Str;
    }

    public String getTags2Str() {
        return tags2Str;
    }

    public float getTitleFontSize() {
        return titleFontSize;
    }

    public String getAnnTagColor() {
        return annTagColor;
    }

    public String getAnnTagToColor() {
        return annTagToColor;
    }

    public String getAnnImageTag() {
        return annImageTag;
    }

    /**
     * Empty input gives Color.WHITE. Otherwise Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or
     * a supported colour name, and throws IllegalArgumentException for anything else. For example,
     * "#80FF0000" gives 0x80FF0000. The string is parsed again on every call.
     */
    public int getAnnImageTagColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38043, new Class[0]);
        if (proxyResult.isSupported) {
            // The patched result is unboxed from Integer, so a patch returning null here would
            // throw NullPointerException.
            return (Integer) proxyResult.result;
        }
        return StringUtil.isEmpty(annImageTagColor) ?
                Color.WHITE : Color.parseColor(annImageTagColor);
    }

    public String getHeatValue() {
        return heatValue;
    }

    public String getAnnImageFromUrl() {
        return annImageFromUrl;
    }

    public String getTitle2Color() {
        return title2Color;
    }

    public String getComment() {
        return comment;
    }

    public String getActionBtnTitle() {
        return actionBtnTitle;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public String getButtonJumpUrl() {
        return buttonJumpUrl;
    }

    /**
     * Returns -1 unless setCount was called.
     */
    public int getCount() {
        return count;
    }

    /**
     * Maps customNumberColor to a number colour. "red" and "green" are compared with equals and so
     * are case-sensitive, while the other keys use equalsIgnoreCase. For example, "BIGGREEN" gives
     * BIG_GREEN, but "RED" falls through to DEFAULT.
     */
    public CtripMapMarkerModel.CustomNumberColor getCustomNumberColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38044, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.CustomNumberColor) proxyResult.result;
        }
        if (!StringUtil.emptyOrNull(customNumberColor)) {
            if (customNumberColor.equals("red"))
                return CtripMapMarkerModel.CustomNumberColor.RED;
            else if (customNumberColor.equals("green"))
                return CtripMapMarkerModel.CustomNumberColor.GREEN;
            else if (customNumberColor.equalsIgnoreCase("bigGreen"))
                return CtripMapMarkerModel.CustomNumberColor.BIG_GREEN;
            else if (customNumberColor.equalsIgnoreCase("smallGreen"))
                return CtripMapMarkerModel.CustomNumberColor.SMALL_GREEN;
            else if (customNumberColor.equalsIgnoreCase("middleGreen"))
                return CtripMapMarkerModel.CustomNumberColor.MIDDLE_GREEN;
            else if (customNumberColor.equalsIgnoreCase("biggerGreen"))
                return CtripMapMarkerModel.CustomNumberColor.BIGGER_GREEN;
            else if (customNumberColor.equalsIgnoreCase("inspiredYellow"))
                return CtripMapMarkerModel.CustomNumberColor.INSPIRE;
        }
        // Reached for empty input and for any key none of the comparisons above accepted.
        return CtripMapMarkerModel.CustomNumberColor.DEFAULT;
    }

    public boolean isIsSmallIcon() {
        return isSmallIcon;
    }

    public boolean isIsCombo() {
        return isCombo;
    }

    public boolean isCompactStyle() {
        return compactStyle;
    }

    public int getMaxStringCountInLine() {
        return maxStringCountInLine;
    }

    public int getMaxStringCountInSubLine() {
        return maxStringCountInSubLine;
    }

    public boolean isTitleNotBold() {
        return titleNotBold;
    }

    public boolean hasAdded() {
        return hasAdded;
    }

    /**
     * Returned as stored and may be null if setCenterOffset was never called.
     */
    public CenterOffset getCenterOffset() {
        return centerOffset;
    }

    public String getExt() {
        return ext;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    /**
     * Parses subWordsColor on each call and returns Color.BLACK when it is empty. A malformed
     * string makes Color.parseColor throw IllegalArgumentException to the caller.
     */
    public int getSubWordsColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38046, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (!StringUtil.isEmpty(subWordsColor)) {
            return Color.parseColor(subWordsColor);
        }
        return Color.BLACK;
    }

    public boolean isWordsMultiLine() {
        return wordsMultiLine;
    }

    public boolean isDisableStroke() {
        return disableStroke;
    }

    public float getCustomIconTitleFontSize() {
        return customIconTitleFontSize;
    }

    public float getCustomIconTitleFontSizeSelected() {
        return customIconTitleFontSizeSelected;
    }

    public String getCustomIconTitle() {
        return customIconTitle;
    }

    public String getCustomIconTitleColor() {
        return customIconTitleColor;
    }

    public boolean isMakeButtonClickable() {
        return makeButtonClickable;
    }

    public boolean isEnableInteractionForWordsAnnotation() {
        return enableInteractionForWordsAnnotation;
    }

    public boolean isShowSelectedIconForNumberStyle() {
        return showSelectedIconForNumberStyle;
    }

    public boolean isStandardizedFontSize() {
        return standardizedFontSize;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Returns -1 until setCustomMarkerWidth is called. The other custom size getters behave the
     * same way.
     */
    public float getCustomMarkerWidth() {
        return customMarkerWidth;
    }

    public float getCustomMarkerHeight() {
        return customMarkerHeight;
    }

    public float getCustomMarkerWidthSelected() {
        return customMarkerWidthSelected;
    }

    public float getCustomMarkerHeightSelected() {
        return customMarkerHeightSelected;
    }


    /**
     * The public field and this getter read the same value, so a direct field write is seen here
     * as well.
     */
    public float getSpacingOfIconAndWords() {
        return spacingOfIconAndWords;
    }

    public float getCustomIconSpacingOfIconAndWords() {
        return customIconSpacingOfIconAndWords;
    }

    public float getCustomIconSpacingOfIconAndWordsSelected() {
        return customIconSpacingOfIconAndWordsSelected;
    }

    public float getSpacingBetweenWords() {
        return spacingBetweenWords;
    }

    public boolean isForbidLargeIconOfSelected() {
        return forbidLargeIconOfSelected;
    }

    public String getWordsAnnotaitonColor() {
        return wordsAnnotaitonColor;
    }

    /**
     * Parses wordsAnnotaitonColor into an ARGB int and falls back to Color.BLACK when it is empty.
     * For example, "#FFFFFF" gives 0xFFFFFFFF. Bad input throws IllegalArgumentException from
     * Color.parseColor.
     */
    public int getWordsColor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38041, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (!StringUtil.isEmpty(wordsAnnotaitonColor)) {
            return Color.parseColor(wordsAnnotaitonColor);
        }
        return Color.BLACK;
    }

    /**
     * Defaults to 1.0 from the field initialiser. No range check is applied here.
     */
    public float getTitleShadowOpacity() {
        return titleShadowOpacity;
    }


    public String getTitleShadowColor() {

        return titleShadowColor;
    }


    public float getTitleShadowX() {
        return titleShadowX;
    }


    public float getTitleShadowY() {
        return titleShadowY;
    }


    public float getTitleShadowRadius() {
        return titleShadowRadius;
    }

    public String getGatherStyleColor() {
        return gatherStyleColor;
    }

    public float getSubTitleFontSize() {
        return subTitleFontSize;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public String getSubtitle2Color() {
        return subtitle2Color;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getIconfontName() {
        return iconfontName;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconSelectedName() {
        return iconSelectedName;
    }

    public String getIconTitleOfCompound() {
        return iconTitleOfCompound;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle2() {
        return title2;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns 0 unless setDisplayPriority was called.
     */
    public int getDisplayPriority() {
        return displayPriority;
    }

    /**
     * Maps dotDirection to one of four sides. Empty or unknown input gives NONE, so a misspelled
     * direction hides the direction rather than picking one.
     */
    public CtripMapMarkerModel.DotDirection getDotDirection(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38042, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.DotDirection) proxyResult.result;
        }
        if(!StringUtil.isEmpty(dotDirection)){
            switch (dotDirection){
                case "up":
                    return CtripMapMarkerModel.DotDirection.UP;
                case "down":
                    return CtripMapMarkerModel.DotDirection.DOWN;
                case "left":
                    return CtripMapMarkerModel.DotDirection.LEFT;
                case "right":
                    return CtripMapMarkerModel.DotDirection.RIGHT;
            }
        }
        return CtripMapMarkerModel.DotDirection.NONE;
    }

    /**
     * Only "center" and "right" are matched. "left", empty and any other value all give LEFT.
     */
    public CtripMapMarkerModel.TitleAlignDirection getTitleAlign() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38045, new Class[0]);
        if (proxyResult.isSupported) {
            return (CtripMapMarkerModel.TitleAlignDirection) proxyResult.result;
        }
        if (!StringUtil.emptyOrNull(titleAlign)) {
            switch (titleAlign) {
                case "center":
                    return CtripMapMarkerModel.TitleAlignDirection.CENTER;
                case "right":
                    return CtripMapMarkerModel.TitleAlignDirection.RIGHT;
            }
        }
        return CtripMapMarkerModel.TitleAlignDirection.LEFT;
    }


    /**
     * May return null. getIdentify then falls back to an empty id.
     */
    public Coordinate getCoordinate() {
        return coordinate;
    }

    public boolean isIsHot() {
        return isHot;
    }

    public boolean isIsFavor() {
        return isFavor;
    }

    public boolean isIsHighlightBule() {
        return isHighlightBule;
    }

    /**
     * Builds the id lazily and caches it in the field. Once a non-empty id is stored, later
     * setCoordinate or setType calls do not change it; only setIdentify does. This getter
     * therefore writes state, and the first call fixes the id.
     */
    public String getIdentify() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 38033, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.isEmpty(identify)) {
            if (coordinate != null) {
                // The id concatenates longitude, latitude and type with no separator. For example,
                // longitude 121.5, latitude 31.2 and type "hotel" give "121.531.2hotel". A null
                // type appends the text "null".
                identify = String.valueOf(coordinate.getLongitude()) + String.valueOf(coordinate.getLatitude()) + type;
            } else {
                // Without a coordinate there is nothing to derive from, so the id is set to an
                // empty string instead of being left null.
                identify = "";
            }
        }
        return identify;
    }

    /**
     * Overrides the default of true.
     */
    public void setDotVisible(boolean dotVisible) {
        this.dotVisible = dotVisible;
    }

    public boolean isDotVisible() {
        return dotVisible;
    }

    /**
     * Stores the raw key without checking it. An unknown key is only resolved, to NORMAL, when
     * getColorStyle runs.
     */
    public void setColorStyle(String colorStyle) {
        this.colorStyle = colorStyle;
    }

    /**
     * Only stores the flag. The flag is read back through hasAdded().
     */
    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    /**
     * Expects a name key such as "red" or "inspiredYellow", not a hex colour. A hex value maps to
     * DEFAULT.
     */
    public void setCustomNumberColor(String color) {
        this.customNumberColor = color;
    }

    /**
     * Does not refresh an id that getIdentify has already built.
     */
    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIconfontName(String iconfontName) {
        this.iconfontName = iconfontName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIconSelectedName(String iconSelectedName) {
        this.iconSelectedName = iconSelectedName;
    }

    public void setIconTitleOfCompound(String iconTitleOfCompound){
        this.iconTitleOfCompound = iconTitleOfCompound;
    }

    /**
     * Should be called before getCardstyle when cardstyle is "poiHeatCard", because that mapping
     * reads this flag.
     */
    public void setIsCombo(boolean isCombo) {
        this.isCombo = isCombo;
    }

    public void setMakeButtonClickable(boolean makeButtonClickable) {
        this.makeButtonClickable = makeButtonClickable;
    }

    public void setShowSelectedIconForNumberStyle(boolean showSelectedIconForNumberStyle) {
        this.showSelectedIconForNumberStyle = showSelectedIconForNumberStyle;
    }

    public void setEnableInteractionForWordsAnnotation(boolean enableInteractionForWordsAnnotation) {
        this.enableInteractionForWordsAnnotation = enableInteractionForWordsAnnotation;
    }

    public void setStandardizedFontSize(boolean standardizedFontSize) {
        this.standardizedFontSize = standardizedFontSize;
    }

    public void setCustomIconTitleFontSize(float customIconTitleFontSize) {
        this.customIconTitleFontSize = customIconTitleFontSize;
    }

    public void setCustomIconTitleFontSizeSelected(float customIconTitleFontSizeSelected) {
        this.customIconTitleFontSizeSelected = customIconTitleFontSizeSelected;
    }

    public void setCustomIconTitle(String customIconTitle) {
        this.customIconTitle = customIconTitle;
    }

    public void setCustomIconTitleColor(String customIconTitleColor) {
        this.customIconTitleColor = customIconTitleColor;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    public void setSubtitle2Color(String subtitle2Color) {
        this.subtitle2Color = subtitle2Color;
    }

    public void setSubtitleColor(String subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public void setDotDirection(String dotDirection) {
        this.dotDirection = dotDirection;
    }

    public void setDisableStroke(boolean disableStroke) {
        this.disableStroke = disableStroke;
    }

    /**
     * Stored unvalidated. A malformed value only fails when getSubWordsColor parses it.
     */
    public void setSubWordsColor(String subWordsColor) {
        this.subWordsColor = subWordsColor;
    }

    public void setWordsMultiLine(boolean wordsMultiLine) {
        this.wordsMultiLine = wordsMultiLine;
    }

    public void setForbidLargeIconOfSelected(boolean forbidLargeIconOfSelected) {
        this.forbidLargeIconOfSelected = forbidLargeIconOfSelected;
    }

    public void setAnnTagColor(String annTagColor) {
        this.annTagColor = annTagColor;
    }

    public void setAnnTagToColor(String annTagToColor) {
        this.annTagToColor = annTagToColor;
    }

    public void setAnnImageTag(String annImageTag) {
        this.annImageTag = annImageTag;
    }

    /**
     * Stored unvalidated. Parsing, and any IllegalArgumentException, happens in
     * getAnnImageTagColor.
     */
    public void setAnnImageTagColor(String annImageTagColor) {
        this.annImageTagColor = annImageTagColor;
    }

    public void setCenterOffset(CenterOffset centerOffset) {
        this.centerOffset = centerOffset;
    }

    public void setActionBtnTitle(String actionBtnTitle) {
        this.actionBtnTitle = actionBtnTitle;
    }

    /**
     * Replaces the -1 default. No bounds are applied, so negative or zero sizes are kept as given.
     */
    public void setCustomMarkerWidth(float customMarkerWidth) {
        this.customMarkerWidth = customMarkerWidth;
    }

    public void setCustomMarkerHeight(float customMarkerHeight) {
        this.customMarkerHeight = customMarkerHeight;
    }

    public void setCustomMarkerWidthSelected(float customMarkerWidthSelected) {
        this.customMarkerWidthSelected = customMarkerWidthSelected;
    }

    public void setCustomMarkerHeightSelected(float customMarkerHeightSelected) {
        this.customMarkerHeightSelected = customMarkerHeightSelected;
    }

    public void setSpacingOfIconAndWords(float spacingOfIconAndWords) {
        this.spacingOfIconAndWords = spacingOfIconAndWords;
    }

    public void setCustomIconSpacingOfIconAndWords(float customIconSpacingOfIconAndWords) {
        this.customIconSpacingOfIconAndWords = customIconSpacingOfIconAndWords;
    }

    public void setCustomIconSpacingOfIconAndWordsSelected(float customIconSpacingOfIconAndWordsSelected) {
        this.customIconSpacingOfIconAndWordsSelected = customIconSpacingOfIconAndWordsSelected;
    }

    public void setSpacingBetweenWords(float spacingBetweenWords) {
        this.spacingBetweenWords = spacingBetweenWords;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setIsSmallIcon(boolean isSmallIcon) {
        this.isSmallIcon = isSmallIcon;
    }

    public void setButtonJumpUrl(String buttonJumpUrl) {
        this.buttonJumpUrl = buttonJumpUrl;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    /**
     * Affects both getWordsAnnotaitonColor, which returns the raw string, and getWordsColor, which
     * parses it.
     */
    public void setWordsAnnotaitonColor(String wordsAnnotaitonColor) {
        this.wordsAnnotaitonColor = wordsAnnotaitonColor;
    }

    public void setTitleShadowOpacity(float titleShadowOpacity) {
        this.titleShadowOpacity = titleShadowOpacity;
    }


    public void setTitleShadowColor(String titleShadowColor) {
        this.titleShadowColor = titleShadowColor;
    }


    public void setTitleShadowX(float titleShadowX) {
        this.titleShadowX = titleShadowX;
    }


    public void setTitleShadowY(float titleShadowY) {
        this.titleShadowY = titleShadowY;
    }


    public void setTitleShadowRadius(float titleShadowRadius) {
        this.titleShadowRadius = titleShadowRadius;
    }

    public void setGatherStyleColor(String gatherStyleColor) {
        this.gatherStyleColor = gatherStyleColor;
    }

    public void setCalloutOnIndex(int calloutOnIndex) {
        this.calloutOnIndex = calloutOnIndex;
    }

    /**
     * Stored raw and mapped by getTitleAlign at read time.
     */
    public void setTitleAlign(String titleAlign) {
        this.titleAlign = titleAlign;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setAnnImageFromUrl(String annImageFromUrl) {
        this.annImageFromUrl = annImageFromUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitleFontSize(float subTitleFontSize) {
        this.subTitleFontSize = subTitleFontSize;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Like setCoordinate, this does not change an id that getIdentify has already derived.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setDisplayPriority(int displayPriority) {
        this.displayPriority = displayPriority;
    }

    /**
     * Writes the same public field callers may also set directly. getIcontype maps it on each
     * call.
     */
    public void setIcontype(String icontype) {
        this.icontype = icontype;
    }

    /**
     * A non-empty value here takes priority over the derived one, because getIdentify only derives
     * an id when this field is empty.
     */
    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setIconstyle(String iconstyle) {
        this.iconstyle = iconstyle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setHeatValue(String heatValue) {
        this.heatValue = heatValue;
    }

    public void setHeatBgIndex(int heatBgIndex) {
        this.heatBgIndex = heatBgIndex;
    }

    public void setIsFavor(boolean favor) {
        this.isFavor = favor;
    }

    public void setIsHot(boolean hot) {
        this.isHot = hot;
    }

    /**
     * Stored raw. A misspelled style is not reported and shows up as DEFAULT from getCardstyle.
     */
    public void setCardstyle(String cardstyle) {
        this.cardstyle = cardstyle;
    }

    public void setIsHighlightBule(boolean isHighlightBule) {
        this.isHighlightBule = isHighlightBule;
    }

    public void setSelectedOffsetDirection(String selectedOffsetDirection) {
        this.selectedOffsetDirection = selectedOffsetDirection;
    }

    public void setCompoundCardType(String compoundCardType) {
        this.compoundCardType = compoundCardType;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    public void setTags1Str(String tags1Str) {
        this.tags1Str = tags1Str;
    }

    public void setTags2Str(String tags2Str) {
        this.tags2Str = tags2Str;
    }

    public void setTitleFontSize(float titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setTitle2Color(String title2Color) {
        this.title2Color = title2Color;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Any non-empty value other than "center" or "down" reads back as UP through
     * getOffsetDirection.
     */
    public void setOffsetDirection(String offsetDirection) {
        this.offsetDirection = offsetDirection;
    }

    /**
     * Stored as given, with 0 as the default. Neither this setter nor its getter clamps the value.
     */
    public void setMaxStringCountInLine(int maxStringCountInLine) {
        this.maxStringCountInLine = maxStringCountInLine;
    }

    public void setMaxStringCountInSubLine(int maxStringCountInSubLine) {
        this.maxStringCountInSubLine = maxStringCountInSubLine;
    }

    public void setCompactStyle(boolean compactStyle) {
        this.compactStyle = compactStyle;
    }

    /**
     * Only stores the flag, which isTitleNotBold returns unchanged.
     */
    public void setTitleNotBold(boolean titleNotBold) {
        this.titleNotBold = titleNotBold;
    }
}
