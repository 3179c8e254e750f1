package ctrip.android.map;

import android.graphics.Bitmap;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;

import java.io.Serializable;

/**
 * Data describing a marker shown on the map.
 */
public class CtripMapMarkerModel implements Serializable {
    /**
     * Default vertical offset. The yOffset field repeats this literal instead of referring to the
     * constant, so the two must be changed together to stay equal.
     */
    public static final int DEFAULT_Y_OFFSET = -19762;
    public transient View markerView;
    /**
     * The display type of the marker card information on the map.
     */
    public enum MarkerType {
        /**
         * Icon, only supports displaying marker icons on the map.
         */
        ICON,
        /**
         * Rectangular card, In addition to the marker icon, it also supports displaying information such as title, subtitle, etc., with a variety of customizable styles.
         */
        CARD,
        ;

        /**
         * Static and never assigned here, so it stays null unless set from outside. Each enum in
         * this class declares its own copy.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum MarkerIconStyle {
        /**
         * Default Marker with icon
         */
        DEFAULT,
        /**
         * Round number icons are only applicable to on-page lists. The on-page list displays marker cards by default. If you need to display icons, use this style
         */
        NUMBER,
        ;

        public static ChangeQuickRedirect changeQuickRedirect;
    }


    /**
     * A variety of preset Marker card icons and styles, as well as some default settings for various attributes of the cards,  help to quickly display Marker cards.
     */
    public enum MarkerCardType {
        DEFAULT,
        DESTINATION,
        GATHERING,
        BLUE_ONE_LINE,
        GRAY_ONE_LINE,
        NORMAL_ONE_LINE,
        WHITE,
        WHITE_WITH_BUTTON,
        WHITE_WITH_ORANGE_BUTTON,
        TITLE_WITH_BLUE_BUTTON,
        /**
         * Gather Point(blue)
         */
        GATHERING_BLUE,
        /**
         * Compact one-line text
         */
        COMPACTONELINE,
        /**
         * Black or blue pull point
         */
        BLACKANDBLUE,
        /**
         * Text marker
         */
        WORDS,
        /**
         * Only icons are displayed, suitable for a variety of locations.
         */
        DETAIL_IMAGE,

        SPLIT,

        SPLITV2,

        SPLIT_ONE_LINE,
        /**
         * POI heat map
         */
        POI_HEAT,
        /**
         * areaPOI 气泡热力图
         */
        MULTI_POI_HEAT,
        /**
         * 城市气泡热力图
         */
        CITY_HEAT,
        DEFAULT_LITE,//轻量的热力图

        /**
         * Photo marker
         */
        PHOTO,
        /*
         * Flight on-map loading state
         * */
        LOADING,
        /*
         * Flight map price mode
         * * */
        FLIGHT_PRICE,

        /*
         * Flight map picture pattern
         * * */
        FLIGHT_IMAGE_PRICE,

        /*
         * 机票地图航线标签模式
         * * */
        FLIGHT_LABEL_PRICE,

        /*
         * Supports quick generation of marker from View
         * */
        COMPOUND,

        /*
         * 旅拍地图详情页marker
         * * */
        TRAVEL_SPOT_DETAIL,

        /**
         * 旅拍地图热门marker
         */
        TRAVEL_HOT_SPOT,

        /**
         * 旅拍地图无景区信息时，显示聚合数量marker
         */
        TRAVEL_AGG_SPOT,

        /**
         * 旅拍地图显示价格样式
         */
        TRAVEL_PRICE_SPOT,

        /*
         * 旅拍地图多行文字样式
         * * */
        TRAVEL_WORDS_MULTILINE,

        /**
         * 地图选点，目的地推荐
         */
        TRAVEL_DEST_REC,

        /**
         * 地图有序点（目的地，途经点等）
         */
        TRAVEL_ORDERED_POINT,

