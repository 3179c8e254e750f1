/*
 * Shows the quick reply phrases in a horizontal RecyclerView whose adapter owns the data and item
 * clicks. This widget only forwards the listener, the trace manager and the config's list to the
 * adapter. It also traces the first user drag of the list.
 */
package ctrip.base.ui.emoticonkeyboard.input.quickreply;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.input.config.QuickReplyConfig;

/**
 * Row of quick replies above the input: a horizontal list (QuickReplyAdapter) of the config's
 * phrases; tapping one goes to the item click listener. The first scroll is traced.
 */
public class CTInputQuickReplyWidget extends FrameLayout {
    private final QuickReplyAdapter adapter = new QuickReplyAdapter();
    private EmoticonKeyboardTraceManager traceManager;
    private boolean slideTraced;

    public CTInputQuickReplyWidget(Context context) {
        this(context, null);
    }

    public CTInputQuickReplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, pad / 2, 0, pad / 2);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a finger drag counts. slideTraced makes the trace fire at most once for the
                // widget's lifetime. It is set only when a trace manager is present, so drags made
                // before setTraceManager can still lead to a later trace.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !slideTraced && traceManager != null) {
                    slideTraced = true;
                    traceManager.traceInputPannelQuickReplySlide();
                }
            }
        });
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(QuickReplyAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setTraceManager(EmoticonKeyboardTraceManager traceManager) {
        this.traceManager = traceManager;
        // The adapter gets the same trace manager, so item-level traces follow this widget's
        // setting.
        adapter.setMTraceManager(traceManager);
    }

    /** Shows the config's phrases (none when its list is null). */
    public void setQuickReplyConfig(QuickReplyConfig config) {
        // A null config or a null phrase list both give an empty list, which empties the row
        // instead of keeping the old phrases.
        adapter.setData(config == null || config.quickReplyList == null
                ? java.util.Collections.<String>emptyList() : config.quickReplyList);
    }
}
