/*
 * Puts a one-time confirmation dialog in front of picking a contact from the address book. The
 * confirmation is remembered in CTKVStorage under a fixed domain and key. Once it is stored, later
 * calls skip the dialog and run primaryCallback straight away. ContactPermissionUtilFix reads and
 * writes the same domain and key, so confirming in either class suppresses the dialog in both.
 */
package ctrip.android.view.h5.util;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.foundation.storage.CTKVStorage;

public class ContactPermissionUtil {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * 从通讯录选取联系人前，弹窗提示确认
   */
  public static void showPermissionDialog(final Context context, final IBaseDialogInterface.IbuttonOnClickListener primaryCallback, final IBaseDialogInterface.IbuttonOnClickListener minorCallback) {
    if (PatchProxy.proxy(new Object[]{context, primaryCallback, minorCallback}, null, changeQuickRedirect, true, 28975, new Class[]{Context.class, IBaseDialogInterface.IbuttonOnClickListener.class, IBaseDialogInterface.IbuttonOnClickListener.class}).isSupported) {
      return;
    }
    // With a null context the method returns and neither callback runs.
    if (context == null) {
      return;
    }
    
    // The flag defaults to false when nothing is stored, so the first call always shows the
    // dialog.
    if (CTKVStorage.getInstance().getBoolean("ctrip_save_content_permission", "contact_permission_key", false)) {
      // 已经点击过确认授权就不走流程
      if (primaryCallback != null) {
        primaryCallback.onClick();
      }
      return;
    }

    // 弹窗配置
    CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
    config.setTitle("请确认");
    config.setText("需要从通讯录中选取联系人以便输入");
    config.setPrimaryBtnText("确定");
    config.setMinorBtn0Text("取消");


    config.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
      @Override
      public void onClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28976, new Class[0]).isSupported) {
          return;
        }
        // The flag is written before primaryCallback runs, so the confirmation is remembered even
        // if the callback throws.
        CTKVStorage.getInstance().setBoolean("ctrip_save_content_permission", "contact_permission_key", true);
        if (primaryCallback != null) {
          primaryCallback.onClick();
        }
      }
    });

    config.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
      @Override
      public void onClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28977, new Class[0]).isSupported) {
          return;
        }
        // Cancel stores nothing, so the dialog appears again on the next call.
        if (minorCallback != null) {
          minorCallback.onClick();
        }
      }
    });

    CtripUIDialog dialog = new CtripUIDialog(context, config);
    dialog.show();
  }
}
