/*
 * The rationale flag is stored with the permission name so the caller can choose between
 * explaining first and asking directly.
 */
package unnamed;

/** A runtime permission the main screen asks for, and whether its rationale is due first. */
public final class PermissionRequest {
    public final String permission;
    public final boolean shouldShowRationale;

    public PermissionRequest(String permission, boolean shouldShowRationale) {
        this.permission = permission;
        this.shouldShowRationale = shouldShowRationale;
    }
}
