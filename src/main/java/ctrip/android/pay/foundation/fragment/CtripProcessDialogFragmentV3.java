/*
 * Loading dialog shown while a business request runs, and also that request's listener through
 * BaseServerInterface, so success, failure and cancel all close it. onCreate reads a
 * CtripDialogExchangeModel builder and a BlockClick flag from the arguments into fields.
 * onCreateView then applies them to the inflated layout: the text, an optional fixed size,
 * single-line mode, a Lottie loading view and a cancel button. Both dismissal paths mark the
 * request code's thread state as cancel before delegating to the base class. The cancel button
 * first calls a CtripDialogHandleEvent, then the first CtripSingleDialogFragmentCallBack found on
 * this dialog, its target fragment or its activity.
 */
package ctrip.android.pay.foundation.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.foundation.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

public class CtripProcessDialogFragmentV3 extends CtripBaseDialogFragmentV2 implements BaseServerInterface {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set from the model in onCreate; it decides whether the cancel button is visible.
     */
    private boolean bIsBussinessCancelable;
    /**
     * Defaults to true, which keeps the tip on one line when no arguments are given.
     */
    private boolean bIsSingleLine = true;
    /**
     * True unless the arguments set BlockClick to false. When false, the window takes no input and
     * the root stops consuming clicks.
     */
    private boolean blockClickEvent = true;
    /**
     * Pixel size for the main layout; a zero in either dimension leaves the XML size in place.
     */
    private int iHeight;
    private int iWidth;
    /**
     * Holds the same value as mDialogTag. A non-empty code makes dismiss and dismissSelf set that
     * code's thread state to cancel.
     */
    public String mBussinessCode;
    private View mDlgButton;
    private TextView mDlgContent;
    private RelativeLayout mMainLayout;
    /**
     * Explicit click receiver; when set, it takes precedence over the target fragment and the
     * activity.
     */
    private CtripSingleDialogFragmentCallBack singleDialogFragmentCallBack;

