/*
 * Stand-in for the platform's description of a navigated attribute (a value read across a
 * relationship): its name, direction, relationship, target type, multi-valued flag and target
 * rules. The select reads the physical ids at the other end, e.g. "from[EBOM].to.physicalid".
 */
package com.lanvebex.properties.models;

import java.util.List;
import java.util.Map;

public class NavigationDetails {
    private final String name;
    private final boolean from;
    private final String relation;
    private final String type;
    private final boolean multivalued;
    private final Map<String, List<String>> rules;
    private final String select;

    /**
     * @param name the attribute name of the navigation
     * @param from true when the object is the "from" end of the relationship (null counts as true)
     * @param relation the relationship type
     * @param type the target type, or null
     * @param multivalued whether several targets are allowed
     * @param rules allowed values per select on the targets, or null
     */
    public NavigationDetails(String name, Boolean from, String relation, Object type, boolean multivalued, Object rules) {
        this(name, from, relation, type, multivalued, rules, null);
    }

    /** Same as above, with an explicit select (null computes it from the direction and relation). */
    @SuppressWarnings("unchecked")
    public NavigationDetails(String name, Boolean from, String relation, Object type, boolean multivalued, Object rules, String select) {
        this.name = name;
        this.from = !Boolean.FALSE.equals(from);
        this.relation = relation;
        this.type = type == null ? null : type.toString();
        this.multivalued = multivalued;
        this.rules = rules instanceof Map ? (Map<String, List<String>>) rules : null;
        this.select = select != null ? select
                : (this.from ? "from[" : "to[") + relation + "]." + (this.from ? "to" : "from") + ".physicalid";
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public Map<String, List<String>> getRules() {
        return rules;
    }

    public String getSelect() {
        return select;
    }

    public String getType() {
        return type;
    }

    public boolean isFrom() {
        return from;
    }

    public Boolean isMultivalued() {
        return multivalued;
    }
}
