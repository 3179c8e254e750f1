package com.lantalio.qapmqunar.loging;

/**
 * Holds the APM agent's log; it forwards to the log set last (NullAgentLog until then).
 */
public class AgentLogManager {

    private static final DefaultAgentLog instance = new DefaultAgentLog();

    public static AgentLog getAgentLog() {
        return instance;
    }

    public static void setAgentLog(AgentLog log) {
        instance.setImpl(log);
    }
}
