/*
 * Kept at run time so it can be read reflectively from a module class to give that module its
 * registration data.
 */
package code.miaware.api.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a module, its category and description, and optionally its default bind (a GLFW key).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleRegister {
    String name();

    Category category();

    String description();

    /**
     * -1 stands for no key, the same value a BindSetting starts with.
     */
    int bind() default -1;
}
