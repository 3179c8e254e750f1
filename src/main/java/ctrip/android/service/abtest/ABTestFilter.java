package ctrip.android.service.abtest;

import java.util.Map;

/**
 * Lets the app answer an A/B experiment itself before CtripABTestingManager looks in its own data,
 * e.g. to force a version while testing.
 */
public interface ABTestFilter {

    /** The result to use for the experiment, or null to let the manager decide. */
    CtripABTestingManager.CtripABTestResultModel extABTestfilter(String expCode, Map<String, Object> param);
}
