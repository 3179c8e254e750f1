/*
 * Prefers className when non-empty, otherwise returns moduleName unchecked.
 */
package com.lantalio.react.utils;

import android.text.TextUtils;

public class PageNameUtil {

    public static String getPageName(String className, String moduleName) {
        if (!TextUtils.isEmpty(className)) {
          return className;
        }
        return moduleName;
    }
}
