/*
 * Shows a bottom menu with three choices (take photo, pick from album, cancel) and reports the
 * tapped one to an OnMenuListener as index 0, 1 or 2. The constructor inflates the menu view once
 * and wires its buttons. Each showPopupWindow wraps that view in a new inner PopupWindow and dims
 * the host activity, and the dismiss listener restores full opacity. The class extends PopupWindow
 * but displays through its popupWindow field, so dismissPopupWindow closes what the user sees. A
 * choice is reported only if a listener was set before the tap.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.baselibs.baseui.R;

public class ImagePickerMenuWindow extends PopupWindow implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity mActivity;
    private TextView takePhotoBtn, pickPictureBtn, cancelBtn;
    private View mMenuView;
    /**
     * The window actually on screen; it is replaced by each showPopupWindow and set to null by
     * dismissPopupWindow.
     */
    private PopupWindow popupWindow;
    private OnMenuListener menuListener;

    public ImagePickerMenuWindow(Activity context) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.common_image_list_menu, null);
        takePhotoBtn = (TextView) mMenuView.findViewById(R.id.btn_pop_camera);
        pickPictureBtn = (TextView) mMenuView.findViewById(R.id.btn_pop_album);
        cancelBtn = (TextView) mMenuView.findViewById(R.id.btn_pop_cancel);

        takePhotoBtn.setOnClickListener(this);
        pickPictureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Sets the alpha of the whole activity window, from 0.0 to 1.0: 0.5 dims it while the menu is
     * up and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha, Activity context) {
        if (PatchProxy.proxy(new Object[]{new Float(bgAlpha), context}, this, changeQuickRedirect, false, 40822, new Class[]{Float.TYPE, Activity.class}).isSupported) {
            return;
        }
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    public void dismissPopupWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40823, new Class[0]).isSupported) {
            return;
        }
        // Does nothing when no window was shown or it is already hidden; nulling the field turns a
        // second call into a no-op.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 40824, new Class[]{View.class}).isSupported) {
            return;
        }
        // The menu does not close itself on any choice, including cancel; the listener decides
        // whether to call dismissPopupWindow.
        int id = view.getId();
        if (id == R.id.btn_pop_camera) {//拍照
            if (menuListener != null) {
                menuListener.selected(view, 0);
            }
        } else if (id == R.id.btn_pop_album) {// 从手机相册选择
            if (menuListener != null) {
                menuListener.selected(view, 1);
            }
        } else if (id == R.id.btn_pop_cancel) {
            if (menuListener != null) {
                menuListener.selected(view, 2);
            }
        }
    }

    public void setOnMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void showPopupWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40821, new Class[0]).isSupported) {
            return;
        }
        // A window still on screen is dismissed first, so repeated calls never leave two menus
        // stacked.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        backgroundAlpha(0.5f, mActivity);
        popupWindow = new PopupWindow(mMenuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        popupWindow.setTouchable(true);
        // Focusable and outside-touchable let a tap outside the window or the back key close it,
        // which also runs the dismiss listener and undims the activity.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0000000000));
        // 设置弹出窗体动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.update();
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Every way of closing the window, including dismissPopupWindow, ends here and restores
        // full opacity.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40825, new Class[0]).isSupported) {
                    return;
                }
                backgroundAlpha(1f, mActivity);
            }
        });
        // 触控监听
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // 点击菜单区域上方时关闭弹窗
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 40826, new Class[]{View.class, MotionEvent.class});
                if (proxy.isSupported) return (Boolean) proxy.result;
                // The menu view fills the screen width and has space above the button block. A
                // touch released above the top of btn_pop_layout, in menu view coordinates, closes
                // the window.
                int height = mMenuView.findViewById(R.id.btn_pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismissPopupWindow();
                    }
                }
                // Consumes the touches that reach the menu view itself; taps on the buttons go to
                // their click listeners.
                return true;
            }
        });
    }

    /**
     * 回调接口
     */
    public interface OnMenuListener {
        /**
         * index is 0 for take photo, 1 for album and 2 for cancel.
         */
        public void selected(View v, int index);
    }
}
