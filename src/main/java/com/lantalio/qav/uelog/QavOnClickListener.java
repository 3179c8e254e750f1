package com.lantalio.qav.uelog;

import android.content.Context;
import android.view.View;

/**
 * A click listener that writes each click to the UE log and then passes it on to the listener it
 * wraps (when autoSuper is set, as by default).
 */
public class QavOnClickListener implements View.OnClickListener {

    private final View.OnClickListener origin;
    private final boolean autoSuper;

    public QavOnClickListener(View.OnClickListener origin) {
        this(origin, true);
    }

    public QavOnClickListener(View.OnClickListener origin, boolean autoSuper) {
        this.origin = origin;
        this.autoSuper = autoSuper;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Context context = v.getContext();
            // A name set for the view's page wins; otherwise the wrapped listener names the page.
            String pageName = QAVOpenApi.getPageName(context);
            if (origin != null && pageName.equals(context.getClass().getName())) {
                pageName = QAVOpenApi.getPageName(origin);
            }
            QAVLog.getInstance(context).log(QAVLog.getSecond(), pageName, "click", v);
        }
        if (autoSuper && origin != null) {
            origin.onClick(v);
        }
    }
}
