package com.lantalio.hy.storage;

/**
 * Supplies the store behind each storage name; the host app may give its own (HyInit).
 */
public interface IHyStorageControler {

    IHyStorage getStorage(String name);
}
