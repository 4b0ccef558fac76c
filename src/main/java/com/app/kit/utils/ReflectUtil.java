/*
 * Reflection helpers that look up a declared constructor, method or field, make it accessible, and
 * then create an instance, invoke the method or read the field. Every helper catches any exception
 * and returns null instead, or does nothing for shutDown. The static logOn flag only decides
 * whether the stack trace is printed. shutDown chains three reflective calls: it gets the power
 * service binder from ServiceManager, wraps it through IPowerManager.Stub.asInterface, and calls
 * shutdown on the result.
 */
package com.app.kit.utils;

import android.os.IBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    private static final String TAG = "ReflectUtil";
    /**
     * Shared by every catch block, and it only controls printStackTrace: failures are swallowed
     * either way, and callers see null.
     */
    private static Boolean logOn = true;

    /**
     * 创建对象
     */
    public static Object createInstance(final Class<?> c, final Class<?>[] params_type, final Object[] params) {
        Object inst = null;
        try {
            // The parameterised constructor is used only when both arrays are non-null. If either
            // is null, the no-argument constructor is used and the other array is ignored.
            if (params_type != null && params != null) {
                final Constructor<?> constructor = c.getDeclaredConstructor(params_type);
                // setAccessible lets private or package-private constructors be called from
                // outside the class.
                constructor.setAccessible(true);
                inst = constructor.newInstance(params);
            } else {
                final Constructor<?> constructor = c.getDeclaredConstructor();
                constructor.setAccessible(true);
                inst = constructor.newInstance();
            }
        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
        return inst;
    }

    /**
     * 创建对象
     */
    public static Object createInstance(final Class<?> c) {
        Object inst = null;
        try {
            final Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            inst = constructor.newInstance();
        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
        return inst;
    }

    public static Object createInstance(final Class<?> c, final Class<?> param_type, final Object param) {
        // A null type or a null argument both route to the no-argument constructor, so this
        // overload cannot pass null to a one-argument constructor.
        if (param_type == null || param == null) {
            return createInstance(c);
        } else {
            return createInstance(c, new Class[]{param_type}, new Object[]{param});
        }
    }

    /**
     * 反射调用函数
     */
    public static Object callMethod(final Object receiver, final Class<?> c, final String name,
                                    final Class<?>[] args_type, final Object[] args) {
        Object result = null;
        try {
            // getDeclaredMethod searches only class c, not its superclasses. Pass a null receiver
            // for static methods.
            final Method method = c.getDeclaredMethod(name, args_type);
            method.setAccessible(true);
            // A void method yields null, which callers cannot tell apart from a failed call.
            result = method.invoke(receiver, args);
        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 反射调用函数
     */
    public static Object callMethod(final Object receiver, final String name,
                                    final Class<?>[] args_type, final Object[] args) {
        Object result = null;
        try {
            // The lookup uses the receiver's runtime class, so a method declared only in a
            // superclass is not found. A null receiver throws NullPointerException, which is
            // caught, so the result is null.
            final Method method = receiver.getClass().getDeclaredMethod(name, args_type);
            method.setAccessible(true);
            result = method.invoke(receiver, args);
        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     *反射调用函数
     */
    public static Object callMethod(final Object receiver, final String name) {
        Object result = null;
        try {
            final Method method = receiver.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            result = method.invoke(receiver);
        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Field getField(final Object receiver, final Class<?> c, final String name) {
        Field field = null;
        try {
            // Only fields declared directly on c are found, and the result is null when the field
            // is missing.
            field = c.getDeclaredField(name);
            field.setAccessible(true);
        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
        return field;
    }

    public static Object getFieldObject(final Object receiver, final Class<?> c, final String name) {
        Object object = null;
        try {
            final Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            // With a null receiver this reads a static field. A primitive value comes back boxed.
            object = field.get(receiver);
        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static void shutDown() {
        try {
            // 得到serviceManager
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            // getService is static, hence the null receiver; it returns the binder registered
            // under the name "power".
            Object powerService = method.invoke(null, "power");
            // 得到iPowerManagerStub
            Class<?> clazz2 = Class.forName("android.os.IPowerManager$Stub");
            Method method2 = clazz2.getMethod("asInterface", IBinder.class);
            Object iPowerManager = method2.invoke(null, powerService);
            // getMethod also finds public methods that the Stub class inherits from its interface,
            // so the resulting Method can be invoked on the object asInterface returned.
            Method method3 = clazz2.getMethod(
                    "shutdown", boolean.class, String.class, boolean.class);
            method3.invoke(iPowerManager, true, null, true);

        } catch (Exception e) {
            if (logOn) {
                e.printStackTrace();
            }
        }
    }

}
