/*
 * Embeds the emoticon keyboard: a white frame that hosts a ViewPager of emoticon package pages
 * and, when more than one package is shown, a bottom tab strip kept in step with the pager. After
 * bindEditText, emoticon clicks are written into the bound EditText at its selection. Touches on a
 * page's delete button become DEL key events, with delayed auto-repeat driven by a main-thread
 * Handler. Key events on that EditText reach the listeners registered through
 * addBindEditTextOnKeyListener. A TextWatcher keeps the delete button's enabled state in line with
 * the text. Every method first offers its call to PatchProxy.proxy and returns early, sometimes
 * with the proxy's value, when the result reports isSupported.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.OnEmoticonClickListener;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonPackage;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiEmoticonWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * @module Emoticon
 * @description 增强表情包容器，唯一： {@link EmoticonPackageWidget#bindEditText(EditText)} 方法，实现表情包逻辑
 */
public class EmoticonPackageWidget extends FrameLayout {
    /**
     * Passed to every PatchProxy.proxy call in this class and its anonymous listeners.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 表情包数据适配器
     */
    private EmoticonKeyboardPagerAdapter mEmoticonKeyboardPagerAdapter;
    /**
     * Created lazily by initTabLayout, and only on the path where more than one package is loaded,
     * so it may stay null for the widget's whole life.
     */
    private EmoticonTabLayout mEmoticonTabLayout;
    private ViewPager mViewPager;
    /**
     * 用于接收外部传入的表情动作
     */
    private OnEmoticonClickListener mOnEmoticonClickListener;
    /**
     * Target of emoticon insertion and synthetic DEL events; while it is null, clicks, delete
     * touches and Handler messages all do nothing.
     */
    private EditText mBindEditText;
    /**
     * TraceManager
     */
    private EmoticonKeyboardTraceManager mTraceManager;
    /**
     * Three states: null means no package list has been applied yet, which is what lets the
     * attribute value posted from init take effect only if no caller applied one first.
     */
    private Boolean mIsLoadExtraEmoticon;
    /**
     * When set, it takes over delete-button touches completely and the built-in press and
     * auto-repeat logic below is skipped.
     */
    private View.OnTouchListener mOnDeleteTouchListener;

    /**
     * Posted 700 ms after a delete press; if it is still queued at release, the press counts as a
     * tap and exactly one deletion is sent.
     */
    private static final int WHAT_PRE_DELETE_BIND_EDIT_TEXT_TEXT_ACTION_DOWN = 1000;
    /**
     * Re-posted every 40 ms by the Handler while the delete button stays held.
     */
    private static final int WHAT_PRE_DELETE_BIND_EDIT_TEXT_TEXT_LONG_PRESS = 1001;

    /**
     * BindEditText_Event
     */
    private List<OnKeyListener> mOnKeyListeners = new ArrayList<>(5);

    public EmoticonPackageWidget(@NonNull Context context) {
        this(context, null);
    }

    public void setTraceManager(EmoticonKeyboardTraceManager traceManager) {
        if (PatchProxy.proxy(new Object[]{traceManager}, this, changeQuickRedirect, false, 31675, new Class[]{EmoticonKeyboardTraceManager.class}).isSupported) {
            return;
        }
        setTraceManager(traceManager, true);
    }

