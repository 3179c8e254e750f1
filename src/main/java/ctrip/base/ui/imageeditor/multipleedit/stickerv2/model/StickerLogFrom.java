package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

/**
 * The editor a sticker action happens in, with the names its trace events are logged under.
 */
public enum StickerLogFrom {
    IMAGE_EDITOR("c_platform_img_edit_sticker_adjust", "c_platform_img_edit_sticker_delete"),
    VIDEO_EDITOR("c_platform_video_edit_sticker_adjust", "c_platform_video_edit_sticker_delete");

    private final String adjust_name;
    private final String delete_name;

    StickerLogFrom(String adjustName, String deleteName) {
        this.adjust_name = adjustName;
        this.delete_name = deleteName;
    }

    public String getAdjust_name() {
        return adjust_name;
    }

    public String getDelete_name() {
        return delete_name;
    }
}
