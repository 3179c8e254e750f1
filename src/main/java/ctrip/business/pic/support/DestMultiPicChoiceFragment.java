/*
 * Implements the multi-select behaviour of a picture picker grid on top of
 * DestBasePicChoiceFragment. Tapping a cell toggles its image in the shared checkedImages list,
 * capped at getMaxPicNum(). Opening a cell pushes an ExtendCheckedImgViewFragment preview.
 * initTitleView must run before setItemClickListener, because the click path writes the selected
 * count, the done button's colour and clickability, and the limit tip into the stored TitleView.
 * Each method first offers its call to PatchProxy and returns early when a patched implementation
 * handles it.
 */
package ctrip.business.pic.support;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.fragment.ExtendCheckedImgViewFragment;
import ctrip.business.pic.listener.CheckedImgViewLisrener;
import ctrip.business.pic.picupload.ImagePicker;

import java.util.ArrayList;

public abstract class DestMultiPicChoiceFragment extends DestBasePicChoiceFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Title bar stored by initTitleView. The click handler updates its count badge, done label,
     * bottom bar and tip through this field, so it must be set before any cell is tapped.
     */
    private TitleView mTitleView;

    /**
     * Called last in initTitleView with the title view and this fragment's tag name, after the
     * badge, colour and tip are already set, so subclasses can attach their click handlers.
     */
    public abstract void initClickListener(TitleView view, String str);

    public abstract void haveDoneAction(TextView textView);

    /**
     * Builds the preview fragment with a listener that hands it the full image list, the selected
     * list, the tapped index, the limit and the tapped view. The listener returns the same
     * ArrayList objects passed in, so any change the preview makes to them is seen by this
     * fragment.
     */
    public ExtendCheckedImgViewFragment getCheckedImgViewFragment(final ArrayList<ImageInfo> imageInfos, final ArrayList<ImageInfo> checkedImages, final int position, final int maxPicNum, final View view) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageInfos, checkedImages, new Integer(position), new Integer(maxPicNum), view}, this, redirect, false, 41104, new Class[]{ArrayList.class, ArrayList.class, Integer.TYPE, Integer.TYPE, View.class});
        if (proxy.isSupported) {
            return (ExtendCheckedImgViewFragment) proxy.result;
        }
        ExtendCheckedImgViewFragment extendCheckedImgViewFragment = new ExtendCheckedImgViewFragment();
        extendCheckedImgViewFragment.setCheckedImgListener(new CheckedImgViewLisrener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.business.pic.listener.CheckedImgViewLisrener
            public ArrayList<ImageInfo> getImages() {
                return imageInfos;
            }

            @Override // ctrip.business.pic.listener.CheckedImgViewLisrener
            public ArrayList<ImageInfo> getSelectImages() {
                return checkedImages;
            }

            @Override // ctrip.business.pic.listener.CheckedImgViewLisrener
            public DestMultiPicChoiceFragment getMultiPicFragment() {
                return DestMultiPicChoiceFragment.this;
            }

            @Override // ctrip.business.pic.listener.CheckedImgViewLisrener
            public int getImagePosition() {
                return position;
            }

            @Override // ctrip.business.pic.listener.CheckedImgViewLisrener
            public int getImageCount() {
                // Read from the outer fragment on each call rather than captured here, so the
                // preview sees COUNT_NUM as it is when it asks.
                return DestMultiPicChoiceFragment.this.COUNT_NUM;
            }

            @Override // ctrip.business.pic.listener.CheckedImgViewLisrener
            public int getMaxPicNum() {
                return maxPicNum;
            }

            @Override // ctrip.business.pic.listener.CheckedImgViewLisrener
            public View getView() {
                return view;
            }
        });
        return extendCheckedImgViewFragment;
    }

    @Override // ctrip.business.pic.support.DestBasePicChoiceFragment
    public void initTitleView(TitleView titleView) {
        if (PatchProxy.proxy(new Object[]{titleView}, this, changeQuickRedirect, false, 41105, new Class[]{TitleView.class}).isSupported) {
            return;
        }
        this.mTitleView = titleView;
        ArrayList<ImageInfo> checkedImages = this.checkedImages;
        // With no selection, the count badge is cleared and hidden and the done label is greyed.
        // Otherwise the badge shows the count, for example "3" for three selected images, and the
        // label turns blue.
        if (checkedImages == null || checkedImages.size() == 0) {
            this.mTitleView.mCountTv.setText("");
            this.mTitleView.mCountTv.setVisibility(View.GONE);
            this.mTitleView.mChoiceDone.setTextColor(Color.parseColor("#888888"));
        } else {
            this.mTitleView.mCountTv.setText("" + this.checkedImages.size());
            this.mTitleView.mCountTv.setVisibility(View.VISIBLE);
            this.mTitleView.mChoiceDone.setTextColor(Color.parseColor("#099fde"));
        }
        this.mTitleView.album_pic_tip.setText(getMaxPicSizeTip());
        initClickListener(titleView, getTagName());
    }

    public String getPicSizeTip(int i) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, redirect, false, 41106, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Progress text such as "2/9" when i is 2 and getMaxPicNum() returns 9.
        return i + "/" + getMaxPicNum();
    }

    public String getMaxPicSizeTip() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 41107, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Tip shown in the title view, reading "at most N photos can be selected", with N taken
        // from getMaxPicNum().
        return "最多可选择" + getMaxPicNum() + "张照片";
    }

    public String getMaxTip() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirect, false, 41108, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Toast text used when a tap would exceed the limit, reading "at most N photos can be
        // uploaded".
        return "最多可上传" + getMaxPicNum() + "张照片";
    }

    @Override // ctrip.business.pic.support.DestBasePicChoiceFragment
    public void setItemClickListener(ViewGroup viewGroup, View view, int i) {
        if (PatchProxy.proxy(new Object[]{viewGroup, view, new Integer(i)}, this, changeQuickRedirect, false, 41102, new Class[]{ViewGroup.class, View.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Only images whose allPath ImagePicker.isSupportImg accepts may be toggled. An
        // unsupported image falls through to the format toast at the end.
        if (i >= this.images.size() || ImagePicker.isSupportImg(this.images.get(i).allPath)) {
            // Only CheckedGridItemView cells carry a check state, so taps on other views are
            // ignored.
            if (!(view instanceof CheckedGridItemView)) {
                return;
            }
            CheckedGridItemView checkedGridItemView = (CheckedGridItemView) view;
            // The cell is flipped before the limit check, which is why the over-limit branch
            // unchecks it again.
            checkedGridItemView.setChecked(!checkedGridItemView.isChecked());
            ImageInfo imageInfo = this.images.get(i);
            // Stores the grid index on the shared ImageInfo, so the entry added to checkedImages
            // carries where it sits in the grid.
            imageInfo.position = i;
            // An image that is already selected is deselected through removeImage, and the album
            // fragment, if attached, refreshes for that image.
            if (hasContains(imageInfo)) {
                removeImage(imageInfo);
                BaseAlbumFragment baseAlbumFragment = this.baseAlbumFragment;
                if (baseAlbumFragment != null) {
                    baseAlbumFragment.reFreshSelectImages(imageInfo);
                }
            } else if (!hasContains(imageInfo)) {
                // Limit check. With a limit of 9 and 9 already selected, a tenth tap shows the
                // limit toast, resets the cell to unchecked and returns without touching the title
                // bar or the grid.
                if (this.checkedImages.size() >= getMaxPicNum()) {
                    CommonUtil.showToast(getMaxTip());
                    checkedGridItemView.setChecked(false);
                    return;
                }
                this.checkedImages.add(imageInfo);
                BaseAlbumFragment baseAlbumFragment = this.baseAlbumFragment;
                if (baseAlbumFragment != null) {
                    baseAlbumFragment.reFreshSelectImages(imageInfo);
                }
            }
            // The done label, bottom bar and count badge are clickable only while at least one
            // image is selected. The done label switches between blue and grey to match.
            if (this.checkedImages.size() > 0) {
                this.mTitleView.mChoiceDone.setClickable(true);
                this.mTitleView.mChoiceDone.setTextColor(Color.parseColor("#099fde"));
                this.mTitleView.mPicBottom.setClickable(true);
                this.mTitleView.mCountTv.setClickable(true);
            } else {
                this.mTitleView.mChoiceDone.setClickable(false);
                this.mTitleView.mChoiceDone.setTextColor(Color.parseColor("#888888"));
                this.mTitleView.mPicBottom.setClickable(false);
                this.mTitleView.mCountTv.setClickable(false);
            }
            if (this.checkedImages.size() == 0) {
                this.mTitleView.mCountTv.setText("");
                this.mTitleView.mCountTv.setVisibility(View.GONE);
            } else {
                this.mTitleView.mCountTv.setText("" + this.checkedImages.size());
                this.mTitleView.mCountTv.setVisibility(View.VISIBLE);
            }
            // Refreshes the grid after the list change, then resets the limit tip.
            reFreshData();
            this.mTitleView.album_pic_tip.setText(getMaxPicSizeTip());
            return;
        }
        CommonUtil.showToast("暂不支持该图片格式，请选择其它图片");
    }

    @Override // ctrip.business.pic.support.DestBasePicChoiceFragment
    public void openItemClickListener(ViewGroup viewGroup, View view, int i) {
        // Skips the call when a fragment tagged CheckedImgViewFragment.getTagName() is already in
        // the activity's fragment manager, so a second preview is not stacked over an existing
        // one.
        if (PatchProxy.proxy(new Object[]{viewGroup, view, new Integer(i)}, this, changeQuickRedirect, false, 41103, new Class[]{ViewGroup.class, View.class, Integer.TYPE}).isSupported || getActivity().getSupportFragmentManager().findFragmentByTag(CheckedImgViewFragment.getTagName()) != null) {
            return;
        }
        // Adds the preview under that same tag, which is what the check above looks for.
        CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), getCheckedImgViewFragment(this.images, this.checkedImages, i, getMaxPicNum(), view), CheckedImgViewFragment.getTagName());
    }
}
