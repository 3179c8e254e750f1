/*
 * Gathers ambient light readings and, when allowed, one photo's EXIF data, and hands a JSON string
 * describing the lighting to an APICallback. The constructor registers this object as a
 * light-sensor listener. onSensorChanged and onAccuracyChanged then fill lightLux, accuracy and
 * sensorInfo for as long as it stays registered. probeLight either replies at once with basic
 * fields, or schedules a fallback reply on the main thread and takes a picture. The picture
 * callback cancels that fallback, builds the full JSON and restarts preview. The shared callback
 * field tells each path whether a reply is still owed. reportSensorStats sends anomaly counts and
 * unregisters the listener, after which readings stop.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.Upload;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;
import com.dtf.face.utils.ClientConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.calbevo.AppHolder;
import app.util2.BitmapUtils;

/**
 * 光线传感器与拍照 EXIF 信息采集探针
 */
public class LightSensorProbe implements SensorEventListener {
    // 需要获取的EXIF标签列表
    public static final String[] EXIF_TAGS = new String[] {
            ExifInterface.TAG_APERTURE_VALUE,
            ExifInterface.TAG_CONTRAST,
            ExifInterface.TAG_CUSTOM_RENDERED,
            ExifInterface.TAG_DEFAULT_CROP_SIZE,
            ExifInterface.TAG_DEVICE_SETTING_DESCRIPTION,
            ExifInterface.TAG_DIGITAL_ZOOM_RATIO,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_EXIF_VERSION,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
            ExifInterface.TAG_EXPOSURE_INDEX,
            ExifInterface.TAG_EXPOSURE_MODE,
            ExifInterface.TAG_EXPOSURE_PROGRAM,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT,
            ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION,
            ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION,
            ExifInterface.TAG_GAIN_CONTROL,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_METERING_MODE,
            ExifInterface.TAG_REFERENCE_BLACK_WHITE,
            ExifInterface.TAG_SATURATION,
            ExifInterface.TAG_SHUTTER_SPEED_VALUE,
            ExifInterface.TAG_SPECTRAL_SENSITIVITY,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_WHITE_POINT,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS
    };

    /**
     * -1 means no reading has arrived yet; the constructor sets -1,000,000 when the device has no
     * light sensor, so the two cases stay distinguishable.
     */
    private float lightLux = -1;

    /**
     * Stays -2 until onAccuracyChanged first runs.
     */
    private int accuracy = -2;
    /**
     * Text entries for the light-sensor-config field: range, sensor description, accuracy and
     * fixed lux reference levels, flattened by BitmapUtils.mapToString.
     */
    private Map<String, String> sensorInfo = new HashMap<>();

    private SensorManager sensorManager;

    /**
     * True after the first sensor event, or at once when no light sensor exists, so devices
     * without one still report data as present.
     */
    private boolean hasSensorData = false;
    // 如果光线传感器返回0的次数
    private int zeroValueCount = 0;
    // 传感器最大量程
    private float maxRange = -1;
    // 采样期间，超出 maxRange 的值
    private List<Float> outOfRangeValues = new ArrayList<>();

    /**
     * Where the probe photo is written briefly, because ExifInterface is built from a file path
     * here.
     */
    private File cacheDir;

    /**
     * Runs the fallback reply on the main looper; the picture callback removes all its pending
     * messages to cancel it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while the latest probeLight call still expects an answer; each path checks it
     * before replying and some paths clear it afterwards.
     */
    private APICallback<String> callback = null;

    /**
     * Last JSON built; the picture callback's finally block sends whatever is stored here.
     */
    private String cachedJson;

    /**
     * 读取 EXIF 数值属性，不存在时返回 null
     */
    private static Float readExifFloat(ExifInterface exifInterface, String key) {
        // An absent tag and an empty tag both give null. A present value is parsed as a number,
        // and one that cannot be parsed comes back as NaN rather than null.
        String value = exifInterface.getAttribute(key);
        Float res;
        if (value == null || value.isEmpty()) {
            res = null;
        }  else {
            // getAttributeDouble also parses rational values, so an exposure time of "1/100"
            // becomes 0.01.
            res = (float)exifInterface.getAttributeDouble(key, Double.NaN);
        }
        return res;
    }

