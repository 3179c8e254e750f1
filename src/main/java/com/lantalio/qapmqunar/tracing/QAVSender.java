/*
 * Forwards an APM record map as a QAV component log, through a trigger built on the app context
 * held in Qapm_Qunar.
 */
package com.lantalio.qapmqunar.tracing;

import com.lantalio.qapm.ISimpleSender;
import com.lantalio.qapmqunar.Qapm_Qunar;
import com.lantalio.qav.trigger.QTrigger;

import java.util.Map;

/**
 * Sends APM records as QAV component logs.
 */
public class QAVSender implements ISimpleSender {

    @Override
    public void send(Map<String, String> data) {
        // No trigger can be built without the context, so the record is dropped.
        if (data == null || Qapm_Qunar.mContext == null) {
            return;
        }
        QTrigger.newComponentTrigger(Qapm_Qunar.mContext).componentLog(data);
    }
}
