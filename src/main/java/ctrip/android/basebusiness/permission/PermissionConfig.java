/*
 * Holds a single shared PermissionConfig that stores an optional dialog provider and a
 * multi-language flag. showPermissionDialog delegates to the provider once config has set one, and
 * otherwise builds a plain AlertDialog. Each later config call replaces the earlier provider.
 */
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PermissionConfig {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static PermissionConfig instance;
    private PermissionConfigInterface config;

    /**
     * Changed by the two-argument config or the setter; the one-argument config leaves it as it
     * was.
     */
    private boolean permissionMultiLanguageEnable = false;

    public void config(PermissionConfigInterface config) {
        this.config = config;
    }

    public void config(PermissionConfigInterface config, boolean permissionMultiLanguageEnable) {
        this.config = config;
        this.permissionMultiLanguageEnable = permissionMultiLanguageEnable;
    }

    public static PermissionConfig instance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6971, new Class[0]);
        if (result.isSupported) {
            return (PermissionConfig) result.result;
        }

        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new PermissionConfig();
        }
        return instance;
    }

    public PermissionConfigInterface getConfig() {
        return config;
    }

    public boolean isPermissionMultiLanguageEnable() {
        return permissionMultiLanguageEnable;
    }

    public void setPermissionMultiLanguageEnable(boolean permissionMultiLanguageEnable) {
        this.permissionMultiLanguageEnable = permissionMultiLanguageEnable;
    }

    public interface PermissionConfigInterface {
        void showPermissionDialog(String message, Activity activity,
                DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2);
    }

    /**
     * Package-private, so only code in this package can show the dialog through this method.
     */
    void showPermissionDialog(String message, Activity activity,
            DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2) {
        if (PatchProxy.proxy(new Object[]{message, activity, listener, listener2}, this, changeQuickRedirect, false, 6972, new Class[]{String.class, Activity.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class}).isSupported) {
            return;
        }

        // Without a provider, listener2 goes on the positive "设置" (settings) button and listener
        // on the negative "取消" (cancel) button. A provider receives both listeners in that same
        // order.
        if (config == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("设置",
                    listener2).setNegativeButton("取消", listener).create();
            alertDialog.show();
        } else {
            config.showPermissionDialog(message, activity, listener, listener2);
        }
    }
}
