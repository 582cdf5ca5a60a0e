/*
 * Tracks open activities in one shared stack. addActivity pushes a screen after dropping any that
 * are already destroyed. The two finish methods close screens by exact class match, taking each
 * out of the stack before calling finish.
 */
package com.android.base_ls_library.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the open activities so a screen can close others by class.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Destroyed activities leave the stack only here or through the finish methods, so pruning
        // before each push keeps stale screens from piling up.
        removeDestroyed();
        activityStack.add(activity);
    }

    /** Finishes every open activity of this class. */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // The class must match exactly, so a subclass of cls is not finished.
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator while walking the stack avoids a
                // ConcurrentModificationException.
                it.remove();
                activity.finish();
            }
        }
    }

    /** Finishes every open activity except those of this class. */
    public void finishForActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (!activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    private void removeDestroyed() {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            if (it.next().isDestroyed()) {
                it.remove();
            }
        }
    }
}
