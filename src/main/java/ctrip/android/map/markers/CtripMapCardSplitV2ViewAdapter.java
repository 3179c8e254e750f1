/*
 * Builds a two-column card marker with subtitles on the left, titles on the right and a center
 * divider between them. onCreateView applies colors, bold and length limits through
 * CMDispalyViewUtil, then hides any column, divider or line-space view whose text is missing.
 * Finally it uses isSingleLine to pick one-line or two-line heights for the card and the divider.
 * It runs once, from the base constructor, after the model and root view are set.
 */
package ctrip.android.map.markers;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.R;

import java.util.Arrays;
import java.util.List;

public class CtripMapCardSplitV2ViewAdapter extends CtripMapMarkerViewBaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripMapCardSplitV2ViewAdapter(CtripMapMarkerModel markerModel, ViewGroup rootView) {
        super(markerModel, rootView);
    }

    public static void create(CtripMapMarkerModel markerModel, ViewGroup rootView) {
        if (PatchProxy.proxy(new Object[]{markerModel, rootView}, null, changeQuickRedirect, true, 12155, new Class[]{CtripMapMarkerModel.class, ViewGroup.class}).isSupported) {
            return;
        }
        new CtripMapCardSplitV2ViewAdapter(markerModel, rootView);
    }

    /**
     * True when the card needs only one text row: either exactly one of the four strings is
     * present, or exactly one title and exactly one subtitle are present. For example, title with
     * subTitle alone gives true, while title with title2 gives false.
     */
    private static boolean isSingleLine(String title, String title2, String subTitle, String subTitle2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{title, title2, subTitle, subTitle2}, null, changeQuickRedirect, true, 12157, new Class[]{String.class, String.class, String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (onlyOneNotEmpty(Arrays.asList(title, title2, subTitle, subTitle2))) {
            return true;
        }
        if (onlyOneNotEmpty(Arrays.asList(title, title2)) && onlyOneNotEmpty(Arrays.asList(subTitle, subTitle2))) {
            return true;
        }
        return false;
    }

    /**
     * Counts non-empty strings, treating null as empty. An all-empty list gives false, and so does
     * a null list.
     */
    private static boolean onlyOneNotEmpty(List<String> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 12158, new Class[]{List.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int i = 0;
        if (list == null) {
            return false;
        }
        for (String str : list) {
            if (!TextUtils.isEmpty(str)) {
                i++;
            }
        }
        return i == 1;
    }

    @Override // ctrip.android.map.markers.CtripMapMarkerViewBaseAdapter
    public void onCreateView() {
        int dimensionPixelSize;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12156, new Class[0]).isSupported) {
            return;
        }
        String title = this.mMarkerModel.mTitle;
        String title2 = this.mMarkerModel.mTitle2;
        String title2Color = this.mMarkerModel.mTitle2Color;
        String subTitle = this.mMarkerModel.mSubTitle;
        String subtitleColor = this.mMarkerModel.mSubtitleColor;
        String subTitle2 = this.mMarkerModel.mSubTitle2;
        String subtitle2Color = this.mMarkerModel.mSubtitle2Color;
        View inflatedView = LayoutInflater.from(this.mRootView.getContext()).inflate(R.layout.cmap_marker_card_split_view_v2, this.mRootView, true);
        View contentLayout = inflatedView.findViewById(R.id.splitv2_content_layout);
        View leftContainer = inflatedView.findViewById(R.id.splitv2_left_container);
        View rightContainer = inflatedView.findViewById(R.id.splitv2_right_container);
        View centerLine = inflatedView.findViewById(R.id.splitv2_center_line);
        TextView leftSubtitleView = (TextView) inflatedView.findViewById(R.id.splitv2_left_subtitle_tv);
        TextView leftSubtitle2View = (TextView) inflatedView.findViewById(R.id.splitv2_left_subtitle2_tv);
        TextView rightTitleView = (TextView) inflatedView.findViewById(R.id.splitv2_right_title_tv);
        TextView rightTitle2View = (TextView) inflatedView.findViewById(R.id.splitv2_right_title2_tv);
        // The model supplies no color for the main title, so it keeps the layout's color; the
        // other colors apply only when they parse.
        CMDispalyViewUtil.setTextViewColor(rightTitle2View, title2Color);
        CMDispalyViewUtil.setTextViewColor(leftSubtitleView, subtitleColor);
        CMDispalyViewUtil.setTextViewColor(leftSubtitle2View, subtitle2Color);
        CMDispalyViewUtil.setTextPaintBold(rightTitleView);
        CMDispalyViewUtil.setTextPaintBold(leftSubtitleView);
        // Subtitles are cut to 8 width units without an ellipsis, where a non-ASCII character
        // counts 2, and they are hidden when empty.
        CMDispalyViewUtil.setTextShowOrGone(leftSubtitleView, subTitle, 8, false);
        CMDispalyViewUtil.setTextShowOrGone(leftSubtitle2View, subTitle2, 8, false);
        // The title is cut to 22 units with an ellipsis. When it is empty, its whole row layout is
        // hidden rather than only the text view.
        if (TextUtils.isEmpty(title)) {
            inflatedView.findViewById(R.id.splitv2_right_title_layout).setVisibility(View.GONE);
        } else {
            rightTitleView.setText(CMDispalyViewUtil.limitText(title, 22, true));
        }
        // title2 is cut to 28 units with an ellipsis and hidden when empty.
        CMDispalyViewUtil.setTextShowOrGone(rightTitle2View, title2, 28, true);
        // A column with no text at all is hidden together with the divider, so a card with only
        // titles or only subtitles shows a single column and no line.
        if (TextUtils.isEmpty(subTitle) && TextUtils.isEmpty(subTitle2)) {
            leftContainer.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(title2)) {
            rightContainer.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
        }
        // When only the second line of a column is present, that column's line-space view is
        // hidden as well.
        if (TextUtils.isEmpty(subTitle) && !TextUtils.isEmpty(subTitle2)) {
            inflatedView.findViewById(R.id.splitv2_left_lineSpace_view).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(title2)) {
            inflatedView.findViewById(R.id.splitv2_right_lineSpace_view).setVisibility(View.GONE);
        }
        boolean isSingleLine = isSingleLine(title, title2, subTitle, subTitle2);
        // The cast requires the content layout's parent in the inflated layout to be a
        // FrameLayout; any other parent type would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = this.mRootView.getResources().getDimensionPixelOffset(isSingleLine ? R.dimen.map_splitv2_card_one_line_height : R.dimen.map_splitv2_card_two_line_height);
        contentLayout.setLayoutParams(layoutParams);
        // The divider height follows the same one-line or two-line choice as the card height.
        ViewGroup.LayoutParams layoutParams2 = centerLine.getLayoutParams();
        if (isSingleLine) {
            dimensionPixelSize = this.mRootView.getResources().getDimensionPixelOffset(R.dimen.map_splitv2_card_one_center_line_height);
        } else {
            dimensionPixelSize = this.mRootView.getResources().getDimensionPixelOffset(R.dimen.map_splitv2_card_two_center_line_height);
        }
        layoutParams2.height = dimensionPixelSize;
        centerLine.setLayoutParams(layoutParams2);
    }
}
