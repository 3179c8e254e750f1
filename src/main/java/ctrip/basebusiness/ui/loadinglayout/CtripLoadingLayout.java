/*
 * Shows a loading view and, on failure, a chosen error page inside one FrameLayout that can cover
 * part of a screen. As a BaseServerInterface it receives request start, success, fail and cancel
 * events: start shows loading, success hides both views and counts, and fail swaps in an error
 * view inflated from a layout picked by the response's error code. Callers can also drive it
 * directly through showProcess, showErrorInfo and the no-data methods. Each public method first
 * asks PatchProxy whether the call is handled elsewhere and returns at once if so.
 */
package ctrip.basebusiness.ui.loadinglayout;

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

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.baselibs.baseui.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 可以在比较复杂的页面中，例如fragment使用的过程中，只针对一部分视图区域使用loading的岗位页面
 * 同时针对网络错误的情况，需要给出页面提示，告知用户当前网络的一些情况，错误提示页面
 */
public class CtripLoadingLayout extends FrameLayout implements
        BaseServerInterface {
    /**
     * Static redirect handle passed to every PatchProxy guard in the class; the guards and the
     * default click listener all share this one field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View dailBtn;
    private TextView refreshBtn;
    protected View errorLayout;
    /**
     * Fallback for the dial button: it acts only when the stored context is a CtripBaseActivity.
     * It asks the Bus for the channel number, passes it to "call/goCall", and then notifies
     * kownClickListener.
     */
    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36855, new Class[]{View.class}).isSupported) {
                return;
            }
            if(context instanceof CtripBaseActivity ){
                // The inner Bus.callData is evaluated first, so the "call/getChannelNumber" lookup
                // runs before the call request is made.
                Bus.callData((CtripBaseActivity)context, "call/goCall",(CtripBaseActivity)context,
                        Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),null, null);
                // kownClickListener is only reached inside the activity check, so it gets no
                // notification when the context is not a CtripBaseActivity.
                if (kownClickListener != null) {
                    kownClickListener.onClick(v);
                }
            }
        }
    };
    private View.OnClickListener dailClickListener;
    private View.OnClickListener refreashClickListener;
    private View.OnClickListener backClickListener;
    private TextView errorText;
    private ImageView errorPic;
    private View.OnClickListener loginListener;
    private TextView tipsDescript;
    private View.OnClickListener kownClickListener;
    /**loading layout 固定在layout指定位置附近*/
    public View loadingLayout;
    private TextView loadingText;
    private ImageView loadingBack;
    /**
     * Gates hideError, showError, showErrorInfo and the error-hiding steps in sendSuccess and
     * showProcess; when false, none of them touch or inflate error views.
     */
    private boolean showErrorLayout = false;
    /**
     * Receives businessSuccess, businessFail and businessCancel, but only while isDetachFromWindow
     * is false.
     */
    private CtripLoadingCallBackListener callBackListener;
    private Context context;
    /**
     * Set to true in onDetachedFromWindow, and nothing in this class sets it back to false, so
     * callbacks stay suppressed after a view has been detached once.
     */
    public boolean isDetachFromWindow = false;

    /** 布局节点 */
    // loading布局文件的资源id，默认使用
    private int loadingLayoutRes = R.layout.common_list_view_loading_indicator;
    //默认进入的页面，网络没有链接上
    private int netUnconnectLayoutRes;
    //网络错误，过会再来
    private int netFailLayoutRes;
    //网络超时，请刷新重试
    private int netTimeoutLayoutRes;
    //数据获取错误
    private int dataFailLayoutRes;
    //其他异常错误
    private int otherErrorLayoutRes;
    //普通服务端报错
    private int normalFailLayoutRes;
    //服务端返回没有数据时显示的页面
    private int noDataLayoutRes;
    //服务端返回没有数据时显示的页面，用于用户筛选造成没有数据
    private int filterNoDataLayoutRes;
    //没有登录
    private int noLoginLayoutRes;
    //提示页面
    private int onlyInfoLayoutRes;
    //请求成功的次数
    private int successCount=0;

    /**
     * Without attributes, loadingLayoutRes keeps its default, every error layout id stays 0 and
     * showErrorLayout stays false. In that state showErrorInfo inflates nothing.
     */
    public CtripLoadingLayout(Context context) {
        super(context);
        setUpPartProcessLayout();
    }

    /**
     * Reads the CtripLoadingLayout styleable so the XML can choose the loading layout and one
     * error layout per failure kind before the loading view is built.
     */
    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (attrs != null) {
            // The TypedArray is read once into fields and recycled at the end, so later methods
            // rely only on the copied ids.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CtripLoadingLayout);
            if (a != null) {
                showErrorLayout = a.getBoolean(
                        R.styleable.CtripLoadingLayout_show_error_layout, false);
                loadingLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_loading_layout,
                        R.layout.common_list_view_loading_indicator);
                // A default of 0 means no layout was given; showErrorInfo treats any id <= 0 as
                // "show nothing" for that error code.
                netUnconnectLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_unconnect,0);
                netFailLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_fail,0);
                netTimeoutLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_timeout,0);
                dataFailLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_data_fail,0);
                otherErrorLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_other,0);
                normalFailLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_normal_fail,0);
                noDataLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_no_data_fail,0);
                filterNoDataLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_filter_no_data_fail,0);
                noLoginLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_no_login,0);
                onlyInfoLayoutRes = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_only_info,0);
                a.recycle();
            }
        }
        // Runs after the attributes are read, so a custom loading_layout is the one that gets
        // inflated.
        setUpPartProcessLayout();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36823, new Class[0]).isSupported) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36824, new Class[0]).isSupported) {
            return;
        }
        // Set before the super call, so any callback arriving during or after detachment is
        // skipped by the isDetachFromWindow checks.
        isDetachFromWindow = true;
        super.onDetachedFromWindow();
    }

    // 仅查找错误动画视图，速度参数不生效
    public void setErrorAnimSpeed(float speed) {
        if (PatchProxy.proxy(new Object[]{speed}, this, changeQuickRedirect, false, 36851, new Class[]{float.class}).isSupported) {
            return;
        }

        // The looked-up view is discarded, so the call has no visible effect.
        findViewById(R.id.gif_iv);
    }

    // 仅查找loading动画视图，速度参数不生效
    public void setLoadingAnimSpeed(float speed) {
        if (PatchProxy.proxy(new Object[]{speed}, this, changeQuickRedirect, false, 36852, new Class[]{float.class}).isSupported) {
            return;
        }

        // As with the error variant, the result is discarded and speed is never applied.
        findViewById(R.id.gif_iv_load);
    }

    /**
     *动画布局，距离顶部高度，会重新触发onMeasure的调用
     */
    public void setLoadingLayoutMarginTop(int marginTop){
        if (PatchProxy.proxy(new Object[]{marginTop}, this, changeQuickRedirect, false, 36854, new Class[]{int.class}).isSupported) {
            return;
        }

        if(loadingLayout!=null){
            // The cast holds because setUpPartProcessLayout adds loadingLayout with
            // FrameLayout.LayoutParams. requestLayout is needed because changing topMargin alone
            // does not trigger a new layout pass.
            FrameLayout.LayoutParams fl = (LayoutParams) loadingLayout.getLayoutParams();
            fl.topMargin=marginTop;
            loadingLayout.requestLayout();
        }
    }

    /**
     * 设置错误提示页面的marginTop
     */
    public void setErrorLayoutMarginTop(int marginTop){
        if (PatchProxy.proxy(new Object[]{marginTop}, this, changeQuickRedirect, false, 36853, new Class[]{int.class}).isSupported) {
            return;
        }

        if(errorLayout !=null){
            // errorLayout is null until an error page has been inflated, so calling this before
            // the first error does nothing. Each new error inflation also gets fresh params, so
            // the margin does not carry over to the next error view.
            FrameLayout.LayoutParams fl = (LayoutParams) errorLayout.getLayoutParams();
            fl.topMargin=marginTop;
            errorLayout.requestLayout();
        }
    }

    /**
     * Inflates the loading layout with a null parent, so any root layout params in the XML are
     * dropped and the MATCH_PARENT centered params from addView are used instead. Child views are
     * looked up before the edit-mode check, but in edit mode the view is never added as a child.
     */
    public void setUpPartProcessLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36825, new Class[0]).isSupported) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        loadingLayout = inflater
                .inflate(loadingLayoutRes, null);
        if (loadingLayout != null) {
            loadingText = (TextView)loadingLayout.findViewById(R.id.load_layout_loading_text);

            tipsDescript = (TextView)loadingLayout.findViewById(R.id.loadingTipsDescript);
            if(tipsDescript!=null){
                // The tips line starts hidden and only setTipsDescript can show it again.
                tipsDescript.setVisibility(View.GONE);
            }
        }

        if (isInEditMode()) {
            return;
        }
        addView(loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setKownClickListener(OnClickListener kownClickListener) {
        this.kownClickListener = kownClickListener;
    }

    /**
     * True only when an error view exists and is VISIBLE. Views removed by a later inflation keep
     * their own visibility, so this reads the latest reference only.
     */
    public boolean getErrorViewVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36832, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports whether the loading overlay is currently VISIBLE; removeProcess hides it with GONE,
     * which makes this false.
     */
    public boolean getLoadingViewVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36833, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns whichever error view was inflated last, whether it came from an error code, no-data
     * or filter-no-data, or null if none has been inflated.
     */
    public View getNoDataView() {
        return errorLayout;
    }

    public int getSuccessCount(){
        return  successCount;
    }

    /**
     * Only hides the view and keeps it as a child; nothing happens when showErrorLayout is false.
     */
    public void hideError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36834, new Class[0]).isSupported) {
            return;
        }

        if (showErrorLayout) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides rather than removes the loading view, so showProcess can show the same instance again.
     * The tips line is hidden too, so it needs another setTipsDescript call.
     */
    public void removeProcess(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36829, new Class[0]).isSupported) {
            return;
        }

        if(loadingLayout !=null) {
            loadingLayout.setVisibility(GONE);
        }
        if(tipsDescript!=null){
            tipsDescript.setVisibility(GONE);
        }
    }

    /**
     * Callers that count successes per page load can reset here; nothing else in the class resets
     * the counter.
     */
    public void resetSuccessCount(){
        successCount =0;
    }

    /**
     * A request start goes straight to the loading state with the back button hidden; the sender
     * model is not read.
     */
    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
        if (PatchProxy.proxy(new Object[]{senderResultModel}, this, changeQuickRedirect, false, 36847, new Class[]{SenderResultModel.class}).isSupported) {
            return;
        }

        showProcess();
    }

    /**
     * Forwards to sendSuccess, which hides the views and notifies the listener.
     */
    @Override
    public void bussinessSuccess(String url, ResponseModel response, boolean real) {
        if (PatchProxy.proxy(new Object[]{url, response, new Byte(real ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36848, new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }

        sendSuccess(url,response,real);
    }

    /**
     * Forwards to sendFail, which picks the error page from the response's error code.
     */
    @Override
    public void bussinessFail(String url, ResponseModel response, boolean real) {
        if (PatchProxy.proxy(new Object[]{url, response, new Byte(real ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36849, new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }

        sendFail(url,response,real);
    }

    /**
     * Forwards to sendCancel, which only notifies the listener and leaves both views as they are.
     */
    @Override
    public void bussinessCancel(String url, ResponseModel response) {
        if (PatchProxy.proxy(new Object[]{url, response}, this, changeQuickRedirect, false, 36850, new Class[]{String.class, ResponseModel.class}).isSupported) {
            return;
        }

        sendCancel(url,response);
    }

    /**
     * Order: hide loading, count the success, hide any error page, then notify. The count grows
     * even if the view is detached; only the callback is skipped.
     */
    public void sendSuccess(String url,ResponseModel response,boolean real) {
        if (PatchProxy.proxy(new Object[]{url, response, new Byte(real ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36841, new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }

        removeProcess();
        successCount++;
        if (showErrorLayout) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }

        if(callBackListener!=null&&!isDetachFromWindow) {
            callBackListener.businessSuccess(url,response,real);
        }
    }

    /**
     * Hides loading before showErrorInfo adds the error view, so the error page is not drawn under
     * a still-visible loader.
     */
    public void sendFail(String url,ResponseModel response,boolean real) {
        if (PatchProxy.proxy(new Object[]{url, response, new Byte(real ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36839, new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }

        removeProcess();
        showErrorInfo(response);
        if(callBackListener!=null&&!isDetachFromWindow) {
            callBackListener.businessFail(url, response, real);
        }
    }

    /**
     * Stores the given listener before the error page is built, so the default dial action on that
     * page notifies it. The callback always reports real as false.
     */
    public void sendFail(String url,ResponseModel response,View.OnClickListener kownClickListener) {
        if (PatchProxy.proxy(new Object[]{url, response, kownClickListener}, this, changeQuickRedirect, false, 36840, new Class[]{String.class, ResponseModel.class, View.OnClickListener.class}).isSupported) {
            return;
        }

        removeProcess();
        this.kownClickListener = kownClickListener;
        showErrorInfo(response);
        if(callBackListener!=null&&!isDetachFromWindow) {
            callBackListener.businessFail(url, response, false);
        }
    }

    /**
     * Unlike success and fail, cancel leaves the loading view showing; the listener must hide it
     * if needed.
     */
    public void sendCancel(String url,ResponseModel response) {
        if (PatchProxy.proxy(new Object[]{url, response}, this, changeQuickRedirect, false, 36842, new Class[]{String.class, ResponseModel.class}).isSupported) {
            return;
        }

        if(callBackListener!=null&&!isDetachFromWindow){
            callBackListener.businessCancel(url,response);
        }
    }

    public void showProcess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36826, new Class[0]).isSupported) {
            return;
        }

        showProcess(false);
    }

    /**
     * The back button is looked up once and cached, but its listener is set again on every call,
     * so a listener set through setBackClickListener takes effect on the next showProcess.
     */
    public void showProcess(boolean showReturn) {
        if (PatchProxy.proxy(new Object[]{new Byte(showReturn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36827, new Class[]{boolean.class}).isSupported) {
            return;
        }

        if(loadingBack ==null) {
            loadingBack = (ImageView) loadingLayout.findViewById(R.id.loading_back);
        }
        if(loadingBack!=null){
            loadingBack.setOnClickListener(backClickListener);
            loadingBack.setVisibility(showReturn?View.VISIBLE:View.GONE);
        }
        if (loadingLayout != null) {
            // Making the overlay clickable lets it absorb taps so they do not fall through to the
            // content beneath in this FrameLayout. bringToFront puts it above any error view added
            // earlier.
            loadingLayout.setClickable(true);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
        }
        if (showErrorLayout) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The url is ignored; this behaves exactly like showProcess().
     */
    public void showProcess(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 36828, new Class[]{String.class}).isSupported) {
            return;
        }

        showProcess();
    }

    /**
     * The text is shown only when LogUtil.xlgEnabled() is true; otherwise the call is silently
     * ignored.
     */
    public void setTipsDescript(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 36830, new Class[]{String.class}).isSupported) {
            return;
        }

        if(LogUtil.xlgEnabled()){
            if (tipsDescript != null) {
                tipsDescript.setVisibility(View.VISIBLE);
                tipsDescript.setText(str);
            }
        }
    }

    /**
     * Hides loading and raises the current error view only when showErrorLayout is true and an
     * error view exists. Clickable keeps taps from reaching views underneath.
     */
    public void showError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36831, new Class[0]).isSupported) {
            return;
        }

        if (showErrorLayout) {
            if (errorLayout != null) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                errorLayout.setClickable(true);
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.bringToFront();
            }
        }
    }

    public void showErrorInfo(ResponseModel response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 36837, new Class[]{ResponseModel.class}).isSupported) {
            return;
        }

        showErrorInfo(response,true);
    }

    /**
     * The previous error view is removed before the lookup, so a code whose layout id is 0 leaves
     * no error view attached. Mapping: 90001, 90002, 90003 and 90004 pick the net-unconnect,
     * net-fail, net-timeout and data-fail layouts, 10001 picks the normal-fail layout, and any
     * other code picks otherErrorLayoutRes. For example, code 90003 with no
     * error_layout_net_timeout attribute gives 0 and returns without showing anything. A null
     * response returns before the old view is removed.
     */
    public void showErrorInfo(ResponseModel response,boolean showDial) {
        if (PatchProxy.proxy(new Object[]{response, new Byte(showDial ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36838, new Class[]{ResponseModel.class, boolean.class}).isSupported) {
            return;
        }

        if(response == null ){
            return;
        }
        if (showErrorLayout) {
            if (errorLayout != null) {
                removeView(errorLayout);
            }
            int layoutRes = 0;
            int errorCode = response.getErrorCode();
            switch (errorCode) {
                case 90001:
                    layoutRes = netUnconnectLayoutRes;
                    break;
                case 90002:
                    layoutRes = netFailLayoutRes;
                    break;
                case 90003:
                    layoutRes = netTimeoutLayoutRes;
                    break;
                case 90004:
                    layoutRes = dataFailLayoutRes;
                    break;
                case 10001:
                    layoutRes = normalFailLayoutRes;
                    break;
                default:
                    layoutRes = otherErrorLayoutRes;
                    break;
            }
            if (layoutRes <= 0 || getContext() == null) {
                return;
            }
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            errorLayout = inflater
                    .inflate(layoutRes, null);
            if (errorLayout != null) {
                dailBtn = errorLayout.findViewById(R.id.load_layout_dail_btn);
                if (dailBtn != null) {
                    if (dailClickListener != null) {
                        // The branch is chosen when the view is inflated, but this wrapper reads
                        // dailClickListener at click time, so a later setDailClickListener
                        // replaces the handler as long as one was already set here.
                        dailBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36856, new Class[]{View.class}).isSupported) {
                                    return;
                                }

                                dailClickListener.onClick(v);
                            }
                        });
                    } else {
                        // With no dial listener at inflation time, the button keeps the default
                        // call behavior even if setDailClickListener is called later; the listener
                        // only applies to the next inflated page.
                        dailBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36857, new Class[]{View.class}).isSupported) {
                                    return;
                                }

                                defaultClickListener.onClick(v);
                            }
                        });
                    }
                }

                // refreshBtn is kept so updateBtnErrText can change the label of the current error
                // page.
                refreshBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);

                if (refreshBtn != null) {
                    // With no refresh listener set, the button gets no handler from this class.
                    if (refreashClickListener != null) {
                        refreshBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 36858, new Class[]{View.class}).isSupported) {
                                    return;
                                }

                                refreashClickListener.onClick(v);
                            }
                        });
                    }
                }
                errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
                if (errorText != null) {
                    // An empty or null error message keeps the text defined in the layout XML.
                    if(!TextUtils.isEmpty(response.getErrorInfo())) {
                        errorText.setText(response.getErrorInfo());
                    }
                }
                // The view is added last, so it sits above the loading view; showError then hides
                // loading and raises the error view.
                addView(errorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                showError();
            }
        }
    }

    /**
     * Unlike showErrorInfo, this does not check showErrorLayout before removing and inflating. The
     * final showError still checks it, so when it is false the added view keeps the visibility set
     * in its XML and loading is not hidden.
     */
    public void showNoDataError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36835, new Class[0]).isSupported) {
            return;
        }

        if(errorLayout!=null){
            removeView(errorLayout);
        }
        if (noDataLayoutRes > 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            errorLayout = inflater
                    .inflate(noDataLayoutRes, null);
            if (errorLayout != null) {
                dailBtn = errorLayout.findViewById(R.id.load_layout_dail_btn);
                if (dailBtn != null) {
                    // Here the listeners are set directly, not wrapped, so the handler is fixed at
                    // inflation time.
                    if (dailClickListener != null) {
                        dailBtn.setOnClickListener(dailClickListener);
                    } else {
                        dailBtn.setOnClickListener(defaultClickListener);
                    }
                }
                refreshBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);

                if (refreshBtn != null && refreashClickListener != null) {
                    refreshBtn.setOnClickListener(refreashClickListener);
                }

                errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
                // errorPic is assigned only here, so updataErrorPic affects only a no-data page.
                // It can still point at an older no-data view after another error page replaces
                // it.
                errorPic = (ImageView)errorLayout.findViewById(R.id.listview_error_pic);
                addView(errorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                showError();
            }
        }
    }

    /**
     * Same flow as showNoDataError but uses filterNoDataLayoutRes for empty results caused by user
     * filters, and does not look up the error picture.
     */
    public void showFilterNoDataError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36836, new Class[0]).isSupported) {
            return;
        }

        if(errorLayout!=null){
            removeView(errorLayout);
        }
        if (filterNoDataLayoutRes > 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            errorLayout = inflater
                    .inflate(filterNoDataLayoutRes, null);
            if (errorLayout != null) {
                dailBtn = errorLayout.findViewById(R.id.load_layout_dail_btn);
                if (dailBtn != null) {
                    if (dailClickListener != null) {
                        dailBtn.setOnClickListener(dailClickListener);
                    } else {
                        dailBtn.setOnClickListener(defaultClickListener);
                    }
                }
                refreshBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);

                if (refreshBtn != null && refreashClickListener != null) {
                    refreshBtn.setOnClickListener(refreashClickListener);
                }

                errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
                addView(errorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                showError();
            }
        }
    }

    /**
     * Works only after showNoDataError has found a listview_error_pic view.
     */
    public void updataErrorPic(int resId){
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 36846, new Class[]{int.class}).isSupported) {
            return;
        }

        if(errorPic!=null){
            errorPic.setImageResource(resId);
        }
    }

    /**
     * Changes the label of the refresh button on the most recently inflated error page. It is null
     * until a page with that button has been inflated.
     */
    public void updateBtnErrText(String errText) {
        if (PatchProxy.proxy(new Object[]{errText}, this, changeQuickRedirect, false, 36845, new Class[]{String.class}).isSupported) {
            return;
        }

        if (refreshBtn != null) {
            refreshBtn.setText(errText);
        }
    }

    public void updateDailText(String dailString) {

    }

    /**
     * Targets the error text of the latest error page; a page inflated later brings its text back
     * from its own layout or response.
     */
    public void updateErrorText(String errText) {
        if (PatchProxy.proxy(new Object[]{errText}, this, changeQuickRedirect, false, 36844, new Class[]{String.class}).isSupported) {
            return;
        }

        if (errorText != null) {
            errorText.setText(errText);
        }
    }

    /**
     * loadingText is found once when the loading view is inflated, so this text persists across
     * showProcess and removeProcess calls.
     */
    public void updateLoadingText(String loadingStr) {
        if (PatchProxy.proxy(new Object[]{loadingStr}, this, changeQuickRedirect, false, 36843, new Class[]{String.class}).isSupported) {
            return;
        }

        if (loadingText != null) {
            loadingText.setText(loadingStr);
        }
    }


    /**
     * Only the latest listener is kept; pass null to stop callbacks.
     */
    public void setCallBackListener(CtripLoadingCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }


    /**
     * Applies only to error pages inflated after this call; pages already shown keep the handler
     * they were given.
     */
    public void setRefreashClickListener(OnClickListener refreashClickListener) {
        this.refreashClickListener = refreashClickListener;
    }

    /**
     * Must be set before an error page is inflated to replace the default call action on that
     * page.
     */
    public void setDailClickListener(OnClickListener dailClickListener) {
        this.dailClickListener = dailClickListener;
    }

    public void setLoginListener(OnClickListener loginListener) {
        this.loginListener = loginListener;
    }
    /**
     * Stored only; it is attached to the back button on the next showProcess call.
     */
    public void setBackClickListener(OnClickListener backClickListener){
        this.backClickListener = backClickListener;
    }
}
