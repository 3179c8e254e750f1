package com.lantalio.core.basectx;

/**
 * Scheme dispatcher under the base-context package name. It is the app's router
 * {@link com.elvalio.base.router.SchemeDispatcher}: every static sendScheme / sendSchemeForResult /
 * sendSchemeAndClearStack overload and the extra-key constants are inherited from it, so both names
 * open pages the same way.
 */
public abstract class SchemeDispatcher extends com.elvalio.base.router.SchemeDispatcher {
}
