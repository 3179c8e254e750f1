package ctrip.base.ui.imageeditor.styleimpl.permission;

/**
 * The permissions an editor action needs, with an optional explanation shown when asking for them.
 */
public class RequestPermissionsParam {
    private String[] requestPermissions;
    private String requestTips;

    public String[] getRequestPermissions() {
        return requestPermissions;
    }

    public String getRequestTips() {
        return requestTips;
    }

    public RequestPermissionsParam(String[] requestPermissions, String requestTips) {
        this.requestPermissions = requestPermissions;
        this.requestTips = requestTips;
    }
}