    /**
     * 光线-环境、亮度探针
     */
    public LightSensorProbe(Context context) {
        // Captured now so the picture callback can write its file later without holding a Context.
        cacheDir = context.getCacheDir();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //获取光照传感器
        Sensor lightSensor = CameraSensorHooks.guardGetDefaultSensor(sensorManager, Sensor.TYPE_LIGHT);
        // Null means the device has no light sensor, which takes the else branch.
        if (lightSensor != null) {
            // 注册光照传感器监听
            CameraSensorHooks.guardRegisterListener(sensorManager, this, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
            // The maximum range is the bound onSensorChanged uses to flag out-of-range readings. A
            // value of 0 is logged because it turns that check off.
            maxRange = lightSensor.getMaximumRange();
            sensorInfo.put("MAX_RANGE", String.valueOf(maxRange));
            if (maxRange == 0) {
                RecordService.getInstance().recordEvent(2, "sensorEx", "maxRange", String.valueOf(maxRange));
            }
        } else {
            // With no sensor no event will ever arrive, so data is marked present and -1,000,000
            // is recorded as both range and lux.
            hasSensorData = true;
            sensorInfo.put("MAX_RANGE", String.valueOf(-1_000_000));
            lightLux = -1_000_000;
        }

        // Fixed lux reference points sent with the readings so the reported lux can be compared
        // with named lighting levels, from 0.001 (NO_MOON) up to 120000 (SUNLIGHT_MAX).
        sensorInfo.put("NO_MOON", String.valueOf(0.001f));
        sensorInfo.put("FULLMOON", String.valueOf(0.25f));
        sensorInfo.put("CLOUDY", String.valueOf(100.0f));
        sensorInfo.put("SUNRISE", String.valueOf(400.0f));
        sensorInfo.put("OVERCAST", String.valueOf(10000.0f));
        sensorInfo.put("SHADE", String.valueOf(20000.0f));
        sensorInfo.put("SUNLIGHT", String.valueOf(110000.0f));
        sensorInfo.put("SUNLIGHT_MAX", String.valueOf(120000.0f));
    }

    /**
     * Sends one event only when at least one zero reading or out-of-range value was seen. It then
     * clears the value list so a second call does not resend it; zeroValueCount is left as it is.
     */
    public void reportSensorStats() {
        if (zeroValueCount > 0 || outOfRangeValues.size() > 0) {
            RecordService.getInstance().recordEvent(2, "sensorEx",
                    "zeroValueCount", String.valueOf(zeroValueCount),
                    "outOfRangeValues", Arrays.toString(outOfRangeValues.toArray()),
                    "maxRange", String.valueOf(maxRange)
            );
            // 发送过就清空，避免重复发送
            outOfRangeValues.clear();
        }

        // Unregistering and nulling the manager stops further readings and makes this part a no-op
        // on later calls.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /**
     * Replies through apiCallback in one of three ways: basic fields at once when the upload
     * switch is off, basic fields from the delayed fallback, or full JSON from the picture
     * callback. onError reports failures.
     */
    public void probeLight(Camera camera, APICallback<String> apiCallback) {
        try {
            // Kept in a field because the delayed runnable and the picture callback read and clear
            // it later; a new call replaces any pending callback.
            callback = apiCallback;

            // 1. 读取OSS配置
            AndroidClientConfig ascg = AppHolder.getInstance().getClientConfig();
            // A missing config or upload object counts as the switch being on, so sampling runs.
            Upload upload = null;
            if (ascg != null) {
                upload = ascg.getUpload();
            }

            // 2. 没有开关或者开关为true时，采样lightSensor和照片的exif信息，作为参考
            // 3. 开关关闭时，不进行照片采集，只返回基础字段
            if(upload != null && !upload.photinusPicture) {
                // Switch off: answer at once with SDK version, device model and data source only,
                // without touching the camera.
                if (callback != null) {
                    JSONObject jo = new JSONObject();

                    // 4. 附带在返回的json中的接口响应内容
                    jo.put("sdkVersion", "2.3.43.8");
                    jo.put("device-name", Build.MODEL);
                    jo.put("data-source", "antfincloud-production-android-2");

                    cachedJson = jo.toJSONString();

                    callback.onSuccess(cachedJson);
                }
                return;
            }

            // When ClientConfigUtil.p() is true, the basic reply is posted with no delay and no
            // photo is taken. When it is false, the reply waits 800 ms, giving the picture
            // callback that long to cancel it.
            boolean shouldReleaseCameraImmediate = ClientConfigUtil.p();
            int delayTime = 800;
            // Fallback answer: it runs only if the picture callback has not removed it first, then
            // sends basic fields and restarts preview.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("sdkVersion", "2.3.43.8");
                        jsonObject.put("device-name", Build.MODEL);
                        jsonObject.put("data-source", "antfincloud-production-android-2");

                        // 结果缓存在内存中
                        cachedJson = jsonObject.toJSONString();

                        callback.onSuccess(cachedJson);
                    }

                    try {
                        // Preview restarts through the privacy guard, so it resumes only when that
                        // check allows.
                        CameraPreviewGuard.guardStartPreview(camera);
                    } catch (Throwable throwable) {
                        callback.onError("", Log.getStackTraceString(throwable), "stopPreviewError");
                    }

                    // Cleared so that a picture arriving after the 800 ms reaches the null branch
                    // and restarts preview without answering a second time.
                    callback = null;
                }
            }, shouldReleaseCameraImmediate ? 0 : delayTime);

