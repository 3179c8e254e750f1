/*
 * A FrameLayout that lays a loading indicator and, when configured, an error view over its
 * content, and passes server request events on to a callback listener. The loading view is
 * inflated once at construction and then only shown or hidden. Each failure inflates a fresh error
 * view from a layout id read from XML attributes and picked by the response's error code. The
 * interface methods bussinessStar, bussinessSuccess, bussinessFail and bussinessCancel route
 * through showProcess, sendSuccess, sendFail and sendCancel. These switch the two views and then
 * notify callBackListener unless the view has been detached. Click listeners for the error view
 * must be set before a failure is shown, because they are wired in only when that view is
 * inflated.
 */
package ctrip.android.pay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 此类是为了CtripLoading界面的统一，根据当前的字段选择进行界面的调用，如果此界面需要可能生产修改或者灵活，可在此base去改动
 * 不符合当前逻辑的需要重载掉
 */
public class CtripLoadingLayout extends FrameLayout implements BaseServerInterface {
    /**
     * Default loading layout. The attribute constructor may replace it, and it must do so before
     * setUpPartProcessLayout inflates it.
     */
    private int loadingLayoutId = R.layout.common_list_view_loading_indicator;
    /**
     * Error layout ids read from XML. An id of 0 means no layout is configured for that case, and
     * showErrorInfo then adds nothing.
     */
    private int errorLayoutUnconnectId;
    private int errorLayoutNetFailId;
    private int errorLayoutNetTimeoutId;
    private int errorLayoutDataId;
    private int errorLayoutOtherId;
    private int errorLayoutNormalId;
    private int errorLayoutNoDataId;
    private int errorLayoutFilterNoDataId;
    private int errorLayoutNoLoginId;
    private int errorLayoutOnlyInfoId;

    /**
     * Set only by the attribute constructor. The default dial listener acts only when this is a
     * CtripBaseActivity.
     */
    private Context context;
    /**
     * Inflated once and kept; later calls toggle its visibility instead of adding or removing it.
     */
    public View loadingLayout;
    /**
     * Replaced on each showErrorInfo call that inflates a layout; the previous view is removed
     * from this layout first.
     */
    protected View errorLayout;
    private View dailBtn;
    private View loginBtn;
    private TextView refreashBtn;

    private ImageView ivBack;
    private TextView loadingTextView;
    private TextView errorText;
    private ImageView errorIv;
    private TextView tvTipsDescript;

    private View.OnClickListener dailClickListener;
    private View.OnClickListener refreashClickListener;
    private View.OnClickListener loginClickListener;
    private View.OnClickListener kownClickListener;
    private View.OnClickListener backClickListener;

    /**
     * Comes from show_error_layout. When false, showErrorInfo, showError and hideError change
     * nothing, so a failure only hides the loading view.
     */
    private boolean bHasErrorLayout = false;
    /**
     * Set true in onDetachedFromWindow and never reset in this class. After the first detach, no
     * success, fail or cancel callback reaches callBackListener.
     */
    public boolean isDetachFromWindow = false;

    private CtripLoadingCallBackListener callBackListener;

    // 请求成功的次数
    private int successCount = 0;

    /**
     * This constructor keeps the default loading layout and leaves bHasErrorLayout false and the
     * context field null. Error views never appear, and the default dial listener takes no action.
     */
    public CtripLoadingLayout(Context context) {
        super(context);
        setUpPartProcessLayout();
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripLoadingLayout);
            if (typedArray != null) {
                // Every error id falls back to 0 when its attribute is absent, which showErrorInfo
                // treats as "no layout".
                bHasErrorLayout = typedArray.getBoolean(
                        R.styleable.CtripLoadingLayout_show_error_layout, false);

                loadingLayoutId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_loading_layout,
                        R.layout.common_list_view_loading_indicator);

