/*
 * Stores a class reference, a method name and parameter types. Each invoke looks the method up
 * again with getDeclaredMethod, so only methods declared on that class itself are found, and calls
 * it with no receiver.
 */
package com.lanvivia.merchant.push.receiver.meizu;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 通过反射调用 ClassRef 所指类的静态方法，结果与是否成功放在 InvokeResult 中，调用失败不抛异常。
 */
public class MethodInvoker {
    private final ClassRef classRef;
    private final String methodName;
    private final Class<?>[] argumentTypes;

    public MethodInvoker(ClassRef classRef, String methodName, Class<?>... argumentTypes) {
        this.classRef = classRef;
        this.methodName = methodName;
        // A null varargs array becomes empty, so the lookup then targets a no-argument method.
        this.argumentTypes = argumentTypes == null ? new Class<?>[0] : argumentTypes;
    }

    @SuppressWarnings("unchecked")
    public <T> InvokeResult<T> invoke(Object... args) {
        InvokeResult<T> result = new InvokeResult<>();
        try {
            Method method = classRef.resolveClass().getDeclaredMethod(methodName, argumentTypes);
            if (!Modifier.isStatic(method.getModifiers())) {
                // 只持有类名，没有可调用的实例
                return result;
            }
            method.setAccessible(true);
            result.value = (T) method.invoke(null, args);
            result.success = true;
        } catch (Exception e) {
            result.success = false;
        }
        return result;
    }
}
