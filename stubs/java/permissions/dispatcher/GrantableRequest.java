/*
 * Replacement for the PermissionsDispatcher runtime (permissions.dispatcher), which no registry
 * serves in a version that fits: a held call that runs once the permissions are granted.
 */
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {

    void grant();
}
