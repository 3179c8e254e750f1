/*
 * Click listener that wraps an optional View.OnClickListener and passes it with an autoSuper flag
 * to QavOnClickListener. Each click is handled under the instance lock.
 */
package com.lantalio.pay.inner.skeleton.listener;

import android.view.View;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.qav.uelog.QavOnClickListener;

public class SynchronousOnClickListener extends QavOnClickListener{
    
    public SynchronousOnClickListener()
    {
        // No wrapped listener; autoSuper still defaults to true through the one-argument
        // constructor.
        this(null);
    }

    public SynchronousOnClickListener(View.OnClickListener origin)
    {
        this(origin, true);
    }

    public SynchronousOnClickListener(View.OnClickListener origin, boolean autoSuper)
    {
        super(origin, autoSuper);
    }
    @Override
	public synchronized void onClick(View v) {
		// The dispatch runs before super.onClick, so the dispatcher sees each click before the
		// inherited handling runs.
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		super.onClick(v);
	}

}
