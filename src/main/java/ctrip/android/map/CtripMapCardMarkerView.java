package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseImageLoaderProxy;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.markers.CtripMapCardPopImageViewAdapter;
import ctrip.android.map.util.CTMarkerUtil;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.util.DeviceUtil;

public class CtripMapCardMarkerView extends FrameLayout {

    private static final String CUSTOM_ICON_ROOT_ASSETS = "customIcons";
    private static final String CUSTOM_ROOT_LOCAL = "customIcons";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is converted to pixels once, when the class is initialized.
     */
    private static final int MAX_WIDTH = ResoucesUtils.getPixelFromDip(144);
    private int mHighLightColor;
    private String mProductName;

    public CtripMapCardMarkerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CtripMapCardMarkerView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void bindOnlineImageView(ImageView imageView, String url) {
        // When a Robust patch handles this method, its result replaces the body. The same guard
        // opens every method below.
        if (PatchProxy.proxy(new Object[]{imageView, url}, this, changeQuickRedirect, false, 11118, new Class[]{ImageView.class, String.class}).isSupported) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // Only "http", "file" and "drawable" prefixes are treated as locations. Anything else,
        // including null or empty, is looked up as a drawable resource name.
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http") || url.startsWith("file") || url.startsWith("drawable"))) {
            if (url.startsWith("drawable")) {
                imageView.setImageResource(Integer.parseInt(url.replace("drawable://", "").trim()));
            } else {
                Bitmap bitmap = BaseImageLoaderProxy.getInstance().loadBitmapSync(url);
                // If the load returns null, the view keeps whatever image it already had.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        } else {
            try {

                imageView.setImageResource(getDrawableResourceByName(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Drawable changeDrawableColor(Drawable drawable, String colorStr, boolean isHighLight) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable, colorStr, new Byte(isHighLight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11128, new Class[]{Drawable.class, String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        if (drawable == null) return null;
        // The drawable must be a GradientDrawable. Any other type makes this cast throw
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        // Passing the same color twice gives a solid fill through the gradient API.
        gradientDrawable.setColors(new int[]{Color.parseColor(colorStr), Color.parseColor(colorStr)});
        if (isHighLight) {
            String strokeColorStr = "";
            // colorStr must start with '#'. For a stroke, the color is rebuilt with alpha 0x1A
            // (26/255, about 10%). For example, "#FF8800" becomes "#1AFF8800", and "#CCFF8800"
            // drops its "CC" and also becomes "#1AFF8800". Any other length leaves strokeColorStr
            // empty, so no stroke is drawn.
            if (colorStr.substring(1).toCharArray().length == 6) {
                strokeColorStr = "#1A" + colorStr.substring(1);
            } else if (colorStr.substring(1).toCharArray().length == 8) {
                // replace only the leading alpha pair
                strokeColorStr = "#1A" + colorStr.substring(3);
            }
            if (!TextUtils.isEmpty(strokeColorStr)) {
                gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(8), Color.parseColor(strokeColorStr));
            }
        }
        return drawable;
    }

    private void createDefaultMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model, View oldView) {
        if (PatchProxy.proxy(new Object[]{context, model, oldView}, this, changeQuickRedirect, false, 11113, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        View view = null;
        int cardId = -1;
        // The order of these checks matters. WHITE and GREY take precedence over isHighlight, so
        // isHighlight is only consulted for the other color types. A model with isHighlight set
        // takes the blue or yellow layout even if its type is CLICKED.
        if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.WHITE) {
            cardId = R.layout.cmap_marker_white_info_view;
        } else if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.GREY) {
            cardId = R.layout.cmap_marker_grey_info_view;
        } else if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT || model.isHighlight) {
            if (model.isHighlightBlue) {
                cardId = R.layout.cmap_marker_blue_info_view;
            } else {
                cardId = R.layout.cmap_marker_yellow_info_view;
            }
        } else if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.CLICKED) {
            cardId = R.layout.cmap_marker_clicked_info_view;
        } else {
            cardId = R.layout.cmap_marker_action_info_view;
        }
        if (cardId != -1) {
            try {
                // Inflating with this as the root attaches the layout to this view and returns
                // this view. The lookups below therefore search this view's whole subtree.
                view = View.inflate(context, cardId, this);
                createDefaultMarkerView(view, model, oldView);
                if (view != null) {
                    View margingapLine = view.findViewById(R.id.marginGapLine);
                    View lineLess = view.findViewById(R.id.lineLess);
                    View lineMore = view.findViewById(R.id.lineMore);
                    // A gap of 0 shows the gap line with the short line, and a positive gap shows
                    // it with the long line. A negative gap hides the whole gap line and leaves
                    // lineLess and lineMore as the layout set them.
                    if (model.markerMarginGap == 0) {
                        margingapLine.setVisibility(VISIBLE);
                        lineLess.setVisibility(VISIBLE);
                        lineMore.setVisibility(GONE);
                    } else if (model.markerMarginGap > 0) {
                        margingapLine.setVisibility(VISIBLE);
                        lineLess.setVisibility(GONE);
                        lineMore.setVisibility(VISIBLE);
                    } else {
                        margingapLine.setVisibility(GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void createOrUpdateMarker(CtripMapMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11081, new Class[]{CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Only this overload catches OutOfMemoryError. Callers of the two-argument form get it
        // thrown.
        try {
            createOrUpdateMarker(model, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void createOrUpdateMarker(CtripMapMarkerModel model, View oldView) {
        if (PatchProxy.proxy(new Object[]{model, oldView}, this, changeQuickRedirect, false, 11082, new Class[]{CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // A null model leaves the current children in place.
        if (model == null) return;
        mProductName = model.productName;

        // Children are cleared before building, so each call replaces the previous marker. A card
        // type that matches no branch leaves this view empty.
        removeAllViews();
        if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DEFAULT) {
            createDefaultMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DESTINATION) {
            createDestMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.GATHERING) {
            createGatherMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.GATHERING_BLUE) {
            createGatherBlueMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.BLUE_ONE_LINE
                || model.mCardType == CtripMapMarkerModel.MarkerCardType.GRAY_ONE_LINE
                || model.mCardType == CtripMapMarkerModel.MarkerCardType.NORMAL_ONE_LINE) {
            createOneLineMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE) {
            createWhiteCardMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE_WITH_BUTTON
                || model.mCardType == CtripMapMarkerModel.MarkerCardType.WHITE_WITH_ORANGE_BUTTON) {
            createWhiteWithButtonCardMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TITLE_WITH_BLUE_BUTTON) {
            createTitleWithBlueButtonCardMarkerView(getContext(), model, oldView);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.COMPACTONELINE) {
            createCompactOneLineMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.WORDS) {
            createWordsCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_WORDS_MULTILINE) {
            createWordsMultilineCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DETAIL_IMAGE) {
            createDetailImageCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.BLACKANDBLUE) {
            createBlackAndBlueMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.SPLIT) {
            createSplitMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.SPLITV2) {
            createSplitMarkerViewV2(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.SPLIT_ONE_LINE) {
            createSplitOneLineMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.POI_HEAT) {
            createPoiHeatCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.MULTI_POI_HEAT) {
            createMultiPoiHeatCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.CITY_HEAT) {
            createCityHeatCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.DEFAULT_LITE) {
            createTagCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.PHOTO) {
            createPhotoCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.LOADING) {
            createLoadingCardMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.FLIGHT_PRICE) {
            createFlightPriceMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.FLIGHT_IMAGE_PRICE) {
            createFlightImagePriceMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.FLIGHT_LABEL_PRICE) {
            createFlightLabelMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.COMPOUND) {
            createCompoundMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_SPOT_DETAIL) {
            createTravelMapMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_HOT_SPOT) {
            createTravelSpotMarkerView(getContext(), model);
        } else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_AGG_SPOT || model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
            createAggSpotMarkerView(getContext(), model);
        }  else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_PRICE_SPOT) {
            createTravelPriceSpotMarkerView(getContext(), model);
        }  else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_DEST_REC) {
            createTravelDestRecMarkerView(getContext(), model);
        }else if (model.mCardType == CtripMapMarkerModel.MarkerCardType.POP_IMAGE) {
            CtripMapCardPopImageViewAdapter.create(model, this);
        }
    }

    /**
     * colorRes is passed straight to setColors as an ARGB value. Callers must pass a resolved
     * color, not a resource id. Drawables that are not GradientDrawable come back unchanged.
     */
    private Drawable changeDrawableColor(Drawable drawable, int colorRes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable, new Integer(colorRes)}, this, changeQuickRedirect, false, 11129, new Class[]{Drawable.class, Integer.TYPE});
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        if (drawable == null) return null;
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColors(new int[]{colorRes, colorRes});
        }
        return drawable;
    }

    private void bindOnlineImageView(ImageView imageView, String url, Bitmap cacheBitmap) {
        if (PatchProxy.proxy(new Object[]{imageView, url, cacheBitmap}, this, changeQuickRedirect, false, 11120, new Class[]{ImageView.class, String.class, Bitmap.class}).isSupported) {
            return;
        }
        // Without a cached bitmap, the call falls back to loading by url.
        if (cacheBitmap == null) {
            bindOnlineImageView(imageView, url);
        } else {
            if (imageView == null) {
                return;
            }
            try {
                imageView.setImageBitmap(cacheBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setImageTravelMap(ImageView imageView, String fileName){
        if(PatchProxy.proxy(new Object[]{imageView, fileName}, this, changeQuickRedirect, false, 11136, new Class[]{ImageView.class, String.class}).isSupported){
            return;
        }

        // The two-argument form always rounds the corners.
        setImageTravelMap(imageView, fileName, true);
    }

    /**
     * imageView must be non-null. It is dereferenced unconditionally at the end.
     */
    public void setImageTravelMap(ImageView imageView, String fileName, boolean isRound){
        if(PatchProxy.proxy(new Object[]{imageView, fileName, new Byte(isRound ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11137, new Class[]{ImageView.class, String.class, Boolean.TYPE}).isSupported){
            return;
        }

        // The cache is keyed by fileName alone. On a hit, the bitmap is put back under the same
        // key.
        Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(fileName);
        if(bitmap == null){
            bitmap = loadOriginBitmapByFileName(fileName);
        }
        if(bitmap != null) {
            SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(fileName, bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cmap_marker_poi);
        }
        // Rounding happens after caching. The cache keeps the unrounded bitmap, so rounded and
        // square requests share one entry, and the corners are rounded again on every call.
        if(isRound){
            bitmap = CTMarkerUtil.makeRoundCorner(bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }
}