                errorLayoutUnconnectId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_net_unconnect,
                        0);

                errorLayoutNetFailId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_net_fail,
                        0);

                errorLayoutNetTimeoutId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_net_timeout,
                        0);

                errorLayoutDataId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_data_fail,
                        0);

                errorLayoutOtherId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_other,
                        0);

                errorLayoutNormalId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_normal_fail,
                        0);

                errorLayoutNoDataId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_no_data_fail,
                        0);

                errorLayoutFilterNoDataId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_filter_no_data_fail,
                        0);

                errorLayoutNoLoginId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_no_login,
                        0);

                errorLayoutOnlyInfoId = typedArray.getResourceId(
                        R.styleable.CtripLoadingLayout_error_layout_only_info,
                        0);

                // The TypedArray is recycled only after all reads; reading from it afterwards is
                // not allowed.
                typedArray.recycle();
            }
        }
        // Runs after loadingLayoutId has been read, so a custom loading_layout attribute is the
        // one inflated.
        setUpPartProcessLayout();
    }

    /**
     * Hides the loading view, then shows the error view for this error, then notifies the
     * listener, passing bHasChild through unchanged.
     */
    public void sendFail(String requestCode, ResponseModel error, boolean bHasChild) {
        removeProcess();
        showErrorInfo(error);
        if (callBackListener != null) {
            if(!isDetachFromWindow){
                callBackListener.businessFail(requestCode, error,bHasChild);
            }
        }
    }


    public void showErrorInfo(ResponseModel error) {
        showErrorInfo(error, true);
    }


    public void showProcess() {
        showProcess(false);
    }

    /**
     * 根据错误码选择错误界面并显示
     */
    public void showErrorInfo(ResponseModel error, boolean bShow) {
        // With a null error or no error layout enabled, the method returns without touching any
        // view.
        if (error != null && bHasErrorLayout) {
            // Keeps at most one error view in the hierarchy. The old view is removed even when the
            // new layout id turns out to be 0. For example, code 90003 with no net_timeout
            // attribute removes the old view and adds nothing.
            if (errorLayout != null) {
                removeView(errorLayout);
            }
            int layoutId;
            // Each listed code selects one configured layout; any other code falls back to
            // errorLayoutOtherId.
            switch (error.getErrorCode()) {
                case 10001:
                    layoutId = errorLayoutNormalId;
                    break;
                case 90001:
                    layoutId = errorLayoutUnconnectId;
                    break;
                case 90002:
                    layoutId = errorLayoutNetFailId;
                    break;
                case 90003:
                    layoutId = errorLayoutNetTimeoutId;
                    break;
                case 90004:
                    layoutId = errorLayoutDataId;
                    break;
                default:
                    layoutId = errorLayoutOtherId;
                    break;
            }
            if (layoutId > 0 && getContext() != null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root drops the root's XML layout params. The addView call
                // below supplies fill-parent, centered params instead.
                errorLayout = inflater.inflate(layoutId, null);
                if (errorLayout != null) {
                    dailBtn = errorLayout.findViewById(R.id.load_layout_dail_btn);
                    if (dailBtn != null) {
                        if (dailClickListener != null) {
                            // The wrapper reads dailClickListener at click time, so a listener
                            // replaced later is still used. The choice between the custom and
                            // default listener is fixed here, though, based on whether one was set
                            // at inflation.
                            dailBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dailClickListener.onClick(v);
                                }
                            });
                        } else {
                            dailBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    defaultDailCallListener.onClick(v);
                                }
                            });
                        }
                    }
                    // The refresh button gets no default action. It responds only if a listener
                    // was set before this failure.
                    refreashBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);
                    if (refreashBtn != null && refreashClickListener != null) {
                        refreashBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreashClickListener.onClick(v);
                            }
                        });
                    }
                    // Server text replaces the layout's own text only when it is non-empty.
                    errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
                    if (errorText != null && !TextUtils.isEmpty(error.getErrorInfo())) {
                        errorText.setText(error.getErrorInfo());
                    }
                    addView(errorLayout, new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT, Gravity.CENTER));
                    // showError hides the loading view and raises this new view above it.
                    showError();
                }
            }
        }
    }

    /**
     * 显示加载提示
     */
    public void showProcess(boolean bShowBack) {
        // The back button is looked up once and cached for later calls.
        if (null == ivBack) {
            ivBack = (ImageView) loadingLayout.findViewById(R.id.loading_back);
        }
        if (null != ivBack) {
            // Reapplied on every call, so a listener set through setBackClickListener takes effect
            // at the next showProcess; a null listener clears the click handler.
            ivBack.setOnClickListener(backClickListener);
            ivBack.setVisibility(bShowBack ? View.VISIBLE : View.GONE);
        }

        if (loadingLayout != null) {
            // Being clickable makes the overlay consume touches, so views beneath it cannot be
            // tapped while loading.
            loadingLayout.setClickable(true);
            loadingLayout.setVisibility(View.VISIBLE);
            // Needed because an error view added later would otherwise sit above the loading view.
            loadingLayout.bringToFront();
        }
        // The error view is only hidden, not removed, so a later showError can reveal it again.
        if (bHasErrorLayout) {
            if (errorLayout != null)
                errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a channel number through Bus "call/getChannelNumber" and passes it with the activity
     * and two nulls to "call/goCall". It then runs kownClickListener, if one is set.
     */
    private OnClickListener defaultDailCallListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context instanceof CtripBaseActivity){
                CtripBaseActivity activity = (CtripBaseActivity) context;
                Object[] callArgs = new Object[4];
                callArgs[0] = activity;
                callArgs[1] = Bus.callData(FoundationContextHolder.context, "call/getChannelNumber");
                callArgs[2] = null;
                callArgs[3] = null;
                Bus.callData(activity, "call/goCall", callArgs);
                if (kownClickListener != null) {
                    kownClickListener.onClick(v);
                }
            }
        }
    };

    /**
     * Stores the listener before showing the error, so the default dial action calls it after
     * dialing. The listener call always reports bHasChild as false.
     */
    public void sendFail(String requestCode, ResponseModel error, OnClickListener l) {
        removeProcess();
        kownClickListener = l;
        showErrorInfo(error);
        if (callBackListener != null) {
            if(!isDetachFromWindow){
                callBackListener.businessFail(requestCode, error,false);
            }
        }
    }

    /**
     * The request code is ignored; the loading view is shown without the back button.
     */
    public void showProcess(String requestCode) {
        showProcess();
    }

    /**
     * Adapters for BaseServerInterface that forward each request event to the matching send or
     * show method.
     */
    public void bussinessCancel(String requestCode, ResponseModel error) {
        sendCancel(requestCode, error);
    }

    public void bussinessFail(String requestCode, ResponseModel error, boolean bHasChild) {
        sendFail(requestCode, error,bHasChild);
    }

    public void bussinessStar(SenderResultModel s) {
        showProcess();
    }

    public void bussinessSuccess(String requestCode, ResponseModel error, boolean bHasChild) {
        sendSuccess(requestCode, error, bHasChild);
    }

    /**
     * Reports the flag of the current error view; it is false when no error view has been
     * inflated.
     */
    public boolean getErrorViewVisible() {
        return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
    }

    public boolean getLoadingViewVisible() {
        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the most recently inflated error view, or null if no failure has been shown.
     */
    public View getNoDataView() {
        return errorLayout;
    }

    public void showFilterNoDataError() {

    }

    public void showNoDataError() {
    }

    /**
     * Counts sendSuccess calls since construction or since the last resetSuccessCount.
     */
    public int getSuccessCount() {
        return this.successCount;
    }

    public void hideError() {
        if (bHasErrorLayout) {
            if (errorLayout != null)
                errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is set before the superclass handles detachment, so callbacks stop from that
        // point on.
        isDetachFromWindow = true;
        super.onDetachedFromWindow();
    }

    /**
     * Also hides the tips text, so setTipsDescript must be called again for each new load.
     */
    public void removeProcess() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (tvTipsDescript != null) {
            tvTipsDescript.setVisibility(View.GONE);
        }
    }

    public void resetSuccessCount() {
        successCount = 0;
    }

    /**
     * Changes no views; only the listener is notified.
     */
    public void sendCancel(String requestCode, ResponseModel error) {
        if (callBackListener != null) {
            if (!isDetachFromWindow) {
                callBackListener.businessCancel(requestCode, error);
            }
        }
    }

    /**
     * 请求成功：隐藏加载和错误界面，并回调监听
     */
    public void sendSuccess(String requestCode, ResponseModel error, boolean bHasChild) {
        // Views are updated and the count incremented before the listener runs, so the listener
        // sees the final state and the new count.
        removeProcess();
        successCount++;
        if (bHasErrorLayout) {
            if (errorLayout != null)
                errorLayout.setVisibility(View.GONE);
        }
        if (callBackListener != null) {
            if (!isDetachFromWindow) {
                callBackListener.businessSuccess(requestCode, error, bHasChild);
            }
        }
    }

    public void setBackClickListener(OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setCallBackListener(CtripLoadingCallBackListener listener) {
        this.callBackListener = listener;
    }

    public void setDailClickListener(OnClickListener dailClickListener) {
        this.dailClickListener = dailClickListener;
    }

    public void setErrorAnimSpeed(float scale) {
        findViewById(R.id.gif_iv);
    }

    /**
     * The cast holds because the error view was added with FrameLayout params. Each new failure
     * inflates a fresh view without this margin, so the margin must be set again.
     */
    public void setErrorLayoutMarginTop(int top) {
        if (errorLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) errorLayout
                    .getLayoutParams();
            params.topMargin = top;
            errorLayout.requestLayout();
        }
    }

    public void setKownClickListener(OnClickListener kownClickListener) {
        this.kownClickListener = kownClickListener;
    }

    /**
     * The loading view is never replaced, so this margin lasts across requests.
     */
    public void setLoadingLayoutMarginTop(int top) {
        if (loadingLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingLayout
                    .getLayoutParams();
            params.topMargin = top;
            loadingLayout.requestLayout();
        }
    }

    public void setLoginListener(OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    public void setRefreashClickListener(OnClickListener refreashClickListener) {
        this.refreashClickListener = refreashClickListener;
    }

    // 显示共用提示说明信息
    public void setTipsDescript(String tips) {
        // The tips are shown only when LogUtil.xlgEnabled() is true and the loading layout
        // contains the tips view.
        if (LogUtil.xlgEnabled() && null != tvTipsDescript) {
            tvTipsDescript.setVisibility(View.VISIBLE);
            tvTipsDescript.setText(tips);
        }
    }

    /**
     * 初始化loading页面
     */
    public void setUpPartProcessLayout() {
        // Uses getContext() rather than the context field, so it works from both constructors.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        loadingLayout = inflater.inflate(loadingLayoutId, null);
        if (null != loadingLayout) {
            loadingTextView = (TextView) loadingLayout.findViewById(R.id.load_layout_loading_text);
            tvTipsDescript = (TextView) loadingLayout.findViewById(R.id.loadingTipsDescript);
            if (null != tvTipsDescript) {
                tvTipsDescript.setVisibility(View.GONE);
            }
        }

        // In the layout editor the view is inflated but not added.
        if(isInEditMode())
            return;

        addView(loadingLayout, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, Gravity.CENTER));
    }

    /**
     * Does nothing until showErrorInfo has inflated an error view.
     */
    public void showError() {
        if (bHasErrorLayout) {
            if (errorLayout != null) {
                if(loadingLayout!=null){
                    loadingLayout.setVisibility(View.GONE);
                }
                errorLayout.setClickable(true);
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.bringToFront();
            }
        }
    }

    public void updataErrorPic(int drawable) {
        if (errorIv != null) {
            errorIv.setImageResource(drawable);
        }
    }

    /**
     * Changes the refresh button of the current error view only; the next failure inflates a new
     * button with the layout's own text.
     */
    public void updateBtnErrText(String text) {
        if (refreashBtn != null) {
            refreashBtn.setText(text);
        }
    }

    public void updateDailText(String text) {

    }

    /**
     * The next showErrorInfo replaces the view, and with it this text.
     */
    public void updateErrorText(String text) {
        if (errorText != null) {
            errorText.setText(text);
        }
    }

    /**
     * The loading view persists, so this text stays until it is changed again.
     */
    public void updateLoadingText(String loadingText) {
        if (loadingTextView != null)
            loadingTextView.setText(loadingText);
    }
}
