/*
 * Declares RestoreUrls as a final class with no members.
 */
package com.elvalio.atom.uc.manager.restore;

public final class RestoreUrls {
}
