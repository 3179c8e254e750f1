/*
 * A vertical-or-horizontal LinearLayout that adds a header TextView as its first child and folds
 * or unfolds every other child when the header is tapped. A single flag, mChildVisible, holds the
 * state: the XML attribute sets its start value, and the tag click, fold and unfold change it.
 * Each of those then calls the shared updater, which sets the other children to VISIBLE or GONE.
 * Every layout pass posts that updater again, so children added after the constructor, such as the
 * ones inflated from XML, follow the current state. The layout also gets a thin black border.
 */
package ctrip.android.devtools.pkg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.devtools.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

/**
 * 可折叠线线性布局
 *
 */
public class FoldableLinearLayout extends LinearLayout {

    /**
     * Header text; stays empty when the tag attribute is missing.
     */
    private String mFoldTag = "";
    private TextView mTagTextView = null;
    /**
     * True means children are shown; the XML init-unfold attribute can override this default.
     */
    private boolean mChildVisible = true;

    //region ---------- 构造函数 ----------
    public FoldableLinearLayout(Context context) {
        this(context, null);
    }

    public FoldableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts through the application's display metrics rather than this view's context.
     */
    public static int getPixelFromDip(float dipValue) {
        return DeviceUtil.getPixelFromDip(FoundationContextHolder.getApplication().getResources().getDisplayMetrics(), dipValue);
    }

    public FoldableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DevToolsPKGFoldableLinearLayout);
            mFoldTag = typedArray.getString(R.styleable.DevToolsPKGFoldableLinearLayout_pkgfoldableLinearLayoutTag);
            // getString gives null when the attribute is absent, so null is mapped to empty text.
            mFoldTag = (mFoldTag == null) ? "" : mFoldTag;
            // When the attribute is absent, the field's default of true is kept.
            mChildVisible = typedArray.getBoolean(R.styleable.DevToolsPKGFoldableLinearLayout_pkgfoldableLinearLayoutInitUnfold, mChildVisible);
            typedArray.recycle();
        }

        mTagTextView = new TextView(context);
        mTagTextView.setText(mFoldTag);
        // Padding is in raw pixels, while the text size just below is in dip.
        mTagTextView.setPadding(10, 10, 0, 10);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTagTextView.setTextColor(0xFF333333);
        mTagTextView.setLayoutParams(layoutParams);
        mTagTextView.setOnClickListener(mOnTagClick);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The negative state id matches any non-pressed state; a pressed view fails that entry and
        // falls through to the pressed one, so the two entries never compete.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(0xFFAAAAAA));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
        mTagTextView.setBackground(stateListDrawable);
        // Index 0 places the header ahead of any child added later, so it stays first.
        addView(mTagTextView, 0);

        // In the layout editor preview, a fixed 2 px width is used instead of calling
        // getPixelFromDip.
        int border_width = isInEditMode() ? 2 : getPixelFromDip(1);
        GradientDrawable generalDrawable = new GradientDrawable();
        generalDrawable.setStroke(border_width, Color.BLACK);
        setBackground(generalDrawable);
    }
    //endregion

    //region ---------- 点击事件 ----------
    private OnClickListener mOnTagClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the shared flag; the updater below applies it to the children.
            mChildVisible = !mChildVisible;
            privateUpdateChildFoldState();
        }
    };
    //endregion

    //region ---------- Fold/Unfold 控制 ----------
    public void fold() {
        mChildVisible = false;
        privateUpdateChildFoldState();
    }

    public void unfold() {
        mChildVisible = true;
        privateUpdateChildFoldState();
    }

    /**
     * Skips the header so it is never hidden, and changes only children whose visibility differs
     * from the target.
     */
    private void privateUpdateChildFoldState() {
        boolean layout_changed = false;

        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            View view = this.getChildAt(i);
            if (view != mTagTextView) {
                // GONE rather than INVISIBLE, so folded children take no space.
                int visibility = mChildVisible ? View.VISIBLE : View.GONE;
                if (view.getVisibility() != visibility) {
                    view.setVisibility(visibility);
                    layout_changed = true;
                }
            }
        }

        // Layout is requested only on a real change; onLayout posts this method again after every
        // pass, so an unconditional requestLayout would start a new layout each time.
        if (layout_changed) {
            this.requestLayout();
        }
    }

    /**
     * A single reused runnable instance for the posts from onLayout.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            privateUpdateChildFoldState();
        }
    };

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Posting defers the update until after the current layout pass, instead of changing
        // children's visibility in the middle of it.
        post(refreshRunnable);
    }
    //endregion
}
