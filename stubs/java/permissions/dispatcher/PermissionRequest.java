/*
 * Replacement for the PermissionsDispatcher runtime (permissions.dispatcher), which no registry
 * serves in a version that fits: a request that the user may let go on or cancel.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
