// Stand-in for the permissions library, which no registry here serves: only what the app calls.
package com.nabinbhandari.android.permissions;

/**
 * What Permissions.check runs once every permission asked for is granted.
 */
public abstract class PermissionHandler {
    public abstract void onGranted();
}
