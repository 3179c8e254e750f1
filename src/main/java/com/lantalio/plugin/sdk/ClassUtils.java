package com.lantalio.plugin.sdk;

/**
 * Lists the classes of a package in the app's dex files: the same scan as the router's
 * com.lantalio.router.utils.ClassUtils (getFileNameByPackageName), used by QPluginRegister.
 */
public class ClassUtils extends com.lantalio.router.utils.ClassUtils {
}
