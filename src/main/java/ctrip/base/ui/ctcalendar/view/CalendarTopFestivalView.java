/*
 * A FrameLayout that holds one ImageView and shows a festival image above the calendar only inside
 * a configured time window. isShowTopFestivalIcon(true) reads the mobile config category
 * calendarHolidayImage and parses its JSON into a CalendarTopFestivalConfigModel. isTimeToShow
 * then checks the image URL and the time window; if they pass, the view becomes visible and loads
 * the image. Any other outcome, including a false argument, hides the view.
 */
package ctrip.base.ui.ctcalendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.ctcalendar.model.CalendarTopFestivalConfigModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.DateUtil;

public class CalendarTopFestivalView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView imageView;

    public CalendarTopFestivalView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTopFestivalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarTopFestivalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void displayImageView(String imageUrl) {
        if (PatchProxy.proxy(new Object[]{imageUrl}, this, changeQuickRedirect, false, 31520, new Class[]{String.class}).isSupported) {
            return;
        }
        // No placeholder is shown for an empty URL, while loading or after a failure, so the view
        // stays blank in those cases; the image is cached in memory and on disk.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(null)
                .showImageOnFail(null).showImageOnLoading(null)
                .cacheInMemory(true).cacheOnDisk(true)
                .setTapToRetryEnabled(false)
                .setScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        CtripImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31517, new Class[0]).isSupported) {
            return;
        }
        // Clears any existing children so the view holds only this one ImageView.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden; only isShowTopFestivalIcon makes it visible.
        setVisibility(GONE);
    }

    private boolean isTimeToShow(CalendarTopFestivalConfigModel configModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{configModel}, this, changeQuickRedirect, false, 31519, new Class[]{CalendarTopFestivalConfigModel.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (configModel == null || TextUtils.isEmpty(configModel.imageUrl))
            return false;
        // Without a start time the image shows at any time, and the end time is ignored.
        if (TextUtils.isEmpty(configModel.startTime))
            return true;
        try {
            final long startTime = Long.parseLong(configModel.startTime);
            // A missing end time leaves the window open-ended.
            final long endTime = !TextUtils.isEmpty(configModel.endTime) ? Long.parseLong(configModel.endTime) : Long.MAX_VALUE;
            // A start or end of zero or below fails this check and falls through to false.
            if (startTime > 0 && endTime > 0) {
                final long currentTime = DateUtil.getLocalCalendar().getTimeInMillis();
                // The window is half-open: with start 1000 and end 2000, a current time of 1999
                // shows the image and 2000 does not.
                return (currentTime >= startTime && currentTime < endTime);
            }
        } catch (Exception e) {
            // invalid time values: not shown
        }
        return false;
    }

    public boolean isShowTopFestivalIcon(boolean forUpdateInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(forUpdateInfo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31518, new Class[]{Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean isShow = false;
        String imageUrl = null;
        // With forUpdateInfo false no config is read and isShow stays false, so the view is
        // hidden.
        if (forUpdateInfo) {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("calendarHolidayImage");
            CalendarTopFestivalConfigModel model = null;
            try {
                if (configModel != null && !TextUtils.isEmpty(configModel.configContent)) {
                    // A parse failure is printed and leaves model null, which isTimeToShow treats
                    // as not shown.
                    model = JSON.parseObject(configModel.configContent, CalendarTopFestivalConfigModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShow = isTimeToShow(model);
            if (model != null)
                imageUrl = model.imageUrl;
        }
        if (isShow) {
            setVisibility(VISIBLE);
            // imageUrl is non-empty here, because isTimeToShow only returns true when the model
            // has an image URL.
            displayImageView(imageUrl);
        } else
            setVisibility(GONE);
        return isShow;
    }

}
