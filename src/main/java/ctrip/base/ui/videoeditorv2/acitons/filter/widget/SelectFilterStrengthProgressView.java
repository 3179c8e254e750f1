/*
 * Shows a filter strength as a seek bar with a number beside it, plus a second background seek
 * bar, both on a 0 to 100 scale. setStrengthProgressData takes fractions from 0 to 1 and sets both
 * bars and the text. User drags come back through onProgressChanged and onStopTrackingTouch as a
 * fraction passed to the OnStrengthProgressChangeListener. Only the front bar has this view as its
 * change listener.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;

public class SelectFilterStrengthProgressView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Serves as both bars' max and as the factor between listener fractions and integer progress:
     * 0.456 becomes 45, and progress 45 is reported as 0.45.
     */
    private final static int MAX_PROGRESS = 100;
    public static ChangeQuickRedirect changeQuickRedirect;
    private SelectFilterSeekBar mSeekBar;
    private SelectFilterSeekBar mBgSeekBar;
    private TextView mStrengthProgressTv;
    private OnStrengthProgressChangeListener mListener;

    public SelectFilterStrengthProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public SelectFilterStrengthProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectFilterStrengthProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35026, new Class[0]).isSupported) {
            return;
        }
        // The layout is attached to this view; the three ids below must exist in it, and both seek
        // bar ids must be SelectFilterSeekBar for the casts to succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_media_editor_select_filter_strength_progress_view, this, true);
        mSeekBar = (SelectFilterSeekBar) findViewById(R.id.filter_strength_seekbar);
        mBgSeekBar = (SelectFilterSeekBar) findViewById(R.id.filter_strength_seekbar_bg);
        mStrengthProgressTv = (TextView) findViewById(R.id.filter_strength_progress_tv);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setMax(MAX_PROGRESS);
        mBgSeekBar.setMax(MAX_PROGRESS);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35028, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The seek bar draws its own number from getProgress in onDraw, so it is invalidated on
        // every change, including programmatic ones.
        mSeekBar.onMyProgressChanged();
        mStrengthProgressTv.setText(progress + "");
        // Only user changes are reported, because setProgress from setStrengthProgressData arrives
        // with fromUser false. During a drag the listener is called on each step and once more
        // from onStopTrackingTouch with the final value.
        if (fromUser && mListener != null) {
            mListener.onStrengthProgressChanged(((float) seekBar.getProgress()) / MAX_PROGRESS);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 35029, new Class[]{SeekBar.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onStrengthProgressChanged(((float) seekBar.getProgress()) / MAX_PROGRESS);
        }
    }

    public void setOnStrengthProgressChangeListener(OnStrengthProgressChangeListener listener) {
        this.mListener = listener;
    }

    public void setStrengthProgressData(float progress, float bgProgress) {
        if (PatchProxy.proxy(new Object[]{new Float(progress), new Float(bgProgress)}, this, changeQuickRedirect, false, 35027, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }
        // The cast truncates toward zero. SeekBar clamps p into 0..100, but the text shows p as
        // computed. Setting the text here keeps it right even when p equals the current progress,
        // since onProgressChanged is not called then.
        int p = (int) (MAX_PROGRESS * progress);
        mSeekBar.setProgress(p);
        mStrengthProgressTv.setText(p + "");
        // The background bar has no listener and no text; it only shows bgProgress, scaled the
        // same way.
        mBgSeekBar.setProgress((int) (MAX_PROGRESS * bgProgress));
    }

    /**
     * The progress passed to it is the front bar's progress divided by 100, so it lies from 0 to
     * 1.
     */
    public interface OnStrengthProgressChangeListener {
        /**
         * 调节滤镜强度
         *
         * @param progress
         */
        void onStrengthProgressChanged(float progress);
    }
}
