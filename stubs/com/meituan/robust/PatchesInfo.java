/*
 * Stand-in for the hot-patch runtime (com.meituan.robust), which no registry serves.
 * Implemented by the PatchesInfoImpl class that each patch jar carries.
 */
package com.meituan.robust;

import java.util.List;

public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
