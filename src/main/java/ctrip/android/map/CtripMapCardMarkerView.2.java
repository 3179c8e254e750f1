/*
 * Builds the Android view for a map marker card, in one of two forms. createDefaultMarkerView
 * fills an inflated card layout from a CtripMapMarkerModel. It decides which title, tag, price,
 * extra-info and action-button views are visible, then rewires their RelativeLayout rules so each
 * visible row sits below the last visible one. createAggSpotMarkerView inflates an aggregated-spot
 * layout into this FrameLayout, picks a left or right pill for the selected state, and sets a
 * cached or freshly loaded bitmap as the background. Both methods first offer the call to
 * PatchProxy.proxy and return when it reports the call as supported.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

/**
 * FrameLayout that hosts the marker content, either a passed-in container for the default card or
 * layouts inflated directly into itself.
 */
public class CtripMapCardMarkerView extends FrameLayout {
    /**
     * Static redirect handle passed to every PatchProxy.proxy call in this class together with the
     * method's own argument array and types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Computed once at class load as 144dp in pixels. Half of it decides whether the price gets
     * its own row, and twice it, less 65dp, bounds the title width for the two-row action-button
     * layout.
     */
    private static final int MAX_WIDTH = ResoucesUtils.getPixelFromDip(144);

    /**
     * The container must already hold the default card layout, because every child is looked up by
     * id and used without null checks, except top_tag_tv. Local flags record what was shown.
     * isEmptyContent stays true until any content is bound, onlyContainsTitle is true only while
     * the title is the sole content, and titleRowDisplay is true when a title or subtitle row
     * exists.
     */
    private void createDefaultMarkerView(View container, @NonNull CtripMapMarkerModel model, View customView) {
        // Returns early when the patch proxy reports the call as supported, or when there is no
        // container to fill.
        if (PatchProxy.proxy(new Object[]{container, model, customView}, this, changeQuickRedirect, false, 11114, new Class[]{View.class, CtripMapMarkerModel.class, View.class}).isSupported || container == null) {
            return;
        }

        FrameLayout customStyleView = (FrameLayout) container.findViewById(R.id.customStyleView);
        ImageView favoriteImage = container.findViewById(R.id.favoriteImg);
        TextView markerTitleTxt = container.findViewById(R.id.markerTitleTxt);
        View markerGapLine1 = container.findViewById(R.id.markerGapLine1);
        View markerGapLine2 = container.findViewById(R.id.markerGapLine2);
        TextView markerSubTitleTxt = container.findViewById(R.id.markerSubTitleTxt);
        View tagZone = container.findViewById(R.id.tagZone);
        ImageView markerTagImg = container.findViewById(R.id.markerTagImg);
        View markerGapLine3 = container.findViewById(R.id.markerGapLine3);
        ImageView markerLabel1 = container.findViewById(R.id.markerLabel1);
        View markerGapLine4 = container.findViewById(R.id.markerGapLine4);
        ImageView markerLabel2 = container.findViewById(R.id.markerLabel2);
        View markerGapLine5 = container.findViewById(R.id.markerGapLine5);
        TextView markerTypeTxt = container.findViewById(R.id.markerTypeTxt);
        TextView fillText = container.findViewById(R.id.fillText);
        TextView markerPriceTxt = container.findViewById(R.id.markerPriceTxt);
        TextView markerPriceTxt3 = container.findViewById(R.id.markerPriceTxt3);

        TextView top_tag_tv = container.findViewById(R.id.top_tag_tv);

        boolean isEmptyContent = true;
        boolean onlyContainsTitle = false;
        boolean titleRowDisplay = false;
        // Ternary has the lowest precedence, so this reads as ((type is non-null and not NORMAL)
        // or highlighted) ? false : true. Plain style therefore means a NORMAL or null color type
        // with no highlight, the same test used at the action-zone branch below.
        boolean isPlainStyle = model.mMakerColorType != null && model.mMakerColorType != CtripMapMarkerModel.MarkerColorType.NORMAL || model.isHighlight ? false : true;
        //自定义布局
        if (customView != null) {
            // The custom view fills customStyleView at match_parent. It must not already have a
            // parent, since addView throws for a child that is attached elsewhere.
            customStyleView.setVisibility(View.VISIBLE);
            customStyleView.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            customStyleView.setVisibility(View.GONE);
        }
        //标题
        if (!TextUtils.isEmpty(model.mTitle)) {
            if (model.isLiked) {
                favoriteImage.setVisibility(View.VISIBLE);
            } else {
                favoriteImage.setVisibility(View.GONE);
            }

            // When liked, four backspace characters are prefixed to the title. The same condition
            // makes favoriteImage visible.
            parseHighlightText(markerTitleTxt, (model.isLiked ? "\b\b\b\b" : "") + model.mTitle, isPlainStyle);
            // The title sets onlyContainsTitle to true, and every later block that binds other
            // content clears it again.
            onlyContainsTitle = true;
            titleRowDisplay = true;
            isEmptyContent = false;
        } else {
            favoriteImage.setVisibility(View.GONE);
            markerTitleTxt.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(model.tag1)) {
            if (null != top_tag_tv) {
                top_tag_tv.setText(model.tag1);
                top_tag_tv.setVisibility(View.VISIBLE);
                // Only the exact string "#0086f6" switches to the blue background. Any other
                // annTagColor keeps the layout's default background.
                if (!StringUtil.emptyOrNull(model.annTagColor)) {
                    if (model.annTagColor.equals("#0086f6")) {
                        top_tag_tv.setBackgroundResource(R.drawable.map_card_top_tag_bg_blue);
                        // The 4dp horizontal padding set here is the same 4dp per side added to
                        // the measured text width when the top tag is clamped at the end of this
                        // method.
                        top_tag_tv.setPadding(ResoucesUtils.getPixelFromDip(4), ResoucesUtils.getPixelFromDip(0), ResoucesUtils.getPixelFromDip(4), ResoucesUtils.getPixelFromDip(0));
                    }
                }
            }
        }
        //副标题
        if (!TextUtils.isEmpty(model.mSubTitle)) {
            markerGapLine1.setVisibility(View.VISIBLE);
            markerSubTitleTxt.setVisibility(View.VISIBLE);
            markerSubTitleTxt.setText(model.mSubTitle);
            onlyContainsTitle = false;
            isEmptyContent = false;
            titleRowDisplay = true;
        } else {
            markerGapLine1.setVisibility(View.GONE);
            markerSubTitleTxt.setVisibility(View.GONE);
        }


        if (!titleRowDisplay) {
            markerGapLine2.setVisibility(View.GONE);
        } else {
            // With no subtitle row, the second gap line is anchored below the title instead. When
            // neither row is shown, the line is hidden.
            if (markerSubTitleTxt.getVisibility() != View.VISIBLE) {
                RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) markerGapLine2.getLayoutParams();
                lineParam.addRule(RelativeLayout.BELOW, R.id.markerTitleTxt);
                markerGapLine2.setLayoutParams(lineParam);
            }
        }

