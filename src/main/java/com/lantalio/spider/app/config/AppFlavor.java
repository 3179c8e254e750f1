package com.lantalio.spider.app.config;

/**
 * The app shell's name for the flavor settings; the same class as {@link app2.AppFlavor}, whose
 * static methods (isLoanApp, getAppName...) callers reach through this name.
 */
public class AppFlavor extends app2.AppFlavor {
}
