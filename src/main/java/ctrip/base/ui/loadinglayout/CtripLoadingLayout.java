/*
 * Hosts a loading indicator and, when the show_error_layout attribute enables it, a generated
 * error panel with a retry button, switching between them as a LoadingLayoutInterface sender
 * reports progress. startLoading shows the indicator, loadingError hides it and builds the error
 * panel, and loadingFailed hides both. retryLoading, loadingFailed and loadingError also forward
 * to the callback listener, but only while the detached flag is false.
 */
package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.sender.LoadingLayoutInterface;
import ctrip.android.basebusiness.sender.model.BusinessResultCallback;
import ctrip.android.basebusiness.sender.model.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.base.util.PayColorUtil;
import ctrip.android.pay.qrcode.view.ErrorLayout;

public class CtripLoadingLayout extends FrameLayout implements LoadingLayoutInterface {
    /**
     * Rebuilt on every showErrorViewIfNeeded call, so references to an earlier instance and layout
     * changes made to it do not carry over.
     */
    protected ErrorLayout errorView;

    public View loadingView;

    private LoadingCallBackListener callBackListener;

    private int loadingLayoutRes = R.layout.common_list_view_loading_indicator;
    private int netUnconnectRes;
    private int netFailRes;
    private int netTimeoutRes;
    private int dataFailRes;
    private int otherRes;
    private int normalFailRes;

    private OnClickListener refreshClickListener;

    /**
     * Only the attribute constructor can make this true. While it is false no error panel is ever
     * created, so the error show and hide methods do nothing.
     */
    private boolean showErrorLayout = false;
    /**
     * Starts false, so callbacks also run before the first attach.
     */
    public boolean detached = false;
    private int retryCount = 0;