    public EmoticonPackageWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the manager, pushes it to the adapter and to any EmojiEmoticonWidget pages already
     * attached as pager children, and records a widget-use event only when asked and the manager
     * is non-null. The one-argument overload always asks.
     */
    public void setTraceManager(EmoticonKeyboardTraceManager traceManager, boolean isNeedTraceEmoticonUse) {
        if (PatchProxy.proxy(new Object[]{traceManager, new Byte(isNeedTraceEmoticonUse ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31676, new Class[]{EmoticonKeyboardTraceManager.class, Boolean.TYPE}).isSupported) {
            return;
        }
        mTraceManager = traceManager;
        mEmoticonKeyboardPagerAdapter.setTraceManager(mTraceManager);
        // Only pages that exist as children now are updated here; the adapter holds the manager
        // for the pages it creates later.
        int childCount = mViewPager.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = mViewPager.getChildAt(index);
            if (view instanceof EmojiEmoticonWidget) {
                ((EmojiEmoticonWidget) view).setTraceManager(traceManager);
            }
        }
        if (isNeedTraceEmoticonUse && mTraceManager != null) {
            mTraceManager.traceEmoticonPackageWidgetUse();
        }
    }

    public EmoticonPackageWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Reads the ek_is_load_extra_emoticon attribute, builds the pager and adapter, and wires their
     * click and delete callbacks. The package list is applied only in a later posted step.
     */
    private void init(AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 31670, new Class[]{AttributeSet.class}).isSupported) {
            return;
        }
        // Code-created widgets have no attrs, so they default to showing all packages.
        boolean isLoadExtraEmoticon = true;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmoticonPackageWidget);
            isLoadExtraEmoticon = typedArray.getBoolean(R.styleable.EmoticonPackageWidget_ek_is_load_extra_emoticon, true);
            typedArray.recycle();
        }

        //设置页面背景
        setBackgroundColor(Color.WHITE);
        // A high off-screen page limit keeps more pages attached as children, which the child
        // loops in setTraceManager and setDeleteViewEnable depend on.
        mViewPager = new EmoticonPackageViewPager(getContext());
        //设置最多缓存 PageView 为 15 页
        mViewPager.setOffscreenPageLimit(15);
        mEmoticonKeyboardPagerAdapter = new EmoticonKeyboardPagerAdapter();
        // Inserts the emoticon into the bound EditText before forwarding it, so the external
        // listener sees the text already updated.
        mEmoticonKeyboardPagerAdapter.setOnEmoticonClickListener(new OnEmoticonClickListener() {
            @Override
            public void onEmoticonClick(Emoticon emoticon) {
                if (PatchProxy.proxy(new Object[]{emoticon}, this, changeQuickRedirect, false, 31685, new Class[]{Emoticon.class}).isSupported) {
                    return;
                }
                EmoticonPackageWidget.this.onEmoticonClick(emoticon);
                if (mOnEmoticonClickListener != null) {
                    mOnEmoticonClickListener.onEmoticonClick(emoticon);
                }
            }
        });

        mEmoticonKeyboardPagerAdapter.setOnDeleteTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 31686, new Class[]{View.class, MotionEvent.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // An external delete listener replaces this whole handler, including its return
                // value.
                if (mOnDeleteTouchListener != null) {
                    return mOnDeleteTouchListener.onTouch(v, event);
                }

                if (mBindEditText == null) {
                    return false;
                }
                // Timeline for holding 1000 ms: the first DEL down is sent at 700 ms and then one
                // every 40 ms (700, 740, …, 980), which is 8 deletions. Release then sends the
                // key-up and clears the queue. A release before 700 ms finds the message still
                // queued and sends a single down and up.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.sendEmptyMessageDelayed(WHAT_PRE_DELETE_BIND_EDIT_TEXT_TEXT_ACTION_DOWN, 700);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mHandler.hasMessages(WHAT_PRE_DELETE_BIND_EDIT_TEXT_TEXT_ACTION_DOWN)) {
                            mBindEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }
                        mBindEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                        // Passing null removes every pending message of either kind, ending the
                        // repeat chain.
                        mHandler.removeCallbacksAndMessages(null);
                        break;
                }
                // Returns true for every action once an EditText is bound, so the event does not
                // reach the delete view's other handlers.
                return true;
            }
        });
        mViewPager.setAdapter(mEmoticonKeyboardPagerAdapter);
        addView(mViewPager, 0);

        boolean finalIsLoadExtraEmoticon = isLoadExtraEmoticon;
        // Deferred with post so that a setLoadExtraEmoticon call made right after construction
        // wins over the XML attribute.
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31687, new Class[0]).isSupported) {
                    return;
                }
                // Still null here also when the earlier call returned on an empty package list, in
                // which case the attribute value is tried again.
                if (mIsLoadExtraEmoticon == null) {
                    setLoadExtraEmoticon(finalIsLoadExtraEmoticon);
                }
            }
        });
    }

    /**
     * Bound to the main looper because it dispatches key events straight into the EditText.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 31684, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            if (mBindEditText == null) {
                return;
            }
            // Both message kinds, and any other what value through the default label, send one DEL
            // down and schedule the next repeat. The chain only ends when the touch handler clears
            // the queue.
            switch (msg.what) {
                default:
                case WHAT_PRE_DELETE_BIND_EDIT_TEXT_TEXT_ACTION_DOWN:
                case WHAT_PRE_DELETE_BIND_EDIT_TEXT_TEXT_LONG_PRESS:
                    mBindEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mHandler.sendEmptyMessageDelayed(WHAT_PRE_DELETE_BIND_EDIT_TEXT_TEXT_LONG_PRESS, 40);
                    break;
            }
        }
    };

    /**
     * Idempotent: the first call builds the tab strip at the bottom and links it both ways with
     * the pager, tab selection moving the pager and page swipes updating the tab strip. Later
     * calls return at once.
     */
    private void initTabLayout(ViewPager viewPager) {
        if (PatchProxy.proxy(new Object[]{viewPager}, this, changeQuickRedirect, false, 31672, new Class[]{ViewPager.class}).isSupported) {
            return;
        }
        if (mEmoticonTabLayout != null) {
            return;
        }
        mEmoticonTabLayout = new EmoticonTabLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mEmoticonTabLayout.setLayoutParams(layoutParams);
        mEmoticonTabLayout.setOnTabSelectedListener(new EmoticonTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tabIndex, boolean isTriggerByClick) {
                if (PatchProxy.proxy(new Object[]{new Integer(tabIndex), new Byte(isTriggerByClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31688, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
                    return;
                }
                // Clicks report true, while changes from swiping come through the page listener
                // below with false, so the trace can tell the two apart.
                viewPager.setCurrentItem(tabIndex);
                // A new page may be showing its delete button with a stale state, so it is
                // refreshed on every tab change.
                setDeleteViewEnable();
                if (mTraceManager != null) {
                    mTraceManager.traceEmoticonSwitch(isTriggerByClick, tabIndex);
                }
            }
        });
        // setOnPageChangeListener replaces any single listener already on the pager rather than
        // adding another.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31689, new Class[]{Integer.TYPE}).isSupported) {
                    return;
                }
                mEmoticonTabLayout.onTabSelected(position, false);
            }
        });
    }

    /**
     * 根据输入框内容同步当前页删除按钮的可用状态
     */
    private void setDeleteViewEnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31673, new Class[0]).isSupported) {
            return;
        }
        // Takes the pager child whose index equals the current page number and only acts when that
        // child is an EmojiEmoticonWidget.
        View childView = mViewPager.getChildAt(mViewPager.getCurrentItem());
        if (childView instanceof EmojiEmoticonWidget) {
            ((EmojiEmoticonWidget) childView).setDeleteViewEnable(isDeleteViewEnable());
        }
    }

    /**
     * 删除按钮是否可用
     */
    private boolean isDeleteViewEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31682, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        //BindEditText 为空
        return mBindEditText == null
                //Text不为空
                || mBindEditText.getText().length() != 0;
    }


    /**
     * 添加bindEditText 绑定的 onKeyListener.结束处理事件时需要调用 removeBindEditTextOnKeyListener
     */
    public void addBindEditTextOnKeyListener(@NonNull OnKeyListener onKeyListener) {
        if (PatchProxy.proxy(new Object[]{onKeyListener}, this, changeQuickRedirect, false, 31680, new Class[]{OnKeyListener.class}).isSupported) {
            return;
        }
        // The list does not check for duplicates; each copy added is called once per key event.
        mOnKeyListeners.add(onKeyListener);
    }

    /**
     * 绑定： bindEditText(EditText editText)
     * <p>
     * [EmoticonPackageWidget] 需要与 [EditText] 进行绑定
     *
     * @param editText 绑定的 EditText
     */
    public void bindEditText(EditText editText) {
        if (PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 31679, new Class[]{EditText.class}).isSupported) {
            return;
        }
        // Only the TextWatcher is detached from a previous EditText; its key listener set below
        // stays on it.
        if (mBindEditText != null) {
            mBindEditText.removeTextChangedListener(mTextWatcher);
        }
        mBindEditText = editText;
        // setOnKeyListener replaces any key listener the caller had put on this EditText, so
        // callers must register through addBindEditTextOnKeyListener instead.
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 31690, new Class[]{View.class, Integer.TYPE, KeyEvent.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Counts a delete only on key-up, so a long press that repeats down events is
                // traced once.
                if (mTraceManager != null
                        && event.getAction() == KeyEvent.ACTION_UP
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    mTraceManager.traceDeleteClick();
                }
                // Listeners are asked in order of registration; the first returning true consumes
                // the event and stops the rest.
                for (OnKeyListener listener : mOnKeyListeners) {
                    if (listener.onKey(v, keyCode, event)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Posting the first delete-state sync lets the pager create its pages before a child is
        // looked up.
        mBindEditText.addTextChangedListener(mTextWatcher);
        //同步首次按钮状态
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31691, new Class[0]).isSupported) {
                    return;
                }
                setDeleteViewEnable();
            }
        });
    }

    public void onEmoticonClick(Emoticon emoticon) {
        if (PatchProxy.proxy(new Object[]{emoticon}, this, changeQuickRedirect, false, 31674, new Class[]{Emoticon.class}).isSupported) {
            return;
        }
        // Selection values are -1 when the EditText has no selection, so they are clamped to 0.
        // This inserts at the start rather than throwing.
        if (mBindEditText == null) {
            return;
        }
        Editable editable = mBindEditText.getText();
        int start = mBindEditText.getSelectionStart();
        int end = mBindEditText.getSelectionEnd();

        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        // Ordering the bounds handles a backwards selection, e.g. start 5 and end 2 replaces
        // characters 2 to 5 with the emoticon code.
        editable.replace(Math.min(start, end), Math.max(start, end), emoticon.code);
        // Collapses the selection to a caret at its current end point.
        mBindEditText.setSelection(mBindEditText.getSelectionEnd());
    }

    /**
     * 移除bindEditText 绑定的 onKeyListener
     */
    public void removeBindEditTextOnKeyListener(@NonNull OnKeyListener onKeyListener) {
        if (PatchProxy.proxy(new Object[]{onKeyListener}, this, changeQuickRedirect, false, 31681, new Class[]{OnKeyListener.class}).isSupported) {
            return;
        }
        // ArrayList.remove(Object) drops only the first matching entry, so a listener added twice
        // must be removed twice.
        mOnKeyListeners.remove(onKeyListener);
    }

    public void setBizType(String bizType) {
        if (PatchProxy.proxy(new Object[]{bizType}, this, changeQuickRedirect, false, 31678, new Class[]{String.class}).isSupported) {
            return;
        }
        // Does nothing until setTraceManager has supplied a manager, so that call has to come
        // first.
        if (mTraceManager == null) {
            return;
        }
        mTraceManager.setBizType(bizType);

    }

    /**
     * 决定是否显示其他 Tab的表情包
     *
     * @param isLoadExtraEmoticon true -> 显示所有表情包，false -> 只显示第一个表情包
     */
    public void setLoadExtraEmoticon(boolean isLoadExtraEmoticon) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLoadExtraEmoticon ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31671, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Returns without changing state when the manager has no packages, leaving
        // mIsLoadExtraEmoticon null so a later call can still apply.
        List<EmoticonPackage> emoticonPackages = EmoticonManager.getInstance().getEmoticonPackages();

        if (emoticonPackages.isEmpty()) {
            return;
        }

        //状态相同则不处理
        if (mIsLoadExtraEmoticon != null && mIsLoadExtraEmoticon == isLoadExtraEmoticon) {
            return;
        }

        List<EmoticonPackage> data;//全部表情包
        // Asking for extras with only one package available falls to the single-package branch and
        // records false.
        if (isLoadExtraEmoticon && emoticonPackages.size() > 1) {
            data = new ArrayList<>(emoticonPackages.size());
            data.addAll(emoticonPackages);
            initTabLayout(mViewPager);
            mEmoticonTabLayout.setData(data);
            if (mEmoticonTabLayout.getParent() == null) {
                addView(mEmoticonTabLayout);
            }
            // Bottom padding reserves room for the tab strip, which is laid out with bottom
            // gravity over the pager.
            mViewPager.setPadding(0, 0, 0, EmoticonKeyboardUtils.getAdapterPx(88));
            mIsLoadExtraEmoticon = true;
        } else {
            // Only the first package is shown and any attached tab strip is detached but kept for
            // reuse.
            data = new ArrayList<>(1);
            data.add(emoticonPackages.get(0));//第一个表情包
            if (mEmoticonTabLayout != null && mEmoticonTabLayout.getParent() != null) {
                removeView(mEmoticonTabLayout);
            }
            mViewPager.setPadding(0, 0, 0, 0);
            mIsLoadExtraEmoticon = false;
        }
        mEmoticonKeyboardPagerAdapter.setData(data);
    }

    /**
     * 设置 OnTouchListener
     */
    public void setOnDeleteTouchListener(OnTouchListener onDeleteTouchListener) {
        mOnDeleteTouchListener = onDeleteTouchListener;
    }

    /**
     * 表情包事件监听
     */
    public void setOnEmoticonClickListener(OnEmoticonClickListener onEmoticonClickListener) {
        mOnEmoticonClickListener = onEmoticonClickListener;
    }

    public void setPageId(String pageId) {
        if (PatchProxy.proxy(new Object[]{pageId}, this, changeQuickRedirect, false, 31677, new Class[]{String.class}).isSupported) {
            return;
        }
        // No-op without a trace manager, like setBizType.
        if (mTraceManager == null) {
            return;
        }
        mTraceManager.setPageId(pageId);
    }

    /**
     * Attached to at most one EditText at a time; bindEditText moves it from the previous one.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 31692, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
                return;
            }
            // Refreshes on each change so the delete button turns off as soon as the text becomes
            // empty.
            setDeleteViewEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 31693, new Class[]{Editable.class}).isSupported) {
                return;
            }
            // Runs after every edit, including the emoticon codes that onEmoticonClick inserts,
            // handing the whole bound EditText to CTEmoticon.
            CTEmoticon.replaceEditTextEmoticon(mBindEditText);
        }
    };

}
