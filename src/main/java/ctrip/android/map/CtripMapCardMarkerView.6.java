/*
 * Builds the content of map marker bubbles inside a FrameLayout, filled from a
 * CtripMapMarkerModel. Each private builder first asks PatchProxy whether the call is handled
 * elsewhere, and if so it returns without touching the view. After that a builder either adds a
 * ready-made view, builds a card in code, or inflates an XML layout with this view as parent and
 * fills its children by id. Label and selection images for destination markers go through a shared
 * in-memory bitmap cache keyed by file name. When an image cannot be loaded, a bundled marker
 * drawable is used instead.
 */
package ctrip.android.map;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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
import ctrip.android.map.util.CTMarkerUtil;
import ctrip.android.map.util.SimpleBitmapMemoryCacheUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 卡片气泡样式弹窗
 */
public class CtripMapCardMarkerView extends FrameLayout {
    /**
     * Static, so one value serves all instances; each builder passes it to PatchProxy.proxy
     * together with its own method number and argument types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Adds no children; the content comes only from the builder methods below.
     */
    public CtripMapCardMarkerView(Context context) {
        super(context);
    }

    /**
     * Builds a card marker with a title and a blue action button; a given view is added instead.
     *
     * @param context context
     * @param model   marker data
     * @param subView ready-made view to show, or null
     */
    private void createTitleWithBlueButtonCardMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel model, View subView) {
        // When the proxy reports the call as supported, the method returns here and none of the
        // card is built.
        if (PatchProxy.proxy(new Object[]{context, model, subView}, this, changeQuickRedirect, false, 11124,
                new Class[]{Context.class, CtripMapMarkerModel.class, View.class}).isSupported) {
            return;
        }
        // A supplied subView takes priority over model: it becomes the only child and the title
        // and button are never created.
        if (subView != null) {
            addView(subView);
            return;
        }
        // Gives 4dp of inner padding on every side between the white card background and its two
        // children.
        int padding = DeviceUtil.getPixelFromDip(4);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundResource(R.drawable.map_marker_white_card_bg_new);

        TextView title = new TextView(context);
        // Title and button share the 8dp top margin and the 12dp bottom margin, so their tops line
        // up and the card keeps a larger gap at the bottom.
        int margin = DeviceUtil.getPixelFromDip(8);
        int marginBottom = DeviceUtil.getPixelFromDip(12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, 0, marginBottom);
        title.setLayoutParams(params);
        // The title is capped at 168dp wide and two lines, then ellipsized at the end, so a long
        // title cannot widen the card.
        title.setMaxWidth(DeviceUtil.getPixelFromDip(168));
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(context.getResources().getColor(R.color.black2));
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX; passing it as sp would scale it a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
        title.setText(model.mTitle);
        root.addView(title);

        LinearLayout.LayoutParams paramsButton =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.getPixelFromDip(30));
        // Unlike the title, the button also has an 8dp right margin, which keeps it off the card's
        // right edge.
        paramsButton.setMargins(margin, margin, margin, marginBottom);

        int buttonPadding = DeviceUtil.getPixelFromDip(12);
        TextView button = new TextView(context);
        // The travel-map layout below uses the same id for its action text, so a lookup by
        // markerActionTxt finds the action view in either card type.
        button.setId(R.id.markerActionTxt);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(DeviceUtil.getPixelFromDip(60));
        button.setPadding(buttonPadding, 0, buttonPadding, 0);
        button.setBackgroundResource(R.drawable.map_marker_blue_button_bg);
        button.setLayoutParams(paramsButton);
        button.setTextColor(context.getResources().getColor(R.color.font_blue));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_12));
        // A null or empty mActionBtnTitle falls back to the des_detail string, so the button is
        // never blank.
        button.setText(TextUtils.isEmpty(model.mActionBtnTitle) ? context.getResources().getString(R.string.des_detail) : model.mActionBtnTitle);
        root.addView(button);

        // The row is attached only after both children are added, so this view holds exactly one
        // child: root.
        addView(root);
    }

    /**
     * Builds the recommended-destination marker, either as a round image (CUSTOM icon type) or as a titled card.
     */
    private void createTravelDestRecMarkerView(@NonNull Context context, @NonNull CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11134,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        // Inflating with this as the parent attaches the layout and returns this view, so every
        // findViewById below searches the new layout.
        View view = View.inflate(context, R.layout.cmap_marker_travel_dest_rec, this);
        if (view == null) return;
        RelativeLayout topRoot = view.findViewById(R.id.rl_top);
        LinearLayout bottomRoot = view.findViewById(R.id.ll_bottom);
        RelativeLayout bottomBg = view.findViewById(R.id.rl_bottom_bg);

        FrameLayout flTop = view.findViewById(R.id.fl_top);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSubTitle = view.findViewById(R.id.tv_subTitle);

        ImageView ivLabel = view.findViewById(R.id.iv_label);
        TextView tvWords = view.findViewById(R.id.words_tv);
        TextView tvSubTitleWords = view.findViewById(R.id.words_tv_subtitle);
        ImageView ivRecDest = view.findViewById(R.id.iv_rec_dest);
        ImageView ivCity = view.findViewById(R.id.iv_rec_dest_custom);
        ImageView ivArrow = view.findViewById(R.id.iv_dest_arrow);

        CtripMapMarkerModel.MarkerIconType markerIconType = markerModel.mIconType;
        CtripMapMarkerModel.MarkerColorType markerColorType = markerModel.mMakerColorType;
        String title = markerModel.mTitle;
        String subTitle = markerModel.mSubTitle;
        String img = markerModel.imageUrl;
        boolean isSelected = markerModel.isSelected;

        // Only the CUSTOM icon type shows the round-image layout; any other type, including a null
        // mIconType, takes the card branch.
        if (markerIconType == CtripMapMarkerModel.MarkerIconType.CUSTOM) {
            setTravelDestImage(ivCity, img);
            tvWords.setText(title);
            tvSubTitleWords.setText(subTitle);
            tvWords.setTextSize(markerModel.titleFontSize);
            tvSubTitleWords.setTextSize(markerModel.subTitleFontSize);
            topRoot.setVisibility(View.GONE);
            bottomRoot.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = bottomBg.getLayoutParams();
            // Sets 1dp of padding on all sides for the unselected case; the selected branch
            // replaces it with bottom-only padding.
            ivCity.setPadding(DeviceUtil.getPixelFromDip(1), DeviceUtil.getPixelFromDip(1),
                    DeviceUtil.getPixelFromDip(1), DeviceUtil.getPixelFromDip(1));
            // Selected markers get a 45x57dp background with 11dp of bottom padding under the
            // image; unselected ones get a 44x44dp round white background.
            if (isSelected) {
                layoutParams.width = DeviceUtil.getPixelFromDip(45);
                layoutParams.height = DeviceUtil.getPixelFromDip(57);
                bottomBg.setLayoutParams(layoutParams);
                ivCity.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(11));
                // The file name is the cache key: a hit is used directly and a miss is loaded by
                // name. Any non-null bitmap is stored under that key again. A null result falls
                // back to the cmap_marker_poi resource.
                String key = "TravelMap_Rec_Card_Select@2x.png";
                Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(key);
                if (bitmap == null) {
                    bitmap = loadOriginBitmapByFileName(key);
                }
                if (bitmap != null) {
                    SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(key, bitmap);
                } else {
                    BitmapDescriptor des = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi);
                    bitmap = des.getBitmap();
                }
                ivLabel.setImageBitmap(bitmap);
                // The same bitmap fills both the label image and the background of the enlarged
                // selected frame.
                bottomBg.setBackground(new BitmapDrawable(bitmap));
                releaseBitmap(key, bitmap);
            } else {
                layoutParams.width = DeviceUtil.getPixelFromDip(44);
                layoutParams.height = DeviceUtil.getPixelFromDip(44);
                bottomBg.setLayoutParams(layoutParams);
                bottomBg.setBackground(getResources().getDrawable(R.drawable.cmap_marker_white_round));
            }
        } else {
            // In card mode the round image area is hidden. The title and subtitle rows are each
            // shown only when their text is non-empty.
            topRoot.setVisibility(View.VISIBLE);
            bottomRoot.setVisibility(View.GONE);
            if (!StringUtil.emptyOrNull(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!StringUtil.emptyOrNull(subTitle)) {
                tvSubTitle.setText(subTitle);
                tvSubTitle.setVisibility(View.VISIBLE);
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }

            setTravelDestImage(ivRecDest, img);
            // GREY picks the reputation-list label image and HIGHLIGHT picks the rec-card label.
            // Both use background style 1 and the list arrow. Any other colour type, or null, gets
            // the plain card.
            if (markerColorType == CtripMapMarkerModel.MarkerColorType.GREY
                    || markerColorType == CtripMapMarkerModel.MarkerColorType.HIGHLIGHT) {
                // labelled card
                ivLabel.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(R.drawable.cmap_travel_dest_list_arrow);
                CTMarkerUtil.travelRecDestBg(flTop, 1);
                tvSubTitle.setTextColor(Color.parseColor("#A8570E"));
                String labelImg = markerColorType == CtripMapMarkerModel.MarkerColorType.GREY ?
                        "TravelMap_Reputation_List@2x.png" : "TravelMap_Rec_Card_Label@2x.png";

                // This is the same cache, load and fallback sequence as the selected image above,
                // keyed by whichever label file was chosen.
                Bitmap bitmap = SimpleBitmapMemoryCacheUtil.INSTANCE.getBitmapFromCache(labelImg);
                if (bitmap == null) {
                    bitmap = loadOriginBitmapByFileName(labelImg);
                }
                if (bitmap != null) {
                    SimpleBitmapMemoryCacheUtil.INSTANCE.addBitmapToCache(labelImg, bitmap);
                } else {
                    BitmapDescriptor des = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_poi);
                    bitmap = des.getBitmap();
                }
                ivLabel.setImageBitmap(bitmap);
                releaseBitmap(labelImg, bitmap);
            } else {
                // plain card without label
                ivLabel.setVisibility(View.GONE);
                // Unlabelled cards use the default arrow, background style 0 and a different
                // subtitle colour, and they hide the label image.
                ivArrow.setImageResource(R.drawable.cmap_travel_dest_default_arrow);
                CTMarkerUtil.travelRecDestBg(flTop, 0);
                tvSubTitle.setTextColor(Color.parseColor("#007C51"));
            }
        }
    }

    /**
     * Fills the inflated travel-map card by reusing model fields in other slots. mPrice is shown
     * as the rank, mActionBtnTitle as the rank description in the action text, and tag1 as the
     * inner price tag.
     */
    private void createTravelMapMarkerView(Context context, CtripMapMarkerModel markerModel) {
        if (PatchProxy.proxy(new Object[]{context, markerModel}, this, changeQuickRedirect, false, 11101,
                new Class[]{Context.class, CtripMapMarkerModel.class}).isSupported) {
            return;
        }
        View view = View.inflate(context, R.layout.cmap_marker_card_travel_map, this);
        if (view == null) {
            return;
        }
        String title = markerModel.mTitle;
        String subTitle = markerModel.mSubTitle;
        String subTitle2 = markerModel.mSubTitle2;
        String rank = markerModel.mPrice;
        String rankDesc = markerModel.mActionBtnTitle;
        String innerText = markerModel.tag1;
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_title), title, false);
        // CTMarkerUtil.setText returns a boolean, and it is kept here for each status line to
        // decide on the divider.
        boolean subTitleVisible = CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_status), subTitle, true);
        boolean subTitle2Visible = CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_status_desc), subTitle2, true);
        View line = view.findViewById(R.id.marker_status_divider);
        // The divider appears only when both status calls return true. If either returns false it
        // is hidden, so no stray separator is left beside a single status.
        line.setVisibility(subTitleVisible && subTitle2Visible ? View.VISIBLE : View.GONE);
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_price), rank, true);
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.marker_price_tag), innerText, true);
        CTMarkerUtil.setText((TextView) view.findViewById(R.id.markerActionTxt), rankDesc, false);
    }

}
