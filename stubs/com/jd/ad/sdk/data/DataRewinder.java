/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.data;

/** Gives its data back rewound to the start, so it can be read again. */
public interface DataRewinder<T> {
    T get();

    void recycle();

    interface Factory<T> {
        DataRewinder<T> build(T data);

        Class<T> getResourceClass();
    }
}
