/*
 * Static null tests. isNull(new WeakReference<>(null)) is true, while a Reference whose referent
 * is still alive counts as not null. isValid gives the same answer as isNotNull.
 */
package com.app.helper;

import java.lang.ref.Reference;

/**
 * Null checks for references that may be gone; a java.lang.ref.Reference counts as null once its
 * referent is cleared.
 */
public class NetworkChecker {

    public static boolean isNull(Object object) {
        return object == null || (object instanceof Reference && ((Reference<?>) object).get() == null);
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    public static boolean isValid(Object object) {
        return isNotNull(object);
    }
}
