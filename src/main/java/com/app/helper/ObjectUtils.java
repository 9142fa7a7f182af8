/*
 * Lets callers treat a null number and a zero value alike, whatever the Number subclass.
 */
package com.app.helper;

/**
 * Value checks.
 */
public class ObjectUtils {

    public static boolean isNullOrZero(Number number) {
        return number == null || number.doubleValue() == 0;
    }
}
