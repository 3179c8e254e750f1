package ctrip.android.adlib.http.base;

import java.util.Collections;
import java.util.Map;

/**
 * Response cache of the ad SDK's request queue, keyed by request URL.
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void remove(String key);

    /** A cached response with its freshness times (epoch ms). */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
