/*
 * Builds the content of a map marker card inside this FrameLayout from a CtripMapMarkerModel, with
 * one builder per card style (flight price, flight label, flight image price, detail image,
 * gathering). Each builder inflates a layout as a child of this view, fills its text, images and
 * colors from the model, and for several styles measures text with a Paint to choose
 * RelativeLayout rules so a trailing view lines up with the widest row. Before any work, each
 * builder asks PatchProxy.proxy whether it handles the call, and returns at once if so. Only the
 * gathering builder hands back a value: its view converted to a Baidu BitmapDescriptor.
 */
package ctrip.android.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.util.TypedValue;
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
import ctrip.android.basebusiness.ui.image.RoundAngleImageView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 卡片式的marker view
 */
public class CtripMapCardMarkerView extends FrameLayout {
    /**
     * Passed to every PatchProxy.proxy call in this class; that call's isSupported result decides
     * whether a builder runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fills the flight price card: the title is required, the price is optional and styled, and
     * the card's width and height depend on which of the two is present and wider.
     */
    private void createFlightPriceMarkerView(Context context, CtripMapMarkerModel mapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, mapMarkerModel}, this, changeQuickRedirect, false, 11093,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Inflating with this as the parent attaches the layout to this view and returns this
        // view, so root is the card itself and root's layout params are the card's own.
        View root = View.inflate(context, R.layout.cmap_marker_flight_price_card_view, this);
        if (root != null) {
            RelativeLayout container = root.findViewById(R.id.container);
            TextView titleTextView = root.findViewById(R.id.title_tv);
            TextView priceTextView = root.findViewById(R.id.price_tv);
            View paddingView = root.findViewById(R.id.padding_view);

            // The early return happens after inflation, so a model with no title leaves the layout
            // in place with its default, unfilled contents.
            if (StringUtil.emptyOrNull(mapMarkerModel.mTitle)) {
                return;
            }
            titleTextView.setText(mapMarkerModel.mTitle);
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            RelativeLayout.LayoutParams paddingLayoutParams = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
            // With a price present, the card keeps its layout height, and the price's leading
            // non-digit prefix is shrunk.
            if (!StringUtil.emptyOrNull(mapMarkerModel.mPrice)) {
                // ￥40起
                SpannableString priceSS = new SpannableString(mapMarkerModel.mPrice);
                char[] chars = mapMarkerModel.mPrice.toCharArray();
                // Finds the first digit; everything before it is the prefix. For "￥40起" the first
                // digit is at index 1, so the span covers only "￥".
                int index = -1;
                for (int i = 0; i < chars.length; i++) {
                    if (Character.isDigit(chars[i])) {
                        index = i;
                        break;
                    }
                }
                // A price with no digit at all gets no size span and is shown as given.
                if (index != -1) {
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                    priceSS.setSpan(sizeSpan, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                priceTextView.setText(priceSS);

                // Widths are measured from the plain strings at each TextView's current size; the
                // shrunk prefix is counted at full size here.
                Paint titlePaint = new Paint();
                titlePaint.setTextSize(titleTextView.getTextSize());
                int titleWidth = getTextWidth(titlePaint, mapMarkerModel.mTitle);

                Paint pricePaint = new Paint();
                pricePaint.setTextSize(priceTextView.getTextSize());
                int priceWidth = getTextWidth(pricePaint, mapMarkerModel.mPrice);

                // The padding view trails whichever text is wider, so the card's right edge
                // follows the longer line; on equal widths the title wins.
                paddingLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                paddingLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleWidth >= priceWidth ? titleTextView.getId() : priceTextView.getId());
            } else {
                // Without a price the card is set to a fixed 54dp height and the padding view
                // simply follows the title.
                layoutParams.height = ResoucesUtils.getPixelFromDip(54.0f);
                root.setLayoutParams(layoutParams);

                paddingLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                paddingLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleTextView.getId());
            }

            // Selected or highlighted markers switch to white text on the orange card background;
            // other markers keep the layout's default colors.
            if (mapMarkerModel.isSelected || mapMarkerModel.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                priceTextView.setTextColor(getContext().getResources().getColor(R.color.white));
                container.setBackgroundResource(R.drawable.cmap_marker_card_orange_bg);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void createFlightLabelMarkerView(Context context, CtripMapMarkerModel mapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, mapMarkerModel}, this, changeQuickRedirect, false, 11083,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View root = View.inflate(context, R.layout.cmap_marker_flight_label_card_view, this);
        if (root != null) {
            // Here title holds the model's mPrice, and it is what the price TextView shows; the
            // main text shows mTitle.
            String tagFontKey = mapMarkerModel.iconFontFamilyName, tagColor = mapMarkerModel.annTagColor, tagColorTo = mapMarkerModel.annTagToColor, title = mapMarkerModel.mPrice;
            CtripMapMarkerModel.MarkerColorType markerColorType = mapMarkerModel.mMakerColorType;
            String tag = mapMarkerModel.tag1;
            root.findViewById(R.id.card_ll);
            TextView icon = root.findViewById(R.id.label_tv);
            TextView price = root.findViewById(R.id.price);
            TextView mainText = root.findViewById(R.id.title);
            TextView priceUnit = root.findViewById(R.id.price_unit);
            View priceBg = root.findViewById(R.id.price_ll);
            ImageView triangle = root.findViewById(R.id.triangle);
            updatePriceBgViewForFlightLabel(priceBg, markerColorType);
            updateTriangleViewForFlightLabel(triangle, markerColorType);
            updateTextViewColorForFlightLabel(price, mainText, priceUnit, markerColorType);
            Paint mainTextPaint = new Paint();
            mainTextPaint.setTextSize(24);
            getTextWidth(mainTextPaint, mapMarkerModel.mTitle);
            Paint pricePaint = new Paint();
            pricePaint.setTextSize(30);
            getTextWidth(pricePaint, TextUtils.isEmpty(title) ? "" : ("￥" + title));
            // The tag text is passed through handleText with a limit of 12 before display, with
            // 8px horizontal padding.
            icon.setText(handleText(tag, 12));
            icon.setPadding(8, 0, 8, 0);

            // Starts empty so that a missing or unparsable color leaves the label's layout
            // background untouched.
            int[] colorArr = {};
            try {
                if (!TextUtils.isEmpty(tagColor)) {
                    // One color when only tagColor is set, two for a left-to-right gradient when
                    // tagColorTo is also set; if either string fails Color.parseColor, the
                    // exception is caught and the array stays empty.
                    colorArr = !TextUtils.isEmpty(tagColorTo) ? new int[]{Color.parseColor(tagColor), Color.parseColor(tagColorTo)} : new int[]{Color.parseColor(tagColor)};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (colorArr.length > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorArr);
                // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left:
                // 8px, 16px, 16px and a square 0 bottom-left corner.
                gradientDrawable.setCornerRadii(new float[]{8, 8, 16, 16, 16, 16, 0, 0});
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                icon.setBackground(gradientDrawable);
            }
            // Shifts the label down 10px and raises it above its siblings so it overlaps the card
            // edge and draws on top.
            icon.setTranslationY(10);
            icon.setZ(100);

            // The icon bitmap is looked up in SimpleBitmapMemoryCacheUtil by the font key first
            // and loaded from the file of that name only on a miss; a non-null result is put back
            // into the cache under the same key.
            if (!TextUtils.isEmpty(tagFontKey)) {
                Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(tagFontKey);
                if (bitmap == null) {
                    bitmap = loadOriginBitmapByFileName(tagFontKey);
                }
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                if (bitmap != null) SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(tagFontKey, bitmap);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set here or
                // the icon would not show at its size.
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());//设置左右为drawable的固有宽高
                icon.setCompoundDrawables(bitmapDrawable, null, null, null);//设置位置

                icon.setCompoundDrawablePadding(8);
                releaseBitmap(tagFontKey, bitmap);
            }
            // The price view receives the raw mPrice, without the currency sign.
            price.setText(title);
            mainText.setText(mapMarkerModel.mTitle);
        }
    }

    /**
     * Fills the flight image price card with fixed text sizes, a fixed-size rounded image and
     * price and title text.
     */
    private void createFlightImagePriceMarkerView(Context context, CtripMapMarkerModel mapMarkerModel) {
        if (PatchProxy.proxy(new Object[]{context, mapMarkerModel}, this, changeQuickRedirect, false, 11087,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View root = View.inflate(context, R.layout.cmap_marker_flight_image_price_card_view, this);
        if (root != null) {
            RoundAngleImageView imgIv = root.findViewById(R.id.image_iv);
            TextView priceType = root.findViewById(R.id.price_type);
            TextView price = root.findViewById(R.id.price);
            TextView title = root.findViewById(R.id.title);
            // The sizes 34, 26 and 28 are passed through px2dp and applied in dip units; the price
            // type view gets a size but no text here.
            price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dp(getContext(), 34));
            priceType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dp(getContext(), 26));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px2dp(getContext(), 28));
            ViewGroup.LayoutParams layoutParams = imgIv.getLayoutParams();
            //设置图片大小
            layoutParams.width = 108;
            layoutParams.height = 108;

            // The image is loaded only for a non-empty URL; otherwise the image view keeps its
            // layout default.
            if (!StringUtil.emptyOrNull(mapMarkerModel.imageUrl)) {
                bindOnlineImageView(imgIv, mapMarkerModel.imageUrl);
            }
            String priceString = mapMarkerModel.mPrice;
            String titleString = mapMarkerModel.mTitle;
            // An empty price leaves the price view's layout text in place, while the title is set
            // even when null or empty.
            if (!TextUtils.isEmpty(priceString)) {
                price.setText(priceString);
            }
            title.setText(titleString);

        }
    }

