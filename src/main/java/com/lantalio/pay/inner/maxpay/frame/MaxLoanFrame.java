/*
 * Loan payment step that embeds an H5 page in a HyLoadingWebView. The web view is stored on the
 * HytiveLoan logic, so later instances of this frame reuse it instead of loading again. Creation
 * and each calculation-complete callback refresh the amount view, attach the web view and update
 * the action button. A pay-info refresh closes the frame when pay type 16 is missing or unusable.
 * onDestroy clears the H5 data and unregisters both listeners.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hytive.HyPluginHelper;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.LoanVoucherView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.log.QLog;

public class MaxLoanFrame extends MaxBaseFrame implements OnCalculateCompleteListener, OnPayInfoRefreshListener{

    private LinearLayout mLoanContainer;
    private AmountDetailView mAmountView;
    private LoanVoucherView mLoanVoucherView;
    /**
     * Either created here on first use or taken from the HytiveLoan logic, which keeps it across
     * frame instances.
     */
    private HyLoadingWebView mHyWebView;
    
    public MaxLoanFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_max_loan_frame, null);
    }
    
    @Override
    protected void onFrameCreated(View contentView, Bundle bundle) {
        super.onFrameCreated(contentView, bundle);
        QAVUtils qavUtils = new QAVUtils(getGlobalContext(), this);
        qavUtils.QAVgetName();
        setTitle("拿去花支付");
        setTitleLeftDrawable(R.drawable.pub_pay_maxpay_naquhua_checked);
        setLeftBar(FlexFrame.LeftBar.BACK);
        initView();
        getGlobalContext().registerCalculateCompleteListener(this);
        updateAmount();
        bindLoanViewData();
        refreshActionButton();
        // Hidden no matter what refreshActionButton just set. It becomes visible again only when a
        // later refreshActionButton, called from onCalculateComplete, finds non-empty button text.
        getActionButton().setVisibility(View.INVISIBLE);
        getGlobalContext().registerPayInfoRefreshListener(this);
        LogEngine.getInstance(getGlobalContext()).log("Loan_Page_Enter");
    }
    
    /**
     * The server-supplied button text also makes the button visible. The fallback text leaves
     * visibility unchanged. Either way, the enabled state comes from the view collection's
     * payValidate.
     */
    private void refreshActionButton() {

        if (getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null
                && !TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText)) {
            getActionButton().setText(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText);
            getActionButton().setVisibility(View.VISIBLE);
        } else {
            getActionButton().setText("确认支付");
        }
        getActionButton().setEnabled(getGlobalContext().getViewCollection().payValidate());
    }
    
    @Override
    protected void onActionExecute() {
       // Payment is blocked while this is a hytive loan and no naquhua JSON has been set. A toast
       // is shown only when naquhua data exists; with no data the tap does nothing. The cast
       // requires the context to be a CashierActivity.
       if(getLogicManager().mHytiveLoanLogic.isHytiveLoan() && TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaDataJson())){
           if (getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null) {
               String promTips = "请选择分期方式";
               if (!TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText))
                   promTips = getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText;
               ((CashierActivity) getContext()).showToast(promTips);
           }
       }else{
           super.onActionExecute();
       }
    }

    private void initView() {
        mLoanContainer = (LinearLayout)findViewById(R.id.pub_pay_max_loan_container);
        mAmountView = (AmountDetailView)findViewById(R.id.pub_pay_max_loan_frame_amount);
        mLoanVoucherView = (LoanVoucherView) findViewById(R.id.pub_pay_loan_voucher_view);
        mLoanVoucherView.init(getGlobalContext());
    }
    
    public LoanVoucherView getLoanVoucherView(){
        return mLoanVoucherView;
    }
    
    /**
     * Re-initialises the amount view every time and recomputes it from the current single pay
     * type, so it can run after each calculation.
     */
    private void updateAmount() {
        mAmountView.init(getGlobalContext());
        mAmountView.changeValueByPayType(getPaySelector().getSinglePayTypeInfo());
    }

    /**
     * Synchronized on the frame. On first use it creates a full-size web view, loads the URL once
     * on its first layout pass and stores it. On later uses it sets the height to the last web
     * height times the page scale; for example, "600" at scale 1.5 gives 900.0, truncated to 900
     * px. An empty last height keeps MATCH_PARENT.
     */
    private void bindLoanViewData() {
        synchronized (this) {
            if (getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView() == null) {
                mLoanContainer.removeAllViews();
                mHyWebView = new HyLoadingWebView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mLoanContainer.addView(mHyWebView, lp);
                mHyWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 先移除监听，避免重复回调
                        mHyWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        loadWebUrl();
                    }
                });
                getGlobalContext().getLogicManager().mHytiveLoanLogic.setWebView(mHyWebView);
            }else {
                mHyWebView = getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView();
                LinearLayout.LayoutParams lp = null;
                String lastWebH5Height = getGlobalContext().getLogicManager().mHytiveLoanLogic.getLastWebHeight();
                if (TextUtils.isEmpty(lastWebH5Height)) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                } else {
                    // mHyWebView is the stored view taken above, so a new frame instance reads
                    // its scale.
                    float sacle = mHyWebView.getHyIWebView().getScale();
                    double height = Double.valueOf(lastWebH5Height.trim())*sacle;
                    int h = Double.valueOf(height).intValue();
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h);
                }
                // 如果是同一个webview重复添加到界面，需要先移除父容器
                View tempWv = mLoanContainer.getChildAt(0);
                // If the reused view is already the first child, extra children are removed and
                // only its layout params change. Otherwise it is detached from any old parent
                // first, since a view with a parent cannot be added again.
                if (mHyWebView.equals(tempWv)) {
                    if (mLoanContainer.getChildCount() > 1) {
                        mLoanContainer.removeViews(1, mLoanContainer.getChildCount() - 1);
                    }
                    mHyWebView.setLayoutParams(lp);
                } else {
                    mLoanContainer.removeAllViews();
                    if (mHyWebView.getParent() != null) {
                        ((ViewGroup)mHyWebView.getParent()).removeView(mHyWebView);
                    }
                    mLoanContainer.addView(mHyWebView, lp);
                }
            }
        }
    }
    
    /**
     * The project, user agent, resource interception and plugin handler are set before the URL is
     * loaded. The load goes through QASMDispatcher using a descriptor for
     * HyLoadingWebView.loadUrl(String). Any exception is logged rather than thrown.
     */
    private void loadWebUrl() {
        try {
            //设置项目配置
            mHyWebView.setProject(HyPluginHelper.createHyProject());
            // 设置user-agent
            mHyWebView.appendUserAgent(HyPluginHelper.USER_AGENT);
            // 设置是否需要拦截
            ProjectManager.getInstance().setResourceIntercept(true);
            //设置plugin事件接收者
            mHyWebView.setPluginHandler(getGlobalContext().getCashierActivity());
            //打开URL地址
            QASMDispatcher.dispatchVirtualMethod(mHyWebView, getGlobalContext().getLogicManager().mHytiveLoanLogic.getH5Url(), "com.lantalio.hy.hywebview.HyLoadingWebView|loadUrl|[java.lang.String]|void|0");
        } catch (Exception e) {
            QLog.crash(e, "HyWebView cash on MaxLoan cashier");
        }
    }
    
    @Override
    protected void onBackPressed() {
        LogEngine.getInstance(getGlobalContext()).log("Loan_Page_Exit");
        // The exit event is logged even when the visible voucher view takes the back press and the
        // frame stays open.
        if(mLoanVoucherView != null && mLoanVoucherView.getVisibility() == View.VISIBLE){
            mLoanVoucherView.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCalculateComplete() {
        updateAmount();
        bindLoanViewData();
        refreshActionButton();
    }
    
    @Override
    public void onPayInfoRefresh(TTSPayResult payResult) {
        PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) getGlobalContext().getPaySelector().findPayType(16);
        // Closes the frame when pay type 16 is absent or reports isUseAble() false.
        if (loanPayTypeInfo == null || (loanPayTypeInfo != null && loanPayTypeInfo.isUseAble() == false)) {
            finishImmediate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLogicManager().mHytiveLoanLogic.clearH5WebData();
        getGlobalContext().unregisterCalculateCompleteListener(this);
        getGlobalContext().unregisterPayInfoRefreshListener(this);
    }

    @Override
    protected boolean showActionButton() {
        return true;
    }
    
}
