/*
 * Renders an HtmlTextUpdate as rich text through the RichText builder and turns image and link
 * taps into React Native events. init caches the bridge's event dispatcher and a loading drawable,
 * which setHtml and the click callbacks use later. The same class serves both as the on-screen
 * view and as a throwaway instance that WrapContentShadowNode measures.
 */
package ctrip.android.reactnative.views.htmltext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnImageClickEvent;
import ctrip.android.reactnative.events.OnUrlClickEvent;
import ctrip.android.reactnative.views.richtext.OnImageClickListener;
import ctrip.android.reactnative.views.richtext.OnURLClickListener;
import ctrip.android.reactnative.views.richtext.RichText;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class HtmlTextView extends AppCompatTextView implements OnImageClickListener, OnURLClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Drawable loadingDrawable;

    private EventDispatcher eventDispatcher;
    private HtmlTextManager.Config config;

    public HtmlTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26649, new Class[0]).isSupported) {
            return;
        }
        // Black is the default color, set before any rich text is applied.
        setTextColor(Color.BLACK);

        // The cast needs a ThemedReactContext, so building this view with a plain Context throws
        // ClassCastException here.
        eventDispatcher = ((ThemedReactContext) getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
        loadingDrawable = getContext().getResources().getDrawable(R.drawable.loading_01);
    }


    /**
     * The empty body makes every scrollTo call a no-op, so TextView's own scrolling cannot move
     * the text from its origin.
     */
    @Override
    public void scrollTo(int x, int y) {
    }

    @Override
    public void imageClicked(List<String> imageList, int position) {
        if (PatchProxy.proxy(new Object[]{imageList, new Integer(position)}, this, changeQuickRedirect, false, 26651,
                new Class[]{List.class, int.class}).isSupported) {
            return;
        }
        // Fires only when the list is non-empty and its entry at position is non-empty, and the
        // event carries that URL with this view's id.
        if (imageList.size() > 0 && !StringUtil.isEmpty(imageList.get(position))) {
            String url = imageList.get(position);
            eventDispatcher.dispatchEvent(new OnImageClickEvent(getId(), url));
        }
    }

    @Override
    public boolean urlClicked(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 26652,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns true after each dispatch, unless the redirect supplies a result.
        eventDispatcher.dispatchEvent(new OnUrlClickEvent(getId(), url));
        return true;
    }


    public void set(HtmlTextManager.Config config) {
        this.config = config;
    }

    public void setHtml(WrapContentShadowNode.HtmlTextUpdate update, boolean forceReset) {
        if (PatchProxy.proxy(new Object[]{update, new Byte(forceReset ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                26650, new Class[]{WrapContentShadowNode.HtmlTextUpdate.class, boolean.class}).isSupported) {
            return;
        }
        // autoFix is off, this view listens for both image and link clicks, and loadingDrawable
        // fills both the error and placeholder slots. maxLines comes from the update, where -1 is
        // the default.
        RichText.from(update).autoFix(false)
                .imageClick(this)
                .urlClick(this)
                .error(loadingDrawable)
                .placeHolder(loadingDrawable)
                .into(this, forceReset, update.maxLines);
    }
}
