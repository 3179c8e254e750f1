/*
 * Shows a loading dialog whose content is a PayCustomTakeSpendStyleView built in code, carrying a
 * message and a name taken from the dialog model, and closes it when the linked server call
 * succeeds, fails or is cancelled. getInstance stores the Bundle, and onCreate pulls the tag,
 * content, title and BlockClick flag from it. onCreateView then adds the custom view to the
 * inflated layout. The tag is also kept as mBussinessCode, which dismiss and dismissSelf mark
 * cancelled in ThreadStateManager before the base class closes the dialog. Each method first
 * defers to an installed Robust patch, if any.
 */
package ctrip.android.pay.foundation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.dialog.loading.PayCustomTakeSpendStyleView;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

public class CtripProcessTakeSpendDialogFragment extends CtripBaseDialogFragmentV2 implements
        BaseServerInterface {

    /**
     * Robust hook checked at the top of each method; with no patch installed, the normal body
     * runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 加载动画
     */
    private PayCustomTakeSpendStyleView loadingView;

    /**
     * 标识业务
     */
    public String mBussinessCode;
    /**
     * 默认屏蔽点击事件
     */
    private boolean blockClickEvent = true;/**
     * <p>
     * 获取提示框实例
     * @param bundle
     * Bundle(Serializable) 存放传入信息的模型
     */
    public static CtripProcessTakeSpendDialogFragment getInstance(Bundle bundle) {
        // The Bundle needs the serialized builder under "CtripHDBaseDialogFragment" and may carry
        // "BlockClick". Kept as arguments, it survives fragment recreation.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 17875,
                new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripProcessTakeSpendDialogFragment) result.result;
        }
        CtripProcessTakeSpendDialogFragment fragment = new CtripProcessTakeSpendDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17876,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // This must run before the dialog is built; the second setStyle below overrides it when
        // clicks pass through.
        setStyle(STYLE_NO_FRAME, R.style.LoadingProcessDialog);
        if (getArguments() != null) {
            Bundle args = getArguments();
            CtripDialogExchangeModel exchangeModel =
                    ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) args
                            .getSerializable("CtripHDBaseDialogFragment")).creat();
            // The model's title is later given to the loading view as its name, and the content
            // becomes its message text.
            if (exchangeModel != null) {
                mDialogTag = exchangeModel.getTag();
                mBussinessCode = exchangeModel.getTag();
                mContentTxt = exchangeModel.getDialogContext();
                mTitleTxt = exchangeModel.getDialogTitle();
            }
            // A missing key defaults to true, so the dialog blocks touches unless told otherwise.
            blockClickEvent = args.getBoolean("BlockClick", true);
        }
        // STYLE_NO_INPUT stops the dialog window from taking touches or focus, so they reach the
        // page beneath.
        if (!blockClickEvent) {
            setStyle(STYLE_NO_INPUT, R.style.LoadingProcessDialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, parent, savedInstanceState}, this,
                changeQuickRedirect, false, 17877,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // The inflated layout only serves as a container; the visible loading content is the view
        // created below.
        View crequesView =
                inflater.inflate(R.layout.common_process_load_data_layout_v4, parent, false);

        Context mContext = getContext();

        // The loading view is built only when a context exists. Otherwise loadingView stays null
        // and the add step below is skipped.
        if (mContext != null) {
            loadingView = new PayCustomTakeSpendStyleView(getContext());
            loadingView.setText(mContentTxt);
            loadingView.setTakeSpendName(mTitleTxt);
            loadingView.startAnimationByType();
        }

        //把加载动画添加到父布局中
        if (loadingView != null && crequesView instanceof ViewGroup) {
            ((ViewGroup) crequesView).addView(loadingView);
        }

        // The root first takes the base class's space listener. With clicks unblocked, that
        // listener is cleared and the root made non-clickable so taps are not consumed.
        crequesView.setOnClickListener(mSpaceClickListener);
        if (!blockClickEvent) {
            crequesView.setOnClickListener(null);
            crequesView.setClickable(false);
        }
        return crequesView;
    }

    /**
     * Nothing happens when a request starts; only the end callbacks close the dialog.
     */
    @Override
    public void bussinessStar(SenderResultModel cSenderResultModel) {
    }

    /**
     * Success, failure and cancel each close through dismissSelf, which also marks the business
     * code cancelled.
     */
    @Override
    public void bussinessSuccess(String businessType, ResponseModel sourcemodel,
            boolean isNetwork) {
        if (PatchProxy.proxy(new Object[]{businessType, sourcemodel, new Byte(isNetwork ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 17880,
                new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    @Override
    public void bussinessFail(String businessType, ResponseModel cResponseModel,
            boolean isNetwork) {
        if (PatchProxy.proxy(new Object[]{businessType, cResponseModel, new Byte(isNetwork ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 17881,
                new Class[]{String.class, ResponseModel.class, boolean.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    @Override
    public void bussinessCancel(String businessType, ResponseModel EResponseModel) {
        if (PatchProxy.proxy(new Object[]{businessType, EResponseModel}, this, changeQuickRedirect, false, 17882,
                new Class[]{String.class, ResponseModel.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17878, new Class[0]).isSupported) {
            return;
        }
        // 完成取消线程取消操作
        if (!StringUtil.emptyOrNull(mBussinessCode)) {
            ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
        }
        // The cancel state is written before the base dismissal, and only when the code is
        // non-empty.
        super.dismiss();
    }

    @Override
    public void dismissSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17879, new Class[0]).isSupported) {
            return;
        }
        // Repeats the cancel step for the base class's self-dismissal path.
        if (!StringUtil.emptyOrNull(mBussinessCode)) {
            ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
        }
        super.dismissSelf();
    }



}
