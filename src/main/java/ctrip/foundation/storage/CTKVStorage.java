/*
 * Wraps Android SharedPreferences as a key-value store in which each domain name is one private
 * preferences file, reached through sp(). The typed setters commit synchronously and report
 * success, and the typed getters fall back to the default when the key holds another type. The
 * string-store methods add three layers: an expiry deadline saved as a sibling long key in the
 * same file, encryption through EncryptUtil into a second file named after the domain plus a
 * suffix, and a per-process in-memory map that is checked before either file. Expired values are
 * dropped only when they are read.
 */
package ctrip.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncryptUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's key-value store. Each domain is its own SharedPreferences file; values are typed
 * (string, boolean, int, long, float, string set, bytes). The "MMKV" methods serve the string
 * store used by CTStorage: values may expire, be kept encrypted, or be kept in memory only.
 */
public class CTKVStorage {

    /**
     * An expiry deadline is stored in the same file as its value, under this prefix plus the key;
     * for example, key token gets deadline key __ctkv_expire__token. The string listings skip keys
     * with this prefix.
     */
    private static final String EXPIRE_PREFIX = "__ctkv_expire__";
    /**
     * Encrypted values of domain d live in the separate file d__ctkv_encrypt, apart from d's plain
     * values.
     */
    private static final String ENCRYPT_DOMAIN_SUFFIX = "__ctkv_encrypt";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile CTKVStorage instance;

    /** Memory-only values: domain to (key to value). */
    private final Map<String, Map<String, String>> memoryStore = new ConcurrentHashMap<>();

    private CTKVStorage() {
    }

