/*
 * Turns bracketed emoticon codes in text into EmojiSpan images sized to a view's font, and exposes
 * entry points for init, URI lookup and package updates. convertToSpannableString and
 * replaceEditTextEmoticon both measure the font height of the given view and hand it to
 * replaceToEmoticon, which scans the text with emoticonPattern and asks the EmoticonManager
 * singleton for each match. Spans are attached in place, so an EditText's own text changes without
 * a setText call. updateEmoticonPackage only hands off to EmoticonDataManager, which downloads the
 * package in the background.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import android.app.Application;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiSpan;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情Api
 */
public class CTEmoticon {
    /**
     * When the PatchProxy call at the top of a method reports isSupported, the method returns the
     * proxy's result (or nothing) and skips its own body; the methods in these classes start with
     * that check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //Emotion 格式提取
    private static Pattern emoticonPattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w:!?○×&\\-])+\\]");

    /**
     * 将所有包含表情代码的字符串替换成EmoticonSpan
     *
     * @param sourceText
     * @return
     */
    @MainThread
    public static SpannableStringBuilder convertToSpannableString(TextView textView, CharSequence sourceText) {
        // textView must be non-null because its paint is read below; only sourceText is checked
        // for null.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, sourceText}, null, changeQuickRedirect, true, 31580, new Class[]{TextView.class, CharSequence.class});
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        // A null source yields an empty builder rather than null, so callers can always pass the
        // result to setText.
        if (sourceText == null) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sourceText);
        // The emoticon size is the full glyph height: with ascent -30 and descent 8, the size is
        // 38 px, truncated to an int.
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        replaceToEmoticon(spannableStringBuilder, (int) (fontMetrics.descent - fontMetrics.ascent));
        return spannableStringBuilder;
    }

    /**
     * 获取Emoticon对应的URI
     * @param emoticon
     * @return
     */
    public static URI getEmojiURI(Emoticon emoticon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{emoticon}, null, changeQuickRedirect, true, 31583, new Class[]{Emoticon.class});
        if (result.isSupported) {
            return (URI) result.result;
        }
        // The lookup is delegated to the EmoticonManager singleton, so its result follows whatever
        // package that manager has loaded.
        return EmoticonManager.getInstance().getEmojiURI(emoticon);
    }

    public static void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 31578, new Class[]{Application.class}).isSupported) {
            return;
        }
        // Application-level setup is handled by EmoticonKeyboardUtils; this method only forwards
        // the Application.
        EmoticonKeyboardUtils.init(application);
    }

    @MainThread
    public static void replaceEditTextEmoticon(@NonNull EditText emoticonTextView) {
        if (PatchProxy.proxy(new Object[]{emoticonTextView}, null, changeQuickRedirect, true, 31581, new Class[]{EditText.class}).isSupported) {
            return;
        }
        // The spans are set directly on the EditText's editable text, so the view updates in place
        // and the cursor is not reset by a new setText.
        Paint.FontMetrics fontMetrics = emoticonTextView.getPaint().getFontMetrics();
        float emoticonSize = fontMetrics.descent - fontMetrics.ascent;
        replaceToEmoticon(emoticonTextView.getText(), (int) emoticonSize);
    }

    /**
     * 把存在表情文字的maskText替换成SmallEmoticon
     *
     * @param maskText
     * @param size
     */
    public static void replaceToEmoticon(Spannable maskText, int size) {
        if (PatchProxy.proxy(new Object[]{maskText, new Integer(size)}, null, changeQuickRedirect, true, 31582, new Class[]{Spannable.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Null or empty text is left untouched and no lookups are made.
        if (maskText == null || maskText.length() <= 0) {
            return;
        }

        // Existing EmojiSpans are indexed by start offset so a match that already has a span of
        // the right size can be skipped; if two spans share a start, only the last one kept in the
        // array is compared.
        EmojiSpan[] oldSpans = maskText.getSpans(0, maskText.length(), EmojiSpan.class);
        SparseArray<EmojiSpan> sparseArray = new SparseArray<>(oldSpans.length);
        for (int i = 0; i < oldSpans.length; i++) {
            EmojiSpan span = oldSpans[i];
            int index = maskText.getSpanStart(span);
            sparseArray.put(index, span);
        }

        //1. 匹配所有含有Emotion格式的字符串
        Matcher matcher = emoticonPattern.matcher(maskText);
        //2. 循环遍历所有符合表情字符串的列表
        while (matcher.find()) {
            // emoticonPattern matches one or more CJK ideographs, word characters or the listed
            // punctuation between square brackets, such as "[smile]"; the match includes the
            // brackets, and that full string is the lookup key.
            String emoticonStr = matcher.group();
            int start = matcher.start();

            //3. 找到符合的表情
            Emoticon emoticon = EmoticonManager.getInstance().getEmoticon(emoticonStr);
            // A bracketed token that the manager does not know stays as plain text.
            if (emoticon != null) {
                EmojiSpan oldSpan = sparseArray.get(start);
                // Example: for "[smile] hi" with a 38 px span already at offset 0, a call with
                // size 38 does nothing, while a call with size 40 attaches a new span over offsets
                // 0 to 7.
                if (oldSpan == null || oldSpan.getSize() != size) {
                    //根据表情的名字生成EmoticonSpan
                    EmojiSpan emoticonSpan = new EmojiSpan(emoticon, size);
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code outside the
                    // span.
                    maskText.setSpan(emoticonSpan, start, start + emoticonStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public static void updateEmoticonPackage() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31579, new Class[0]).isSupported) {
            return;
        }
        // The update work runs on a background thread inside EmoticonDataManager, so this returns
        // at once.
        EmoticonDataManager.updateEmoticonPackageIfNeed();
    }


}
