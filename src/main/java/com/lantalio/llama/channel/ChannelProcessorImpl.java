package com.lantalio.llama.channel;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.jni.CidInfo;
import com.lantalio.channel.ChannelProcessor;
import com.lantalio.tools.log.QLog;

import com.elvalio.atom.uc.UCApplication;

/**
 * The default channel: push goes through the app's own push registration
 * ({@link UCApplication#registerPush()}); at start the install channel is read and logged.
 */
public class ChannelProcessorImpl implements ChannelProcessor {

    private static final String TAG = "ChannelProcessor";

    @Override
    public void appInitPush() {
        UCApplication.registerPush();
    }

    @Override
    public void appInit() {
        CidInfo cidInfo = GlobalEnv.getInstance().getCidInfo();
        QLog.i(TAG, "install channel " + (cidInfo == null ? GlobalEnv.getInstance().getCid() : cidInfo.cid));
    }
}
