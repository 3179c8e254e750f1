/*
 * Hosts a caller-supplied content view as a frameless dialog fragment and closes it in response to
 * taps. Callers hand over the view and the ID of its close button with setCtripContextView before
 * the fragment creates its view. onCreateView wraps that view in a clickable FrameLayout whose
 * click handler closes the dialog only when bIsSpaceable is true, and wires the close button to
 * dismissSelf. Both close listeners clear mDismissClickLister before dismissing, so it runs only
 * from onCancel. onDestroyView detaches and drops the content view, and the overridden lifecycle
 * callbacks log their names through LogUtil.
 */
package ctrip.base.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.LogUtil;

/**
 * 功能：1、可用于单个按钮的弹框，可用于双按钮的弹框。
 * 2、弹框上可带标题，可带内容。
 * 3、弹框默认不能点关闭，也不能点空白关闭。
 *
 */
public class CtripBaseDialogFragment extends DialogFragment {
    /**
     * The lifecycle methods, show, dismiss and setCancleable first call PatchProxy.proxy with this
     * field. When the result reports isSupported, they return at once (with result.result when
     * they return a value) and skip their own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 弹框是否可以关闭
     */
    protected boolean bIsCancleable = false;
    /**
     * 弹框是否点击空白地方可以关闭
     */
    protected boolean bIsSpaceable = false;
    /**
     * Set only through setCtripContextView and cleared in onDestroyView; while it is null,
     * onCreateView falls back to the superclass view.
     */
    private View mCtripContentView;
    /**
     * Invoked from onCancel with the content view as its argument; the two built-in close
     * listeners set it to null first.
     */
    protected View.OnClickListener mDismissClickLister;
    /**
     * Stored and returned only; nothing in this class applies it to the dialog window.
     */
    protected int mGravity;

    protected String mPositiveBtnTxt;
    protected String mNegativeBtnTxt;
    protected String mSingleBtnTxt;

    protected String mTitleTxt;
    protected String mContentTxt;

    protected int nTitleIconResID;

    protected View.OnClickListener mPositiveClickListener;
    protected View.OnClickListener mNegativeClickListener;
    protected View.OnClickListener mSingleClickListener;

