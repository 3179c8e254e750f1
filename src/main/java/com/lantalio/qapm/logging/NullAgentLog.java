/*
 * An AgentLog whose every method does nothing, meant to be installed through
 * AgentLogManager.setAgentLog to silence output.
 */
package com.lantalio.qapm.logging;

/**
 * A log that drops everything (release builds).
 */
public class NullAgentLog implements AgentLog {

    @Override
    public void debug(String message) {
    }

    @Override
    public void verbose(String message) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void warning(String message) {
    }

    @Override
    public void error(String message) {
    }

    @Override
    public void error(String message, Throwable thrown) {
    }

    @Override
    public int getLevel() {
        // 0 ranks below ERROR, so any check of level >= rank against it fails, and setLevel cannot
        // raise it.
        return 0;
    }

    @Override
    public void setLevel(int level) {
    }
}