        // Weighted count of items in the tag zone. Each tag icon adds 1, the text tag mTag adds 2
        // and a price adds 1. For example, one icon plus a price gives 2, so tagZone is shown.
        int diplayTags = 0;

        //图片标签
        if (!TextUtils.isEmpty(model.mTagIcon)) {
            markerTagImg.setVisibility(View.VISIBLE);
            markerGapLine3.setVisibility(View.VISIBLE);
            diplayTags++;

            // Each icon is bound from its URL string together with the model's matching
            // pre-decoded bitmap field.
            this.bindOnlineImageView(markerTagImg, model.mTagIcon, model.mTagIconBmp);

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerTagImg.setVisibility(View.GONE);
            markerGapLine3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.mTagIcon1)) {
            markerLabel1.setVisibility(View.VISIBLE);
            markerGapLine4.setVisibility(View.VISIBLE);
            diplayTags++;

            this.bindOnlineImageView(markerLabel1, model.mTagIcon1, model.mTagIcon1Bmp);

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerLabel1.setVisibility(View.GONE);
            markerGapLine4.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.mTagIcon2)) {
            markerLabel2.setVisibility(View.VISIBLE);
            markerGapLine5.setVisibility(View.VISIBLE);
            diplayTags++;
            this.bindOnlineImageView(markerLabel2, model.mTagIcon2, model.mTagIcon2Bmp);

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerLabel2.setVisibility(View.GONE);
            markerGapLine5.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.mTag)) {
            markerTypeTxt.setVisibility(View.VISIBLE);
            markerTypeTxt.setText(model.mTag + "      ");
            diplayTags += 2;

            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            markerTypeTxt.setVisibility(View.GONE);
        }

        // Title and subtitle widths are measured with a Paint at each TextView's own text size.
        // The larger width decides the price placement below, and title_width is reused for the
        // action-button layout.
        Paint paint = new Paint();
        paint.setTextSize(markerTitleTxt.getTextSize());
        int title_width = Math.round(getTextWidth(paint, markerTitleTxt.getText()));

        Paint paint1 = new Paint();
        paint1.setTextSize(markerSubTitleTxt.getTextSize());
        int subTitle_width = Math.round(getTextWidth(paint1, markerSubTitleTxt.getText()));
        int max_width = Math.max(title_width, subTitle_width);

        if (!TextUtils.isEmpty(model.mPrice)) {
            //sub标题和标题太长，价格会另起一行显示
            if (max_width >= (MAX_WIDTH / 2)) {
                fillText.setVisibility(View.GONE);
                markerPriceTxt.setVisibility(View.GONE);
                markerPriceTxt3.setVisibility(View.VISIBLE);
                parseHighlightText(markerPriceTxt3, model.mPrice, isPlainStyle);
            } else if (model.isSimplePrice) {
                fillText.setVisibility(View.GONE);
                markerPriceTxt.setVisibility(View.GONE);
                markerPriceTxt3.setVisibility(View.VISIBLE);
                // Simple price keeps the separate-row view but drops its ALIGN_RIGHT rule and
                // indents it 40dp from the start.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markerPriceTxt3.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                layoutParams.setMarginStart(ResoucesUtils.getPixelFromDip(40));
                markerPriceTxt3.setLayoutParams(layoutParams);
                parseHighlightText(markerPriceTxt3, model.mPrice, isPlainStyle);
            } else {
                // fillText is shown only when an icon or text tag precedes the price. diplayTags
                // does not include the price yet, because it is incremented after this branch.
                fillText.setVisibility(diplayTags > 0 ? View.VISIBLE : View.GONE);
                markerPriceTxt.setVisibility(View.VISIBLE);
                markerPriceTxt3.setVisibility(View.GONE);
                parseHighlightText(markerPriceTxt, model.mPrice, isPlainStyle);
            }

            // The price counts as a tag-zone item, so a price alone still makes tagZone visible.
            diplayTags++;
            onlyContainsTitle = false;
            isEmptyContent = false;
        } else {
            fillText.setVisibility(View.GONE);
            markerPriceTxt.setVisibility(View.GONE);
            markerPriceTxt3.setVisibility(View.GONE);
        }

        tagZone.setVisibility(diplayTags > 0 ? View.VISIBLE : View.GONE);


        final boolean showActionBtnZone = !TextUtils.isEmpty(model.mActionBtnTitle); // 是否展示动作栏
        // The action-button, second-price and extra-info views are handled only in plain style. In
        // any other style they keep whatever state the layout gives them.
        if ((model.mMakerColorType == CtripMapMarkerModel.MarkerColorType.NORMAL || model.mMakerColorType == null) && !model.isHighlight) {
            //需要展示的菜单按钮区，自定义位置
            TextView markerPriceTxt2 = container.findViewById(R.id.markerPriceTxt2);
            RelativeLayout actionBtnZone = container.findViewById(R.id.actionBtnZone);
            TextView markerActionTxt = container.findViewById(R.id.markerActionTxt);
            TextView markerActionTxt2 = container.findViewById(R.id.markerActionTxt2);
            TextView markerExtraTxt = container.findViewById(R.id.markerExtraTxt);
            TextView markerExtraTxt2 = container.findViewById(R.id.markerExtraTxt2);

            if (showActionBtnZone) {
                actionBtnZone.setVisibility(View.VISIBLE);
                //第一个按钮的样式
                if (model.mActionBtnBgColor == CtripMapMarkerModel.MarkerActionType.GREY) {
                    markerActionTxt.setBackgroundResource(R.drawable.cmap_marker_action_white_bg);
                    markerActionTxt.setTextColor(container.getResources().getColor(R.color.marker_action_black_text));
                } else {
                    markerActionTxt.setBackgroundResource(R.drawable.cmap_marker_action_yellow_bg);
                    markerActionTxt.setTextColor(container.getResources().getColor(R.color.marker_action_white_text));
                }
                //第一个按钮的内容
                markerActionTxt.setText(model.mActionBtnTitle);
                //如果另写一行的话，高度调整
                final FrameLayout fl_card_container = (FrameLayout) container.findViewById(R.id.fl_card_container);
                // The button moves onto a second row only when the title is the sole content,
                // there is no extra info and the title fits. The limit is 288dp minus 65dp, which
                // is 223dp, or 669px at density 3. In that case the card is fixed at 96dp high,
                // markerActionTxt2 shows the title and the button zone is hidden.
                if (onlyContainsTitle && TextUtils.isEmpty(model.mExtraInfo) && title_width <= (MAX_WIDTH + MAX_WIDTH - ResoucesUtils.getPixelFromDip(FoundationContextHolder.context, 65))) {
                    fl_card_container.getLayoutParams().height = ResoucesUtils.getPixelFromDip(FoundationContextHolder.context, 96);
                    //第二个按钮的样式
                    markerActionTxt2.setVisibility(View.VISIBLE);
                    if (model.mActionBtnBgColor == CtripMapMarkerModel.MarkerActionType.GREY) {
                        markerActionTxt2.setBackgroundResource(R.drawable.cmap_marker_action_white_bg);
                        markerActionTxt2.setTextColor(container.getResources().getColor(R.color.marker_action_black_text));
                    } else {
                        markerActionTxt2.setBackgroundResource(R.drawable.cmap_marker_action_yellow_bg);
                        markerActionTxt2.setTextColor(container.getResources().getColor(R.color.marker_action_white_text));
                    }
                    //第二个按钮的内容
                    markerActionTxt2.setText(model.mActionBtnTitle);
                    //按钮区隐藏
                    actionBtnZone.setVisibility(View.GONE);
                } else {
                    // A new LayoutParams object replaces the card container's existing one, so any
                    // earlier rules or margins on it are dropped and it wraps its content.
                    fl_card_container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    markerActionTxt2.setVisibility(View.GONE);
                    actionBtnZone.setVisibility(View.VISIBLE);
                }
                // Showing an action button always ends the title-only state, so the 60dp
                // title-only height below is never applied in plain style when a button exists.
                onlyContainsTitle = false;
            } else {
                actionBtnZone.setVisibility(View.GONE);
            }

            // With an action button, the price moves out of the tag zone into markerPriceTxt2, and
            // the three earlier price views are hidden whichever was chosen above.
            if (showActionBtnZone) {
                fillText.setVisibility(View.GONE);
                markerPriceTxt.setVisibility(View.GONE);
                markerPriceTxt3.setVisibility(View.GONE);
                if (diplayTags <= 0) {
                    tagZone.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.mPrice)) {
                    markerPriceTxt2.setVisibility(View.VISIBLE);
                    parseHighlightText(markerPriceTxt2, model.mPrice, isPlainStyle);
                    onlyContainsTitle = false;
                } else {
                    markerPriceTxt2.setVisibility(View.GONE);
                }
            } else {
                markerPriceTxt2.setVisibility(View.GONE);
                // Without an action button, the tag zone is hidden only when there are no tags and
                // no price. The count already includes a price at this point.
                if (diplayTags <= 0 && TextUtils.isEmpty(model.mPrice)) {
                    tagZone.setVisibility(View.GONE);
                }
            }

            //显示活动或者让利标志，自定义位置
            if (!TextUtils.isEmpty(model.mExtraInfo)) {
                // Extra info uses markerExtraTxt2 when an action button is present and
                // markerExtraTxt otherwise. Exactly one of the two is visible afterwards.
                if (showActionBtnZone) {
                    markerExtraTxt.setVisibility(View.GONE);
                    markerExtraTxt2.setVisibility(View.VISIBLE);
                    parseHighlightText(markerExtraTxt2, model.mExtraInfo, isPlainStyle);
                } else {
                    markerExtraTxt.setVisibility(View.VISIBLE);
                    markerExtraTxt2.setVisibility(View.GONE);
                    parseHighlightText(markerExtraTxt, model.mExtraInfo, isPlainStyle);
                }

                onlyContainsTitle = false;
                isEmptyContent = false;

                //实际渲染会影响真实的布局位置会影响，因此需要在这里重新计算存在的标签
                TextView voucefore = markerExtraTxt.getVisibility() == View.VISIBLE ? markerExtraTxt : markerExtraTxt2;
                int voucefore_id = voucefore.getId();
                int tag1Id = markerSubTitleTxt.getVisibility() == View.VISIBLE ? markerSubTitleTxt.getId() : markerTitleTxt.getId();
                if (markerPriceTxt2.getVisibility() == View.VISIBLE) {
                    int tag2Id = tagZone.getVisibility() == View.VISIBLE ? tagZone.getId() : tag1Id;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markerPriceTxt2.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, tag2Id);
                    markerPriceTxt2.setLayoutParams(layoutParams);
                    int tag3Id = markerPriceTxt2.getId();

                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) voucefore.getLayoutParams();
                    layoutParams2.addRule(RelativeLayout.BELOW, tag3Id);
                    voucefore.setLayoutParams(layoutParams2);
                } else {
                    int tag2Id = tagZone.getVisibility() == View.VISIBLE ? tagZone.getId() : tag1Id;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voucefore.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, tag2Id);
                    layoutParams.setMargins(0, ResoucesUtils.getPixelFromDip(2), 0, 0);
                    voucefore.setLayoutParams(layoutParams);
                }

                //计算优惠券和查看详情按钮的位置，在voucefore的底部同一水平线，也就是对其其底部
                if (actionBtnZone.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBtnZone.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.BELOW);
                    //副标题较短时放在其下方，否则与优惠信息底部对齐
                    if (!StringUtil.emptyOrNull(model.mSubTitle) && model.mSubTitle.length() < 17) {
                        layoutParams.addRule(RelativeLayout.BELOW, tag1Id);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, voucefore_id);
                    }

                    layoutParams.setMargins(0, ResoucesUtils.getPixelFromDip(2), 0, 0);
                    actionBtnZone.setLayoutParams(layoutParams);
                }
            } else {
                markerExtraTxt.setVisibility(View.GONE);
                markerExtraTxt2.setVisibility(View.GONE);
            }

            // When nothing at all was bound, the button zone gets fresh params with a fixed 160dp
            // width and no rules.
            if (isEmptyContent) {
                actionBtnZone.setLayoutParams(new RelativeLayout.LayoutParams(ResoucesUtils.getPixelFromDip(160), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // Title-only cards cap the title at 240dp. In the non-plain style the action branch is
        // skipped, so onlyContainsTitle can still be true with an action title set, and the fixed
        // 60dp height is then left off.
        if (onlyContainsTitle) {
            if (!showActionBtnZone) {
                // This lookup runs on this view rather than on container, so the height is applied
                // only if the container is a descendant of this view.
                FrameLayout fl_card_container = (FrameLayout) findViewById(R.id.fl_card_container);
                if (fl_card_container != null) {
                    fl_card_container.getLayoutParams().height = ResoucesUtils.getPixelFromDip(60);
                }
            }
            markerTitleTxt.setMaxWidth(ResoucesUtils.getPixelFromDip(240));
        }


        // The top tag's limit is the first element returned for the card container, minus 25dp.
        // Example: with a 150dp card the limit is 125dp, so a tag measuring 130dp plus 8dp padding
        // is set to 125dp wide.
        if (top_tag_tv != null && top_tag_tv.getVisibility() == View.VISIBLE) {
            Paint paint2 = new Paint();
            paint2.setTextSize(top_tag_tv.getTextSize());
            int top_tag_tv_width = Math.round(getTextWidth(paint2, top_tag_tv.getText()));
            //加上左右各4dp的padding
            top_tag_tv_width = top_tag_tv_width + ResoucesUtils.getPixelFromDip(4) * 2;

            int[] cardWidthAndHeight = obtainLayoutWidthAndHeight((FrameLayout) findViewById(R.id.fl_card_container));
            int max_top_tag_tv_width = cardWidthAndHeight[0] - ResoucesUtils.getPixelFromDip(25);
            if (max_top_tag_tv_width <= top_tag_tv_width) {
                //如果标签的宽度大于卡片的宽度，那么代表标签文字太长，需要进行省略
                top_tag_tv.setWidth(max_top_tag_tv_width);
            }
        }
    }

    /**
     * Inflates the aggregated-spot layout as a child of this view. The selected state adds a
     * magnify pill and a larger title, and the unselected state shows only the icon and the title.
     */
    private void createAggSpotMarkerView(Context context, CtripMapMarkerModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 11103, new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) return;
        View itemView = View.inflate(context, R.layout.cmap_travel_agg_spot_card, this);
        if (itemView == null) return;
        RelativeLayout rl_agg_bg = itemView.findViewById(R.id.rl_agg_bg);
        TextView tv_title = itemView.findViewById(R.id.tv_title);
        LinearLayout ll_agg_spot_root = itemView.findViewById(R.id.ll_agg_spot_root);
        TextView tv_magnify = itemView.findViewById(R.id.tv_magnify);
        ImageView iv_magnify = itemView.findViewById(R.id.iv_magnify);

        LinearLayout ll_agg_spot_root_left = itemView.findViewById(R.id.ll_agg_spot_root_left);
        TextView tv_magnify_left = itemView.findViewById(R.id.tv_magnify_left);
        ImageView iv_magnify_left = itemView.findViewById(R.id.iv_magnify_left);

        boolean isSelect = model.isSelected;
        // dotDirection LEFT uses the left pill and gravity RIGHT on the background. Any other
        // value, including null, uses the right-side pill and gravity LEFT.
        CtripMapMarkerModel.DotDirection dotDirection = model.dotDirection;
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) rl_agg_bg.getLayoutParams();
        Bitmap originBitmap = null, originBitmapSelect = null;
        if (isSelect) {
            if (dotDirection == CtripMapMarkerModel.DotDirection.LEFT) {
                ll_agg_spot_root_left.setVisibility(View.VISIBLE);
                ll_agg_spot_root.setVisibility(View.GONE);
                // Ordered travel points show tag1 in white on a blue pill with no magnify icon.
                // Other cards show a fixed label in grey on a white pill with the icon visible.
                if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
                    ll_agg_spot_root_left.setBackgroundResource(R.drawable.cmap_marker_blue_round);
                    tv_magnify_left.setTextColor(Color.parseColor("#ffffff"));
                    tv_magnify_left.setPadding(DeviceUtil.getPixelFromDip(10), 0, DeviceUtil.getPixelFromDip(34), 0);
                    tv_magnify_left.setText(model.tag1);
                    iv_magnify_left.setVisibility(View.GONE);
                } else {
                    tv_magnify_left.setPadding(0, 0, DeviceUtil.getPixelFromDip(40), 0);
                    iv_magnify_left.setVisibility(View.VISIBLE);
                    tv_magnify_left.setText("放大查看");
                    tv_magnify_left.setTextColor(Color.parseColor("#555555"));
                    ll_agg_spot_root_left.setBackgroundResource(R.drawable.cmap_marker_white_round);
                }
                tv_magnify_left.setVisibility(View.VISIBLE);
                layoutParams.gravity = Gravity.RIGHT;
            } else {
                ll_agg_spot_root.setVisibility(View.VISIBLE);
                if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
                    ll_agg_spot_root.setBackgroundResource(R.drawable.cmap_marker_blue_round);
                    tv_magnify.setTextColor(Color.parseColor("#ffffff"));
                    tv_magnify.setPadding(DeviceUtil.getPixelFromDip(34), 0, DeviceUtil.getPixelFromDip(10), 0);
                    tv_magnify.setText(model.tag1);
                    iv_magnify.setVisibility(View.GONE);
                } else {
                    tv_magnify.setPadding(DeviceUtil.getPixelFromDip(40), 0, 0, 0);
                    tv_magnify.setText("放大查看");
                    tv_magnify.setTextColor(Color.parseColor("#555555"));
                    ll_agg_spot_root.setBackgroundResource(R.drawable.cmap_marker_white_round);
                    iv_magnify.setVisibility(View.VISIBLE);
                }
                ll_agg_spot_root_left.setVisibility(View.GONE);
                tv_magnify.setVisibility(View.VISIBLE);
                layoutParams.gravity = Gravity.LEFT;
            }
            // The selected title is fixed at 16 with 10dp bottom padding. The unselected title
            // uses model.titleFontSize with no padding, and both pills and their backgrounds are
            // cleared.
            tv_title.setTextSize(16);
            tv_title.setPadding(0, 0, 0, ResoucesUtils.getPixelFromDip(10));

        } else {
            ll_agg_spot_root.setBackground(null);
            ll_agg_spot_root_left.setBackground(null);
            ll_agg_spot_root.setVisibility(View.GONE);
            ll_agg_spot_root_left.setVisibility(View.GONE);
            tv_magnify.setVisibility(View.GONE);
            iv_magnify.setVisibility(View.GONE);
            iv_magnify_left.setVisibility(View.GONE);
            iv_magnify_left.setVisibility(View.GONE);
            tv_title.setTextSize(model.titleFontSize);
            tv_title.setPadding(0, 0, 0, 0);
        }
        tv_title.setText(model.mCustomIconTitle);
        // Ordered travel points hide the title in both states.
        if (model.mCardType == CtripMapMarkerModel.MarkerCardType.TRAVEL_ORDERED_POINT) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
        }
        // Default marker size is 50 by 50dp. It is replaced only when both custom dimensions for
        // the current state differ from -1. For example, width 40 with height -1 keeps 50 by 50dp.
        layoutParams.width = DeviceUtil.getPixelFromDip(50);
        layoutParams.height = DeviceUtil.getPixelFromDip(50);
        boolean isCustomSize = false;
        if (!model.isSelected) {
            isCustomSize = model.customMarkerWidth != -1 && model.customMarkerHeight != -1;

            // The bitmap is looked up in the memory cache by icon name, then loaded from file. A
            // loaded bitmap is stored back in the cache, and when both attempts fail the default
            // POI drawable is used without being cached.
            originBitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(model.mIconName);
            if (originBitmap == null) {
                originBitmap = loadOriginBitmapByFileName(model.mIconName);
            }
            if (isCustomSize) {
                layoutParams.width = DeviceUtil.getPixelFromDip(model.customMarkerWidth);
                layoutParams.height = DeviceUtil.getPixelFromDip(model.customMarkerHeight);
            }
            if (originBitmap != null) {
                SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(model.mIconName, originBitmap);
            } else {
                originBitmap = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
            }
        } else {
            // The selected state follows the same cache, load and fallback steps, but uses the
            // selected icon name and the selected custom dimensions.
            isCustomSize = model.customMarkerWidthSelected != -1 && model.customMarkerHeightSelected != -1;
            originBitmapSelect = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(model.mIconSelectedName);
            if (originBitmapSelect == null) {
                originBitmapSelect = loadOriginBitmapByFileName(model.mIconSelectedName);
            }
            if (isCustomSize) {
                layoutParams.width = DeviceUtil.getPixelFromDip(model.customMarkerWidthSelected);
                layoutParams.height = DeviceUtil.getPixelFromDip(model.customMarkerHeightSelected);
            }
            if (originBitmapSelect != null) {
                SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(model.mIconSelectedName, originBitmapSelect);
            } else {
                originBitmapSelect = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi).getBitmap();
            }
        }
        rl_agg_bg.setLayoutParams(layoutParams);
        // Only the bitmap for the current state is non-null. The other stays null and is still
        // passed to releaseBitmap below with its name.
        rl_agg_bg.setBackground(new BitmapDrawable(model.isSelected ? originBitmapSelect : originBitmap));
        releaseBitmap(model.mIconName, originBitmap);
        releaseBitmap(model.mIconSelectedName, originBitmapSelect);
    }


}
