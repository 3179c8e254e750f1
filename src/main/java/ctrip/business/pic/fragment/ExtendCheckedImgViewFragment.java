/*
 * Supplies the checked-image view with its data by forwarding each query to a
 * CheckedImgViewLisrener instead of computing anything itself. Each override first lets the static
 * patch redirect answer. If it doesn't, the override asks the listener stored by
 * setCheckedImgListener. With no listener it falls back to 0 or null. The listener therefore has
 * to be set before these getters are called, or callers only see the empty defaults.
 */
package ctrip.business.pic.fragment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.listener.CheckedImgViewLisrener;
import ctrip.business.pic.support.CheckedImgViewFragment;
import ctrip.business.pic.support.DestMultiPicChoiceFragment;

import java.util.ArrayList;

public class ExtendCheckedImgViewFragment extends CheckedImgViewFragment {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class, shared by all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only data source; it stays null until setCheckedImgListener runs, and while null every
     * getter returns its default.
     */
    CheckedImgViewLisrener mListener;

    @Override
    public int getImageCount() {
        // When the proxy reports isSupported, its result replaces the delegation below; otherwise
        // control falls through to the listener.
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40661, new Class[0]);
        if (patchTriple.isSupported) {
            return ((Integer) patchTriple.result).intValue();
        }
        if (this.mListener != null) {
            return this.mListener.getImageCount();
        }
        return 0;
    }

    @Override
    public ArrayList<ImageInfo> getImages() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40660, new Class[0]);
        if (patchTriple.isSupported) {
            return (ArrayList) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getImages();
        }
        // With no listener the result is null, not an empty list, so callers must check before
        // iterating.
        return null;
    }

    @Override
    public int getImagePosition() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40663, new Class[0]);
        if (patchTriple.isSupported) {
            return ((Integer) patchTriple.result).intValue();
        }
        if (this.mListener != null) {
            return this.mListener.getImagePosition();
        }
        // Returns 0 both when no listener is set and when the listener reports the first position,
        // so the two cases can't be told apart here.
        return 0;
    }

    @Override
    public ArrayList<ImageInfo> getSelectImages() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40662, new Class[0]);
        if (patchTriple.isSupported) {
            return (ArrayList) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getSelectImages();
        }
        return null;
    }

    @Override
    public int getMaxPicNum() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40664, new Class[0]);
        if (patchTriple.isSupported) {
            return ((Integer) patchTriple.result).intValue();
        }
        if (this.mListener != null) {
            return this.mListener.getMaxPicNum();
        }
        return 0;
    }

    @Override
    public View getView() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40665, new Class[0]);
        if (patchTriple.isSupported) {
            return (View) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getView();
        }
        return null;
    }

    /**
     * Replaces any earlier listener; passing null brings back the default results on the next
     * call.
     */
    public void setCheckedImgListener(CheckedImgViewLisrener listener) {
        this.mListener = listener;
    }

    @Override
    public DestMultiPicChoiceFragment getMultiPicFragment() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40666, new Class[0]);
        if (patchTriple.isSupported) {
            return (DestMultiPicChoiceFragment) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getMultiPicFragment();
        }
        return null;
    }
}
