/*
 * Host-app information given to shared components: a login session value, the gray-release
 * version, and ST filter availability and resources.
 */
package ctrip.business.basecomponent.module;

public interface IAppWorkInfoModule {

    String getLoginSessionForKey();

    int getGrayReleaseVersion();

    boolean hasSTFilterFeature();

    boolean isSTFilterSOLoaded();
    String loadSTFilterRes();

}
