/*
 * Forwards every log call to a replaceable AgentLog, starting with NullAgentLog, so callers keep
 * one logger object while the real output is swapped later. Each call and the swap lock the same
 * object, so a call uses either the old or the new delegate, never both.
 */
package com.lantalio.qapmqunar.loging;

public class DefaultAgentLog implements AgentLog {

    private AgentLog delegate = new NullAgentLog();

    public void setImpl(AgentLog agentLog) {
        synchronized (this) {
            delegate = agentLog;
        }
    }

    @Override
    public void debug(String message) {
        synchronized (this) {
            this.delegate.debug(message);
        }
    }

    @Override
    public void info(String message) {
        synchronized (this) {
            this.delegate.info(message);
        }
    }

    @Override
    public void verbose(String message) {
        synchronized (this) {
            this.delegate.verbose(message);
        }
    }

    @Override
    public void warning(String message) {
        synchronized (this) {
            this.delegate.warning(message);
        }
    }

    @Override
    public void error(String message) {
        synchronized (this) {
            this.delegate.error(message);
        }
    }

    @Override
    public void error(String message, Throwable thrown) {
        synchronized (this) {
            this.delegate.error(message, thrown);
        }
    }

    /**
     * The level belongs to the delegate, so after setImpl a level set earlier is replaced by the
     * new delegate's own level.
     */
    @Override
    public int getLevel() {
        synchronized (this) {
            return this.delegate.getLevel();
        }
    }

    @Override
    public void setLevel(int level) {
        synchronized (this) {
            this.delegate.setLevel(level);
        }
    }
}
