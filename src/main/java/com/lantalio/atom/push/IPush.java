package com.lantalio.atom.push;

import android.content.Context;

import java.util.Set;

/**
 * A push channel the app can drive: init, switch on/off, tags/alias, and registering the
 * client id with the server.
 */
public interface IPush {
    String getPushName();

    void setDebugMode(boolean isDebugMode);

    void init(Context context);

    void setTags(Set<String> set);

    void setTags(String... tags);

    void setEnablePush(boolean enable);

    void setAlias(String alias);

    /** Sends the channel's client id to the server. */
    void sendExtraRequest(String clientId);

    /** Stores clientId when it is new; returns whether it changed. */
    boolean compareAndSet(String clientId);

    void stopService();
}
