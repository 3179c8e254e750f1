/*
 * React Native module "QRCTVideoCompresser" that checks an input URL from JavaScript, resolves it
 * to a local file path and queues it on CompressManager, which later calls back with the
 * compressed file's URI or an error message.
 */
package com.lantalio.react.modules.video.compresser;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.react.utils.QBitmapUtil;

import java.io.File;

@ReactModule(name = QVideoCompresserModule.NAME)
public class QVideoCompresserModule extends ReactContextBaseJavaModule {
    protected static final String NAME = "QRCTVideoCompresser";
    private Context context;

    public QVideoCompresserModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Builds the singleton now so the output folder exists before the first compression.
        CompressManager.getInstance();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void compressVideo(String inputUrl, Callback successCallBack, Callback errorCallBack) {
        if (TextUtils.isEmpty(inputUrl)) {
            errorCallBack.invoke("输入路径不能为空！");
            return;
        }
        // The URL is turned into a file path by QBitmapUtil. An empty result, or a path with no
        // file behind it, is rejected.
        String realFilePath = QBitmapUtil.getRealFilePath(context, inputUrl);

        if (TextUtils.isEmpty(realFilePath) || !new File(realFilePath).exists()) {
            errorCallBack.invoke("输入路径有误，请检查后输入");
            return;
        }

        final CompressManager.CompressTask task = new CompressManager.CompressTask();
        task.setInputPath(realFilePath);
        task.setSuccessCallBack(successCallBack);
        task.setErrorCallBack(errorCallBack);

        CompressManager.getInstance().addTask(task);
    }
}
