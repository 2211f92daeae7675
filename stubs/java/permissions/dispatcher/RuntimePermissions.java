/*
 * Replacement for the PermissionsDispatcher runtime (permissions.dispatcher), which no registry
 * serves in a version that fits: marks an activity whose dispatcher class is written beside it.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimePermissions {}
