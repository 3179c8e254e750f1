/*
 * Shows a frameless dialog fragment configured from a serialized CtripDialogExchangeModel builder
 * stored in its arguments under TAG. getInstance attaches the Bundle, and onCreate rebuilds the
 * model and copies the tag, back-key and blank-area flags, title flag, content and status-bar flag
 * into fields. It also logs non-empty content as a trace event and applies setCancelable.
 * Blank-area taps and cancels are reported to the target fragment when it implements
 * CtripSpaceAndCancelCallBack, or otherwise to the activity. The public CtripDialogHandleEvent
 * fields run on cancel, stop and detach.
 */
package ctrip.base.component.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * 功能：1、可用于单个按钮的弹框，可用于双按钮的弹框。
 * 2、弹框上可带标题，可带内容。
 *
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {

    public static final String TAG = "CtripHDBaseDialogFragment";
    public static final String BLOCKCLICK = "BlockClick";
    /**
     * Every method below except onViewCreated returns at once when PatchProxy.proxy reports
     * isSupported, passing back result.result when it returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripSingleDialogFragmentCallBack containerSingleCallBack;

    /**
     * 弹框是否允许返回键关闭
     */
    public boolean bIsBackable = false;
    /**
     * 弹框是否点击空白地方可以关闭
     */
    public boolean bIsSpaceable = false;

    public CtripDialogHandleEvent positiveClickCallBack;
    public CtripDialogHandleEvent negativeClickCallBack;
    public CtripDialogHandleEvent singleClickCallBack;
    /**
     * Runs from onDetach, so it fires whenever the fragment detaches, not only after dismiss or
     * dismissSelf.
     */
    public CtripDialogHandleEvent dismissCallBack;

    /**
     * 弹框的Gravity
     */
    public int gravity = Gravity.CENTER;
    /**
     * Copied from the model in onCreate and passed to onSpaceClick and onCanceled to identify this
     * dialog; it stays null when no model is supplied.
     */
    protected String mDialogTag;
    /**
     * The texts start as empty strings so they can be read without null checks; onCreate replaces
     * only mContentTxt.
     */
    protected CharSequence mTitleTxt = "";
    protected CharSequence mPositiveBtnTxt = "";
    protected CharSequence mNegativeBtnTxt = "";
    protected CharSequence mSingleBtnTxt = "";
    protected CharSequence mContentTxt = "";
    protected CharSequence msubContentTxt = "";
    public View.OnClickListener compatibilityListener;
    public View.OnClickListener compatibilityPositiveListener;
    public View.OnClickListener compatibilityNegativeListener;
    /**
     * Runs at the end of onCancel, after the target fragment or activity has been notified.
     */
    public CtripDialogHandleEvent onCancelCallBack;
    /**
     * Runs after super.onStop each time the fragment stops, not only when the dialog is closed.
     */
    public CtripDialogHandleEvent onStopCallBack;
    public boolean isStatusBarTransparent;
    /**
     * Attached to the wrapper view in CtripCustomerDialogFragmentV2; with bIsSpaceable false the
     * tap is ignored.
     */
    protected View.OnClickListener mSpaceClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30489,
                    new Class[]{View.class}).isSupported) {
                return;
            }
            if (bIsSpaceable) {
                // The target fragment and activity are read before dismissSelf removes this
                // fragment, so the callback below still has a receiver to reach.
                Fragment targetFragment = getTargetFragment();
                FragmentActivity currentActivity = getActivity();
                dismissSelf();
                // The target fragment takes precedence. The activity is told only when the target
                // is absent or does not implement the interface, so at most one receiver gets
                // onSpaceClick.
                if (targetFragment != null && targetFragment instanceof CtripSpaceAndCancelCallBack) {
                    ((CtripSpaceAndCancelCallBack) targetFragment).onSpaceClick(mDialogTag);
                } else if (currentActivity != null && currentActivity instanceof CtripSpaceAndCancelCallBack) {
                    ((CtripSpaceAndCancelCallBack) currentActivity).onSpaceClick(mDialogTag);
                }
            }
        }
    };
    public boolean mHasTitle;

    /**
     * Same defaults as the base dialog: allows state loss and commits the transaction itself.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transaction, tag}, this, changeQuickRedirect,
                false, 30483, new Class[]{FragmentTransaction.class, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return show(transaction, tag, true);
    }

    public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transaction, tag, new Byte(allowStateLoss ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 30484, new Class[]{FragmentTransaction.class, String.class,
                        boolean.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        transaction.add(this, tag);
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }

    /**
     * The Bundle is expected to carry a CtripDialogExchangeModelBuilder under TAG; without one,
     * onCreate leaves the configuration fields at their defaults.
     */
    public static CtripBaseDialogFragmentV2 getInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 30480,
                new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripBaseDialogFragmentV2) result.result;
        }
        CtripBaseDialogFragmentV2 newFragment = new CtripBaseDialogFragmentV2();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Removes the tag from the host CtripBaseActivity's collection, then closes with
     * dismissAllowingStateLoss, so it also works after state has been saved.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30482,
                new Class[0]).isSupported) {
            return;
        }
        if (getActivity() instanceof CtripBaseActivity) {
            ((CtripBaseActivity) getActivity()).getDialogFragmentTags().remove(getTag());
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * Does the same tag bookkeeping as dismiss, but removes the fragment through
     * CtripFragmentExchangeController with the fragment manager instead of dismissing the dialog.
     */
    public void dismissSelf() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30488,
                new Class[0]).isSupported) {
            return;
        }
        if (getActivity() instanceof CtripBaseActivity) {
            ((CtripBaseActivity) getActivity()).getDialogFragmentTags().remove(getTag());
        }
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    public void onCancel(DialogInterface dialogInterface) {
        if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 30485,
                new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        super.onCancel(dialogInterface);
        FragmentActivity activity = getActivity();
        // As with blank-area taps, at most one of the target fragment and the activity receives
        // onCanceled. onCancelCallBack then runs whichever, if either, was told.
        if (getTargetFragment() != null && getTargetFragment() instanceof CtripSpaceAndCancelCallBack) {
            ((CtripSpaceAndCancelCallBack) getTargetFragment()).onCanceled(mDialogTag);
        } else if (activity != null && activity instanceof CtripSpaceAndCancelCallBack) {
            ((CtripSpaceAndCancelCallBack) activity).onCanceled(mDialogTag);
        }
        if (this.onCancelCallBack != null) {
            this.onCancelCallBack.callBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30481,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo);
        // Without arguments or a stored builder, the method returns after setting the style, so
        // setCancelable is not called here.
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle.getSerializable(TAG) == null) {
            return;
        }
        // creat() turns the deserialized builder into the model; the cast requires the value under
        // TAG to be that builder type.
        CtripDialogExchangeModel dialogModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) bundle
                .getSerializable(TAG)).creat();
        if (dialogModel != null) {
            mDialogTag = dialogModel.getTag();
            bIsBackable = dialogModel.isBackable();
            bIsSpaceable = dialogModel.isSpaceable();
            mHasTitle = dialogModel.isHasTitle();
            mContentTxt = dialogModel.getDialogContext();
            isStatusBarTransparent = dialogModel.isStatuBarTransparent();
            // Non-empty content is reported as an o_alertview trace, with the text under the
            // content key.
            if (!StringUtil.emptyOrNull(mContentTxt.toString())) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("content", mContentTxt);
                BaseUIConfig.getBaseUILogConfig().logTrace("o_alertview", map);
            }
            // With bIsBackable false the dialog cannot be cancelled, so onCancel and its callbacks
            // do not run for it.
            setCancelable(bIsBackable);
        }
    }

    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30487,
                new Class[0]).isSupported) {
            return;
        }
        // dismissCallBack runs before the superclass detaches the fragment.
        if (this.dismissCallBack != null) {
            this.dismissCallBack.callBack();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                30486, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        if (this.onStopCallBack != null) {
            this.onStopCallBack.callBack();
        }
    }
}
