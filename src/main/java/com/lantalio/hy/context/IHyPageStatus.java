package com.lantalio.hy.context;

import android.content.Intent;

/**
 * Page lifecycle callbacks a plugin registers on a web view (IHyWebView.addHyPageStatus); the
 * host page forwards its activity results, permission results and show/hide to each of them.
 */
public interface IHyPageStatus {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onShow();

    void onHide();
}
