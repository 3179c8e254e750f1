/*
 * Single action to run once a map has finished loading.
 */
package ctrip.business.crn.newmap;

public interface OnMapLoadedExecutor {
    void execute();
}
