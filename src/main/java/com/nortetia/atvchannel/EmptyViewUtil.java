/*
 * Keeps each parent ViewGroup's registered empty-state view so that callers register it once with
 * set and later add or remove it with show and hide. The static methods all work on the map of one
 * lazily created instance.
 */
package com.nortetia.atvchannel;

import android.view.View;
import android.view.ViewGroup;

import com.app.kit.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class EmptyViewUtil {

    private static EmptyViewUtil instance;

    public static synchronized EmptyViewUtil getInstance() {
        if (instance == null) {
            instance = new EmptyViewUtil();
        }
        return instance;
    }

    /**
     * Strong references to both parent and view; calling set again for the same parent replaces
     * its view, and show or hide on a parent that was never registered does nothing.
     */
    private Map<ViewGroup, View> cache = new HashMap<>();


    public static void set(ViewGroup parent, View emptyView) {
        getInstance().cache.put(parent, emptyView);
    }

    public static void show(ViewGroup parent) {
        if (getInstance().cache.containsKey(parent)) {
            ViewUtil.addView(parent, getInstance().cache.get(parent));
        }
    }

    public static void hide(ViewGroup parent) {
        if (getInstance().cache.containsKey(parent)) {
            ViewUtil.removeView(parent, getInstance().cache.get(parent));
        }
    }
}
