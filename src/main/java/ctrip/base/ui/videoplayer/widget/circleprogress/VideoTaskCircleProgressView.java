/*
 * Panel that combines the CircleProgress ring, a title text and a cancel button, inflated from a
 * layout into this FrameLayout. Each constructor calls init, which finds the three children and
 * gives the panel a rounded, translucent black background. The public setters then pass progress,
 * title, cancel visibility and cancel click handling straight to those children.
 */
package ctrip.base.ui.videoplayer.widget.circleprogress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctvideoplayer.R;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerTextStyleUtil;
import ctrip.foundation.util.DeviceUtil;

/**
 * 圆形进度、标题和取消按钮组成的视图
 */
public class VideoTaskCircleProgressView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These three children are found in init, and the setters use them without null checks, so
     * they rely on init having run.
     */
    private CircleProgress mCircleProgress;
    private TextView mTextView;
    private View mCancelBtn;

    public VideoTaskCircleProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoTaskCircleProgressView(@NonNull Context context,
                                       @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoTaskCircleProgressView(@NonNull Context context,
                                       @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36716, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, inflate returns this FrameLayout itself, so the lookups
        // and setBackground below act on this panel.
        View view = layoutInflater.inflate(R.layout.common_video_task_circle_progress_layout, this, true);

        mCircleProgress = (CircleProgress) view.findViewById(R.id.circleprogress_view);
        mTextView = (TextView) view.findViewById(R.id.circleprogress_title_tv);
        mCancelBtn = view.findViewById(R.id.circleprogress_close_btn);

        CTVideoPlayerTextStyleUtil.setTextAppearance(mTextView, null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Rounded corners of 7.3 dp, converted to pixels for the current device.
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        // The BF alpha over black gives a translucent dark fill behind the ring and title.
        gradientDrawable.setColor(Color.parseColor("#BF000000"));
        view.setBackground(gradientDrawable);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener cancelBtnClickListener) {
        if (PatchProxy.proxy(new Object[]{cancelBtnClickListener}, this, changeQuickRedirect, false, 36717,
                new Class[]{View.OnClickListener.class}).isSupported) {
            return;
        }
        // A view holds one click listener, so each call replaces the previous one.
        mCancelBtn.setOnClickListener(cancelBtnClickListener);
    }

    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, 36720,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // CircleProgress ignores values outside 0..100 and keeps the last valid value.
        mCircleProgress.setProgress(progress);
    }

    public void setShowCancelBtn(boolean showCancelBtn) {
        if (PatchProxy.proxy(new Object[]{new Byte(showCancelBtn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36719,
                new Class[]{boolean.class}).isSupported) {
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does not
        // shift when it is hidden.
        mCancelBtn.setVisibility(showCancelBtn ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 36718, new Class[]{String.class}).isSupported) {
            return;
        }
        mTextView.setText(title);
    }
}
