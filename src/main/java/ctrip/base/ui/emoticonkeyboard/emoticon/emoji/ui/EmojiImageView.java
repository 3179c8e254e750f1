/*
 * Square image view that loads an emoticon's image through the shared image loader, deferring the
 * load until the view has a width. setEmoticon stores the emoticon while the width is zero, and
 * onLayout replays it once.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;

public class EmojiImageView extends AppCompatImageView {

    /**
     * Emoji edge length in pixels; the grid widget adds the item interval to it to get the column
     * width.
     */
    public static final int EMOJI_SIZE = EmoticonKeyboardUtils.getAdapterPx(64);

    /**
     * Transparent drawables for loading, failure and empty URI keep an unloaded cell blank. Images
     * are cached in memory and on disk and shown without a fade.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnFail(new ColorDrawable(Color.TRANSPARENT))
            .showImageOnLoading(new ColorDrawable(Color.TRANSPARENT))
            .showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .setTapToRetryEnabled(false)
            .setFadeDuration(0)
            .build();

    public EmojiImageView(Context context) {
        super(context);
    }

    public EmojiImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Emoticon mEmoticon;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as the height spec, so the view is always measured square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Loads an emoticon deferred by setEmoticon. It is cleared on every layout unless the width
        // is still zero, so each deferred emoticon loads only once.
        Emoticon emoticon = mEmoticon;
        mEmoticon = null;
        if(emoticon != null) {
            setEmoticon(emoticon);
        }
    }

    public void setEmoticon(Emoticon emoticon) {
        // Zero width means the view is not laid out yet. The emoticon waits for onLayout, and a
        // later call before layout replaces the pending one.
        if(getWidth() == 0) {
            this.mEmoticon = emoticon;
            return;
        }
        CtripImageLoader.getInstance().displayImage(EmoticonManager.getInstance().getEmojiURI(emoticon).toString(), this, OPTIONS);
    }
}
