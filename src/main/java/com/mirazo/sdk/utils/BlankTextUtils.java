/*
 * Provides logOutput, which ignores its message and returns an empty string.
 */
package com.mirazo.sdk.utils;

/**
 * 字符串辅助工具类
 */
public class BlankTextUtils {
	public static String logOutput(String msg){
		return "";
	}
}
