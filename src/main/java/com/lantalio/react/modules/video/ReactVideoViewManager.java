package com.lantalio.react.modules.video;

/**
 * The QRN container's name for the Video component's view manager ("RCTVideo"), the same manager
 * as react-native-video's, which it inherits.
 */
public class ReactVideoViewManager extends com.brentvatne.react.ReactVideoViewManager {
}
