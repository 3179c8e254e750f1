/* Stand-in for the QQ open SDK (com.tencent.tauth), not served by a registry: called members only. It reaches no QQ app; every share ends in onError "not available". */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int warningCode);
}
