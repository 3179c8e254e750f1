/*
 * Stores string values under keys grouped into domains, in either CTKVStorage or the
 * CtripKeyValueStorage SQLite table, picked on each call by the useMMKV flag of the
 * CTStorageConfig mobile config, which defaults to true. The public get and set overloads fill in
 * defaults and lead into innerGetUsingMMKV and innerSetUsingMMKV. The database path prefixes keys
 * with their domain, can hash keys and encode values, writes a companion __expire__ row for timed
 * entries, and mirrors values in the synchronized keyValueCache. Reads check the expire row and
 * delete stale rows as they go, and the async variants run the same paths on a background thread.
 * Every method first offers its arguments to PatchProxy.proxy and returns that result instead of
 * running its own body when isSupported is set.
 */
package ctrip.android.basebusiness.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.MD5;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One shared instance, obtained through getInstance; the private constructor binds it to the
 * database supplier built from the application context.
 */
public class CTStorage {
    /**
     * Passed to every PatchProxy.proxy call in this class; each anonymous Runnable declares its
     * own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Separator inside an expire row's value, which has the form seconds_savedMillis, e.g.
     * 60_5000; isDataOutOfDate splits on it and needs exactly two parts.
     */
    private static final String EXPIRE_VALUE_STR = "_";
    /**
     * Prefix that turns a stored key into the key of its expire row, so common_token gets
     * __expire__common_token; the listing queries exclude rows that start with it.
     */
    private static final String EXPIRE_PREFIX = "__expire__";
    /**
     * Created lazily by getInstance.
     */
    private static CTStorage instance = null;
    /**
     * generateMMKVDomain adds one more underscore and the domain, so domain common maps to
     * _ctstorage__common.
     */
    private static final String MMKV_DOMAIN_PREFIX = "_ctstorage_";
    /**
     * Used in place of a null or empty domain, both for database key prefixes and for MMKV domain
     * names.
     */
    private static final String DEFAULT_DOMAIN = "common";
    /**
     * Source of the SQLite database; get() is called again for each statement, and ensureDatabase
     * is checked before most queries.
     */
    private CRNKeyValueDatebaseSupplier mReactDatabaseSupplier;
    /**
     * Memory mirror of the table, keyed by stored key (domain prefix applied, hashed if
     * encrypted), holding plain values and raw expire strings; iterating it needs a lock on the
     * map itself, as removeAllKeysByDomainFromDB does.
     */
    private Map<String, String> keyValueCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Receives the single string produced by getAsync: the stored value or the caller's default.
     */
    public interface ResultCallback {
        void onResult(String s);
    }

    /**
     * Receives domain name to key-to-value maps from getAllKeysAsync; the whole argument can be
     * null when a listing fails.
     */
    public interface ResultAllKeysCallback {
        void onResult(Map<String, Map<String, String>> s);
    }

