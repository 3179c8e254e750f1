package ctrip.android.pay.paybase.utils.permission;

import java.util.List;

/**
 * Result of a permission request made through IPayPermission: the permissions the user was asked
 * for and their outcome, or the failure of the request itself.
 */
public interface PermissionCallback {

    void onCallback(List<String> permissions);

    void onException(List<String> permissions, Throwable throwable);
}
