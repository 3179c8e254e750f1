package com.lantalio.plugin.annotation;

/**
 * Constants of the plugin annotation processor's output.
 */
public class Const {
    /** Package of the generated PluginMetaData classes that QPluginRegister reads. */
    public static final String PACKAGE_NAME = "com.lantalio.plugin.annotation.generate";
}
