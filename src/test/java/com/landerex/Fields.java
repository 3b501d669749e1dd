/*
 * Reads fields of the game's objects or classes by name through reflection, private ones included.
 * Any lookup or access failure comes back wrapped in a RuntimeException.
 */
package com.landerex;

import java.lang.reflect.Field;

/** Reads and writes the game's private fields for the tests' checks. */
public final class Fields {
    private Fields() {
    }

    public static Object getStatic(Class<?> c, String name) {
        // A null instance works only for a static field; an instance field then fails inside get
        // and is rethrown.
        return get(c, null, name);
    }

    public static Object get(Object o, String name) {
        return get(o.getClass(), o, name);
    }

    static Object get(Class<?> c, Object o, String name) {
        try {
            Field f = find(c, name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Field find(Class<?> c, String name) throws NoSuchFieldException {
        // Starts at the given class and climbs superclasses until Object's parent is null, so an
        // inherited private field is still found; interfaces are not searched.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the parent
            }
        }
        throw new NoSuchFieldException(name);
    }
}
