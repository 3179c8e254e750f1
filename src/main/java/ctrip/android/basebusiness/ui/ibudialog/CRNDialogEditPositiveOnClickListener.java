/*
 * Connects an edit dialog's confirm button to the shared event center, which answers
 * asynchronously. The constructor registers a handler for the
 * "CRNDialogPlugin"/"showDialogWithEdit" pair. sendEvent publishes the typed text as a
 * "DialogConfirmEvent" message. Each response is handed to ThreadUtils.post, and its "errorMsg" is
 * then passed to the Callback. A null errorMsg means the input was accepted, and the handler
 * unregisters itself.
 */
package ctrip.android.basebusiness.ui.ibudialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNDialogEditPositiveOnClickListener implements IBUDialogInterface.EditPositiveOnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by IBUEditDialogView.initConfig. While it is null, responses are still read, and a null
     * errorMsg still unregisters, but nothing is notified.
     */
    private Callback callback;

    public CRNDialogEditPositiveOnClickListener() {
        // Registration happens when the listener is created, before any dialog is shown, so
        // responses can arrive as soon as the object exists.
        registerCRNEvent();
    }

    @Override
    public String onClick(String text) {
        // Returns "" rather than null. IBUEditDialogView never calls this for this type; it calls
        // sendEvent instead, so the result comes back later through the Callback.
        return "";
    }

    public void sendEvent(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 7472, new Class[]{String.class}).isSupported) {
            return;
        }

        // The payload has the form {"text": "<typed text>"}. A JSONException is only printed, and
        // in that case no message is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            CtripEventCenter.getInstance().sendMessage("DialogConfirmEvent", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void registerCRNEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7473, new Class[0]).isSupported) {
            return;
        }

        // Registration is keyed by this plugin and method pair, and unregisterCRNEvent removes it
        // with the same pair.
        CtripEventCenter.getInstance().register("CRNDialogPlugin", "showDialogWithEdit", new CtripEventCenter.OnInvokeResponseCallback() {

            @Override
            public void invokeResponseCallback(final String s, final JSONObject jsonObject) {
                if (PatchProxy.proxy(new Object[]{s, jsonObject}, this, changeQuickRedirect, false, 7475, new Class[]{String.class, JSONObject.class}).isSupported) {
                    return;
                }

                // The response is not handled inside the event center's call. It is deferred
                // through ThreadUtils.post.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7476, new Class[0]).isSupported) {
                            return;
                        }

                        try {
                            // If the key is missing, get throws JSONException. That exception is
                            // printed, and neither the callback nor the unregister runs.
                            Object errorMsgObject = jsonObject.get("errorMsg");
                            String errorMsg = null;

                            // JSON null maps to a Java null, which means accepted, and a string is
                            // passed through as the error text. Any other type, for example
                            // {"errorMsg": 5}, ends handling silently, and the handler stays
                            // registered.
                            if (errorMsgObject.equals(JSONObject.NULL)) {
                                errorMsg = null;
                            } else if (errorMsgObject instanceof String) {
                                errorMsg = (String) errorMsgObject;
                            } else {
                                return;
                            }
                            if (callback != null) {
                                callback.callback(errorMsg);
                            }
                            // no error message: input accepted, stop listening
                            if (errorMsg == null) {
                                unregisterCRNEvent();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        });
    }

    public void unregisterCRNEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7474, new Class[0]).isSupported) {
            return;
        }

        CtripEventCenter.getInstance().unregister("CRNDialogPlugin", "showDialogWithEdit");
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A null errorMsg means the input was accepted. A non-null value is the text the dialog shows
     * as its tip.
     */
    public interface Callback {
        void callback(String errorMsg);
    }
}