    public static CTKVStorage getInstance() {
        if (instance == null) {
            synchronized (CTKVStorage.class) {
                if (instance == null) {
                    instance = new CTKVStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Looks the file up by name on every call; a missing application context is reported as
     * IllegalStateException here, not as a failure further on.
     */
    private SharedPreferences sp(String domain) {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            throw new IllegalStateException("CTKVStorage used before FoundationContextHolder has a context");
        }
        return context.getSharedPreferences(domain, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- typed values

    public boolean setString(String domain, String key, String value) {
        // commit writes before returning, so the boolean is the outcome of the write; this blocks
        // the calling thread.
        return sp(domain).edit().putString(key, value).commit();
    }

    public String getString(String domain, String key, String defValue) {
        // A key written with another type, e.g. setInt and then getString, gives defValue instead
        // of the ClassCastException; the other typed getters do the same.
        try {
            return sp(domain).getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean setBoolean(String domain, String key, boolean value) {
        return sp(domain).edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String domain, String key, boolean defValue) {
        try {
            return sp(domain).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean setInt(String domain, String key, int value) {
        return sp(domain).edit().putInt(key, value).commit();
    }

    public int getInt(String domain, String key, int defValue) {
        try {
            return sp(domain).getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean setLong(String domain, String key, long value) {
        return sp(domain).edit().putLong(key, value).commit();
    }

    public long getLong(String domain, String key, long defValue) {
        try {
            return sp(domain).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean setFloat(String domain, String key, float value) {
        return sp(domain).edit().putFloat(key, value).commit();
    }

    public float getFloat(String domain, String key, float defValue) {
        try {
            return sp(domain).getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean setStringSet(String domain, String key, Set<String> value) {
        return sp(domain).edit().putStringSet(key, value).commit();
    }

    public Set<String> getStringSet(String domain, String key, Set<String> defValue) {
        try {
            return sp(domain).getStringSet(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** Stores bytes as Base64 text. */
    public boolean setBytes(String domain, String key, byte[] value) {
        // NO_WRAP keeps the text on one line; a null value goes to putString as null, which
        // Android treats as removing the key.
        String text = value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP);
        return sp(domain).edit().putString(key, text).commit();
    }

    public byte[] getBytes(String domain, String key, byte[] defValue) {
        String text = getString(domain, key, null);
        if (text == null) {
            return defValue;
        }
        // Text that isn't valid Base64, such as a plain string written by setString, gives
        // defValue.
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }

    public boolean contains(String domain, String key) {
        return sp(domain).contains(key);
    }

    /**
     * Drops the key from memory and from the plain file together with its deadline; the domain's
     * encrypted file is not touched, which onlyRemoveKeyFromMMKV with isEncrypt does.
     */
    public boolean remove(String domain, String key) {
        Map<String, String> memory = memoryStore.get(domain);
        if (memory != null) {
            memory.remove(key);
        }
        return sp(domain).edit().remove(key).remove(EXPIRE_PREFIX + key).commit();
    }

    /** Clears the whole domain, also its encrypted and memory-only values. */
    public boolean removeAllKeysByDomain(String domain) {
        memoryStore.remove(domain);
        // The result of clearing the encrypted file is not checked; the return value reports only
        // the clear of the plain file.
        sp(domain + ENCRYPT_DOMAIN_SUFFIX).edit().clear().commit();
        return sp(domain).edit().clear().commit();
    }

    /** Every entry of the domain, typed as stored. */
    public Map<String, Object> getAllStringValue(String domain) {
        // Nothing is filtered, so expiry deadlines appear as Long values; the HashMap copy can be
        // changed by the caller without touching the preferences.
        return new HashMap<String, Object>(sp(domain).getAll());
    }

    /** Every entry of the domain's preferences file, as text. */
    public Map<String, String> getSharedPreferencesAllKV(String domain) {
        Map<String, String> result = new HashMap<>();
        // Values become text through String.valueOf, so an int 5 becomes "5" and a string set its
        // toString form; expired values are still listed because no deadline is checked.
        for (Map.Entry<String, ?> entry : sp(domain).getAll().entrySet()) {
            if (entry.getKey().startsWith(EXPIRE_PREFIX)) {
                continue;
            }
            result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return result;
    }

    // ---------------------------------------------------------------- string store with expiry

    /**
     * Stores a string. expire is a lifetime in milliseconds (0 or less: never expires), isEncrypt
     * keeps it encrypted in a separate file, isMemoryOnly keeps it in memory for this process only.
     */
    public boolean setString(String domain, String key, String value, long expire, boolean isEncrypt, boolean isMemoryOnly) {
        // A null key is refused without writing, while a null value removes the key.
        if (key == null) {
            return false;
        }
        // Memory-only values ignore expire and isEncrypt and are gone when the process ends; the
        // files are left as they are, so an older persisted value under this key stays, hidden by
        // the memory value while it exists.
        if (isMemoryOnly) {
            Map<String, String> memory = memoryStore.get(domain);
            if (memory == null) {
                memory = new ConcurrentHashMap<>();
                memoryStore.put(domain, memory);
            }
            if (value == null) {
                memory.remove(key);
            } else {
                memory.put(key, value);
            }
            return true;
        }
        String stored = value;
        String targetDomain = domain;
        // A null value is not encrypted and goes to the plain domain, where putString with null
        // removes the key; if encryption fails, nothing is written and false is returned.
        if (isEncrypt && value != null) {
            try {
                stored = EncryptUtil.encrypt(value);
            } catch (Exception e) {
                return false;
            }
            targetDomain = domain + ENCRYPT_DOMAIN_SUFFIX;
        }
        SharedPreferences.Editor editor = sp(targetDomain).edit().putString(key, stored);
        // The deadline is absolute and goes into the same file as the value: with the clock at
        // 1,000,000 ms and expire 60,000, it is 1,060,000. Writing again without expire removes
        // the old deadline, so the value no longer expires.
        if (expire > 0) {
            editor.putLong(EXPIRE_PREFIX + key, System.currentTimeMillis() + expire);
        } else {
            editor.remove(EXPIRE_PREFIX + key);
        }
        return editor.commit();
    }

    /** Whether the key holds an unexpired string (in memory, or in the plain or encrypted file). */
    public boolean containsStringKey(String domain, String key, boolean isEncrypt) {
        // Memory is checked first whatever isEncrypt says; an expired persisted value counts as
        // absent but is not deleted here.
        Map<String, String> memory = memoryStore.get(domain);
        if (memory != null && memory.containsKey(key)) {
            return true;
        }
        String targetDomain = isEncrypt ? domain + ENCRYPT_DOMAIN_SUFFIX : domain;
        SharedPreferences sp = sp(targetDomain);
        return sp.contains(key) && !isExpired(sp, key);
    }

    public String getStringValueFromMMKV(String domain, String key, String defValue, boolean isEncrypt) {
        Map<String, String> memory = memoryStore.get(domain);
        if (memory != null && memory.containsKey(key)) {
            return memory.get(key);
        }
        String targetDomain = isEncrypt ? domain + ENCRYPT_DOMAIN_SUFFIX : domain;
        SharedPreferences sp = sp(targetDomain);
        if (!sp.contains(key)) {
            return defValue;
        }
        // Expired values are removed when read; apply writes in the background, so the removal may
        // not be on disk yet when this returns.
        if (isExpired(sp, key)) {
            sp.edit().remove(key).remove(EXPIRE_PREFIX + key).apply();
            return defValue;
        }
        String stored;
        try {
            stored = sp.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
        // If decryption fails, the caller gets defValue and never the stored ciphertext.
        if (isEncrypt && stored != null) {
            try {
                return EncryptUtil.decrypt(stored);
            } catch (Exception e) {
                return defValue;
            }
        }
        return stored;
    }

    /** The unexpired plain string values of the domain, memory-only ones included. */
    public Map<String, String> getAllStringValueFromMMKV(String domain) {
        // Reads only the plain file, so encrypted values are left out; expiry keys, non-string
        // values and expired values are skipped.
        Map<String, String> result = new HashMap<>();
        SharedPreferences sp = sp(domain);
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(EXPIRE_PREFIX) || !(entry.getValue() instanceof String) || isExpired(sp, key)) {
                continue;
            }
            result.put(key, (String) entry.getValue());
        }
        Map<String, String> memory = memoryStore.get(domain);
        if (memory != null) {
            // Memory values are added last, so a memory value replaces a persisted one with the
            // same key.
            result.putAll(memory);
        }
        return result;
    }

    public String[] getMMKVAllKeys(String domain) {
        return getAllStringValueFromMMKV(domain).keySet().toArray(new String[0]);
    }

    /** Whether the domain holds any value. */
    public boolean isMMKVContainsDomain(String domain) {
        Map<String, String> memory = memoryStore.get(domain);
        // Any key counts, deadlines and expired values included, so a domain that holds only stale
        // data still reports true.
        return (memory != null && !memory.isEmpty()) || !sp(domain).getAll().isEmpty()
                || !sp(domain + ENCRYPT_DOMAIN_SUFFIX).getAll().isEmpty();
    }

    public boolean onlyRemoveKeyFromMMKV(String domain, String key, boolean isEncrypt) {
        Map<String, String> memory = memoryStore.get(domain);
        if (memory != null) {
            memory.remove(key);
        }
        String targetDomain = isEncrypt ? domain + ENCRYPT_DOMAIN_SUFFIX : domain;
        // Removes the key from memory and from the chosen file only, together with that file's
        // deadline.
        return sp(targetDomain).edit().remove(key).remove(EXPIRE_PREFIX + key).commit();
    }

    /** Clears the domain's string store and gives the number of keys removed. */
    public int onlyRemoveAllKeyByDomainFromMMKV(String domain) {
        // The count is taken before clearing, from the plain unexpired strings plus memory values,
        // so encrypted and expired keys are cleared but not counted.
        int count = getAllStringValueFromMMKV(domain).size();
        removeAllKeysByDomain(domain);
        return count;
    }

    /**
     * A missing deadline reads as 0 and never expires, and a deadline key holding a non-long
     * counts as not expired. Example: deadline 1,060,000 is expired with the clock at 1,060,001
     * but not at exactly 1,060,000.
     */
    private boolean isExpired(SharedPreferences sp, String key) {
        long expireAt;
        try {
            expireAt = sp.getLong(EXPIRE_PREFIX + key, 0);
        } catch (ClassCastException e) {
            return false;
        }
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }
}
