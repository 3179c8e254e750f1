/*
 * Declares an empty final class with no fields or methods.
 */
package com.elvalio.atom.uc.utils;

public final class UtilsHolder {
}
