/*
 * Builds the billing-address editing screen in code: a title bar, then a scroll view holding the
 * address form and a complete button. The constructor creates the views first and then wires the
 * listeners. Touches on the scroll view hide keyboards, and a global layout listener infers
 * keyboard visibility from the layout height. That listener, together with focus and click
 * listeners on the form's last field, scrolls so the complete button stays above the keyboard. The
 * complete button asks the form to validate and passes the result to the write-done listener; the
 * listeners share the keyboardVisible flag and lastView.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel;
import ctrip.android.pay.business.component.PayEditText;
import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.presenter.BillAddressPresenter;
import ctrip.android.pay.view.commonview.PayTopTitleView;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Main layout for Billing Address Editor
 */
public class BillAddressLayout extends LinearLayout {
    private PayTypeContentScrollView scrollView = null;
    private PayTopTitleView titleView = null;
    private BillAddressView addressView = null;
    private CtripTextView completeButton = null;
    private BillAddressWriteDoneListener writeDoneListener = null;
    private BillAddressModel model = null;
    /**
     * Held for its activity. Release sets it to null, after which the global layout listener does
     * nothing.
     */
    private Fragment fragment = null;
    
    // Keyboard visibility tracking
    private boolean keyboardVisible = false;
    /**
     * The form's last field, fetched once in setupListeners; it decides which focused views
     * trigger the auto-scroll.
     */
    private View lastView = null;

