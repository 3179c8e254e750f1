/*
 * Holds AtomInfo, a serializable pair of a package name and an integer version with a fixed
 * serialVersionUID.
 */
package com.elvalio.atom.uc.utils;

import java.io.Serializable;

public final class VersionUtils {

    public static class AtomInfo implements Serializable {

        private static final long serialVersionUID = 8473884748382510813L;
        public String packageName;
        public int version;

        public AtomInfo() {
        }
    }
}
