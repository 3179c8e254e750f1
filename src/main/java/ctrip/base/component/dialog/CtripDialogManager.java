/*
 * Turns a CtripDialogExchangeModel into a shown dialog fragment. showDialogFragment picks the
 * fragment class from the dialog type and passes the model's builder through the fragment's
 * arguments. It copies the caller's callbacks and compatibility cancel listener onto the fragment
 * as fields, sets the target fragment and shows the fragment under a tag that is never empty.
 * SingleInfoDialogFragment is the one-button dialog, built in code: it rebuilds the model in
 * onCreate and lays out its views in onCreateView.
 */
package ctrip.base.component.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Shows the dialog a CtripDialogExchangeModel describes: EXCUTE two buttons
 * (CtripHandleInfoDialogFragmentV2), SINGLE one button, CUSTOMER a host view
 * (CtripCustomerDialogFragmentV2), PROGRESS / CLICKABLE_PROGRESS a loading dialog
 * (CtripProcessDialogFragmentV2). Button events go to the callback container, then to the target
 * fragment or the activity.
 */
public class CtripDialogManager {

    /**
     * Same as the full overload, with no callback container, so button events only reach the
     * target fragment or the activity.
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager,
                                                               CtripDialogExchangeModel model,
                                                               Fragment targetFragment,
                                                               FragmentActivity activity) {
        return showDialogFragment(fragmentManager, model, null, targetFragment, activity);
    }

    /**
     * Returns the dialog shown, or null when there is no fragment manager or model, or the
     * activity is finishing.
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager,
                                                               CtripDialogExchangeModel model,
                                                               CtripDialogCallBackContainer callBackContainer,
                                                               Fragment targetFragment,
                                                               FragmentActivity activity) {
        // A null activity does not stop the dialog; only a finishing one does.
        if (fragmentManager == null || model == null || (activity != null && activity.isFinishing())) {
            return null;
        }
        // A null type falls back to the two-button dialog.
        CtripDialogType type = model.getCtripDialogType() == null ? CtripDialogType.EXCUTE : model.getCtripDialogType();
        Bundle bundle = new Bundle();
        // The fragments read this builder back under the same key in onCreate and call creat() on
        // it.
        bundle.putSerializable(CtripBaseDialogFragmentV2.TAG, model.getBuilder());
        CtripBaseDialogFragmentV2 dialog;
        switch (type) {
            case SINGLE:
                // No factory is used for this type, so the arguments are set here directly.
                dialog = new SingleInfoDialogFragment();
                dialog.setArguments(bundle);
                break;
            case CUSTOMER:
                dialog = CtripCustomerDialogFragmentV2.getInstance(bundle);
                break;
            case PROGRESS:
                dialog = CtripProcessDialogFragmentV2.getInstance(bundle);
                break;
            case CLICKABLE_PROGRESS:
                // Only this case stores BLOCKCLICK; PROGRESS leaves it out, and
                // CtripProcessDialogFragmentV2 then reads the default true and blocks touches.
                bundle.putBoolean(CtripBaseDialogFragmentV2.BLOCKCLICK, false);
                dialog = CtripProcessDialogFragmentV2.getInstance(bundle);
                break;
            case EXCUTE:
            default:
                dialog = CtripHandleInfoDialogFragmentV2.getInstance(bundle);
                break;
        }
        if (callBackContainer != null) {
            dialog.positiveClickCallBack = callBackContainer.positiveClickCallBack;
            dialog.negativeClickCallBack = callBackContainer.negativeClickCallBack;
            dialog.singleClickCallBack = callBackContainer.singleClickCallBack;
            dialog.onCancelCallBack = callBackContainer.onCancelCallBack;
            // The custom view is handed only to customer dialogs, and only when one is given.
            if (dialog instanceof CtripCustomerDialogFragmentV2 && callBackContainer.customView != null) {
                ((CtripCustomerDialogFragmentV2) dialog).customView = callBackContainer.customView;
            }
        }
        // Taken from the model rather than from the bundle, because the builder's listener field
        // is transient.
        dialog.compatibilityListener = model.getCompatibilityCancelListener();
        if (targetFragment != null) {
            // Request code -1 goes with the target; replies go through the callback interfaces,
            // not through onActivityResult.
            dialog.setTargetFragment(targetFragment, -1);
        }
        // For example, a PROGRESS model with a null tag is shown under the tag "PROGRESS".
        String tag = TextUtils.isEmpty(model.getTag()) ? type.name() : model.getTag();
        // The tag is recorded in the activity's dialog tag list before the dialog is shown.
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).getDialogFragmentTags().add(tag);
        }
        // show commits the new transaction, and the fragment is returned at once; onCreate and
        // onCreateView run later, when the fragment manager attaches it.
        dialog.show(fragmentManager.beginTransaction(), tag);
        return dialog;
    }

    /**
     * One-button dialog: optional title, content and the single text (default "OK"). The button
     * runs singleClickCallBack, then tells the target fragment or activity
     * (CtripSingleDialogFragmentCallBack).
     */
    public static class SingleInfoDialogFragment extends CtripBaseDialogFragmentV2 {
        /**
         * Replaced in onCreate by the model's single text; it stays "" when the fragment has no
         * arguments.
         */
        private CharSequence singleText = "";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing or empty bundle leaves the title and single text as they were.
            Bundle args = getArguments();
            if (args != null && args.getSerializable(TAG) != null) {
                CtripDialogExchangeModel model = ((CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) args
                        .getSerializable(TAG)).creat();
                mTitleTxt = model.getDialogTitle();
                singleText = model.getSingleText();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The full-screen root is clickable and sends taps to mSpaceClickListener, so a tap
            // outside the box is handled as a tap on empty space.
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setClickable(true);
            root.setOnClickListener(mSpaceClickListener);
            LinearLayout box = new LinearLayout(inflater.getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            // The box is clickable so a tap inside it is consumed here and never reaches the
            // root's space listener.
            box.setClickable(true);
            int pad = dp(20);
            box.setPadding(pad, pad, pad, dp(8));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(6));
            box.setBackground(bg);
            // The title is shown only when titles are enabled and the text is non-empty; the
            // content text is also skipped when empty.
            if (mHasTitle && mTitleTxt != null && mTitleTxt.length() > 0) {
                box.addView(text(inflater, mTitleTxt, 17, Color.BLACK));
            }
            if (mContentTxt != null && mContentTxt.length() > 0) {
                box.addView(text(inflater, mContentTxt, 15, 0xFF333333));
            }
            // An empty single text falls back to the platform's "OK" string.
            TextView button = text(inflater, singleText != null && singleText.length() > 0 ? singleText
                    : getString(android.R.string.ok), 16, 0xFF0086F6);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp(12), 0, dp(12));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs first. The target fragment and activity are captured
                    // before dismissSelf, since a dismissed fragment may no longer be attached and
                    // getActivity could then return null.
                    if (singleClickCallBack != null) {
                        singleClickCallBack.callBack();
                    }
                    Fragment target = getTargetFragment();
                    FragmentActivity activity = getActivity();
                    dismissSelf();
                    // The target fragment takes precedence, and only one of the two is told;
                    // neither is told when it does not implement the callback.
                    if (target instanceof CtripSingleDialogFragmentCallBack) {
                        ((CtripSingleDialogFragmentCallBack) target).onSingleBtnClick(mDialogTag);
                    } else if (activity instanceof CtripSingleDialogFragmentCallBack) {
                        ((CtripSingleDialogFragmentCallBack) activity).onSingleBtnClick(mDialogTag);
                    }
                }
            });
            box.addView(button);
            // The box is a fixed 280dp wide and centred inside the full-screen root.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            root.addView(box, lp);
            return root;
        }

        /**
         * Makes one text line with a 12dp bottom padding, which spaces the title, content and
         * button apart.
         */
        private TextView text(LayoutInflater inflater, CharSequence value, int sp, int color) {
            TextView view = new TextView(inflater.getContext());
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setPadding(0, 0, 0, dp(12));
            return view;
        }

        /**
         * Converts dp to pixels with the screen density and truncates, e.g. 20dp at density 2.0
         * gives 40px, and at 1.5 gives 30px.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getResources().getDisplayMetrics());
        }
    }
}
