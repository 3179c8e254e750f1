/*
 * Sizes a React Native text input for Yoga layout by measuring a detached EditText, and sends the
 * input's padding and text to the UI side. setThemedContext creates that EditText and sets zero
 * default padding, and the constructor registers this node as its own Yoga measure function. In
 * measure, padding, font size, hint and either the spanned text or the line count are copied into
 * the EditText, which is then measured. A padding snapshot, rebuilt by setThemedContext, measure
 * and setPadding, is queued once by onCollectExtraUpdates and then cleared; the text update is
 * queued on each collection once an event count has been set.
 */
package com.lantalio.react.views.textinput;

import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.common.annotations.VisibleForTesting;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.ReactTextUpdate;
import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

@VisibleForTesting
public class ReactTextInputShadowNode extends ReactTextShadowNode implements YogaMeasureFunction {

  /**
   * UNSPECIFIED mode lets the EditText report its own natural size in that dimension.
   */
  private static final int MEASURE_SPEC = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);

  @Nullable private EditText mEditText;
  private String mPlaceHolder;
  /**
   * Starts at -1; onCollectExtraUpdates queues text updates only once this differs from UNSET.
   */
  private int mJsEventCount = -1;
  /**
   * Padding snapshot still to be sent; null once onCollectExtraUpdates has queued it.
   */
  @Nullable private float[] mComputedPadding;
  private boolean autoResize = false;

  public ReactTextInputShadowNode() {
    // Yoga calls measure() on this node to get its size.
    this.setMeasureFunction(this);
  }

  @Override
  public void setThemedContext(ThemedReactContext themedContext) {
    super.setThemedContext(themedContext);

    // The EditText can only be built once a context exists; measure asserts it is non-null, so it
    // must not run before this call.
    mEditText = new EditText(getThemedContext());
    mEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    setDefaultPadding(Spacing.START, 0f);
    setDefaultPadding(Spacing.TOP, 0f);
    setDefaultPadding(Spacing.END, 0f);
    setDefaultPadding(Spacing.BOTTOM, 0f);

    mEditText.setBackgroundColor(-1);
    // Snapshot the starting padding so the first onCollectExtraUpdates sends it.
    mComputedPadding = new float[4];
    mComputedPadding[0] = getPadding(Spacing.START);
    mComputedPadding[1] = getPadding(Spacing.TOP);
    mComputedPadding[2] = getPadding(Spacing.END);
    mComputedPadding[3] = getPadding(Spacing.BOTTOM);
  }

  @Override
  public long measure(
      YogaNode node,
      float width,
      YogaMeasureMode widthMode,
      float height,
      YogaMeasureMode heightMode) {

    EditText editText = Assertions.assertNotNull(mEditText);
    // A fresh snapshot on every measure means padding is queued again at the next collection.
    mComputedPadding = new float[4];
    mComputedPadding[0] = getPadding(Spacing.START);
    mComputedPadding[1] = getPadding(Spacing.TOP);
    mComputedPadding[2] = getPadding(Spacing.END);
    mComputedPadding[3] = getPadding(Spacing.BOTTOM);
    // Fractional padding is rounded up to whole pixels, e.g. 7.2 becomes 8.
    editText.setPadding((int) Math.ceil(getPadding(Spacing.START)),
        (int) Math.ceil(getPadding(Spacing.TOP)),
        (int) Math.ceil(getPadding(Spacing.END)),
        (int) Math.ceil(getPadding(Spacing.BOTTOM)));

    // With no font size set, 14 dp is converted to pixels and rounded up, e.g. 28 px at density 2.
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        mFontSize == UNSET
            ? (int) Math.ceil(PixelUtil.toPixelFromDIP(14.0f))
            : mFontSize);

    if (TextUtils.isEmpty(getText())) {
      editText.setHint(mPlaceHolder);
    } else {
      // The EditText is reused across measures, so a placeholder set earlier is cleared when text
      // is present.
      editText.setHint("");
    }

    if (autoResize) {
      // The real spanned text is set only here, so wrapped lines drive the measured height.
      editText.setText(fromTextCSSNode(this));
      editText.forceLayout();
      // When Yoga gives a width, the width is fixed to it plus horizontal padding, rounded, so
      // height grows with wrapped lines; e.g. width 100.4 with padding 8 and 8 gives exactly 116.
      editText.measure(widthMode == YogaMeasureMode.UNDEFINED ? MEASURE_SPEC : MeasureSpec.makeMeasureSpec((int) (width + 0.5 + editText.getPaddingLeft() + editText.getPaddingRight()), MeasureSpec.EXACTLY), MEASURE_SPEC);
      return YogaMeasureOutput.make(editText.getMeasuredWidth(), editText.getMeasuredHeight());
    }

    // The line count applies only on this fixed-spec path, not under autoResize.
    if (mNumberOfLines != UNSET) {
      editText.setLines(mNumberOfLines);
    }

    editText.measure(MEASURE_SPEC, MEASURE_SPEC);
    return YogaMeasureOutput.make(editText.getMeasuredWidth(), editText.getMeasuredHeight());
  }

  @Override
  public void onBeforeLayout() {
  }

  @ReactProp(name = "autoResize")
  public void setAutoResize(boolean autoResize) {
    this.autoResize = autoResize;
  }

  @ReactProp(name = "placeholder")
  public void setPlaceholder(@Nullable String placeholder) {
    mPlaceHolder = placeholder;
    // Marks the node dirty so Yoga measures again with the new hint.
    dirty();
  }

  @ReactProp(name = "mostRecentEventCount")
  public void setMostRecentEventCount(int mostRecentEventCount) {
    mJsEventCount = mostRecentEventCount;
  }

  @Override
  public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    super.onCollectExtraUpdates(uiViewOperationQueue);
    if (mComputedPadding != null) {
      float[] computedPadding = mComputedPadding;
      // In RTL the start and end values trade places, e.g. start 4 and end 12 are sent as 12 first
      // and 4 third.
      if (getLayoutDirection() == YogaDirection.RTL) {
        computedPadding = new float[4];
        computedPadding[0] = getPadding(Spacing.END);
        computedPadding[1] = getPadding(Spacing.TOP);
        computedPadding[2] = getPadding(Spacing.START);
        computedPadding[3] = getPadding(Spacing.BOTTOM);
      }

      uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), computedPadding);
      // Cleared so the same padding is not queued again until something rebuilds it.
      mComputedPadding = null;
    }

    if (mJsEventCount != UNSET) {
      Spannable spanned = fromTextCSSNode(this);

      // Carries the JS event count along with the text, padding, alignment and break strategy.
      ReactTextUpdate update =
          new ReactTextUpdate(
              spanned,
              mJsEventCount,
              mContainsImages,
              getPadding(Spacing.START),
              getPadding(Spacing.TOP),
              getPadding(Spacing.END),
              getPadding(Spacing.BOTTOM),
              mTextAlign,
              mTextBreakStrategy);

      uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), update);
    }
  }

  @Override
  public void setPadding(int spacingType, float padding) {
    super.setPadding(spacingType, padding);
    mComputedPadding = new float[4];
    mComputedPadding[0] = getPadding(Spacing.START);
    mComputedPadding[1] = getPadding(Spacing.TOP);
    mComputedPadding[2] = getPadding(Spacing.END);
    mComputedPadding[3] = getPadding(Spacing.BOTTOM);
    // Marks the node updated so onCollectExtraUpdates runs and queues the new padding.
    markUpdated();
  }
}
