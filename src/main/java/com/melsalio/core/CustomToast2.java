/*
 * A Toast subclass that adds no behaviour, only one static toast field shared by every instance.
 */
package com.melsalio.core;

import android.content.Context;
import android.widget.Toast;

public class CustomToast2 extends Toast {

    public static Toast toast;

    public CustomToast2(Context context) {
        super(context);
    }

}
