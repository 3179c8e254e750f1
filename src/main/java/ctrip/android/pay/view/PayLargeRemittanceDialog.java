/*
 * Builds a payment prompt view, meant to be hosted as a fragment, with a message and three
 * buttons: pay by large remittance, choose another payment type, and close. The constructor that
 * takes a FragmentManager and a tag inflates the layout and wires all three buttons to one
 * DialogClickListener. Callers then set the message and a callback for each button. Every click
 * first runs the matching callback, if one is set, and then removes the fragment registered under
 * mDialogTag from mFragmentManager, so each button both acts and dismisses.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.util.ViewUtil;

public class PayLargeRemittanceDialog extends LinearLayout {

    /**
     * Shared default tag string; dismissal uses the instance field mDialogTag, not this one.
     */
    public static String DIALOG_TAG = "PayLargeRemittanceDialog";
    /**
     * Together these name the hosting fragment that is removed on any button click; the
     * attribute-set constructors leave both null unless a caller assigns these public fields.
     */
    public String mDialogTag;
    public FragmentManager mFragmentManager;
    private TextView mContentView;
    private Button mLargeRemittanceBtn;
    private Button mOtherPaytypeBtn;
    private Button mCloseBtn;
    /**
     * Callbacks start as null; a click on a button with no callback still dismisses the dialog.
     */
    private ButtonClickListener closeBtnListener;
    private ButtonClickListener LargeRemittanceBtnListener;
    private ButtonClickListener otherPayBtnListener;

    public PayLargeRemittanceDialog(Context context, FragmentManager fragmentManager, String mDialogTag) {
        super(context);
        mFragmentManager = fragmentManager;
        this.mDialogTag = mDialogTag;
        initViews(context);
    }

    /**
     * Layout-inflation constructors build the same views, but the dismissal after each click then
     * receives a null manager and tag.
     */
    public PayLargeRemittanceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PayLargeRemittanceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // When PatchProxy reports that a patch handled this call, the method returns at once and
        // none of the views below are built; every method here with this check follows the same
        // rule.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 22149, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Inflated with no parent, so its root is added as this LinearLayout's single child at the
        // end.
        View view = LayoutInflater.from(context).inflate(R.layout.payv2_payment_largeremittance_dialog, null);
        this.mContentView = (TextView) view.findViewById(R.id.payV2_largeRemittance_dialog_message);
        this.mLargeRemittanceBtn = (Button) view.findViewById(R.id.payV2_largeremittance_pay_button);
        this.mOtherPaytypeBtn = (Button) view.findViewById(R.id.payV2_largeremittance_other_paytype_button);
        this.mCloseBtn = (Button) view.findViewById(R.id.payV2_largeremittance_dialog_close_button);
        // One listener instance serves all three buttons and tells them apart by view id.
        DialogClickListener mClickListener = new DialogClickListener();
        mLargeRemittanceBtn.setOnClickListener(mClickListener);
        mOtherPaytypeBtn.setOnClickListener(mClickListener);
        mCloseBtn.setOnClickListener(mClickListener);
        // The view matches the parent's width, wraps its height, is centered and has 30dp on each
        // side; these are FrameLayout params, so they apply as given when the host container is a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        params.leftMargin = ViewUtil.INSTANCE.dp2px(30.0f);
        params.rightMargin = ViewUtil.INSTANCE.dp2px(30.0f);
        setLayoutParams(params);
        addView(view);
    }

    /**
     * Unlike the other setters, this one has no patch check and changes no visibility, so the
     * close button stays as the layout declares it.
     */
    public void setCloseBtnListener(ButtonClickListener buttonclicklistener) {
        closeBtnListener = buttonclicklistener;
    }

    public void setContent(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 22150, new Class[]{String.class}).isSupported) {
            return;
        }
        mContentView.setText(s);
    }

    /**
     * Shows the remittance button before storing the callback, so supplying a callback is what
     * reveals the button, whatever its visibility in the layout.
     */
    public void setLargeRemittanceBtnListener(ButtonClickListener buttonclicklistener) {
        if (PatchProxy.proxy(new Object[]{buttonclicklistener}, this, changeQuickRedirect, false, 22151, new Class[]{ButtonClickListener.class}).isSupported) {
            return;
        }
        showLargeRemittanceBtn();
        LargeRemittanceBtnListener = buttonclicklistener;
    }

    /**
     * Same pattern as the remittance setter: the other-payment button becomes visible as soon as a
     * callback is given.
     */
    public void setOtherPayBtnListener(ButtonClickListener buttonclicklistener) {
        if (PatchProxy.proxy(new Object[]{buttonclicklistener}, this, changeQuickRedirect, false, 22152, new Class[]{ButtonClickListener.class}).isSupported) {
            return;
        }
        showOtherPayBtn();
        otherPayBtnListener = buttonclicklistener;
    }

    public void showLargeRemittanceBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22153, new Class[0]).isSupported) {
            return;
        }
        mLargeRemittanceBtn.setVisibility(View.VISIBLE);
    }

    public void showOtherPayBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22154, new Class[0]).isSupported) {
            return;
        }
        mOtherPaytypeBtn.setVisibility(View.VISIBLE);
    }

    public class DialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 22155, new Class[]{View.class}).isSupported) {
                return;
            }
            // Dispatches by id; an id matching none of the three still falls through to the
            // dismissal.
            int id = view.getId();
            if (id == R.id.payV2_largeremittance_pay_button) {
                if (LargeRemittanceBtnListener != null) {
                    LargeRemittanceBtnListener.onButtonClicked();
                }
            } else if (id == R.id.payV2_largeremittance_other_paytype_button) {
                if (otherPayBtnListener != null) {
                    otherPayBtnListener.onButtonClicked();
                }
            } else if (id == R.id.payV2_largeremittance_dialog_close_button) {
                if (closeBtnListener != null) {
                    closeBtnListener.onButtonClicked();
                }
            }
            // Runs after every branch, so the dialog is removed even when no callback was set;
            // callbacks always run before the removal is requested.
            CtripFragmentExchangeController.removeFragment(mFragmentManager, mDialogTag);
        }

        public static ChangeQuickRedirect changeQuickRedirect;

        DialogClickListener() {
        }
    }

    /**
     * Single no-argument callback type used for each of the three buttons.
     */
    public interface ButtonClickListener {
        public void onButtonClicked();
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
