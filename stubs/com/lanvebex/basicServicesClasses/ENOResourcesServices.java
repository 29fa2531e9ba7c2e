/*
 * Stand-in for the platform's resource services of the properties widgets:
 * - attribute options: the settings page settings/enoAttributesOptions, a flat JSON object of
 *   option name -> value (MaxMultiSelectionLimit, divideByExtension, EBOM, activeBL, invisibleUsers...);
 * - type icons: per object, from its type: the schema property "IconName" of the type or of its
 *   nearest parent that has one, else "I_<type without spaces>.png" (same file for both sizes
 *   unless "IconNameLarge" is set);
 * - modelers: the page modelers/propertiesSettings, {"bus"|"rel"|"itf": {<admin name>: bean or
 *   [beans]}} with bean = {"path": <class>, "changeAllowed": bool, "connectAllowed": bool}; a type
 *   without an entry takes its nearest parent's.
 */
package com.lanvebex.basicServicesClasses;

import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.beans.IconOptions;
import com.lanvebex.basicServicesClasses.beans.ModelerBean;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ENOResourcesServices {

    private static final String OPTIONS_FOLDER = "settings";
    private static final String OPTIONS_PAGE = "enoAttributesOptions";

    private static final Logger _log = Logger.getLogger(ENOResourcesServices.class.getName());

    public static enum IconSizeBase {
        LARGE, SMALL;
    }

    /** The value of one option of the enoAttributesOptions page, as text; null when not set. */
    public static String getAttributeOptions(Context context, String key) {
        JsonObject options = null;
        try {
            options = ENOSettingsManager.getSettings(context, OPTIONS_FOLDER, OPTIONS_PAGE);
        } catch (RuntimeException e) {
            _log.log(Level.WARNING, "attribute options not readable", e);
        }
        if (options == null || key == null || !options.containsKey(key)) {
            return null;
        }
        return text(options.get(key));
    }

    private static String text(JsonValue value) {
        if (value == null || value.getValueType() == JsonValue.ValueType.NULL) {
            return null;
        }
        return value instanceof JsonString ? ((JsonString) value).getString() : value.toString();
    }

    /** The schema kind of an element type. */
    private static String kind(ENONavUtils.ElementType elementType) {
        if (elementType == ENONavUtils.ElementType.RELATIONSHIP) {
            return "relationship";
        }
        return elementType == ENONavUtils.ElementType.INTERFACE ? "interface" : "type";
    }

    /** The type and its parents, nearest first. */
    private static List<String> lineage(String type, ENONavUtils.ElementType elementType) {
        List<String> chain = new ArrayList<>();
        chain.add(type);
        chain.addAll(Store.get().parents(kind(elementType), type));
        return chain;
    }

    /** The schema property of the type or of its nearest parent that has it, or null. */
    private static String inheritedProperty(String type, ENONavUtils.ElementType elementType, String property) {
        for (String name : lineage(type, elementType)) {
            Store.Admin admin = Store.get().admin(kind(elementType), name);
            if (admin != null && admin.properties.get(property) != null) {
                return admin.properties.get(property);
            }
        }
        return null;
    }

    /** The icon file of a type for a size. */
    public static String getTypeIconProperty(Context context, String type, ENOResourcesServices.IconSizeBase size, String option, ENONavUtils.ElementType elementType) {
        if (type == null || type.isEmpty()) {
            return null;
        }
        String small = inheritedProperty(type, elementType, "IconName");
        if (small == null) {
            small = "I_" + type.replace(" ", "") + ".png";
        }
        if (size == IconSizeBase.LARGE) {
            String large = inheritedProperty(type, elementType, "IconNameLarge");
            return large != null ? large : small;
        }
        return small;
    }

    public static Map<String, Icon> getIcons(Context context, Map<String, ? extends ObjectWrapperAbstract> objects, ENONavUtils.ElementType elementType) {
        return getIcons(context, objects, elementType, IconSizeBase.SMALL);
    }

    public static Map<String, Icon> getIcons(Context context, Map<String, ? extends ObjectWrapperAbstract> objects, ENONavUtils.ElementType elementType, ENOResourcesServices.IconSizeBase size) {
        Map<String, Icon> icons = new LinkedHashMap<>();
        if (objects == null) {
            return icons;
        }
        for (Map.Entry<String, ? extends ObjectWrapperAbstract> entry : objects.entrySet()) {
            String type = typeOf(entry.getValue());
            if (type != null) {
                icons.put(entry.getKey(), new Icon(getTypeIconProperty(context, type, IconSizeBase.SMALL, "", elementType),
                        getTypeIconProperty(context, type, IconSizeBase.LARGE, "", elementType)));
            }
        }
        return icons;
    }

    public static Map<String, Icon> getIcons(Context context, Map<String, ? extends ObjectWrapperAbstract> objects, ENONavUtils.ElementType elementType, ENOResourcesServices.IconSizeBase size, IconOptions options) throws MatrixException {
        return getIcons(context, objects, elementType, size);
    }

    /** The type the wrapper carries, else the "type" value read on the object. */
    private static String typeOf(ObjectWrapperAbstract wrapper) {
        if (wrapper == null) {
            return null;
        }
        String type = wrapper.getType();
        if (type == null || type.isEmpty()) {
            List<String> values = wrapper.getAttribute("type");
            type = values == null || values.isEmpty() ? null : values.get(0);
        }
        return type;
    }

    /** The selects to read on objects so that getIcons finds their icons: their type. */
    public static Collection<String> getModelersIconSelect(Context context, IconOptions options) throws MatrixException {
        return new ArrayList<>(Arrays.asList("type"));
    }

    /**
     * The modelers of the given types (or interfaces), from the modelers page, keyed by class
     * name: per name, its own entry or its nearest parent's.
     */
    public static Map<String, ModelerBean> getModelerImpl(Context context, Collection<String> types, ENONavUtils.ElementType elementType, JsonObject settings) {
        Map<String, ModelerBean> beans = new LinkedHashMap<>();
        if (types == null || settings == null) {
            return beans;
        }
        String section = elementType == ENONavUtils.ElementType.RELATIONSHIP ? "rel"
                : elementType == ENONavUtils.ElementType.INTERFACE ? "itf" : "bus";
        JsonValue sectionValue = settings.get(section);
        if (!(sectionValue instanceof JsonObject)) {
            return beans;
        }
        JsonObject byName = (JsonObject) sectionValue;
        for (String type : types) {
            if (type == null) {
                continue;
            }
            for (String name : lineage(type, elementType)) {
                JsonValue entry = byName.get(name);
                if (entry != null) {
                    for (JsonValue bean : entry instanceof JsonArray ? (JsonArray) entry : Arrays.asList(entry)) {
                        if (bean instanceof JsonObject) {
                            JsonObject b = (JsonObject) bean;
                            String path = b.getString("path", null);
                            if (path != null) {
                                beans.put(path, new ModelerBean(path, b.getBoolean("changeAllowed", false),
                                        b.getBoolean("connectAllowed", true)));
                            }
                        }
                    }
                    break;
                }
            }
        }
        return beans;
    }
}
