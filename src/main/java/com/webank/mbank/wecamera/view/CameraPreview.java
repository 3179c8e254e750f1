/*
 * Declares a camera preview's lifecycle: init and destroy, a Callback told on preview creation and
 * destruction, the View to show, and a boolean wait for creation.
 */
package com.webank.mbank.wecamera.view;

import android.content.Context;
import android.view.View;

import com.webank.mbank.wecamera.hardware.v1.a;

public interface CameraPreview {
    interface Callback {
        void onPreviewCreated();
        void onPreviewDestroy();
    }

    void init();

    void setPreviewCallback(Callback callback);

    void destroy();

    void setPreviewView(a previewView);

    View getPreviewView(Context context);

    boolean waitPreviewCreate();
}
