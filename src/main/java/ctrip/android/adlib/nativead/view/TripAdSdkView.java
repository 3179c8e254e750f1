/*
 * Holds an ad view's size and an optional JadBanner, and defines the refresh, lifecycle and
 * display hooks that callers use. Each short onRefresh form passes on to the seven-argument
 * onRefresh with -1 for both sizes and nulls for the missing arguments. In this class that method
 * and most of the hooks are empty, so they do nothing unless a subclass overrides them.
 * onAdDestroy is the only hook here that acts: it releases the banner.
 */
package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.ad.sdk.imp.banner.JadBanner;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.adlib.nativead.listener.AdResultCallBack;

import java.util.Map;

public class TripAdSdkView extends FrameLayout {
    public static final int CENTER = 13;
    public static final int LEFT = 9;
    public static final int RIGHT = 11;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public, and set from outside; onAdDestroy destroys it and sets it to null.
     */
    public JadBanner jadBanner;
    private int adHeight;
    private int adWidth;

    /**
     * Returns whatever setAdHeight stored, 0 by default; nothing in this class sets it by itself.
     */
    public int getAdHeight() {
        return this.adHeight;
    }

    public int getAdWidth() {
        return this.adWidth;
    }

    public String getPageId() {
        return "";
    }

    public void onAdDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6216, new Class[0]).isSupported) {
            return;
        }
        // Because the field is cleared after destroy, a second call does nothing.
        if (this.jadBanner != null) {
            this.jadBanner.destroy();
            this.jadBanner = null;
        }
    }

    /**
     * The lifecycle and display hooks from here on are empty in this class.
     */
    public void onAdPause() {
    }

    public void onAdResume() {
    }

    public void onAdStop() {
    }

    public void onBannerCusExp() {
    }

    public void onBannerCusHide() {
    }

    /**
     * All the short refresh forms end here. They pass -1 for sizes they lack and null for the
     * strings, callback and map. Only onLinkCurRefresh passes true for the boolean.
     */
    public void onRefresh(int i, int i2, String str, String str2, AdResultCallBack adResultCallBack, boolean z, Map<String, String> map) {
    }

    public void setAdHeight(int i) {
        this.adHeight = i;
    }

    public void setAdWidth(int i) {
        this.adWidth = i;
    }

    public void setBannerAutoSwitch(boolean z) {
    }

    public void setVisibleRect(int i, int i2, int i3, int i4) {
    }

    public TripAdSdkView(@NonNull Context context) {
        super(context);
    }

    public void onRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6212, new Class[0]).isSupported) {
            return;
        }
        onRefresh(-1, -1, null, null, null, false, null);
    }

    public void onLinkCurRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6213, new Class[0]).isSupported) {
            return;
        }
        // Same as onRefresh() except that the boolean argument is true.
        onRefresh(-1, -1, null, null, null, true, null);
    }

    public void onRefresh(AdResultCallBack resultCallBack) {
        if (PatchProxy.proxy(new Object[]{resultCallBack}, this, changeQuickRedirect, false, 6214, new Class[]{AdResultCallBack.class}).isSupported) {
            return;
        }
        onRefresh(-1, -1, null, null, resultCallBack, false, null);
    }

    /**
     * The size is only passed on; it is not stored in adWidth or adHeight.
     */
    public void onRefresh(int adWidth, int adHeight) {
        if (PatchProxy.proxy(new Object[]{new Integer(adWidth), new Integer(adHeight)}, this, changeQuickRedirect, false, 6215, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        onRefresh(adWidth, adHeight, null, null, null, false, null);
    }

    public TripAdSdkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TripAdSdkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TripAdSdkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
