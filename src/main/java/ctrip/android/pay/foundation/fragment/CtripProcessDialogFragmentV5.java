/*
 * Minimal loading dialog that inflates a fixed layout and closes through dismissSelf when its
 * request succeeds, fails or is cancelled. Unlike the other loading dialogs in this package, it
 * reads no BlockClick flag and keeps no business code, so dismissing it changes no thread state.
 * dismiss and dismissSelf only delegate to the base class after the PatchProxy check.
 */
package ctrip.android.pay.foundation.fragment;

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
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;

public class CtripProcessDialogFragmentV5 extends CtripBaseDialogFragmentV2 implements BaseServerInterface {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static CtripProcessDialogFragmentV5 getInstance(Bundle arguments) {
        // PatchProxy may take over the call; a supported result is returned in place of a new
        // instance.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{arguments}, null, changeQuickRedirect, true, 17858, new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripProcessDialogFragmentV5) result.result;
        }
        CtripProcessDialogFragmentV5 dialogFragment = new CtripProcessDialogFragmentV5();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17859, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // 2 is DialogFragment.STYLE_NO_FRAME. The style is fixed because no BlockClick flag is
        // read.
        setStyle(2, R.style.LoadingProcessDialog);
        if (getArguments() != null) {
            // The tag and the text are copied from the model, but onCreateView never applies the
            // text.
            CtripDialogExchangeModel exchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) getArguments().getSerializable("CtripHDBaseDialogFragment")).creat();
            if (exchangeModel != null) {
                this.mDialogTag = exchangeModel.getTag();
                this.mContentTxt = exchangeModel.getDialogContext();
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 17860, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // The layout is returned as it is; no click listener, text or loading animation is
        // attached in code.
        return inflater.inflate(R.layout.common_process_load_data_layout_v5, container, false);
    }

    /**
     * Request start is ignored; only the end of a request affects this dialog.
     */
    public void bussinessStar(SenderResultModel resultModel) {
    }

    /**
     * Each outcome calls dismissSelf, whatever the response holds.
     */
    public void bussinessSuccess(String TCode, ResponseModel responseModel, boolean getFromCache) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel, new Byte(getFromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17863, new Class[]{String.class, ResponseModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        dismissSelf();
    }

    public void bussinessFail(String TCode, ResponseModel responseModel, boolean getFromCache) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel, new Byte(getFromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17864, new Class[]{String.class, ResponseModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        dismissSelf();
    }

    public void bussinessCancel(String TCode, ResponseModel responseModel) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel}, this, changeQuickRedirect, false, 17865, new Class[]{String.class, ResponseModel.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    /**
     * The override adds nothing beyond the PatchProxy check before the base dismissal.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17861, new Class[0]).isSupported) {
            return;
        }
        super.dismiss();
    }

    public void dismissSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17862, new Class[0]).isSupported) {
            return;
        }
        super.dismissSelf();
    }
}