    // Click listener for the last input field
    private final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicking a field that already has focus fires no focus change, so this click path
            // re-runs the scroll check.
            scrollToFocusedView(view);
        }
    };

    /**
     * Interface for write complete callback
     */
    public interface BillAddressWriteDoneListener {
        /**
         * Receives the validated form data; it is called only when validateAndGetModel returns a
         * non-null result.
         */
        void writeDone(BillAddressViewModel billAddressViewModel);
    }

    /**
     * Constructor
     */
    public BillAddressLayout(Fragment fragment, BillAddressModel model, BillAddressPresenter presenter) {
        // The layout takes its context from the fragment, which onCreateView supplies while the
        // fragment is attached.
        super(fragment.getContext());
        this.fragment = fragment;
        this.model = model;
        // initViews must run first, because setupListeners reads addressView, which initViews
        // creates.
        initViews(presenter);
        setupListeners();
    }

    /**
     * Initialize all views
     */
    public void initViews(BillAddressPresenter presenter) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.pay_main_bg));

        // Title with back button
        titleView = new PayTopTitleView(getContext(), true);
        // The left (back) button only hides keyboards here; the right button and the title do
        // nothing.
        titleView.setOnTitleViewClickListener(new PayTopTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {

                if (addressView != null) {
                    addressView.hideAllKeyboards();
                }
            }

            @Override
            public void onRightButtonClicked(View view) {
            }

            @Override
            public void onTitleClicked(View view) {
            }
        });
        titleView.setTitleText(getResources().getString(R.string.pay_bill_title), R.style.text_18_ffffff);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.DP_50);
        // Pads the back button by DP_50 on each side, which enlarges the area that receives its
        // touches.
        InstallWechatDialogUtil.setPadding(titleView.getLeftButton(), padding, padding, padding, padding);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.DP_50)));

        // Scrollable content container
        scrollView = new PayTypeContentScrollView(getContext());
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Content wrapper
        LinearLayout contentWrapper = new LinearLayout(getContext());
        contentWrapper.setOrientation(VERTICAL);
        // Wrap-content height lets the wrapper grow past the screen so the scroll view can scroll
        // it. scrollToFocusedView measures completeButton's bottom inside this wrapper, so that
        // value is a scroll-content coordinate.
        scrollView.addView(contentWrapper,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Address view (the form)
        addressView = new BillAddressView(fragment, model, presenter, contentWrapper);
        LayoutParams addressParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addressParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        addressParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        addressParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        contentWrapper.addView(addressView, addressParams);

        // Complete button
        completeButton = new CtripTextView(getContext());
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.DP_45));
        completeButton.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        completeButton.setText(getResources().getString(R.string.pay_bill_complete));
        // The click listener reads writeDoneListener at click time, so a listener set after
        // construction still takes effect.
        completeButton.setOnClickListener(new WriteDoneClickListener(model));
        buttonParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_30);
        buttonParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        buttonParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        buttonParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setTextAppearance(getContext(), R.style.common_text_search_btn);
        contentWrapper.addView(completeButton, buttonParams);
    }

    /**
     * Setup event listeners
     */
    private void setupListeners() {
        if (addressView != null) {
            // Must be read before the focus listeners are attached, since setupFieldFocusListeners
            // uses it.
            lastView = addressView.getLastView();
        }
        setupTouchListener();
        setupKeyboardDetection();
        setupFieldFocusListeners();
    }

    /**
     * Setup touch listener to hide keyboard when touching outside the focused view
     */
    private void setupTouchListener() {
        if (scrollView != null) {
            scrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Touches that arrive while the fragment has no activity are ignored.
                    if (fragment.getActivity() == null) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Here view is the scroll view itself, so any touch on it while it isn't
                        // the focused view hides the keyboards. Returning false below lets the
                        // scroll view still scroll.
                        if (view != fragment.getActivity().getCurrentFocus()) {
                            addressView.hideAllKeyboards();
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Setup field focus listeners
     */
    private void setupFieldFocusListeners() {
        // If the last field is any other type, no listeners are added, and auto-scroll comes only
        // from layout passes.
        if (addressView != null && lastView instanceof PayEditableInfoBar) {
            PayEditableInfoBar lastBar = (PayEditableInfoBar) lastView;
            // The focus listener goes on getmEditText, while the clear-button helper is given
            // getEditText.
            lastBar.getmEditText().setOnFocusChangeListener(new ClearButtonFocusListener(lastBar.getEditText()));
            lastBar.getmEditText().setOnClickListener(viewClickListener);
        }
    }

    /**
     * Scroll so the complete button stays visible while the keyboard is shown
     */
    private void scrollToFocusedView(View view) {
        // Returns early unless the keyboard is up, a last field exists and a view is given; for
        // example, a layout pass with no focused view passes null.
        if (!keyboardVisible || lastView == null || view == null) {
            return;
        }

        // A last field that uses the custom in-app keyboard is never scrolled for.
        if (lastView instanceof CtripKeyboardEditText && ((CtripKeyboardEditText) lastView).isUseCtripKeyBoard()) {
            return;
        }

        // Only views inside the last field cause a scroll, so focus in an earlier field leaves the
        // scroll position alone. A lastView that is not a ViewGroup never scrolls, even when it is
        // itself the focused view.
        if (lastView instanceof ViewGroup && isDescendantOf(view, lastView)) {
            // Posting defers the calculation to a later UI-thread message, after the current
            // layout pass, so the sizes it reads are current.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int confirmY = completeButton.getBottom();
                    if (confirmY > 0) {
                        // y is how far the button's bottom plus 10dp sits below the visible area.
                        // For example, confirmY 1500, height 1000, scrollY 300 and 10dp as 30px
                        // give 230, so the view scrolls down 230. A y of 0 or less means the
                        // button is already visible.
                        int y = confirmY - scrollView.getHeight() - scrollView.getScrollY() + DeviceUtil.getPixelFromDip(10.0F);
                        if (y > 0) {
                            LogUtil.d("TTTAG:confirm confirmY= " + confirmY + " y= " + y);
                            scrollView.scrollBy(0, y);
                        }
                    }
                }
            }, 0);
        }
    }

    /**
     * Check if view is descendant of parent
     */
    private static boolean isDescendantOf(View view, View parent) {
        // A view counts as its own descendant.
        if (view == parent) {
            return true;
        }

        // Walks up the parent chain until it reaches parent, or until a parent is not a View, such
        // as null or the view root.
        if (!(view.getParent() instanceof View)) {
            return false;
        }

        View current = (View) view.getParent();
        while (current != null) {
            if (current == parent) {
                return true;
            }
            if (!(current.getParent() instanceof View)) {
                break;
            }
            current = (View) current.getParent();
        }
        return false;
    }

    /**
     * Setup keyboard detection
     */
    private void setupKeyboardDetection() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (fragment == null) {
                    return;
                }
                // The gap between the visible window height and this layout's height is taken as
                // the keyboard height.
                int keypadHeight = Views.getWindowAppShowHeight(fragment.getActivity()) - getHeight();
                // A gap of more than 100 pixels counts as the keyboard being shown. This runs on
                // every layout pass, so the flag follows each resize.
                keyboardVisible = keypadHeight > 100;
                if (fragment.getActivity() != null) {
                    // Re-runs the scroll on each layout, because the focus listener's own call
                    // returns early while keyboardVisible is still false.
                    scrollToFocusedView(fragment.getActivity().getCurrentFocus());
                }
            }
        });
    }

    /**
     * Set write done listener
     */
    public void setmWriteDoneListener(BillAddressWriteDoneListener listener) {
        // Only stored here; it is used when the complete button is clicked.
        this.writeDoneListener = listener;
    }

    /**
     * Release resources
     */
    public void release() {
        if (addressView != null) {
            addressView.onDetach();
            // Clearing the fragment makes the global layout listener return early from then on;
            // this happens only when the form exists.
            this.fragment = null;
        }
    }

    /**
     * Write done button click listener
     */
    private class WriteDoneClickListener implements OnClickListener {
        private BillAddressModel model;
        
        public WriteDoneClickListener(BillAddressModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            // Nothing happens unless both a model and a listener are present.
            if (model == null || writeDoneListener == null) {
                return;
            }
            
            // A null result means validation failed, and no callback fires.
            BillAddressViewModel viewModel = addressView.validateAndGetModel();
            if (viewModel != null) {
                // Keyboards are hidden before the data is handed on.
                addressView.hideAllKeyboards();
                writeDoneListener.writeDone(viewModel);
            }
        }
    }

    /**
     * Focus change listener for clear button
     */
    private class ClearButtonFocusListener implements OnFocusChangeListener {
        PayEditText editText = null;
        boolean clearable = false;

        ClearButtonFocusListener(PayEditText editText) {
            this.editText = editText;
            // Clear-button support is read once here, so later changes to that setting are not
            // seen.
            this.clearable = editText.isSupportClearBtn();
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // Gaining focus runs the scroll check for the last field.
                scrollToFocusedView(view);
            }
            if (editText != null && clearable) {
                // Shows the clear button only while the field is focused and its text is
                // non-empty; losing focus always hides it.
                editText.showClearButton(hasFocus && !StringUtil.emptyOrNull(editText.getmEditText().getText().toString()));
            }
        }
    }

    /**
     * These constructors only call super: no child views or listeners are built, so every view
     * field stays null.
     */
    public BillAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillAddressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
