package com.lantalio.upgrader.atom;

/**
 * An app-supplied way to run the module check; when set on an AtomChecker it replaces the default
 * request, and reports through getCheckAtomCallback().
 */
public interface CheckAtomUpdate {

    void checkAtomUpdate();
}
