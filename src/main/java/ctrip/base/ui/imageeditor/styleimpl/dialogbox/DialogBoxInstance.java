/*
 * Picks the IDialogBox the editor uses: the instance supplied through the external API config when
 * it yields one, otherwise a new built-in CDialogBox.
 */
package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig;

public class DialogBoxInstance {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static IDialogBox create() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 34071, new Class[0]);
        if (proxyResult.isSupported) {
            return (IDialogBox) proxyResult.result;
        }
        IDialogBox dialogBox = null;
        try {
            try {
                // Any exception in this lookup chain, such as a null config object, is ignored and
                // leaves dialogBox null, so the default is used.
                dialogBox = ImageEditorExternalApiConfig.getInstance()
                    .getImageEditorExternalApiConfig().getDialogBoxInstance();
            } catch (Exception e) {
            }
            return dialogBox != null ? dialogBox : new CDialogBox();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }
}
