// Stand-in for authlib's PropertyMap, so the mod runs here; a multimap of property name to properties.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String name, Property property) { return map.computeIfAbsent(name, k -> new ArrayList<>()).add(property); }
    /**
     * Returns an unmodifiable copy, unlike a Guava Multimap's get, which is a live view that shows
     * later puts.
     */
    public Collection<Property> get(String name) { return List.copyOf(map.getOrDefault(name, List.of())); }
    public Set<String> keySet() { return map.keySet(); }
    public Collection<Property> values() { return map.values().stream().flatMap(List::stream).toList(); }
    public boolean containsKey(String name) { return map.containsKey(name); }
    public boolean isEmpty() { return map.isEmpty(); }
    public int size() { return map.values().stream().mapToInt(List::size).sum(); }

    public boolean putAll(PropertyMap other) {
        other.map.forEach((name, list) -> list.forEach(p -> put(name, p)));
        return !other.isEmpty();
    }

    @Override public String toString() { return map.toString(); }
}
