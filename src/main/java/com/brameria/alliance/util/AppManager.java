/*
 * Keeps one shared, eagerly created stack of activities: add pushes on top, remove drops the first
 * matching entry, the top is the last one added, and finishAllActivity closes and forgets all of
 * them.
 */
package com.brameria.alliance.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/** The stack of open BaseActivity screens. */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activities = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The most recently opened screen still open. */
	public Activity currentActivity() {
		return activities.isEmpty() ? null : activities.lastElement();
	}

	public void finishAllActivity() {
		// Loops over a copy, so the stack may change while activities finish without breaking the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
