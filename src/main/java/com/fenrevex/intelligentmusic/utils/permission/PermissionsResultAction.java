/*
 * Collects the answers for a set of permissions and decides once. registerPermissions fills the
 * pending set, each onResult removes one permission, and the first denial or the last grant ends
 * it.
 */
package com.fenrevex.intelligentmusic.utils.permission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Receives the outcome of a PermissionsManager request: onGranted once every permission it waits
 * for is granted, or onDenied for the first one that is not.
 */
public abstract class PermissionsResultAction {
    private final Set<String> pending = new HashSet<>();
    /**
     * Set once a verdict is given, so later results never call onGranted or onDenied a second
     * time.
     */
    private boolean done;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(pending, permissions);
    }

    /**
     * A permission that the manifest does not declare (NOT_FOUND) can never be granted, so it
     * counts as denied.
     */
    final synchronized void onResult(String permission, Permissions result) {
        // Unknown or already reported permissions are ignored.
        if (done || !pending.remove(permission)) {
            return;
        }
        if (result == Permissions.GRANTED) {
            if (pending.isEmpty()) {
                done = true;
                onGranted();
            }
        } else {
            done = true;
            onDenied(permission);
        }
    }
}
