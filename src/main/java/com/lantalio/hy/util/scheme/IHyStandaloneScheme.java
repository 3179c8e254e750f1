package com.lantalio.hy.util.scheme;

/**
 * The scheme the hy container's own pages answer to when running standalone (e.g. "qunarhy").
 */
public interface IHyStandaloneScheme {

    String getScheme();
}
