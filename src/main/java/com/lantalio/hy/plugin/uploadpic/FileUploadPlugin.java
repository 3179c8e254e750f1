/*
 * Handles file.upload: checks url and localId, maps localId to a path through
 * URLHelper.getFileOriginUrl and makes sure a regular file is there. It then runs
 * MultipartUploader.upload in a BackgroundExecutor task and answers with its {statusCode, data}
 * result, from the worker thread.
 */
package com.lantalio.hy.plugin.uploadpic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.video.BackgroundExecutor;
import com.lantalio.hy.util.URLHelper;

import java.io.File;

/**
 * "file.upload": uploads the local file data.localId to data.url as multipart field data.name
 * ("file" by default) with the text fields of data.params; answers {statusCode, data}.
 */
public class FileUploadPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "file.upload")
    public void receiveJsMsg(final JSResponse response, String handlerName) {
        final JSONObject data = response.getContextParam().data;
        final String url = data == null ? null : data.getString("url");
        String localId = data == null ? null : data.getString("localId");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localId)) {
            response.error(10003, "url 与 localId 不能为空", null);
            return;
        }
        final File file = new File(URLHelper.getFileOriginUrl(localId));
        // A missing file or a directory gives error 20506 before any network work.
        if (!file.isFile()) {
            response.error(20506, "localId 参数错误：" + localId, null);
            return;
        }
        // An empty serial puts the task on the shared pool, so several uploads may run in
        // parallel; delay 0 starts it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("FileUploadPlugin", 0L, "") {
            @Override
            public void execute() {
                try {
                    String name = data.getString("name");
                    // Any HTTP status, 4xx and 5xx too, counts as success here, so the page must
                    // check statusCode.
                    response.success(MultipartUploader.upload(url, file, TextUtils.isEmpty(name) ? "file" : name, data.getJSONObject("params")));
                } catch (Exception e) {
                    response.error(-1, "上传失败：" + e.getMessage(), null);
                }
            }
        });
    }
}
