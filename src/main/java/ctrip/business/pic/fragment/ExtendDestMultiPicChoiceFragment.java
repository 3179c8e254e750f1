/*
 * Backs the multi-picture choice screen with behaviour supplied from outside, handing each query
 * and action to the DestMultiPicChoiceListener given to setDestMultiPicListener. Every override
 * first lets the patch redirect handle the call. If it doesn't, the override delegates to the
 * listener when one is set. Otherwise it falls back to 0, null, an empty string or doing nothing.
 * The two void hooks, haveDoneAction and initClickListener, pass their arguments through
 * unchanged, so the listener alone decides what the done button and the title view do.
 */
package ctrip.business.pic.fragment;

import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.listener.DestMultiPicChoiceListener;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;
import ctrip.business.pic.support.DestMultiPicChoiceFragment;

import java.util.ArrayList;

public class ExtendDestMultiPicChoiceFragment extends DestMultiPicChoiceFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Private, so setDestMultiPicListener is the only way to supply it; null until then, which
     * makes every method return its default.
     */
    private DestMultiPicChoiceListener mListener;

    @Override
    public int getAlbumId() {
        // A supported proxy result is unboxed and returned directly; only otherwise is the album
        // id asked of the listener.
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40668, new Class[0]);
        if (patchTriple.isSupported) {
            return ((Integer) patchTriple.result).intValue();
        }
        if (this.mListener != null) {
            return this.mListener.getAlbumId();
        }
        return 0;
    }

    @Override
    public int getMaxPicNum() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40667, new Class[0]);
        if (patchTriple.isSupported) {
            return ((Integer) patchTriple.result).intValue();
        }
        if (this.mListener != null) {
            return this.mListener.getMaxPicNum();
        }
        return 0;
    }

    @Override
    public void haveDoneAction(TextView textView) {
        // Void overrides use only isSupported from the proxy, to skip the delegation; there is no
        // result to return.
        if (PatchProxy.proxy(new Object[]{textView}, this, changeQuickRedirect, false, 40670, new Class[]{TextView.class}).isSupported) {
            return;
        }
        // Without a listener the done action is dropped silently and the text view is left
        // untouched.
        if (this.mListener != null) {
            this.mListener.haveDoneAction(textView);
        }
    }

    @Override
    public void initClickListener(DestBasePicChoiceFragment.TitleView titleView, String str) {
        // Both the title view and its string are forwarded unchanged; nothing here checks either
        // for null.
        if (PatchProxy.proxy(new Object[]{titleView, str}, this, changeQuickRedirect, false, 40669, new Class[]{DestBasePicChoiceFragment.TitleView.class, String.class}).isSupported) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.initClickListener(titleView, str);
        }
    }

    @Override
    public ArrayList<ImageInfo> getImageContent() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40671, new Class[0]);
        if (patchTriple.isSupported) {
            return (ArrayList) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getImageContent();
        }
        // Null rather than an empty list when no listener is set, matching getSelectImgs and
        // getPickerFragment below.
        return null;
    }

    @Override
    public ArrayList<ImageInfo> getSelectImgs() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40672, new Class[0]);
        if (patchTriple.isSupported) {
            return (ArrayList) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getSelectImgs();
        }
        return null;
    }

    @Override
    public BaseAlbumFragment getPickerFragment() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40673, new Class[0]);
        if (patchTriple.isSupported) {
            return (BaseAlbumFragment) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getPickerFragment();
        }
        return null;
    }

    @Override
    public String getDisplayName() {
        PatchProxyResult patchTriple = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40674, new Class[0]);
        if (patchTriple.isSupported) {
            return (String) patchTriple.result;
        }
        if (this.mListener != null) {
            return this.mListener.getDisplayName();
        }
        // Unlike the list and fragment getters, the name falls back to an empty string rather than
        // null.
        return "";
    }

    /**
     * Can be called again to swap listeners; every later call reaches the new one.
     */
    public void setDestMultiPicListener(DestMultiPicChoiceListener listener) {
        this.mListener = listener;
    }
}
