/*
 * Stand-in for android's internal com.android.internal.util.Predicate, which Fresco 0.9.0 links
 * against and which newer Android releases (the SDK the app runs on here) no longer ship.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
