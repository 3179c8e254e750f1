package com.lantalio.config;

/**
 * Settings used when the app installs none: the defaults of
 * {@link com.lantalio.spiderman.configure.DefaultConfigure} (home scheme from the manifest's
 * MAIN_SCHEME, no extra logs, no interceptor).
 */
public class DefaultConfigure extends com.lantalio.spiderman.configure.DefaultConfigure implements QSpiderConfigure {
}
