/*
 * Declares an empty final class in the router package; it has no members.
 */
package com.elvalio.base.router;

public final class RouterPlaceholder {
}
