package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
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
import ctrip.android.map.CtripMapMarkerModel.CustomNumberColor;
import ctrip.android.map.CtripMapMarkerModel.MarkerColorType;
import ctrip.android.map.CtripMapMarkerModel.TitleAlignDirection;
import ctrip.android.map.util.CTMarkerUtil;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class CtripMapCardMarkerView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private void createBlackAndBlueMarkerView(Context context, CtripMapMarkerModel markerModel) {
        // When a hot patch takes over this method, the proxy reports it as supported and the body
        // below is skipped.
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11105, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // 4dp on every side between the card background and the two text lines.
        int paddingPx = DeviceUtil.getPixelFromDip(4f);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        container.setBackgroundResource(R.drawable.marker_black_and_blue_card_bg);

        // 标题（黑色，至多两行，超长省略）
        TextView titleTv = new TextView(context);
        titleTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleTv.setGravity(Gravity.CENTER);
        // Title and subtitle share the 102dp cap, so the card never grows wider than that plus
        // padding.
        titleTv.setMaxWidth(DeviceUtil.getPixelFromDip(102f));
        titleTv.setMaxLines(2);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        titleTv.setTextColor(context.getResources().getColor(R.color.black2));
        handleBoldText(titleTv, markerModel.mTitle);
        container.addView(titleTv);

        // 副标题（蓝色，单行省略）
        TextView subTv = new TextView(context);
        subTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (subTv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) subTv.getLayoutParams()).setMargins(0, DeviceUtil.getPixelFromDip(3f), 0, 0);
            subTv.requestLayout();
        }
        subTv.setGravity(Gravity.CENTER);
        subTv.setMaxWidth(DeviceUtil.getPixelFromDip(102f));
        subTv.setMaxLines(1);
        subTv.setEllipsize(TextUtils.TruncateAt.END);
        subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        subTv.setTextColor(context.getResources().getColor(R.color.card_blue));
        handleBoldText(subTv, markerModel.mSubTitle);
        container.addView(subTv);

        addView(container);
    }

    private void createCityHeatCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11095, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // With this view passed as root, the layout is attached here and the returned view is this
        // frame, so the lookups below search the inflated children.
        View rootView = View.inflate(context, R.layout.cmap_marker_card_city_heat_view, this);
        if (rootView != null) {
            ((TextView) rootView.findViewById(R.id.score_tv)).setText(markerModel.heatGrade);
            if (!StringUtil.emptyOrNull(markerModel.imageUrl)) {
                setLayoutBackgroundWithUrl((RelativeLayout) rootView.findViewById(R.id.score_container), markerModel.imageUrl);
            }
            if (!StringUtil.emptyOrNull(markerModel.mTitle)) {
                ((TextView) rootView.findViewById(R.id.city_heat_title_tv)).setText(markerModel.mTitle);
            }
            if (!StringUtil.emptyOrNull(markerModel.mSubTitle)) {
                parseHighlightText((TextView) rootView.findViewById(R.id.city_heat_subtitle_tv), markerModel.mSubTitle, true);
            }
            // The arrow is only ever shown here; when the action is not clickable, it keeps
            // whatever visibility the layout gives it.
            if (markerModel.isActionButtonClickable) {
                ((ImageView) rootView.findViewById(R.id.jump_arrow_iv)).setVisibility(View.VISIBLE);
            }
        }
    }

    private void createCompactOneLineMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11112, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View rootView = View.inflate(context, R.layout.compact_price_view, this);
        if (rootView == null) {
            return;
        }
        TextView txtPrice = (TextView) rootView.findViewById(R.id.compact_price_tv);
        String priceText = markerModel.mTitle;
        // An empty title leaves the layout's own text and skips the spans.
        if (!TextUtils.isEmpty(priceText)) {
            SpannableString spannable = new SpannableString(priceText);
            char[] chars = priceText.toCharArray();
            int digitStart = -1;
            int digitEnd = 0;
            for (int i = 0; i < chars.length; i++) {
                char letter = chars[i];
                if (Character.isDigit(letter)) {
                    if (digitStart == -1) {
                        digitStart = i;
                    }
                    digitEnd++;
                }
            }
            // With no digit in the title, the text is only bolded and never enlarged.
            if (digitStart != -1) {
                spannable.setSpan(new RelativeSizeSpan(1.4f), digitStart, digitEnd + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Bold covers the whole title, including the enlarged digits.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            txtPrice.setText(spannable);
        }
        CtripMapMarkerModel.MarkerColorType colorType = markerModel.mMakerColorType;
        if (colorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_orange_bg);
            txtPrice.setTextColor(Color.WHITE);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.GREY) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_grey);
            txtPrice.setTextColor(Color.WHITE);
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.WHITE) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_white_bg);
            txtPrice.setTextColor(context.getResources().getColor(R.color.marker_action_grey_text));
        } else if (colorType == CtripMapMarkerModel.MarkerColorType.CLICKED) {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_clicked_bg_v4);
            txtPrice.setTextColor(context.getResources().getColor(R.color.marker_action_highlight_text));
        } else {
            txtPrice.setBackgroundResource(R.drawable.cmap_marker_card_white_bg);
            txtPrice.setTextColor(context.getResources().getColor(R.color.marker_action_highlight_text));
        }
        ImageView ivLikeTag = (ImageView) rootView.findViewById(R.id.like_tag_iv);
        // The tag is only ever made visible here; an unliked marker keeps the layout's default
        // visibility.
        if (markerModel.isLiked && ivLikeTag != null) {
            ivLikeTag.setVisibility(View.VISIBLE);
        }
    }

    private void createCompoundMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11108, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View rootView = View.inflate(context, R.layout.cmap_marker_compound_card_view, this);
        if (rootView != null) {
            CMapStrokeTextView ivIcon = (CMapStrokeTextView) rootView.findViewById(R.id.icon_iv);
            ImageView ivLikeIcon = (ImageView) rootView.findViewById(R.id.favor_icon);
            TextView mainInfoTxt = (TextView) rootView.findViewById(R.id.main_info_tv);
            TextView subInfoTxt = (TextView) rootView.findViewById(R.id.sub_info_tv);
            RelativeLayout textVessel = (RelativeLayout) rootView.findViewById(R.id.text_container);
            RelativeLayout subVessel = (RelativeLayout) rootView.findViewById(R.id.main_info_container);
            // Without a compound type, the inflated layout stays unfilled and no anchor is written
            // to the model.
            if (markerModel.compoundType == null) {
                return;
            }
            // Color.parseColor throws IllegalArgumentException on an unrecognised string; it is
            // caught so a bad colour only drops the shadow.
            if (!TextUtils.isEmpty(markerModel.mGatherStyleColor)) {
                try {
                    ivIcon.setShadowLayer(5, 2, 2, Color.parseColor(markerModel.mGatherStyleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (markerModel.compoundType == CtripMapMarkerModel.CompoundType.ICON) {
                int[] icons = CtripMapIconMarkerView.getDrawableFromType(markerModel);
                if (icons != null) {
                    // Index 0 holds the selected resource and index 1 the normal one.
                    int resourceId = markerModel.isSelected ? icons[0] : icons[1];
                    ivIcon.setBackgroundResource(resourceId);
                }
            } else if (markerModel.compoundType == CtripMapMarkerModel.CompoundType.CUSTOM_ICON) {
                // A custom icon needs the name for its current state; if that name is missing, the
                // method returns before the texts and anchor are set.
                if (markerModel.isSelected) {
                    if (TextUtils.isEmpty(markerModel.mIconSelectedName)) {
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(markerModel.mIconName)) {
                        return;
                    }
                }

                if (TextUtils.isEmpty(markerModel.mCustomIconTitle)) {
                    ivIcon.setText("");
                } else {
                    if (!TextUtils.isEmpty(markerModel.mGatherStyleColor)) {
                        try {
                            ivIcon.setShadowLayer(5, 2, 2, Color.parseColor(markerModel.mGatherStyleColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ivIcon.setText(markerModel.mCustomIconTitle);
                    ivIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            markerModel.isSelected ? markerModel.customIconTitleFontSizeSelected : markerModel.customIconTitleFontSize);
                    ivIcon.setPadding(0, 0, 0, markerModel.isSelected ? DeviceUtil.getPixelFromDip(markerModel.customIconSpacingOfIconAndWordsSelected)
                            : DeviceUtil.getPixelFromDip(markerModel.customIconSpacingOfIconAndWords));
                }

                ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
                // Default icon is a 50dp square. It is replaced only when both custom dimensions
                // for the current state differ from -1.
                float defaultIconWidth = 50;
                lp.width = DeviceUtil.getPixelFromDip(defaultIconWidth);
                lp.height = DeviceUtil.getPixelFromDip(defaultIconWidth);
                Bitmap tempBitmap = null;
                Bitmap tempBitmapSelected = null;
                if (!markerModel.isSelected) {
                    boolean isSizeChanged = !(markerModel.customMarkerWidth == -1 || markerModel.customMarkerHeight == -1);
                    tempBitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(markerModel.mIconName);
                    if (tempBitmap == null) {
                        tempBitmap = loadOriginBitmapByFileName(markerModel.mIconName);
                    }
                    if (isSizeChanged) {
                        lp.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidth);
                        lp.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeight);
                    }
                    // Only bitmaps that loaded are cached. The fallback POI bitmap is used for
                    // this view alone and never stored under the icon name.
                    if (tempBitmap != null) {
                        SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(markerModel.mIconName, tempBitmap);
                    } else {
                        tempBitmap = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
                    }
                } else {
                    boolean isSizeChanged = !(markerModel.customMarkerWidthSelected == -1 || markerModel.customMarkerHeightSelected == -1);
                    tempBitmapSelected = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(markerModel.mIconSelectedName);
                    if (tempBitmapSelected == null) {
                        tempBitmapSelected = loadOriginBitmapByFileName(markerModel.mIconSelectedName);
                    }
                    if (isSizeChanged) {
                        lp.width = DeviceUtil.getPixelFromDip(markerModel.customMarkerWidthSelected);
                        lp.height = DeviceUtil.getPixelFromDip(markerModel.customMarkerHeightSelected);
                    }
                    if (tempBitmapSelected != null) {
                        SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(markerModel.mIconSelectedName, tempBitmapSelected);
                    } else {
                        tempBitmapSelected = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
                    }
                }
                ivIcon.setLayoutParams(lp);
                // Only the bitmap for the current selection state is shown; the other one stays
                // null.
                ivIcon.setBackground(new BitmapDrawable(markerModel.isSelected ? tempBitmapSelected : tempBitmap));
                releaseBitmap(markerModel.mIconName, tempBitmap);
                releaseBitmap(markerModel.mIconSelectedName, tempBitmapSelected);
            }

            if (!StringUtil.isEmpty(markerModel.mTitle)) {
                mainInfoTxt.setText(markerModel.mTitle);
                setIconFontFamily(mainInfoTxt, markerModel.iconFontFamilyName);
            }
            // The compound number is drawn on the icon only when no custom icon title already
            // occupies it, and only for the listed colour styles.
            if (TextUtils.isEmpty(markerModel.mCustomIconTitle) && !StringUtil.isEmpty(markerModel.mIconTitleOfCompound)) {
                if (markerModel.customNumberColor == CustomNumberColor.BIGGER_GREEN || markerModel.customNumberColor == CustomNumberColor.BIG_GREEN || markerModel.customNumberColor == CustomNumberColor.SMALL_GREEN || markerModel.customNumberColor == CustomNumberColor.MIDDLE_GREEN
                        || markerModel.customNumberColor == CustomNumberColor.INSPIRE || markerModel.customNumberColor == CustomNumberColor.DEFAULT) {
                    // Selected markers other than DEFAULT get 22 raw pixels of bottom padding,
                    // which lifts the number inside the icon.
                    if (markerModel.isSelected && markerModel.customNumberColor != CustomNumberColor.DEFAULT) {
                        ivIcon.setPadding(0, 0, 0, 22);
                    }
                    ivIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CTMarkerUtil.getTravelMapIconTextSize(markerModel));
                    ivIcon.setText(markerModel.mIconTitleOfCompound);
                    ivIcon.setBold(true);
                }
            }

            if (!StringUtil.isEmpty(markerModel.mSubTitle)) {
                subInfoTxt.setText(markerModel.mSubTitle);
                setIconFontFamily(subInfoTxt, markerModel.iconFontFamilyName);
            }
            // -1 means keep the layout colour. As a colour int, -1 is opaque white, so white
            // cannot be chosen through these fields.
            if (markerModel.wordsColor != -1) {
                mainInfoTxt.setTextColor(markerModel.wordsColor);
            }
            if (markerModel.subWordsColor != -1) {
                subInfoTxt.setTextColor(markerModel.subWordsColor);
            }
            // A size of 0 keeps the text size from the layout.
            if (markerModel.titleFontSize != 0) {
                mainInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerModel.titleFontSize);
            }
            if (markerModel.subTitleFontSize != 0) {
                subInfoTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerModel.subTitleFontSize);
            }

            if (markerModel.wordsMultiline) {
                // A count of 0 falls back to 7 ems per line for each text.
                if (markerModel.maxStringCountInLine != 0) {
                    mainInfoTxt.setMaxEms(markerModel.maxStringCountInLine);
                } else {
                    mainInfoTxt.setMaxEms(7);
                }
                if (markerModel.maxStringCountInSubLine != 0) {
                    subInfoTxt.setMaxEms(markerModel.maxStringCountInSubLine);
                } else {
                    subInfoTxt.setMaxEms(7);
                }
                mainInfoTxt.setSingleLine(false);
                subInfoTxt.setSingleLine(false);
                // LEFT, and any value other than CENTER or RIGHT, keep the gravity from the
                // layout.
                if (markerModel.titleAlign != TitleAlignDirection.LEFT) {
                    if (markerModel.titleAlign == TitleAlignDirection.CENTER) {
                        mainInfoTxt.setGravity(Gravity.CENTER);
                        subInfoTxt.setGravity(Gravity.CENTER);
                    } else if (markerModel.titleAlign == TitleAlignDirection.RIGHT) {
                        mainInfoTxt.setGravity(Gravity.END);
                        subInfoTxt.setGravity(Gravity.END);
                    }
                }
            }

            if (markerModel.isLiked) {
                ivLikeIcon.setVisibility(VISIBLE);
                // The favourite icon scales with the title size. For example, a title size of 10
                // gives a ratio of 2, a 32dp square icon and a 4dp top margin.
                if (markerModel.titleFontSize != 0) {
                    float scaleRatio = markerModel.titleFontSize / 5;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivLikeIcon.getLayoutParams();
                    lp.width = ResoucesUtils.getPixelFromDip( scaleRatio * 16);
                    lp.height = ResoucesUtils.getPixelFromDip(scaleRatio * 16);
                    lp.topMargin = ResoucesUtils.getPixelFromDip(scaleRatio * 2);
                    ivLikeIcon.setLayoutParams(lp);
                }
            }

            // -1 keeps the layout's margins. Otherwise, setMargins replaces all four, zeroing
            // left, top and right.
            if (markerModel.spacingOfIconAndWords != -1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams();
                lp.setMargins(0, 0, 0, ResoucesUtils.getPixelFromDip(markerModel.spacingOfIconAndWords));
                ivIcon.setLayoutParams(lp);
            }
            if (markerModel.spacingBetweenWords != -1) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subVessel.getLayoutParams();
                lp.setMargins(0, 0, 0, ResoucesUtils.getPixelFromDip(markerModel.spacingBetweenWords));
                subVessel.setLayoutParams(lp);
            }

            // The anchor is centred horizontally. Its vertical value is derived below from the
            // measured heights.
            markerModel.anchor = new float[2];
            markerModel.anchor[0] = 0.5f;

            int[] heightTextVessel = obtainLayoutWidthAndHeight(textVessel);
            int[] heightRoot = obtainLayoutWidthAndHeight(rootView);
            // The anchor sits where the text block begins, measured from the top. For example, a
            // 40px text block in a 100px root gives 1 - 40/100 = 0.6. A zero root height would
            // divide by zero, so the anchor falls back to the middle.
            if (heightRoot[1] != 0) {
                markerModel.anchor[1] = 1 - (heightTextVessel[1]) / (float) heightRoot[1];
            } else {
                markerModel.anchor[1] = 0.5f;
            }
        }
    }

    private void createDefaultCardMarkerViewOneLine(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel){
    }

    private void createDestMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel destMarkerModel, View customView) {
        if (PatchProxy.proxy(new Object[]{context, destMarkerModel, customView}, this, changeQuickRedirect, false, 11125, new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // Either the explicit flag or the HIGHLIGHT colour type selects the highlighted layout.
        boolean isHighlight = destMarkerModel.isHighlight || destMarkerModel.mMakerColorType == MarkerColorType.HIGHLIGHT;
        View rootView = View.inflate(context, isHighlight ? R.layout.cmap_marker_center_y_info_view : R.layout.cmap_marker_center_w_info_view, this);
        if (rootView != null) {
            if (isHighlight) {
                FrameLayout contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);
                // Recolouring works only when the container background is a GradientDrawable; any
                // other background is left as it is.
                if (destMarkerModel.markerBgColor != null) {
                    Drawable contentContainerBgDrawable = contentContainer.getBackground();
                    if (contentContainerBgDrawable instanceof GradientDrawable) {
                        contentContainerBgDrawable = changeDrawableColor(contentContainerBgDrawable, destMarkerModel.markerBgColor, false);
                        contentContainer.setBackground(contentContainerBgDrawable);
                    }
                }
            }
            TextView txtTitle = (TextView) rootView.findViewById(R.id.markerTitleTxt);
            View gapLine1 = (View) rootView.findViewById(R.id.markerGapLine1);
            ImageView ivTag = (ImageView) rootView.findViewById(R.id.markerTagImg);
            View gapLine3 = (View) rootView.findViewById(R.id.markerGapLine3);
            TextView txtPrice = (TextView) rootView.findViewById(R.id.markerPriceTxt);
            FrameLayout customStyleView = (FrameLayout) rootView.findViewById(R.id.customStyleView);
            // The custom view fills the container. It must not already have a parent, or addView
            // throws IllegalStateException. With no custom view, the container is removed from
            // layout.
            if (customStyleView != null) {
                if (customView != null) {
                    customStyleView.setVisibility(VISIBLE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    customStyleView.addView(customView, lp);
                } else {
                    customStyleView.setVisibility(GONE);
                }
            }
            // An empty title hides both the title and the gap line after it.
            if (!TextUtils.isEmpty(destMarkerModel.mTitle)) {
                parseHighlightText(txtTitle, destMarkerModel.mTitle, isHighlight);
            } else {
                txtTitle.setVisibility(View.GONE);
                gapLine1.setVisibility(View.GONE);
            }
            // Without a tag icon, the tag and its following gap line are both hidden.
            if (!TextUtils.isEmpty(destMarkerModel.mTagIcon)) {
                bindOnlineImageView(ivTag, destMarkerModel.mTagIcon, destMarkerModel.mTagIconBmp);
                ivTag.setVisibility(View.VISIBLE);
            } else {
                ivTag.setVisibility(View.GONE);
                gapLine3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(destMarkerModel.mPrice)) {
                // The 起 suffix is shrunk to 11dp; for example, "128" becomes "128起" with only the
                // last character smaller. indexOf finds the first 起, so a price that already
                // contains one moves the span to that character.
                String price = String.format("%s起", destMarkerModel.mPrice);
                int qiIndex = price.indexOf("起");
                SpannableString spannablePrice = new SpannableString(price);
                spannablePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11f)), qiIndex, qiIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPrice.setText(spannablePrice);
            } else {
                txtPrice.setVisibility(View.GONE);
            }
        }
    }

}
