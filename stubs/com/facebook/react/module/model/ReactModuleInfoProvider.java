// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.module.model;

import java.util.Map;

/** Gives the {@link ReactModuleInfo} of a package's modules by name. */
public interface ReactModuleInfoProvider {
    Map<String, ReactModuleInfo> getReactModuleInfos();
}
