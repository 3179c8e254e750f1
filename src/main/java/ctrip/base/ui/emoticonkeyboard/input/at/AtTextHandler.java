/*
 * Manages @-mentions in an EditText. Typing "@" opens a user-list page through a router URL tagged
 * with a fresh source string, and the picked user comes back as an event that is accepted only if
 * its source matches; the user is then inserted at the cursor as an AtSpan. bindEditText installs
 * an Editable factory so each editable carries a SelectionSpanWatcher, while attach and detach
 * register and drop the event listener. After text changes, spans whose covered text no longer
 * matches are removed and known mention texts are re-spanned, and backspace first selects a
 * mention before deleting it. setAtConfig and setActivity are needed before the list page can
 * open, and bindEditText before any method that reads the edit text.
 */
package ctrip.base.ui.emoticonkeyboard.input.at;

import android.app.Activity;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.collection.ArraySet;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.input.BaseTextHandler;
import ctrip.base.ui.emoticonkeyboard.input.config.AtConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AtTextHandler extends BaseTextHandler {
  /**
   * Event name the list page uses to report the selected user; registerAtEvent listens under this
   * name.
   */
  private static final String EVENT_AT_USER_INFO_CALL_BACK = "CTInputPannel_select_at_user_event";
  /**
   * Prefix of the per-jump source string; a timestamp is appended to it in openUserListPage.
   */
  private static final String EVENT_USER_INFO_CALL_BACK_SOURCE = "InputPannel";
  private Activity mActivity;
  private EditText mEditText;
  /**
   * AT用户列表页的跳转地址
   */
  private String mUserListPageUrl;
  /**
   * 选择用户选择事件的来源标记
   */
  private String mSelectAtUserEventSource;
  /**
   * 按起始位置缓存已有的AtSpan
   */
  private final SparseArray<AtSpan> mTempAtSpanArray = new SparseArray<>();
  private final Map<String, AtUserInfo> mTempAtSpanMap = new ArrayMap<>();
  public static ChangeQuickRedirect changeQuickRedirect;

  public boolean setAtConfig(AtConfig config) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31800, new Class[]{AtConfig.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    try {
      //添加引用来源参数，返回时使用该参数作为识别
      Uri.Builder builder = Uri.parse(config.atListUrl).buildUpon();
      // The parameter is left with an empty value so openUserListPage can append the source string
      // directly after it; a null config or any parse exception returns false and keeps the
      // previous URL.
      builder.appendQueryParameter("source", "");
      mUserListPageUrl = builder.toString();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public void setActivity(ComponentActivity activity) {
    mActivity = activity;
  }

  public void bindEditText(EditText editText) {
    if (PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 31799, new Class[]{EditText.class}).isSupported) {
      return;
    }
    // Passing null unbinds: the previous view gets the default factory back and the handler
    // forgets it.
    if (editText == null) {
      if (mEditText != null) {
        mEditText.setEditableFactory(Editable.Factory.getInstance());
        mEditText = null;
      }
      return;
    }
    //防止移动光标进入@tag中间
    editText.setEditableFactory(new Editable.Factory() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public Editable newEditable(CharSequence source) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 31813, new Class[]{CharSequence.class});
        if (result.isSupported) {
          return (Editable) result.result;
        }
        final SpannableStringBuilder value = SpannableStringBuilder.valueOf(source);
        // INCLUSIVE_INCLUSIVE over the whole text lets the watcher grow with inserted text, so it
        // keeps seeing selection changes anywhere in the editable.
        value.setSpan(new SelectionSpanWatcher(), 0, source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return value;
      }
    });
    mEditText = editText;
  }


  @Override
  public void onAttachedToWindow() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31796, new Class[0]).isSupported) {
      return;
    }
    super.onAttachedToWindow();
    registerAtEvent();
  }

  @Override
  public void onDetachedFromWindow() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31798, new Class[0]).isSupported) {
      return;
    }
    super.onDetachedFromWindow();
    // Drops every callback registered with this handler as owner, including the one from
    // registerAtEvent.
    CtripEventCenter.getInstance().unregisterAll(this);
  }

  private void registerAtEvent() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31797, new Class[0]).isSupported) {
      return;
    }
    CtripEventCenter.getInstance().register(this, EVENT_AT_USER_INFO_CALL_BACK, new CtripEventCenter.OnInvokeResponseCallback() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void invokeResponseCallback(String eventName, final JSONObject messageObj) {
        if (PatchProxy.proxy(new Object[]{eventName, messageObj}, this, changeQuickRedirect, false, 31812, new Class[]{String.class, JSONObject.class}).isSupported) return;
        selectAtUserCallback(messageObj);
      }
    });
  }

  private void selectAtUserCallback(final JSONObject messageObj) {
    if (PatchProxy.proxy(new Object[]{messageObj}, this, changeQuickRedirect, false, 31802, new Class[]{JSONObject.class}).isSupported) {
      return;
    }
    // The event may arrive off the main thread, so the view is read and edited on the UI thread.
    ThreadUtils.runOnUiThread(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31814, new Class[0]).isSupported) {
          return;
        }
        if (mEditText == null) return;
        try {
          AtEventMessageBody eventMessage = JSON.parseObject(messageObj.toString(), AtEventMessageBody.class);
          // Events whose source differs from the one created by the latest openUserListPage are
          // ignored, as are all events once isJumpSelectAtUser has cleared the source.
          if (mSelectAtUserEventSource != null && mSelectAtUserEventSource.equals(eventMessage.source)) {
            if (eventMessage.userInfo != null && !TextUtils.isEmpty(eventMessage.userInfo.name)) {
              int cursor = mEditText.getSelectionStart();
              Editable edit = mEditText.getEditableText();
              String text = edit.toString();
              // Example: text "hi @" with the cursor at 4 has '@' at index 3, which is deleted so
              // the inserted "@Tom " does not produce "@@Tom ".
              if (cursor > 0 && text.length() > 0) {
                int previous = cursor - 1;
                if (text.charAt(previous) == '@') {
                  //删除光标前的@
                  edit.delete(previous, cursor);
                }
              }
              addAtUser(eventMessage.userInfo);
            }
          }
        } catch (Exception e) {
        }
      }
    });
  }

  @Override
  public boolean onTextChanged(Spannable spannable, int start, int before, int count) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{spannable, start, before, count}, this, changeQuickRedirect, false, 31803, new Class[]{Spannable.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Only a one-character insertion that is '@' counts, so pasting text containing '@' does not
    // open the page; trace code 2 marks this path.
    if (count == 1 && spannable.length() > start && spannable.charAt(start) == '@' && openUserListPage(2, false)) {
      return true;
    }
    //解决如果输入框最下面为AtSpan 在其后输入需要手动给AtSpan添加样式
    //如果删除了AtSpan 则重新确定并赋值
    if (count > 0) {
      try {
        int end = start + count;
        // Only the first color span found in the changed range is checked.
        final ForegroundColorSpan[] foregroundSpans = spannable.getSpans(start, end, ForegroundColorSpan.class);
        if (foregroundSpans != null && foregroundSpans.length >= 1) {
          ForegroundColorSpan span = foregroundSpans[0];
          if ((span instanceof AtSpan)) {
            AtSpan atSpan = (AtSpan) span;
            String currentInputText = mEditText.getText().toString().substring(start, end);
            if (!currentInputText.equals(atSpan.getSpanText())) {
              //配置的AT内容发生变更后需要清除之前的AT  前面配置文本为@123 蓝色字体，修改为@1234时需要删除它
              spannable.removeSpan(foregroundSpans[0]);
            }
          } else {
            // A plain color span in the changed range is removed as well, so newly typed text does
            // not keep that color.
            spannable.removeSpan(span);
          }
        }
        // Runs after the removal so mention texts left without a span get one again.
        replaceToAt(spannable);
      } catch (Exception e) {
      }
    }
    return false;
  }

  @Override
  public boolean onKeyListener(Spannable spannable, int keyCode, KeyEvent event) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{spannable, Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 31806, new Class[]{Spannable.class, Integer.TYPE, KeyEvent.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Acts only on the key-down of backspace; key-up and other keys fall through.
    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
      int selStart = Selection.getSelectionStart(spannable);
      int selEnd = Selection.getSelectionEnd(spannable);
      AtSpan[] spans = spannable.getSpans(selStart, selEnd, AtSpan.class);
      if (spans != null && spans.length != 0) {
        int start = spannable.getSpanStart(spans[0]);
        int end = spannable.getSpanEnd(spans[0]);
        //删除前面的AtSpan 设置选中该AtSpan
        if (end == selStart && selStart == selEnd) {
          //单击退格会先更改为选中状态
          Selection.setSelection(spannable, start, end);
          // The key is consumed, so nothing is deleted yet; the next backspace finds a non-empty
          // selection, skips this branch and deletes the whole mention.
          return true;
        }
      }
    }
    return false;
  }

  public void setAtUserList(List<AtUserInfo> users) {
    if (PatchProxy.proxy(new Object[]{users}, this, changeQuickRedirect, false, 31801, new Class[]{List.class}).isSupported) {
      return;
    }
    // A null or empty list is ignored and the existing mentions are left as they are.
    if (users == null || users.isEmpty()) {
      return;
    }
    // The position array is cleared, so refreshAtSpan adds a span at every occurrence of each
    // listed user's text.
    mTempAtSpanArray.clear();
    mTempAtSpanMap.clear();
    for (AtUserInfo userInfo : users) {
      if (userInfo == null || TextUtils.isEmpty(userInfo.name)) continue;
      mTempAtSpanMap.put(AtSpan.genarateAtSpanText(userInfo), userInfo);
    }
    refreshAtSpan();
  }

  public void addAtUser(AtUserInfo user) {
    if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 31807, new Class[]{AtUserInfo.class}).isSupported) {
      return;
    }
    if (user == null) return;
    Editable edit = mEditText.getEditableText();
    int start = mEditText.getSelectionStart();
    int end = mEditText.getSelectionEnd();
    // A negative selection is clamped to 0; for example start -1 and end -1 insert the mention at
    // the beginning.
    edit.replace(start < 0 ? 0 : start, end >= 0 ? end : 0, AtSpan.newSpannable(user));
    // Collapses the selection to its end, leaving the cursor after the inserted mention.
    mEditText.setSelection(mEditText.getSelectionEnd());
  }

  /**
   * 找出配置的@tag刷新样式
   */
  private void replaceToAt(Spannable s) {
    if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 31804, new Class[]{Spannable.class}).isSupported) {
      return;
    }
    if (s.length() <= 0) {
      return;
    }
    AtSpan[] atSpans = s.getSpans(0, s.length(), AtSpan.class);
    if (atSpans.length == 0) {
      return;
    }
    // Both tables are rebuilt from the spans in the text, so refreshAtSpan only re-spans texts
    // that already have at least one mention.
    mTempAtSpanArray.clear();
    mTempAtSpanMap.clear();
    //找到所有设置的符合规则的span
    for (AtSpan atSpan : atSpans) {
      // Recording the start offsets lets refreshAtSpan skip occurrences that already carry a span.
      mTempAtSpanArray.put(s.getSpanStart(atSpan), atSpan);
      //添加到待匹配的表中
      mTempAtSpanMap.put(atSpan.getSpanText(), atSpan.getUserInfo());
    }
    //刷新AT对象的样式
    refreshAtSpan();
  }

  /**
   * 根据当前待匹配的表中添加需要的配置
   */
  private void refreshAtSpan() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31805, new Class[0]).isSupported) {
      return;
    }
    final Spannable s = mEditText.getEditableText();
    String string = s.toString();
    for (Map.Entry<String, AtUserInfo> entry : mTempAtSpanMap.entrySet()) {
      String spanName = entry.getKey();
      // Example: in "@Tom hi @Tom " with a span at 0, the search finds 0 and skips it, then finds
      // 8 and adds a span over 8..13. Each search resumes at the end of the previous match, so
      // overlapping matches are not counted.
      int insertStart = string.indexOf(spanName);
      while (insertStart != -1) {
        int insertEnd = insertStart + spanName.length();
        AtSpan indexSpan = mTempAtSpanArray.get(insertStart);
        if (indexSpan == null) {
          s.setSpan(new AtSpan(entry.getValue()), insertStart, insertEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        insertStart = string.indexOf(spanName, insertEnd);
      }
    }
  }

  public boolean openUserListPage(int traceCode, boolean refreshEvent) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(traceCode), new Byte(refreshEvent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31808, new Class[]{Integer.TYPE, Boolean.TYPE});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    //还未配置
    if (mActivity == null || TextUtils.isEmpty(mUserListPageUrl)) return false;
    if (refreshEvent) {
      //重新注册选择事件
      registerAtEvent();
    }
    // A fresh source per jump makes replies from earlier jumps fail the source check in
    // selectAtUserCallback.
    mSelectAtUserEventSource = EVENT_USER_INFO_CALL_BACK_SOURCE + System.currentTimeMillis();
    //拼接来源用于区分不同的选择事件
    CTRouter.openUri(mActivity, mUserListPageUrl + mSelectAtUserEventSource);
    // mTraceManager comes from the base handler and may be null, in which case no trace is
    // recorded.
    if (mTraceManager != null) {
      mTraceManager.traceInputPannelAtPageShow(traceCode);
    }
    return true;
  }

  public boolean isJumpSelectAtUser() {
    //判断是跳转到了选择人的页面
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31810, new Class[0]);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Returns true only once after a jump: the source is cleared, so later calls return false and
    // a reply carrying that source is then ignored.
    if (!TextUtils.isEmpty(mSelectAtUserEventSource)) {
      mSelectAtUserEventSource = null;
      return true;
    }
    return false;
  }

  public List<AtUserInfo> getAtUserList() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31809, new Class[0]);
    if (result.isSupported) {
      return (List) result.result;
    }
    // Returns null when no view is bound, and an empty list when the text has no mentions.
    if (mEditText == null) return null;
    final Editable text = mEditText.getText();
    final AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);
    if (spans == null || spans.length == 0) return new ArrayList<>(0);
    // The set merges mentions of equal users through AtUserInfo.equals, so the result is not
    // guaranteed to follow the order of the text.
    Set<AtUserInfo> set = new ArraySet<>(spans.length);
    for (AtSpan span : spans) {
      set.add(span.getUserInfo());
    }
    return new ArrayList<>(set);
  }
}
