/*
 * Describes the address actually loaded for a video, and whether it is a local path or a cached
 * one.
 */
package ctrip.base.ui.videoplayer.player.core;

public class RealLoadVideoSourceModel {
    public boolean isLocalPath;
    public boolean isCachePath;
    public String relLoadUrl;
}
