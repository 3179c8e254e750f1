package com.lantalio.pay.inner.utils;

/**
 * Key/value preferences of the cashier; the storage is that of the user-center DataUtils, whose
 * getPreferences/putPreferences/removePreferences it inherits.
 */
public class DataUtils extends com.elvalio.atom.uc.utils.DataUtils {
}
