package ctrip.business.pic.listener;

import android.widget.TextView;

import java.util.ArrayList;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;

/**
 * Supplies the multi-picture choice page ({@link ctrip.business.pic.fragment.ExtendDestMultiPicChoiceFragment})
 * with its album, limits and current selection, and handles its title-bar actions.
 */
public interface DestMultiPicChoiceListener {

    int getAlbumId();

    int getMaxPicNum();

    void haveDoneAction(TextView textView);

    void initClickListener(DestBasePicChoiceFragment.TitleView titleView, String tag);

    ArrayList<ImageInfo> getImageContent();

    ArrayList<ImageInfo> getSelectImgs();

    BaseAlbumFragment getPickerFragment();

    String getDisplayName();
}
