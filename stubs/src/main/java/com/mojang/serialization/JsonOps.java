// Stand-in for DataFixerUpper's JsonOps, so the mod runs here: Gson's JSON elements as a DynamicOps.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike DataFixerUpper's JsonOps, which builds and reads elements one at a time through
 * DynamicOps's create and get methods, this converts whole trees to and from plain Java values.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement fromJava(Object value) {
        if (value instanceof Map<?, ?> map) {
            JsonObject object = new JsonObject();
            map.forEach((k, v) -> object.add(String.valueOf(k), fromJava(v)));
            return object;
        }
        if (value instanceof List<?> list) {
            JsonArray array = new JsonArray();
            list.forEach(v -> array.add(fromJava(v)));
            return array;
        }
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(String.valueOf(value));
    }

    @Override
    public Object toJava(JsonElement input) {
        if (input.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            input.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), toJava(e.getValue())));
            return map;
        }
        if (input.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            input.getAsJsonArray().forEach(e -> list.add(toJava(e)));
            return list;
        }
        if (input.isJsonNull()) return null;
        JsonPrimitive p = input.getAsJsonPrimitive();
        return p.isNumber() ? p.getAsNumber() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }
}
