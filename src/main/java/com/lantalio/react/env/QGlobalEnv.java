/*
 * Process-wide holder for the Application and an IEnv provider, reached through the eagerly
 * created getInstance singleton. init must run before any getter, since every getter dereferences
 * a field that init sets and would otherwise throw NullPointerException; each identifier getter
 * and environment check simply delegates to the IEnv given to init.
 */
package com.lantalio.react.env;

import android.app.Application;
import android.content.Context;

public class QGlobalEnv {

    private static QGlobalEnv qGlobalEnv = new QGlobalEnv();

    /**
     * Volatile so a provider set by init on one thread is seen by getters on others; mApplication
     * has no such guarantee.
     */
    private volatile IEnv mEnvInterface;

    private Application mApplication;

    public static QGlobalEnv getInstance(){
        return qGlobalEnv;
    }

    public void init(Application app,IEnv iEnv){
        this.mApplication=app;
        this.mEnvInterface=iEnv;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext(){
        return mApplication.getBaseContext();
    }

    public String getPid(){
        return mEnvInterface.getPid();
    }

    public String getVid(){
        return mEnvInterface.getVid();
    }

    public String getUid(){
        return mEnvInterface.getUid();
    }

    public String getUUid(){
        return mEnvInterface.getUUid();
    }

    public String getGid(){
        return mEnvInterface.getGid();
    }

    public String getCid(){
        return mEnvInterface.getCid();
    }

    public String getMac(){
        return mEnvInterface.getMac();
    }

    public String getSid(){
        return mEnvInterface.getSid();
    }

    public String getUserId(){
        return mEnvInterface.getUserId();
    }

    public String getScheme(){
        return  mEnvInterface.getScheme();
    }

    public boolean isRelease(){
        return mEnvInterface.getType()==EnvType.RELEASE;
    }

    public boolean isBeta(){
        return mEnvInterface.getType()== EnvType.BETA;
    }

    public boolean isDev(){
        return mEnvInterface.getType()== EnvType.DEV;
    }

    /**
     * True for every environment type other than RELEASE, so both BETA and DEV count as native
     * debug.
     */
    public boolean isNativeDebug(){
        return !isRelease();
    }

    public EnvType getEnvType(){
        return mEnvInterface.getType();
    }

    public static enum QEnvironment{
        DEV,
        BETA,
        RELEASE
    }

    /**
     * Maps the legacy QEnvironment values one to one onto EnvType; a null argument throws
     * NullPointerException from the switch itself.
     */
    public static EnvType convertEnvType(QEnvironment oldEnv){
        switch (oldEnv){
            case DEV:
                return EnvType.DEV;
            case BETA:
                return EnvType.BETA;
            case RELEASE:
                return EnvType.RELEASE;
            default:
                throw new IllegalStateException("Can't convert old env type!");
        }
    }

}
