// Stand-in for the Flutter engine, a host program that no registry serves.
package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Declares only ActivityResultListener, unlike Flutter's PluginRegistry, which also declares
 * RequestPermissionsResultListener and other listeners.
 */
public interface PluginRegistry {

    interface ActivityResultListener {
        /** True when the listener consumed the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
