package collection;

import androidx.collection.LruCache;

/**
 * A cache that holds at most a given number of entries, dropping the least recently used first.
 */
public class BoundedCache<K, V> extends LruCache<K, V> {

    public BoundedCache(int maxSize) {
        super(maxSize);
    }
}
