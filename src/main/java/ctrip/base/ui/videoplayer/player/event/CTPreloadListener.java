/*
 * Hook called before preloading begins; its boolean return value reports the result of that check.
 */
package ctrip.base.ui.videoplayer.player.event;

public interface CTPreloadListener {
    //预加载之前的检查。
    boolean onStartPreload();
}
