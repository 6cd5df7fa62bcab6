/* Stand-in for the permission-request library (not served here): the permissions it can ask for. */
package lib.permission.model;

import android.Manifest;

public enum Permission {
    PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
    WRITE_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    FIND_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION);

    public final String permission;

    Permission(String permission) {
        this.permission = permission;
    }
}
