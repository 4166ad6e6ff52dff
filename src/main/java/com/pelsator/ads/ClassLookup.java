/*
 * Looks up a class by its full name and throws when none is found.
 */
package com.pelsator.ads;

public class ClassLookup {

    public static Class<?> find(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
