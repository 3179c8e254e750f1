/*
 * Builds a search bar from an inflated layout that holds a back icon, a text field, a search icon
 * and a right-hand icon, and passes their events on to listeners the host sets later. initView
 * wires every child once, during construction. The wiring reads the listener fields only when an
 * event fires, so the setters may be called in any order after construction. Each text change runs
 * afterTextChanged, which updates the right icon's visibility through showClearImageOrOptionImage
 * and then forwards the edit. The keyboard search action hands the current text to
 * SearchClickCallback.
 */
package ctrip.android.basebusiness.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.StringUtil;

/**
 * 适合输入框加一些简单操作的页面统一输入框，输入框内有清除图标
 */

public class CtripSearchView extends LinearLayout {
    /**
     * Static redirect checked by each PatchProxy call below; when the result reports isSupported,
     * the method returns early, or returns the patched result, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private IconFontView backView;
    private EditText searchEditText;
    private IconFontView searchImg;
    private IconFontView clearImg;//也可以用来展示其它图标
    /* 返回键点击事件 */
    private View.OnClickListener backImgClickListener;
    /* 搜索按钮点击事件 */
    private SearchClickCallback searchClickListener;
    /* 搜索输入框右侧清除按钮监听事件 */
    private View.OnClickListener clearImgClickListener;
    /* 搜索输入框输入监听 */
    private TextWatcher searchTextWatcherListener;

    /**
     * Read only by showClearImageOrOptionImage: with 0 the right icon is hidden while the text is
     * empty, and any other value keeps it visible.
     */
    private int rightImgType = 0;//0为清除按钮，非0为额外按钮


    /**
     * Passes null attributes so that both constructors run the same inflation in initView.
     */
    public CtripSearchView(Context context) {
        this(context, null);
    }

    /**
     * initView runs here, so the child views exist before any setter is called; the setters use
     * them without null checks.
     */
    public CtripSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8052, new Class[0]).isSupported) {
            return;
        }
        // Inflating with attachToRoot true adds the layout's children to this LinearLayout and
        // returns this view, so the findViewById calls below search those children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.common_ctrip_search_view, this, true);
        // The casts assume the layout declares these ids with these view types; a mismatch throws
        // ClassCastException during construction.
        backView = (IconFontView) v.findViewById(R.id.search_back);
        searchEditText = (EditText) v.findViewById(R.id.search_edittext);
        searchImg = (IconFontView) v.findViewById(R.id.search_img);
        clearImg = (IconFontView) v.findViewById(R.id.search_clear_img);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8059, new Class[]{View.class}).isSupported) {
                    return;
                }
                // The listener is read at click time, so one set after construction still takes
                // effect; with none set, a tap does nothing.
                if (backImgClickListener != null) {
                    backImgClickListener.onClick(view);
                }
            }
        });

        clearImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8060, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Clearing the text runs afterTextChanged synchronously, so the icon is already
                // updated for empty text before the host's listener is called.
                if (searchEditText != null) {
                    searchEditText.setText("");
                }
                if (clearImgClickListener != null) {
                    clearImgClickListener.onClick(view);
                }

            }
        });

        // Starts INVISIBLE, keeping its space, and not GONE; the first text change switches it to
        // GONE or VISIBLE.
        clearImg.setVisibility(View.INVISIBLE);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{textView, new Integer(actionId), keyEvent}, this, changeQuickRedirect, false, 8061, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class});
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                // Only the IME search action is forwarded, carrying the field's text at that
                // moment; other actions are ignored.
                if (EditorInfo.IME_ACTION_SEARCH == actionId && searchClickListener != null) {
                    searchClickListener.searchClick(searchEditText.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs, even after the search callback.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 8062, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                // The before and on callbacks only forward to the host's watcher when one is set;
                // afterTextChanged also updates the icon.
                if (searchTextWatcherListener != null) {
                    searchTextWatcherListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 8063, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                if (searchTextWatcherListener != null) {
                    searchTextWatcherListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 8064, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                // Visibility is updated before the host watcher runs, so the host already sees the
                // new icon state.
                showClearImageOrOptionImage(editable);
                if (searchTextWatcherListener != null) {
                    searchTextWatcherListener.afterTextChanged(editable);
                }
            }
        });
    }

    /**
     * 展示清除图标还是额外图标
     */
    private void showClearImageOrOptionImage(Editable editable) {
        if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 8053, new Class[]{Editable.class}).isSupported) {
            return;
        }
        // Example: after a clear tap the text is "" and rightImgType is 0, which gives GONE; with
        // rightImgType 1 the icon stays VISIBLE; any non-empty text gives VISIBLE.
        if (editable == null || StringUtil.emptyOrNull(editable.toString())) {
            if (rightImgType != 0) {
                clearImg.setVisibility(View.VISIBLE);
            } else {
                clearImg.setVisibility(View.GONE);
            }
        } else {
            clearImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取搜索关键字
     */
    public String getSearchText() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8057, new Class[0]);
        // Returns the field's current text, or the patched result when the redirect supports this
        // call.
        return proxyResult.isSupported ? (String) proxyResult.result : searchEditText.getText().toString();
    }

    /**
     * 设置返回键点击事件
     */
    public void setBackImgClickListener(OnClickListener backImgClickListener) {
        this.backImgClickListener = backImgClickListener;
    }

    /**
     * 设置搜索点击事件
     */
    public void setSearchClickListener(SearchClickCallback searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    /**
     * 设置搜索输入框右侧按钮点击事件
     */
    public void setSearchRightImgClickListener(View.OnClickListener clearImgClickListener) {
        // The listener set here is called after the built-in clear has already emptied the field.
        this.clearImgClickListener = clearImgClickListener;
    }

    /**
     * 设置搜索输入框右侧按钮IconFontView展示的图标
     *
     * @param iconFontResId         iconfont字体库区分
     * @param clearImageIconStrCode 图标code, 在iconfont字体库
     */
    public void setSearchRightImgIconFontCode(int iconFontResId, String clearImageIconStrCode) {
        if (PatchProxy.proxy(new Object[]{new Integer(iconFontResId), clearImageIconStrCode}, this, changeQuickRedirect, false, 8054, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }
        // The font family is always applied, but the glyph code only when it is non-empty, so a
        // null or empty code changes the family and keeps the previous code.
        clearImg.setFamily(iconFontResId);
        if (!TextUtils.isEmpty(clearImageIconStrCode)) {
            clearImg.setCode(clearImageIconStrCode);
        }
    }

    /**
     * 设置搜索输入框右侧按钮IconFontView展示图标的颜色
     *
     * @param color ContextCompat.getColor(context, color);
     */
    public void setSearchRightImgIconFontColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 8055, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Expects a resolved ARGB color int, not a resource id.
        clearImg.setTextColor(color);
    }

    /**
     * 设置搜索输入框提示词
     */
    public void setSearchTextHint(String hint) {
        if (PatchProxy.proxy(new Object[]{hint}, this, changeQuickRedirect, false, 8056, new Class[]{String.class}).isSupported) {
            return;
        }
        searchEditText.setHint(hint);
    }

    /**
     * 设置搜索输入框TextWatcher
     */
    public void setSearchTextWatcherListener(TextWatcher textWatcher) {
        // The internal watcher forwards to whatever is stored here at the time of each change, so
        // a replacement takes effect immediately and null stops forwarding.
        this.searchTextWatcherListener = textWatcher;
    }

    /**
     * 搜索点击回调
     */
    public interface SearchClickCallback {
        /**
         * 搜索点击
         *
         * @param editValue 搜索框内容
         */
        void searchClick(String editValue);
    }

}
