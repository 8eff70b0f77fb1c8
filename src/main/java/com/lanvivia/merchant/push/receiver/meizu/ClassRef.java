/*
 * Resolves a class by name for reflective calls. of creates a name-based reference, and method
 * passes it, with a method name and parameter types, to a MethodInvoker.
 */
package com.lanvivia.merchant.push.receiver.meizu;

import java.util.HashMap;

public class ClassRef {
    private Object targetObject;
    private String className;

    /**
     * Static, so it is shared by every instance and Class.forName runs at most once per name.
     */
    private static final HashMap<String, Class<?>> classCache = new HashMap<String, Class<?>>();
    private Class<?> targetClass;

    private ClassRef(Object value) {
        this.targetObject = value;
    }

    private ClassRef(String className) {
        this.className = className;
    }

    public static ClassRef of(String className) {
        return new ClassRef(className);
    }

    public MethodInvoker method(String methodName, Class<?>... argumentTypes) {
        return new MethodInvoker(this, methodName, argumentTypes);
    }


    /**
     * Checks in order: the stored class, then the wrapped object's runtime class, then the cache,
     * then Class.forName, whose result is cached. If loading fails, ClassNotFoundException
     * propagates and nothing is cached.
     */
    public Class<?> resolveClass() throws ClassNotFoundException {

        if (targetClass != null) {
            return targetClass;
        }

        if (targetObject != null) {
            return targetObject.getClass();
        }

        Class<?> clazz = classCache.get(className);

        if (clazz != null) {
            return clazz;
        }

        clazz = Class.forName(className);
        classCache.put(className, clazz);

        return clazz;
    }
}
