package com.lantalio.tools.send;

/**
 * Collects the sending strategies of the log senders; each sender hands its own in
 * fillStrategyToManager. No sender adds one yet.
 */
public class StrategyManager {
}
