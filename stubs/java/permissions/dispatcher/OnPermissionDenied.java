/*
 * Replacement for the PermissionsDispatcher runtime (permissions.dispatcher), which no registry
 * serves in a version that fits: marks the method that runs when the permissions are denied.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnPermissionDenied {
    String[] value();
}
