/*
 * Keeps one process-wide Context in a static field; the getter returns null until the setter runs,
 * and each later call replaces it.
 */
package com.lantalio.react.utils;

import android.content.Context;

/**
 * 所有上下文获取处先加入
 * 需要自己维护此类，记得提前注册
 */
public class GlobalContextHolder {

  private static Context globalContext;
  
  public static void setGlobalContext(Context context) {
    globalContext = context;
  }
  
  public static Context getGlobalContext() {
    return globalContext;
  }
}
