/*
 * Stores string values in a private SharedPreferences file, each tagged with an expiry time, and
 * hands back only values that have not yet expired. store prefixes the data with the expiry
 * timestamp in milliseconds and an @ separator. load splits at the first @ and returns the rest
 * only while that timestamp lies in the future. One lazily created instance, built on the
 * application context from FirewallHelper, is shared through getInstance.
 */
package firewall3;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import firewall2.FirewallHelper;

import java.util.Arrays;
import java.util.Locale;

/**
 * Expiration-aware storage system backed by SharedPreferences.
 * Cache data in simple string format (with TTL)
 * @see {@link SharedPreferences}
 */
public class PrivacyCache{

    private static PrivacyCache instance = null;

    private final SharedPreferences preferences;
    private final Context context;

    private PrivacyCache(Context context){
        this.context=context;
        this.preferences=context.getSharedPreferences("PRIVACY_FIREWALL_CACHE",Context.MODE_PRIVATE);
    }

    private String encodeWithExpiry(String data, int expiry){
        long expireTimestamp=System.currentTimeMillis();
        // lifeSpan is in seconds: a value of 60 adds 60000 milliseconds to the current time.
        expireTimestamp+=1000*expiry;
        return String.format(Locale.CHINA,"%d@%s",expireTimestamp,data);
    }

    /**
     * The key under which every ContentResolver query hook caches an injected result: one entry per
     * uri, projection, selection, selection arguments and sort order.
     */
    public static String queryKey(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        return "android.content.ContentResolver:query:" + uri + ":" + Arrays.toString(projection)
                + ":" + selection + ":" + Arrays.toString(selectionArgs) + ":" + sortOrder;
    }

    public static PrivacyCache getInstance(){
        if(instance==null){
            synchronized (PrivacyCache.class){
                if(instance==null){
                    instance=new PrivacyCache(FirewallHelper.getAppContext());
                }
            }
        }
        return instance;
    }

    private String decodeUnexpired(String expiringddata){
        // With a limit of 2 the split happens only at the first @, so data that contains @ comes
        // back whole.
        String[] tokens=expiringddata.split("@",2);
        // Expired entries are not removed from preferences; they read as null until a later store
        // overwrites them.
        if(Long.parseLong(tokens[0])>System.currentTimeMillis()){
            return tokens[1];
        }
        return null;
    }

    public String load(String name){
        String data = preferences.getString(name, null);
        if(data == null){
            return null;
        }
        return decodeUnexpired(data);
    }

    public boolean store(String name, String data, int lifeSpan){
        // A null or empty name or value is rejected with false, and nothing is written.
        if(name == null || name.isEmpty() || data == null || data.isEmpty()){
            return false;
        }
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(name,encodeWithExpiry(data, lifeSpan));
        // apply writes asynchronously, so true means the edit was queued, not that it has reached
        // disk.
        editor.apply();
        return true;
    }
}
