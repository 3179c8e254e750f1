/*
 * An edit text that, after each content change, lets the base class handle the change first. It
 * then asks CTEmoticon to rewrite its own text so emoticons become emoji spans.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon;

/**
 * Edit text that replaces emoticons in its content with emoji spans
 * whenever the text changes.
 */
public class EmojiEditText extends AppCompatEditText {
    public static ChangeQuickRedirect changeQuickRedirect;

    public EmojiEditText(@NonNull Context context) {
        super(context);
    }

    public EmojiEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (PatchProxy.proxy(new Object[]{text, new Integer(start), new Integer(lengthBefore), new Integer(lengthAfter)}, this, changeQuickRedirect, false, 31662, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (isInEditMode()) {
            return;
        }
        CTEmoticon.replaceEditTextEmoticon(this);
    }
}