    /**
     * Unencrypted read answered on the calling thread.
     */
    public String get(String domain, String key, String defVal) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, defVal}, this, changeQuickRedirect, false, 6661, new Class[]{String.class, String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return get(domain, key, defVal, false);
    }

    /**
     * Background read without encryption; note the key, domain argument order, the reverse of the
     * synchronous get.
     */
    public void getAsync(String key, String domain, String defaultValue, ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{key, domain, defaultValue, callback}, this, changeQuickRedirect, false, 6665, new Class[]{String.class, String.class, String.class, ResultCallback.class}).isSupported) {
            return;
        }
        getAsync(key, domain, defaultValue, false, callback);
    }

    /**
     * Unencrypted persistent write; expire -1 means no expiry, any other value is taken as seconds
     * from now on the database path.
     */
    public boolean set(String domain, String key, String value, long expire) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire)}, this, changeQuickRedirect, false, 6667, new Class[]{String.class, String.class, String.class, Long.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return set(domain, key, value, expire, false);
    }

    public void setAsync(String domain, String key, String value, long expire) {
        if (PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire)}, this, changeQuickRedirect, false, 6672, new Class[]{String.class, String.class, String.class, Long.TYPE}).isSupported) {
            return;
        }
        setAsync(domain, key, value, expire, false);
    }

    /**
     * Synchronous read; an absent or expired key gives defVal, because innerGetFromDB substitutes
     * it for null and the MMKV path receives it directly.
     */
    public String get(String domain, String key, String defVal, boolean isEncrypt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, defVal, new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6662, new Class[]{String.class, String.class, String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return innerGetUsingMMKV(domain, key, defVal, isEncrypt);
    }

    /**
     * Does nothing for a null resultCallback; otherwise both the lookup and the callback run on a
     * background thread, so callers that need the main thread must post the result back
     * themselves.
     */
    public void getAsync(final String key, final String domain, final String defaultValue, final boolean isSecret, final ResultCallback resultCallback) {
        if (PatchProxy.proxy(new Object[]{key, domain, defaultValue, new Byte(isSecret ? (byte) 1 : 0), resultCallback}, this, changeQuickRedirect, false, 6666, new Class[]{String.class, String.class, String.class, Boolean.TYPE, ResultCallback.class}).isSupported || resultCallback == null) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6711, new Class[0]).isSupported) {
                    return;
                }
                // Takes the same MMKV-or-database route as the synchronous get, including expiry
                // handling.
                String result = CTStorage.this.innerGetUsingMMKV(domain, key, defaultValue, isSecret);
                // Reapplies the default before the callback; with a null default the callback can
                // still receive null.
                if (result == null) {
                    result = defaultValue;
                }
                resultCallback.onResult(result);
            }
        });
    }

    /**
     * isEncrypt hashes the stored key and encodes the value on the database path; on the MMKV path
     * the flag is only passed through.
     */
    public boolean set(String domain, String key, String value, long expire, boolean isEncrypt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire), new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6668, new Class[]{String.class, String.class, String.class, Long.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return set(domain, key, value, expire, isEncrypt, false);
    }

    public void setAsync(String domain, String key, String value, long expire, boolean isEncrypt) {
        if (PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire), new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6673, new Class[]{String.class, String.class, String.class, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        setAsync(domain, key, value, expire, isEncrypt, false);
    }

    /**
     * Synchronous write that reports whether the chosen store accepted it; with isMemoryOnly the
     * database path updates only keyValueCache.
     */
    public boolean set(String domain, String key, String value, long expire, boolean isEncrypt, boolean isMemoryOnly) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire), new Byte(isEncrypt ? (byte) 1 : 0), new Byte(isMemoryOnly ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6669, new Class[]{String.class, String.class, String.class, Long.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return innerSetUsingMMKV(domain, key, value, expire, isEncrypt, isMemoryOnly);
    }

    /**
     * Background write with no result for the caller; a failure shows only as the
     * o_storage_save_fail trace.
     */
    public void setAsync(final String domain, final String key, final String value, final long expire, final boolean isSecret, final boolean memOnly) {
        if (PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire), new Byte(isSecret ? (byte) 1 : 0), new Byte(memOnly ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6674, new Class[]{String.class, String.class, String.class, Long.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6712, new Class[0]).isSupported) {
                    return;
                }
                // A null value is stored as an empty string, so neither store receives null.
                String saveValue = value;
                if (saveValue == null) {
                    saveValue = "";
                }
                if (!CTStorage.this.innerSetUsingMMKV(domain, key, saveValue, expire, isSecret, memOnly)) {
                    Map<String, Object> extraInfo = new HashMap<>();
                    extraInfo.put("async", false);
                    UBTLogUtil.logDevTrace("o_storage_save_fail", extraInfo);
                }
            }
        });
    }

    /**
     * Database-side write, synchronized on this instance so that the cache update and two-row
     * transaction of one call do not interleave with another write.
     */
    private synchronized boolean setKeyValue(String key, String value, long expire, boolean isEncrypt, boolean isMemoryOnly) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value, new Long(expire), new Byte(isEncrypt ? (byte) 1 : 0), new Byte(isMemoryOnly ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6679, new Class[]{String.class, String.class, Long.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // values of encrypted entries are kept out of the error log
        String logValue = isEncrypt ? "" : value;
        // Also catches the null that generateKeyWithDomain returns for an empty caller key.
        if (StringUtil.isEmpty(key)) {
            logError(key, logValue, "key is empty");
            return false;
        }
        // Encrypted entries are stored under MD5.hex of the domain-prefixed key, so the same key
        // written with and without encryption lands in two separate rows.
        String useKey = wrapKey(key, isEncrypt);
        // The cache gets the plain value before any database work, so doGet can serve it without
        // decoding, and a later database failure still leaves the cache updated.
        this.keyValueCache.remove(useKey);
        this.keyValueCache.put(useKey, value);
        // Memory-only entries stop here: no row and no expire row are written, so their expire
        // argument has no effect.
        if (isMemoryOnly) {
            return true;
        }
        try {
            if (!ensureDatabase()) {
                logError(key, logValue, "ensureDatabase fail");
                return false;
            }
            // Only the row value is encoded: EncodeUtil, then Base64 with flag 2 (NO_WRAP).
            String wrappedValue = wrapValue(value, isEncrypt);
            // INSERT OR REPLACE overwrites any row with the same key, so set acts as an upsert.
            SQLiteStatement insertStatement = this.mReactDatabaseSupplier.get().compileStatement("INSERT OR REPLACE INTO CtripKeyValueStorage VALUES (?, ?);");
            // The value row and the expire row are written in one transaction so they commit or
            // roll back together.
            this.mReactDatabaseSupplier.get().beginTransaction();
            insertStatement.bindString(1, useKey);
            insertStatement.bindString(2, wrappedValue);
            insertStatement.execute();
            String exprieKey = getExpirePrefixKey(useKey);
            // expire is in seconds; for expire 60 written at millisecond 5000 the row holds
            // 60_5000, which isDataOutOfDate treats as stale from millisecond 65000 on.
            if (expire != -1) {
                insertStatement.clearBindings();
                String exprieValue = expire + EXPIRE_VALUE_STR + System.currentTimeMillis();
                insertStatement.bindString(1, exprieKey);
                insertStatement.bindString(2, exprieValue);
                // The expire string is cached too, so cached reads check the same deadline without
                // a query.
                this.keyValueCache.put(exprieKey, exprieValue);
                insertStatement.execute();
            } else {
                // With no expiry, any expire row left by an earlier timed write is deleted;
                // otherwise the fresh value would inherit the old deadline.
                doRemove(new String[]{exprieKey});
            }
            // Without this mark, endTransaction in the finally block rolls back both rows, which
            // is what happens when an exception is thrown above.
            this.mReactDatabaseSupplier.get().setTransactionSuccessful();
        } catch (Exception e) {
            logError(key, logValue, "save exception:" + e.getMessage());
            LogUtil.e("CTStorage", e.getMessage(), e);
            return false;
        } finally {
            // Exceptions from endTransaction are logged and swallowed so they never replace the
            // method's return value.
            try {
                this.mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e2) {
                LogUtil.e("CTStorage", e2.getMessage(), e2);
            }
        }
        return true;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private CTStorage() {
        this.mReactDatabaseSupplier = CRNKeyValueDatebaseSupplier.getInstance(FoundationContextHolder.context);
    }

    /**
     * Builds a parameterised IN clause: 3 gives key IN (?, ?, ?), so the keys are bound rather
     * than spliced into the SQL.
     */
    static String buildKeySelection(int selectionCount) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(selectionCount)}, null, changeQuickRedirect, true, 6702, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String[] placeholders = new String[selectionCount];
        Arrays.fill(placeholders, "?");
        return "key IN (" + TextUtils.join(", ", placeholders) + ")";
    }

    /**
     * Deletes exactly the stored keys given, from cache and table; the shown callers pass keys
     * that already carry the domain prefix.
     */
    private void doRemove(String[] keys) {
        if (PatchProxy.proxy(new Object[]{keys}, this, changeQuickRedirect, false, 6687, new Class[]{String[].class}).isSupported || keys == null) {
            return;
        }
        for (String k : keys) {
            // Cache entries go first, so they are gone even if the database delete fails.
            this.keyValueCache.remove(k);
        }
        try {
            this.mReactDatabaseSupplier.get().beginTransaction();
            // One transaction covers all keys, so a batch is deleted entirely or not at all.
            this.mReactDatabaseSupplier.get().delete("CtripKeyValueStorage", buildKeySelection(keys.length), keys);
            this.mReactDatabaseSupplier.get().setTransactionSuccessful();
            try {
                this.mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e) {
                LogUtil.e("CTStorage", e.getMessage(), e);
            }
        } catch (Exception e2) {
            LogUtil.e("CTStorage", e2.getMessage(), e2);
            try {
                this.mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e4) {
                LogUtil.e("CTStorage", e4.getMessage(), e4);
            }
        } catch (Throwable th) {
            try {
                this.mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e3) {
                LogUtil.e("CTStorage", e3.getMessage(), e3);
            }
            throw th;
        }
    }

    /**
     * Reads one stored key (domain already prefixed) and applies expiry; returns null for an empty
     * key, a missing row, or an expired entry.
     */
    private String doGet(String key, boolean isEncrypt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6677, new Class[]{String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result;
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        String useKey = wrapKey(key, isEncrypt);
        String value = this.keyValueCache.get(useKey);
        String exprieKey = getExpirePrefixKey(useKey);
        String exprieValue = null;
        // A non-empty cached value is trusted together with its cached expire string; an empty or
        // missing cache entry always falls through to the database.
        if (!StringUtil.isEmpty(value)) {
            exprieValue = this.keyValueCache.get(exprieKey);
        } else {
            // getKeyValue returns the row as stored, so an encrypted entry arrives still encoded.
            value = getKeyValue(useKey);
            if (value == null) {
                return null;
            }
            if (isEncrypt) {
                // Decoded before caching, so the cache always holds plain values.
                value = translateValue(value);
            }
            // The expire row is looked up under the prefixed stored key, which is the hashed one
            // for encrypted entries, matching what setKeyValue wrote.
            exprieValue = getKeyValue(exprieKey);
            try {
                // Empty values are never cached, so each read of one goes back to the database.
                if (!(this.keyValueCache == null || StringUtil.isEmpty(value))) {
                    this.keyValueCache.put(useKey, value);
                    if (exprieValue != null) {
                        this.keyValueCache.put(exprieKey, exprieValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Expired entries are removed from cache and table at read time and reported as absent;
        // entries with no expire row or an unparsable one never expire.
        if (isDataOutOfDate(exprieValue) && this.keyValueCache != null) {
            this.keyValueCache.remove(useKey);
            this.keyValueCache.remove(exprieKey);
            doRemove(new String[]{useKey, exprieKey});
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("expire", "1");
            result = null;
            UBTLogUtil.logDevTrace("o_storage_get_fail", extraInfo);
        } else {
            result = value;
        }
        return result;
    }

    /**
     * Does nothing for a null list or when the database cannot be opened; otherwise deletes each
     * caller key, as domain-prefixed stored key, together with its expire row.
     */
    private void multiRemoveFromDB(List<String> keys, String domain) {
        if (PatchProxy.proxy(new Object[]{keys, domain}, this, changeQuickRedirect, false, 6686, new Class[]{List.class, String.class}).isSupported || keys == null) {
            return;
        }
        if (ensureDatabase()) {
            // each key is followed by its expire key
            String[] keyArray = new String[(keys.size() * 2)];
            for (int i = 0; i < keys.size(); i++) {
                // For keys [a, b] in domain common the array becomes common_a, __expire__common_a,
                // common_b, __expire__common_b.
                keyArray[i * 2] = generateKeyWithDomain(keys.get(i), domain);
                keyArray[i * 2 + 1] = getExpirePrefixKey(keyArray[i * 2]);
            }
            doRemove(keyArray);
        }
    }

    private boolean ensureDatabase() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6696, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return this.mReactDatabaseSupplier.ensureDatabase();
    }

    /**
     * Returns null for an empty key, and an empty domain becomes common, so key token with no
     * domain is stored as common_token.
     */
    private String generateKeyWithDomain(String key, String domain) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, domain}, this, changeQuickRedirect, false, 6697, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (StringUtil.isEmpty(key)) {
            return null;
        } else {
            if (StringUtil.isEmpty(domain)) {
                domain = DEFAULT_DOMAIN;
            }
            return domain + "_" + key;
        }
    }

    /**
     * Each domain gets its own CTKVStorage space; the key is not part of this name, unlike
     * generateKeyWithDomain.
     */
    private String generateMMKVDomain(String domain) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain}, this, changeQuickRedirect, false, 6698, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (StringUtil.isEmpty(domain)) {
            domain = DEFAULT_DOMAIN;
        }
        return MMKV_DOMAIN_PREFIX + "_" + domain;
    }

    /**
     * Lists every non-expire row, grouped by the text before the first underscore of its key;
     * values come back as stored, so encrypted ones stay encoded, and null means the database was
     * unavailable or reading failed.
     */
    private Map<String, Map<String, String>> getAllKeys() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6690, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        if (!ensureDatabase()) {
            return null;
        }
        // LIMIT 4000 caps the result; rows beyond it are left out without notice.
        Cursor catalogQuery = this.mReactDatabaseSupplier.get().query("CtripKeyValueStorage", new String[]{"key", "value"}, "key not like '__expire__%'", null, null, null, null, "4000");
        try {
            Map<String, Map<String, String>> keyLists = new HashMap<>();
            while (catalogQuery.moveToNext()) {
                // A key without an underscore makes parseDomainAndKey return null and is skipped.
                Pair<String, String> result = parseDomainAndKey(catalogQuery.getString(0));
                if (result != null) {
                    Map<String, String> domainMap = keyLists.get(result.first);
                    if (domainMap == null) {
                        domainMap = new HashMap<>();
                        keyLists.put(result.first, domainMap);
                    }
                    domainMap.put(result.second, catalogQuery.getString(1));
                }
            }
            return keyLists;
        } catch (Exception e) {
            LogUtil.e("CTStorage", e.getMessage(), e);
            return null;
        } finally {
            catalogQuery.close();
        }
    }

    /**
     * Wraps one domain's listing in a single-entry map keyed by the domain, or gives an empty map
     * when the database read returns null.
     */
    private Map<String, Map<String, String>> getAllKeysByDomainFromDB(String domain) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain}, this, changeQuickRedirect, false, 6676, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, Map<String, String>> data = new HashMap<>();
        Map<String, String> domainKeyMap = innerGetAllKeysByDomainFromDB(domain);
        if (domainKeyMap != null) {
            data.put(domain, domainKeyMap);
        }
        return data;
    }

    private String getExpirePrefixKey(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6680, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return EXPIRE_PREFIX + key;
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static CTStorage getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6660, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTStorage) proxyResult.result;
        }
        if (instance == null) {
            instance = new CTStorage();
        }
        return instance;
    }

    /**
     * Raw row lookup by exact stored key; returns the value column as stored, or null when the key
     * is empty, the database is unavailable, no row matches or the query fails.
     */
    private String getKeyValue(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6681, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (!ensureDatabase() || StringUtil.isEmpty(key)) {
            return null;
        } else {
            Cursor catalogQuery = null;
            try {
                catalogQuery = this.mReactDatabaseSupplier.get().query("CtripKeyValueStorage", new String[]{"key", "value"}, "key=?", new String[]{key}, null, null, null);
                if (!catalogQuery.moveToFirst()) {
                    return null;
                }
                return catalogQuery.getString(1);
            } catch (Exception exception) {
                LogUtil.e("CTStorage", exception.getMessage(), exception);
                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("exception", exception.getMessage());
                // Query failures are also reported as an o_storage_get_fail trace carrying the
                // exception message.
                UBTLogUtil.logDevTrace("o_storage_get_fail", extraInfo);
                return null;
            } finally {
                if (catalogQuery != null) {
                    catalogQuery.close();
                }
            }
        }
    }

    /**
     * Reads up to 2000 rows of one domain, keyed by the text after the first underscore; returns
     * null when the database is unavailable or reading fails.
     */
    private Map<String, String> innerGetAllKeysByDomainFromDB(String domain) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain}, this, changeQuickRedirect, false, 6692, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        if (!ensureDatabase()) {
            return null;
        }
        // In LIKE an underscore matches any single character, so the pattern domain_% also matches
        // keys like domainX...; it only narrows the query.
        Cursor cursor = this.mReactDatabaseSupplier.get().query("CtripKeyValueStorage", new String[]{"key", "value"}, "key not like '__expire__%' and key like ?", new String[]{domain + "_%"}, null, null, null, "2000");
        try {
            Map<String, String> domainLists = new HashMap<>();
            while (cursor.moveToNext()) {
                Pair<String, String> result = parseDomainAndKey(cursor.getString(0));
                // The startsWith check keeps only keys with the literal domain_ prefix that the
                // LIKE pattern could not enforce.
                if (result != null && cursor.getString(0).startsWith(domain + "_")) {
                    domainLists.put(result.second, cursor.getString(1));
                }
            }
            return domainLists;
        } catch (Exception e) {
            LogUtil.e("CTStorage", e.getMessage(), e);
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Prefixes the domain, lets doGet handle cache, decoding and expiry, and substitutes defVal
     * for null.
     */
    private String innerGetFromDB(String domain, String key, String defVal, boolean isEncrypt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, defVal, new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6664, new Class[]{String.class, String.class, String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String value = doGet(generateKeyWithDomain(key, domain), isEncrypt);
        if (value == null) {
            value = defVal;
        }
        return value;
    }

    private String innerGetUsingMMKV(String domain, String key, String defVal, boolean isEncrypt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, defVal, new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6663, new Class[]{String.class, String.class, String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // MMKV answers only when enabled and it already holds the key; otherwise the database is
        // read, so values still in the table stay readable while MMKV is on.
        if (isUsingMMKVConfig() && CTKVStorage.getInstance().containsStringKey(generateMMKVDomain(domain), key, isEncrypt)) {
            return CTKVStorage.getInstance().getStringValueFromMMKV(generateMMKVDomain(domain), key, defVal, isEncrypt);
        }
        return innerGetFromDB(domain, key, defVal, isEncrypt);
    }

    /**
     * Writes through setKeyValue, then emits an o_storage_result trace with key, domain, a
     * truncated value (blank for encrypted entries) and 1 or 0 for the outcome.
     */
    private boolean innerSetToDB(String domain, String key, String value, long expire, boolean isEncrypt, boolean isMemoryOnly) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire), new Byte(isEncrypt ? (byte) 1 : 0), new Byte(isMemoryOnly ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6671, new Class[]{String.class, String.class, String.class, Long.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = setKeyValue(generateKeyWithDomain(key, domain), value, expire, isEncrypt, isMemoryOnly);
        Map<String, Object> chainMap = new HashMap<>();
        chainMap.put("async", false);
        chainMap.put("key", key);
        chainMap.put("domain", domain);
        chainMap.put("value", isEncrypt ? "" : wrapValueForLog(value));
        chainMap.put("result", result ? "1" : "0");
        UBTLogUtil.logDevTrace("o_storage_result", chainMap);
        return result;
    }

    /**
     * A write goes to one store only: CTKVStorage when the flag is on, otherwise the database.
     */
    private boolean innerSetUsingMMKV(String domain, String key, String value, long expire, boolean isEncrypt, boolean isMemoryOnly) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain, key, value, new Long(expire), new Byte(isEncrypt ? (byte) 1 : 0), new Byte(isMemoryOnly ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6670, new Class[]{String.class, String.class, String.class, Long.TYPE, Boolean.TYPE, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (isUsingMMKVConfig()) {
            return CTKVStorage.getInstance().setString(generateMMKVDomain(domain), key, value, expire, isEncrypt, isMemoryOnly);
        } else {
            return innerSetToDB(domain, key, value, expire, isEncrypt, isMemoryOnly);
        }
    }

    /**
     * Expire strings are seconds_savedMillis; stale once seconds*1000 + savedMillis <= now, so
     * 60_5000 expires at 65000. Null, empty, non-numeric strings and strings with other than two
     * parts count as fresh.
     */
    private boolean isDataOutOfDate(String keyMapStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyMapStr}, this, changeQuickRedirect, false, 6682, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (!StringUtil.isEmpty(keyMapStr)) {
            try {
                String[] keyMapArr = keyMapStr.split(EXPIRE_VALUE_STR);
                if (keyMapArr != null && keyMapArr.length == 2) {
                    return (Long.parseLong(keyMapArr[0]) * 1000) + Long.parseLong(keyMapArr[1]) <= System.currentTimeMillis();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Read from the CTStorageConfig category on every call: only an explicit useMMKV false selects
     * the database, while a missing model, missing JSON, missing field or an exception all give
     * true.
     */
    private boolean isUsingMMKVConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6704, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTStorageConfig");
        if (model == null) {
            return true;
        }
        try {
            if (model.configJSON() != null) {
                return model.configJSON().optBoolean("useMMKV", true);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("CTStorage", "isUsingMMKVConfig exception", e);
            return true;
        }
    }

    /**
     * Counts one failed write as metric o_storage_result_exception, tagged with key, truncated
     * value and reason.
     */
    private void logError(String key, String value, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{key, value, errorMsg}, this, changeQuickRedirect, false, 6678, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> metricTags = new HashMap<>();
        metricTags.put("key", key);
        metricTags.put("value", wrapValueForLog(value));
        metricTags.put("errorMsg", errorMsg);
        UBTLogUtil.logMetric("o_storage_result_exception", 1, metricTags);
    }

    /**
     * Splits at the first underscore, so hotel_city_id gives (hotel, city_id); with no underscore
     * indexOf is -1, substring throws, and null is returned.
     */
    private Pair<String, String> parseDomainAndKey(String input) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 6693, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        try {
            int firestIndex = input.indexOf("_");
            String prefix = input.substring(0, firestIndex);
            return new Pair<>(prefix, input.substring(firestIndex + 1, input.length()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes every row whose key begins with domain_ or __expire__domain_, plus matching cache
     * entries; returns the row count, or -1 when the domain is empty, the database is unavailable
     * or the delete fails.
     */
    private int removeAllKeysByDomainFromDB(String domain) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain}, this, changeQuickRedirect, false, 6689, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int delCount = -1;
        if (!ensureDatabase() || TextUtils.isEmpty(domain)) {
            return -1;
        }
        String prefix = domain + "_";
        String expirePrefix = getExpirePrefixKey(prefix);
        // synchronizedMap needs manual locking on the map while iterating its key set; without it
        // a concurrent put could throw ConcurrentModificationException.
        synchronized (this.keyValueCache) {
            Iterator<String> iterator = this.keyValueCache.keySet().iterator();
            while (iterator.hasNext()) {
                String cacheKey = iterator.next();
                // For domain hotel this drops cache keys starting with hotel_ or __expire__hotel_.
                if (cacheKey.startsWith(prefix) || cacheKey.startsWith(expirePrefix)) {
                    iterator.remove();
                }
            }
        }
        // Each prefix is bound twice, once for length(?) and once for the comparison; substr
        // equality matches literally, so underscores in the domain are not wildcards as they would
        // be in LIKE.
        String[] keyArray = {prefix, prefix, expirePrefix, expirePrefix};
        try {
            this.mReactDatabaseSupplier.get().beginTransaction();
            delCount = this.mReactDatabaseSupplier.get().delete("CtripKeyValueStorage", "substr(key, 1, length(?)) = ? or substr(key, 1, length(?)) = ?", keyArray);
            this.mReactDatabaseSupplier.get().setTransactionSuccessful();
            try {
                this.mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e) {
                LogUtil.e("CTStorage", e.getMessage(), e);
            }
        } catch (Exception e2) {
            LogUtil.e("CTStorage", e2.getMessage(), e2);
            try {
                this.mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e4) {
                LogUtil.e("CTStorage", e4.getMessage(), e4);
            }
        } catch (Throwable th) {
            try {
                this.mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e3) {
                LogUtil.e("CTStorage", e3.getMessage(), e3);
            }
            throw th;
        }
        return delCount;
    }

    /**
     * Ignores a null or empty list; with MMKV on, each key is first removed from its MMKV domain,
     * and in both modes the database rows and their expire rows are deleted as well, so a key is
     * cleared whichever store holds it.
     */
    private void removeUsingMMKV(List<String> keys, String domain) {
        if (PatchProxy.proxy(new Object[]{keys, domain}, this, changeQuickRedirect, false, 6685, new Class[]{List.class, String.class}).isSupported || keys == null || keys.isEmpty()) {
            return;
        }
        if (isUsingMMKVConfig()) {
            for (int i = 0; i < keys.size(); i++) {
                CTKVStorage.getInstance().onlyRemoveKeyFromMMKV(generateMMKVDomain(domain), keys.get(i), false);
            }
            multiRemoveFromDB(keys, domain);
            return;
        }
        multiRemoveFromDB(keys, domain);
    }

    /**
     * Reverse of wrapValue: Base64 decode with flag 2 (NO_WRAP), then EncodeUtil.Decode; empty
     * input and a null decode result both give an empty string.
     */
    private String translateValue(String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 6701, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            byte[] datas = EncodeUtil.Decode(Base64.decode(value, 2));
            if (datas == null) {
                LogUtil.e("error when decode value");
                return "";
            }
            return new String(datas);
        }
    }

    /**
     * Encrypted entries are keyed by the hash of the whole domain-prefixed key, so their stored
     * keys do not start with the domain and parseDomainAndKey cannot recover domain or name.
     */
    private String wrapKey(String key, boolean isEncrypt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6699, new Class[]{String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (isEncrypt) {
            return MD5.hex(key);
        } else {
            return key;
        }
    }

    /**
     * Null or empty values become an empty string in both modes, and an encoding failure also
     * stores an empty string instead of failing the write.
     */
    private String wrapValue(String value, boolean isEncrypt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value, new Byte(isEncrypt ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6700, new Class[]{String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            if (isEncrypt) {
                byte[] datas = EncodeUtil.Encode(value.getBytes());
                if (datas == null) {
                    LogUtil.e("error when encode encode");
                    return "";
                }
                value = Base64.encodeToString(datas, 2);
            }
            return value;
        }
    }

    /**
     * Values longer than 512 characters are cut to their first 511 before logging; null and
     * shorter values pass unchanged.
     */
    private String wrapValueForLog(String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 6703, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (value == null || value.length() <= 512) {
            return value;
        } else {
            return value.substring(0, 511);
        }
    }

    /**
     * Background wipe of the memory cache and the supplier's stored data, skipped entirely when
     * the database cannot be opened; CTKVStorage is not touched.
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6694, new Class[0]).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6714, new Class[0]).isSupported && CTStorage.this.mReactDatabaseSupplier.ensureDatabase()) {
                    CTStorage.this.keyValueCache.clear();
                    try {
                        // Failures here are logged only; the cache has already been emptied by
                        // then.
                        CTStorage.this.mReactDatabaseSupplier.clear();
                    } catch (Exception ex) {
                        LogUtil.e("CTStorage", ex.getMessage(), ex);
                    }
                }
            }
        });
    }

    /**
     * Synchronous: empties the memory cache, then has the supplier clear and close the database;
     * CTKVStorage is not touched here.
     */
    public void clearSensitiveData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6695, new Class[0]).isSupported) {
            return;
        }
        this.keyValueCache.clear();
        this.mReactDatabaseSupplier.clearAndCloseDatabase();
    }

    /** Same as getAsync: key first, then domain; the value arrives on a background thread. */
    public void get(String key, String domain, String defaultValue, boolean isSecret, ResultCallback callback) {
        getAsync(key, domain, defaultValue, isSecret, callback);
    }

    /** Same as getAllKeysAsync. */
    public void getAllKeyValues(String domain, ResultAllKeysCallback callback) {
        getAllKeysAsync(domain, callback);
    }

    /**
     * Runs on a background thread and hands one map to the callback, chosen as described below.
     */
    public void getAllKeysAsync(final String domain, final ResultAllKeysCallback callback) {
        if (PatchProxy.proxy(new Object[]{domain, callback}, this, changeQuickRedirect, false, 6675, new Class[]{String.class, ResultAllKeysCallback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6713, new Class[0]).isSupported) {
                    return;
                }
                if (CTStorage.this.isUsingMMKVConfig()) {
                    Map<String, Map<String, String>> data = new HashMap<>();
                    // With MMKV on, a domain present there is answered from CTKVStorage alone, a
                    // null map from it is passed on as null, and an absent domain falls back to
                    // the database listing.
                    if (CTKVStorage.getInstance().isMMKVContainsDomain(CTStorage.this.generateMMKVDomain(domain))) {
                        Map<String, String> domainData = CTKVStorage.getInstance().getAllStringValueFromMMKV(CTStorage.this.generateMMKVDomain(domain));
                        if (domainData == null) {
                            callback.onResult((Map<String, Map<String, String>>) null);
                            return;
                        }
                        // The MMKV map is placed under the caller's domain name, not under the
                        // generated MMKV domain name.
                        data.put(domain, domainData);
                        callback.onResult(data);
                        return;
                    }
                    callback.onResult(CTStorage.this.getAllKeysByDomainFromDB(domain));
                } else if (TextUtils.isEmpty(domain)) {
                    // With MMKV off, an empty domain lists every domain through getAllKeys, which
                    // can return null on failure.
                    callback.onResult(CTStorage.this.getAllKeys());
                } else {
                    callback.onResult(CTStorage.this.getAllKeysByDomainFromDB(domain));
                }
            }
        });
    }

    /**
     * Synchronous one-domain listing: CTKVStorage only when enabled and the domain exists there,
     * otherwise the database, which returns null on failure and at most 2000 rows.
     */
    public Map<String, String> getAllKeysByDomain(String domain) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain}, this, changeQuickRedirect, false, 6691, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        } else if (!isUsingMMKVConfig() || !CTKVStorage.getInstance().isMMKVContainsDomain(generateMMKVDomain(domain))) {
            return innerGetAllKeysByDomainFromDB(domain);
        } else {
            return CTKVStorage.getInstance().getAllStringValueFromMMKV(generateMMKVDomain(domain));
        }
    }

    /**
     * Removes the keys from one domain, in both stores when MMKV is on.
     */
    public void multiRemove(List<String> keys, String domain) {
        if (!PatchProxy.proxy(new Object[]{keys, domain}, this, changeQuickRedirect, false, 6684, new Class[]{List.class, String.class}).isSupported) {
            removeUsingMMKV(keys, domain);
        }
    }

    public void remove(String domain, String key) {
        if (!PatchProxy.proxy(new Object[]{domain, key}, this, changeQuickRedirect, false, 6683, new Class[]{String.class, String.class}).isSupported) {
            // Single-key form of multiRemove, so it also clears the database row and its expire
            // row.
            multiRemove(Arrays.asList(new String[]{key}), domain);
        }
    }

    public int removeAllKeysByDomain(String domain) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{domain}, this, changeQuickRedirect, false, 6688, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Unlike multiRemove, this clears only one store: CTKVStorage when MMKV is on, otherwise
        // the database rows, where the count or -1 comes from removeAllKeysByDomainFromDB.
        return isUsingMMKVConfig() ? CTKVStorage.getInstance().onlyRemoveAllKeyByDomainFromMMKV(domain) : removeAllKeysByDomainFromDB(domain);
    }
}
