/*
 * Keeps the cursor and selection ends from landing inside a mention. It watches the
 * selection-start and selection-end marks of an editable, and when either moves into an AtSpan it
 * snaps that mark to the nearer edge of the span. A second tap on the same mention within 300 ms
 * selects the whole mention, and a delayed runnable resets the tap counter. Only the first AtSpan
 * found at the new position is considered.
 */
package ctrip.base.ui.emoticonkeyboard.input.at;

import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class SelectionSpanWatcher implements SpanWatcher {
  /**
   * Last seen selection positions; a notification whose position matches the stored one is
   * skipped.
   */
  private int selStart = 0;
  private int selEnd = 0;
  /**
   * Number of taps counted within the current 300 ms window; the runnable resets it to 0.
   */
  private int mClickCount;
  private Runnable mRunnable = new Runnable() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31818, new Class[0]).isSupported) return;
      mClickCount = 0;
    }
  };
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public void onSpanAdded(Spannable text, Object what, int start, int end) {

  }

  @Override
  public void onSpanRemoved(Spannable text, Object what, int start, int end) {

  }

  @Override
  public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
    if (PatchProxy.proxy(new Object[]{text, what, Integer.valueOf(ostart), Integer.valueOf(oend), Integer.valueOf(nstart), Integer.valueOf(nend)}, this, changeQuickRedirect, false, 31817, new Class[]{Spannable.class, Object.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
      return;
    }
    if (what == Selection.SELECTION_START) {
      if (selStart == nstart) return;
      selStart = nstart;
    } else if (what == Selection.SELECTION_END) {
      if (selEnd == nstart) return;
      selEnd = nstart;
    } else return;
    if (ostart == nstart && oend == nend) return;
    AtSpan[] spans = text.getSpans(nstart, nend, AtSpan.class);
    //光标不在AtSpan上时不处理
    if (spans == null || spans.length == 0) return;
    int start = text.getSpanStart(spans[0]);
    int end = text.getSpanEnd(spans[0]);
    //设置到光标最近的span边界
    int limit = Math.abs(nstart - end) > Math.abs(nstart - start) ? start : end;
    if (what == Selection.SELECTION_START) {
      // Only the start edge moves; the current selection end is kept.
      Selection.setSelection(text, limit, Selection.getSelectionEnd(text));
    } else if (nstart == Selection.getSelectionStart(text) && nend == limit) {
      //300ms内再次点击时选中整个AtSpan
      if (mClickCount < 1) {
        ThreadUtils.postDelayed(mRunnable, 300);
        mClickCount += 1;
        // The first tap arms the 300 ms reset and leaves the cursor at the edge.
        Selection.setSelection(text, Selection.getSelectionStart(text), limit);
      } else {
        ThreadUtils.removeCallback(mRunnable);
        mClickCount = 0;
        // A second tap within the window cancels the reset and selects the whole mention.
        Selection.setSelection(text, start, end);
      }
    } else {
      //将选区终点移到最近的span边界
      Selection.setSelection(text, Selection.getSelectionStart(text), limit);
    }
  }
}
