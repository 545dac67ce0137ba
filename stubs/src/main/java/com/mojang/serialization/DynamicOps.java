// Stand-in for DataFixerUpper's DynamicOps, so the mod runs here: a data format, which the stand-in's codecs reach
// through plain Java values (Map, List, String, Number, Boolean).
package com.mojang.serialization;

public interface DynamicOps<T> {
    /** A plain Java value in this format. */
    T fromJava(Object value);

    /** A value of this format as a plain Java value. */
    Object toJava(T input);
}
