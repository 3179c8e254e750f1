package ctrip.android.pay.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.ButtonStyleUtil;
import ctrip.foundation.util.DeviceUtil;

/**
 * <p>
 * Title bar with a left button (SVG icon or text), a right text button and a centered title.<br>
 * In text mode, clicking the left button also dispatches a back key event to the activity.
 *
 */
public class PayTopTitleView extends FrameLayout {

  private TextView titleView;

  private View leftButton;

  private TextView rightButton;

  private final String className = getClass().getSimpleName();
  private boolean leftTextMode = false;
  private int leftNormalPaintColorId;

  /**
   * Builds the left button as text when txtMode is true. The other constructors always build the
   * SVG icon.
   */
  public PayTopTitleView(Context context, boolean txtMode) {
    super(context);
    // Must be assigned before init(), which reads it to choose the kind of left button. Changing
    // it later does not rebuild the button.
    leftTextMode = txtMode;
    init();
  }

  public PayTopTitleView(Context context) {
    super(context);
    init();
  }

  public PayTopTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PayTopTitleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * standard initial process for constructor.
   */
  private void init() {
    // Both branches assign leftButton, which addView below needs to be non-null.
    if (!leftTextMode) {
      initSvgLeftButton();
    } else {
      initTextLeftButton();
    }
    // Children are added left button, right button, then title. The FrameLayout draws later
    // children on top and offers touches to them first, so the centered title covers either button
    // where they overlap.
    addView(leftButton);
    initRightButton();
    addView(rightButton);
    initTitleView();
    addView(titleView);
  }

