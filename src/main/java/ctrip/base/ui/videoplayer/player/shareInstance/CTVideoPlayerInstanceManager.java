/*
 * Creates ExoMediaPlayer instances, wraps each in a VideoPlayerAttributeModel, and keeps them in
 * one shared manager reached through getInstance. The models are cached by their generated player
 * ID. A caller gets a model from getMediaPlayerInstance and keeps its ID. Later it finds the model
 * with getMediaPlayerById and ends with releaseMediaPlayer, which releases the player and drops
 * the cache entry. Each public method first passes its arguments to PatchProxy, and when the
 * result is supported, that result replaces the method body.
 */
package ctrip.base.ui.videoplayer.player.shareInstance;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.player.core.exo.ExoMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class CTVideoPlayerInstanceManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, which happens
     * on the first getInstance call, and JVM class initialisation makes that construction happen
     * once.
     */
    public static class CTMediaPlayerManagerHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static CTVideoPlayerInstanceManager INSTANCE = new CTVideoPlayerInstanceManager();

        private CTMediaPlayerManagerHolder() {
        }
    }

    /**
     * A plain HashMap with no locking. releaseMediaPlayer removes the entry, so a model is no
     * longer retrievable by ID once its player has been released.
     */
    private Map<String, VideoPlayerAttributeModel> cacheMediaPlayers = new HashMap<>();

    public static CTVideoPlayerInstanceManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36549, new Class[0]);
        if (result.isSupported) {
            return (CTVideoPlayerInstanceManager) result.result;
        }
        return CTMediaPlayerManagerHolder.INSTANCE;
    }


    /**
     * Same as the two-argument overload with no external base log.
     */
    public VideoPlayerAttributeModel getMediaPlayerInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 36551, new Class[]{Context.class});
        if (result.isSupported) {
            return (VideoPlayerAttributeModel) result.result;
        }
        return getMediaPlayerInstance(context,null);
    }

    public VideoPlayerAttributeModel getMediaPlayerInstance(Context context,Map externalBaseLog) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,externalBaseLog}, this, changeQuickRedirect, false, 36552, new Class[]{Context.class,Map.class});
        if (result.isSupported) {
            return (VideoPlayerAttributeModel) result.result;
        }

        // Every call builds a new player; nothing is reused from the cache, so two calls with the
        // same context yield two players and two entries.
        ExoMediaPlayer mediaPlayer = new ExoMediaPlayer(context);
        mediaPlayer.setExternalBaseLog(externalBaseLog);
        VideoPlayerAttributeModel mediaPlayerModel = new VideoPlayerAttributeModel(mediaPlayer);
        // The key is the model's random UUID string, so entries from separate calls do not
        // collide; the entry stays until releaseMediaPlayer is called with this ID.
        cacheMediaPlayers.put(mediaPlayerModel.getPlayerID(), mediaPlayerModel);
        return mediaPlayerModel;

    }

    /**
     * 根据MediaPlayer标识获取Model
     *
     * @param mediaPlayerID 播放器标识
     * @return VideoPlayerAttributeModel
     */
    public VideoPlayerAttributeModel getMediaPlayerById(String mediaPlayerID) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mediaPlayerID}, this, changeQuickRedirect, false, 36550, new Class[]{String.class});
        if (result.isSupported) {
            return (VideoPlayerAttributeModel) result.result;
        }

        // A null or empty ID returns null without touching the map, and an unknown ID also yields
        // null from get.
        if (!TextUtils.isEmpty(mediaPlayerID) && !cacheMediaPlayers.isEmpty()) {
            return cacheMediaPlayers.get(mediaPlayerID);
        } else {
            return null;
        }
    }

    /*
        释放播放器实例
     */
    public void releaseMediaPlayer(String playID) {
        if (PatchProxy.proxy(new Object[]{playID}, this, changeQuickRedirect, false, 36553, new Class[]{String.class}).isSupported) {
            return;
        }
        // For an unknown or empty ID the lookup is null, nothing is released, and the remove below
        // has no effect.
        VideoPlayerAttributeModel attributeModel =  getMediaPlayerById(playID);
        if (attributeModel != null && attributeModel.getMediaPlayer() != null){
            attributeModel.getMediaPlayer().release();
        }
        cacheMediaPlayers.remove(playID);
    }
}
