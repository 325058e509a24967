/*
 * Records which activities are visible, keyed by simple class name, in a static list guarded by
 * synchronizing on that list. setIsVisible adds or removes a name. getIsVisible reports whether
 * any name is present, and getCurrentActivityName returns the earliest added name that is still
 * present. setIgnoreFirstRemove marks one name so that its next hide call is skipped once.
 */
package com.ut.eld.gpstab.control;

import com.ut.eld.gpstab.BaseActivity;
import com.ut.eld.gpstab.common.Logs;

import java.util.ArrayList;

public class VisibilityManager {

    /**
     * The reference is never reassigned, so every method locks the same monitor. Two instances of
     * the same activity class share one entry.
     */
    private static volatile ArrayList<String> list = new ArrayList<>();
    /**
     * Only one name is held at a time, so a later call overwrites an earlier one. The name is
     * cleared only when a matching remove consumes it.
     */
    private static volatile String ignoreFirstRemoveName = null;

    public static void setIgnoreFirstRemove(BaseActivity activity) {
        final String name = activity.getClass().getSimpleName();
        synchronized (list) {
            Logs.d(String.format("[VISIBILITY_SET_IGNORE] Activity '%s'", name));
            ignoreFirstRemoveName = name;
        }
    }

    public static void setIsVisible(BaseActivity activity, boolean val) {
        synchronized (list) {
            if (val) add(activity);
            else remove(activity);
        }
    }

    /**
     * Callers must hold the lock on list. Adding a name that is already present does not change
     * the list's order.
     */
    private static void add(BaseActivity activity) {
        String name = activity.getClass().getSimpleName();
        if (!list.contains(name)) {
            Logs.d(String.format("[VISIBILITY_ON] Activity '%s'", name));
            list.add(name);
        } else {
            Logs.d(String.format("[VISIBILITY_ALREADY_ON] Activity '%s'", name));
        }
    }

    private static void remove(BaseActivity activity) {
        String name = activity.getClass().getSimpleName();
        // A matching ignore name skips exactly one remove. The name stays in the list until a
        // later remove for it arrives.
        if (!name.equals(ignoreFirstRemoveName)) {
            if (list.contains(name)) {
                Logs.d(String.format("[VISIBILITY_OFF] Activity '%s'", name));
                list.remove(name);
            } else {
                Logs.d(String.format("[VISIBILITY_ALREADY_OFF] Activity '%s'", name));
            }
        } else {
            Logs.d(String.format("[VISIBILITY_OFF_IGNORE] Activity '%s'", name));
            ignoreFirstRemoveName = null;
        }
    }

    public static boolean getIsVisible() {
        synchronized (list) {
            return list.size() > 0;
        }
    }

    public static String getCurrentActivityName() {
        synchronized (list) {
            // The list keeps insertion order, so this returns the first activity shown among those
            // still visible, not the most recent one.
            return list.size() > 0 ? list.get(0) : null;
        }
    }
}
