/*
 * Configures an info bar so that its label has a fixed width and its value text fills the rest of
 * the row, left-aligned with no padding. After the parent's attribute setup, the label width comes
 * from mLabelTexWidth, or 100 dip when that is 0. The other methods restyle the label or the value
 * later. Each method first asks PatchProxy whether a redirect handles the call, and returns early
 * if it does.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;

/**
 * 普通信息栏
 *
 */
public class CtripCommonInfoBar extends CtripInfoBar {
    /**
     * 默认宽度
     */
    protected static final int DEFAULT_WIDTH = 100;
    /**
     * Static, so one redirect is shared by all instances and is consulted at the top of every
     * method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * @param context 上下文
     */
    public CtripCommonInfoBar(Context context) {
        // Passes null attributes, so initialisation runs with no XML-supplied values.
        this(context, null);
    }

    public CtripCommonInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initFromAttributes(Context context, AttributeSet attrs,
                                   int defStyle) {
        // When a redirect reports support, the whole body is skipped, including the super call.
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, 7234,
                new Class[]{Context.class, AttributeSet.class, int.class}).isSupported) {
            return;
        }
        super.initFromAttributes(context, attrs, defStyle);
        // The cast requires the label to sit in a LinearLayout; other params would throw
        // ClassCastException.
        LinearLayout.LayoutParams labelLayoutParams = (LinearLayout.LayoutParams) mLabelText
                .getLayoutParams();
        // A width of 0 means unset, so the label falls back to DEFAULT_WIDTH converted from dip to
        // pixels.
        labelLayoutParams.width = mLabelTexWidth == 0 ? DeviceUtil.getPixelFromDip(
                getResources().getDisplayMetrics(), DEFAULT_WIDTH) : mLabelTexWidth;
        // Weight 0 stops the label from taking a share of the leftover space, keeping its width
        // fixed.
        labelLayoutParams.weight = 0;
        mLabelText.setLayoutParams(labelLayoutParams);

        // 设置mValueText的文本的居左
        mValueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // 设置mValueText在居左的情况下的padding值
        mValueText.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams valueLayoutParams = (LinearLayout.LayoutParams) mValueText
                .getLayoutParams();
        // Width 0 with weight 1 lets the value take all the width the label leaves.
        valueLayoutParams.width = 0;
        valueLayoutParams.weight = 1;
        mValueText.setLayoutParams(valueLayoutParams);
    }


    /**
     * 改变lable的对齐方式，居左
     **/
    public void setLableTextAlignLeft() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7235, new Class[0]).isSupported) {
            return;
        }
        LinearLayout.LayoutParams labelLayoutParams = (LinearLayout.LayoutParams) mLabelText
                .getLayoutParams();
        // Unlike initFromAttributes, this ignores mLabelTexWidth and always resets the label to
        // the default width.
        labelLayoutParams.width = DeviceUtil.getPixelFromDip(
                getResources().getDisplayMetrics(), DEFAULT_WIDTH);
        labelLayoutParams.weight = 0;
        labelLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLabelText.setLayoutParams(labelLayoutParams);
    }

    /**
     * 改变value中的内容的对齐方式和间距
     *
     * @param gravity     对齐方式
     * @param pxValuePadding 间距
     */
    public void setValueTextGravityAndPadding(int gravity, int pxValuePadding) {
        // Only gravity and drawable padding change; the padding is in pixels and the layout params
        // stay as they are.
        if (PatchProxy.proxy(new Object[]{new Integer(gravity), new Integer(pxValuePadding)}, this, changeQuickRedirect, false, 7233,
                new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // 设置mValueText的文本的对齐方式
        mValueText.setGravity(gravity);
        // 设置mValueText与图标之间的距离
        mValueText.setCompoundDrawablePadding(pxValuePadding);
    }
}
