/*
 * Stand-in for the platform's mask definition: which attributes a form shows for a type,
 * relationship or interface, in which order and group, and with which rules.
 *
 * A mask is a JSON object read through ENOSettingsManager, folder "masks", kind "bus" | "rel" |
 * "itf", name = the admin name: the stored page (getMaskPageObject) first, else the shipped file
 * (getMaskFileObject). Format:
 *   {"revision": "1",                        (optional, used by the settings service)
 *    "weight": 10,                           (optional: order of this interface's section)
 *    "write": {                              (one section per form: the formId in lower case;
 *                                             "indexmode_write" for the search-index form)
 *      "groups": {"<group>": {"NLS": "<label>", "weight": 1}},              (optional)
 *      "attributes": [ "Title",              (a bare name: shown, writable, default rules)
 *        {"name": "Weight", "display": true, "writable": true, "mandatory": false,
 *         "hidden": false, "position": 3, "group": "<group>", "forbiddenChar": "<>",
 *         "applySortOnValue": true, "authorizedValues": ["a", "b"], "authorized_required": true,
 *         "navigation": {"relation": "EBOM", "from": true, "type": "Part", "multivalued": true,
 *                        "rules": {"<select>": ["<value>"]}, "select": "<select>"},
 *         "roles": {"<role>": {"writable": false, ...}}} ]}}   (role-based masks: the flags of the
 *                                             first listed role the user holds replace the entry's)
 * Names are the basic attributes (name, revision, owner, current, originated, modified,
 * description, organization, project, type, policy...), attribute names, or
 * "<interface>.<attribute>". Defaults: display and writable true, position = rank in the list,
 * group "Default" (no group). A form the mask lacks uses its "write" section (not in index mode).
 * A name without a mask takes its nearest parent's (ENOMaskOptions, else the "inheritance" switch
 * of settings/enoMaskOptions through ENOMaskUtils, decides), else
 * the default mask "Default" ("Default_IndexMode" in index mode, "Default_OnlySkeleton" for an
 * interface) from ENOSettingsManager.getDefaultMaskFileObjectContent.
 */
package com.lanvebex.basicServicesClasses;

