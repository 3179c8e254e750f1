/*
 * Keeps the selected (showing) state of one sticker view and the option popup beside it, and
 * forwards every change to a single registered Callback. show() and dismiss() act only on a real
 * change of the isShowing flag. Showing invalidates the view and opens the popup; dismissing drops
 * the cached frame, closes the popup and invalidates. The popup is built once: its DELETE item
 * routes to remove(), and its own dismissal leads, through a UI-thread check, to the sticker being
 * dismissed if the popup stayed closed. Popup options and outside-touch behaviour come from the
 * data provider that the view itself exposes.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.CTImageEditStickerV2PopupWindow;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.IStickerV2PopupWindow;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * StickerView must be both a View and a CTImageEditEditStickerV2, and getStickerV2DataProvider
 * also casts it to CTImageEditStickerV2Portrait.
 */
public class CTImageEditStickerV2Helper<StickerView extends View & CTImageEditEditStickerV2>
        implements
            CTImageEditStickerV2Portrait,
            CTImageEditStickerV2Portrait.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;

    private StickerView mView;
    private IStickerV2PopupWindow mPopupWindow;
    private Callback mCallback;
    private RectF mFrame;
    /**
     * Selection state, kept apart from popup visibility: the popup can close while this stays true
     * until dismissInner runs.
     */
    private boolean isShowing = false;

    public CTImageEditStickerV2Helper(StickerView view) {
        mView = view;
    }


    void refreshPopWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33670, new Class[0]).isSupported) {
            return;
        }
        // Repositions with fresh options only while the popup is visible, so a hidden popup is
        // never reopened here.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.refreshPopupWindowPosition(mView, getStickerV2DataProvider().getPopOptions());
        }
    }

    @Override
    public boolean remove() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33658, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // onEdit is notified before removal is requested; the result comes from the callback, so
        // with none registered it is false.
        onEdit();
        return onRemove(mView);
    }

    @Override
    public boolean show() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33657, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A repeated show() does nothing and returns false, so the callback and the popup open
        // once per selection.
        if (!isShowing()) {
            isShowing = true;
            onShowing(mView);
            showPopWindow();
            return true;
        }
        return false;
    }

    @Override
    public boolean dismiss() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33659, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Non-animated path; the popup listener uses dismissInner(true) instead.
        return dismissInner(false);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    private boolean dismissInner(boolean isAnimator) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isAnimator ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 33660, new Class[]{boolean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns true only when the state actually went from showing to hidden.
        if (isShowing()) {
            isShowing = false;
            onDismiss(mView, isAnimator);
            return true;
        } else {
            return false;
        }
    }

    public void clearEmptyText() {

    }

    @Override
    public <V extends View & CTImageEditEditStickerV2> void onShowing(V view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33668, new Class[]{View.class}).isSupported) {
            return;
        }
        view.invalidate();
        if (mCallback != null) {
            mCallback.onShowing(view);
        }
    }

    @Override
    public <V extends View & CTImageEditEditStickerV2> void onDismiss(V view, boolean isAnimator) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(isAnimator ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                33667, new Class[]{View.class, boolean.class}).isSupported) {
            return;
        }
        // Clearing the cache here is what lets getFrame pick up a new position or scale the next
        // time it is asked.
        mFrame = null;//能更新frame
        dismissPopWindow();
        view.invalidate();
        if (mCallback != null) mCallback.onDismiss(view, isAnimator);
    }

    @Override
    public RectF getFrame() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33664, new Class[0]);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        // Lazily builds the bounds in the parent's coordinates: the view rectangle is shifted by x
        // and y, then scaled about the pivot, with no rotation applied. For 100x50 at (10,20),
        // pivot (50,25) and scale 2: px=60 and py=45, so (10,20,110,70) becomes (-40,-5,160,95).
        // The value stays cached until onDismiss clears it.
        if (mFrame == null) {
            mFrame = new RectF(0, 0, mView.getWidth(), mView.getHeight());
            float px = mView.getX() + mView.getPivotX();
            float py = mView.getY() + mView.getPivotY();
            Matrix matrix = new Matrix();
            matrix.setTranslate(mView.getX(), mView.getY());
            matrix.postScale(mView.getScaleX(), mView.getScaleY(), px, py);
            matrix.mapRect(mFrame);
        }
        return mFrame;
    }

    @Override
    public boolean onDoOtherOption(StickerV2PopupWindowOptionsView.Option option) {
        return false;
    }

    @Override
    public <V extends View & CTImageEditEditStickerV2> boolean onRemove(V view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33666, new Class[]{View.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mCallback != null) return mCallback.onRemove(view);
        return false;
    }

    @Override
    public void onEdit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33662, new Class[0]).isSupported) {
            return;
        }
        if (mCallback != null) mCallback.onEdit();
    }

    @Override
    public void onScale() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33661, new Class[0]).isSupported) {
            return;
        }
        if (mCallback != null) mCallback.onScale();
    }

    @Override
    public void onTouchUp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33663, new Class[0]).isSupported) {
            return;
        }
        if (mCallback != null) mCallback.onTouchUp();
    }

    @Override
    public void onSticker(Canvas canvas) {
    }

    @Override
    public void registerCallback(Callback callback) {
        // Only one callback is held; a new registration replaces the old one, and
        // unregisterCallback clears it whatever argument is passed.
        mCallback = callback;
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mCallback = null;
    }

    @Override
    public ICTImageEditStickerV2EventProvider getStickerV2DataProvider() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33665, new Class[0]);
        if (result.isSupported) {
            return (ICTImageEditStickerV2EventProvider) result.result;
        }
        // Precondition: mView must implement CTImageEditStickerV2Portrait, or this cast throws
        // ClassCastException.
        return ((CTImageEditStickerV2Portrait) mView).getStickerV2DataProvider();

    }

    void dismissPopWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33672, new Class[0]).isSupported) {
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    boolean isPopupWindowShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33671, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mPopupWindow != null && mPopupWindow.isShowing();
    }


    void showPopWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33669, new Class[0]).isSupported) {
            return;
        }
        if (mPopupWindow == null) {
            // Built on first show only. The outside-touch-dismiss flag is read here once and is
            // false when there is no provider, so later provider changes do not reach an existing
            // popup.
            mPopupWindow = new CTImageEditStickerV2PopupWindow(mView.getContext(),
                    getStickerV2DataProvider() != null && getStickerV2DataProvider().isPopOutsideTouchDismiss());
            mPopupWindow.setOnStickerV2PopupWindowListener(new CTImageEditStickerV2PopupWindow.OnStickerV2PopupWindowListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(StickerV2PopupWindowOptionsView.Option option) {
                    if (PatchProxy.proxy(new Object[]{option}, this, changeQuickRedirect, false, 33674,
                            new Class[]{StickerV2PopupWindowOptionsView.Option.class}).isSupported) {
                        return;
                    }
                    // Only DELETE and SET_TIME are handled and other options are ignored. DELETE
                    // goes through remove(), so onEdit and onRemove both fire.
                    if (option == StickerV2PopupWindowOptionsView.Option.DELETE) {
                        remove();
                    } else if (option == StickerV2PopupWindowOptionsView.Option.SET_TIME) {
                        if (mCallback != null) {
                            mCallback.onDoOtherOption(option);
                        }
                    }
                }

                @Override
                public void onDismiss() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33675, new Class[0]).isSupported) {
                        return;
                    }
                    // Closing the popup tells the provider that movement stopped. A check is then
                    // passed to ThreadUtils.runOnUiThread that dismisses the sticker with
                    // animation only if the popup is still closed at that point, so a popup
                    // reopened in the meantime leaves the sticker selected.
                    if (getStickerV2DataProvider() != null) getStickerV2DataProvider().onMoveStop();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33676, new Class[0]).isSupported) {
                                return;
                            }
                            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                                dismissInner(true);
                            }
                        }
                    }, 200);
                }
            });
        }
        // Without a provider there are no options, so nothing is shown. An already visible popup
        // is closed first, which fires the onDismiss above; the reopen that follows makes that
        // check find the popup showing, and the sticker stays selected.
        if (getStickerV2DataProvider() != null) {
            if (isPopupWindowShowing()) {
                dismissPopWindow();
            }
             mPopupWindow.showAsDropDownCenter(mView, getStickerV2DataProvider().getPopOptions());
        }
    }


}
