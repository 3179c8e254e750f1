/*
 * A loading dialog that also serves as the listener of one business request. CtripDialogManager
 * creates it through getInstance with the model's builder in the arguments. onCreate takes the
 * business code, the cancel flag and the touch blocking from those arguments before any view is
 * built, and onCreateView lays out the spinner, the text and the optional cancel button. A user
 * cancel marks the request cancelled and tells the listeners; when the request finishes in any
 * way, its callbacks close the dialog.
 */
package ctrip.base.component.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;

/**
 * Loading dialog: a spinner with the model's text and, when the model is business-cancelable, a
 * cancel button. Cancelling (button or back key) marks the request of mBussinessCode cancelled and
 * tells the single-button callback and the compatibility listener. With the BlockClick argument
 * false, touches pass to the page below.
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 implements BaseServerInterface {
    /** Business code (request tag) cancelled when the user cancels this dialog. */
    public String mBussinessCode;
    /**
     * Starts true and is replaced in onCreate by the model's business-cancel flag.
     */
    private boolean bIsBussinessCancelable = true;
    /**
     * Starts true; it can only become false through the BLOCKCLICK argument.
     */
    private boolean blockClickEvent = true;

    public static CtripProcessDialogFragmentV2 getInstance(Bundle bundle) {
        CtripProcessDialogFragmentV2 fragment = new CtripProcessDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the callback that onUserCancel tells, with this dialog's tag, when the user cancels.
     */
    public void setSingleDialogFragmentCallBack(CtripSingleDialogFragmentCallBack callBack) {
        this.containerSingleCallBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getSerializable(TAG) != null) {
            CtripDialogExchangeModel model = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) args
                    .getSerializable(TAG)).creat();
            // A code set on the fragment before onCreate is kept; only an empty code is replaced
            // by the model's tag.
            if (StringUtil.emptyOrNull(mBussinessCode)) {
                mBussinessCode = model.getTag();
            }
            bIsBussinessCancelable = model.isBussinessCancleable();
            // A missing key reads as true, so only CLICKABLE_PROGRESS, which stores false, lets
            // touches through.
            blockClickEvent = args.getBoolean(BLOCKCLICK, true);
        }
        // STYLE_NO_INPUT keeps the dialog window from taking touches or focus, so they reach the
        // page below. It has to be set here in onCreate, before the dialog window is created.
        if (!blockClickEvent) {
            setStyle(DialogFragment.STYLE_NO_INPUT, getTheme());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // When touches pass through, the root is not clickable and gets no space listener.
        root.setClickable(blockClickEvent);
        if (blockClickEvent) {
            root.setOnClickListener(mSpaceClickListener);
        }
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // Translucent black background (alpha 0xCC of 0xFF) behind the white spinner text.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);
        // The box is clickable so taps on it are not handled as taps on empty space.
        box.setClickable(true);
        box.addView(new ProgressBar(inflater.getContext()));
        if (mContentTxt != null && mContentTxt.length() > 0) {
            TextView text = new TextView(inflater.getContext());
            text.setText(mContentTxt);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(0, dp(8), 0, 0);
            box.addView(text);
        }
        // The cancel button appears only when the model allows cancelling the business request.
        if (bIsBussinessCancelable) {
            TextView cancel = new TextView(inflater.getContext());
            cancel.setText(android.R.string.cancel);
            cancel.setTextColor(Color.WHITE);
            cancel.setPadding(pad, dp(8), pad, 0);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first; onUserCancel then gets the clicked view.
                    dismissSelf();
                    onUserCancel(v);
                }
            });
            box.addView(cancel);
        }
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // onCancel runs for the back key or a cancelling outside tap; the compatibility listener
        // then receives null instead of a view.
        super.onCancel(dialogInterface);
        onUserCancel(null);
    }

    /**
     * The order is: the request's thread state is set to cancel, then the single callback is told,
     * then the compatibility listener. Each step is skipped when its code or listener is missing.
     */
    private void onUserCancel(View v) {
        if (!StringUtil.emptyOrNull(mBussinessCode)) {
            ThreadStateManager.setThreadState(mBussinessCode, ThreadStateEnum.cancel);
        }
        if (containerSingleCallBack != null) {
            containerSingleCallBack.onSingleBtnClick(mDialogTag);
        }
        if (compatibilityListener != null) {
            compatibilityListener.onClick(v);
        }
    }

    /**
     * The start of the request needs no action; the dialog is already showing.
     */
    @Override
    public void bussinessStar(SenderResultModel resultModel) {
    }

    /** Success, failure and cancel of the request all close the dialog. */
    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoBack) {
        dismissSelf();
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoBack) {
        dismissSelf();
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
        dismissSelf();
    }

    /**
     * Converts dp to pixels with the screen density and truncates, e.g. 16dp at density 3.0 gives
     * 48px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
