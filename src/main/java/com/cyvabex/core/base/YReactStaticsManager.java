/*
 * Process-wide forwarder for statistics signals. Each call is passed to the runner set by
 * initStaticsImpl, and calls made before a runner is set are silently dropped.
 */
package com.cyvabex.core.base;

import org.json.JSONObject;

public class YReactStaticsManager implements YReactStaticsInterface{

    private static YReactStaticsManager INSTANCE = new YReactStaticsManager();

    private YReactStaticsInterface runner;

    public static YReactStaticsManager getInstance(){
        return INSTANCE;
    }

    /**
     * Replaces any earlier runner; passing null turns the forwarding off again.
     */
    public void initStaticsImpl(YReactStaticsInterface runner){
        this.runner = runner;
    }

    @Override
    public void signBegin(String event, String pageName) {
        if(runner != null) {
            runner.signBegin(event, pageName);
        }
    }

    @Override
    public void signEnd(String event, JSONObject jsonObject) {
        if(runner != null) {
            runner.signEnd(event, jsonObject);
        }
    }

    @Override
    public void signStop(String event) {
        if(runner != null) {
            runner.signStop(event);
        }
    }
}
