package com.lantalio.config;

/**
 * App-level settings the spider shell reads through {@link SpiderConfigure} (crash and UE log
 * switches, home scheme, scheme interceptor); the same contract as
 * {@link com.lantalio.spiderman.configure.QSpiderConfigure}.
 */
public interface QSpiderConfigure extends com.lantalio.spiderman.configure.QSpiderConfigure {
}
