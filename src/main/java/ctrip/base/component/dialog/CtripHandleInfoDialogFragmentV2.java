/*
 * Builds a two-button confirmation dialog from a dialog description that is passed in the fragment
 * arguments. onCreate unpacks that description into text, tag, gravity and accessibility fields,
 * most of which are shared with the base class. onCreateView then inflates the layout, fills in
 * the title, content, optional sub-content and button labels, and wires up both buttons. Each
 * button click runs its optional callback, dismisses the dialog, and then notifies the target
 * fragment or the host activity with the dialog tag, whichever of them implements the event
 * interface. Every method first offers the call to PatchProxy, which can supply the result in
 * place of the method body.
 */
package ctrip.base.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

public class CtripHandleInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    /**
     * PatchProxy consults this hook on each proxy call made by this class; each anonymous listener
     * declares its own hook.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mDlgTitle;
    private TextView mDlgContent;
    private TextView mBtnLeft;

    private TextView mRightBtn;
    private TextView subContentTextView;

    private View.OnClickListener mExcuiteNegativeListener;
    private View.OnClickListener mExcuitePositiveListener;

    private String mOldTag;
    private CtripDialogType mOldDialogTag;
    /**
     * A boxed flag that starts false and is replaced in onCreate with the model's value.
     */
    private Boolean isAccessibility = false;

    /**
     * The bundle must hold a serialized builder under the key "CtripHDBaseDialogFragment", because
     * onCreate reads that key.
     */
    public static CtripHandleInfoDialogFragmentV2 getInstance(Bundle bundle) {
        PatchProxyResult pyResult = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 30520, new Class[]{Bundle.class});
        // When a patch handles the call, its result is returned and no fragment is constructed.
        if (pyResult.isSupported) {
            return (CtripHandleInfoDialogFragmentV2) pyResult.result;
        }
        CtripHandleInfoDialogFragmentV2 dialogFragment = new CtripHandleInfoDialogFragmentV2();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30521, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep the base-class defaults.
        if (getArguments() != null) {
            // The stored builder is deserialized and creat() produces the model that the fields
            // are copied from.
            CtripDialogExchangeModel ctripDialogExchangeModel = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) getArguments().getSerializable("CtripHDBaseDialogFragment")).creat();
            if (ctripDialogExchangeModel != null) {
                mDialogTag = ctripDialogExchangeModel.getTag();
                mOldTag = ctripDialogExchangeModel.getOldTag();
                mOldDialogTag = ctripDialogExchangeModel.getOldCtripDialogType();
                mTitleTxt = ctripDialogExchangeModel.getDialogTitle();
                mPositiveBtnTxt = ctripDialogExchangeModel.getPostiveText();
                mNegativeBtnTxt = ctripDialogExchangeModel.getNegativeText();
                mContentTxt = ctripDialogExchangeModel.getDialogContext();
                msubContentTxt = ctripDialogExchangeModel.getDialogSubContext();
                // A value of -1 leaves the content gravity from the layout untouched, as the check
                // in onCreateView shows.
                gravity = ctripDialogExchangeModel.getGravity();
                isAccessibility = ctripDialogExchangeModel.getAccessibility();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult pyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 30522, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (pyResult.isSupported) {
            return (View) pyResult.result;
        }
        View contentView = inflater.inflate(R.layout.common_dialog_excute_layout, container, false);
        contentView.setOnClickListener(mSpaceClickListener);
        mDlgTitle = (TextView) contentView.findViewById(R.id.titel_text);
        mDlgContent = (TextView) contentView.findViewById(R.id.content_text);
        subContentTextView = (TextView) contentView.findViewById(R.id.subContent_text);
        // The sub-content view stays hidden unless non-empty sub-content text is set below.
        subContentTextView.setVisibility(View.GONE);

        if (!StringUtil.emptyOrNull(mContentTxt.toString())) {
            mDlgContent.setText(mContentTxt);
            // For example, passing Gravity.CENTER overrides the layout's alignment, while -1 skips
            // the call.
            if (gravity != -1) {
                mDlgContent.setGravity(gravity);
            }
            // This applies an alternate text style only when the configured source id matches the
            // SID_JINLI constant and the content contains a fixed phrase.
            if (getActivity_2() != null && BaseUIConfig.getBaseUIBusinessConfig().getConstantCode().get("SOURCEID_INT") == BaseUIConfig.getBaseUIBusinessConfig().getConstantCode().get("SID_JINLI") && mContentTxt.toString().contains("确认退出")) {
                mDlgContent.setTextAppearance(getActivity_2(), R.style.text_22_666666_sdw);
            }
        }
        if (msubContentTxt != null && StringUtil.isNotEmpty(msubContentTxt.toString())) {
            subContentTextView.setText(msubContentTxt);
            subContentTextView.setVisibility(View.VISIBLE);
        }
        mBtnLeft = (TextView) contentView.findViewById(R.id.lef_btn);
        mRightBtn = (TextView) contentView.findViewById(R.id.right_btn);

        // The title becomes visible only when its text is non-empty and the base-class mHasTitle
        // flag is set; otherwise it keeps the layout's visibility.
        if (!StringUtil.emptyOrNull(mTitleTxt.toString()) && mHasTitle) {
            mDlgTitle.setVisibility(View.VISIBLE);
            mDlgTitle.setText(mTitleTxt);
        }

        mExcuitePositiveListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30523, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The confirm trace is logged before the callback runs, so it is recorded even if
                // the callback throws.
                BaseUIConfig.getBaseUILogConfig().logTrace("c_confirm", null);
                Fragment fragment = null;
                FragmentActivity fragmentActivity = null;
                // If the callback throws, the target and activity lookups are skipped and both
                // stay null, so the dialog still dismisses but no owner is notified.
                try {
                    if (positiveClickCallBack != null) {
                        positiveClickCallBack.callBack();
                    }
                    fragment = getTargetFragment();
                    fragmentActivity = getActivity_2();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // dismissSelf runs before the owner is notified.
                dismissSelf();

                // The target fragment takes precedence; the activity is notified only when there
                // is no target fragment or the target does not implement the event interface.
                if (fragment != null && fragment instanceof CtripHandleDialogFragmentEventBase) {
                    ((CtripHandleDialogFragmentEventBase) fragment).onPositiveBtnClick(mDialogTag);
                } else if (fragmentActivity != null && fragmentActivity instanceof CtripHandleDialogFragmentEventBase) {
                    ((CtripHandleDialogFragmentEventBase) fragmentActivity).onPositiveBtnClick(mDialogTag);
                }
            }
        };

        mExcuiteNegativeListener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30524, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Unlike the positive path, the cancel action is logged through UBTLogUtil instead
                // of the config logger.
                UBTLogUtil.logAction("c_exit_cancel", null);
                Fragment fragment = null;
                FragmentActivity fragmentActivity = null;
                // This mirrors the positive path: a throwing negative callback leaves both lookups
                // null, so no owner receives onNegtiveBtnClick.
                try {
                    if (negativeClickCallBack != null) {
                        negativeClickCallBack.callBack();
                    }
                    fragment = getTargetFragment();
                    fragmentActivity = getActivity_2();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismissSelf();

                // Receivers get the same tag as on confirm, and they tell the buttons apart by
                // which method is called.
                if (fragment != null && fragment instanceof CtripHandleDialogFragmentEventBase) {
                    ((CtripHandleDialogFragmentEventBase) fragment).onNegtiveBtnClick(mDialogTag);
                } else if (fragmentActivity != null && fragmentActivity instanceof CtripHandleDialogFragmentEventBase) {
                    ((CtripHandleDialogFragmentEventBase) fragmentActivity).onNegtiveBtnClick(mDialogTag);
                }
            }
        };

        // An empty positive label falls back to the ok string resource, so passing "" shows the
        // default ok text.
        if (!StringUtil.emptyOrNull(mPositiveBtnTxt.toString())) {
            mRightBtn.setText(mPositiveBtnTxt);
        } else {
            mRightBtn.setText(R.string.ok);
        }
        mRightBtn.setOnClickListener(mExcuitePositiveListener);
        mRightBtn.setBackgroundResource(R.drawable.common_btn_dialog_selector);

        // An empty negative label likewise falls back to the cancel string resource.
        if (!StringUtil.emptyOrNull(mNegativeBtnTxt.toString())) {
            mBtnLeft.setText(mNegativeBtnTxt);
        } else {
            mBtnLeft.setText(R.string.cancel);
        }
        mBtnLeft.setOnClickListener(mExcuiteNegativeListener);
        mBtnLeft.setBackgroundResource(R.drawable.common_btn_dialog_selector);

        // This runs after the labels are set, so the content descriptions include any fallback ok
        // or cancel text.
        if (isAccessibility) {
            mBtnLeft.setContentDescription(mBtnLeft.getText());
            mRightBtn.setContentDescription(mRightBtn.getText());
        }
        return contentView;
    }

    /** The host activity (callers read it under this name). */
    private FragmentActivity getActivity_2() {
        return getActivity();
    }
}
