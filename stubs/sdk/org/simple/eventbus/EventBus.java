// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): delivers each posted object, on the main thread,
// to every @Subscriber method of the registered objects whose parameter type accepts it.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();
	private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();
	private final Map<Class<?>, List<Method>> methods = new ConcurrentHashMap<Class<?>, List<Method>>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/**
	 * Delivery always ends on the main thread here, and event tags are not looked at;
	 * AndroidEventBus lets each subscriber pick a tag and a thread mode, and delivers only to
	 * matching tags.
	 */
	public void post(final Object event) {
		Looper main = Looper.getMainLooper();
		if (Looper.myLooper() == main) {
			deliver(event);
		} else {
			new Handler(main).post(new Runnable() {
				@Override
				public void run() {
					deliver(event);
				}
			});
		}
	}

	private void deliver(Object event) {
		for (Object subscriber : subscribers) {
			for (Method m : methodsOf(subscriber.getClass())) {
				if (m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(subscriber, event);
					} catch (InvocationTargetException e) {
						Throwable t = e.getCause();
						if (t instanceof RuntimeException) throw (RuntimeException) t;
						if (t instanceof Error) throw (Error) t;
						throw new RuntimeException(t);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	private List<Method> methodsOf(Class<?> type) {
		List<Method> found = methods.get(type);
		if (found != null) {
			return found;
		}
		found = new ArrayList<Method>();
		List<String> seen = new ArrayList<String>();
		for (Class<?> c = type; c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				String key = m.getName() + Arrays.toString(m.getParameterTypes());
				if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1 && !seen.contains(key)) {
					m.setAccessible(true);
					found.add(m);
					seen.add(key);
				}
			}
		}
		methods.put(type, found);
		return found;
	}
}
