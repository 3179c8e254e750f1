/*
 * Wraps one marker model for the Baidu map: it renders the model into a bitmap through an icon or
 * card marker view, works out anchor and pixel offsets, and then either adds a Marker overlay or,
 * for a bubble, shows an InfoWindow. A host marker and its bubble work as a pair. setBubble copies
 * the host coordinate into the bubble and sets the bubble's mNeedAnchor. The host's addToMap or
 * createMarkerOptions writes the bubble's mAnchorY from the host icon height, and the bubble's own
 * addToMap or createInfoWindow then uses that value for the window's vertical offset and records
 * the window's measured size. moveMapIfNeed reads those sizes to pan the map so the bubble fits on
 * screen, and clicks and drags are forwarded to the registered callbacks.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.android.map.CtripMapMarkerModel.ClusterType;
import ctrip.android.map.CtripMapMarkerModel.MarkerCardType;
import ctrip.android.map.CtripMapMarkerModel.MarkerIconType;
import ctrip.android.map.CtripMapMarkerModel.MarkerOffsetDirection;
import ctrip.android.map.CtripMapMarkerModel.MarkerType;
import ctrip.android.map.model.MapType;
import ctrip.android.map.util.CTMapLogUtil;
import ctrip.android.map.util.GeoUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.UUID;

/**
 * Most state is held in public fields, because a host marker reads and writes the fields of its
 * bubble instance directly.
 */
public class CMapMarker {
    public static final String TAG = "CMapMarker";
    /**
     * Random UUID string assigned by both model constructors; the no-argument constructor leaves
     * it null until setMarkerKey is called.
     */
    public String mMapMarkerKey;
    protected Bundle mExtraInfo;
    /**
     * Screen density read in the constructors, with 2.0 used when the display metrics report zero
     * or less.
     */
    public float mDensity = 0;
    /**
     * Pixel height above the geo point at which this instance sits when it is used as a bubble.
     * The host writes it while building its own marker, and it is read here when the info window
     * offset is built and in moveMapIfNeed.
     */
    public int mAnchorY;
    /**
     * Passed as the second argument of BaiduMap.showInfoWindow when this instance shows itself as
     * a bubble; showBubbleV2 sets it on the bubble.
     */
    public boolean hideOthers = true;
    /**
     * Stays -1 until a bitmap has been applied; it is the divisor for the fractional WORDS and
     * hot-spot anchors below.
     */
    public int markerHeight = -1;//icon生成后高度
    public int markerWidth = -1; //icon 生成后宽度
    public View.OnClickListener actionBtnClickListener;
    public boolean isBubble;
    public boolean mIsBubbleShowing;
    public boolean clearWithLine;
    public boolean disableResetBubbleWhileMarkerUpdate;
    public boolean needShowBubbleImmediately;
    /**
     * Measured height of the callout view, set when the info window is built; moveMapIfNeed uses
     * it to decide whether the bubble would cross the top margin.
     */
    public int mInfoWindowHeight;
    /**
     * Half of the callout's measured width; moveMapIfNeed compares it with the marker's distance
     * to the left and right screen edges.
     */
    public int mInfoWindowCenterWidth;
    /**
     * Set by setBubble; when true, addToMap shows an InfoWindow instead of adding a Marker
     * overlay.
     */
    public boolean mNeedAnchor;
    public InfoWindow mInfoWindow;
    /**
     * Set true by addToMap and createInfoWindow after they build their output, including the
     * info-window path, where no Marker is created.
     */
    public boolean mIsShowing;
    public boolean persisted;
    public CtripMapMarkerModel mParamsModel;
    protected Marker mMapMarker;
    protected CMapMarkerCallback mMapMarkerCallback;
    protected CMapMarkerUnSelectedCallback mMapMarkerUnSelectedCallback;
    public CMapMarker mCMapMarkerShadow;
    /**
     * Together with updateWithAnimation, this enables the grow animation unless updateFromSelect
     * is set.
     */
    protected boolean addWithAnimation;
    protected boolean updateWithAnimation;
    public String identifyForCRN;
    /**
     * 从选中->未选中状态时，断定marker变换需要刷新view，不使用生长动画
     */
    protected boolean updateFromSelect;
    /**
     * True when the last bitmap was rendered with a custom callout view;
     * createViewBitmapDescriptor sets it.
     */
    protected boolean mShowingCallout;
    /**
     * The bubble attached through setBubble and returned by getBubble.
     */
    private CMapMarker mCMapMarker;

