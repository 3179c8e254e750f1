/*
 * Callback run when member login finishes, passing a shouldRefresh flag to the implementer.
 */
package ctrip.android.view.h5v2.plugin.interfaces;

/**
 * 登陆回调方法
 */
public interface H5MemberLoginInterface {
    void finishedMemberLogin(boolean shouldRefresh);
}