  /**
   * left button use svg image icon.
   */
  private void initSvgLeftButton() {
    SVGImageView svgImageView = new SVGImageView(getContext());
    // Fixed square of DP_12 on both sides. After swapping the image, callers may need
    // setLeftButtonSize.
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_12),
                                                               getResources().getDimensionPixelOffset(R.dimen.DP_12));
    lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    svgImageView.setLayoutParams(lp);
    svgImageView.setClickable(true);
    leftButton = svgImageView;

    // The same raw image is used for both states, so only the color changes when pressed.
    setLeftButtonImage(R.color.color_a8c2e1, R.raw.pay_quick_close, R.color.color_509df4,
                       R.raw.pay_quick_close);
  }

  /**
   * left button use text.
   */
  private void initTextLeftButton() {
    // Text mode also replaces the background of the whole bar, not just the button.
    setBackgroundResource(R.drawable.common_pic_titlebar);
    TextView textView = new TextView(getContext());
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                               FrameLayout.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    lp.leftMargin = DeviceUtil.getPixelFromDip(getContext().getResources().getDisplayMetrics(), 15.0F);
    textView.setLayoutParams(lp);
    // setTextAppearance(int) exists only from API 23; older devices need the Context overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      textView.setTextAppearance(R.style.pay_text_16_ffffff);
    } else {
      textView.setTextAppearance(getContext(), R.style.pay_text_16_ffffff);
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      // setBackground exists only from API 16; below that the older setter is used.
      textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.common_btn_title_left_bg_selector));
    } else {
      textView.setBackground(getContext().getResources().getDrawable(R.drawable.common_btn_title_left_bg_selector));
    }
    textView.setClickable(true);
    textView.setText(getContext().getResources().getString(R.string.cancel));
    leftButton = textView;
  }

  /**
   * Simulate clicking the back button on the keyboard
   */
  private void simulateBackPress() {
    Context context = getContext();
    // Does nothing when the view's context is not an Activity.
    if (context instanceof Activity) {
      KeyEvent tryEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
      ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(tryEvent);
      KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
      ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(upEvent);
    }
  }

  /**
   * right button use text, include font appearance and size and color.
   */
  private void initRightButton() {
    rightButton = new TextView(getContext());
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                               FrameLayout.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
    rightButton.setLayoutParams(lp);
    rightButton.setBackgroundResource(android.R.color.transparent);
    // Without font padding, vertical centering follows the glyphs rather than the extra line
    // spacing.
    rightButton.setIncludeFontPadding(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      rightButton.setTextAppearance(R.style.pay_title_view_right_btn);
    } else {
      rightButton.setTextAppearance(getContext(), R.style.pay_title_view_right_btn);
    }
  }

  /**
   * title view is text format.
   */
  private void initTitleView() {
    titleView = new TextView(getContext());
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                               FrameLayout.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;
    titleView.setLayoutParams(lp);
    titleView.setIncludeFontPadding(false);
  }

  /**
   * set title text, String and font appearance. If textAppearance is 0 or less, the appearance is left unchanged.
   * @param title text of title
   * @param textAppearanceId font format id
   */
  public void setTitleText(String title, int textAppearanceId) {
    // A null title keeps the current text, and an id of 0 or less keeps the current style, so
    // either can be changed alone.
    if (null != title) {
      titleView.setText(title);
    }
    if (textAppearanceId > 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        titleView.setTextAppearance(textAppearanceId);
      } else {
        titleView.setTextAppearance(getContext(), textAppearanceId);
      }
    }
  }

  public View getLeftButton() {
    return leftButton;
  }

  /**
   * set right button text.
   * @param text text of right button
   */
  public void setRightButtonText(String text) {
    // 0 keeps the current text appearance.
    setRightButtonText(text, 0);
  }

  /**
   * set right button text and font appeatance.
   * @param text text of right button
   * @param textAppearanceId font format id
   */
  public void setRightButtonText(String text, int textAppearanceId) {
    if (null != text) {
      rightButton.setText(text);
    }
    if (textAppearanceId > 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        rightButton.setTextAppearance(textAppearanceId);
      } else {
        rightButton.setTextAppearance(getContext(), textAppearanceId);
      }
    }
  }

  /**
   * set image of svg resource, keeping the current paint color.
   * this method use to set left normal button img resource.
   * @param rawResourceId raw resource id
   */
  public void setLeftButtonImage(int rawResourceId) {
    // Only acts in SVG mode; in text mode this call does nothing.
    if (null != leftButton && leftButton instanceof SVGImageView) {
      setLeftButtonImage(leftNormalPaintColorId, rawResourceId);
    }
  }

  /**
   * set image of svg resource and color.
   * this method use to set left normal button img resource.
   * @param paintColor paint color id
   * @param rawResourceId raw resource id
   */
  public void setLeftButtonImage(int paintColor, int rawResourceId) {
    setLeftButtonImage(paintColor, rawResourceId,
                       paintColor, rawResourceId);
  }

  /**
   * set image resource & color for normal and pressed state.
   * @param normalPaintColorId global use normal paint color
   * @param rawResourceIdNormal global use normal img
   * @param pressPaintColorId press paint color
   * @param rawResourceIdPress press img
   */
  public void setLeftButtonImage(int normalPaintColorId, int rawResourceIdNormal,
                                 int pressPaintColorId, int rawResourceIdPress) {
    // The color arguments are resolved through getResources().getColor, so they are color resource
    // ids, not ARGB values.
    if (null != leftButton && leftButton instanceof SVGImageView) {
      leftNormalPaintColorId = normalPaintColorId;
      ((SVGImageView) leftButton).setSvgPaintColor(getContext().getResources().getColor(normalPaintColorId));
      ((SVGImageView) leftButton).setSvgSrc(rawResourceIdNormal, getContext());
      ButtonStyleUtil.setSvgStateStyle(getContext(), (SVGImageView) leftButton, pressPaintColorId,
                                rawResourceIdPress, normalPaintColorId, rawResourceIdNormal);
    }
  }

  /**
   * set left button size.
   * <p>
   * if you use setLeftButtonImage method, may be need resize button's size.
   * @param w button's width you want to set
   * @param h button's height you want to set
   */
  public void setLeftButtonSize(int w, int h) {
    // Edits the existing layout params in place. Sizes are in pixels, and WRAP_CONTENT or
    // MATCH_PARENT are accepted.
    ViewGroup.LayoutParams oldLp = leftButton.getLayoutParams();
    oldLp.height = h;
    oldLp.width = w;
    leftButton.setLayoutParams(oldLp);
  }

  /**
   * click listener for three button.
   */
  public interface OnTitleViewClickListener {

    void onLeftButtonClicked(View view);

    void onRightButtonClicked(View view);

    void onTitleClicked(View view);
  }

  private OnTitleViewClickListener clickListener;

  public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
    this.clickListener = listener;
    // Handlers are bound when the listener is non-null and cleared when it is null. They read
    // clickListener at click time.
    bindClickListeners();
  }

  /**
   * use setOnTitleViewClickListener method,then invoke this method to set up click lisenner.
   * if clickListener is null the handlers are cleared
   */
  private void bindClickListeners() {
    if (clickListener != null) {
      leftButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          clickListener.onLeftButtonClicked(v);
          // In text mode the listener runs first, then a back key press (down and up) is
          // dispatched to the activity's decor view.
          if(leftTextMode){
            simulateBackPress();
          }
        }
      });
      rightButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          clickListener.onRightButtonClicked(v);
        }
      });
      titleView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          clickListener.onTitleClicked(v);
        }
      });
    } else {
      leftButton.setOnClickListener(null);
      rightButton.setOnClickListener(null);
      titleView.setOnClickListener(null);
    }
  }

}
