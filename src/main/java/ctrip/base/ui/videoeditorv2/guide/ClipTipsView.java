/*
 * Shows a clip-length tip. The constructors chain into init, which inflates the tip layout into
 * this FrameLayout and keeps its text view. setContentTv turns a millisecond limit into a Chinese
 * minutes/seconds string through getStrTime, and highStr colors that string inside the sentence.
 * Each non-constructor method first asks PatchProxy through the static changeQuickRedirect, and
 * when that reports isSupported, the returned result replaces the body.
 */
package ctrip.base.ui.videoeditorv2.guide;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;

public class ClipTipsView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mContentTv;

    public ClipTipsView(@NonNull Context context) {
        this(context, null);
    }

    public ClipTipsView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipTipsView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors reach this one through this(...), so the layout is inflated
        // once per instance.
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35351, new Class[0]).isSupported) {
            return;
        }
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_clip_tips_layout, this, true);
        this.mContentTv = (TextView) findViewById(R.id.clip_tips_content_tv);
    }

    private String getStrTime(long millis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(millis)}, this, changeQuickRedirect, false, 35354, new Class[]{Long.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        long totalSeconds = millis / 1000;
        // Whole minutes, including zero, print with no seconds part: 120000 ms gives "2分钟" and 0
        // gives "0分钟".
        if (totalSeconds % 60 == 0) {
            return (totalSeconds / 60) + "分钟";
        } else if (totalSeconds >= 0 && totalSeconds < 60) {
            return totalSeconds + "秒";
        } else {
            // Example: 65000 ms gives 65 seconds, so minutes is 1 and seconds is 5, which the
            // branch below pads to "1分钟05秒"; 90000 ms gives "1分钟30秒".
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds - (60 * minutes);
            if (seconds > 0 && seconds <= 9) {
                return minutes + "分钟0" + seconds + "秒";
            }
            return minutes + "分钟" + seconds + "秒";
        }
    }

    public void setContentTv(long max) {
        if (PatchProxy.proxy(new Object[]{new Long(max)}, this, changeQuickRedirect, false, 35352, new Class[]{Long.TYPE}).isSupported) {
            return;
        }
        // The "%1$s" format inserts the time string unchanged; the same string is then the keyword
        // for highStr, so only the time part of the sentence gets colored.
        String format = String.format("%1$s", getStrTime(max));
        this.mContentTv.setText(highStr("视频最长选取时间" + format + ", 结尾将被截取~", format));
    }

    // Highlights every occurrence of the keyword inside the text with a colored font tag.
    public static Spanned highStr(String text, String keyword) {
        String html;
        int i = 0;
        Object[] args = {text, keyword};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {String.class, String.class};
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 35353, paramTypes);
        if (proxy.isSupported) {
            return (Spanned) proxy.result;
        }
        if (!text.contains(keyword)) {
            return new SpannedString(text);
        }
        // split reads the keyword as a regular expression and drops trailing empty pieces; a text
        // made only of the keyword yields zero pieces, handled by the branch below.
        String[] split = text.split(keyword);
        if (split.length == 0) {
            html = "<font color=\"#4DAAF8\">" + keyword + "</font>";
        } else {
            html = "";
            // The colored keyword goes only between consecutive pieces, so "A" + keyword + "B"
            // becomes A, colored keyword, B.
            while (i < split.length) {
                html = html + split[i];
                if (i < split.length - 1) {
                    html = html + "<font color=\"#4DAAF8\">" + keyword + "</font>";
                }
                i++;
            }
        }
        return Html.fromHtml(html);
    }
}
