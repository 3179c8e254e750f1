/*
 * Supplies drawable resource IDs for the image editor's tab, toolbar and crop-ratio icons, so each
 * implementation can provide its own icons.
 */
package ctrip.base.ui.imageeditor.styleimpl.resourcediff;

public interface IImageEditorResource {

    /**
     * Icon for the tag tab.
     */
    int getTagTabIconResId();

    /**
     * Icon for the sticker tab.
     */
    int getStickerTabIconResId();

    /**
     * 滤镜Tab
     */
    int getFilterTabIconResId();

    /**
     * 裁剪Tab
     */
    int getClipTabIconResId();

    /**
     * 返回
     */
    int getBackIconResId();

    /**
     * 关闭
     */
    int getCloseIconResId();

    /**
     * 确认
     */
    int getConfirmIconResId();

    /**
     * 删除
     */
    int getDeleteIconResId();

    /**
     * 1比1
     */
    int getClip11IconResId();

    /**
     * 原始比例
     */
    int getClipOriginIconResId();

    /**
     * 16比9
     */
    int getClip169IconResId();

    /**
     * 9比16
     */
    int getClip916IconResId();

    /**
     * 3比4
     */
    int getClip34IconResId();

    /**
     * 4比3
     */
    int getClip43IconResId();
}
