/*
 * Pairs one player with an optional Bitmap and a player ID that is drawn from UUID.randomUUID
 * once, when the object is constructed; that ID is the key CTVideoPlayerInstanceManager caches it
 * under.
 */
package ctrip.base.ui.videoplayer.player.shareInstance;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.base.ui.videoplayer.player.core.AbstractPlayer;

import java.util.UUID;

public class VideoPlayerAttributeModel {
public static ChangeQuickRedirect changeQuickRedirect;
    private AbstractPlayer mediaPlayer;
    private Bitmap bitmap;
    /**
     * Fixed for the object's lifetime, since no setter exists.
     */
    private String playerID = UUID.randomUUID().toString();

    public VideoPlayerAttributeModel(AbstractPlayer player) {
        this.mediaPlayer = player;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public AbstractPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    public String getPlayerID() {
        return playerID;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
