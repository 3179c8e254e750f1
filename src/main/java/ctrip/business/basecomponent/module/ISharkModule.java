/*
 * Looks up a string by app id and key, filling in the optional variables.
 */
package ctrip.business.basecomponent.module;

public interface ISharkModule {
    String getStringWithAppid(String appId, String key, Object... variables);
}
