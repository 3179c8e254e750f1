package com.lantalio.core.basectx;

import android.content.Context;
import android.os.Bundle;

/**
 * Scheme dispatcher under the base-context package name. It is the app's router
 * {@link com.elvalio.base.router.SchemeDispatcher}: every static sendScheme / sendSchemeForResult /
 * sendSchemeAndClearStack overload and the extra-key constants are inherited from it, so both names
 * open pages the same way.
 */
public abstract class SchemeDispatcher extends com.elvalio.base.router.SchemeDispatcher {

    /** Opens {@code scheme} from a context with the extras, clear-top and intent flags, no source id. */
    public static void sendScheme(Context context, String scheme, Bundle bundle, boolean clearTop, int flags) {
        sendScheme(context, scheme, bundle, clearTop, flags, "");
    }
}