import com.lanvebex.basicServicesClasses.beans.Mask;
import com.lanvebex.basicServicesClasses.beans.MaskedType;
import com.lanvebex.properties.models.NavigationDetails;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ENOMaskDefinition {

    public static final String FOLDER = "masks";
    private static final String DEFAULT_MASK = "Default";
    private static final String DEFAULT_INDEX_MASK = "Default_IndexMode";
    private static final String DEFAULT_INTERFACE_MASK = "Default_OnlySkeleton";
    private static final String DEFAULT_FORM = "write";

    private static final Logger _log = Logger.getLogger(ENOMaskDefinition.class.getName());

    /** Described names (types, relationships, interfaces) in the order they were added. */
    private final Map<String, MaskedType> described = new LinkedHashMap<>();
    /** The admin names whose mask content was used ("Default..." for a default mask). */
    private final Set<String> sources = new LinkedHashSet<>();
    /** The roles of the context's user, for the role overrides of role-based masks. */
    private final List<String> roles = new ArrayList<>();
    /** Attributes of all descriptions, in order; the first description is the main one. */
    private final List<Attribute> attributes = new ArrayList<>();
    private final List<Attribute> mainAttributes = new ArrayList<>();

    public ENOMaskDefinition(Context context) {
        Store.Person person = context == null || context.getUser() == null ? null : Store.get().persons.get(context.getUser());
        if (person != null) {
            roles.addAll(person.roles);
        }
    }

    public void addDescription(Context context, String name, String formId, boolean isInterface) {
        describe(context, name, formId, null, isInterface, null, null);
    }

    public void addDescription(Context context, String name, String formId, UObjectWithSelect object, boolean isInterface) {
        describe(context, name, formId, object, isInterface, null, null);
    }

    public void addDescription(Context context, String name, String formId, UObjectWithSelect object, boolean isInterface, String mode) throws MatrixException {
        describe(context, name, formId, object, isInterface, mode, null);
    }

    public void addDescription(Context context, String name, String formId, UObjectWithSelect object, boolean isInterface, String mode, ENOMaskOptions options) throws MatrixException {
        describe(context, name, formId, object, isInterface, mode, options);
    }

    /** The mask kind of a name: "itf" for an interface, "rel" for a relationship, else "bus". */
    private static String kindKey(String name, UObjectWithSelect object, boolean isInterface) {
        if (isInterface) {
            return "itf";
        }
        if (object != null) {
            return object.isRelationship() ? "rel" : "bus";
        }
        String kind = Store.get().kindOf(name);
        return "relationship".equals(kind) ? "rel" : "interface".equals(kind) ? "itf" : "bus";
    }

    private static String schemaKind(String kindKey) {
        return "rel".equals(kindKey) ? "relationship" : "itf".equals(kindKey) ? "interface" : "type";
    }

    private void describe(Context context, String name, String formId, UObjectWithSelect object, boolean isInterface, String mode, ENOMaskOptions options) {
        if (name == null || described.containsKey(name)) {
            return;
        }
        String kindKey = kindKey(name, object, isInterface);
        ENONavUtils.ElementType elementType = "rel".equals(kindKey) ? ENONavUtils.ElementType.RELATIONSHIP
                : "itf".equals(kindKey) ? ENONavUtils.ElementType.INTERFACE : ENONavUtils.ElementType.BUSINESSOBJECT;
        boolean indexMode = mode != null && !mode.isEmpty();
        String form = (indexMode ? mode + "mode_" : "") + (formId == null || formId.isEmpty() ? DEFAULT_FORM : formId.toLowerCase());
        boolean inherit = options != null ? options.isWithInheritance() : inheritanceActive(context);

        // The candidates in order: the name's own mask, then its parents', then the default one.
        List<String> chain = new ArrayList<>();
        chain.add(name);
        if (inherit) {
            chain.addAll(Store.get().parents(schemaKind(kindKey), name));
        }
        JsonObject content = null;
        JsonObject section = null;
        for (String candidate : chain) {
            content = load(context, kindKey, candidate);
            section = section(content, form, indexMode);
            if (section != null) {
                sources.add(candidate);
                break;
            }
        }
        if (section == null) {
            String defaultName = indexMode ? DEFAULT_INDEX_MASK : "itf".equals(kindKey) ? DEFAULT_INTERFACE_MASK : DEFAULT_MASK;
            try {
                content = ENOSettingsManager.getDefaultMaskFileObjectContent(context, defaultName);
            } catch (MatrixException | RuntimeException e) {
                _log.log(Level.WARNING, "default mask " + defaultName + " not readable", e);
                content = null;
            }
            section = section(content, form, indexMode);
            if (section != null) {
                sources.add(defaultName);
            }
        }

        Integer weight = null;
        if (content != null) {
            weight = integer(section != null && section.containsKey("weight") ? section.get("weight") : content.get("weight"));
        }
        described.put(name, new MaskedType(weight));

        if (section != null) {
            JsonObject groups = section.get("groups") instanceof JsonObject ? section.getJsonObject("groups") : null;
            JsonValue list = section.get("attributes");
            if (list instanceof JsonArray) {
                int rank = 0;
                for (JsonValue entry : (JsonArray) list) {
                    rank++;
                    Attribute attribute = Attribute.of(entry, rank, groups, elementType, roles);
                    if (attribute != null) {
                        attributes.add(attribute);
                        if (described.size() == 1) {
                            mainAttributes.add(attribute);
                        }
                    }
                }
            }
        }
    }

    /** The mask settings' inheritance switch (settings/enoMaskOptions), on when it cannot be read. */
    private static boolean inheritanceActive(Context context) {
        try {
            return ENOMaskUtils.isInheritanceTypeActive(context);
        } catch (Exception e) {
            return true;
        }
    }

    /** The mask content of a name: the stored page, else the shipped file; null when neither exists. */
    private static JsonObject load(Context context, String kindKey, String name) {
        try {
            Mask page = ENOSettingsManager.getMaskPageObject(context, FOLDER, kindKey, name);
            JsonObject content = page == null ? null : page.getContent();
            if (content == null) {
                Mask file = ENOSettingsManager.getMaskFileObject(context, FOLDER, kindKey, name);
                content = file == null ? null : file.getContent();
            }
            return content;
        } catch (MatrixException | RuntimeException e) {
            _log.log(Level.WARNING, "mask " + kindKey + "/" + name + " not readable", e);
            return null;
        }
    }

    /** The form section of a mask: the form's own, else (outside index mode) the "write" one. */
    private static JsonObject section(JsonObject content, String form, boolean indexMode) {
        if (content == null) {
            return null;
        }
        if (content.get(form) instanceof JsonObject) {
            return content.getJsonObject(form);
        }
        if (!indexMode && content.get(DEFAULT_FORM) instanceof JsonObject) {
            return content.getJsonObject(DEFAULT_FORM);
        }
        return null;
    }

    private static Integer integer(JsonValue value) {
        if (value instanceof JsonNumber) {
            return ((JsonNumber) value).intValue();
        }
        if (value instanceof JsonString) {
            try {
                return Integer.valueOf(((JsonString) value).getString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The mask entry of that name, in any description (the type's first, then the interfaces'). */
    public ENOMaskDefinition.Attribute getAttribute(String name) {
        return getAttribute(name, true);
    }

    /**
     * The mask entry of that name; with withExtensions false only the main description (the first
     * type described) is searched.
     */
    public ENOMaskDefinition.Attribute getAttribute(String name, boolean withExtensions) {
        if (name == null) {
            return null;
        }
        for (Attribute attribute : withExtensions ? attributes : mainAttributes) {
            if (name.equals(attribute.getName())) {
                return attribute;
            }
        }
        return null;
    }

    public List<ENOMaskDefinition.Attribute> getAttributes() {
        return new ArrayList<>(attributes);
    }

    /** The names of all the attributes the descriptions list. */
    public Collection<String> getListOfAttribute() {
        Set<String> names = new LinkedHashSet<>();
        for (Attribute attribute : attributes) {
            names.add(attribute.getName());
        }
        return names;
    }

    /** The described type or interface of that name (with the weight its mask gives), or null. */
    public MaskedType getMaskedType(String name) {
        return name == null ? null : described.get(name);
    }

    /** Whether the mask of that admin name was described or supplied a description. */
    public boolean isMaskUsed(String owner) {
        return owner != null && (described.containsKey(owner) || sources.contains(owner));
    }

    /** One attribute entry of a mask. */
    public static class Attribute {
        private String name;
        private NavigationDetails navigation;
        private boolean display = true;
        private Boolean hidden = Boolean.FALSE;
        private boolean writable = true;
        private Boolean mandatory = Boolean.FALSE;
        private Integer position;
        private String groupName = "Default";
        private JsonObject group;
        private String forbiddenChar;
        private Boolean applySortOnValue;
        private List<String> authorizedValues;
        private Boolean authorizedRequired;
        private ENONavUtils.ElementType maskType;

        /** An entry from its JSON (a bare name or an object); null when it has no name. */
        static Attribute of(JsonValue entry, int rank, JsonObject groups, ENONavUtils.ElementType maskType, List<String> userRoles) {
            Attribute a = new Attribute();
            a.maskType = maskType;
            a.position = rank;
            if (entry instanceof JsonString) {
                a.name = ((JsonString) entry).getString();
                return a;
            }
            if (!(entry instanceof JsonObject)) {
                return null;
            }
            JsonObject o = (JsonObject) entry;
            a.name = o.getString("name", null);
            if (a.name == null) {
                return null;
            }
            if (o.get("roles") instanceof JsonObject) {
                for (Map.Entry<String, JsonValue> role : o.getJsonObject("roles").entrySet()) {
                    if (userRoles.contains(role.getKey()) && role.getValue() instanceof JsonObject) {
                        o = Json.createObjectBuilder(o).addAll(Json.createObjectBuilder(role.getValue().asJsonObject())).build();
                        break;
                    }
                }
            }
            a.display = o.getBoolean("display", true);
            a.hidden = o.getBoolean("hidden", false);
            a.writable = o.getBoolean("writable", true);
            a.mandatory = o.getBoolean("mandatory", false);
            Integer position = integer(o.get("position"));
            if (position != null) {
                a.position = position;
            }
            a.forbiddenChar = o.getString("forbiddenChar", null);
            if (o.containsKey("applySortOnValue")) {
                a.applySortOnValue = o.getBoolean("applySortOnValue", false);
            }
            if (o.get("authorizedValues") instanceof JsonArray) {
                a.authorizedValues = new ArrayList<>();
                for (JsonValue v : o.getJsonArray("authorizedValues")) {
                    a.authorizedValues.add(v instanceof JsonString ? ((JsonString) v).getString() : v.toString());
                }
            }
            if (o.containsKey("authorized_required")) {
                a.authorizedRequired = o.getBoolean("authorized_required", true);
            }
            String groupName = o.getString("group", "Default");
            if (!"Default".equals(groupName)) {
                a.groupName = groupName;
                JsonObject definition = groups != null && groups.get(groupName) instanceof JsonObject ? groups.getJsonObject(groupName) : null;
                a.group = Json.createObjectBuilder()
                        .add("NLS", definition != null ? definition.getString("NLS", groupName) : groupName)
                        .add("weight", definition != null && integer(definition.get("weight")) != null ? integer(definition.get("weight")) : 0)
                        .build();
            }
            if (o.get("navigation") instanceof JsonObject) {
                JsonObject n = o.getJsonObject("navigation");
                Map<String, List<String>> rules = null;
                if (n.get("rules") instanceof JsonObject) {
                    rules = new HashMap<>();
                    for (Map.Entry<String, JsonValue> rule : n.getJsonObject("rules").entrySet()) {
                        List<String> values = new ArrayList<>();
                        if (rule.getValue() instanceof JsonArray) {
                            for (JsonValue v : (JsonArray) rule.getValue()) {
                                values.add(v instanceof JsonString ? ((JsonString) v).getString() : v.toString());
                            }
                        }
                        rules.put(rule.getKey(), values);
                    }
                }
                a.navigation = new NavigationDetails(a.name, n.getBoolean("from", true), n.getString("relation", null),
                        n.getString("type", null), n.getBoolean("multivalued", true), rules, n.getString("select", null));
            }
            return a;
        }

        public List<String> getAuthorizedValues() {
            return authorizedValues;
        }

        public String getForbiddenChar() {
            return forbiddenChar;
        }

        /** {"NLS", "weight"} of the attribute's group; null for "Default" (no group). */
        public JsonObject getGroup() {
            return group;
        }

        public String getGroupName() {
            return groupName;
        }

        /** The kind of the mask the entry comes from (INTERFACE for an extension's mask). */
        public ENONavUtils.ElementType getMaskType() {
            return maskType;
        }

        public String getName() {
            return name;
        }

        public NavigationDetails getNavigationDetails() {
            return navigation;
        }

        public Integer getPosition() {
            return position;
        }

        public Boolean isApplySortOnValueON() {
            return applySortOnValue;
        }

        public Boolean isAuthorized_required() {
            return authorizedRequired;
        }

        public boolean isDisplay() {
            return display;
        }

        public Boolean isHidden() {
            return hidden;
        }

        public Boolean isMandatory() {
            return mandatory;
        }

        public boolean isReadOnly() throws MatrixException {
            return !writable;
        }

        public boolean isWritable() {
            return writable;
        }

        /** The read marks the mask attributes it applied; nothing reads the mark back. */
        public void setUsed(boolean used) {
        }
    }
}
