/*
 * Empty final class with no members, holding no code or state.
 */
package com.elvalio.base.util;

public final class UtilPlaceholder {
}
