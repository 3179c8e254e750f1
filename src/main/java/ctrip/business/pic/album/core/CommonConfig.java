/*
 * Holds shared string key constants, used to store and read values passed between the album,
 * photo-taking and cropping code.
 */
package ctrip.business.pic.album.core;

/**
 * 用来保存公用的配置
 */
public class CommonConfig {

    public static final String INTENT_ID_KEY = "intent_id_key";
    public static final String IS_CANEDITIMAGE_KEY = "isCanEditImage";//是否可编辑
    public static final String FLTERCONFIG_KEY = "mFlterConfig";//滤镜信息

    public static final String ALBUMCONFIG_KEY = "AlbumConfig";//相册参数

    public static final String PARAM_PICKER_PICINFO = "PARAM_PICKER_PICINFO";

    public static final String TAKE_PHOTO_RESULT_INFO_KEY = "Take_PhotoResultInfo_key";

    public static final String IMAGETAKE_PRECONFIG_KEY = "ImageTakePreConfig";

    /**
     * Key for a call timestamp in milliseconds; the value's exact type is decided by the code that
     * writes it.
     */
    public static final String CALLTIMEMILLIS_KEY = "CallTimeMillis";

    /**
     * Keys under which the cropped image's local path and server path are returned.
     */
    public static final String RETURN_IMG_NATIVE_PATH = "image_native_path";//裁剪图本地路径
    public static final String RETURN_IMG_REMOTE_PATH = "image_remote_path";//裁剪图服务端路径

    /**
     * These keys use hyphens and underscores, unlike the rest, so readers must match these exact
     * strings.
     */
    public static final String IS_CAMERA = "crop-iscamera";
    public static final String IMAGE_PATH = "image-path";
    public static final String ACTION_INLINE_DATA = "inline-data";
    /**
     * Key for an orientation angle given in degrees.
     */
    public static final String ORIENTATION_IN_DEGREES = "orientation_in_degrees";
}
