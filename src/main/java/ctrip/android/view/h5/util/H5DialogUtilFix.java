/*
 * Shows a save-image dialog for an image URL unless the remote WebContainerConfig blocks it;
 * confirming hands the URL to the system DownloadManager. isBlockImageDialog is consulted on every
 * showSaveImageDialog call, so a config change applies to the next call.
 */
package ctrip.android.view.h5.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5v2.view.CommonDialog;

import org.json.JSONObject;

public class H5DialogUtilFix {

  public static ChangeQuickRedirect changeQuickRedirect;

  public static boolean isBlockImageDialog() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28985,
        new Class[0]);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Blocking is the default. A missing config model, missing JSON or absent blockImageDialog key
    // all yield true, so the dialog appears only when the config explicitly sets the key to false.
    boolean openSave = true;
    CtripMobileConfigManager.CtripMobileConfigModel model =
        CtripMobileConfigManager.getMobileConfigModelByCategory("WebContainerConfig");
    if (model != null) {
      JSONObject jsonObject = model.configJSON();
      if (jsonObject != null) {
        openSave = jsonObject.optBoolean("blockImageDialog", true);
      }
    }
    return openSave;
  }


  public static void showSaveImageDialog(final String url, FragmentManager fragmentManager,
                                         final Context context) {
    if (PatchProxy.proxy(new Object[]{url, fragmentManager, context}, null, changeQuickRedirect,
        true, 28984, new Class[]{String.class, FragmentManager.class, Context.class}).isSupported) {
      return;
    }

    if (isBlockImageDialog()) {
      return;
    }

    CommonDialog dialog = new CommonDialog();

    dialog.setPositiveButton(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28986,
            new Class[]{View.class}).isSupported) {
          return;
        }
        try {
          // The file name is guessed from the URL alone, without a Content-Disposition header or
          // MIME type; ".../cat.png" gives cat.png. The file is saved to the public Downloads
          // directory.
          String fileName = URLUtil.guessFileName(url, null, null);
          DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

          DownloadManager downloadManager = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));

          // A missing download service and any exception while building or queuing the request
          // both end in the same "operation not supported" toast.
          if (downloadManager != null) {
            downloadManager.enqueue(request);
          } else {
            Toast.makeText(context, "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(context, "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
        }
      }
    });
    // The string passed is the fragment tag that FragmentManager records for this dialog.
    dialog.show(fragmentManager, "show");
  }
}
