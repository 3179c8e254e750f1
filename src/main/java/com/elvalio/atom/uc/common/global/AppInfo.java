/*
 * Serializable snapshot of the uid, gid, sid, pid and vid held by GlobalEnv, created through
 * newInstance.
 */
package com.elvalio.atom.uc.common.global;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;

import java.io.Serializable;

public class AppInfo implements Serializable{
    
    /**
     * 序列化id
     */
    private static final long serialVersionUID = -7766962480621945498L;
    
    public String uid;
    public String gid;
    public String sid;
    public String pid;
    public String vid;

    public static AppInfo newInstance(Context context){
        return new AppInfo(context);
    }

    /**
     * Each field is read once here, so an instance keeps the values from its construction time and
     * does not follow later GlobalEnv changes.
     */
    private AppInfo(Context context) {
        super();
        GlobalEnv env = GlobalEnv.getInstance();
        uid = env.getUid();
        gid = env.getGid();
        sid = env.getSid();
        pid = env.getPid();
        vid = env.getVid();
    }
}
