/*
 * Holds one MediaPlayer per numeric key that JS chooses, in a map every method shares. prepare
 * must come first: it builds a prepared player and stores it under the key. The other methods look
 * the key up and do nothing, or report failure, when no player is stored. A player leaves the map
 * only through release, a later prepare with the same key, or teardown of the catalyst instance,
 * which releases all of them.
 */
package ctrip.android.reactnative.packages;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The "RNSound" module: plays short sounds for JS with MediaPlayer. A sound is prepared from a
 * url, a file path or a raw resource name under a key, then played, paused, stopped, sought,
 * looped or released by that key. Callbacks follow react-native-sound: prepare reports
 * (error, {duration, numberOfChannels}), play reports (success).
 */
public class RNSoundModule extends ReactContextBaseJavaModule {

    /**
     * Keyed by the JS-supplied number; each entry is a prepared player owned by this module until
     * it is released.
     */
    private final Map<Double, MediaPlayer> players = new HashMap<>();

    public RNSoundModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSound";
    }

    @ReactMethod
    public void prepare(String fileName, final Double key, ReadableMap options, final Callback callback) {
        // A null player covers both a missing name and any failure while loading. In that case the
        // map is left unchanged, so an earlier sound under the key still works.
        MediaPlayer player = createPlayer(fileName);
        if (player == null) {
            WritableMap error = Arguments.createMap();
            error.putInt("code", -1);
            error.putString("message", "resource not found");
            callback.invoke(error);
            return;
        }
        // Frees the player already stored under this key before it is replaced, so re-preparing a
        // key does not leave the old player unreleased.
        release(key);
        players.put(key, player);
        WritableMap props = Arguments.createMap();
        // MediaPlayer reports milliseconds and JS expects seconds, e.g. 2500 ms becomes 2.5.
        props.putDouble("duration", player.getDuration() * .001);
        props.putInt("numberOfChannels", 1);
        callback.invoke(null, props);
    }

    private MediaPlayer createPlayer(String fileName) {
        if (fileName == null) {
            return null;
        }
        ReactApplicationContext context = getReactApplicationContext();
        // getIdentifier returns 0 when no raw resource has this name, so a name like "ding" is
        // tried as a resource before any path or URL.
        int resId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        if (resId != 0) {
            return MediaPlayer.create(context, resId);
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Order of sources: http(s) URL, then an existing file path, then whatever Uri.parse
            // makes of the string. Any exception yields null.
            if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
                player.setDataSource(fileName);
            } else if (new File(fileName).exists()) {
                player.setDataSource(fileName);
            } else {
                player.setDataSource(context, Uri.parse(fileName));
            }
            // prepare() is synchronous, so loading a remote URL blocks the calling thread until
            // data is ready.
            player.prepare();
            return player;
        } catch (Exception e) {
            return null;
        }
    }

    @ReactMethod
    public void play(final Double key, final Callback callback) {
        MediaPlayer player = players.get(key);
        if (player == null) {
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }
        // A second play while sounding returns without calling its callback and keeps the first
        // call's listeners.
        if (player.isPlaying()) {
            return;
        }
        // Listeners are set again on each play so they answer the newest callback. The done flag
        // limits each callback to one invoke, and completions of a looping player are ignored.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            boolean done;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!mp.isLooping() && !done && callback != null) {
                    done = true;
                    callback.invoke(true);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            boolean done;

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (!done && callback != null) {
                    done = true;
                    callback.invoke(false);
                }
                // Returning true marks the error handled, so MediaPlayer does not also fire the
                // completion listener and report success.
                return true;
            }
        });
        player.start();
    }

    @ReactMethod
    public void pause(Double key, Callback callback) {
        MediaPlayer player = players.get(key);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (callback != null) {
            callback.invoke();
        }
    }

    @ReactMethod
    public void stop(Double key, Callback callback) {
        MediaPlayer player = players.get(key);
        // Rewinds only while playing; a paused player keeps its position.
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
        if (callback != null) {
            callback.invoke();
        }
    }

    @ReactMethod
    public void release(Double key) {
        MediaPlayer player = players.remove(key);
        if (player != null) {
            player.release();
        }
    }

    @ReactMethod
    public void setVolume(Double key, Float left, Float right) {
        MediaPlayer player = players.get(key);
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @ReactMethod
    public void setLooping(Double key, Boolean looping) {
        MediaPlayer player = players.get(key);
        if (player != null) {
            player.setLooping(looping);
        }
    }

    @ReactMethod
    public void setCurrentTime(Double key, Float sec) {
        MediaPlayer player = players.get(key);
        if (player != null) {
            // Seconds from JS become milliseconds, e.g. 1.25 s seeks to 1250 ms.
            player.seekTo((int) Math.round(sec * 1000));
        }
    }

    @ReactMethod
    public void getCurrentTime(Double key, Callback callback) {
        MediaPlayer player = players.get(key);
        if (player == null) {
            // -1 with false tells JS that no player exists for this key.
            callback.invoke(-1, false);
            return;
        }
        callback.invoke(player.getCurrentPosition() * .001, player.isPlaying());
    }

    @Override
    public void onCatalystInstanceDestroy() {
        for (MediaPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }
}
