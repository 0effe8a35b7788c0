/*
 * A small stand-in for the AndroidEventBus event bus library, written from this app's calls: a
 * bus that delivers tagged events to annotated methods of registered objects.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A post reaches every public @Subscriber method of the registered objects whose tag equals the
 * post's tag and whose one parameter accepts the event (a primitive parameter takes its box).
 */
public class EventBus {

    private static EventBus sDefault;

    private final List<Object> mSubscribers = new ArrayList<>();

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    /**
     * Adds the object; an object already registered is not added again.
     */
    public void register(Object subscriber) {
        synchronized (mSubscribers) {
            if (!mSubscribers.contains(subscriber)) {
                mSubscribers.add(subscriber);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.remove(subscriber);
        }
    }

    /**
     * Delivers the event to the matching methods of the objects registered now.
     */
    public void post(final Object event, String tag) {
        List<Object> subscribers;
        synchronized (mSubscribers) {
            subscribers = new ArrayList<>(mSubscribers);
        }
        for (final Object subscriber : subscribers) {
            for (final Method method : subscriber.getClass().getMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || !annotation.tag().equals(tag)
                        || method.getParameterTypes().length != 1
                        || !box(method.getParameterTypes()[0]).isInstance(event)) {
                    continue;
                }
                // Every subscriber of this app is ThreadMode.MAIN.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(subscriber, method, event);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invokeIfRegistered(subscriber, method, event);
                        }
                    });
                }
            }
        }
    }

    /**
     * For a later delivery: skipped when the object was unregistered meanwhile.
     */
    private void invokeIfRegistered(Object subscriber, Method method, Object event) {
        synchronized (mSubscribers) {
            if (!mSubscribers.contains(subscriber)) {
                return;
            }
        }
        invoke(subscriber, method, event);
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
