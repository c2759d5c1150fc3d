/*
 * Memoizes reflection lookups in static HashMaps, keyed by strings built from the class name,
 * member name and parameter types. Repeated lookups can then skip Class.forName, getConstructor
 * and getDeclaredMethod. A failed lookup stores nothing: its exception propagates, and the next
 * call tries again.
 */
package com.bravoria.coloravatar.messaging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is using for making reflection faster by caching used
 * reflection members.
 *
 */
public class ReflectionCache {

    private static final Map<String, Class<?>> classCache;
    private static final Map<String, Constructor<?>> constructorCache;
    private static final Map<String, Method> methodCache;
    private static final Map<String, Field> fieldCache;

    static {
        classCache = new HashMap<String, Class<?>>();
        constructorCache = new HashMap<String, Constructor<?>>();
        methodCache = new HashMap<String, Method>();
        fieldCache = new HashMap<String, Field>();
    }

    public static Class<?> getCachedClass(String className)
            throws ClassNotFoundException {
        Class<?> klass = classCache.get(className);
        if (klass == null) {
            klass = Class.forName(className);
            classCache.put(className, klass);
        }
        return klass;
    }
    public static Constructor<?> getCachedConstructor(Class<?> klass,
                                               Class<?>... parameterTypes) throws NoSuchMethodException {
        // Arrays.deepToString renders the parameter types, so String.class with (int.class) gives
        // the key "java.lang.String#[int]", and no parameters give "#[]".
        String key = klass.getName() + "#" + Arrays.deepToString(parameterTypes);
        Constructor<?> constructor = constructorCache.get(key);
        if (constructor == null) {
            // getConstructor finds only public constructors, unlike getCachedMethod, which uses
            // getDeclaredMethod.
            constructor = klass.getConstructor(parameterTypes);
            constructorCache.put(key, constructor);
        }
        return constructor;
    }

    public static Method getCachedMethod(Class<?> klass, String methodName,
                                         Class<?>... parameterTypes) throws NoSuchMethodException {
        // The method name is part of the key, so different names with the same parameters get
        // separate entries, for example "java.lang.Object#hashCode#[]".
        String key = klass.getName() + "#" + methodName + "#" + Arrays.deepToString(parameterTypes);
        Method method = methodCache.get(key);
        if (method == null) {
            // getDeclaredMethod finds methods of any access declared on klass itself but not
            // inherited ones. Access is not changed here, so callers invoking a non-public method
            // must call setAccessible themselves.
            method = klass.getDeclaredMethod(methodName, parameterTypes);
            methodCache.put(key, method);
        }
        return method;
    }
}
