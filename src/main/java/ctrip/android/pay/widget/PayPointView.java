package ctrip.android.pay.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.commonview.PayTypePointInfoView;
import ctrip.android.pay.view.viewholder.PayPointItemViewHolder;

/**
 * The "pay with card points" row shown under a bank card pay type: rule name, statement, rule
 * icon, loading and the on/off switch. It hosts a {@link PayTypePointInfoView} and remembers the
 * view holder that drives it, so the pay type manager can reach that holder from the view.
 */
public class PayPointView extends FrameLayout {

    private final PayTypePointInfoView pointInfoView;
    private PayPointItemViewHolder parentViewHolder;

    public PayPointView(Context context) {
        super(context);
        pointInfoView = new PayTypePointInfoView(context);
        addView(pointInfoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public PayPointItemViewHolder getParentViewHolder() {
        return parentViewHolder;
    }

    public void setParentViewHolder(PayPointItemViewHolder parentViewHolder) {
        this.parentViewHolder = parentViewHolder;
    }

    /** The points switch, to read or toggle its state. */
    public Switch getSwitch() {
        return pointInfoView.getSwitch();
    }

    public void setSwitch(int visibility) {
        setSwitch(visibility, false, null);
    }

    public void setSwitch(int visibility, boolean checked, View.OnClickListener listener) {
        pointInfoView.setSwitch(visibility, checked, listener);
    }

    public void setRulename(CharSequence ruleName) {
        pointInfoView.setRulename(ruleName);
    }

    /** See {@link PayTypePointInfoView#setPointInfo}: remark, then the deducted amount if any. */
    public void setPointInfo(CharSequence amount, CharSequence remark, View.OnClickListener ruleListener, int type, boolean isNeedAnimation) {
        pointInfoView.setPointInfo(amount, remark, ruleListener, type, isNeedAnimation);
    }

    public void showLoading() {
        pointInfoView.showLoading();
    }

    public void hideLoading() {
        pointInfoView.dismissLoading();
    }

    public void showError(CharSequence errorRemind) {
        pointInfoView.showError(errorRemind);
    }

    public void showToast(String text) {
        if (text != null && text.length() > 0) {
            CommonUtil.showToast(text);
        }
    }
}
