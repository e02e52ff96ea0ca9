/*
 * A callback that hands a listener the cached rows of one model type; the wildcard lets a list of
 * a subtype be passed.
 */
package com.garlero.riseliving.interfaces;

import java.util.List;

/**
 * Receives the cached rows of one model class. Declared in Java so that implementations may take
 * the list as either List&lt;T&gt; or MutableList&lt;out T&gt;, as the callers do.
 */
public interface OnCacheLoadListener<T> {
    void onResponse(List<? extends T> response);
}
