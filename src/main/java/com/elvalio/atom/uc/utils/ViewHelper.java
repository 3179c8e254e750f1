package com.elvalio.atom.uc.utils;

/**
 * View helpers (dp conversion, touch-area expansion) of the user-center views: the base
 * {@link com.elvalio.base.util.ViewHelper} under the user-center utils package.
 */
public class ViewHelper extends com.elvalio.base.util.ViewHelper {
}
