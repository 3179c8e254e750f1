/*
 * Loading dialog like CtripProcessDialogFragmentV3 but reduced. It keeps only the tag, the text
 * and the BlockClick flag from its arguments, and shows a PayCustomToastStyleView with an SVG
 * loading image instead of a Lottie view and a cancel button. It also acts as the request
 * listener: success, failure and cancel call dismissSelf. Both dismissal paths first set the
 * business code's thread state to cancel when the code is not empty. onCreate must run before
 * onCreateView, because the view reads mContentTxt and blockClickEvent set there.
 */
package ctrip.android.pay.foundation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.dialog.loading.PayCustomToastStyleView;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

public class CtripProcessDialogFragmentV4 extends CtripBaseDialogFragmentV2 implements BaseServerInterface {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean blockClickEvent = true;
    /**
     * Built in code in onCreateView rather than inflated; it stays null when no Context is
     * available.
     */
    private PayCustomToastStyleView loadingView;
    public String mBussinessCode;

    public static CtripProcessDialogFragmentV4 getInstance(Bundle arguments) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{arguments}, null, changeQuickRedirect, true, 17850, new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripProcessDialogFragmentV4) result.result;
        }
        CtripProcessDialogFragmentV4 dialogFragment = new CtripProcessDialogFragmentV4();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17851, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME by default, replaced by STYLE_NO_INPUT when BlockClick is false so
        // touches pass to the window underneath.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LoadingProcessDialog);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // Only the tag and the text are taken from the model; width, height, single-line and
            // cancelable settings are not read here.
            CtripDialogExchangeModel exchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) args.getSerializable("CtripHDBaseDialogFragment")).creat();
            if (exchangeModel != null) {
                this.mDialogTag = exchangeModel.getTag();
                this.mBussinessCode = exchangeModel.getTag();
                this.mContentTxt = exchangeModel.getDialogContext();
            }
            // A missing key defaults to true, so clicks are blocked unless BlockClick is false.
            this.blockClickEvent = args.getBoolean("BlockClick", true);
        }
        if (!this.blockClickEvent) {
            setStyle(DialogFragment.STYLE_NO_INPUT, R.style.LoadingProcessDialog);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 17852, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        View itemView = inflater.inflate(R.layout.common_process_load_data_layout_v4, container, false);
        // Without a Context no loading view is built, and the root is returned without it.
        if (getContext() != null) {
            this.loadingView = new PayCustomToastStyleView(getContext());
            // The view is fully configured, text included, and its animation is started before it
            // is attached to the root.
            this.loadingView.setSVGImageView(R.raw.pay_take_spend_stage_loading);
            if (!StringUtil.emptyOrNull(this.mContentTxt.toString())) {
                this.loadingView.setText(this.mContentTxt);
            }
            this.loadingView.startAnimationByType(0);
        }
        // The view is attached only when the inflated root is a ViewGroup; otherwise it is created
        // but never shown.
        if (this.loadingView != null && itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(this.loadingView);
        }
        // Set first and cleared just below when clicks are not blocked, matching the window style
        // chosen in onCreate.
        itemView.setOnClickListener(this.mSpaceClickListener);
        if (!this.blockClickEvent) {
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
        }
        return itemView;
    }

    public void bussinessStar(SenderResultModel resultModel) {
    }

    /**
     * Every outcome, success included, closes the dialog through dismissSelf.
     */
    public void bussinessSuccess(String TCode, ResponseModel responseModel, boolean getFromCache) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel, new Byte(getFromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17855, new Class[]{String.class, ResponseModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        dismissSelf();
    }

    public void bussinessFail(String TCode, ResponseModel responseModel, boolean getFromCache) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel, new Byte(getFromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17856, new Class[]{String.class, ResponseModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        dismissSelf();
    }

    public void bussinessCancel(String TCode, ResponseModel responseModel) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel}, this, changeQuickRedirect, false, 17857, new Class[]{String.class, ResponseModel.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    /**
     * Marks the request's thread state as cancel when the code is set, then performs the base
     * dismissal.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17853, new Class[0]).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(this.mBussinessCode)) {
            ThreadStateManager.setThreadState(this.mBussinessCode, ThreadStateEnum.cancel);
        }
        super.dismiss();
    }

    /**
     * Applies the same marking as dismiss, so the state is set whichever base path closes the
     * dialog.
     */
    public void dismissSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17854, new Class[0]).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(this.mBussinessCode)) {
            ThreadStateManager.setThreadState(this.mBussinessCode, ThreadStateEnum.cancel);
        }
        super.dismissSelf();
    }
}
