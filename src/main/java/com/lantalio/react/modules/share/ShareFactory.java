/*
 * Hands every caller one lazily created Share. setWeChatAppidAndgetInstance also overwrites that
 * Share's app id, and the new id persists for later getInstance callers.
 */
package com.lantalio.react.modules.share;

/**
 * Share 类的工厂（单例）
 */
public class ShareFactory {

    private static Share share = null;

    private static class SingletonHolder {
        /**
         * The holder class is loaded on first access, so the Share is built only when it is first
         * requested.
         */
        private static final Share instance = new Share();
    }

    public static Share setWeChatAppidAndgetInstance(String appid) {
        if(share==null){
            share = SingletonHolder.instance;
        }
        share.setAppid(appid);
        return share;
    }

    public static Share getInstance() {
        if(share==null){
            share = SingletonHolder.instance;
        }
        return share;
    }

}
