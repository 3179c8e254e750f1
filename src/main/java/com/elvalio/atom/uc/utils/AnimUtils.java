package com.elvalio.atom.uc.utils;

/**
 * Show/hide and page-transition animations of the user-center views: the base
 * {@link com.elvalio.base.util.AnimUtils} under the user-center utils package.
 */
public class AnimUtils extends com.elvalio.base.util.AnimUtils {
}
