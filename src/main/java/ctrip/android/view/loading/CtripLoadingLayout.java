/*
 * Hosts a loading overlay and an error overlay inside one FrameLayout, so a hybrid page can switch
 * between a spinner, an error screen and its own content. The loading view is inflated once at
 * construction from a layout id resolved from XML attributes and hybrid config. The error view is
 * inflated again on every showErrorInfo call from a separate id, and the previous one is removed
 * first. showLoading and showError each make their overlay visible, clickable and frontmost while
 * hiding the other. The refresh listener and the showEmptyStateView flag must be set before
 * showErrorInfo, since they are read only when the error view is built.
 */
package ctrip.android.view.loading;

import android.app.Activity;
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

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.vacantstate.CtripEmptyStateView;
import ctrip.android.basebusiness.ui.vacantstate.EmptyStateViewType;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

/**
 * 加载Loading View
 */
public class CtripLoadingLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public View loadingLayout;
    protected View errorLayout;
    //loading 显示文本内容 tips
    private TextView tvTips;
    private ImageView ivBack;

    private int loadingLayoutId;
    /**
     * A value of 0 or less means no error screen: showErrorInfo then returns after removing any
     * old error view.
     */
    private int errorLayoutNormalId;
    private View.OnClickListener refreashClickListener;
    private TextView refreashBtn;
    private TextView errorText;
    private TextView tvTipsDescript;
    /**
     * Read only when showErrorInfo builds the error view: true fills the CtripEmptyStateView
     * inside it, while false wires the plain refresh button and error text.
     */
    private boolean showEmptyStateView = false;

    /**
     * Leaves both layout ids at their default of 0, so only the attribute constructor chooses a
     * loading layout before setUpPartProcessLayout inflates it.
     */
    public CtripLoadingLayout(Context context) {
        super(context);
        setUpPartProcessLayout();
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean isWebXContent = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripLoadingLayout);
            if (typedArray != null) {
                // Without the attribute, the default loading layout is used and the error id falls
                // back to 0.
                loadingLayoutId = typedArray.getResourceId(R.styleable.CtripLoadingLayout_loading_layout, R.layout.common_list_view_loading_indicator);
                errorLayoutNormalId = typedArray.getResourceId(R.styleable.CtripLoadingLayout_error_layout_normal_fail, 0);
                isWebXContent = typedArray.getBoolean(R.styleable.CtripLoadingLayout_webx_content, false);
                typedArray.recycle();
            }
        }
        // Order matters because later assignments win: a HybridConfig id replaces the XML one, and
        // a HybridConfigV2 id replaces both, but only for views marked webx_content; -1 in either
        // config keeps the earlier value.
        if (HybridConfig.getHybridViewConfig() != null && HybridConfig.getHybridViewConfig().getHybridLoadingLayoutResId() != -1) {
            loadingLayoutId = HybridConfig.getHybridViewConfig().getHybridLoadingLayoutResId();
        }

        if (HybridConfig.getHybridViewConfig() != null && HybridConfig.getHybridViewConfig().getHybridErrorLayoutResId() != -1) {
            errorLayoutNormalId = HybridConfig.getHybridViewConfig().getHybridErrorLayoutResId();
        }

        if (isWebXContent && HybridConfigV2.getHybridViewConfig() != null && HybridConfigV2.getHybridViewConfig().getHybridLoadingLayoutResId() != -1) {
            loadingLayoutId = HybridConfigV2.getHybridViewConfig().getHybridLoadingLayoutResId();
        }
        if (isWebXContent && HybridConfigV2.getHybridViewConfig() != null && HybridConfigV2.getHybridViewConfig().getHybridErrorLayoutResId() != -1) {
            errorLayoutNormalId = HybridConfigV2.getHybridViewConfig().getHybridErrorLayoutResId();
        }

        setUpPartProcessLayout();
    }

    /**
     * 判断错误页面是否展示了
     */
    public boolean getErrorViewVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30307, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // GONE and INVISIBLE both count as not shown, and so does an error view that was never
        // built.
        return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 判断Loading页面是否展示了
     */
    public boolean getLoadingViewVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30308, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏错误页面
     */
    public void hideError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30309, new Class[0]).isSupported) {
            return;
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏loading框
     */
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30303, new Class[0]).isSupported) {
            return;
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // The debug description lives inside the loading layout, so it is hidden along with it and
        // stays hidden after the next showLoading until setTipsDescript is called again.
        if (tvTipsDescript != null) {
            tvTipsDescript.setVisibility(View.GONE);
        }
    }

    public void setRefreashClickListener(View.OnClickListener refreashClickListener) {
        this.refreashClickListener = refreashClickListener;
    }

    public void setShowEmptyStateView(boolean showEmptyStateView) {
        this.showEmptyStateView = showEmptyStateView;
    }

    /**
     * 更改Loading框的文字
     */
    public void setTips(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 30304, new Class[]{String.class}).isSupported) {
            return;
        }
        if (tvTips != null) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(text);
        }
    }

    public void setTipsDescript(String descript) {
        if (PatchProxy.proxy(new Object[]{descript}, this, changeQuickRedirect, false, 30305, new Class[]{String.class}).isSupported) {
            return;
        }
        // The description is shown only when LogUtil.xlgEnabled() is true; otherwise the call
        // changes nothing.
        if (!LogUtil.xlgEnabled()) {
            return;
        }

        if (tvTipsDescript != null) {
            tvTipsDescript.setVisibility(View.VISIBLE);
            tvTipsDescript.setText(descript);
        }
    }

    public void setUpPartProcessLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30301, new Class[0]).isSupported) {
            return;
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's XML layout params are ignored and replaced
            // by the match-parent, centred params passed to addView below.
            loadingLayout = inflater.inflate(loadingLayoutId, null);
            if (loadingLayout != null) {
                tvTips = (TextView) loadingLayout.findViewById(R.id.load_layout_loading_text);
                tvTipsDescript = (TextView) loadingLayout.findViewById(R.id.loadingTipsDescript);

                if (tvTipsDescript != null) {
                    // Caps the description at 55% of screen width, so long text wraps instead of
                    // stretching the view; a width of 1080 gives 594.
                    tvTipsDescript.setMaxWidth((int) (DeviceUtil.getScreenWidth() * 0.55));
                    tvTipsDescript.setVisibility(View.GONE);
                }
            }
            if (isInEditMode()) {
                return;
            }
            addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30306, new Class[0]).isSupported) {
            return;
        }

        // With no error view built by showErrorInfo there is nothing to show, but the UI-watch
        // report below still runs.
        if (errorLayout != null) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            // Clickable so taps on the overlay are consumed instead of reaching the page
            // underneath; bringToFront moves it last in this FrameLayout's child order so it draws
            // above the content.
            errorLayout.setClickable(true);
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.bringToFront();
        }

        Context context = getContext();
        // The error is reported to CTUIWatch only when the context is an Activity, and any
        // exception from that report is swallowed so it cannot stop the error from showing.
        if (context instanceof Activity) {
            try {
                CTUIWatch.getInstance().h5ErrorCallback((Activity) context);
            } catch (Exception e) {
            }
        }
    }

    public void showErrorInfo(ResponseModel responseModel, boolean isReportError) {
        if (PatchProxy.proxy(new Object[]{responseModel, new Byte(isReportError ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 30310, new Class[]{ResponseModel.class, boolean.class}).isSupported) {
            return;
        }

        if (responseModel == null)
            return;

        if (errorLayout != null) {
            // The old error view is removed before the id check, so with no usable id the previous
            // error screen disappears and nothing replaces it.
            removeView(errorLayout);
        }
        if (this.errorLayoutNormalId <= 0 || getContext() == null)
            return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view on each call means click listeners and text from an earlier error never
        // carry over.
        errorLayout = inflater.inflate(errorLayoutNormalId, null);
        if (errorLayout != null) {
            if (showEmptyStateView) {
                showEmptyStateView(responseModel);
            } else {
                refreashBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);
                if (refreashBtn != null && refreashClickListener != null) {
                    refreashBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30312, new Class[]{View.class}).isSupported) {
                                return;
                            }

                            refreashClickListener.onClick(v);
                        }
                    });
                }
                errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
                // An empty error message leaves the layout's own default text in place.
                if (errorText != null && !TextUtils.isEmpty(responseModel.getErrorInfo())) {
                    errorText.setText(responseModel.getErrorInfo());
                }
            }
            // Attaching first lets showError's bringToFront act on this view as a child of the
            // layout.
            addView(errorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            showError();
        }
    }

    private void showEmptyStateView(ResponseModel responseModel) {
        if (PatchProxy.proxy(new Object[]{responseModel}, this, changeQuickRedirect, false, 30311, new Class[]{ResponseModel.class}).isSupported) {
            return;
        }

        if (errorLayout == null) {
            return;
        }

        CtripEmptyStateView ctripEmptyStateView = (CtripEmptyStateView) errorLayout.findViewById(R.id.load_layout_error_empty_state_view);
        if (ctripEmptyStateView != null) {
            // Only a failed network check switches the view to the NO_NETWORK type; otherwise it
            // keeps whatever the layout set up.
            if (!NetworkStateUtil.checkNetworkState()) {
                ctripEmptyStateView.setupCtripEmptyStateView(EmptyStateViewType.NO_NETWORK, "Base_Hybrid");
            }
            // The retry button appears only if a refresh listener was set, and it passes null as
            // the clicked view because the empty-state callback supplies none.
            if (refreashClickListener != null) {
                ctripEmptyStateView.setRetryButtonText(getResources().getString(R.string.commom_list_loading_retry02), new CtripEmptyStateView.OnEmptyStateViewClickListener() {
                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30313, new Class[0]).isSupported) {
                            return;
                        }

                        refreashClickListener.onClick(null);
                    }
                });
            }
            if (!TextUtils.isEmpty(responseModel.getErrorInfo())) {
                ctripEmptyStateView.setSubText(responseModel.getErrorInfo(), "", "", null);
            }
            ctripEmptyStateView.showVerticalHolderView(true);
        }
    }

    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30302, new Class[0]).isSupported) {
            return;
        }

        if (ivBack == null && loadingLayout != null) {
            ivBack = (ImageView) loadingLayout.findViewById(R.id.loading_back);
        }
        if (loadingLayout != null) {
            loadingLayout.setClickable(true);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
        }
        // The error view is only hidden, not removed, so showError can make it visible again
        // later.
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }
}
