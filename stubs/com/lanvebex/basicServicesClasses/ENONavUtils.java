/*
 * Stand-in for the platform library's type-hierarchy services, computed on the Store's schema (types,
 * relationships and interfaces with their parents).
 */
package com.lanvebex.basicServicesClasses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ENONavUtils {

    public static enum ElementType {
        BUSINESSOBJECT, INTERFACE, RELATIONSHIP;
    }

    static String kind(ElementType t) {
        return t == ElementType.RELATIONSHIP ? "relationship" : t == ElementType.INTERFACE ? "interface" : "type";
    }

    /**
     * For each name: its parents by level, the farthest first (level n = n steps up), so that reading the
     * levels in order gives the hierarchy from the root down. A name with no parent has an empty map;
     * a name the schema lacks for that kind is left out.
     */
    public static Map<String, Map<Integer, List<String>>> getAllParents(Context ctx, Collection<String> names, ElementType t) throws MatrixException {
        Map<String, Map<Integer, List<String>>> out = new LinkedHashMap<>();
        if (names == null) {
            return out;
        }
        Store store = Store.get();
        for (String name : names) {
            if (store.admin(kind(t), name) == null) {
                continue; // not a name of that kind in the schema: no hierarchy
            }
            List<String> parents = store.parents(kind(t), name);
            Map<Integer, List<String>> levels = new LinkedHashMap<>();
            for (int i = parents.size() - 1; i >= 0; i--) {
                List<String> one = new ArrayList<>();
                one.add(parents.get(i));
                levels.put(i + 1, one);
            }
            out.put(name, levels);
        }
        return out;
    }

    /** The entries of list that type is or derives from, the nearest first. */
    public static List<String> getTypeInList(Context ctx, String type, Set<String> list, ElementType t) {
        List<String> out = new ArrayList<>();
        if (type == null || list == null) {
            return out;
        }
        for (String level : chain(type, t, true)) {
            if (list.contains(level)) {
                out.add(level);
            }
        }
        return out;
    }

    /** Whether the object's type (or relationship type) is the type or derives from it. */
    public static Boolean isKindOf(UObjectWithSelect obj, Context ctx, String type) throws MatrixException {
        return Store.get().isKindOf(obj.isRelationship() ? "relationship" : "type", obj.getType(ctx), type);
    }

    /**
     * The keys of conditions (e.g. "authorizedTypes", "forbiddenTypes": lists of type names) whose list
     * holds the type, or with inheritance one of its parents; the key of the nearest match comes first.
     */
    @SuppressWarnings("unchecked")
    public static Set<String> isTypeInLists(Context ctx, String type, Map<String, Object> conditions, boolean inheritance, ElementType t) throws MatrixException {
        Set<String> out = new LinkedHashSet<>();
        if (type == null || conditions == null) {
            return out;
        }
        for (String level : chain(type, t, inheritance)) {
            for (Map.Entry<String, Object> c : conditions.entrySet()) {
                Object v = c.getValue();
                if (v instanceof Collection && ((Collection<Object>) v).contains(level)) {
                    out.add(c.getKey());
                } else if (v instanceof String && List.of(((String) v).split(",")).contains(level)) {
                    out.add(c.getKey());
                }
            }
        }
        return out;
    }

    /** The type then (with parents) its parents, nearest first. */
    private static List<String> chain(String type, ElementType t, boolean parents) {
        List<String> chain = new ArrayList<>();
        chain.add(type);
        if (parents) {
            chain.addAll(Store.get().parents(kind(t), type));
        }
        return chain;
    }
}
