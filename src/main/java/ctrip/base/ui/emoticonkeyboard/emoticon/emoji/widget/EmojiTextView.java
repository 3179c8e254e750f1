/*
 * A text view that hands every text it receives to CTEmoticon for conversion, passing itself
 * along, and displays the result. Layout editor previews get the raw text.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon;

/**
 * Class EmojiTextView used to display text include emoji emoticon.
 * setText converts the text to a SpannableString with emoji spans
 * through CTEmoticon.
 */
public class EmojiTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public EmojiTextView(@NonNull Context context) {
        super(context);
    }

    public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (PatchProxy.proxy(new Object[]{text, type}, this, changeQuickRedirect, false, 31663, new Class[]{CharSequence.class, TextView.BufferType.class}).isSupported) {
            return;
        }
        // In the layout editor preview the text is stored as given, without CTEmoticon.
        if (isInEditMode()) {
            super.setText(text, type);
            return;
        }
        super.setText(CTEmoticon.convertToSpannableString(this, text), type);
    }
}
