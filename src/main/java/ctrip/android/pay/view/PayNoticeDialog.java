/*
 * Builds the body of a payment notice dialog. It inflates the pay_notice_dialog layout, keeps
 * references to its title, title-notice, notice, sub-notice, submit and cancel views, and sizes
 * itself as a centred 250dp-high block with 15dp side margins. Callers fill it in through setters
 * for text and click listeners. Each setter does nothing if its view was not found in the inflated
 * layout.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.foundation.util.DeviceUtil;

/**
 * 支付提示的 dialog
 */
public class PayNoticeDialog extends RelativeLayout {

    private TextView titleView;
    private TextView titleNoticeView;
    private TextView noticeView;
    private TextView subNoticeView;
    private TextView submitButton;
    private ImageButton cancelButton;

    public PayNoticeDialog(Context context) {
        super(context);
        setupChildViews(context);
    }

    public PayNoticeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews(context);
    }

    /**
     * 设置子控件
     */
    private void setupChildViews(Context context) {
        // Inflated with no root, so the XML root's own layout parameters are not applied; the view
        // is then added as this layout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_notice_dialog, null);
        titleView = (TextView) view.findViewById(R.id.title);
        noticeView = (TextView) view.findViewById(R.id.notice);
        subNoticeView = (TextView) view.findViewById(R.id.sub_notice);
        submitButton = (TextView) view.findViewById(R.id.confirm_submit);
        cancelButton = (ImageButton) view.findViewById(R.id.imgCancel);
        titleNoticeView = (TextView) view.findViewById(R.id.tv_pay_title_notice);
        // FrameLayout parameters, meant for a FrameLayout parent: full width less 15dp on each
        // side, 250dp tall, centred.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(250.0F));
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = DeviceUtil.getPixelFromDip(15.0F);
        lp.rightMargin = DeviceUtil.getPixelFromDip(15.0F);
        setLayoutParams(lp);
        addView(view);
    }

    /**
     * 设置标题下的内容
     */
    public void setTitleNotice(CharSequence text) {

        if (titleNoticeView != null) {
            // Also makes the title-notice line visible, as setSubNoticeContent does for the
            // sub-notice.
            titleNoticeView.setVisibility(VISIBLE);
            titleNoticeView.setText(text);
        }
    }

    /**
     * 设置弹窗的title
     */
    public void setDialogTitle(CharSequence title) {

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置内容区域的文字
     */
    public void setNoticeContent(CharSequence notice) {

        if (noticeView != null) {
            noticeView.setText(notice);
        }
    }

    /**
     * 设置内容区域的文字
     * @param notice     内容
     * @param topMargin  上边距
     * @param bottomMargin   下边距
     */
    public void setNoticeContent(CharSequence notice, int topMargin, int bottomMargin) {
        if (noticeView != null) {
            // The text is set first, then the margins are changed on the existing parameters
            // object.
            setNoticeContent(notice);
            // The cast requires the notice's parent to be a LinearLayout, and the margin arguments
            // are written as pixel values.
            MarginLayoutParams lp = (LinearLayout.LayoutParams) noticeView.getLayoutParams();
            lp.topMargin = topMargin;
            lp.bottomMargin = bottomMargin;
        }

    }

    /**
     * 设置备注文字
     */
    public void setSubNoticeContent(CharSequence subNotice) {

        if (subNoticeView != null) {
            subNoticeView.setVisibility(View.VISIBLE);
            subNoticeView.setText(subNotice);
        }
    }

    /**
     * 设置提交按钮的文字
     */
    public void setSubmitBtnText(CharSequence submitButtonText) {

        if (submitButton != null) {
            submitButton.setText(submitButtonText);
        }
    }

    /**
     * 设置点击叉号取消的事件
     */
    public void setOnCancelClickListener(OnClickListener clickListener) {

        if (cancelButton != null) {
            // Attaches to the close image button rather than to any text view.
            cancelButton.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置点击提交的事件
     */
    public void setOnSubmitClickListener(OnClickListener clickListener) {

        if (submitButton != null) {
            submitButton.setOnClickListener(clickListener);
        }
    }
}
