/*
 * Registry of live activities for the whole process, used to find the newest one still running and
 * to finish all of them at once.
 */
package com.elsatia.bodydetect.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities in creation order; BaseActivity adds itself in onCreate and removes itself in
 * onDestroy.
 */
public class ActivityStackManager {
    /**
     * Created eagerly as a single shared instance, which every BaseActivity registers with.
     */
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest activity that is not finishing, or null.
     */
    public Activity currentActivity() {
        // Walks from the newest entry back and skips activities that are already finishing; for
        // example, with [A, B] where B is finishing, it returns A.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public void finishAllActivity() {
        // Loops over a copy, so remove calls made while activities finish cannot change the list
        // being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, so the list is empty even before the finished activities reach
        // onDestroy; their later remove calls then find nothing to remove.
        activities.clear();
    }
}
