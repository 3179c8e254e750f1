/*
 * Holds the single DataHolder, created when this class is first loaded.
 */
package com.lantalio.faceverify.utils;

public abstract class DataHolderHolder
{

    public static final DataHolder INSTANCE = new DataHolder();
}
