/*
 * Maps keys by reference identity (==) rather than equals(). Entries are chained per bucket and
 * only ever added at the chain head, never removed. get walks a chain without locking, while put
 * is synchronized.
 */
package ctrip.business.handle.utils;

/**
 * Small thread-safe map keyed by reference identity, used by ParserConfig to find the parser of a
 * class. Lookups do not lock; writes replace the bucket chain head under a lock.
 */
public class IdentityHashMap<K, V> {
    private static final int DEFAULT_SIZE = 1024;

    private final Entry<K, V>[] buckets;
    /**
     * The index keeps only the low bits of the identity hash: the default 1024 gives mask 1023.
     * Every bucket can be reached only when tableSize is a power of two.
     */
    private final int indexMask;

    public IdentityHashMap() {
        this(DEFAULT_SIZE);
    }

    @SuppressWarnings("unchecked")
    public IdentityHashMap(int tableSize) {
        this.indexMask = tableSize - 1;
        this.buckets = new Entry[tableSize];
    }

    public final V get(K key) {
        int bucket = System.identityHashCode(key) & indexMask;
        for (Entry<K, V> entry = buckets[bucket]; entry != null; entry = entry.next) {
            if (key == entry.key) {
                return entry.value;
            }
        }
        return null;
    }

    /**
     * Returns true when an existing key's value was replaced and false when a new entry was added.
     */
    public synchronized boolean put(K key, V value) {
        int hash = System.identityHashCode(key);
        int bucket = hash & indexMask;
        for (Entry<K, V> entry = buckets[bucket]; entry != null; entry = entry.next) {
            if (key == entry.key) {
                entry.value = value;
                return true;
            }
        }
        // The new entry points to the old head and next is final, so an existing chain never
        // changes after it is published.
        buckets[bucket] = new Entry<K, V>(key, value, hash, buckets[bucket]);
        return false;
    }

    protected static final class Entry<K, V> {
        public final int hashCode;
        public final K key;
        /**
         * Volatile, so a value replaced by put is seen by get without a lock.
         */
        public volatile V value;
        public final Entry<K, V> next;

        public Entry(K key, V value, int hash, Entry<K, V> next) {
            this.key = key;
            this.value = value;
            this.next = next;
            this.hashCode = hash;
        }
    }
}
