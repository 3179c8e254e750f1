/*
 * Builds the content of map marker views by inflating a layout or adding a view into this
 * FrameLayout, then styling it from a CtripMapMarkerModel. Each builder reads titles, flags, color
 * type and icon type from the model and picks backgrounds, text colors, font sizes, margins and
 * icon images for the child views. Bitmaps named by the model are looked up in the shared
 * SimpleBitmapMemoryCacheUtil singleton first, loaded by file name on a miss, and put back into
 * the cache when found. Each builder first asks PatchProxy whether to skip its body and returns at
 * once when the result is supported.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.util.CTMarkerUtil;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class CtripMapCardMarkerView extends FrameLayout {
    /**
     * Passed to PatchProxy.proxy at the start of each builder, together with that method's own
     * number and argument types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fills this view with either a price card or a single icon, depending on the model's icon
     * name and selection state.
     */
    private void createTravelPriceSpotMarkerView(Context context, CtripMapMarkerModel markerModel) {
        // When PatchProxy reports the call as supported, nothing is inflated and the view stays as
        // it was.
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11104, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Passing this as root attaches the layout to this FrameLayout, so the findViewById calls
        // below search this whole view.
        View targetView = View.inflate(context, R.layout.cmap_travel_price_spot_card, this);
        if (targetView == null) {
            return;
        }
        CMapStrokeTextView iconIv = (CMapStrokeTextView) targetView.findViewById(R.id.icon_iv);
        LinearLayout priceContainer = (LinearLayout) targetView.findViewById(R.id.price_container);

        // The price card is shown when there is no icon name or the marker is selected; otherwise
        // only the icon is drawn, so selection always brings back the price.
        if (TextUtils.isEmpty(markerModel.mIconName) || markerModel.isSelected) {
            priceContainer.setVisibility(VISIBLE);
            iconIv.setVisibility(GONE);
            // Null subtitles become empty strings so the isEmpty checks below treat null and empty
            // alike.
            String strTitle1 = markerModel.mSubTitle == null ? "" : markerModel.mSubTitle;
            String strTitle2 = markerModel.mSubTitle2 == null ? "" : markerModel.mSubTitle2;
            boolean isHot = markerModel.isHot;
            boolean isSelect = markerModel.isSelected;
            boolean isBold = markerModel.isTitleBold;
            String tagName = markerModel.mTag;
            RelativeLayout travel_spot_card = targetView.findViewById(R.id.travel_spot_price_card);
            TextView travel_title_left = targetView.findViewById(R.id.travel_title_left);
            TextView travel_title_middle = targetView.findViewById(R.id.travel_title_middle);
            ImageView hotTagIcon = targetView.findViewById(R.id.iv_label_icon);
            ImageView moreIcon = targetView.findViewById(R.id.iv_label_tag_icon);

            // FILL_AND_STROKE with a stroke width of 1 thickens the glyph outlines, giving
            // bold-looking text without changing the typeface.
            if (isBold) {
                Paint FakePaint0 = travel_title_middle.getPaint();
                FakePaint0.setStrokeWidth(1);
                FakePaint0.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            if (isBold) {
                Paint FakePaint0 = travel_title_left.getPaint();
                FakePaint0.setStrokeWidth(1);
                FakePaint0.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            LinearLayout ll_horizontal_layout = targetView.findViewById(R.id.ll_horizontal_layout);

            // An empty title leaves whatever text the layout already holds instead of clearing it.
            if (!TextUtils.isEmpty(strTitle1)) {
                travel_title_left.setText(strTitle1);
            }
            if (!TextUtils.isEmpty(strTitle2)) {
                travel_title_middle.setText(strTitle2);
            }
            // The margins are only applied further down, after every branch has had a chance to
            // change left and right.
            LinearLayout.LayoutParams ll_layoutParams = (LinearLayout.LayoutParams) ll_horizontal_layout.getLayoutParams();
            //热门排行标签
            int left;
            int right;
            // The rank icon is larger when selected, 22 dip against 18 dip, and sits flush with
            // the card's left edge, so the left margin is 0.
            if (isHot) {
                hotTagIcon.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = hotTagIcon.getLayoutParams();
                if (isSelect) {
                    layoutParams.width = DeviceUtil.getPixelFromDip(22);
                    layoutParams.height = DeviceUtil.getPixelFromDip(22);
                } else {
                    layoutParams.width = DeviceUtil.getPixelFromDip(18);
                    layoutParams.height = DeviceUtil.getPixelFromDip(18);
                }
                // Without a stroke the icon gets 1 dip of padding on the top, left and bottom, but
                // none on the right.
                if (markerModel.disableStroke) {
                    hotTagIcon.setPadding(DeviceUtil.getPixelFromDip(1),DeviceUtil.getPixelFromDip(1),0,DeviceUtil.getPixelFromDip(1));
                }
                hotTagIcon.setLayoutParams(layoutParams);
                left = 0;
            } else {
                // With no rank icon the text needs its own inset: for example disableStroke true
                // gives a left margin of 6 dip, false gives 8 dip.
                left = markerModel.disableStroke ? 6 : 8;
                hotTagIcon.setVisibility(GONE);
            }

            // The tag icon mirrors the rank icon on the right side: 18 dip when selected, 15 dip
            // otherwise, and a right margin of 0 while it is shown.
            if (!TextUtils.isEmpty(tagName)) {
                moreIcon.setVisibility(VISIBLE);
                ViewGroup.LayoutParams moreIconLayoutParams = moreIcon.getLayoutParams();
                if (isSelect) {
                    moreIconLayoutParams.width = DeviceUtil.getPixelFromDip(18);
                    moreIconLayoutParams.height = DeviceUtil.getPixelFromDip(18);
                } else {
                    moreIconLayoutParams.width = DeviceUtil.getPixelFromDip(15);
                    moreIconLayoutParams.height = DeviceUtil.getPixelFromDip(15);
                }
                moreIcon.setLayoutParams(moreIconLayoutParams);
                right = 0;
            } else {
                right = markerModel.disableStroke ? 6 : 8;
                moreIcon.setVisibility(GONE);
            }
            //聚合气泡左右间距均为0DP
            if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_AGG_BG) {
                // Aggregate markers drop both margins here; the PRICE_SELECT branch below puts
                // them back for a selected aggregate marker.
                left = 0;
                right = 0;
            }

            int textColor;
            float fontSize;
            // The color type picks font size, text color, background and icon images; isLiked and
            // disableStroke then choose between variants of the same background.
            if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.PRICE_UNSELECT) {
                fontSize = 12f;
                textColor = Color.parseColor("#0066f6");
                // On the blue background the text turns white, replacing the blue text color set
                // just above.
                if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_BG) {
                    textColor = Color.WHITE;
                    if (markerModel.isLiked) {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_read_1));
                    } else {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue));
                    }
                } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_AGG_BG) {
                    textColor = Color.WHITE;
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_agg));
                } else {
                    if (markerModel.isLiked) {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_read));
                    } else {
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price));
                    }
                }
                // The rank image depends on disableStroke; the extra false argument is passed only
                // for the stroke-free image.
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank@3x.png");
                    }
                }
                // The tag image is loaded only in the two price branches; the full-room branches
                // leave the tag icon's image untouched.
                if (!TextUtils.isEmpty(tagName)) {
                    setImageTravelMap(moreIcon, markerModel.mTag);
                }
            } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.PRICE_SELECT) {
                // Selected prices start at 16 sp, but the plain background variant uses 15 and an
                // unselected aggregate marker falls back to 12.
                fontSize = 16f;
                if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_BG) {
                    textColor = Color.parseColor("#0066f6");
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_select));
                } else if (markerModel.mIconType == CtripMapMarkerModel.MarkerIconType.HOTEL_PRICE_BLUE_AGG_BG) {
                    // isSelected can be false here when the icon name is empty, so both aggregate
                    // looks are reachable from this branch.
                    if(markerModel.isSelected){
                        textColor = Color.parseColor("#0066f6");
                        // Restores the text insets cleared for aggregate markers above, since the
                        // selected aggregate marker uses the same framed background as other
                        // selected blue prices.
                        left = markerModel.disableStroke ? 6 : 8;
                        right = markerModel.disableStroke ? 6 : 8;
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_select));
                    }else{
                        textColor = Color.WHITE;
                        fontSize = 12f;
                        left = 0;
                        right = 0;
                        travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_price_blue_agg));
                    }
                } else {
                    textColor = Color.WHITE;
                    fontSize = 15f;
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_price_select);
                }
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1_Select@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank@3x.png");
                    }
                }
                if (!TextUtils.isEmpty(tagName)) {
                    setImageTravelMap(moreIcon, markerModel.mTag);
                }
            } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.FULL_ROOM_UNSELECT) {
                fontSize = 12f;
                textColor = Color.parseColor("#AAAAAA");
                // disableStroke wins over isLiked: a stroke-free full-room marker always gets
                // white text on its own background, whatever isLiked says.
                if (markerModel.disableStroke) {
                    textColor = Color.parseColor("#FFFFFF");
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_fullroom_1);
                } else if (markerModel.isLiked) {
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_full_read);
                } else {
                    travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_fullroom);
                }
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Fullroom_Rank@3x.png");
                    }
                }
            } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.FULL_ROOM_SELECT) {
                // Selected full-room markers use 14 sp white text; only the background and rank
                // image differ with disableStroke.
                fontSize = 14f;
                textColor = Color.WHITE;
                if (markerModel.disableStroke) {
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_fullroom_select_1));
                } else {
                    travel_spot_card.setBackground(FoundationContextHolder.getContext().getDrawable(R.drawable.cmap_travel_hot_spot_fullroom_select));
                }
                if (isHot) {
                    if (markerModel.disableStroke) {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Rank_1_Select@3x.png",false);
                    } else {
                        setImageTravelMap(hotTagIcon, "TravelMap_Hotel_Fullroom_Rank@3x.png");
                    }
                }
            } else {
                // Any other color type gets the plain card background with 12 sp text and no rank
                // or tag image set.
                fontSize = 12f;
                travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
                textColor = context.getResources().getColor(R.color.color_333333);
            }
            //给个默认间隔
            ll_layoutParams.setMargins(DeviceUtil.getPixelFromDip(left), 0, DeviceUtil.getPixelFromDip(right), 0);
            // Margins are converted from dip only here, so every branch above works in dip values
            // such as 0, 6 or 8.
            ll_horizontal_layout.setLayoutParams(ll_layoutParams);
            travel_title_left.setTextColor(textColor);
            travel_title_middle.setTextColor(textColor);
            // setTextSize without a unit takes scaled pixels, so these sizes follow the user's
            // font scale.
            travel_title_left.setTextSize(fontSize);
            travel_title_middle.setTextSize(fontSize);
        } else {
            // Icon mode hides the price card and draws the named bitmap as the background of the
            // stroke text view.
            priceContainer.setVisibility(GONE);
            CMapStrokeTextView tv_icon = iconIv;
            tv_icon.setVisibility(VISIBLE);
            SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            // The icon name is both the cache key and the file name used on a miss.
            Bitmap overlayBitmap = simpleBitmapMemoryCacheUtil.getBitmapFromCache(markerModel.mIconName);
            if (overlayBitmap == null) {
                overlayBitmap = loadOriginBitmapByFileName(markerModel.mIconName);
            }
            ViewGroup.LayoutParams layoutParams = iconIv.getLayoutParams();
            // A flag of -1 shrinks the icon to 1 dip square, making it practically invisible; any
            // other flag gives 29 dip.
            if (markerModel.flag == -1) {
                layoutParams.width = DeviceUtil.getPixelFromDip(1);
                layoutParams.height = DeviceUtil.getPixelFromDip(1);
            } else {
                layoutParams.width = DeviceUtil.getPixelFromDip(29);
                layoutParams.height = DeviceUtil.getPixelFromDip(29);
            }
            // Only a found bitmap is cached; when nothing loads, the bundled marker resource is
            // used instead and is not stored under the icon name.
            if (overlayBitmap != null) {
                simpleBitmapMemoryCacheUtil.addBitmapToCache(markerModel.mIconName, overlayBitmap);
            } else {
                overlayBitmap = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
            }
            iconIv.setLayoutParams(layoutParams);
            iconIv.setBackground(new BitmapDrawable(overlayBitmap));
            releaseBitmap(markerModel.mIconName, overlayBitmap);
        }
    }

    /**
     * Builds a spot card with a title, optional subtitles, an optional online label image, a zoom
     * button and up to two tag images.
     */
    private void createTravelSpotMarkerView(Context context, CtripMapMarkerModel markerModel) {
        // Returns early when PatchProxy reports the call as supported, leaving the view empty.
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11102, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View targetView = View.inflate(context, R.layout.cmap_travel_hot_spot_card, this);
        if (targetView == null) {
            return;
        }
        String strTitle1 = markerModel.mSubTitle == null ? "" : markerModel.mSubTitle;
        String strTitle2 = markerModel.mSubTitle2 == null ? "" : markerModel.mSubTitle2;
        String strTitle = markerModel.mTitle;
        String tag1 = markerModel.tag1;
        String tag2 = markerModel.tag2;
        String comments = markerModel.comments;
        boolean isActionButtomEnble = markerModel.isActionButtonClickable;
        // A titleFontSize of 0 means unset and becomes 13; the value is applied in dip further
        // down, not in sp.
        float fontSize = markerModel.titleFontSize == 0 ? 13f : markerModel.titleFontSize;
        String url = markerModel.imageUrl;
        View travel_spot_card = targetView.findViewById(R.id.travel_spot_card);
        TextView travel_spot_title = (TextView) targetView.findViewById(R.id.travel_spot_title);
        TextView travel_spot_subtitle = (TextView) targetView.findViewById(R.id.travel_spot_subtitle);
        TextView travel_title_left = (TextView) targetView.findViewById(R.id.travel_title_left);
        TextView travel_title_middle = (TextView) targetView.findViewById(R.id.travel_title_middle);
        TextView travel_title_right = (TextView) targetView.findViewById(R.id.travel_title_right);
        ImageView label_icon = (ImageView) targetView.findViewById(R.id.iv_label_icon);
        LinearLayout ll_vertical_layout = targetView.findViewById(R.id.ll_vertical_layout);
        LinearLayout ll_horizontal_layout = targetView.findViewById(R.id.ll_horizontal_layout);
        // A second subtitle switches to the one-row layout showing subtitle, title and second
        // subtitle side by side; otherwise the stacked layout is used.
        if (!TextUtils.isEmpty(strTitle2)) {
            ll_vertical_layout.setVisibility(GONE);
            ll_horizontal_layout.setVisibility(VISIBLE);
            travel_title_left.setText(strTitle1);
            travel_title_middle.setText(strTitle);
            travel_title_right.setText(strTitle2);
        } else {
            ll_vertical_layout.setVisibility(VISIBLE);
            ll_horizontal_layout.setVisibility(GONE);
        }
        // The label image is fetched from the model's URL only when one is given.
        if (!StringUtil.emptyOrNull(url)) {
            label_icon.setVisibility(VISIBLE);
            bindOnlineImageView(label_icon, url);
        } else {
            label_icon.setVisibility(GONE);
        }
        // The title is always set on the stacked title view, even when the one-row layout is the
        // one visible.
        SpannableString span = new SpannableString(strTitle);
        travel_spot_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        travel_spot_title.setText(span);
        if (!StringUtil.emptyOrNull(strTitle1)) {
            travel_spot_subtitle.setVisibility(View.VISIBLE);
            travel_spot_subtitle.setText(strTitle1);
        } else {
            travel_spot_subtitle.setVisibility(View.GONE);
        }
        int fontColor;
        // HIGHLIGHT and GREY use white text on their own backgrounds; GREYTEXT, WHITE and unknown
        // types share the default card background and differ only in text color.
        if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
            fontColor = Color.WHITE;
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_selected_bg);
        } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.GREYTEXT) {
            fontColor = context.getResources().getColor(R.color.color_999999);
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
        } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.WHITE) {
            fontColor = context.getResources().getColor(R.color.color_ff7700);
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
        } else if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.GREY) {
            fontColor = Color.WHITE;
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_grey_bg);
        } else {
            fontColor = context.getResources().getColor(R.color.color_333333);
            travel_spot_card.setBackgroundResource(R.drawable.cmap_travel_hot_spot_card_bg);
        }
        // The same color goes to all four title views so switching layouts keeps the look
        // consistent.
        travel_spot_title.setTextColor(fontColor);
        travel_title_left.setTextColor(fontColor);
        travel_title_middle.setTextColor(fontColor);
        travel_title_right.setTextColor(fontColor);
        int zoomBtnVisibility = isActionButtomEnble ? VISIBLE : GONE;
        targetView.findViewById(R.id.travel_spot_zoom).setVisibility(zoomBtnVisibility);
        // The divider shows only when the zoom button is enabled and there is no label image URL.
        targetView.findViewById(R.id.travel_spot_divider).setVisibility(isActionButtomEnble && TextUtils.isEmpty(url) ? VISIBLE : GONE);
        // tag1 names a bitmap file, not text; the tag's text comes from the model's comments
        // field.
        if (TextUtils.isEmpty(tag1)) {
            targetView.findViewById(R.id.travel_spot_tag).setVisibility(GONE);
        } else {
            Bitmap tagBg;
            SimpleBitmapMemoryCacheUtil simpleBitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
            // Same cache-then-load lookup as the icon path, keyed by the tag name.
            tagBg = simpleBitmapMemoryCacheUtil.getBitmapFromCache(tag1);
            if (tagBg == null) {
                tagBg = loadOriginBitmapByFileName(tag1);
            }
            if (tagBg != null) {
                int height = tagBg.getHeight();
                int width = tagBg.getWidth();
                View travel_spot_tag = targetView.findViewById(R.id.travel_spot_tag);
                travel_spot_tag.setVisibility(VISIBLE);
                travel_spot_tag.setBackground(new BitmapDrawable(tagBg));
                // The tag is scaled to 15 dip height keeping its aspect ratio, but never narrower
                // than its height: if h is 45 px, a 90 by 30 bitmap gives 135, while a 20 by 40
                // bitmap gives 22, raised to 45.
                int h = DeviceUtil.getPixelFromDip((float) 15);
                travel_spot_tag.getLayoutParams().width = Math.max(width * h / height, h);
                simpleBitmapMemoryCacheUtil.addBitmapToCache(tag1, tagBg);
                TextView travel_spot_tag_text = (TextView) targetView.findViewById(R.id.travel_spot_tag_text);
                // The comments text is drawn with fake bold on top of the tag background.
                CTMarkerUtil.setText(travel_spot_tag_text, comments, false);
                travel_spot_tag_text.getPaint().setFakeBoldText(true);
                // The second tag image is only considered when the first tag loaded; a missing
                // tag1 hides the whole tag group including tag2.
                if (TextUtils.isEmpty(tag2)) {
                    targetView.findViewById(R.id.travel_spot_tag_img).setVisibility(GONE);
                } else {
                    tagBg = simpleBitmapMemoryCacheUtil.getBitmapFromCache(tag2);
                    if (tagBg == null) {
                        tagBg = loadOriginBitmapByFileName(tag2);
                    }
                    if (tagBg != null) {
                        height = tagBg.getHeight();
                        width = tagBg.getWidth();
                        View travel_spot_tag_img = targetView.findViewById(R.id.travel_spot_tag_img);
                        travel_spot_tag_img.setVisibility(VISIBLE);
                        travel_spot_tag_img.setBackground(new BitmapDrawable(tagBg));
                        // The second image is scaled to 8 dip height with no minimum width, using
                        // integer division: with h at 24 px, a 30 by 20 bitmap gives 36.
                        h = DeviceUtil.getPixelFromDip((float) 8);
                        travel_spot_tag_img.getLayoutParams().width = width * h / height;
                        simpleBitmapMemoryCacheUtil.addBitmapToCache(tag2, tagBg);
                    } else {
                        targetView.findViewById(R.id.travel_spot_tag_img).setVisibility(GONE);
                    }
                }
            } else {
                // A tag name whose bitmap cannot be found or loaded hides the tag instead of
                // showing an empty frame.
                targetView.findViewById(R.id.travel_spot_tag).setVisibility(GONE);
            }
        }
    }

    /**
     * 白底气泡Marker加载
     */
    private void createWhiteCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel, View customView) {
        // Returns early when PatchProxy reports the call as supported, so no child is added.
        if (PatchProxy.proxy(new Object[]{context, markerModel, customView}, this, changeQuickRedirect, false, 11122, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // A caller-supplied view is added as-is and none of the default styling below is applied
        // to it.
        if (customView != null) {
            addView(customView);
        } else {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Long titles wrap to at most two lines of up to 172 dip, and anything beyond is cut
            // with an ellipsis at the end.
            tv.setMaxWidth(DeviceUtil.getPixelFromDip(172));
            tv.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextColor(context.getResources().getColor(R.color.color_333333));
            // getDimensionPixelSize already returns pixels, so the unit is set to PX to avoid
            // scaling the size a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_marker_oneline_text));
            tv.setText(markerModel.mTitle);
            // The padding is uneven, 8 dip above the text and 18 dip below it, with 16 dip on each
            // side.
            tv.setPadding(ResoucesUtils.getPixelFromDip(16), ResoucesUtils.getPixelFromDip(8), ResoucesUtils.getPixelFromDip(16), ResoucesUtils.getPixelFromDip(18));
            addView(tv);
        }
    }
}
