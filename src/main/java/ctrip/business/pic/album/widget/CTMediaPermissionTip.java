/*
 * Shows a tip banner only when the app has partial, user-selected media access but lacks full read
 * access for the requested media type. Tapping the banner opens the app's system settings page.
 * checkPermissionsStatus stores the media type and log map, checks the grants, toggles visibility
 * and records a status code. onResume reruns that check with the stored arguments and reports
 * whether the status code changed. Showing the banner logs an exposure trace and tapping it logs a
 * click trace, both with the stored log map.
 */
package ctrip.business.pic.album.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ctrip.android.commoncomponent.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

import app.text.TextResources;
import app.text.TextResolver;

import app.bridge.UbtLogger;

public class CTMediaPermissionTip extends RelativeLayout {
    /**
     * Granted when the user allowed access to only some chosen photos or videos; checked by its
     * string name.
     */
    private static final String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
    //列表相册权限状态 没有判断过
    private final static int PERMISSIONS_STATUS_UNKNOWN = 0;
    //列表相册权限状态 只有用户选择的部分访问权限
    private final static int PERMISSIONS_STATUS_PART = 1;
    //列表相册权限状态 拥有当前媒体类型的完整权限
    private final static int PERMISSIONS_STATUS_ALL = 2;
    //列表相册权限状态 没有任何权限
    private final static int PERMISSIONS_STATUS_REFUSE = 3;
    /**
     * Keeps the exposure trace and the view setup from repeating while the banner is already
     * visible.
     */
    private boolean isShowing = false;
    public static boolean hasShowSystemPermissionDialog = false;
    /**
     * Stays UNKNOWN until the first check; onResume compares against it to detect a change.
     */
    private int lastPermissionsStatus = PERMISSIONS_STATUS_UNKNOWN;
    private MediaType currentMediaType;
    private Map<String, Object> mLogMap;

    public CTMediaPermissionTip(Context context) {
        super(context);
        init();
    }

    public CTMediaPermissionTip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CTMediaPermissionTip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this view makes the inflated children its own; the banner then stays hidden
        // until a check finds partial access.
        LayoutInflater.from(getContext()).inflate(R.layout.common_select_media_premisson_tips_view, this, true);
        setSelfGone();
    }

    private void setSelfGone() {
        setVisibility(GONE);
        isShowing = false;
    }

    private void setSelfVisibility() {
        setVisibility(VISIBLE);
        isShowing = true;
        // Logged on every hidden-to-shown transition, not on every check.
        UbtLogger.logTrace("o_asset_selected_permission_limt", mLogMap);
    }

    private void setViewData() {
        TextView introduceView = findViewById(R.id.premisson_tips_introduce_tv);
        TextView openView = findViewById(R.id.premisson_tips_open_tv);
        introduceView.setText(TextResolver.resolve(TextResources.getPartialPermissionMessage()));
        openView.setText(TextResolver.resolve(TextResources.getAllPromiseNextText()));
        // Builds the outlined button look: a rectangle with 4dp rounded corners, a 1px orange
        // stroke and a transparent fill.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DeviceUtil.getPixelFromDip(4));
        drawable.setStroke(1, Color.parseColor("#FF7700"));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        openView.setBackground(drawable);

        // The listener covers the whole banner, not just the open text, and is set again each time
        // the banner is shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + getContext().getPackageName());
                    intent.setData(uri);
                    // Needed so startActivity works when the view's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                UbtLogger.logTrace("c_asset_selected_permission_limt", mLogMap);
            }
        });
    }

    /**
     * 判断当前权限状态是否改变
     */
    public boolean onResume() {
        // No check has run yet, so there is no status to compare and no change is reported.
        if (currentMediaType == null) return false;
        int lastStatus = lastPermissionsStatus;
        checkPermissionsStatus(currentMediaType, mLogMap);
        // Example: the status was PART, the user grants full access in settings, the check now
        // stores ALL, and the method returns true.
        return lastStatus != lastPermissionsStatus;
    }

    public void checkPermissionsStatus(MediaType mediaType, Map<String, Object> logMap) {
        currentMediaType = mediaType;
        mLogMap = logMap;
        boolean hasPermissions = false;
        switch (mediaType) {
            case IMAGE:
                hasPermissions = checkHasPermission(Manifest.permission.READ_MEDIA_IMAGES);
                break;
            case VIDEO:
                hasPermissions = checkHasPermission(Manifest.permission.READ_MEDIA_VIDEO);
                break;
            case ALL:
            // ALL and any other type need both grants. For example, if images are granted but
            // video is not, the result is false and the partial grant decides the outcome.
            default:
                hasPermissions = checkHasPermission(Manifest.permission.READ_MEDIA_IMAGES)
                        && checkHasPermission(Manifest.permission.READ_MEDIA_VIDEO);
                break;
        }
        boolean hasPartialPermission = checkHasPermission(READ_MEDIA_VISUAL_USER_SELECTED);
        // 如果没有某种权限、但是有部分权限
        if (!hasPermissions && hasPartialPermission) {
            // Runs the setup only when the banner was hidden, so repeated checks while it is shown
            // don't log again.
            if (!isShowing) {
                setSelfVisibility();
                setViewData();
            }
            lastPermissionsStatus = PERMISSIONS_STATUS_PART;
        }
        //拥有相册完整权限
        else if (hasPermissions) {
            // Full access hides the banner even when the partial grant is also held.
            setSelfGone();
            lastPermissionsStatus = PERMISSIONS_STATUS_ALL;
        } else {
            // Having no access at all also hides the banner; only the partial case shows it.
            setSelfGone();
            lastPermissionsStatus = PERMISSIONS_STATUS_REFUSE;
        }
    }

    private boolean checkHasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public enum MediaType {
        IMAGE,
        VIDEO,
        ALL
    }
}
