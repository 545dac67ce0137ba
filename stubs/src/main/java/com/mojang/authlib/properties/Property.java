// Stand-in for authlib's Property, so the mod runs here; a profile property such as "textures".
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
    public Property(String name, String value) { this(name, value, null); }

    public boolean hasSignature() { return signature != null; }
}
