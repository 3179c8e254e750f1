// Stand-in for KOOM (com.kwai.koom, Kuaishou OOM monitor; not served by a registry); called members only.
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface OOMReportUploader {
    void upload(File file, String content);
}
