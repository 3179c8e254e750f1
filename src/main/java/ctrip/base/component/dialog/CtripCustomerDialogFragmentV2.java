/*
 * Shows a caller-provided view inside the CtripBaseDialogFragmentV2 dialog, wrapped in a clickable
 * FrameLayout that closes the dialog on taps outside the view when bIsSpaceable is set. The view
 * comes from customView when that is set. Otherwise it comes from getCustomerView, keyed by
 * mDialogTag, on whichever of the target fragment or activity implements
 * CtripCustomerFragmentCallBack.
 */
package ctrip.base.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 能承载一个自定义View的dialog类
 *
 */

public class CtripCustomerDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Takes precedence over both callbacks; it must be set before onCreateView runs to be used.
     */
    public View customView;

    public static CtripCustomerDialogFragmentV2 getInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 30490,
                new Class[]{Bundle.class});
        if (result.isSupported) {
            return (CtripCustomerDialogFragmentV2) result.result;
        }
        CtripCustomerDialogFragmentV2 newFragment = new CtripCustomerDialogFragmentV2();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30491,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // super.onCreate has already applied the shared settings from the same arguments; only the
        // tag is read again here.
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        CtripDialogExchangeModel dialogModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) bundle
                .getSerializable(TAG)).creat();
        if (dialogModel != null) {
            mDialogTag = dialogModel.getTag();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 30492,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        View rootView;
        if (this.customView != null) {
            rootView = this.customView;
        } else {
            // The target fragment is asked first, then the activity. If neither implements the
            // callback, rootView stays null and only the empty wrapper is shown.
            if (getTargetFragment() != null && getTargetFragment() instanceof CtripCustomerFragmentCallBack) {
                rootView = ((CtripCustomerFragmentCallBack) getTargetFragment()).getCustomerView(mDialogTag);
            } else if (getActivity() != null && getActivity()
                    instanceof CtripCustomerFragmentCallBack) {
                rootView = ((CtripCustomerFragmentCallBack) getActivity()).getCustomerView(mDialogTag);
            } else {
                rootView = null;
            }
        }
        FrameLayout rootLayout = new FrameLayout(getActivity());
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(mSpaceClickListener);
        // A view already attached elsewhere is not added. This
        // leaves an empty wrapper that still closes on tap when bIsSpaceable is set.
        if (rootView != null) {
            if (rootView.getParent() == null) {
                // addView(View) uses the view's own LayoutParams and falls back to the defaults
                // only when it has none.
                rootLayout.addView(rootView);
            }
            // A clickable custom view consumes its own taps, so they never reach the wrapper's
            // mSpaceClickListener and cannot close the dialog.
            rootView.setClickable(true);
        }
        return rootLayout;
    }
}
