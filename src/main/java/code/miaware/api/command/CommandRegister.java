/*
 * CommandManager.register() reads this annotation by reflection, which is why it is retained at
 * runtime; it can only be placed on types.
 */
package code.miaware.api.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name a command is typed under, after the prefix.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandRegister {
    String name();
}
