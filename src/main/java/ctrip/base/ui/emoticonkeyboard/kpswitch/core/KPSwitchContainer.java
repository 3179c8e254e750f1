/*
 * Wraps a container view and forwards keyboard and panel commands to a handler that it builds from
 * the hosting window. When the container is attached, init creates the handler from the Activity
 * context if none exists yet. setWindow picks KPSwitchFSHandler for full-screen windows, or for
 * translucent-status windows that don't fit system windows, and KPSwitchHandler otherwise. Until a
 * handler exists, the show and hide calls do nothing and the state queries return false. The
 * listener list is shared with the handler, and KPSwitchFSHandler calls it on keyboard visibility
 * and height changes.
 */
package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class KPSwitchContainer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private BaseKPSwitchHandler mKPSwitchHandler;
    /**
     * Read directly by the handler. Because it is an ArrayList, adding a listener twice notifies
     * it twice, and remove drops only the first match.
     */
    List<OnSoftInputChangedListener> mOnSoftInputChangedListener = new ArrayList<>();
    /**
     * The view whose visibility and height the handler changes; its context also supplies the
     * Activity in init.
     */
    final ViewGroup mContainer;

    public interface OnSoftInputChangedListener {
        void onKeyboardHeightChange(int height);

        void onSoftInputShowChanged(boolean isShowing);
    }

    public void showKeyboard(Activity activity) {
        // When the PatchProxy result reports isSupported, the method returns at once and the
        // forward below is skipped.
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 31895,
                new Class[]{Activity.class}).isSupported) {
            return;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        // There is no handler before the first attach, or when the context isn't an Activity, so
        // the call does nothing.
        if (baseKPSwitchHandler == null) {
            return;
        }
        baseKPSwitchHandler.showKeyboard(activity);
    }

    public void showKeyboard(View focusView) {
        if (PatchProxy.proxy(new Object[]{focusView}, this, changeQuickRedirect, false, 31896,
                new Class[]{View.class}).isSupported) {
            return;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        if (baseKPSwitchHandler == null) {
            return;
        }
        baseKPSwitchHandler.showKeyboard(focusView);
    }

    public KPSwitchContainer(ViewGroup container) {
        this.mContainer = container;
        // Registered once, in the constructor. On every attach, an existing handler is re-attached
        // first and init then returns early. On the first attach there is no handler yet, so only
        // init runs and it creates one.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31906,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                if (KPSwitchContainer.this.mKPSwitchHandler != null) {
                    KPSwitchContainer.this.mKPSwitchHandler.onViewAttachedToWindow();
                }
                KPSwitchContainer.this.init();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31907,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                // Detaching keeps the handler, so a later attach reuses it instead of building a
                // new one.
                if (KPSwitchContainer.this.mKPSwitchHandler != null) {
                    KPSwitchContainer.this.mKPSwitchHandler.onViewDetachedFromWindow();
                }
            }
        });
    }

    public void addSoftInputChangedListener(OnSoftInputChangedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31904,
                new Class[]{OnSoftInputChangedListener.class}).isSupported) {
            return;
        }
        this.mOnSoftInputChangedListener.add(listener);
    }

    /**
     * Replaces any click and focus listeners the EditText already had. Both a tap and gaining
     * focus ask the handler to show the keyboard for that view, and losing focus does nothing.
     */
    public void bindEditText(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 31903,
                new Class[]{EditText.class}).isSupported) {
            return;
        }
        editText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31908,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                KPSwitchContainer.this.showKeyboard(view);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (PatchProxy.proxy(new Object[]{view, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this,
                        changeQuickRedirect, false, 31909, new Class[]{View.class, boolean.class}).isSupported) {
                    return;
                }
                if (hasFocus) {
                    KPSwitchContainer.this.showKeyboard(view);
                }
            }
        });
    }

    public void hideKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31897, new Class[0]).isSupported) {
            return;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        if (baseKPSwitchHandler == null) {
            return;
        }
        baseKPSwitchHandler.hideKeyboard();
    }

    public void hidePanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31899, new Class[0]).isSupported) {
            return;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        if (baseKPSwitchHandler == null) {
            return;
        }
        baseKPSwitchHandler.hidePanel();
    }

    public void hidePanelAndKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31900, new Class[0]).isSupported) {
            return;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        if (baseKPSwitchHandler == null) {
            return;
        }
        baseKPSwitchHandler.hidePanelAndKeyboard();
    }

    /**
     * Builds a handler at most once. A context that is not itself an Activity, such as a wrapper
     * around one, fails the instanceof check and leaves the handler null.
     */
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31892, new Class[0]).isSupported) {
            return;
        }
        if (this.mKPSwitchHandler != null) {
            return;
        }
        Activity activity = null;
        Context context = this.mContainer.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return;
        }
        setWindow(activity.getWindow());
    }

    public boolean isShowKeyboard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31901, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        // With no handler yet, this reports the keyboard as hidden.
        if (baseKPSwitchHandler == null) {
            return false;
        }
        return baseKPSwitchHandler.isShowKeyboard();
    }

    public boolean isShowPanel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31902, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        if (baseKPSwitchHandler == null) {
            return false;
        }
        return baseKPSwitchHandler.isShowPanel();
    }

    public int[] processOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)},
                this, changeQuickRedirect, false, 31893, new Class[]{int.class, int.class});
        if (result.isSupported) {
            return (int[]) result.result;
        }
        // Unlike the other forwards there is no null check here, so a handler must already exist
        // before measuring.
        return this.mKPSwitchHandler.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void removeSoftInputChangedListener(OnSoftInputChangedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31905,
                new Class[]{OnSoftInputChangedListener.class}).isSupported) {
            return;
        }
        this.mOnSoftInputChangedListener.remove(listener);
    }

    /**
     * Can be called again to swap handlers. The old handler first gets onViewDetachedFromWindow,
     * which in KPSwitchFSHandler removes its layout listener and sets the container GONE.
     */
    public void setWindow(@NonNull Window window) {
        if (PatchProxy.proxy(new Object[]{window}, this, changeQuickRedirect, false, 31894,
                new Class[]{Window.class}).isSupported) {
            return;
        }
        if (window == null) {
            return;
        }
        if (this.mKPSwitchHandler != null) {
            this.mKPSwitchHandler.onViewDetachedFromWindow();
        }
        // For example, a window with a translucent status bar that also fits system windows gets
        // KPSwitchHandler, and the same window without fitsSystemWindows gets KPSwitchFSHandler.
        if (ViewUtils.isFullScreen(window) || (ViewUtils.isTranslucentStatus(window) && !ViewUtils.isFitsSystemWindows(window))) {
            this.mKPSwitchHandler = new KPSwitchFSHandler(this, window);
        } else {
            this.mKPSwitchHandler = new KPSwitchHandler(this, window);
        }
    }

    public void showPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31898, new Class[0]).isSupported) {
            return;
        }
        BaseKPSwitchHandler baseKPSwitchHandler = this.mKPSwitchHandler;
        if (baseKPSwitchHandler == null) {
            return;
        }
        baseKPSwitchHandler.showPanel();
    }
}
