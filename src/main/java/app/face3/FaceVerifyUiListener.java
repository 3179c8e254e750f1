/*
 * Customizes the face SDK's UI through IDTUIListener. Alert texts pass through unchanged, the scan
 * page keeps its default close image, not placed on the left, and permission requests can show a
 * self-hiding toast. onPermissionRequest builds the toast's title and body from custom strings
 * that FaceUtils looks up by key, falling back to formatted resource strings. It then adds the
 * view over the activity's content, hides it after FaceConfig.permissionToastDurationMs and
 * records a showPermission event.
 */
package app.face3;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dtf.face.api.IDTUIListener;
import com.dtf.face.solretia.R;
import com.dtf.face.log.RecordService;
import com.dtf.face.ui.PermissionToastView;

import java.util.List;

import app.calbevo.AppHolder;
import app.util2.AppUtils;
import app.util2.FaceUtils;

public class FaceVerifyUiListener implements IDTUIListener {

    /**
     * 这里用于统一提示框(onAlert)的标题修改、副标题信息修改、左右按钮文案信息修改
     * @param strTitle
     * @return
     */
    @Override
    public String onAlertTitle(String strTitle) {
        // Returns the SDK's text unchanged; the three alert hooks below do the same, so alerts
        // keep their defaults.
        return strTitle;
    }

    @Override
    public String onAlertMessage(String strMessage) {
        return strMessage;
    }

    @Override
    public String onAlertOKButton(String strOK) {
        return strOK;
    }

    @Override
    public String onAlertCancelButton(String strCancel) {
        return strCancel;
    }

    /**
     * 不需要自定义图片，返回0
     * @return
     */
    @Override
    public int onPageScanCloseImage() {
        return 0;
    }

    @Override
    public boolean onIsPageScanCloseImageLeft() {
        return false;
    }

    @Override
    public boolean onPermissionRequest(Activity activity, List<String> permissions, String appName) {
        // Returns false without showing anything when there is no activity or toasts are disabled
        // in FaceConfig.
        if (activity == null || !FaceConfig.permissionToastEnabled) {
            return false;
        }

        // The appName argument is not used; the name comes from the app's own label and is
        // replaced by the custom one only if that is non-empty and at most 10 characters.
        String appName2 = AppUtils.getAppName(AppHolder.getInstance().getContext());
        // 自定义的应用名不超过10个字符时优先使用
        String customAppName = FaceUtils.getCustomString(activity, -1, "authPermissionAPPName");
        if (!TextUtils.isEmpty(customAppName) && customAppName.length() <= 10) {
            appName2 = customAppName;
        }

        StringBuilder permissionsBuilder = new StringBuilder();
        // Each matched permission appends its label plus the 、 separator, so audio and camera give
        // audio、camera、, which the substring calls below trim to audio、camera.
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            String audio = FaceUtils.getCustomString(activity, R.string.dtf_permission_audio, "authPermissionAudio");
            permissionsBuilder.append(audio).append("、");
        }
        if (permissions.contains(Manifest.permission.CAMERA)) {
            String camera = FaceUtils.getCustomString(activity, R.string.dtf_permission_camera, "authPermissionCamera");
            permissionsBuilder.append(camera).append("、");
        }
        if (permissions.contains("media_projection")) {
            String screenRecord = FaceUtils.getCustomString(activity, R.string.dtf_permission_screen_record,"authPermissionScreenEvidence");
            permissionsBuilder.append(screenRecord).append("、");
        }

        String title = FaceUtils.getCustomString(activity, -1, "authPermissionToastTitle");
        if (TextUtils.isEmpty(title)) {
            title = String.format(activity.getString(R.string.dtf_permission_title), permissionsBuilder.substring(0, permissionsBuilder.length() - 1));
        }

        String content = FaceUtils.getCustomString(activity, -1, "authPermissionToastMsg");
        if (TextUtils.isEmpty(content)) {
            content = String.format(activity.getString(R.string.dtf_permission_content), FaceUtils.getCustomString(activity, R.string.dtf_permission_sdk_name, "authPermissionSDKName"), appName2, permissionsBuilder.substring(0, permissionsBuilder.length() - 1));
        }

        // The toast is laid over the current content at full width and wraps its height. The
        // delayed runnable only hides it with GONE and leaves it in the view tree; with the
        // default 2000 ms it disappears two seconds after being shown.
        final PermissionToastView toastView = new PermissionToastView(activity, title, content);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.getWindow().addContentView(toastView, params);
        toastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.setVisibility(View.GONE);
            }
        }, FaceConfig.permissionToastDurationMs);
        RecordService.getInstance().recordEvent(2, "showPermission", "title", title, "msg", content);
        return true;
    }
}
