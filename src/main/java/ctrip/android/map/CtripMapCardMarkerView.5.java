/*
 * Builds the content of map marker cards from a CtripMapMarkerModel: each create method inflates
 * or builds a layout into this FrameLayout, fills its texts, icons and backgrounds from the model,
 * and adjusts sizes or alignment by text length or measured width. The gather variant then renders
 * this whole container into a Baidu BitmapDescriptor and returns it. The split V2 variant hands
 * all the work to CtripMapCardSplitV2ViewAdapter. Every method first asks PatchProxy, through the
 * shared static changeQuickRedirect, whether its call is redirected, and skips its own body when
 * it is. Each call adds children to this view and nothing here removes earlier ones. Some methods
 * also write back into the model (heatGrade, mTitle, mActionBtnTitle).
 */
package ctrip.android.map;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.markers.CtripMapCardSplitV2ViewAdapter;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 自定义Mark(带片区标题、标题、副标题和主图等信息）
 */
public class CtripMapCardMarkerView extends FrameLayout {
    /**
     * Static and shared by every instance; each PatchProxy.proxy call below passes it, and when
     * the proxy reports isSupported the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Inflates the round info layout into this view, fills title, "起" price, "(n个)" count, an
     * optional custom child and a recolored background, then snapshots the view as a bitmap.
     * Returns the proxied result when redirected, or null when inflation yields nothing.
     */
    private BitmapDescriptor createGatherMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel, View convertView) {
        // The argument array and the Class array must list the same parameters in the same order
        // as this method's signature.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, markerModel, convertView}, this, changeQuickRedirect, false,
            11126, new Class[]{Context.class, CtripMapMarkerModel.class, View.class});
        if (proxyResult.isSupported) {
            return (BitmapDescriptor) proxyResult.result;
        }
        // With a non-null root, View.inflate attaches the layout to this view and returns the
        // root, so inflate is this card and the lookups below search the attached content.
        View inflate = View.inflate(context, R.layout.cmap_marker_round_info_view, this);
        if (inflate == null) {
            return null;
        }
        FrameLayout containerLayout = (FrameLayout) inflate.findViewById(R.id.content_container);
        TextView title = (TextView) inflate.findViewById(R.id.markerTitleTxt);
        TextView price = (TextView) inflate.findViewById(R.id.markerPriceTxt);
        TextView info = (TextView) inflate.findViewById(R.id.markerInfoTxt);
        FrameLayout customStyleView = (FrameLayout) inflate.findViewById(R.id.customStyleView);

        // A supplied convertView fills customStyleView at full size; without one the slot is set
        // GONE so it takes no space.
        if (customStyleView != null) {
            if (convertView != null) {
                customStyleView.setVisibility(View.VISIBLE);
                customStyleView.addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                customStyleView.setVisibility(View.GONE);
            }
        }

        // A null or empty title is shown as an empty string.
        String titleStr = TextUtils.isEmpty(markerModel.mTitle) ? "" : markerModel.mTitle;
        title.setText(titleStr);

        // The "起" suffix alone gets an 11dp size span: mPrice "299" gives "299起", pos 3, span 3 to
        // 4, so the digits keep the layout's size. indexOf finds the first "起", so if mPrice
        // itself contains one, the span lands there.
        String priceStr = String.format("%s起", markerModel.mPrice);
        int pos = priceStr.indexOf("起");
        SpannableString spannableString = new SpannableString(priceStr);
        AbsoluteSizeSpan absoluteSizeSpan4 = new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11.f));
        spannableString.setSpan(absoluteSizeSpan4, pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(spannableString);

        // mCount is turned into a string by concatenation, e.g. 5 gives "(5个)".
        String infoStr = String.format("(%s个)", markerModel.mCount + "");
        info.setText(infoStr);

        // Only a GradientDrawable background is recolored; any other background type keeps its
        // color even when markerBgColor is set.
        if (null != markerModel.markerBgColor) {
            Drawable bgDrawable = containerLayout.getBackground();
            if (bgDrawable instanceof GradientDrawable) {
                containerLayout.setBackground(changeDrawableColor(bgDrawable, markerModel.markerBgColor, true));
            }
        }

        // The bitmap is taken from inflate, which is this whole container, including any custom
        // child added above.
        return BitmapDescriptorFactory.fromView(inflate);
    }

    /**
     * 加载中marker
     */
    private void createLoadingCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11092,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View.inflate(context, R.layout.cmap_loading_marker_card_view, this);
    }

    /**
     * Unselected markers get the multi-POI heat layout with a numbered background, grade text and
     * liked icon; selected markers get the shared selected layout and none of the model fields are
     * applied.
     */
    private void createMultiPoiHeatCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11096,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        if (!markerModel.isSelected) {
            View inflate = View.inflate(context, R.layout.cmap_marker_card_multi_poi_heat_view, this);
            if (inflate != null) {
                LinearLayout container = (LinearLayout) inflate.findViewById(R.id.container);
                // -1 marks "no mapping": heatBgIndex outside 1 to 10 leaves the layout's own
                // background untouched.
                int resId = -1;
                switch (markerModel.heatBgIndex) {
                    case 1:
                        resId = R.drawable.cmap_multi_heat_bg_1;
                        break;
                    case 2:
                        resId = R.drawable.cmap_multi_heat_bg_2;
                        break;
                    case 3:
                        resId = R.drawable.cmap_multi_heat_bg_3;
                        break;
                    case 4:
                        resId = R.drawable.cmap_multi_heat_bg_4;
                        break;
                    case 5:
                        resId = R.drawable.cmap_multi_heat_bg_5;
                        break;
                    case 6:
                        resId = R.drawable.cmap_multi_heat_bg_6;
                        break;
                    case 7:
                        resId = R.drawable.cmap_multi_heat_bg_7;
                        break;
                    case 8:
                        resId = R.drawable.cmap_multi_heat_bg_8;
                        break;
                    case 9:
                        resId = R.drawable.cmap_multi_heat_bg_9;
                        break;
                    case 10:
                        resId = R.drawable.cmap_multi_heat_bg_10;
                        break;
                    default:
                        break;
                }

                if (resId != -1) {
                    container.setBackgroundResource(resId);
                }

                TextView gradeTv = (TextView) inflate.findViewById(R.id.grade_tv);
                // heatGrade is shown exactly as stored.
                gradeTv.setText(markerModel.heatGrade);

                // Only a liked marker swaps the icon; otherwise the layout's default icon stays.
                if (markerModel.isLiked) {
                    ImageView imgView = (ImageView) inflate.findViewById(R.id.iv_icon);
                    imgView.setImageResource(R.drawable.poi_heat_favor_default_icon);
                }
            }
        } else {
            View.inflate(context, R.layout.cmap_marker_card_poi_heat_selected_view, this);
        }
    }

    /**
     * OneLine卡片、蓝色OneLine卡片
     */
    private void createOneLineMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel mMarkerModel, View convertView) {
        // Builds a centered TextView in code whose colors depend on the card type. When
        // convertView is given, that view is added at full size instead and the configured
        // TextView is never attached.
        if (PatchProxy.proxy(new Object[]{context, mMarkerModel, convertView}, this, changeQuickRedirect, false, 11121,
            new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        TextView txtView = new TextView(context);
        ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtView.setLayoutParams(ll);
        txtView.setGravity(Gravity.CENTER);
        String title = mMarkerModel.mTitle;
        if (!TextUtils.isEmpty(title)) {
            txtView.setText(title);
        }
        // Only the blue, normal and gray one-line types are styled; any other card type keeps the
        // TextView's default text color and no background.
        if (mMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.BLUE_ONE_LINE) {
            txtView.setTextColor(Color.parseColor("#ffffff"));
            txtView.setBackgroundResource(R.drawable.map_marker_blue_card_bg);
        } else if (mMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.NORMAL_ONE_LINE) {
            txtView.setTextColor(Color.parseColor("#2681ff"));
            txtView.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);
        } else if (mMarkerModel.mCardType == CtripMapMarkerModel.MarkerCardType.GRAY_ONE_LINE) {
            txtView.setTextColor(Color.parseColor("#ffffff"));
            txtView.setBackgroundResource(R.drawable.map_marker_gray_card_bg);

        }

        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid a
        // second scaling.
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_marker_oneline_text));
        // Padding is 16dp left and right, 8dp top and 18dp bottom.
        txtView.setPadding(ResoucesUtils.getPixelFromDip(16.f),
            ResoucesUtils.getPixelFromDip(8.f),
            ResoucesUtils.getPixelFromDip(16.f),
            ResoucesUtils.getPixelFromDip(18.f));
        // Either convertView or the text view is added, never both.
        if (convertView != null) {
            this.addView(convertView,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            this.addView(txtView,
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Inflates the photo layout, loads the image when a URL is present, and styles the corner tag
     * from heatGrade.
     */
    private void createPhotoCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11091,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View inflate = View.inflate(context, R.layout.cmap_marker_photo_view, this);
        if (inflate != null) {
            ImageView photoImageView = (ImageView) inflate.findViewById(R.id.photo_iv);
            if (!StringUtil.emptyOrNull(markerModel.imageUrl)) {
                bindOnlineImageView(photoImageView, markerModel.imageUrl);
            }
            TextView markerCornerTv = (TextView) inflate.findViewById(R.id.photo_tag_tv);
            // An empty grade hides the tag; "+" skips the numeric checks and is shown as is.
            if (StringUtil.emptyOrNull(markerModel.heatGrade)) {
                markerCornerTv.setVisibility(GONE);
            } else {
                if (!"+".equals(markerModel.heatGrade)) {
                    int num = -1;
                    // A non-numeric grade returns here, before setText below, so the tag keeps the
                    // text its layout defines.
                    try {
                        num = Integer.parseInt(markerModel.heatGrade);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Grades below 10 keep the layout's tag background. "42" gets circle2 and
                    // shows "42"; "150" gets circle3 and is rewritten to "99+" in the model
                    // itself, so later reads of heatGrade see "99+".
                    if (num >= 10 && num < 100) {
                        markerCornerTv.setBackgroundResource(R.drawable.photo_marker_tag_circle2);
                    } else if (num >= 100) {
                        markerCornerTv.setBackgroundResource(R.drawable.photo_marker_tag_circle3);
                        markerModel.heatGrade = "99+";
                    }
                }
            }
            markerCornerTv.setText(markerModel.heatGrade);
        }
    }


    /**
     * Same flow as the multi-POI heat card, but with this card's own layout and its own set of ten
     * backgrounds; selected markers get the shared selected layout.
     */
    private void createPoiHeatCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11097,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        if (!markerModel.isSelected) {
            View inflate = View.inflate(context, R.layout.cmap_marker_card_poi_heat_view, this);
            if (inflate != null) {
                LinearLayout container = (LinearLayout) inflate.findViewById(R.id.container);

                // -1 marks "no mapping": heatBgIndex outside 1 to 10 keeps the layout's
                // background.
                int resId = -1;
                switch (markerModel.heatBgIndex) {
                    case 1:
                        resId = R.drawable.cmap_heat_bg_1;
                        break;
                    case 2:
                        resId = R.drawable.cmap_heat_bg_2;
                        break;
                    case 3:
                        resId = R.drawable.cmap_heat_bg_3;
                        break;
                    case 4:
                        resId = R.drawable.cmap_heat_bg_4;
                        break;
                    case 5:
                        resId = R.drawable.cmap_heat_bg_5;
                        break;
                    case 6:
                        resId = R.drawable.cmap_heat_bg_6;
                        break;
                    case 7:
                        resId = R.drawable.cmap_heat_bg_7;
                        break;
                    case 8:
                        resId = R.drawable.cmap_heat_bg_8;
                        break;
                    case 9:
                        resId = R.drawable.cmap_heat_bg_9;
                        break;
                    case 10:
                        resId = R.drawable.cmap_heat_bg_10;
                        break;
                    default:
                        break;
                }

                if (resId != -1) {
                    container.setBackgroundResource(resId);
                }

                TextView gradeTv = (TextView) inflate.findViewById(R.id.grade_tv);
                gradeTv.setText(markerModel.heatGrade);

                if (markerModel.isLiked) {
                    ImageView imgView2 = (ImageView) inflate.findViewById(R.id.iv_icon);
                    imgView2.setImageResource(R.drawable.poi_heat_favor_default_icon);
                }
            }
        } else {
            View.inflate(context, R.layout.cmap_marker_card_poi_heat_selected_view, this);
        }
    }

    /**
     * Inflates the split card and chooses between one- and two-line title views, and between a
     * paired or a single subtitle, from which model texts are present and how long they are.
     */
    private void createSplitMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11098,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View inflate = View.inflate(context, R.layout.cmap_marker_card_split_view, this);
        if (inflate != null) {
            TextView mainTitleOneLineTv = (TextView) inflate.findViewById(R.id.one_line_main_title_tv);
            TextView mainTitleTwoLineTv = (TextView) inflate.findViewById(R.id.two_lines_main_title_tv);
            TextView subTitle1OnlyTv = (TextView) inflate.findViewById(R.id.sub_title1_only_tv);
            TextView subTitle1Tv = (TextView) inflate.findViewById(R.id.sub_title1_tv);
            TextView subTitle2Tv = (TextView) inflate.findViewById(R.id.sub_title2_tv);
            View titleSplitView = inflate.findViewById(R.id.title_split_view);
            ImageView arrowIv = (ImageView) inflate.findViewById(R.id.arrow_iv);

            //高亮
            if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                subTitle1Tv.setTextColor(Color.parseColor("#0086f6"));
                subTitle2Tv.setTextColor(Color.parseColor("#0086f6"));
                arrowIv.setImageResource(R.drawable.cmap_split_card_arrow_blue);
            }

            if (!StringUtil.emptyOrNull(markerModel.mSubTitle)) {
                subTitle1Tv.setText(markerModel.mSubTitle);
            }
            // Without a second subtitle, the first subtitle moves to subTitle1OnlyTv and
            // subTitle1Tv is hidden, even though it was given the text above.
            if (!StringUtil.emptyOrNull(markerModel.mSubTitle2)) {
                subTitle2Tv.setText(markerModel.mSubTitle2);
            } else {
                subTitle1Tv.setVisibility(View.GONE);
                subTitle1OnlyTv.setText(markerModel.mSubTitle);
                subTitle1OnlyTv.setVisibility(View.VISIBLE);
            }

            // With both subtitles present, each text is measured with its own typeface and size,
            // and the first view is widened to match a wider second one: widths 80 and 120 set the
            // first to 120. The first is never narrowed. The cast needs the view's parent to be a
            // RelativeLayout.
            if (!StringUtil.emptyOrNull(markerModel.mSubTitle) && !StringUtil.emptyOrNull(markerModel.mSubTitle2)) {
                Paint paint = new Paint();

                paint.setTypeface(subTitle1Tv.getTypeface());
                paint.setTextSize(subTitle1Tv.getTextSize());
                int width = Math.round(getTextWidth(paint, subTitle1Tv.getText()));

                paint.setTypeface(subTitle2Tv.getTypeface());
                paint.setTextSize(subTitle2Tv.getTextSize());
                int secondWidth = Math.round(getTextWidth(paint, subTitle2Tv.getText()));

                if (width < secondWidth) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subTitle1Tv.getLayoutParams();
                    params.width = secondWidth;
                    subTitle1Tv.setLayoutParams(params);
                    subTitle1Tv.requestLayout();
                }
            }

            if (!StringUtil.emptyOrNull(markerModel.mTitle)) {

                // Titles of up to 10 chars use the one-line view; a 12-char title switches to the
                // two-line view.
                if (markerModel.mTitle.length() <= 10) {
                    mainTitleTwoLineTv.setVisibility(View.GONE);
                    mainTitleOneLineTv.setText(markerModel.mTitle);
                } else {
                    mainTitleOneLineTv.setVisibility(View.GONE);
                    mainTitleTwoLineTv.setVisibility(View.VISIBLE);
                    mainTitleTwoLineTv.setText(markerModel.mTitle);
                }


                // A title with neither subtitle hides both subtitle views and the split line. This
                // check runs only when a title is present.
                if (StringUtil.emptyOrNull(markerModel.mSubTitle) && StringUtil.emptyOrNull(markerModel.mSubTitle2)) {
                    subTitle1Tv.setVisibility(GONE);
                    subTitle2Tv.setVisibility(GONE);
                    titleSplitView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * The adapter builds the whole V2 card with this view as its parent; context is not used here.
     */
    private void createSplitMarkerViewV2(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11099,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        CtripMapCardSplitV2ViewAdapter.create(markerModel, this);
    }

    /**
     * Inflates the one-line split card, shortening the title and action button text before showing
     * them; both shortened values are written back into the model.
     */
    private void createSplitOneLineMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11100,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View inflate = View.inflate(context, R.layout.cmap_marker_card_split_one_line_view, this);
        if (inflate != null) {
            TextView mainTitleOneLineTv = (TextView) inflate.findViewById(R.id.main_title_tv);
            TextView jumpBtn = (TextView) inflate.findViewById(R.id.jumo_tv);

            if (!StringUtil.emptyOrNull(markerModel.mTitle)) {
                // Titles over 10 chars keep their first 9 chars plus "…": a 12-char title shows 10
                // chars. The stored result is 10 chars long, so a second call leaves it as is.
                if (markerModel.mTitle.length() > 10) {
                    markerModel.mTitle = markerModel.mTitle.substring(0, 9) + "…";
                }
                mainTitleOneLineTv.setText(markerModel.mTitle);
            }

            if (!StringUtil.emptyOrNull(markerModel.mActionBtnTitle)) {
                // Button titles over 4 chars keep their first 3; a title of exactly 4 chars is
                // kept whole. An empty title hides the button.
                if (markerModel.mActionBtnTitle.length() > 4) {
                    markerModel.mActionBtnTitle = markerModel.mActionBtnTitle.substring(0, 3);
                }
                jumpBtn.setText(markerModel.mActionBtnTitle);
            } else {
                jumpBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the blue or white tag layout, shows either a top-right text tag or a hot icon, fills
     * the highlighted title and subtitle, and then adjusts alignment, container height and tag
     * width.
     */
    private void createTagCardMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11094,
            new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View inflate = null;
        // The blue layout needs both the highlight color type and isHighlightBlue; every other
        // case uses the white layout.
        if (markerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT && markerModel.isHighlightBlue) { //蓝色背景
            inflate = View.inflate(context, R.layout.cmap_marker_tag_blue_view, this);
        } else { //白色背景
            inflate = View.inflate(context, R.layout.cmap_marker_tag_view, this);
        }

        if (inflate != null) {
            TextView titleTv = inflate.findViewById(R.id.main_title_tv);
            TextView subTitleTv = inflate.findViewById(R.id.subTitle_tv);
            TextView topRightTagTv = inflate.findViewById(R.id.top_tag_tv);
            ImageView customTagIv = inflate.findViewById(R.id.custom_tag_icon);
            RelativeLayout titleContainerRelative = inflate.findViewById(R.id.title_container);

            // tag1 takes precedence: the hot icon is considered only when tag1 is empty, so the
            // two never show together.
            if (!StringUtil.isEmpty(markerModel.tag1)) {
                if (topRightTagTv != null) {
                    topRightTagTv.setText(markerModel.tag1);
                    topRightTagTv.setVisibility(VISIBLE);

                    // Only two color settings map to a background: "#0086f6" (any case, whatever
                    // annTagToColor is), or "#FF7700" together with to-color "#FFA50A". Any other
                    // setting keeps the layout's background and padding.
                    if (!StringUtil.emptyOrNull(markerModel.annTagColor)) {
                        int resId = -1;
                        if (markerModel.annTagColor.equalsIgnoreCase("#0086f6")) { //蓝色
                            resId = R.drawable.map_card_top_tag_bg_blue;
                        } else if ("#FF7700".equalsIgnoreCase(markerModel.annTagColor) && "#FFA50A".equalsIgnoreCase(markerModel.annTagToColor)) { //橙色
                            resId = R.drawable.map_card_top_tag_bg_gradient;
                        }
                        if (resId != -1) {
                            topRightTagTv.setBackgroundResource(resId);
                            topRightTagTv.setPadding(ResoucesUtils.getPixelFromDip(4.f), ResoucesUtils.getPixelFromDip(0.f), ResoucesUtils.getPixelFromDip(4.f), ResoucesUtils.getPixelFromDip(0.f));
                        }
                    }
                }
            } else if (markerModel.isHot && !StringUtil.isEmpty(markerModel.mIconName)) {
                customTagIv.setVisibility(VISIBLE);
                // The icon is looked up in the shared memory cache first and loaded from file only
                // on a miss. A found bitmap is then stored in the cache again, even when it came
                // from the cache. releaseBitmap is called with the name and bitmap, even when the
                // bitmap is null.
                SimpleBitmapMemoryCacheUtil bitmapMemoryCacheUtil = SimpleBitmapMemoryCacheUtil.INSTANCE;
                Bitmap tagBitmap = bitmapMemoryCacheUtil.getBitmapFromCache(markerModel.mIconName);
                if (tagBitmap == null) { //从本地加载
                    tagBitmap = loadOriginBitmapByFileName(markerModel.mIconName);
                }
                if (tagBitmap != null) {
                    bitmapMemoryCacheUtil.addBitmapToCache(markerModel.mIconName, tagBitmap);
                    customTagIv.setImageBitmap(tagBitmap);
                }
                releaseBitmap(markerModel.mIconName, tagBitmap);
            }

            // With neither text there is nothing to lay out, and the tag width check at the end is
            // skipped too.
            if (StringUtil.isEmpty(markerModel.mTitle) && StringUtil.isEmpty(markerModel.mSubTitle)) {
                return;
            }

            // isLongTitle: enlarge the title container; isLongSubTitle: center the only remaining line
            boolean isLongTitle = false;
            // These flags are set only when one of the two texts is missing. The title variable
            // ends up as the single text view still shown.
            boolean isLongSubTitle = false;
            TextView title = null;

            if (!StringUtil.isEmpty(markerModel.mTitle)) { //标题
                title = titleTv;
                parseHighlightText(titleTv, markerModel.mTitle, true);
            } else {
                title = subTitleTv;
                // Reaching here means mTitle is empty, so the earlier return guarantees mSubTitle
                // is not empty. A subtitle of up to 18 chars marks the container for 60dp.
                isLongTitle = markerModel.mSubTitle.length() <= 18;
                isLongSubTitle = true;
                titleTv.setVisibility(View.GONE);
            }

            if (!StringUtil.isEmpty(markerModel.mSubTitle)) { // 副标题
                parseHighlightText(subTitleTv, markerModel.mSubTitle, true);
            } else {
                // Reaching here means mSubTitle is empty, so mTitle is not empty. A title of up to
                // 17 chars marks the container for 60dp. For example, a 15-char title alone gives
                // a 60dp container and a centered title.
                isLongTitle = markerModel.mTitle.length() <= 17;
                isLongSubTitle = true;
                subTitleTv.setVisibility(View.GONE);
                title = titleTv;
            }

            // The single remaining line drops its start alignment and is centered horizontally;
            // the cast needs a RelativeLayout parent.
            if (isLongSubTitle) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                title.setLayoutParams(layoutParams);
            }

            if (isLongTitle) {
                ViewGroup.LayoutParams params = titleContainerRelative.getLayoutParams();
                params.height = ResoucesUtils.getPixelFromDip(60.f);
                titleContainerRelative.setLayoutParams(params);
            }

            // Needed width is the tag text width plus the 4dp side padding on each side. Available
            // width is the first element of obtainLayoutWidthAndHeight for the container, minus
            // 25dp. At 3x density, a 200px container leaves 125px; a 120px text plus 24px padding
            // needs 144px, so the tag is capped at 125px.
            if (topRightTagTv != null && topRightTagTv.getVisibility() == VISIBLE) {
                Paint paint = new Paint();

                paint.setTextSize(topRightTagTv.getTextSize());
                int tagBtnWidth = Math.round(getTextWidth(paint, topRightTagTv.getText())) + ResoucesUtils.getPixelFromDip(4.f) * 2;
                int totalWidth = obtainLayoutWidthAndHeight(titleContainerRelative)[0] - ResoucesUtils.getPixelFromDip(25.f); //不包括左右margin值
                if (totalWidth <= tagBtnWidth) {
                    topRightTagTv.setWidth(totalWidth);
                }
            }
        }
    }

}
