/*
 * Shows a hotel stay summary: inflates a layout with check-in, checkout, night and room text
 * views, and exposes one setter per view. At construction it registers a global layout listener
 * that waits for the first pass in which the room text has a Layout. On that pass, if the room
 * text's last line is ellipsized, it gives the checkout, night and room views a 10dp left margin.
 * The listener then removes itself, so the margin check runs on one measured pass only and later
 * text changes do not re-run it.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.foundation.util.DeviceUtil;

public class PayHotelDetailLayout extends LinearLayout {

  private TextView checkInView;
  private TextView checkoutView;
  private TextView nightView;
  private TextView roomView;

  public PayHotelDetailLayout(Context context) {
    this(context, null);
  }

  public PayHotelDetailLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PayHotelDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.pay_layout_hotel_detail, this);
    checkInView = findViewById(R.id.tv_checkin);
    checkoutView = findViewById(R.id.tv_checkout);
    nightView = findViewById(R.id.tv_night);
    roomView = findViewById(R.id.tv_room);
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        Layout layout = roomView.getLayout();
        // A null Layout means the room text has not been laid out yet; returning before the
        // removal below keeps the listener registered for the next pass.
        if (layout == null) {
          return;
        }
        int lines = layout.getLineCount();
        if (lines > 0) {
          // room text ellipsized on its last line: shift the following modules
          int ellipsisCount = layout.getEllipsisCount(lines - 1);
          if (ellipsisCount > 0) {
            applyLeftMargins();
          }
        }
        // Removal happens whether or not margins were applied, so a room text that becomes
        // ellipsized after this pass never shifts the modules.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
      }
    };
    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  public void setCheckIn(CharSequence text) {
    checkInView.setText(text);
  }

  public void setCheckout(CharSequence text) {
    checkoutView.setText(text);
  }

  public void setNight(CharSequence text) {
    nightView.setText(text);
  }

  public void setRoom(CharSequence text) {
    roomView.setText(text);
  }

  private void applyLeftMargins() {
    applyLeftMargin(checkoutView);
    applyLeftMargin(nightView);
    applyLeftMargin(roomView);
  }

  /**
   * The cast requires each view's parent to be a LinearLayout, or it throws ClassCastException;
   * the margin is overwritten with 10dp converted to pixels, not added, and setLayoutParams makes
   * the change take effect.
   */
  private void applyLeftMargin(View view) {
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) view.getLayoutParams();
    if (layoutParams != null) {
      layoutParams.leftMargin = DeviceUtil.getPixelFromDip(10.0F);
      view.setLayoutParams(layoutParams);
    }
  }
}