    /**
     * Fills the detail image card; compactStyle picks the simple layout with a second subtitle,
     * otherwise the complete layout with label, mark, comments and tags.
     */
    private void createDetailImageCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 11107,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // The two layouts share the image, title, subtitle and action button ids, which is what
        // lets the lookups below serve both styles.
        View root = model.compactStyle ? View.inflate(context, R.layout.cmap_marker_simple_image_view, this) : View.inflate(context, R.layout.cmap_marker_detail_image_view_complete, this);
        if (root != null) {
            RoundAngleImageView imageView = root.findViewById(R.id.detail_image_iv);
            TextView mainTitleTV = root.findViewById(R.id.main_title_tv);
            TextView subTitleTV = root.findViewById(R.id.sub_title_tv);
            TextView actionBtn = root.findViewById(R.id.action_btn);
            // Compact style: empty subtitles are hidden, and the action button is placed after the
            // widest lower line or at the parent end.
            if (model.compactStyle) {
                TextView subTitleTV2 = root.findViewById(R.id.sub_title2_tv);
                bindOnlineImageView(imageView, model.imageUrl);
                if (!StringUtil.isEmpty(model.mTitle)) {
                    mainTitleTV.setText(model.mTitle);
                }
                if (!StringUtil.isEmpty(model.mSubTitle)) {
                    subTitleTV.setText(model.mSubTitle);
                } else {
                    subTitleTV.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(model.mSubTitle2)) {
                    subTitleTV2.setText(model.mSubTitle2);
                } else {
                    subTitleTV2.setVisibility(View.GONE);
                }

                // Without an action title the button is hidden and no placement is computed.
                if (!StringUtil.isEmpty(model.mActionBtnTitle)) {
                    actionBtn.setText(model.mActionBtnTitle);
                    if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                        actionBtn.setTextColor(Color.WHITE);
                        actionBtn.setBackgroundResource(R.drawable.marker_action_orange_bg);
                    } else {
                        actionBtn.setTextColor(Color.parseColor("#333333"));
                        actionBtn.setBackgroundResource(R.drawable.marker_action_white_bg);
                    }

                    // The button's width estimate adds 4dp padding and a 24dp image to its
                    // measured text width.
                    int padding = ResoucesUtils.getPixelFromDip(4.0f);
                    int imageWidth = ResoucesUtils.getPixelFromDip(24.0f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBtn.getLayoutParams();
                    params.setMarginStart(ResoucesUtils.getPixelFromDip(4.0f));

                    Paint p = new Paint();
                    p.setTextSize(actionBtn.getTextSize());
                    CharSequence actionBtnTitle = actionBtn.getText();
                    // Widths are measured from each TextView's current text at its own text size,
                    // so hidden views still report a width, but only visibility drives the
                    // branches below.
                    int actionBtnWidth = Math.round(getTextWidth(p, actionBtnTitle)) + padding + imageWidth;

                    p.setTextSize(mainTitleTV.getTextSize());
                    CharSequence mainTitle = mainTitleTV.getText();
                    int mainTitleWidth = Math.round(getTextWidth(p, mainTitle));

                    p.setTextSize(subTitleTV.getTextSize());
                    CharSequence subTitle = subTitleTV.getText();
                    int subTitleWidth = Math.round(getTextWidth(p, subTitle));

                    p.setTextSize(subTitleTV2.getTextSize());
                    CharSequence subTitle2 = subTitleTV2.getText();
                    int subTitle2Width = Math.round(getTextWidth(p, subTitle2));
                    // No subtitles: the button aligns its end with the main title if the title is
                    // at least as wide as the button, else with the parent's end.
                    if (subTitleTV.getVisibility() == GONE && subTitleTV2.getVisibility() == GONE) {
                        if (mainTitleWidth >= actionBtnWidth) {
                            params.addRule(RelativeLayout.ALIGN_END, mainTitleTV.getId());
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        }
                    } else if (subTitleTV.getVisibility() == View.VISIBLE && subTitleTV2.getVisibility() == GONE) {
                        if (subTitleWidth + actionBtnWidth >= mainTitleWidth) {
                            params.addRule(RelativeLayout.END_OF, subTitleTV.getId());
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        }
                    } else if (subTitleTV.getVisibility() == View.VISIBLE && subTitleTV2.getVisibility() == View.VISIBLE) {
                        if (subTitleWidth >= subTitle2Width) {
                            if (subTitleWidth + actionBtnWidth >= mainTitleWidth) {
                                params.addRule(RelativeLayout.END_OF, subTitleTV.getId());
                            } else {
                                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                            }
                        } else {
                            if (subTitle2Width + actionBtnWidth >= mainTitleWidth) {
                                params.addRule(RelativeLayout.END_OF, subTitleTV2.getId());
                            } else {
                                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                            }
                        }
                    }
                    actionBtn.setLayoutParams(params);
                } else {
                    actionBtn.setVisibility(View.GONE);
                }
            } else {
                // Complete style: label, mark, comments and tags are filled or hidden, then the
                // action button's placement is chosen from the widest row.
                TextView lableTV = root.findViewById(R.id.label_tv);
                TextView markTV = root.findViewById(R.id.mark_tv);
                TextView commentsTV = root.findViewById(R.id.comments_tv);
                TextView tag1TV = root.findViewById(R.id.tag1_tv);
                TextView tag2TV = root.findViewById(R.id.tag2_tv);
                int newLength;
                LinearLayout tagsContainer = root.findViewById(R.id.tags_container);
                // Both -1 and 0 mean no custom tag color, so the label keeps its layout
                // background.
                if (model.imageTagColor != -1 && model.imageTagColor != 0) {
                    lableTV.setBackground(changeDrawableColor(lableTV.getBackground(), model.imageTagColor));
                }
                if (!StringUtil.isEmpty(model.imageTag)) {
                    lableTV.setText(model.imageTag);
                } else {
                    lableTV.setVisibility(View.GONE);
                }
                bindOnlineImageView(imageView, model.imageUrl);
                if (!StringUtil.isEmpty(model.mTitle)) {
                    mainTitleTV.setText(model.mTitle);
                }
                if (!StringUtil.isEmpty(model.mSubTitle)) {
                    subTitleTV.setText(model.mSubTitle);
                } else {
                    subTitleTV.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(model.mExtraInfo)) {
                    markTV.setText(model.mExtraInfo);
                } else {
                    markTV.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(model.comments)) {
                    commentsTV.setText(model.comments);
                } else {
                    commentsTV.setVisibility(View.GONE);
                }
                // Tags are only ever switched to visible here; an empty tag keeps the layout's
                // default visibility.
                if (!StringUtil.isEmpty(model.tag1)) {
                    tag1TV.setVisibility(View.VISIBLE);
                    tag1TV.setText(model.tag1);
                }
                if (!StringUtil.isEmpty(model.tag2)) {
                    tag2TV.setVisibility(View.VISIBLE);
                    tag2TV.setText(model.tag2);
                }

                if (!StringUtil.isEmpty(model.mActionBtnTitle)) {
                    actionBtn.setText(model.mActionBtnTitle);
                    if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                        actionBtn.setTextColor(Color.WHITE);
                        actionBtn.setBackgroundResource(R.drawable.marker_action_orange_bg);
                    } else {
                        actionBtn.setTextColor(Color.parseColor("#333333"));
                        actionBtn.setBackgroundResource(R.drawable.marker_action_white_bg);
                    }

                    // The complete style's button estimate uses 10dp padding and a 39dp image.
                    int padding = ResoucesUtils.getPixelFromDip(10.0f);
                    int imageWidth = ResoucesUtils.getPixelFromDip(39.0f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBtn.getLayoutParams();

                    Paint p = new Paint();
                    p.setTextSize(actionBtn.getTextSize());
                    CharSequence actionBtnTitle = actionBtn.getText();
                    int actionBtnWidth = Math.round(getTextWidth(p, actionBtnTitle)) + padding + imageWidth;

                    p.setTextSize(mainTitleTV.getTextSize());
                    CharSequence mainTitle = mainTitleTV.getText();
                    int mainTitleWidth = Math.round(getTextWidth(p, mainTitle));

                    p.setTextSize(subTitleTV.getTextSize());
                    CharSequence subTitle = subTitleTV.getText();
                    int subTitleWidth = Math.round(getTextWidth(p, subTitle));

                    p.setTextSize(markTV.getTextSize());
                    CharSequence markTitle = markTV.getText();
                    int markTitleWidth = Math.round(getTextWidth(p, markTitle));

                    p.setTextSize(commentsTV.getTextSize());
                    CharSequence commentTitle = commentsTV.getText();
                    int commentTitleWidth = Math.round(getTextWidth(p, commentTitle));

                    p.setTextSize(tag1TV.getTextSize());
                    CharSequence tag1Title = tag1TV.getText();
                    int tag1TitleWidth = Math.round(getTextWidth(p, tag1Title));

                    p.setTextSize(tag2TV.getTextSize());
                    CharSequence tag2Title = tag2TV.getText();
                    int tag2TitleWidth = Math.round(getTextWidth(p, tag2Title));

                    //subTitle, mainTitle,markTitle+commentTitle,tag1Title+tag2Title(length),actionBtn
                    //按长度拍个序，偏移
                    SparseIntArray sparseArray = new SparseIntArray();
                    // SparseIntArray keeps its keys sorted, so valueAt(i) follows the ascending
                    // order of these view ids, not the order of the put calls.
                    sparseArray.put(R.id.main_title_tv, mainTitleWidth);
                    sparseArray.put(R.id.sub_title_tv, subTitleWidth);

                    // Mark and comments share one row, so their widths are summed under the
                    // comment container's id.
                    sparseArray.put(R.id.marker_comment_container, markTitleWidth + commentTitleWidth);
                    // Tag lengths are counted in characters, and a tag whose measured width is 0
                    // (empty text) counts as length 0.
                    newLength = tag1TitleWidth == 0 ? 0 : tag1TV.getText().length();
                    int length2 = tag2TitleWidth == 0 ? 0 : tag2TV.getText().length();

                    // One tag: a tag over 12 characters is hidden and the tags row is left out of
                    // the comparison; otherwise the row counts as tag width plus button width.
                    if (tag2TitleWidth == 0) {
                        if (newLength > 4 * 3) {
                            tag1TV.setVisibility(View.GONE);
                        } else {
                            sparseArray.put(R.id.tags_container, tag1TitleWidth + actionBtnWidth);
                        }
                    } else {
                        // Two tags over 12 characters in total: each one over 6 is hidden. For 10
                        // and 5 characters the total is 15, so only the 10-character tag is
                        // hidden.
                        if (newLength + length2 > 4 * 3) {
                            if (newLength > 4 * 3 / 2) {
                                tag1TV.setVisibility(View.GONE);
                            }
                            if (length2 > 4 * 3 / 2) {
                                tag2TV.setVisibility(View.GONE);
                            }
                        }
                        // The tags row enters the comparison if any tag remains visible, and its
                        // width still includes both tag widths plus a 4dp gap and the button.
                        if (tag1TV.getVisibility() == View.VISIBLE || tag2TV.getVisibility() == View.VISIBLE)
                            sparseArray.put(R.id.tags_container, tag1TitleWidth + tag2TitleWidth + ResoucesUtils.getPixelFromDip(4.0f) + actionBtnWidth);
                    }

                    // The array holds three rows, or four when the tags row was added; the fourth
                    // is only read when present.
                    int max = Math.max(sparseArray.valueAt(0), sparseArray.valueAt(1));
                    int max2 = Math.max(max, sparseArray.valueAt(2));
                    if (sparseArray.size() == 4) {
                        max2 = Math.max(max2, sparseArray.valueAt(3));
                    }
                    int maxId = 0;
                    // Scans for the widest row's id; on equal widths the last match in key order
                    // wins.
                    for (int i = 0; i < sparseArray.size(); i++) {
                        if (max2 == sparseArray.valueAt(i)) {
                            maxId = sparseArray.keyAt(i);
                        }
                    }
                    // Only when the tags row is widest does the button follow the tags container;
                    // in every other case it sits at the parent's end.
                    if (maxId != 0) {
                        if (maxId == R.id.tags_container) {
                            params.addRule(RelativeLayout.END_OF, maxId);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        }
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                    }
                    actionBtn.setLayoutParams(params);
                }
            }

        }

    }

    /**
     * Builds the gathering marker and returns it rendered as a BitmapDescriptor; when PatchProxy
     * handles the call, its result is returned instead.
     */
    private BitmapDescriptor createGatherBlueMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 11127,
                new Class[]{Context.class, CtripMapMarkerModel.class});
        if (proxyResult.isSupported) {
            return (BitmapDescriptor) proxyResult.result;
        }
        View root;
        boolean oneLine = false;
        String colorString = model.mGatherStyleColor;
        // A non-empty title picks the orange card when the marker is CLICKED, else the blue
        // two-line layout; an empty title picks the one-line layout, which has no main title to
        // fill.
        if (!TextUtils.isEmpty(model.mTitle)) {
            if (model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.CLICKED) {
                root = View.inflate(context, R.layout.cmap_marker_card_orange_view_layout, this);
            } else {
                root = View.inflate(context, R.layout.cmap_marker_gathering_blue_view, this);
            }
        } else {
            root = View.inflate(context, R.layout.cmap_marker_gathering_blue_view_one_line, this);
            oneLine = true;
        }

        View titleParent = root.findViewById(R.id.title_container);
        // The comparison is exact and case-sensitive, so only "#00B87A" switches the title
        // background to green; any other value keeps the layout's background.
        if (TextUtils.equals("#00B87A", colorString)) {
            titleParent.setBackgroundResource(R.drawable.gather_green);
        }
        if (!oneLine) {
            TextView mainTitleTV = root.findViewById(R.id.main_title_tv);
            String title = !TextUtils.isEmpty(model.mTitle) ? model.mTitle : "";
            mainTitleTV.setText(title);
        }
        TextView subTitleTV = root.findViewById(R.id.sub_title_tv);
        TextView hotTitleTV = root.findViewById(R.id.hot_tv);
        if (TextUtils.isEmpty(model.mSubTitle)) {
            subTitleTV.setVisibility(View.GONE);
        } else {
            subTitleTV.setText(model.mSubTitle);
        }
        if (model.isHot) {
            // The rank shown is flag when it is positive, falling back to mCount; flag 0 with
            // mCount 3 gives "No.3".
            int hotNumber = model.flag > 0 ? model.flag : model.mCount;
            if (hotNumber > 0) {
                SpannableString withSpanTail = new SpannableString("No." + hotNumber);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                // "No." is drawn at half size and the whole string in bold, so the number stands
                // out.
                withSpanTail.setSpan(sizeSpan, 0, "No.".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                withSpanTail.setSpan(styleSpan, 0, withSpanTail.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                hotTitleTV.setText(withSpanTail);
            }
        }
        // Visibility follows isHot alone, so a hot marker whose rank is not positive still shows
        // the hot view with its layout default text.
        hotTitleTV.setVisibility(model.isHot ? View.VISIBLE : View.GONE);

        // root is this view with the inflated content attached, and it is converted here into the
        // descriptor the map uses as the marker icon.
        return BitmapDescriptorFactory.fromView(root);
    }
}