    /**
     * The arguments must carry the builder under CtripHDBaseDialogFragment, because onCreate reads
     * it from that key.
     */
    public static CtripProcessDialogFragmentV3 getInstance(Bundle args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{args}, null, changeQuickRedirect, true, 17840, new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripProcessDialogFragmentV3) result.result;
        }
        CtripProcessDialogFragmentV3 dialogFragment = new CtripProcessDialogFragmentV3();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 17841, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME by default. It is swapped below for STYLE_NO_INPUT when BlockClick is
        // false, so touches reach the window underneath.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LoadingProcessDialog);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // The serialized builder is turned into the model here. The model's tag serves both as
            // the dialog tag and as the business code.
            CtripDialogExchangeModel exchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) args.getSerializable("CtripHDBaseDialogFragment")).creat();
            if (exchangeModel != null) {
                this.mDialogTag = exchangeModel.getTag();
                this.mBussinessCode = exchangeModel.getTag();
                this.mContentTxt = exchangeModel.getDialogContext();
                this.bIsBussinessCancelable = exchangeModel.isBussinessCancleable();
                this.bIsSingleLine = exchangeModel.isSingleLine();
                this.iWidth = exchangeModel.getWidth();
                this.iHeight = exchangeModel.getHeight();
            }
            // A missing key defaults to true, so clicks are blocked unless a caller opts out.
            this.blockClickEvent = args.getBoolean("BlockClick", true);
        }
        // Runs after the arguments are parsed so the style swap sees the final flag. With no
        // arguments, the default of true keeps STYLE_NO_FRAME.
        if (!this.blockClickEvent) {
            setStyle(DialogFragment.STYLE_NO_INPUT, R.style.LoadingProcessDialog);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 17842, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        View itemView = inflater.inflate(R.layout.common_process_load_data_layout_v3, container, false);
        // This is the base class's listener for taps on the empty area. It is replaced by null at
        // the end when clicks are not blocked.
        itemView.setOnClickListener(this.mSpaceClickListener);
        this.mMainLayout = (RelativeLayout) itemView.findViewById(R.id.process_main_layout);
        this.mDlgContent = (TextView) itemView.findViewById(R.id.tip);
        ViewStub imageViewStub = (ViewStub) itemView.findViewById(R.id.gif_iv_load);
        // The provider can be null, in which case the stub stays uninflated and no loading
        // animation appears.
        if (CtripPayInit.INSTANCE.getLottieViewProvider(getContext()) != null) {
            CtripPayInit.INSTANCE.getLottieViewProvider(getContext()).createLottieView(getContext(), "loading", imageViewStub).inflate();
        }
        // Empty text keeps the layout's default tip.
        if (!StringUtil.emptyOrNull(this.mContentTxt.toString())) {
            this.mDlgContent.setText(this.mContentTxt);
        }
        // The size applies only when both dimensions are non-zero; a 0 in either keeps the
        // layout's own size.
        if (!(this.iWidth == 0 || this.iHeight == 0)) {
            // For example, a width of 300 and a height of 200 give a 300 by 200 pixel box centred
            // in its parent.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.iWidth, this.iHeight);
            layoutParams.gravity = Gravity.CENTER;
            this.mMainLayout.setLayoutParams(layoutParams);
        }
        // With bIsSingleLine true, a long tip is kept to one line instead of wrapping.
        this.mDlgContent.setSingleLine(this.bIsSingleLine);
        this.mDlgButton = itemView.findViewById(R.id.btn_cancel);
        this.mDlgButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17849, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The target fragment and the activity are read before dismissSelf, because a
                // dismissed fragment may be detached and then return null for them.
                Fragment fragment = CtripProcessDialogFragmentV3.this.getTargetFragment();
                FragmentActivity parentActivity = CtripProcessDialogFragmentV3.this.getActivity();
                CtripProcessDialogFragmentV3.this.dismissSelf();
                try {
                    // Exceptions from this handler are caught and printed, so the single-button
                    // callbacks below still run.
                    CtripDialogHandleEvent singleClickCallBack = CtripProcessDialogFragmentV3.this.singleClickCallBack;
                    if (singleClickCallBack != null) {
                        singleClickCallBack.callBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first available receiver is notified: the explicit callback, then a
                // target fragment that implements the interface, then the activity.
                if (CtripProcessDialogFragmentV3.this.singleDialogFragmentCallBack != null) {
                    CtripProcessDialogFragmentV3.this.singleDialogFragmentCallBack.onSingleBtnClick(CtripProcessDialogFragmentV3.this.mDialogTag);
                } else if (fragment != null && (fragment instanceof CtripSingleDialogFragmentCallBack)) {
                    ((CtripSingleDialogFragmentCallBack) fragment).onSingleBtnClick(CtripProcessDialogFragmentV3.this.mDialogTag);
                } else if (parentActivity != null && (parentActivity instanceof CtripSingleDialogFragmentCallBack)) {
                    ((CtripSingleDialogFragmentCallBack) parentActivity).onSingleBtnClick(CtripProcessDialogFragmentV3.this.mDialogTag);
                }
            }
        });
        // The cancel button is GONE unless the request is marked cancelable, and VISIBLE
        // otherwise.
        if (!this.bIsBussinessCancelable) {
            this.mDlgButton.setVisibility(View.GONE);
        } else {
            this.mDlgButton.setVisibility(View.VISIBLE);
        }
        // Runs last so that it overrides the listener set right after inflation.
        if (!this.blockClickEvent) {
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
        }
        return itemView;
    }

    /**
     * The click handler reads this field at click time, so it must be set before the cancel button
     * is pressed.
     */
    public void setSingleDialogFragmentCallBack(CtripSingleDialogFragmentCallBack singleDialogFragmentCallBack) {
        this.singleDialogFragmentCallBack = singleDialogFragmentCallBack;
    }

    /**
     * Request start is ignored.
     */
    public void bussinessStar(SenderResultModel resultModel) {
    }

    /**
     * Success, failure and cancel all end in dismissSelf, so the business code is marked cancel in
     * every case, success included.
     */
    public void bussinessSuccess(String TCode, ResponseModel responseModel, boolean getFromCache) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel, new Byte(getFromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17846, new Class[]{String.class, ResponseModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        dismissSelf();
    }

    public void bussinessFail(String TCode, ResponseModel responseModel, boolean getFromCache) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel, new Byte(getFromCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17847, new Class[]{String.class, ResponseModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        dismissSelf();
    }

    public void bussinessCancel(String TCode, ResponseModel responseModel) {
        if (PatchProxy.proxy(new Object[]{TCode, responseModel}, this, changeQuickRedirect, false, 17848, new Class[]{String.class, ResponseModel.class}).isSupported) {
            return;
        }
        dismissSelf();
    }

    /**
     * Can be called before the view exists: the text is stored and onCreateView shows it. After
     * that, the TextView is updated directly.
     */
    public void setContentText(String mContentTxt) {
        if (PatchProxy.proxy(new Object[]{mContentTxt}, this, changeQuickRedirect, false, 17843, new Class[]{String.class}).isSupported) {
            return;
        }
        this.mContentTxt = mContentTxt;
        TextView textView = this.mDlgContent;
        if (textView != null) {
            textView.setText(mContentTxt);
        }
    }

    /**
     * Both dismiss and dismissSelf mark the code, so the thread state is set whichever path closes
     * the dialog.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17844, new Class[0]).isSupported) {
            return;
        }
        // A null or empty code skips the state change, and the dialog only closes.
        if (!StringUtil.emptyOrNull(this.mBussinessCode)) {
            ThreadStateManager.setThreadState(this.mBussinessCode, ThreadStateEnum.cancel);
        }
        super.dismiss();
    }

    public void dismissSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17845, new Class[0]).isSupported) {
            return;
        }
        if (!StringUtil.emptyOrNull(this.mBussinessCode)) {
            ThreadStateManager.setThreadState(this.mBussinessCode, ThreadStateEnum.cancel);
        }
        super.dismissSelf();
    }
}
