/*
 * Final class declaring no members, so it offers nothing to call.
 */
package com.elvalio.atom.uc.base;

public final class BaseUtil {
}
