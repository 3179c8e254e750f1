// Stand-in for Tencent Matrix (com.tencent.matrix, 2.x API as forked); called members only.
package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

public interface PluginListener {
    void onReportIssue(Issue issue);
}
