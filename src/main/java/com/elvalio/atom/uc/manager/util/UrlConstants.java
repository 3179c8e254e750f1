/*
 * Declares an empty final class that has no members.
 */
package com.elvalio.atom.uc.manager.util;

public final class UrlConstants {
}
