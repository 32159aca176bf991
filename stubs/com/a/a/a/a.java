package com.a.a.a;

/**
 * Stand-in for an outside obfuscated string helper: the empty-string test.
 */
public final class a {
    public static boolean a(String s) {
        return null == s || 0 == s.length();
    }
}
