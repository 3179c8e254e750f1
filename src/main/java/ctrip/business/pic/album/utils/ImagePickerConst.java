package ctrip.business.pic.album.utils;

/**
 * Request codes must stay distinct so onActivityResult can tell the screens apart.
 */
public class ImagePickerConst {
    /**
     * 从相机进入编辑页
     */
    public static final int REQUEST_CODE_EDIT_IMAGE_FROM_CAMERA = 295;
    /**
     * 编辑图片
     */
    public static final int REQUEST_CODE_EDIT_IMAGE = 293;
    /**
     * picture crop request code
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 291;
    /**
     * take picture request code
     */
    public static final int REQUEST_CODE_CAMERA = 1110;
    /**
     * default max file size(200k)
     */
    public static final int DEFAULT_MAX_FILE_SIZE = 204800;

    public static final int REQUEST_CTRIP_CAMERA = 1111;

    /**
     * 照相小预览页
     */
    public static final int REQUEST_TAKE_PHOTO_PREVIEW = 272;
}
