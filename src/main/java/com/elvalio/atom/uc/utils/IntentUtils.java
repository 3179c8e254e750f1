package com.elvalio.atom.uc.utils;

/**
 * Scheme / intent parameter helpers of the user-center routers: the base
 * {@link com.elvalio.base.util.IntentUtils} under the user-center utils package.
 */
public class IntentUtils extends com.elvalio.base.util.IntentUtils {
}
