/*
 * Shows a tip line with an optional remote icon for the calendar time picker, driven by a
 * CalendarTimeSelectConfig passed to updateTips. The whole view is visible only while the tip text
 * is non-empty. Depending on tipsIconUrl, the icon is shown, hidden or left as it was. A non-empty
 * URL is loaded as a bitmap through CtripImageLoader, whose completion callback sets the icon
 * later.
 */
package ctrip.base.ui.ctcalendar.timepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;

public class CalendarTimePicksTipsView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView tipsIconIv;
    private TextView tipsTv;

    public CalendarTimePicksTipsView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTimePicksTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarTimePicksTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from each constructor: inflates the tips layout into this view and binds the icon and
     * text views.
     */
    private void init() {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[0];
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31265, argsTypes).isSupported) {
                return;
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_time_picker_tips_view, this, true);
        tipsIconIv = view.findViewById(R.id.calendar_timepicker_tips_icon_iv);
        tipsTv = view.findViewById(R.id.calendar_timepicker_tips_tv);
    }

    public void updateTips(CalendarTimeSelectConfig config) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{CalendarTimeSelectConfig.class};
            if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31266, argsTypes).isSupported) {
                return;
            }
        }
        // config must not be null. A null tips field keeps the current text, so the visibility
        // check below follows whatever text the view already holds.
        if (config.tips != null) {
            tipsTv.setText(config.tips);
        }
        if (tipsTv.getText().toString().length() > 0) {
            setVisibility(View.VISIBLE);
            // A null URL leaves the icon's visibility unchanged, an empty URL hides it, and any
            // other value shows it. These rules apply only while the tip text is non-empty.
            if (config.tipsIconUrl != null) {
                if (("").equals(config.tipsIconUrl)) {
                    tipsIconIv.setVisibility(View.GONE);
                } else {
                    tipsIconIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            setVisibility(View.GONE);
        }

        // The load starts even when the view was just hidden for empty text, because this check
        // does not depend on visibility.
        if (!TextUtils.isEmpty(config.tipsIconUrl)) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // There are no placeholder images for loading, failure or an empty URI, so the icon
            // keeps its previous bitmap until a load completes. Results are cached in memory and
            // on disk.
            builder.showImageOnFail(null).showImageOnLoading(null).showImageForEmptyUri(null).cacheInMemory(true).cacheOnDisk(true)
                    .setTapToRetryEnabled(false);
            builder.setStaticImage(true);
            CtripImageLoader.getInstance().loadBitmap(config.tipsIconUrl, builder.build(), new ImageLoadListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLoadingStarted(String imageUri, ImageView view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                    if (changeQuickRedirect != null) {
                        Class[] argsTypes = new Class[]{String.class, ImageView.class, Bitmap.class};
                        if (PatchProxy.proxy(new Object[]{imageUri, view, loadedImage}, this, changeQuickRedirect, false, 31267, argsTypes).isSupported) {
                            return;
                        }
                    }
                    // Only a successful load changes the icon; a failed load leaves the earlier
                    // image in place.
                    tipsIconIv.setImageBitmap(loadedImage);
                }
            });
        }
    }
}
