/*
 * Implements a two-tier HTTP response cache: a size-bounded in-memory TimedCache in front of one
 * of two disk stores, with CacheKeyProvider.openDiskCacheLru choosing the store on every call.
 * Writes stamp the response with its key and expire time, put it in memory and, for MEN_DISK
 * entries, serialize it to disk. Reads try memory first, fall back to disk, discard entries whose
 * age has reached their expire time, and copy disk hits back into memory. After each lookup, a hit
 * that carries replay extras is reported as a network data event.
 */
package ctrip.android.httpv2.cache;

import android.text.TextUtils;
import android.util.Pair;

import ctrip.android.http.HttpConfig;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.cache.TimedCache;
import ctrip.foundation.filestorage.lrucache.DiskLruCache;
import ctrip.foundation.ubt.CollectFoundationDataManager;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DefaultCTHTTPCachePolicy implements ICTHTTPCachePolicy {

    private static final String tag = "DefaultCTHTTPCachePolicy";

    private long defaultCacheExpire = 10 * 1000;
    private int maxSize = 20;
    /**
     * Memory tier, limited to maxSize entries, each with its own expire time.
     */
    private TimedCache<String, CTHTTPClient.CacheResponse> responseTimedCache;
    /**
     * One-file-per-key disk store under "httpCaches", used when the LRU switch is off.
     */
    private DiskCache diskLruCache;
    private final String LruDiskCacheDirName = FoundationContextHolder.getContext().getCacheDir().getAbsolutePath() + "/httpLruCaches";

    private static long defaultDiskLruCacheSize = 100 * 1024 * 1024L;//100M

    /**
     * Size-bounded DiskLruCache under "httpLruCaches", used when the switch is on; stays null if
     * opening it failed.
     */
    private DiskLruCache realDiskLruCache;


    public DefaultCTHTTPCachePolicy() {
        this(20, 10 * 1000);
    }

    public DefaultCTHTTPCachePolicy(long defaultCacheExpire, int maxSize) {
        this.defaultCacheExpire = defaultCacheExpire;
        this.maxSize = maxSize;
        responseTimedCache = new TimedCache<String, CTHTTPClient.CacheResponse>(maxSize, defaultCacheExpire);
        diskLruCache = new DiskCache();

        realDiskLruCacheInit();
    }

    @Override
    public boolean cacheResponse(String cacheKey, CTHTTPClient.CacheConfig cacheConfig, CTHTTPClient.CacheResponse cacheResponse) {
        if (TextUtils.isEmpty(cacheKey))
            return false;

        // The configured expire time is copied onto the response so it survives serialization and
        // can be checked when the entry is read back from disk.
        long expire = cacheConfig.expireTime;
        cacheResponse.expireTime = expire;
        cacheResponse.cacheKey = cacheKey;

        if (cacheKey != null) {
            responseTimedCache.put(cacheKey, cacheResponse, expire);

            // Only MEN_DISK entries reach disk; other locations are cached in memory only.
            if(cacheConfig.cacheLocation == CTHTTPClient.CacheConfig.CacheLocation.MEN_DISK){
                // The switch is checked at write time, so this entry lands in just one of the two
                // disk stores.
                if(CacheKeyProvider.openDiskCacheLru()){
                    saveRealDiskLruCache(cacheResponse);
                }else{
                    diskLruCache.save(cacheResponse);
                }
            }
        }
        return true;
    }

    @Override
    public CTHTTPClient.CacheResponse getCacheResponse(String cacheKey) {
        if (!TextUtils.isEmpty(cacheKey)) {
            CTHTTPClient.CacheResponse result = getCacheResponseInner(cacheKey);
            if (result != null) {
                // cachedTime is the entry's age in milliseconds: saved at 1000 and read at 4000
                // gives 3000.
                result.cachedTime = System.currentTimeMillis() - result.saveCacheTime;
                result.cacheKey = cacheKey;
            }
            // Called for misses too; a null result returns without reporting.
            acceptCacheNetwork(cacheKey, result);
            return result;
        }
        return null;
    }

    @Override
    public void removeCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) return;
        if (!TextUtils.isEmpty(cacheKey)) {
            // Only the disk store selected by the current switch value is cleared; a copy in the
            // other store is left in place.
            responseTimedCache.remove(cacheKey);
            if(CacheKeyProvider.openDiskCacheLru()){
                removeRealDiskLruCache(cacheKey);
            }else{
                diskLruCache.remove(cacheKey);
            }
        }
    }


    private CTHTTPClient.CacheResponse getCacheResponseInner(String cacheKey) {
        CTHTTPClient.CacheResponse rtn = responseTimedCache.get(cacheKey);
        // On a memory miss, the disk store is chosen by the switch as it is now, not as it was
        // when the entry was written.
        if(CacheKeyProvider.openDiskCacheLru()){
            if (rtn == null) {
                rtn = readRealDiskLruCache(cacheKey);
                if (rtn != null) {
                    // Disk hits are put back into memory with their stored expire time, so
                    // repeated reads are served from memory.
                    responseTimedCache.put(cacheKey, rtn, rtn.expireTime);
                }
            }
        }else{
            if (rtn == null && diskLruCache != null) {
                rtn = diskLruCache.load(cacheKey);
                if (rtn != null) {
                    responseTimedCache.put(cacheKey, rtn, rtn.expireTime);
                }
            }
        }

        return rtn;
    }

    private void realDiskLruCacheInit(){
        // A positive configured size is used; zero or negative falls back to 100 MiB.
        final long defValue = defaultDiskLruCacheSize; //100M
        final long maxSize = HttpConfig.getDiskCacheMaxSizeConfig();
        final long lruSize = maxSize > 0 ? maxSize : defValue;
        try {
            // App version 1 and one value per entry, so each entry has a single stream at index 0.
            realDiskLruCache = DiskLruCache.open(new File(LruDiskCacheDirName), 1, 1, lruSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveRealDiskLruCache(CTHTTPClient.CacheResponse cacheResponse){
        ObjectOutputStream objectOutputStream = null;
        OutputStream fileOut = null;
        boolean isSuccess = false;

        if(realDiskLruCache == null){
            // Lazily retries opening the store if the constructor failed.
            realDiskLruCacheInit();

        }

        try {
            String cacheKey;
            DiskLruCache.Editor edit;


            cacheKey = cacheResponse.cacheKey;
            edit = realDiskLruCache.edit(cacheKey);
            // The editor can be null, for example while another edit of the same key is open; the
            // save then returns false.
            if (edit == null) {
                return isSuccess;
            }
            fileOut = edit.newOutputStream(0);


            objectOutputStream = new ObjectOutputStream(fileOut);
            // The whole response is Java-serialized, so CacheResponse and everything it references
            // must be serializable.
            objectOutputStream.writeObject(cacheResponse);
            objectOutputStream.flush();

            // Commit publishes the entry; flush then writes the journal so the entry outlives a
            // restart.
            edit.commit();

            realDiskLruCache.flush();

            isSuccess = true;

        } catch (Exception e) {
            // This also covers a store that still failed to open: the failure is logged and false
            // is returned.
            e.printStackTrace();
            LogUtil.e(tag, "saveRealDiskLruCache exceptions", e);
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (Exception e) {

            }
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (Exception e) {

            }
        }

        return isSuccess;
    }

    public void removeRealDiskLruCache(String cacheKey){
        if(realDiskLruCache == null){
            realDiskLruCacheInit();
        }
        try {
            realDiskLruCache.remove(cacheKey);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public CTHTTPClient.CacheResponse readRealDiskLruCache(String cacheKey){
        if(TextUtils.isEmpty(cacheKey)){
            return null;
        }
        if(realDiskLruCache == null){
            realDiskLruCacheInit();
        }

        ObjectInputStream objectInputStream = null;
        InputStream fileInput = null;

        DiskLruCache.Snapshot snapshot  = null;
        try {
            // If get throws, snapshot stays null and the read below fails inside the catch, giving
            // null.
            snapshot = realDiskLruCache.get(cacheKey);
            if(snapshot == null){
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        CTHTTPClient.CacheResponse cacheResponse = null;
        // The loop body runs exactly once; the break only gives the read a single exit that goes
        // through the finally block.
        do{
            try{
                fileInput = snapshot.getInputStream(0);
                objectInputStream = new ObjectInputStream(fileInput);
                cacheResponse = (CTHTTPClient.CacheResponse) objectInputStream.readObject();

                if (cacheResponse != null) {
                    cacheResponse.fromDisk = true;

                    long curr = System.currentTimeMillis();
                    long saveCacheTime = cacheResponse.saveCacheTime;
                    long expireTime = cacheResponse.expireTime;

                    // Expired once age reaches expireTime: saved at 10000 with expire 5000, a read
                    // at 15000 gives 5000 >= 5000, so the entry is removed and null is returned.
                    if ((curr - saveCacheTime) >= expireTime) {
                        removeRealDiskLruCache(cacheKey);
                        cacheResponse = null;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e(tag, "readRealDiskLruCache exceptions", e);
                // Any deserialization failure is treated as a miss.
                cacheResponse = null;
            }finally {
                try {
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (Exception e) {

                }
                try {
                    if (fileInput != null) {
                        fileInput.close();
                    }
                } catch (Exception e) {

                }
            }
            break;
        }while(true);


        return cacheResponse;
    }


    /**
     * Legacy disk store: each response is serialized to a file named after its cache key.
     */
    public static class DiskCache {
        final String dirName = FoundationContextHolder.getContext().getCacheDir().getAbsolutePath() + "/httpCaches";

        public DiskCache() {
            // Creates the directory up front so the stream opened in save can create files in it.
            File dirFile = new File(dirName);
            if (!dirFile.exists())
                dirFile.mkdirs();
        }

        private File getFile(String cacheKey) {
            return new File(dirName + "/" + cacheKey);
        }

        public CTHTTPClient.CacheResponse load(String cacheKey) {
            File file = getFile(cacheKey);
            CTHTTPClient.CacheResponse result = null;
            ObjectInputStream ois = null;
            try {
                if (file.exists()) {
                    ois = new ObjectInputStream(new FileInputStream(file));
                    result = (CTHTTPClient.CacheResponse) ois.readObject();

                    if (result != null) {
                        result.fromDisk = true;

                        long curr = System.currentTimeMillis();

                        long saveCacheTime = result.saveCacheTime;
                        long expireTime = result.expireTime;

                        // Same expiry rule as the LRU store; expired files are deleted on read.
                        if ((curr - saveCacheTime) >= expireTime) {//过期的缓存
                            file.delete();
                            result = null;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("error when load cacheResponse", e);
            } finally {
                try {
                    // When the file is absent, ois is null and the resulting exception is
                    // swallowed.
                    ois.close();
                } catch (Exception e) {

                }

            }
            return result;
        }

        public void save(CTHTTPClient.CacheResponse cacheResponse) {
            ObjectOutputStream oos = null;
            try {
                File file = getFile(cacheResponse.cacheKey);
                // Any existing file is deleted before writing, so each key has at most one
                // serialized response.
                if (file.exists()) file.delete();

                oos = new ObjectOutputStream(new FileOutputStream(file));
                oos.writeObject(cacheResponse);

            } catch (Exception e) {
                LogUtil.e("error when save cacheResponse", e);

            } finally {
                try {
                    oos.close();
                } catch (Exception e) {

                }
            }
        }

        public void remove(String cacheKey) {
            File file = getFile(cacheKey);
            if (file != null)
                file.delete();
        }
    }


    /**
     * Reports a cache hit that came from a replayed response as a network event, using the
     * original trace id, sequence and SOA service parsed from the stored URL.
     */
    private void acceptCacheNetwork(String cacheKey, CTHTTPClient.CacheResponse result) {
        try{
            if (result != null && cacheKey != null && result.replayExtras != null) {
                String originNetworkId = result.replayExtras.get("replayCacheTraceId");
                String seqTraceId = result.replayExtras.get("replayCacheSeqTraceId");
                String originCacheUrl = result.replayExtras.get("replayCacheUrl");

                Pair<String, String> pair = SOAHTTPUtil.parseSOACode(originCacheUrl);

                // Nothing is reported unless both trace ids are present and the URL parses into a
                // service code and name pair.
                if (originNetworkId == null || seqTraceId == null || pair == null) {
                    return;
                }
                String serviceCode = pair.first;
                String serviceName = pair.second;
                Map<String, Object> tags = new HashMap<>();
                tags.put("type", "network");
                tags.put("from", "crn_cache_response");
                tags.put("fromCache", "1");
                tags.put("serviceCode", serviceCode);
                tags.put("serviceName", serviceName);
                // seq is the sequence relative to its trace, derived from seqTraceId.
                tags.put("seq", SOAHTTPUtil.getRequestRelativeSeq(seqTraceId));
                tags.put("status", Boolean.TRUE);
                tags.put("networkId", originNetworkId);
                // Exceptions are swallowed so that reporting can never change the result of
                // getCacheResponse.
                CollectFoundationDataManager.INSTANCE.accept(tags);
            }
        }catch (Exception e){
        }
    }

}
