/*
 * Holds one process-wide list of registered activities, so that finishAll can finish each one that
 * is not already finishing and then empty the list.
 */
package com.jalderio.jalderio.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities so that all of them can be finished at once (logout, forced offline).
 */
public class ActivityCollectorUtils {
    private static ActivityCollectorUtils instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    /**
     * Created on the first call, under the class lock.
     */
    public static synchronized ActivityCollectorUtils getInstance() {
        if (instance == null) {
            instance = new ActivityCollectorUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy, so a removeActivity triggered while finishing cannot change the
        // list mid-loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