        /*
        直接用传入的Bitmap作为Pop出来的icon
        */
        POP_IMAGE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Used for camera animation
     */
    public enum MarkerSize {
        DEFAULT,
        SMALL,
        ;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum MarkerOffsetDirection {
        UP, CENTER, DOWN;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Used for card colors
     */
    public enum MarkerColorType {
        NORMAL,
        HIGHLIGHT,
        /**
         * Used for display while the map cards are unselected
         */
        GREY,
        WHITE,
        /**
         * Used during user selection
         */
        CLICKED,
        GREYTEXT,

        /**
         * Price title color when unselected
         */
        PRICE_UNSELECT,
        /**
         * Price title color when selected
         */
        PRICE_SELECT,

        /**
         * Full room mode, unselected
         */
        FULL_ROOM_UNSELECT,
        /**
         * Full room mode, selected
         */
        FULL_ROOM_SELECT,
        /*
         *Flight ticket map low price mode
         * */
        FLIGHT_LOW_PRICE,
        /*
         *Flight ticket map low price hollow mode
         * */
        FLIGHT_SUB_LOW_PRICE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum MarkerIconType {
        POI,
        /**
         * Hotel red POI displays only in the search scenario of the list page
         */
        HOTEL_RED_POI,
        /**
         * poi hotel  display. only in search page
         */
        POI_HOTEL,

        /**
         * Hotel
         */
        HOTEL,
        /**
         * Shopping
         */
        SHOPPING,
        /**
         * hotel detail shopping poi
         */
        SHOPPING_HOTEL_DETAIL,
        /**
         * Play
         */
        PLAY,
        /**
         * Scenic spot
         */
        SCENIC,
        /**
         * hotel detail scenic spot poi
         */
        SCENIC_HOTEL_DETAIL,
        /**
         * Food
         */
        FOOD,
        /**
         * hotel detail food poi
         */
        FOOD_HOTEL_DETAIL,
        /**
         * Traffic
         */
        TRAFFIC,
        /**
         * Airport
         */
        TRAFFIC_AIRPLANE,
        /**
         * hotel detail airport poi
         */
        TRAFFIC_AIRPLANE_HOTEL_DETAIL,
        /**
         * Train station
         */
        TRAFFIC_TRAIN,
        /**
         * hotel detail train station poi
         */
        TRAFFIC_TRAIN_HOTEL_DETAIL,
        /**
         * Bus station
         */
        TRAFFIC_BUS,
        /**
         * hotel detail  bus station poi
         */
        TRAFFIC_BUS_HOTEL_DETAIL,
        /**
         * Subway station
         */
        TRAFFIC_METRO,
        /**
         * hotel detail metro station poi
         */
        TRAFFIC_METRO_HOTEL_DETAIL,
        /**
         * search poi for hotel detail
         */
        SEARCH_POI_HOTEL_DETAIL,
        /**
         * port
         */
        TRAFFIC_PORT,
        /**
         * Homestay
         */
        MINSU,

        /**
         * Homestay location
         */
        MINSU_LOCATION,
        /**
         * Center of the city
         */
        CITY_CENTER,
        /**
         * Current location
         */
        CURRENT_POS,
        /**
         * Current location, alternative style
         */
        CURRENT_POS2,
        /**
         * Path start point
         */
        START_POS,
        /**
         * Destination point
         */
        DEST_POS,

        /**
         * Target position icon
         */
        TARGET_POS,

        /**
         * Park
         */
        PARK,
        /**
         * Scenic spot ticket
         */
        TICKET,
        /**
         * Car rental store
         */
        RENTALCAR_STORE,
        /**
         * Car rental center
         */
        RENTALCAR_CENTER,
        /**
         * Current hotel
         */
        CURRENTHOTEL,
        /**
         * Airport
         */
        AIRPORT,
        /**
         * Train station
         */
        TRAINSTATION,
        /**
         * Business district
         */
        COMMERICALAREA,
        /**
         * Subway station
         */
        METRO,
        /**
         * Landmark
         */
        LANDMARK,
        /**
         * Nearby hotels
         */
        NEARBYHOTEL,
        /**
         * Blue dot
         */
        BLUEPOING,
        /**
         * Current location (suitable for national map)
         */
        CURRENTPOI,
        /**
         * Hotel list page specific number displayed on the map without rounded red background, style of subtitle does not change the background
         */
        CUSTOMNUMBER,

        /**
         * 自定义iconTitle
         */
        CUSTOM,

        /**
         * 支持中英文切换
         */
        ICON_WITH_WORDS_TEST,
        /**
         * City guide marker tag
         */
        CITYGUIDE,
        COVID,

        // Hotel list
        /**
         * Hotel red
         */
        HOTEL_RED,
        /**
         * hotel bed blue
         */
        HOTEL_BLUE_BED,
        /**
         * hotel bed blue hotel detail
         */
        HOTEL_BLUE_BED_HOTEL_DETAIL,
        /**
         * 12306 blue background
         */
        HOTEL_PRICE_BLUE_BG,
        /**
         * 匹配12306 蓝色底 样式
         */
        HOTEL_PRICE_BLUE_AGG_BG,

        /**
         * No marker style is selected by default
         */
        DEFAULT,
        ;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum MarkerActionType {
        /**
         * Need to sign in before viewing a member price
         */
        GREY,
        /**
         * Click a price
         */
        ORANGE,
        ;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * marker左边图标和右边标题的合成规则
     */
    public enum CompoundType {
        /**
         * 用现有的ICON图标和标题合成
         */
        ICON,
        /**
         * 自定义View（图标）和标题合成
         */
        CUSTOM_ICON,
        ;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * clusteringType
     */
    public enum ClusterType {
        /**
         * Each constant carries a numeric code, 1 or 2, that createClusterType maps back to the
         * constant.
         */
        ROUND_RED(1), ROUND_YELLOW(2);

        public static ChangeQuickRedirect changeQuickRedirect;
        private int type;

        ClusterType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Enum constants are single shared instances, so this changes the type for every holder of
         * the constant for the rest of the process.
         */
        public void setType(int type) {
            this.type = type;
        }

        /**
         * Maps fixed literals rather than getType, so it ignores any value set through setType.
         * Any number other than 1 or 2 yields null, which callers must handle.
         */
        public static ClusterType createClusterType(int type) {
            switch (type) {
                case 1:
                    return ROUND_RED;
                case 2:
                    return ROUND_YELLOW;
            }

            return null;
        }
    }

    /**
     * Whether the current app id is the IBU one
     */
    public boolean isAppTypeIBU = StringUtil.equals(AppInfoConfig.getAppId(), "37");


    public enum CustomNumberColor {

        DEFAULT,//FFFFFF

        GREEN,//#28C3AB

        BIGGER_GREEN,//#078777

        BIG_GREEN,//#059989

        MIDDLE_GREEN,//#23AA9B

        SMALL_GREEN,//#52D7C4

        INSPIRE,

        RED;//#E73B26

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum LayerLevel {
        DEFAULT(0),
        LOW(40),
        HIGH(75),
        TOP(100);

        public static ChangeQuickRedirect changeQuickRedirect;
        private int level;
        LayerLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Mutates the shared constant, which affects every model that uses this level for the rest
         * of the process.
         */
        public void setLevel(int level) {
            this.level = level;
        }
    }

    public enum DotDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        NONE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum TitleAlignDirection {
        LEFT,
        CENTER,
        RIGHT;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public CtripMapLatLng mCoordinate;
    /** Key given to the marker made from this model (see CGoogleMapView.drawArcLineWithMiddleMarker). */
    public String markerKey;
    /**
     * Under Java serialization, enum fields are stored by constant name. Renaming a constant in
     * any of these enums makes previously serialized models fail to load, while adding or
     * reordering constants does not.
     */
    public MarkerType mType;
    public MarkerIconType mIconType;
    public String mIconName;
    public String mIconSelectedName;
    //Support unicode text icon
    public String iconFontFamilyName;
    /**
     * Non-null by default, as are mCardType, titleAlign, dotDirection and customNumberColor.
     * mType, mIconType, mMarkerSize, compoundType and mClusterType start null.
     */
    public MarkerIconStyle mIconStyle = MarkerIconStyle.DEFAULT;
    public String mTag;
    public String mTitle;
    public String mTitle2;
    public String mTitleIcon;
    public String mSubTitle;
    public String mSubTitle2;
    public String mExtraInfo;
    /**
     * Bitmaps are transient: they are dropped on serialization and come back null, while the
     * string fields next to them survive.
     */
    public transient Bitmap mTitleIconBmp;
    public MarkerSize mMarkerSize;//这个是用于标记几何点在地图上的尺寸，用于做动画
    public MarkerActionType mActionBtnBgColor;
    public String mActionBtnTitle;
    public MarkerCardType mCardType = MarkerCardType.DEFAULT;//这个是用于设置标记内容和样式的定型
    public MarkerColorType mMakerColorType;
    public String mTagIcon;
    public String mTagIcon1;
    public String mTagIcon2;
    /**
     * Transient like mTitleIconBmp; after deserialization these three are null even when mTagIcon,
     * mTagIcon1 and mTagIcon2 are set.
     */
    public transient Bitmap mTagIconBmp;
    public transient Bitmap mTagIcon1Bmp;
    public transient Bitmap mTagIcon2Bmp;
    public String mTitle2Color;
    /**
     * Zero unless set, the default for float fields without an initializer, unlike the -1.0f used
     * by the custom size fields.
     */
    public float titleFontSize;

    public float titleShadowRadius;
    public float titleShadowX;
    public float titleShadowY;
    public String titleShadowColor;
    public String markerBgColor;
    public String mSubtitleColor;
    public String mPrice;
    public boolean isHot;
    /**
     * Starts at -1 rather than 0, so an unassigned count can be told apart from a count of zero.
     */
    public int mCount = -1;
    public String mSubtitle2Color;
    public String mGatherStyleColor;
    public String mCustomIconTitle;
    public String mCustomIconTitleColor;
    public String mIconTitleOfCompound;
    public int markerRes;//与mType配合使用
    public int markerResSelected;
    public int heatBgIndex;//气泡热力图用的背景索引

    public String comments;
    public boolean isLiked;

    /**
     * 2-bit digits and 3-bit digits correspond to the title and subtitle styles of the card respectively
     */
    public int flag;

    public boolean updateViewWhileSelected = true;

    public boolean isSelected = false;


    // The margin between the icon and the subtitle
    public int markerMarginGap = -1;
    // Is the number on the card?
    public boolean countFlag = true;
    // Display offset of the map card
    public int xOffset = 0;
    /**
     * Same value as DEFAULT_Y_OFFSET; keep the two in step.
     */
    public int yOffset = -19762;
    public MarkerOffsetDirection offsetDirection = MarkerOffsetDirection.UP;
    public MarkerOffsetDirection selectedOffsetDirection = MarkerOffsetDirection.UP;
    /**
     * Zero unless set, the Java default for int. The same applies to titleMaxLine and the other
     * numeric fields without initializers.
     */
    public int maxStringCountInLine;
    public int maxStringCountInSubLine;
    /**
     * 0xffffffff as an int is -1: opaque white in ARGB, with every channel at 255.
     */
    public int wordsColor = 0xffffffff;
    public String tag1;
    public String tag2;
    public String annTagColor;
    public String annTagToColor;
    public boolean forceBottom;
    public int subWordsColor = 0xffffffff;
    public String productName;
    // Anchor point of the marker
    public float[] anchor;

    public boolean hasTopTag;

    public boolean dotVisible = true;

    public boolean wordsMultiline = false;

    public boolean isSimplePrice;

    public int titleMaxLine;

    public boolean compactStyle;

    //Specify the alignment of the card title line.
    public TitleAlignDirection titleAlign = TitleAlignDirection.LEFT;
    public String imageTag;
    public CompoundType compoundType;
    /**
     * Starts at -1.0f like the custom spacing fields below, not at 0.
     */
    public float spacingOfIconAndWords = -1.0f;

    public float angle;
    public float customIconTitleFontSize;
    public float customIconTitleFontSizeSelected;
    public boolean disableStroke;
    public boolean enableInteractionForWordsAnnotation;
    public String heatGrade;
    public String imageUrl;
    public boolean isActionButtonClickable;
    @Deprecated
    public boolean isHighlight;
    public boolean isHighlightBlue;
    public ClusterType mClusterType;
    public boolean showSelectedIconForNumberStyle;
    public boolean standardizedFontSize;
    public float subTitleFontSize;
    public boolean isTitleBold = true;
    public float titleShadowOpacity = 1.0f;
    public DotDirection dotDirection = DotDirection.NONE;
    /**
     * -1 has the same bit pattern as 0xffffffff, so read as an ARGB color this default is opaque
     * white, matching wordsColor and subWordsColor.
     */
    public int imageTagColor = -1;
    /**
     * Deprecated, yet initialized to LayerLevel.DEFAULT, so it is never null on a freshly built
     * model.
     */
    @Deprecated
    public LayerLevel mLayerLevel = LayerLevel.DEFAULT;
    public CustomNumberColor customNumberColor = CustomNumberColor.DEFAULT;
    /**
     * -1 until assigned, like markerMarginGap and mCount.
     */
    public int displayLevel = -1;
    /**
     * These sizes and spacings start at -1.0f rather than 0, which keeps an unset value
     * distinguishable from an explicit zero. The same holds for spacingOfIconAndWords and
     * spacingBetweenWords.
     */
    public float customMarkerWidth = -1.0f;
    public float customMarkerHeight = -1.0f;
    public float customMarkerWidthSelected = -1.0f;
    public float customMarkerHeightSelected = -1.0f;
    public float customIconSpacingOfIconAndWords = -1.0f;
    public float customIconSpacingOfIconAndWordsSelected = -1.0f;
    public float spacingBetweenWords = -1.0f;

}