    /**
     * This constructor leaves the background and error settings at their defaults.
     */
    public CtripLoadingLayout(Context context) {
        super(context);
        inflateLoadingView();
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CtripLoadingLayout);
            if (null != attributes) {
                showErrorLayout = attributes.getBoolean(R.styleable.CtripLoadingLayout_show_error_layout, false);
                loadingLayoutRes = attributes.getResourceId(R.styleable.CtripLoadingLayout_loading_layout, R.layout.common_list_view_loading_indicator);
                netUnconnectRes = attributes.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_unconnect, 0);
                netFailRes = attributes.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_fail, 0);
                netTimeoutRes = attributes.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_timeout, 0);
                dataFailRes = attributes.getResourceId(R.styleable.CtripLoadingLayout_error_layout_data_fail, 0);
                otherRes = attributes.getResourceId(R.styleable.CtripLoadingLayout_error_layout_other, 0);
                normalFailRes = attributes.getResourceId(R.styleable.CtripLoadingLayout_error_layout_normal_fail, 0);
                attributes.recycle();
            }
        }

        inflateLoadingView();

        setBackgroundColor(PayColorUtil.getColor(R.color.pay_color_f5f8fb));
    }

    protected void inflateLoadingView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout attributes are dropped and the
        // MATCH_PARENT parameters below apply.
        loadingView = mInflater.inflate(loadingLayoutRes, null);

        // In the layout editor the view is inflated but not added, so nothing is drawn and
        // loadingView has no layout parameters.
        if (isInEditMode())
            return;
        addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }


    public void showErrorView(BusinessResultCallback resultModel) {
        showErrorViewIfNeeded(resultModel, true);
    }

    public void showErrorViewIfNeeded(BusinessResultCallback resultModel, boolean isOverride) {
        // Only null is rejected; the result model's contents do not affect the panel, which always
        // shows the same network-unavailable text.
        if (resultModel == null || !showErrorLayout)
            return;

        // The previous panel is removed before a new one is built, so repeated errors never stack
        // panels.
        if (errorView != null)
            removeView(errorView);

        errorView = new ErrorLayout(getContext());
        errorView.setImageView(R.drawable.pay_qrcode_tip);
        errorView.setTitle(R.string.pay_foundation_network_unavailable);
        errorView.setContent(R.string.pay_network_retry, R.style.pay_16_999999);
        errorView.setButton(R.string.pay_retry, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time; a press before setRefreashClickListener does nothing.
                if (refreshClickListener != null)
                    refreshClickListener.onClick(v);
            }
        });
        errorView.setBackground(null);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (
                        PayColorUtil.getDimensionPixelSize(R.dimen.pay_dimen_345dp),
                        PayColorUtil.getDimensionPixelSize(R.dimen.pay_dimens_408dp)
                );
        // Fixed at 345dp by 408dp, centered horizontally and top-aligned; setErrorLayoutMarginTop
        // can push it down.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(errorView, layoutParams);

        showErrorLayoutView();
    }


    @Override
    public void startLoading(SenderResultModel resultModel) {
        showLoadingView();
    }

    @Override
    public void retryLoading(String operatorId, BusinessResultCallback resultModel) {
        retryLoad(operatorId, resultModel);
    }

    @Override
    public void loadingFailed(String operatorId, BusinessResultCallback resultModel, boolean showCtripErrorLayout) {
        onLoadFailed(operatorId, resultModel, showCtripErrorLayout);
    }

    @Override
    public void loadingError(String operatorId, BusinessResultCallback resultModel, boolean showCtripErrorLayout) {
        showErrorAndNotify(operatorId, resultModel, showCtripErrorLayout);
    }


    public void showLoadingView() {
        if (loadingView != null) {
            // Made clickable and raised so it draws over the other child and consumes touches
            // within its bounds instead of the views beneath it.
            loadingView.setClickable(true);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
        }

        if (showErrorLayout && errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void retryLoad(String operatorId, BusinessResultCallback resultModel) {
        // Retry is only forwarded; the layout's views stay as they are until the sender calls
        // startLoading.
        if (callBackListener != null && !detached)
            callBackListener.onRetry(operatorId, resultModel);
    }

    public void onLoadFailed(String operatorId, BusinessResultCallback resultModel, boolean showAlertView) {
        hideLoadingView();
        retryCount++;
        // A failure hides the error panel too, so after loadingFailed neither the indicator nor
        // the panel is visible.
        if (showErrorLayout && errorView != null)
            errorView.setVisibility(View.GONE);
        if (callBackListener != null && !detached)
            callBackListener.onFailed(operatorId, resultModel, showAlertView);
    }

    public void hideLoadingView() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    public void showErrorAndNotify(String operatorId, BusinessResultCallback resultModel, boolean showAlertView) {
        //隐藏loading状态
        hideLoadingView();
        // Order matters: the indicator is hidden first, then the panel is built and raised, and
        // only then is the listener told, so it runs with the error state already in place.
        showErrorView(resultModel);

        //分发请求失败消息。
        if (callBackListener != null && !detached)
            callBackListener.onError(operatorId, resultModel, showAlertView);
    }

    public void showErrorLayoutView() {
        if (showErrorLayout && errorView != null) {
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
            errorView.setClickable(true);
            errorView.setVisibility(View.VISIBLE);
            errorView.bringToFront();
        }
    }

    public void hideErrorView() {
        if (showErrorLayout && errorView != null)
            errorView.setVisibility(View.GONE);
    }

    public boolean getErrorViewVisible() {
        // Reports the panel's own visibility, and false when no panel has been built.
        if (errorView != null)
            return errorView.getVisibility() == View.VISIBLE;

        return false;
    }

    public boolean getLoadingViewVisible() {
        return loadingView != null ? loadingView.getVisibility() == View.VISIBLE : false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reset on attach, so listener callbacks stop only while the layout is detached.
        detached = true;
        super.onDetachedFromWindow();
    }

    public void setCallBackListener(LoadingCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setErrorLayoutMarginTop(int distance) {
        if (errorView != null) {
            // Applies only to the current panel; the next error replaces it with fresh parameters
            // and a zero top margin.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) errorView.getLayoutParams();
            layoutParams.topMargin = distance;
            errorView.requestLayout();
        }
    }

    public void setLoadingLayoutMarginTop(int distance) {
        if (loadingView != null) {
            // The cast holds because inflateLoadingView adds this view with FrameLayout
            // parameters.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
            layoutParams.topMargin = distance;
            loadingView.requestLayout();
        }
    }

    public void setRefreashClickListener(OnClickListener refreashClickListener) {
        this.refreshClickListener = refreashClickListener;
    }
}
