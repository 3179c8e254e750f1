package com.lantalio.framework.abtest;

import java.util.Map;

/**
 * What to do with the outcome of an A/B test lookup ({@link ABTestLoader#test}).
 */
public interface ABTestAction {

    /** The user is in the test: {@code type} is the assigned variant, {@code achieve} its settings. */
    void action(String type, Map<String, Object> achieve);

    /** No strategy is stored for the test: the caller's default behaviour applies. */
    void defaultAction();
}
