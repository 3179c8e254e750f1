/*
 * Intercepts WebView permission requests from face-verification origins and answers them only
 * after the user confirms a prompt and the app holds the matching Android runtime permissions;
 * requests from other origins go to the inherited handler. onPermissionRequest routes to
 * handleFaceVerifyPermission, which maps the requested web resources to RECORD_AUDIO and CAMERA,
 * splits them into already held and still needed, and builds the prompt text.
 * showPermissionDialogThenGrant or showPermissionDialogThenRequest then wraps the grant and deny
 * logic into button callbacks and passes them to showPermissionDialog. The last shown prompt text,
 * the hash of its activity and the last button pressed are shared state, so a repeated prompt on
 * the same activity replays the earlier answer without a dialog.
 */
package ctrip.android.view.h5v2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5.util.FaceVerifyUtil;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;
import ctrip.android.view.h5v2.view.impl.ImplH5ChromeClient;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CFImplH5ChromeClient extends ImplH5ChromeClient {

    private static final String TAG = "CFImplH5ChromeClient";
    /**
     * Checked at the start of each method through PatchProxy; when the proxy reports the call as
     * supported, the method returns at once (with the proxy's result for non-void methods) and its
     * own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held weakly so this client does not keep the activity alive; each use re-reads it and treats
     * a cleared reference as absent, which means the request is denied, the dialog is skipped, or
     * the hash is 0.
     */
    private final WeakReference<Activity> mActivityRef;
    /**
     * Together with the next field, remembers the last prompt that was actually shown and the
     * activity it was shown on; showPermissionDialog compares against both to decide whether to
     * replay lastClickOK instead of showing a new dialog.
     */
    private String lastPermissionDialogShowText = "";
    private int lastPermissionDialogContextHashCode = 0;
    /**
     * Set by the dialog's buttons after the caller's callback has run: true for the primary
     * button, false for the minor one.
     */
    private boolean lastClickOK = false;

    public CFImplH5ChromeClient(View videoPlayView, ViewGroup customView, View emptyView,
                                H5WebView h5WebView, Activity activity, H5Fragment h5Fragment) {
        super(videoPlayView, customView, emptyView, h5WebView, activity, h5Fragment);
        this.mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 29479,
                new Class[]{PermissionRequest.class}).isSupported) {
            return;
        }
        // A null request or a null origin yields an empty origin string, which FaceVerifyUtil then
        // classifies like any other origin.
        String origin = request != null && request.getOrigin() != null
                ? request.getOrigin().toString() : "";
        boolean isFaceVerifyRequest = FaceVerifyUtil.isFaceVerifyRequest(origin);
        // Face-verification requests are answered entirely by handleFaceVerifyPermission and never
        // reach the inherited handler.
        if (isFaceVerifyRequest) {
            this.handleFaceVerifyPermission(request);
            return;
        }
        super.onPermissionRequest(request);
    }

    /**
     * Maps the request's web resources to native permissions, checks which are already held, and
     * hands off to a dialog flow. Example: resources [AUDIO_CAPTURE, VIDEO_CAPTURE] with CAMERA
     * held and RECORD_AUDIO not held give resultPermissions [VIDEO_CAPTURE],
     * needRequestPermissions [RECORD_AUDIO] and both flags true, so the request path is taken.
     */
    private void handleFaceVerifyPermission(PermissionRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 29480,
                new Class[]{PermissionRequest.class}).isSupported) {
            return;
        }
        try {
            String[] requestedResources = request.getResources();
            List<String> needNativePermissions = new ArrayList<>();
            ArrayList<String> resultPermissions = new ArrayList<>();
            ArrayList<String> needRequestPermissions = new ArrayList<>();
            boolean needCameraPermission = false;
            boolean needAudioPermission = false;

            // Only audio and video capture are mapped; any other resource adds nothing here and,
            // when at least one of these two is present, is left out of every later grant.
            for (String requestedResource : requestedResources) {
                if (requestedResource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    needNativePermissions.add(Manifest.permission.RECORD_AUDIO);
                } else if (requestedResource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    needNativePermissions.add(Manifest.permission.CAMERA);
                }
            }
            // When neither audio nor video is asked for, no prompt is needed and every requested
            // resource is granted as is.
            if (needNativePermissions.isEmpty()) {
                request.grant(request.getResources());
                return;
            }
            Activity activity = this.mActivityRef.get();
            // Without a live activity neither a permission check nor a dialog is possible, so the
            // request is refused.
            if (activity == null) {
                request.deny();
                return;
            }
            // Resources whose native permission is already held go straight into resultPermissions
            // as web resource names, and the rest are queued for a runtime request. The flags
            // record which kinds were asked for at all, held or not, so the prompt names every
            // kind requested.
            Iterator iterator = needNativePermissions.iterator();
            while (iterator.hasNext()) {
                String nativePermission = (String) iterator.next();
                boolean granted = ContextCompat.checkSelfPermission(activity, nativePermission)
                        == PackageManager.PERMISSION_GRANTED;
                if (Manifest.permission.RECORD_AUDIO.equals(nativePermission)) {
                    needAudioPermission = true;
                    if (granted) {
                        resultPermissions.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                    } else {
                        needRequestPermissions.add(nativePermission);
                    }
                } else if (Manifest.permission.CAMERA.equals(nativePermission)) {
                    needCameraPermission = true;
                    if (granted) {
                        resultPermissions.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                    } else {
                        needRequestPermissions.add(nativePermission);
                    }
                }
            }
            // buildFunctionText picks one of three phrases from the two flags; at least one flag
            // is always set on this path, so its empty fallback is not reached here.
            String showText = String.format("该功能需要使用您设备的%s",
                    buildFunctionText(needCameraPermission, needAudioPermission));
            // If everything is already held, the dialog only gates the grant; otherwise pressing
            // OK leads to a runtime permission request.
            if (!needRequestPermissions.isEmpty()) {
                showPermissionDialogThenRequest(showText, request,
                        needRequestPermissions, resultPermissions, activity);
            } else {
                showPermissionDialogThenGrant(showText, request, resultPermissions);
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "handleFaceVerifyPermission exception", throwable);
        }
    }

    /**
     * Camera and audio together yield the combined phrase, either one alone yields its own phrase,
     * and neither yields an empty string.
     */
    private String buildFunctionText(boolean needCameraPermission,
                                     boolean needAudioPermission) {
        if (needCameraPermission && needAudioPermission) {
            return "相机和录音功能";
        }

        if (needCameraPermission) {
            return "摄像头";
        }

        if (needAudioPermission) {
            return "录音功能";
        }

        return "";
    }

    /**
     * Used when every needed native permission is already held: OK grants the already-held
     * resources, or denies if that list is empty, and Cancel denies.
     */
    private void showPermissionDialogThenGrant(String showText,
                                               final PermissionRequest request,
                                               final ArrayList<String> resultPermissions) {
        if (PatchProxy.proxy(new Object[]{showText, request, resultPermissions}, this,
                changeQuickRedirect, false, 29482, new Class[]{
                        String.class, PermissionRequest.class, ArrayList.class
                }).isSupported) {
            return;
        }
        showPermissionDialog(showText,
                new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                false, 29491, new Class[0]).isSupported) {
                            return;
                        }
                        if (!resultPermissions.isEmpty()) {
                            request.grant(resultPermissions.toArray(new String[0]));
                        } else {
                            request.deny();
                        }
                    }
                }, new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                false, 29492, new Class[0]).isSupported) {
                            return;
                        }
                        // Cancel denies even the resources whose permissions were already held.
                        request.deny();
                    }
                });
    }

    /**
     * Used when some native permissions are missing: OK requests them at runtime and then grants
     * the union of already-held and newly granted resources, while Cancel denies outright.
     */
    private void showPermissionDialogThenRequest(String showText,
                                                 final PermissionRequest request,
                                                 final ArrayList<String> needRequestPermissions,
                                                 final ArrayList<String> resultPermissions,
                                                 final Activity activity) {
        if (PatchProxy.proxy(new Object[]{showText, request, needRequestPermissions,
                resultPermissions, activity}, this, changeQuickRedirect, false, 29481,
                new Class[]{
                        String.class, PermissionRequest.class, ArrayList.class,
                        ArrayList.class, Activity.class
                }).isSupported) {
            return;
        }
        showPermissionDialog(showText,
                new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                false, 29486, new Class[0]).isSupported) {
                            return;
                        }
                        final String[] permissions = needRequestPermissions.toArray(new String[0]);
                        // The runtime request goes through ThreadUtils.runOnUiThread, so the
                        // permission helper is called on the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                        false, 29487, new Class[0]).isSupported) {
                                    return;
                                }
                                CTPermissionHelper.requestPermissions(
                                        activity,
                                        permissions,
                                        true,
                                        new CTPermissionHelper.CTPermissionCallback() {
                                            @Override
                                            public void onPermissionCallback(String[] strings,
                                                                             CTPermissionHelper.PermissionResult[] permissionResults) {
                                                if (PatchProxy.proxy(new Object[]{strings, permissionResults}, this,
                                                        changeQuickRedirect, false, 29488, new Class[]{
                                                                String[].class, CTPermissionHelper.PermissionResult[].class
                                                        }).isSupported) {
                                                    return;
                                                }
                                                // Starts from a copy so resultPermissions itself is
                                                // left unchanged; newly granted permissions are
                                                // appended as web resource names.
                                                ArrayList<String> grantedResources =
                                                        new ArrayList<>(resultPermissions);
                                                if (strings != null && permissionResults != null) {
                                                    // Walks both arrays in step up to the shorter
                                                    // length, so a length mismatch drops the extra
                                                    // entries. Example: strings [RECORD_AUDIO] and
                                                    // results [GRANTED] with resultPermissions
                                                    // [VIDEO_CAPTURE] grant [VIDEO_CAPTURE,
                                                    // AUDIO_CAPTURE]; with results [DENIED] only
                                                    // [VIDEO_CAPTURE] is granted.
                                                    for (int index = 0; index < strings.length &&
                                                            index < permissionResults.length; index++) {
                                                        if (permissionResults[index].grantResult
                                                                == PackageManager.PERMISSION_GRANTED) {
                                                            if (Manifest.permission.RECORD_AUDIO
                                                                    .equals(strings[index])) {
                                                                grantedResources.add(
                                                                        PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                                                            } else if (Manifest.permission.CAMERA
                                                                    .equals(strings[index])) {
                                                                grantedResources.add(
                                                                        PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                                                            }
                                                        }
                                                    }
                                                }
                                                // The request is denied only when nothing at all was
                                                // obtained; a partial result is still granted.
                                                if (grantedResources.isEmpty()) {
                                                    request.deny();
                                                } else {
                                                    request.grant(grantedResources.toArray(new String[0]));
                                                }
                                            }

                                            @Override
                                            public void onPermissionsError(
                                                    String message,
                                                    String[] strings,
                                                    CTPermissionHelper.PermissionResult[] permissionResults) {
                                                if (PatchProxy.proxy(new Object[]{message,
                                                        strings, permissionResults}, this,
                                                        changeQuickRedirect, false, 29489, new Class[]{
                                                                String.class, String[].class,
                                                                CTPermissionHelper.PermissionResult[].class
                                                        }).isSupported) {
                                                    return;
                                                }
                                                // On a helper error the request is settled with just
                                                // the permissions that were held before the prompt.
                                                LogUtil.e(TAG, "face verify permission error:"
                                                        + message);
                                                if (resultPermissions.isEmpty()) {
                                                    request.deny();
                                                } else {
                                                    request.grant(resultPermissions.toArray(new String[0]));
                                                }
                                            }
                                        }
                                );
                            }
                        });
                    }
                }, new IBaseDialogInterface.IbuttonOnClickListener() {
                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                false, 29490, new Class[0]).isSupported) {
                            return;
                        }
                        // Cancel denies even the resources whose permissions were already held.
                        request.deny();
                    }
                });
    }

    /**
     * Shows a two-button dialog wired to okClick and cancelClick, or replays the remembered choice
     * without showing any UI. Example: a second request on the same activity with identical prompt
     * text calls okClick directly if the primary button was the last one pressed.
     */
    private void showPermissionDialog(
            String showText,
            IBaseDialogInterface.IbuttonOnClickListener okClick,
            IBaseDialogInterface.IbuttonOnClickListener cancelClick) {
        if (PatchProxy.proxy(new Object[]{showText, okClick, cancelClick}, this,
                changeQuickRedirect, false, 29483, new Class[]{
                        String.class, IBaseDialogInterface.IbuttonOnClickListener.class,
                        IBaseDialogInterface.IbuttonOnClickListener.class
                }).isSupported) {
            return;
        }
        try {
            // Empty text, or the same prompt already shown for this activity: repeat the last answer
            if (TextUtils.isEmpty(showText)
                    || this.lastPermissionDialogContextHashCode == this.getActivityHashCode()
                    && this.lastPermissionDialogShowText.equals(showText)) {
                // lastClickOK holds the last button pressed on any shown dialog; if the listener
                // for that side is null, nothing happens.
                if (this.lastClickOK) {
                    if (okClick != null) {
                        okClick.onClick();
                    }
                } else {
                    if (cancelClick != null) {
                        cancelClick.onClick();
                    }
                }
                return;
            }
            CtripUIDialogConfig dialogConfig = this.getDialogConfig(showText, okClick, cancelClick );
            Activity activity = this.mActivityRef.get();
            // The text and activity hash are recorded only when a dialog is actually shown, so a
            // later request can match it; the answer itself is recorded by the buttons built in
            // getDialogConfig.
            if (activity != null) {
                CtripUIDialog ctripUIDialog = new CtripUIDialog(activity, dialogConfig);
                ctripUIDialog.show();
                this.lastPermissionDialogShowText = showText;
                this.lastPermissionDialogContextHashCode = this.getActivityHashCode();
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "showPermissionDialog exception", throwable);
        }
    }

    /**
     * Gives the identity of the current activity for matching repeat prompts; a cleared reference
     * gives 0.
     */
    private int getActivityHashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                29485, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        Activity activity = this.mActivityRef.get();
        return activity != null ? activity.hashCode() : 0;
    }

    /**
     * Builds a titled, two-button horizontal dialog whose primary button runs okClick and whose
     * minor button runs cancelClick, each then recording its choice in lastClickOK for later
     * replay.
     */
    @NonNull
    private CtripUIDialogConfig getDialogConfig(String showText,
                                                IBaseDialogInterface.IbuttonOnClickListener okClick,
                                                IBaseDialogInterface.IbuttonOnClickListener cancelClick) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{showText, okClick, cancelClick}, this,
                changeQuickRedirect, false, 29484, new Class[]{
                        String.class, IBaseDialogInterface.IbuttonOnClickListener.class,
                        IBaseDialogInterface.IbuttonOnClickListener.class
                });
        if (proxyResult.isSupported) {
            return (CtripUIDialogConfig) proxyResult.result;
        }
        CtripUIDialogConfig dialogConfig = new CtripUIDialogConfig(
                CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        dialogConfig.setTitle("提示");
        dialogConfig.setText(showText);
        dialogConfig.setPrimaryBtnText("允许");
        dialogConfig.setMinorBtn0Text("拒绝");
        dialogConfig.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                        false, 29493, new Class[0]).isSupported) {
                    return;
                }
                if (okClick != null) {
                    okClick.onClick();
                }
                // Recorded after the callback runs, so the callback itself still sees the previous
                // choice.
                lastClickOK = true;
            }
        });
        dialogConfig.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                        false, 29494, new Class[0]).isSupported) {
                    return;
                }
                if (cancelClick != null) {
                    cancelClick.onClick();
                }
                lastClickOK = false;
            }
        });
        return dialogConfig;
    }
}
