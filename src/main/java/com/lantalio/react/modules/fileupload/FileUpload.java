/*
 * Uploads a local file chosen in React Native as a multipart POST to a server on one allowed
 * domain, and reports the response body or an error code through two bridge callbacks. upload
 * validates the options map and copies the values into instance fields. When both storage
 * permissions are already held it uploads at once; otherwise it asks the current activity, and
 * onRequestPermissionsResult resumes from the same fields through requestUpload. Image files are
 * first scaled, rotated and re-encoded as JPEG by processPicture. The request is sent
 * asynchronously, with a cookie from the configured cookie handler.
 */
package com.lantalio.react.modules.fileupload;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.permissions.QRequestCodeConstant;
import com.lantalio.qapm.network.instrumentation.okhttp3.QOkHttpUtils;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.YRNCookieManagerHandler;
import com.lantalio.react.exp.ErrorMessageFactory;
import com.lantalio.react.utils.QBitmapUtil;
import com.lantalio.react.utils.Storage;
import com.cyvabex.core.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUpload implements PermissionListener {
    /**
     * Upload hosts must equal this value or end with a dot followed by it; see the host check in
     * upload.
     */
    public final static String DOMAIN = "acmetravel.example";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Subfolder of the app's file directory where processPicture writes re-encoded images.
     */
    public static final String TEMP_DIR = "RnPhoto";
    private ReactApplicationContext mReactContext;
    private Callback successCallBack;
    private Callback failCallBack;
    /**
     * These fields, down to maxHeight, carry the pending upload's arguments from upload to
     * requestUpload, because the permission result arrives later on a separate callback.
     */
    private String file;
    private String fileType;
    private String fileKey;
    private String requestURL;
    private Map<String, String> param;
    private int maxPixel;
    private int quality;
    private int maxWidth, maxHeight;
    /**
     * 记录权限回调标识码
     */
    private int requestCode = -1;

    /**
     * Built once per instance from the app's OkHttp builder: 10 s to connect and to write, 30 s to
     * read the response.
     */
    private final OkHttpClient client = QOkHttpUtils.getOkHttpClientBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public FileUpload(ReactApplicationContext reactContext) {
        this.mReactContext = reactContext;
    }

    /**
     * 权限通过后调用上传
     */
    private void requestUpload() {
        // Every argument is read from the fields set by upload, so this must not run before upload
        // has stored them.
        uploadFile(successCallBack, failCallBack, file, fileType, fileKey, requestURL, param, maxWidth, maxHeight, quality);
    }

    private void onSucess(Callback succCallback, String response) {
        if (null == succCallback) {
            return;
        }
        succCallback.invoke(response);
    }

    /**
     * With a detail the message becomes, for example, "msg: 网络请求失败!, errDetail: timeout"; with a
     * null or empty detail the plain message goes to ErrorMessageFactory with the code. A null
     * callback drops the error silently.
     */
    private void onFailed(Callback failCallBack, int code, String msg, String eDetail) {
        if (null == failCallBack) {
            return;
        }
        String realMsg = msg;
        if (!TextUtils.isEmpty(eDetail)) {
            realMsg = String.format(Locale.US, "msg: %s, errDetail: %s", msg, eDetail);
        }
        failCallBack.invoke(ErrorMessageFactory.create(code, realMsg));
    }

    public void upload(String type, String uri, ReadableMap map, Callback successCallBack, Callback failCallBack) {
        // Code 10003 covers missing required input. The file type may come from the map's fileType
        // entry or from the type argument, and the map entry wins when both are present.
        if (TextUtils.isEmpty(uri) || null == map) {
            onFailed(failCallBack, 10003, "params can't be null!", null);
            return;
        }
        if (!map.hasKey("fileType") && TextUtils.isEmpty(type)) {
            onFailed(failCallBack, 10003, "params-fileType can't be null!", null);
            return;
        }

        String realType = map.hasKey("fileType") ? map.getString("fileType") : type;
        String filePath = QBitmapUtil.getRealFilePath(mReactContext, uri);

        URL url;
        Map<String, String> params = new HashMap<String, String>();
        String fileKey;
        String requestURL;
        //图片不压缩，这里默认压缩质量为100
        int quality = 100;
        // -1 marks a bound that was not supplied, and only a value of at least 1 replaces it.
        int maxWidth = -1, maxHeight = -1;
        try {
            if (TextUtils.isEmpty(uri)) {
                onFailed(failCallBack, 10003, "uri can't be null!", null);
                return;
            } else if (!map.hasKey("serverAddress")) {
                onFailed(failCallBack, 10003, "server address can't be null!", null);
                return;
            }
            requestURL = URLDecoder.decode(map.getString("serverAddress"), "UTF-8");
            if (map.hasKey("serverParams")) {
                ReadableMap serverParams = map.getMap("serverParams");
                // Each server parameter becomes a plain form field read as a string. Any exception
                // while reading the map lands in the catch below as code 10011.
                ReadableMapKeySetIterator iterator = serverParams.keySetIterator();
                while (iterator.hasNextKey()) {
                    String key = String.valueOf(iterator.nextKey());
                    params.put(key, serverParams.getString(key));
                }
            }
            fileKey = map.hasKey("fileKey") ? map.getString("fileKey") : "file";
            if (map.hasKey("quality")) {
                // Quality must be a number from 0 to 100 inclusive, otherwise the code is 10002;
                // when the key is absent it stays 100.
                if (map.getType("quality") != ReadableType.Number) {
                    onFailed(failCallBack, 10002, "quality只能为int!", null);
                    return;
                }
                quality = map.getInt("quality");
                if (quality < 0 || quality > 100) {
                    onFailed(failCallBack, 10002, "quality参数只能在1-100之间!", null);
                    return;
                }
            }
            if (map.hasKey("maxWidth")) {
                maxWidth = map.getInt("maxWidth");
                if (maxWidth < 1) {
                    onFailed(failCallBack, 10002, "maxWidt不能小于1!", null);
                    return;
                }
            }
            if (map.hasKey("maxHeight")) {
                maxHeight = map.getInt("maxHeight");
                if (maxHeight < 1) {
                    onFailed(failCallBack, 10002, "maxHeight不能小于1!", null);
                    return;
                }
            }

        } catch (Exception e) {
            onFailed(failCallBack, 10011, "native发生异常!", e.getMessage());
            return;
        }
        try {
            url = new URL(requestURL);
        } catch (MalformedURLException e) {
            onFailed(failCallBack, 10011, "url地址错误!", e.getMessage());
            return;
        }
        // 只允许本域名或其子域名
        String host = url.getHost();
        // Because a dot must come before the suffix, m.acmetravel.example passes but
        // fooacmetravel.example, which only ends with the same letters, is rejected.
        if (!host.equals(DOMAIN) && !host.endsWith("." + DOMAIN)) {
            onFailed(failCallBack, 10011, "非acmetravel域，不允许调用!", null);
            return;
        }

        this.successCallBack = successCallBack;
        this.failCallBack = failCallBack;
        this.file = filePath;
        this.fileType = realType;
        this.fileKey = fileKey;
        this.requestURL = requestURL;
        this.param = params;
        this.maxPixel = maxPixel;
        this.quality = quality;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        //检查是否授予权限
        boolean read = PermissionChecker.checkSelfPermission(mReactContext, PERMISSION_READ_EXTERNAL_STORAGE) ==
                PermissionChecker.PERMISSION_GRANTED;
        boolean write = PermissionChecker.checkSelfPermission(mReactContext, PERMISSION_WRITE_EXTERNAL_STORAGE) ==
                PermissionChecker.PERMISSION_GRANTED;

        // The upload starts at once only when both permissions are granted; if either is missing,
        // both are requested together.
        if (read && write) {
            //权限通过直接执行上传
            requestUpload();
        } else {
            try {
                //申请权限
                this.requestCode = QRequestCodeConstant.getRequestCodeAndAdd();
                getPermissionAwareActvity().requestPermissions(
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, requestCode, this);
            } catch (Exception e) {
                Timber.e(e);
                onFailed(failCallBack, 10011, "获取权限发生错误!", e.getMessage());
            }
        }
    }

    private void uploadFile(final Callback successCallBack, final Callback failCallBack, final String fileUrl,
                            final String mimeType, final String fileKey, final String requestURL,
                            final Map<String, String> params, final int maxWidth, final int maxHeight, final int quality) {
        // A null path means the uri could not be resolved to a file, so the user sees a toast and
        // the caller gets code 10005.
        if (null == fileUrl) {
            Toast.makeText(this.mReactContext, "文件不存在", Toast.LENGTH_LONG).show();
            onFailed(failCallBack, 10005, "文件不存在!", null);
            return;
        }
        File file = new File(fileUrl);

        // 对照片的处理是保证最大长宽和压缩后图片大小
        if (mimeType.startsWith("image")) {
            try {
                String path = processPicture(fileUrl, maxWidth, maxHeight, quality);
                file = new File(path);
            } catch (Exception e) {
                onFailed(failCallBack, 10011, "文件处理后不存在!", e.getMessage());
                // 文件不存在
                Toast.makeText(this.mReactContext, "文件不存在", Toast.LENGTH_LONG).show();
                return;
            }
        }
        uploadFile(successCallBack, failCallBack, file, fileKey, requestURL, params);
    }

    private void uploadFile(final Callback successCallBack, final Callback failCallBack,
                            File file, final String fileKey, final String requestURL,
                            final Map<String, String> params) {
        // Checked again because the processed path, or an unprocessed one, may not point at an
        // existing file.
        if (null == file || !file.exists()) {
            Toast.makeText(this.mReactContext, "文件不存在", Toast.LENGTH_LONG).show();
            onFailed(failCallBack, 10005, "文件不存在!", null);
            return;
        }

        // Uses a fixed boundary string and FORM type, and sends a null parameter value as an empty
        // field. The file part takes its media type from the fileType field, which upload set to
        // the same value passed here earlier as mimeType.
        MultipartBody.Builder builder = new MultipartBody.Builder("AaB03x").setType(MultipartBody.FORM);
        if (null != params && params.size() > 0) {
            for (String temp : params.keySet()) {
                builder.addFormDataPart(temp, params.get(temp) == null ? "" : params.get(temp));
            }
        }
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
        RequestBody body = builder.build();

        // Without a configured cookie handler the request is never sent and code 10011 is
        // returned. With one, its cookie for the URL is attached only when it is non-null.
        YRNCookieManagerHandler cookieManagerHandler = QRNRuntime.getInstance().getQRNConfigure().getCookieManagerHandler();
        if (null == cookieManagerHandler) {
            onFailed(failCallBack, 10011, "请实现YRNCookieManagerHandler接口并在QRNConfigure中配置!", null);
            return;
        }
        String cookie = cookieManagerHandler.getCookie(requestURL);
        Request.Builder builder1 = new Request.Builder();
        builder1.url(requestURL);
        if (null != cookie) {
            builder1.addHeader("Cookie", cookie);
        }
        builder1.post(body);

        builder1.build();
        final Request request = builder1.build();
        final Call call = client.newCall(request);
        // enqueue returns at once, and OkHttp runs one of the two callbacks on its own background
        // thread, so the JS callbacks are invoked from there.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                onFailed(failCallBack, 10009, "网络请求失败!", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx status passes the whole body text to the success callback. Any other
                // status gives 10009 with a detail such as "code is 404 and message is Not Found".
                if (response.isSuccessful()) {
                    JSONObject result = new JSONObject();
                    String responseBody = response.body().string();
                    onSucess(successCallBack, responseBody);

                } else {
                    onFailed(failCallBack, 10009, "网络请求失败!", String.format(Locale.US, "code is %s and message is %s", response.code(), response.message()));
                }
            }
        });

    }

    /**
     * Maps level names to JPEG quality: original 100, high 90, middle 70, low 50; empty or unknown
     * names give 100.
     */
    private int swithQuality(String quality) {
        if (TextUtils.isEmpty(quality)) {
            return 100;
        } else if (quality.equals("original")) {
            return 100;
        } else if (quality.equals("high")) {
            return 90;
        } else if (quality.equals("middle")) {
            return 70;
        } else if (quality.equals("low")) {
            return 50;
        } else {
            return 100;
        }
    }

    /**
     * Returns the path of the re-encoded JPEG. It returns the source path when the cache folder
     * can't be created or any step throws, and null for an empty source path.
     */
    private String processPicture(final String pathSrc, final int maxWidth, final int maxHeight, final int quality) {
        if (TextUtils.isEmpty(pathSrc)) {
            return null;
        }
        FileOutputStream out = null;
        Bitmap temp = null;
        Bitmap resultBitmap = null;
        try {
            temp = QBitmapUtil.scaleImage(pathSrc, maxWidth, maxHeight);

            File cacheDir = new File(Storage.getFileDir(mReactContext), TEMP_DIR);
            // The file name is derived from the source path, so processing the same source again
            // overwrites the same cache file.
            File cacheFile = new File(cacheDir, QBitmapUtil.hashKeyForDisk(pathSrc) + ".jpg");
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    return pathSrc;
                }
            }

            out = new FileOutputStream(cacheFile);
            //由于temp的大小已经在scaleImage已经处理过，所以这里要读取原图路径进行纠正
            resultBitmap = QBitmapUtil.rotateBitmap(temp, QBitmapUtil.readPictureDegree(pathSrc));
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            return pathSrc;
        } finally {
            // Runs on every exit, including the early returns: the stream is closed and both
            // bitmaps are recycled, so neither bitmap may be used after this method.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // do noting.
                }
            }
            if (temp != null) {
                temp.recycle();
            }
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
        }
    }

    private PermissionAwareActivity getPermissionAwareActvity() {
        return ((PermissionAwareActivity) mReactContext.getCurrentActivity());
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes return false and are left alone. For its own code the
        // decision rests on the first entry of grantResults, which matches READ_EXTERNAL_STORAGE
        // in the requested array.
        if (this.requestCode == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限通过直接执行上传
                requestUpload();
            } else {
                onFailed(failCallBack, 10005, "获取权限失败!", null);
            }
            //处理回调
            return true;
        } else {
            return false;
        }
    }
}
