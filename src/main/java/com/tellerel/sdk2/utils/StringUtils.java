/*
 * True for null or zero length; a string of spaces counts as filled.
 */
package com.tellerel.sdk2.utils;

public class StringUtils {
    public static boolean stringIsEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