    /**
     * Shared by the callout view and its action text views so that a tap reports this marker
     * through onMarkerClick to mMapMarkerCallback.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMarkerClick(CMapMarker.this);
        }
    };

    /**
     * Does nothing, but registering it makes the callout body clickable, so taps outside the
     * action texts are consumed without reporting a marker click.
     */
    private View.OnClickListener emptyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }


    public CMapMarker() {

    }

    /**
     * 系统初始化参数，无点选事件
     *
     * @param markerParams
     */
    public CMapMarker(CtripMapMarkerModel markerParams, Bundle extraInfo) {
        // Each marker gets a fresh random key, so two markers built from the same model still have
        // different keys.
        mMapMarkerKey = UUID.randomUUID().toString();
        mParamsModel = markerParams;
        mExtraInfo = extraInfo;
        mDensity = FoundationContextHolder.context.getResources().getDisplayMetrics().density;
        // For example, a context that reports a density of 0 leaves mDensity at 2.0.
        if (mDensity <= 0) {
            mDensity = 2.0f;
        }
    }

    /**
     * 系统初始化参数，有点选事件
     *
     * @param markerParams
     * @param callback
     */
    public CMapMarker(CtripMapMarkerModel markerParams, CMapMarkerCallback callback, Bundle extraInfo) {
        // Same setup as the two-argument constructor, plus the callback that onMarkerClick and the
        // drag methods forward to.
        mMapMarkerKey = UUID.randomUUID().toString();
        mParamsModel = markerParams;
        mMapMarkerCallback = callback;
        mExtraInfo = extraInfo;
        mDensity = FoundationContextHolder.context.getResources().getDisplayMetrics().density;
        if (mDensity <= 0) {
            mDensity = 2.0f;
        }
    }

    public String getMarkerKey() {
        return mMapMarkerKey;

    }

    public void setMarkerKey(String key) {
        mMapMarkerKey = key;
    }


    public void setMapMarkerCallback(CMapMarkerCallback callback) {
        mMapMarkerCallback = callback;
    }

    public void setMapMarkerUnSelectedCallback(CMapMarkerUnSelectedCallback callback) {
        mMapMarkerUnSelectedCallback = callback;
    }

    /**
     * 获取Marker坐标
     *
     * @return marker的mCoordinate
     */
    public CtripMapLatLng getMarkerPosition() {
        // Returns the coordinate as stored in the model, before the Baidu conversion that addToMap
        // applies.
        if (mParamsModel != null) {
            return mParamsModel.mCoordinate;
        }
        return null;
    }

    public CtripMapMarkerModel getParamsModel() {
        return mParamsModel;
    }

    public void setParamsModel(CtripMapMarkerModel params) {
        mParamsModel = params;
    }

    public BitmapDescriptor createBitmapView(View customCallout) {
        // Returns null when there is no model or no coordinate; the no-argument overload below
        // checks only the model.
        if (mParamsModel == null || mParamsModel.mCoordinate == null) {
            return null;
        }
        return createViewBitmapDescriptor(customCallout);
    }

    public BitmapDescriptor createBitmapView() {
        // Passing null to the renderer also resets mShowingCallout to false.
        if (mParamsModel == null) return null;
        return createViewBitmapDescriptor(null);
    }


    /**
     * 将图标添加到百度地图上
     *
     * @param baiduMap
     */
    public Marker addToMap(BaiduMap baiduMap) {
        // Renders the current model without a custom callout and then hands the result to the
        // overload below.
        if (baiduMap == null) return null;
        return addToMap(baiduMap, createBitmapView());
    }

    public Marker addToMap(BaiduMap baiduMap, BitmapDescriptor bitmap) {
        Marker marker = null;
        // The model itself must be non-null here, because only its coordinate is checked; a null
        // bitmap, map or coordinate returns null without touching any state.
        if (baiduMap != null && bitmap != null && mParamsModel.mCoordinate != null) {
            MarkerOptions options = new MarkerOptions();
            CtripMapLatLng tmp = null;
            // The model coordinate may use another coordinate system, so it is converted for
            // Baidu; if conversion fails, nothing is added.
            tmp = GeoUtils.convertGeoTypeV2(mParamsModel.mCoordinate, MapType.BAIDU);
            if (tmp == null) {
                return null;
            }
            LatLng pos = new LatLng(tmp.getLatitude(), tmp.getLongitude());

            options.icon(bitmap).position(pos).rotate(mParamsModel.angle).extraInfo(mExtraInfo);

            // The sizes come from the rendered bitmap, so they are in pixels and are refreshed on
            // every add.
            markerHeight = bitmap.getBitmap().getHeight();
            markerWidth = bitmap.getBitmap().getWidth();

            // This writes the bubble's anchor from this marker's icon. For example, a 100 px high
            // unselected non-POI icon gives the bubble a mAnchorY of round(62) = 62, while a
            // selected or POI icon gives 100.
            if(getBubble() != null) {
                if (isSelected() || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.POI) {
                    getBubble().mAnchorY = markerHeight; //poi直接配置为气泡在icon正上方
                } else {//是poi除外区域，气泡在针头上方
                    getBubble().mAnchorY = Math.round(markerHeight * 0.62f);
                }
            }


            // Selected and unselected markers may ask for different vertical attachment, chosen
            // here from the model's isSelected flag.
            MarkerOffsetDirection offsetDirection;
            if (!isSelected()) {
                offsetDirection = mParamsModel.offsetDirection;
            } else {
                offsetDirection = mParamsModel.selectedOffsetDirection;
            }


            float hotSpotOffsetFloat = 0.5f;// 百度经纬度针点X坐标偏移（默认图标宽度的0.5）
            // For an unselected MULTI_POI_HEAT card, the hot spot moves left by 7 dp expressed as
            // a fraction of the width. For example, if getPixelFromDip(7) returns 14 and the width
            // is 200 px, x becomes 0.5 - 0.07 + 0.03 = 0.46.
            if (mParamsModel.mCardType == MarkerCardType.MULTI_POI_HEAT && !mParamsModel.isSelected) {
                // 针点左偏7dp
                hotSpotOffsetFloat -=  (DeviceUtil.getPixelFromDip(7.0f)/ (float)markerWidth);
                hotSpotOffsetFloat +=  0.03f;
            }

            // This sets a baseline anchor that the WORDS, explicit-anchor and travel blocks below
            // may replace; later anchor calls win. The switch needs a non-null direction.
            switch (offsetDirection) {
                case UP:
                    // 贴底
                    options.anchor(hotSpotOffsetFloat, 1f);
                    break;
                case CENTER:
                    options.anchor(hotSpotOffsetFloat, 0.5f);
                    break;
                case DOWN:
                    // 贴顶
                    options.anchor(hotSpotOffsetFloat, 0f);
                    break;
            }

            int yOffsetInt;
            // yOffset is given in dp and converted to pixels, and the sentinel value gives 0.
            // xOffset, on the next lines, is passed to the options unconverted.
            int yOffset = mParamsModel.yOffset;
            // -19762 表示未设置垂直偏移
            if (yOffset != -19762) {
                yOffsetInt = DeviceUtil.getPixelFromDip(yOffset);
            } else {
                yOffsetInt = 0;
            }
            options.xOffset(mParamsModel.xOffset);
            // Bottom-attached icons get an extra 5.5 dp added to the pixel y offset.
            if ((mParamsModel.mType == MarkerType.ICON) && (offsetDirection == MarkerOffsetDirection.UP)) {
                // 垂直底部基础上补充 5.5dp Offset
                yOffsetInt = yOffsetInt + DeviceUtil.getPixelFromDip(5.5f);
            }
            options.yOffset(yOffsetInt);

            // WORDS cards anchor on the dot's side instead of the offset direction. For example,
            // with dotDirection UP, getPixelFromDip(4.5) = 9 and a height of 90 px, the anchor is
            // (0.5, 9/90*0.9 = 0.09).
            if (mParamsModel.mCardType == MarkerCardType.WORDS) {
                switch (mParamsModel.dotDirection) {
                    case UP:
                        options.anchor(0.5f, (float) DeviceUtil.getPixelFromDip(4.5f) / markerHeight * 0.9f);//必须是浮点数，否则结果为0
                        break;
                    case RIGHT:
                        options.anchor(1.0f - (float) DeviceUtil.getPixelFromDip(4.5f) / markerWidth, (float) DeviceUtil.getPixelFromDip(9.0f) / markerHeight * 0.9f);
                        break;
                    case DOWN:
                        options.anchor(0.5f, 1.0f - (float) DeviceUtil.getPixelFromDip(4.5f) / markerHeight);
                        break;
                    case LEFT:
                        options.anchor((float) DeviceUtil.getPixelFromDip(4.5f) / markerWidth, (float) DeviceUtil.getPixelFromDip(9.0f) / markerHeight * 0.9f);
                        break;
                    case NONE:
                        options.anchor(0.5f, 0.5f);
                        break;
                }
            }

            if (mParamsModel.mCardType == MarkerCardType.COMPOUND && mParamsModel.anchor != null) {
                options.anchor(mParamsModel.anchor[0], mParamsModel.anchor[1]);
            }

            // An explicit anchor array from the model is read as [x, y] fractions and replaces
            // every anchor set above, so it needs at least two entries.
            if (mParamsModel.anchor != null) {
                options.anchor(mParamsModel.anchor[0], mParamsModel.anchor[1]);
            }

            // Travel cards are decided last. For example, an unselected TRAVEL_AGG_SPOT with
            // anchor [0.2, 0.8] still ends at (0.5, 1.0); only a selected one keeps its explicit
            // pair.
            if (mParamsModel.mCardType == MarkerCardType.TRAVEL_AGG_SPOT || mParamsModel.mCardType == MarkerCardType.TRAVEL_ORDERED_POINT) {
                // 选中添加参数anchors，传入指定Anchor
                if (mParamsModel.isSelected) {
                    if (mParamsModel.anchor != null) {
                        options.anchor(mParamsModel.anchor[0], mParamsModel.anchor[1]);
                    } else {//如果就是不传的话，默认给一个0.5,1.0f
                        options.anchor(0.5f, 1.0f);
                    }
                } else {
                    // 默认不添加高度偏移
                    options.anchor(0.5f, 1.0f);
                }
            }

            // Bubble path: the callout is shown as an InfoWindow and no overlay is added, so
            // marker stays null and the method returns null even though mIsShowing becomes true.
            if (mNeedAnchor) {
                LogUtil.d(TAG, "mAnchorY==" + mAnchorY);
                View calloutView = createCalloutView(mParamsModel);
                BitmapDescriptorFactory.fromView(calloutView);
                int yOffSet;
                if (mParamsModel.mCardType == CtripMapMarkerModel.MarkerCardType.WORDS) {
                    // The offset is negative, so the window rises above the point by a share of
                    // mAnchorY. For example, with mAnchorY 62, WORDS gives round(-49.6 + 4) = -46;
                    // other types give round(-39.06 + 6) = -33 if getPixelFromDip(3) returns 6.
                    yOffSet = Math.round(-mAnchorY * 0.8f + 4);
                } else {
                    yOffSet = Math.round(-mAnchorY * 0.63f + DeviceUtil.getPixelFromDip(3.0f));
                }
                InfoWindow infoWindow = new InfoWindow(calloutView, pos, yOffSet);
                TextView actionView = calloutView.findViewById(R.id.markerActionTxt);
                TextView actionView2 = calloutView.findViewById(R.id.markerActionTxt2);
                // When the action text has content, only the action texts report clicks and the
                // body gets the no-op listener; when it is absent or empty, the whole callout
                // reports clicks.
                if (actionView != null) {
                    if (TextUtils.isEmpty(actionView.getText())) {
                        calloutView.setOnClickListener(onClickListener);
                    } else {
                        actionView.setOnClickListener(onClickListener);
                        if (actionView2 != null) {
                            actionView2.setOnClickListener(onClickListener);
                        }
                        calloutView.setOnClickListener(emptyOnClickListener);
                    }
                } else {
                    calloutView.setOnClickListener(onClickListener);
                }

                // Uses this instance's hideOthers, which showBubbleV2 may have set on the bubble
                // beforehand.
                baiduMap.showInfoWindow(infoWindow, hideOthers);
                mInfoWindow = infoWindow;

                // Measuring with UNSPECIFIED specs gives the view's natural size, which
                // moveMapIfNeed later reads from this instance.
                calloutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                mInfoWindowCenterWidth = calloutView.getMeasuredWidth() / 2;
                mInfoWindowHeight = calloutView.getMeasuredHeight();// infowindow到底高度
                LogUtil.d(TAG, "mInfoWindowCenterWidth=" + mInfoWindowCenterWidth);
                LogUtil.d(TAG, "mInfoWindowHeight=" + mInfoWindowHeight);
            } else {
                // New or updated markers grow in, except when the update comes from a
                // selected-to-unselected change.
                if ((addWithAnimation || updateWithAnimation) && !updateFromSelect) {
                    options.animateType(MarkerOptions.MarkerAnimateType.grow);
                }
                // The overlay returned by the map is kept in mMapMarker below, so getMapMarker,
                // setToTop-style callers and moveMapIfNeed can reach it.
                marker = (Marker) baiduMap.addOverlay(options);
            }

            mIsShowing = true;
            mMapMarker = marker;
        }
        return marker;
    }

    /**
     * Builds the same bubble window as the addToMap bubble path but does not show it; the caller
     * must pass the result to the map. mParamsModel must be non-null.
     */
    public InfoWindow createInfoWindow() {
        CtripMapLatLng coordinate = mParamsModel.mCoordinate;
        if (coordinate == null) {
            return null;
        }
        CtripMapLatLng tmp = GeoUtils.convertGeoTypeV2(coordinate, MapType.BAIDU);
        if (tmp == null) {
            return null;
        }
        LatLng pos = new LatLng(tmp.getLatitude(), tmp.getLongitude());
        LogUtil.d(TAG, "mAnchorY==" + mAnchorY);
        View calloutView = createCalloutView(mParamsModel);
        int yOffSet;
        if (mParamsModel.mCardType == CtripMapMarkerModel.MarkerCardType.WORDS) {
            // Same offset formula as in addToMap, so mAnchorY must already have been written by
            // the host marker for the window to clear its icon.
            yOffSet = Math.round(-mAnchorY * 0.8f + 4);
        } else {
            yOffSet = Math.round(-mAnchorY * 0.63f + DeviceUtil.getPixelFromDip(3.0f));
        }
        InfoWindow infoWindow = new InfoWindow(calloutView, pos, yOffSet);
        TextView actionView = calloutView.findViewById(R.id.markerActionTxt);
        TextView actionView2 = calloutView.findViewById(R.id.markerActionTxt2);
        if (actionView != null) {
            if (TextUtils.isEmpty(actionView.getText())) {
                calloutView.setOnClickListener(onClickListener);
            } else {
                actionView.setOnClickListener(onClickListener);
                if (actionView2 != null) {
                    actionView2.setOnClickListener(onClickListener);
                }
                calloutView.setOnClickListener(emptyOnClickListener);
            }
        } else {
            calloutView.setOnClickListener(onClickListener);
        }
        // Stored and measured here even though the window is not yet on the map; mIsShowing is set
        // true as well.
        mInfoWindow = infoWindow;

        calloutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mInfoWindowCenterWidth = calloutView.getMeasuredWidth() / 2;
        mInfoWindowHeight = calloutView.getMeasuredHeight();// infowindow到底高度
        LogUtil.d(TAG, "mInfoWindowCenterWidth=" + mInfoWindowCenterWidth);
        LogUtil.d(TAG, "mInfoWindowHeight=" + mInfoWindowHeight);
        mIsShowing = true;
        return infoWindow;
    }

    /**
     * Applies the same icon, position, bubble-anchor, offset and anchor rules as the overlay path
     * of addToMap, but returns the options for the caller to add. It neither sets mMapMarker and
     * mIsShowing nor takes the bubble path.
     */
    public MarkerOptions createMarkerOptions(BaiduMap baiduMap, BitmapDescriptor bitmap) {
        MarkerOptions markerOptions = null;
        // Returns null on a null map, bitmap or coordinate, or when the Baidu conversion fails.
        if (baiduMap != null && bitmap != null && mParamsModel.mCoordinate != null) {
            CtripMapLatLng tmp = null;
            markerOptions = new MarkerOptions();
            tmp = GeoUtils.convertGeoTypeV2(mParamsModel.mCoordinate, MapType.BAIDU);
            if (tmp == null) {
                return null;
            }
            LatLng pos = new LatLng(tmp.getLatitude(), tmp.getLongitude());

            markerOptions.icon(bitmap).position(pos).rotate(mParamsModel.angle).extraInfo(mExtraInfo);

            markerHeight = bitmap.getBitmap().getHeight();
            markerWidth = bitmap.getBitmap().getWidth();

            if (getBubble() != null) {
                if (isSelected() || mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.POI) {
                    getBubble().mAnchorY = markerHeight; //poi直接配置为气泡在icon正上方
                } else {//是poi除外区域，气泡在针头上方
                    getBubble().mAnchorY = Math.round(markerHeight * 0.62f);
                }
            }

            MarkerOffsetDirection offsetDirection;
            if (!isSelected()) {
                offsetDirection = mParamsModel.offsetDirection;
            } else {
                offsetDirection = mParamsModel.selectedOffsetDirection;
            }

            float hotSpotOffsetFloat = 0.5f;// 百度经纬度针点X坐标偏移（默认图标宽度的0.5）
            if (mParamsModel.mCardType == MarkerCardType.MULTI_POI_HEAT && !mParamsModel.isSelected) {
                // 针点左偏7dp
                hotSpotOffsetFloat -= (DeviceUtil.getPixelFromDip(7.0f) / (float) markerWidth);
                hotSpotOffsetFloat += 0.03f;
            }

            switch (offsetDirection) {
                case UP:
                    // 贴底
                    markerOptions.anchor(hotSpotOffsetFloat, 1f);
                    break;
                case CENTER:
                    markerOptions.anchor(hotSpotOffsetFloat, 0.5f);
                    break;
                case DOWN:
                    // 贴顶
                    markerOptions.anchor(hotSpotOffsetFloat, 0f);
                    break;
            }

            int yOffsetInt;
            int yOffset = mParamsModel.yOffset;
            // -19762 表示未设置垂直偏移
            if (yOffset != -19762) {
                yOffsetInt = DeviceUtil.getPixelFromDip(yOffset);
            } else {
                yOffsetInt = 0;
            }
            markerOptions.xOffset(mParamsModel.xOffset);
            if ((mParamsModel.mType == MarkerType.ICON) && (offsetDirection == MarkerOffsetDirection.UP)) {
                // 垂直底部基础上补充 5.5dp Offset
                yOffsetInt = yOffsetInt + DeviceUtil.getPixelFromDip(5.5f);
            }
            markerOptions.yOffset(yOffsetInt);

            if (mParamsModel.mCardType == MarkerCardType.WORDS) {
                switch (mParamsModel.dotDirection) {
                    case UP:
                        markerOptions.anchor(0.5f, (float) DeviceUtil.getPixelFromDip(4.5f) / markerHeight * 0.9f);//必须是浮点数，否则结果为0
                        break;
                    case RIGHT:
                        markerOptions.anchor(1.0f - (float) DeviceUtil.getPixelFromDip(4.5f) / markerWidth, (float) DeviceUtil.getPixelFromDip(9.0f) / markerHeight * 0.9f);
                        break;
                    case DOWN:
                        markerOptions.anchor(0.5f, 1.0f - (float) DeviceUtil.getPixelFromDip(4.5f) / markerHeight);
                        break;
                    case LEFT:
                        markerOptions.anchor((float) DeviceUtil.getPixelFromDip(4.5f) / markerWidth, (float) DeviceUtil.getPixelFromDip(9.0f) / markerHeight * 0.9f);
                        break;
                    case NONE:
                        markerOptions.anchor(0.5f, 0.5f);
                        break;
                }
            }

            if (mParamsModel.mCardType == MarkerCardType.COMPOUND && mParamsModel.anchor != null) {
                markerOptions.anchor(mParamsModel.anchor[0], mParamsModel.anchor[1]);
            }

            if (mParamsModel.anchor != null) {
                markerOptions.anchor(mParamsModel.anchor[0], mParamsModel.anchor[1]);
            }

            if (mParamsModel.mCardType == MarkerCardType.TRAVEL_AGG_SPOT || mParamsModel.mCardType == MarkerCardType.TRAVEL_ORDERED_POINT) {
                // 选中添加参数anchors，传入指定Anchor
                if (mParamsModel.isSelected) {
                    if (mParamsModel.anchor != null) {
                        markerOptions.anchor(mParamsModel.anchor[0], mParamsModel.anchor[1]);
                    } else {//如果就是不传的话，默认给一个0.5,1.0f
                        markerOptions.anchor(0.5f, 1.0f);
                    }
                } else {
                    // 默认不添加高度偏移
                    markerOptions.anchor(0.5f, 1.0f);
                }
            }

            // Same grow-animation rule as addToMap, so batch-added options animate just like
            // markers added one at a time.
            if ((addWithAnimation || updateWithAnimation) && !updateFromSelect) {
                markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
            }
        }
        return markerOptions;
    }

    /**
     * Dispatches on the model type: ICON goes to the icon view and CARD to the card view, and any
     * other type returns a null bitmap, which makes addToMap return null.
     */
    private BitmapDescriptor createViewBitmapDescriptor(View customCalloutView) {
        if (mParamsModel == null) {
            return null;
        }
        // Recorded before rendering so that isShowingCallout reflects whether this bitmap includes
        // a custom callout.
        mShowingCallout = customCalloutView != null;

        BitmapDescriptor bitmap = null;
        if (mParamsModel.mType == MarkerType.ICON) {
            bitmap = createOrUpdateIconMarker(customCalloutView);
        } else if (mParamsModel.mType == MarkerType.CARD) {
            bitmap = createOrUpdateCardMarker(customCalloutView);
        }
        CTMapLogUtil.logMarkerType(mParamsModel);
        return bitmap;
    }


    /**
     * Each call inflates a new icon view from the application context held by
     * FoundationContextHolder and snapshots it into a bitmap; with no context the result is null.
     */
    private BitmapDescriptor createOrUpdateIconMarker(View customCalloutView) {
        if (mParamsModel == null) {
            return null;
        }
        BitmapDescriptor bitmap = null;
        Context context = FoundationContextHolder.context;
        if (context != null) {
            CtripMapIconMarkerView markerView = new CtripMapIconMarkerView(context);
            markerView.createOrUpdateMarker(mParamsModel, customCalloutView);
            bitmap = BitmapDescriptorFactory.fromView(markerView);
        }
        return bitmap;
    }


    private BitmapDescriptor createOrUpdateCardMarker(View customCalloutView) {
        if (mParamsModel == null) {
            return null;
        }
        BitmapDescriptor bitmap = null;
        // A ready-made view on the model takes priority and is snapshotted as it is, without the
        // card view's own layout.
        if (mParamsModel.markerView != null) {
            return BitmapDescriptorFactory.fromView(mParamsModel.markerView);
        }

        Context context = FoundationContextHolder.context;
        if (context != null) {
            CtripMapCardMarkerView markerView = new CtripMapCardMarkerView(context);
            markerView.createOrUpdateMarker(mParamsModel, customCalloutView);
            bitmap = BitmapDescriptorFactory.fromView(markerView);
        }
        return bitmap;
    }

    /**
     * False when there is no model, so a bare CMapMarker is always treated as unselected.
     */
    public boolean isSelected() {
        return mParamsModel != null && mParamsModel.isSelected;
    }

    /**
     * True only for ICON models whose icon type is in the list, for CUSTOM icons whose normal and
     * selected icon names differ, or for DEFAULT. updateViewWhileSelected uses it to decide
     * whether selection redraws the view.
     */
    public boolean isIconMarker() {
        if (mParamsModel == null || mParamsModel.mType != MarkerType.ICON) {
            return false;
        }
        CtripMapMarkerModel.MarkerIconType type = mParamsModel.mIconType;
        if (type == CtripMapMarkerModel.MarkerIconType.HOTEL ||
                type == CtripMapMarkerModel.MarkerIconType.HOTEL_RED ||
                type == CtripMapMarkerModel.MarkerIconType.HOTEL_BLUE_BED ||
                type == CtripMapMarkerModel.MarkerIconType.SHOPPING ||
                type == CtripMapMarkerModel.MarkerIconType.PLAY ||
                type == CtripMapMarkerModel.MarkerIconType.SCENIC ||
                type == CtripMapMarkerModel.MarkerIconType.FOOD ||
                type == CtripMapMarkerModel.MarkerIconType.POI ||
                type == CtripMapMarkerModel.MarkerIconType.HOTEL_RED_POI ||
                type == CtripMapMarkerModel.MarkerIconType.POI_HOTEL ||
                type == CtripMapMarkerModel.MarkerIconType.MINSU ||
                type == CtripMapMarkerModel.MarkerIconType.CITY_CENTER ||
                type == CtripMapMarkerModel.MarkerIconType.CURRENT_POS ||
                type == CtripMapMarkerModel.MarkerIconType.TRAFFIC ||
                type == CtripMapMarkerModel.MarkerIconType.TRAFFIC_AIRPLANE ||
                type == CtripMapMarkerModel.MarkerIconType.TRAFFIC_BUS ||
                type == CtripMapMarkerModel.MarkerIconType.TRAFFIC_PORT ||
                type == CtripMapMarkerModel.MarkerIconType.TRAFFIC_METRO ||
                type == CtripMapMarkerModel.MarkerIconType.TRAFFIC_TRAIN ||
                type == CtripMapMarkerModel.MarkerIconType.START_POS ||
                type == CtripMapMarkerModel.MarkerIconType.DEST_POS ||
                type == CtripMapMarkerModel.MarkerIconType.TARGET_POS ||
                type == CtripMapMarkerModel.MarkerIconType.PARK ||
                type == CtripMapMarkerModel.MarkerIconType.TICKET ||
                type == CtripMapMarkerModel.MarkerIconType.CURRENTHOTEL ||
                type == CtripMapMarkerModel.MarkerIconType.AIRPORT ||
                type == CtripMapMarkerModel.MarkerIconType.TRAINSTATION ||
                type == CtripMapMarkerModel.MarkerIconType.COMMERICALAREA ||
                type == CtripMapMarkerModel.MarkerIconType.METRO ||
                type == CtripMapMarkerModel.MarkerIconType.LANDMARK ||
                type == CtripMapMarkerModel.MarkerIconType.NEARBYHOTEL ||
                type == CtripMapMarkerModel.MarkerIconType.BLUEPOING ||
                type == CtripMapMarkerModel.MarkerIconType.RENTALCAR_CENTER ||
                type == CtripMapMarkerModel.MarkerIconType.RENTALCAR_STORE ||
                type == CtripMapMarkerModel.MarkerIconType.CUSTOMNUMBER ||
                type == CtripMapMarkerModel.MarkerIconType.COVID ||

                (type == CtripMapMarkerModel.MarkerIconType.CUSTOM && !TextUtils.equals(mParamsModel.mIconName, mParamsModel.mIconSelectedName)) ||

                mParamsModel.mIconType == CtripMapMarkerModel.MarkerIconType.DEFAULT

        ) {
            return true;
        } else {
            return false;
        }
    }

    public void setMapMarker(Marker mapMarker) {
        mMapMarker = mapMarker;
    }

    public Marker getMapMarker() {
        return mMapMarker;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Returns false when no callout view can be built, which happens with no context, a null model
     * or a type other than ICON or CARD.
     */
    public boolean showCustomCallout(CtripMapMarkerModel model) {
        View calloutView = createCalloutView(model);
        if (calloutView != null) {
            updateMarkerWithCallout(calloutView);
            return true;
        } else {
            return false;
        }
    }

    public void hideCustaomCallout() {

    }

    public void updateMarkerWithCallout(View customView) {

    }

    public boolean isShowingCallout() {
        return mShowingCallout;
    }

    /**
     * Builds a new view from the given model each time; ICON views get no custom callout, and CARD
     * views use the single-argument setup.
     */
    public View createCalloutView(CtripMapMarkerModel model) {
        if (FoundationContextHolder.context != null && model != null) {
            if (model.mType == MarkerType.ICON) {
                CtripMapIconMarkerView markerView = new CtripMapIconMarkerView(FoundationContextHolder.context);
                markerView.createOrUpdateMarker(model, null);
                return markerView;
            } else if (model.mType == MarkerType.CARD) {
                CtripMapCardMarkerView markerView = new CtripMapCardMarkerView(FoundationContextHolder.context);
                markerView.createOrUpdateMarker(model);
                return markerView;
            }
        }

        return null;
    }

    public void remove() {

    }

    public void updateSelectedStatus(boolean isSelected) {

    }

    /**
     * Both the model's updateViewWhileSelected flag and either the icon rules or the card rules
     * below must hold.
     */
    public boolean updateViewWhileSelected() {
        return mParamsModel != null && mParamsModel.updateViewWhileSelected
                && (isIconMarker() || inExtraUpdateViewRules());
    }

    public boolean inExtraUpdateViewRules() {
        if (mParamsModel == null) {
            return false;
        }

        // Only CARD models qualify, limited to the listed card types; TRAVEL_DEST_REC qualifies
        // only with a non-DEFAULT icon type.
        if (mParamsModel.mType == MarkerType.CARD
                && (mParamsModel.mCardType == MarkerCardType.POI_HEAT || mParamsModel.mCardType == MarkerCardType.MULTI_POI_HEAT
                || mParamsModel.mCardType == MarkerCardType.COMPOUND
                || mParamsModel.mCardType == MarkerCardType.TRAVEL_AGG_SPOT
                || mParamsModel.mCardType == MarkerCardType.TRAVEL_ORDERED_POINT
                ||
                (mParamsModel.mCardType == MarkerCardType.TRAVEL_DEST_REC && mParamsModel.mIconType != MarkerIconType.DEFAULT)
        )) {
            return true;
        }
        return false;
    }

    public void setToTop() {

    }

    /**
     * WORDS cards are clickable only when the model enables interaction; every other model type is
     * clickable, and a missing model is not.
     */
    public boolean enableMarkerClick() {
        if (mParamsModel != null) {
            if (mParamsModel.mCardType == MarkerCardType.WORDS) {
                return mParamsModel.enableInteractionForWordsAnnotation;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    public void onMarkerClick(CMapMarker marker) {
        // Without a registered callback the click is dropped silently; the same holds for the
        // unselect and drag forwards below.
        if (mMapMarkerCallback != null) {
            mMapMarkerCallback.onMarkerClick(marker);
        }
    }

    public void onMarkerUnclick(CMapMarker marker) {
        if (mMapMarkerUnSelectedCallback != null) {
            mMapMarkerUnSelectedCallback.unSelected(marker);
        }
    }

    public void onMarkerDrag(CMapMarker marker) {
        if (mMapMarkerCallback != null) {
            mMapMarkerCallback.onMarkerDrag(marker);
        }
    }

    /**
     * 针点拖拽结束
     */
    public void onMarkerDragEnd(CMapMarker marker) {
        if (mMapMarkerCallback != null) {
            mMapMarkerCallback.onMarkerDragEnd(marker);
        }
    }

    /**
     * 针点开始拖拽
     */
    public void onMarkerDragStart(CMapMarker marker) {
        if (mMapMarkerCallback != null) {
            mMapMarkerCallback.onMarkerDragStart(marker);
        }
    }

    /**
     * 设置气泡，气泡坐标同步为当前针点坐标
     */
    public void setBubble(CMapMarker bubble) {
        // The bubble must already carry a model. It is given the same coordinate object as this
        // marker and switched into the info-window path of addToMap.
        if (bubble != null && mParamsModel != null) {
            bubble.mParamsModel.mCoordinate = mParamsModel.mCoordinate;
            bubble.mNeedAnchor = true;
            mCMapMarker = bubble;
        }
    }

    public CMapMarker getBubble() {
        return mCMapMarker;
    }

    public CMapMarker getBubbleCMapMarkerShadow() {
        return mCMapMarkerShadow;
    }

    public boolean isBubbleShowing() {
        return mIsBubbleShowing;
    }

    public void showBubble() {
        // Only records the flag; nothing is drawn here. The map-based overload further down
        // actually adds the bubble.
        if (getBubble() == null) {
            LogUtil.e(TAG, "the bubble marker is null,you need to setBubble first");
            return;
        }
        mIsBubbleShowing = true;
    }


    @Deprecated
    public void setActionBtnClickListener(View.OnClickListener actionBtnClickListener) {
            this.actionBtnClickListener = actionBtnClickListener;
    }


    public void showBubble(boolean needMapMove) {
        if (getBubble() == null) {
            LogUtil.e(TAG, "the bubble marker is null,you need to setBubble first");
            return;
        }
        mIsBubbleShowing = true;
    }

    public void hideBubble() {
        mIsBubbleShowing = false;
    }

    /**
     * 显示气泡
     *
     * @param hideOthers
     */
    public void showBubbleV2(boolean hideOthers) {
        // Stores hideOthers on the bubble so that its later addToMap passes it to showInfoWindow.
        if (getBubble() == null) {
            LogUtil.e(TAG, "the bubble marker is null,you need to setBubble first");
            return;
        }
        mIsBubbleShowing = true;
        getBubble().hideOthers = hideOthers;
    }

    /**
     * 隐藏气泡
     */
    public void hideBubbleV2() {
        mIsBubbleShowing = false;
    }

    /**
     * 隐藏气泡
     *
     * @param baiduMap
     */
    public void hideBubble(BaiduMap baiduMap) {
        // Removes the info window from the map before clearing the flag; with a null map, neither
        // happens.
        if (baiduMap == null) return;
        baiduMap.hideInfoWindow();
        mIsBubbleShowing = false;
    }

    /**
     * 仅仅对于点聚合的针点，判断该针点是点聚合针点中的哪一个点击类型
     *
     * @return
     */
    public ClusterType getClusterType() {
        // Null for any marker whose model has no cluster type.
        if (isClusterItem()) {
            return mParamsModel.mClusterType;
        }
        return null;
    }

    public boolean isClusterItem() {
        if (mParamsModel != null && mParamsModel.mClusterType != null) {
            return true;
        }
        return false;
    }

    public boolean isForceBottom() {
        if (mParamsModel != null && mParamsModel.forceBottom) {
            return true;
        }
        return false;
    }

    /**
     * Builds bounds from the single coordinate and animates the map to them over the given time in
     * milliseconds.
     */
    public void animateToCoordinate(BaiduMap baiduMap, LatLng coordinate, int anmationTime) {
        if (baiduMap != null && coordinate != null) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(coordinate);
            MapStatusUpdate mapStatusUpdate =
                    MapStatusUpdateFactory.newLatLngBounds(builder.build());
            baiduMap.animateMapStatus(mapStatusUpdate, anmationTime);
        }
    }

    /**
     * Pans the map so the attached bubble stays on screen, using the bubble's measured half width
     * and height and its mAnchorY; top and bottom are pixel margins that the bubble and point must
     * keep clear of. A bubble must be set before calling.
     */
    public void moveMapIfNeed(BaiduMap baiduMap, Marker marker, int top, int bottom) {
        if (baiduMap == null || marker == null) return;
        int screenWidth = DeviceUtil.getScreenWidth();
        int screenHeight = DeviceUtil.getScreenHeight();
        int aimX = screenWidth / 2;
        int aimY = DeviceUtil.getScreenHeight() / 2;
        Point originPoint = null;
        LatLng target = null;
        // The current map centre in screen pixels is the starting point; when the status has no
        // target, the screen centre is used instead.
        if (baiduMap.getMapStatus() != null) {
            target = baiduMap.getMapStatus().target;
        }
        if (baiduMap.getProjection() == null) return;
        if (target != null) {
            originPoint = baiduMap.getProjection().toScreenLocation(target);
        } else {
            originPoint = new Point(aimX, aimY);
        }
        LogUtil.d(TAG, "info window view originPoint x=" + originPoint.x + " y=" + originPoint.y);
        LatLng coordinate = marker.getPosition();
        // 转化经纬度。
        Point screenLocation = baiduMap.getProjection().toScreenLocation(coordinate);
        LogUtil.d(TAG, "info window view toScreenLocation x=" + screenLocation.x + " y=" + screenLocation.y);
        // Left case. For example, with a marker at x 100 and a bubble half width of 300, the
        // centre moves 200 px left, so the marker lands at x 300 and the bubble's left edge meets
        // the screen edge.
        if (screenLocation.x < aimX && screenLocation.x < getBubble().mInfoWindowCenterWidth) {
            int map_move_left = getBubble().mInfoWindowCenterWidth - screenLocation.x;
            LogUtil.d(TAG, "map will move " + map_move_left);
            Point mapNewCenterPointLeft = new Point(originPoint.x - map_move_left, originPoint.y);
            // Vertical part. For example, with top 0, a window height of 200, mAnchorY 62 and y
            // 150, the bubble needs y 262, so the centre moves up 112 and the marker moves down by
            // the same amount.
            if (screenLocation.y < top + getBubble().mInfoWindowHeight + getBubble().mAnchorY) {
                mapNewCenterPointLeft.y = originPoint.y - (top + getBubble().mInfoWindowHeight + getBubble().mAnchorY - screenLocation.y);
            } else {
                mapNewCenterPointLeft.y = originPoint.y;
            }
            // For example, on a 1920 px screen with bottom 100 and a marker at y 1850, only 70 px
            // remain, so the centre moves down 30 and the marker rises 30.
            if (screenHeight - screenLocation.y < bottom) {
                mapNewCenterPointLeft.y += (bottom - (screenHeight - screenLocation.y));
            }

            LogUtil.d(TAG, "info window view toScreenLocation newPoint x=" + mapNewCenterPointLeft.x + " y=" + mapNewCenterPointLeft.y);
            animateToCoordinate(baiduMap, baiduMap.getProjection().fromScreenLocation(mapNewCenterPointLeft), 300);
        } else if (screenLocation.x > aimX && screenLocation.x + getBubble().mInfoWindowCenterWidth > screenWidth) {
            int map_move_right = getBubble().mInfoWindowCenterWidth - (screenWidth - screenLocation.x);
            LogUtil.d(TAG, "map will move " + map_move_right);
            Point mapNewCenterPointRight = new Point(originPoint.x + map_move_right, originPoint.y);
            mapNewCenterPointRight.y = screenLocation.y < top + getBubble().mInfoWindowHeight + getBubble().mAnchorY ? originPoint.y - (top + getBubble().mInfoWindowHeight + getBubble().mAnchorY - screenLocation.y) : originPoint.y;
            if (screenHeight - screenLocation.y < bottom) {
                mapNewCenterPointRight.y += (bottom - (screenHeight - screenLocation.y));
            }
            LogUtil.d(TAG, "info window view toScreenLocation newPoint x=" + mapNewCenterPointRight.x + " y=" + mapNewCenterPointRight.y);
            animateToCoordinate(baiduMap, baiduMap.getProjection().fromScreenLocation(mapNewCenterPointRight), 300);
        } else {
            // When the bubble fits horizontally, only the top overflow, or else the bottom margin,
            // is corrected, and the map does not move if neither applies.
            if (screenLocation.y < top + getBubble().mInfoWindowHeight + getBubble().mAnchorY) {
                Point mapNewCenterPointTop = new Point(originPoint.x, originPoint.y);
                mapNewCenterPointTop.y = originPoint.y - (top + getBubble().mInfoWindowHeight + getBubble().mAnchorY - screenLocation.y);
                LogUtil.d(TAG, "info window view toScreenLocation newPoint x=" + mapNewCenterPointTop.x + " y=" + mapNewCenterPointTop.y);
                animateToCoordinate(baiduMap, baiduMap.getProjection().fromScreenLocation(mapNewCenterPointTop), 300);
            } else if (screenHeight - screenLocation.y < bottom) {
                Point mapNewCenterPointBottom = new Point(originPoint.x, originPoint.y);
                mapNewCenterPointBottom.y += (bottom - (screenHeight - screenLocation.y));
                animateToCoordinate(baiduMap, baiduMap.getProjection().fromScreenLocation(mapNewCenterPointBottom), 300);
            }
        }
    }

    /**
     * 显示气泡
     *
     * @param baiduMap
     * @param bubbleBitmap 气泡图片
     * @return
     */
    public Marker showBubble(BaiduMap baiduMap, BitmapDescriptor bubbleBitmap) {
        // Adds the bubble through its own addToMap; because setBubble put it on the info-window
        // path, the returned marker is null in that case.
        if (getBubble() == null) {
            LogUtil.e(TAG, "the bubble marker is null,you need to setBubble first");
            return null;
        }
        Marker bubbleMarker = getBubble().addToMap(baiduMap, bubbleBitmap);
        // The pan is posted so that it runs after this call returns, using the window sizes and
        // mAnchorY that the bubble's addToMap and this marker's earlier add have just stored.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (baiduMap != null) {
                    moveMapIfNeed(baiduMap, mMapMarker, 0, 0);
                }
            }
        });
        return bubbleMarker;
    }
}
