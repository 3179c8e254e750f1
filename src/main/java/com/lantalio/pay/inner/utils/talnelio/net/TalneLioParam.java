/*
 * Request parameter holding the app package name, a millisecond timestamp, identifiers from
 * GlobalEnv, RC risk-control info as di, and the caller's data encrypted into batchRequest; the
 * no-argument constructor leaves every field null.
 */
package com.lantalio.pay.inner.utils.talnelio.net;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.patch.model.param.BaseParam;

public class TalneLioParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String gid;
    public String cid;
    public String pid;
    public String vid;
    public String di;
    public String an;
    public String time;
    public String did;
    public String batchRequest;

    public TalneLioParam() {
    }

    public TalneLioParam(Context context, String data) {
        an = context.getPackageName();
        time = String.valueOf(System.currentTimeMillis());
        pid = GlobalEnv.getInstance().getPid();
        vid = GlobalEnv.getInstance().getVid();
        gid = GlobalEnv.getInstance().getGid();
        cid = GlobalEnv.getInstance().getCid();
        did = GlobalEnv.getInstance().getUid();

        di = getDi(context);
        // Encrypted with the same time string stored in time and with did, so both come from one
        // clock reading.
        batchRequest = LogSign.encryptAES(data, time, did);
    }

    private String getDi(Context context) {
        return RC.getRiskControlInfo(context);
    }
}
