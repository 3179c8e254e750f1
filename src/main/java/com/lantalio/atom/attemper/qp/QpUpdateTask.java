package com.lantalio.atom.attemper.qp;

import android.content.Intent;

import com.lantalio.atom.attemper.Task;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * Update check of the offline packages (QP): asks the QP server, for every installed package,
 * whether a newer version exists; newer ones are downloaded and installed in the background by
 * {@link HyResInitializer}. Runs at start and when a QP update is requested.
 */
public class QpUpdateTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus(TASK_RUNING);
        List<HybridInfo> infos = HybridManager.getInstance().getHybridInfos();
        for (HybridInfo info : infos) {
            HyResInitializer.getInstance().sendSingleUpdateRequest(info);
        }
        QLog.i("QpUpdateTask", "update check sent for " + infos.size() + " packages");
        setStatus(TASK_SUCCESS);
    }
}
