/*
 * Replaces every occurrence of the name read from mc with alias. enabled starts false, so text is
 * returned unchanged until it is turned on.
 */
package code.miaware.api.utils.other;

import code.miaware.api.system.interfaces.QuickImports;

import lombok.experimental.UtilityClass;

/**
 * Name protection: while enabled, the account name is shown as the alias wherever text passes
 * through protectedString.
 */
@UtilityClass
public class ReplaceUtil implements QuickImports {
    private boolean enabled;
    private String alias = "Protected";

    public String protectedString(String text) {
        if (!enabled || text == null || mc.method_1548() == null) return text;
        String name = mc.method_1548().method_1676();
        // An empty name is skipped, because replacing an empty string would insert the alias
        // between every character.
        return name == null || name.isEmpty() ? text : text.replace(name, alias);
    }
}
