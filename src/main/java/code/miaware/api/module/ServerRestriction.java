/*
 * Annotation kept at run time on module types, listing server types in two arrays that both
 * default to empty.
 */
package code.miaware.api.module;

import code.miaware.api.utils.server.ServerDetector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The servers a module may not run on, or the only ones it may run on. ServerDetector reads it
 * on join.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServerRestriction {
    /**
     * Empty by default, so a module that sets only allowedServers blocks nothing through this
     * list.
     */
    ServerDetector.ServerType[] blockedServers() default {};

    ServerDetector.ServerType[] allowedServers() default {};
}
