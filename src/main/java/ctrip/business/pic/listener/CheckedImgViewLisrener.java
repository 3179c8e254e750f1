package ctrip.business.pic.listener;

import android.view.View;

import java.util.ArrayList;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.support.DestMultiPicChoiceFragment;

/**
 * Supplies the preview of the picked images ({@link ctrip.business.pic.fragment.ExtendCheckedImgViewFragment})
 * with its data from the multi-picture choice page.
 */
public interface CheckedImgViewLisrener {

    ArrayList<ImageInfo> getImages();

    ArrayList<ImageInfo> getSelectImages();

    DestMultiPicChoiceFragment getMultiPicFragment();

    int getImagePosition();

    int getImageCount();

    int getMaxPicNum();

    View getView();
}
