/*
 * Builds the request parameters for a log upload. The Context constructor fills in the package
 * name, the current time and identifiers from GlobalEnv, then stores the record only as the value
 * LogSign.encryptAES returns.
 */
package com.elvalio.atom.uc.utils.talnelio.net;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.inner.utils.talnelio.net.LogSign;

public class TalneLioParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    public String pid;
    public String vid;
    public String gid;
    public String cid;
    public String an;
    public String time;
    public String did;//用户id
    public String di;
    public String batchRequest;

    public TalneLioParam() {
        super();
    }

    public TalneLioParam(Context context, String record) {
        an = context.getPackageName();
        // The time is read once and kept as a string, so the time that is sent matches the one
        // handed to encryptAES.
        time = String.valueOf(System.currentTimeMillis());
        pid = GlobalEnv.getInstance().getPid();
        vid = GlobalEnv.getInstance().getVid();
        gid = GlobalEnv.getInstance().getGid();
        cid = GlobalEnv.getInstance().getCid();
        did = GlobalEnv.getInstance().getUid();
        di = RC.getRiskControlInfo(context);
        // This must run after time and did are assigned, because both go to encryptAES together
        // with the raw record.
        batchRequest = LogSign.encryptAES(record, time, did);
    }

}
