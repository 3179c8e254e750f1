/*
 * Shows a sticker's option menu as a popup placed above the sticker and centred on it, taking the
 * sticker's rotation into account. The constructor inflates the layout and registers this window
 * as the options view's click handler. Clicks and dismissals are forwarded to the single
 * OnStickerV2PopupWindowListener. showAsDropDownCenter performs the first display, and
 * refreshPopupWindowPosition moves a popup that is already showing. Both fill in the options,
 * measure them with measureView and pass the size to showAsDropDownCenterWith, which computes the
 * offsets.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctimageeditor.R;

import java.util.List;

public class CTImageEditStickerV2PopupWindow extends PopupWindow
        implements PopupWindow.OnDismissListener, IStickerV2PopupWindow
        , StickerV2PopupWindowOptionsView.OnOptionItemClick {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean mIsPopOutsideTouchDismiss;

    public interface OnStickerV2PopupWindowListener {
        void onItemClick(StickerV2PopupWindowOptionsView.Option option);

        void onDismiss();
    }

    private OnStickerV2PopupWindowListener mListener;
    private StickerV2PopupWindowOptionsView mOptionsView;

    /**
     * isPopOutsideTouchDismiss both lets outside touches close the popup and makes every item
     * click close it. The popup does not take focus, so the editing screen keeps input focus, and
     * the empty ColorDrawable gives it a transparent background.
     */
    public CTImageEditStickerV2PopupWindow(Context context, boolean isPopOutsideTouchDismiss) {
        super(context);
        this.mIsPopOutsideTouchDismiss = isPopOutsideTouchDismiss;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.common_multiple_images_edit_sticker_pop_layout, null);
        mOptionsView = rootView.findViewById(R.id.edit_images_sticker_pop_edit_option_layout);
        mOptionsView.setOptionItemClick(this);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(isPopOutsideTouchDismiss);
        setFocusable(false);
        setOnDismissListener(this);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33692, new Class[0]).isSupported) {
            return;
        }
        // Exceptions from the platform dismiss are caught and dropped, so callers may dismiss
        // without checking whether the popup is still attached.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33693, new Class[0]).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    @Override
    public void showAsDropDownCenter(View anchor, List<StickerV2PopupWindowOptionsView.Option> options) {
        if (PatchProxy.proxy(new Object[]{anchor, options}, this, changeQuickRedirect, false, 33694, new Class[]{View.class, List.class}).isSupported) {
            return;
        }
        mOptionsView.setOptions(options);
        measureView(mOptionsView);
        // The size is read now, so that a deferred layout callback positions the popup for the
        // options passed in this call.
        final int measuredWidth = mOptionsView.getMeasuredWidth();
        final int measuredHeight = mOptionsView.getMeasuredHeight();

        if (anchor.getWidth() == 0) {
            // Anchor not laid out yet: wait for layout before positioning
            anchor.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33700, new Class[0]).isSupported) {
                                return;
                            }
                            // The listener removes itself first, so the popup is shown only once
                            // and later layout passes do not show it again.
                            anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            showAsDropDownCenterWith(anchor, measuredWidth, measuredHeight, false);
                        }
                    });
        } else {
            showAsDropDownCenterWith(anchor, measuredWidth, measuredHeight, false);
        }
    }

    @Override
    public void refreshPopupWindowPosition(View anchor, List<StickerV2PopupWindowOptionsView.Option> options) {
        if (PatchProxy.proxy(new Object[]{anchor, options}, this, changeQuickRedirect, false, 33695, new Class[]{View.class, List.class}).isSupported) {
            return;
        }
        mOptionsView.setOptions(options);
        measureView(mOptionsView);
        // Passing true makes showAsDropDownCenterWith call update, so this call expects the popup
        // to be showing already.
        showAsDropDownCenterWith(anchor
                , mOptionsView.getMeasuredWidth()
                , mOptionsView.getMeasuredHeight(), true);
    }

    private void measureView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33696, new Class[]{View.class}).isSupported) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.
                    LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a zero UNSPECIFIED parent spec, MATCH_PARENT and WRAP_CONTENT both measure the
        // content at its natural width, while a positive width is used exactly. Height follows the
        // same rule: a height of 120 is forced to 120, and anything else is unbounded.
        int width = ViewGroup.getChildMeasureSpec
                (0, 0, layoutParams.width);
        int height = layoutParams.height;
        int heightSpec;
        if (height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        }
        view.measure(width, heightSpec);
    }

    private void showAsDropDownCenterWith(View anchor, int width, int height, boolean update) {
        if (PatchProxy.proxy(new Object[]{anchor, new Integer(width), new Integer(height), new Byte(update ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33697, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        double xOff;
        double yOff;
        int viewWidth = anchor.getWidth();
        int viewHeight = anchor.getHeight();

        float angle = anchor.getRotation();

        int viewWidthHalf = anchor.getWidth() / 2;

        // Java's % keeps the sign, so angles fall in (-360, 360). For example, -400 becomes -40
        // and takes the negative branch, and 0 also takes that branch with the same base terms.
        // Angles outside the quarter ranges handled below, such as 300, keep only the base terms.
        angle = angle % 360;
        double radian = Math.toRadians(angle);
        // The base terms use half the anchor width rotated by the angle. Between 90 and 180
        // degrees the anchor height is subtracted as well: for a 200x80 anchor at 180 degrees,
        // yOff = 0 - 80 = -80 and xOff = -100 - 0 = -100.
        if (angle > 0) {
            yOff = viewWidthHalf * Math.sin(radian);
            xOff = viewWidth * Math.cos(radian) / 2;
            if (angle > 90 && angle <= 180) {
                yOff -= (viewHeight * Math.sin(Math.toRadians(angle - 90)));
                xOff -= (viewHeight * Math.cos(Math.toRadians(angle - 90)));
            } else if (angle > 180 && angle <= 270) {
                yOff -= (viewHeight * Math.cos(Math.toRadians(angle - 180)));
                xOff += (viewHeight * Math.sin(Math.toRadians(angle - 180)));
            }
        } else {
            yOff = viewWidthHalf * Math.sin(radian);
            xOff = viewWidth * Math.cos(radian) / 2;
            if (angle < -90 && angle >= -180) {
                yOff += (viewHeight * Math.sin(Math.toRadians(angle + 90)));
                xOff += (viewHeight * Math.cos(Math.toRadians(angle + 90)));
            } else if (angle < -180 && angle >= -270) {
                yOff -= (viewHeight * Math.cos(Math.toRadians(angle + 180)));
                xOff += (viewHeight * Math.sin(Math.toRadians(angle + 180)));
            }
        }


        // Worked example: a 200x80 anchor at 0 degrees with a 120x50 popup gives xOff 100 and yOff
        // 0. Then xoff = 100 - 60 = 40 centres the popup, and yoff = -80 - 50 = -130 lifts it from
        // below the anchor to sit on its top edge. width / 2 is integer division, and the cast
        // truncates toward zero.
        int xoff = (int) (xOff - width / 2);
        int yoff = (int) (-anchor.getHeight() - height + yOff);

        if (update) {
            // A size of -1 keeps the current width and height while the popup moves.
            update(anchor, xoff, yoff, -1, -1);
        } else {
            showAsDropDown(anchor, xoff, yoff);
        }
    }

    @Override
    public void onItemClick(StickerV2PopupWindowOptionsView.Option option) {
        if (PatchProxy.proxy(new Object[]{option}, this, changeQuickRedirect, false, 33698, new Class[]{StickerV2PopupWindowOptionsView.Option.class}).isSupported) {
            return;
        }
        // dismiss is called before the listener hears of the click when outside-touch mode is on
        // or the option is DELETE. Otherwise, for example with SET_TIME and outside-touch mode
        // off, the popup stays open.
        if (mIsPopOutsideTouchDismiss
                || option == StickerV2PopupWindowOptionsView.Option.DELETE) {
            dismiss();
        }
        if (mListener != null) {
            mListener.onItemClick(option);
        }
    }

    @Override
    public void setOnStickerV2PopupWindowListener(OnStickerV2PopupWindowListener listener) {
        mListener = listener;
    }
}