    /**
     * Installed on the wrapper FrameLayout in onCreateView, so it receives taps that the content
     * view does not consume. With bIsSpaceable false the tap is swallowed and the dialog stays
     * open.
     */
    protected View.OnClickListener mSpaceClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30478,
                    new Class[]{View.class}).isSupported) {
                return;
            }
            if (bIsSpaceable) {
                // Cleared before dismiss so that onCancel, the only place that calls this
                // listener, has nothing to run after this close.
                mDismissClickLister = null;
                CtripBaseDialogFragment.this.dismiss();
            }
        }
    };

    /**
     * Attached in onCreateView to the view found by load_layout_dail_btn_id; unlike
     * mSpaceClickListener it closes the dialog whatever bIsSpaceable holds.
     */
    protected View.OnClickListener dismissSelf = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30479,
                    new Class[]{View.class}).isSupported) {
                return;
            }
            mDismissClickLister = null;
            CtripBaseDialogFragment.this.dismiss();
        }
    };
    /**
     * 内容View中关闭按钮的ID，点击后关闭弹框。
     */
    private int load_layout_dail_btn_id;

    public CtripBaseDialogFragment() {
    }

    /**
     * Defaults to allowing state loss, so showing after the activity has saved its state commits
     * instead of throwing; returns the commit identifier from the three-argument overload.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transaction, tag}, this, changeQuickRedirect,
                false, 30462, new Class[]{FragmentTransaction.class, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return show(transaction, tag, true);
    }

    public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transaction, tag, new Byte(allowStateLoss ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 30463, new Class[]{FragmentTransaction.class, String.class, boolean.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The transaction is committed here, so callers must not commit it again; plain commit()
        // throws once state has been saved, which is why the two-argument show passes true.
        transaction.add(this, tag);
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }

    /**
     * Always closes through dismissAllowingStateLoss, so it works after onSaveInstanceState;
     * dismissing in code does not go through onCancel.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30461,
                new Class[0]).isSupported) {
            return;
        }
        super.dismissAllowingStateLoss();
        LogUtil.e("-->dismiss");
    }

    public String getContentTxt() {
        return this.mContentTxt;
    }

    public View getCtripContextView() {
        return this.mCtripContentView;
    }

    public String getNegativeBtnTxt() {
        return this.mNegativeBtnTxt;
    }

    public View.OnClickListener getNegativeClickListener() {
        return this.mNegativeClickListener;
    }

    public String getPositiveBtnTxt() {
        return this.mPositiveBtnTxt;
    }

    public View.OnClickListener getPositiveClickListener() {
        return this.mPositiveClickListener;
    }

    public String getSingleBtnTxt() {
        return this.mSingleBtnTxt;
    }

    public View.OnClickListener getSingleClickListener() {
        return this.mSingleClickListener;
    }

    public String getTitle() {
        return this.mTitleTxt;
    }

    public int getTitleIconResID() {
        return this.nTitleIconResID;
    }

    public View.OnClickListener getmDismissClickLister() {
        return this.mDismissClickLister;
    }

    public int getmGravity() {
        return this.mGravity;
    }

    public boolean isCancleable() {
        return this.bIsCancleable;
    }

    public boolean isSpaceable() {
        return this.bIsSpaceable;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30464,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        LogUtil.e("-->onActivityCreated");
    }

    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 30465,
                new Class[]{Activity.class}).isSupported) {
            return;
        }
        super.onAttach(activity);
        LogUtil.e("-->onAttach");
    }

    /**
     * Runs when the dialog itself is cancelled rather than dismissed in code. It forwards to
     * mDismissClickLister with the content view, which is already null once onDestroyView has run.
     */
    public void onCancel(DialogInterface dialogInterface) {
        if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 30466,
                new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        super.onCancel(dialogInterface);
        if (mDismissClickLister != null) {
            mDismissClickLister.onClick(mCtripContentView);
        }
        LogUtil.e("-->onCancel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30460,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The style is set before the dialog is built. setCancelable follows so that a flag stored
        // before the fragment was created is applied.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo);
        setCancelable(this.bIsCancleable);
        LogUtil.e("-->onCreate");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30467,
                new Class[]{Bundle.class});
        if (result.isSupported) {
            return (Dialog) result.result;
        }
        LogUtil.e("-->onCreateDialog");
        // Returns the superclass dialog unchanged; its look comes from the style chosen in
        // onCreate.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect,
                false, 30473, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        LogUtil.e("-->onCreateView");
        // With no content view or no attached activity there is nothing to wrap, so the superclass
        // view is used.
        if (this.mCtripContentView == null || getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        FrameLayout rootView = new FrameLayout(getActivity());
        // A clickable wrapper receives the taps that fall outside, or pass through, the content
        // view; mSpaceClickListener then decides whether to close.
        rootView.setClickable(true);
        rootView.setOnClickListener(mSpaceClickListener);
        // Passing the content view's own LayoutParams keeps its size settings inside the
        // FrameLayout. The view must not have a parent yet or addView throws, which is why
        // onDestroyView detaches it.
        rootView.addView(this.mCtripContentView, this.mCtripContentView.getLayoutParams());
        // The close button is looked up only inside the content view. When no view has that ID, no
        // close button is wired and the dialog closes only by other paths.
        View targetView = this.mCtripContentView.findViewById(this.load_layout_dail_btn_id);
        if (targetView != null) {
            targetView.setOnClickListener(dismissSelf);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30474,
                new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        LogUtil.e("-->onDestroy");
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30468,
                new Class[0]).isSupported) {
            return;
        }
        // The content view is removed from the wrapper before the reference is dropped. A later
        // onCreateView then falls back to the superclass unless setCtripContextView is called
        // again.
        if (this.mCtripContentView != null && this.mCtripContentView.getParent() != null) {
            ((ViewGroup) this.mCtripContentView.getParent()).removeView(this.mCtripContentView);
        }
        this.mCtripContentView = null;
        super.onDestroyView();
        LogUtil.e("-->onDestroyView");
    }

    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30469,
                new Class[0]).isSupported) {
            return;
        }
        super.onDetach();
        LogUtil.e("-->onDetach");
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 30470,
                new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        super.onDismiss(dialogInterface);
        LogUtil.e("-->onDismiss");
    }

    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                30475, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
        LogUtil.e("-->onPause");
    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                30476, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        LogUtil.e("-->onResume");
    }

    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                30471, new Class[0]).isSupported) {
            return;
        }
        super.onStart();
        LogUtil.e("-->onStart");
    }

    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                30472, new Class[0]).isSupported) {
            return;
        }
        super.onStop();
        LogUtil.e("-->onStop");
    }

    /**
     * Stores the flag for onCreate and also applies it at once, so the call has effect both before
     * and after the fragment is created.
     */
    public void setCancleable(boolean bIsCancleable) {
        if (PatchProxy.proxy(new Object[]{new Byte(bIsCancleable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 30477, new Class[]{boolean.class}).isSupported) {
            return;
        }
        this.bIsCancleable = bIsCancleable;
        setCancelable(bIsCancleable);
    }

    public void setContentTxt(String contentTxt) {
        this.mContentTxt = contentTxt;
    }

    /**
     * Must be called before onCreateView runs for the view to be shown; the button ID is searched
     * for only inside this view.
     */
    public void setCtripContextView(View CtripContextView, int load_layout_dail_btn_id) {
        this.mCtripContentView = CtripContextView;
        this.load_layout_dail_btn_id = load_layout_dail_btn_id;
    }

    public void setNegativeBtnTxt(String negativeBtnTxt) {
        this.mNegativeBtnTxt = negativeBtnTxt;
    }

    public void setNegativeClickListener(View.OnClickListener negativeClickListener) {
        this.mNegativeClickListener = negativeClickListener;
    }

    public void setPositiveBtnTxt(String positiveBtnTxt) {
        this.mPositiveBtnTxt = positiveBtnTxt;
    }

    public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
        this.mPositiveClickListener = positiveClickListener;
    }

    public void setSingleBtnTxt(String singleBtnTxt) {
        this.mSingleBtnTxt = singleBtnTxt;
    }

    public void setSingleClickListener(View.OnClickListener singleClickListener) {
        this.mSingleClickListener = singleClickListener;
    }

    /**
     * Only stores the flag; mSpaceClickListener reads it on every tap.
     */
    public void setSpaceable(boolean bIsSpaceable) {
        this.bIsSpaceable = bIsSpaceable;
    }

    public void setTitle(String titleTxt) {
        this.mTitleTxt = titleTxt;
    }

    public void setTitleIconResID(int titleIconResID) {
        this.nTitleIconResID = titleIconResID;
    }

    /**
     * Either built-in close listener resets this to null when it fires, so it has to be set again
     * if later cancels should still call it.
     */
    public void setmDismissClickLister(View.OnClickListener mDismissClickLister) {
        this.mDismissClickLister = mDismissClickLister;
    }

    public void setmGravity(int mGravity) {
        this.mGravity = mGravity;
    }
}
