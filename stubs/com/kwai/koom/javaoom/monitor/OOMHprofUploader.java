// Stand-in for KOOM (com.kwai.koom, Kuaishou OOM monitor; not served by a registry); called members only.
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface OOMHprofUploader {
    enum HprofType {
        ORIGIN, STRIPPED
    }

    void upload(File file, HprofType type);
}
