package com.dorrano.social.event;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of each event type and calls them when an event of that type is dispatched.
 * Events may be dispatched from a handler's background thread.
 */
public class EventDispatcher {

	private final HashMap<String, List<Listener>> listeners = new HashMap<String, List<Listener>>();

	public synchronized void addEventListener(String type, Listener listener) {
		if (!listeners.containsKey(type)) {
			listeners.put(type, new CopyOnWriteArrayList<Listener>());
		}
		listeners.get(type).add(listener);
	}

	public synchronized void removeEventListener(String type, Listener listener) {
		if (listeners.containsKey(type)) {
			listeners.get(type).remove(listener);
		}
	}

	public void dispatchEvent(DorraNoEvent event) {
		event.setTarget(this);
		List<Listener> registered;
		synchronized (this) {
			registered = listeners.get(event.getType());
		}
		if (registered == null) {
			return;
		}
		for (Listener listener : registered) {
			listener.onEvent(event);
		}
	}

	public interface Listener {
		public void onEvent(DorraNoEvent event);
	}
}
