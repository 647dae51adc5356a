// Stand-in for the Flutter engine, a host program that no registry serves.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

import java.util.LinkedHashSet;
import java.util.Set;

/** The activity and its result listeners, a set as in the engine. */
public class ActivityPluginBinding {

    private final Activity activity;
    private final Set<PluginRegistry.ActivityResultListener> activityResultListeners = new LinkedHashSet<>();

    /**
     * Flutter's ActivityPluginBinding is an interface the engine implements; here it is a class
     * built directly, with no removeActivityResultListener.
     */
    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    /** The engine's side: hands an activity result to every listener; true when one consumed it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        for (PluginRegistry.ActivityResultListener listener : activityResultListeners) {
            consumed = listener.onActivityResult(requestCode, resultCode, data) || consumed;
        }
        return consumed;
    }
}
