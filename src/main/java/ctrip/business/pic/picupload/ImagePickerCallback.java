/*
 * Image picker result callback: success delivers a list of ImagePicker.ImageInfo, and cancel
 * delivers nothing.
 */
package ctrip.business.pic.picupload;

import java.util.ArrayList;

public interface ImagePickerCallback  {
    /**
     * 选择成功回调
     * @param infos
     */
    void onPickSuccess(ArrayList<ImagePicker.ImageInfo> infos);

    /**
     * 取消选择回调
     */
    void onPickCancel();

}