            // 不立即释放相机时，拍一张照片读取 EXIF
            if (!shouldReleaseCameraImmediate) {
                // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
                CameraSensorHooks.guardTakePicture(camera, null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] jpgData, final Camera camera) {
                        try {
                            // Cancels the pending fallback, since this callback answers instead.
                            mainHandler.removeCallbacksAndMessages(null);

                            // Null here means the fallback already answered or no callback was
                            // given, so the late photo is only logged and preview is restarted.
                            if (callback == null) {
                                CameraStartGuard.guardStartPreview(camera);
                                RecordService.getInstance().recordEvent(2, "onPictureTaken", "errMsg", "photoExifCallbackIsNull");
                                return;
                            }

                            // 1. 照片写入缓存文件
                            File photinus = new File(cacheDir, "probe.jpg");
                            // The JPEG bytes go to a file so the path-based ExifInterface below
                            // can parse them.
                            FileOutputStream fos = new FileOutputStream(photinus);
                            fos.write(jpgData);
                            fos.close();

                            ExifInterface exifInterface = new ExifInterface(photinus.getAbsolutePath());

                            // 2. 读取相机参数：曝光时间、光圈、ISO，来自拍照的exif信息，作为参考
                            Float iso = readExifFloat(exifInterface, ExifInterface.TAG_ISO_SPEED_RATINGS);
                            Float exposureTime = readExifFloat(exifInterface, ExifInterface.TAG_EXPOSURE_TIME);
                            Float fNumber = readExifFloat(exifInterface, ExifInterface.TAG_F_NUMBER);
                            // BrightnessValue 是 EXIF 标准中的亮度值（APEX 单位）
                            Float brightnessValue = readExifFloat(exifInterface, ExifInterface.TAG_BRIGHTNESS_VALUE);

                            // 记录摄像头的视角
                            Camera.Parameters parameters = camera.getParameters();
                            // View angles come from camera parameters rather than EXIF, so they
                            // are filled even when the photo lacks exposure tags.
                            float horizontalViewAngle = parameters.getHorizontalViewAngle();
                            float verticalViewAngle = parameters.getVerticalViewAngle();

                            {
                                // Combines EXIF exposure values, view angles, sensor config and
                                // device fields into the full reply. It is only stored in
                                // cachedJson here and is sent from the finally block.
                                JSONObject jo = new JSONObject();
                                jo.put("iso-speed", iso);
                                jo.put("exposure-time", exposureTime);
                                jo.put("f-number", fNumber);
                                // EXIF 标准亮度值（APEX单位）
                                jo.put("brightness-value", brightnessValue);
                                jo.put("horizontal-view-angle", horizontalViewAngle);
                                jo.put("vertical-view-angle", verticalViewAngle);

                                jo.put("sdkVersion", "2.3.43.8");

                                // 3. 读LightSensor配置
                                jo.put("light-sensor-config", getLightSensorConfig());

                                jo.put("device-name", Build.MODEL);
                                jo.put("data-source", "antfincloud-production-android-2");

                                // 4. 读取照片exif的其他信息
                                // 通过 JSONObject 嵌套整理 extra-exif
                                JSONObject extraExifObj = new JSONObject();
                                // Copies only tags that have a non-empty value, keyed by EXIF tag
                                // name.
                                for (String tag : EXIF_TAGS) {
                                    String value = exifInterface.getAttribute(tag);
                                    if (value != null && !value.isEmpty()) {
                                        extraExifObj.put(tag, value);
                                    }
                                }
                                // 补写 DATETIME 作为兜底
                                if (!extraExifObj.containsKey(ExifInterface.TAG_DATETIME)) {
                                    // The fallback uses the current time in EXIF's "yyyy:MM:dd
                                    // HH:mm:ss" layout; Locale.US keeps the digits ASCII whatever
                                    // the device locale.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                                    extraExifObj.put(ExifInterface.TAG_DATETIME, sdf.format(new Date()));
                                }
                                jo.put("extra-exif", extraExifObj);

                                cachedJson = jo.toJSONString();
                            }

                            // Removes the temporary photo once its EXIF has been read.
                            if (photinus.exists() && photinus.isFile()) {
                                photinus.delete();
                            }
                        } catch (Exception e) {
                            // Reports the error and clears callback, which makes the finally block
                            // skip onSuccess.
                            if (callback != null) {
                                callback.onError(null, RecordService.getStackTraceString(e), null);
                            }
                            callback = null;
                        } finally {
                            // On the success path this sends the full JSON just stored in
                            // cachedJson.
                            if (callback != null) {
                                callback.onSuccess(cachedJson);
                            }

                            try {
                                // Preview is restarted whatever happened above, because
                                // Camera.takePicture stops the preview.
                                CameraStartGuard.guardStartPreview(camera);
                            } catch (Throwable throwable) {
                                if (callback != null) {
                                    callback.onError("", Log.getStackTraceString(throwable), "stopPreviewError");
                                }
                                callback = null;
                            }
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            // A setup failure cancels any pending fallback so the caller does not get both an
            // error and a later success.
            mainHandler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onError(null, RecordService.getStackTraceString(throwable), null);
            }
        }
    }

    /**
     * Latest lux value: -1 before any event, -1,000,000 when there is no sensor.
     */
    public float getLightLux() {
        return lightLux;
    }

    public int getAccuracy() {
        return accuracy;
    }

    /**
     * 读取传感器的关键信息
     */
    public String getLightSensorConfig() {
        // Serialised at call time, so it holds whatever accuracy and sensor description have
        // arrived so far.
        return BitmapUtils.mapToString(sensorInfo);
    }
    public boolean hasSensorData() {
        return hasSensorData;
    }

    /**
     * 记录传感器信息和精度，精度低于 HIGH 时上报
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Keeps the latest level. SENSOR_INFO is written only on the first call, while
        // SENSOR_ACCURACY is overwritten each time.
        this.accuracy = accuracy;

        if (!sensorInfo.containsKey("SENSOR_INFO")) {
            sensorInfo.put("SENSOR_INFO", sensor.toString());
        }
        sensorInfo.put("SENSOR_ACCURACY", String.valueOf(accuracy));
        // Any level below HIGH, such as MEDIUM or LOW, is logged as an anomaly.
        if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            RecordService.getInstance().recordEvent(2, "sensorEx", "accuracy", String.valueOf(accuracy));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any event marks data as present before the sensor type is checked.
        hasSensorData = true;

        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            //获取当前的光照亮度值
            lightLux = event.values[0];

            // 测定过程中，光线传感器有采集到0的返回值
            if (lightLux == 0) {
                // Readings of exactly 0 are counted for reportSensorStats.
                zeroValueCount++;
            }

            // 光线传感器异常超标数据采集
            if (maxRange > 0 && lightLux > maxRange) {
                // With maxRange 1000, a reading of 1500 is stored here; values build up until
                // reportSensorStats clears them.
                outOfRangeValues.add(lightLux);
            }
        }
    }
}
