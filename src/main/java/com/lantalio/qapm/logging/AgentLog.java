package com.lantalio.qapm.logging;

/**
 * Log of the APM agent. Levels run from 1 (error) to 5 (debug); a message is written when the
 * level is at least its rank.
 */
public interface AgentLog {

    int ERROR = 1;
    int WARNING = 2;
    int INFO = 3;
    int VERBOSE = 4;
    int DEBUG = 5;

    void debug(String message);

    void verbose(String message);

    void info(String message);

    void warning(String message);

    void error(String message);

    void error(String message, Throwable thrown);

    int getLevel();

    void setLevel(int level);
}
