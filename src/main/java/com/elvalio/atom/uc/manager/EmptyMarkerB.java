/*
 * Declares an empty final class with no fields or methods.
 */
package com.elvalio.atom.uc.manager;

public final class EmptyMarkerB {
}
