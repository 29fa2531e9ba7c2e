/*
 * Stand-in for the platform's settings manager: settings pages and masks, not the real one.
 * Shipped pages are the classpath files resources/<folder>/<name>.json (src/main/resources/resources/...);
 * saved pages live in the Store (Store.pages, key "<folder>/<name>"), so a transaction abort undoes them.
 * A read gives the saved page, else the shipped file ("origin" reads give the shipped file only).
 * Masks: folder "masks/<bus|rel|itf>", name "<bus|rel|itf>_<admin name>", so the mask of type Part is
 * resources/masks/bus/bus_Part.json; the defaults are resources/masks/<Default...>.json. A saved mask is
 * kept as {"content":{...},"OOTBReplaced":"TRUE|FALSE","revision":"..","roleBased":bool}; the content's
 * format is the one ENOMaskDefinition reads (checked by isValidMaskContent). Page names reach the
 * services percent-encoded (@Encoded) and are decoded here.
 */
package com.lanvebex.basicServicesClasses;

import com.lanvebex.basicServicesClasses.beans.Mask;
import com.lanvebex.basicServicesClasses.beans.SettingsPage;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ENOSettingsManager {

    /** The classpath folder of the shipped pages. */
    private static final String ROOT = "resources/";

    /** The key of a mask's content that is kept for the server (revision of the shipped mask) and not shown. */
    private static final String INTERNAL_KEY = "revision";

    /** The attribute flags of a mask entry, each a JSON boolean when given (also the overrides of a role). */
    private static final Set<String> FLAGS = Set.of("display", "hidden", "writable", "mandatory",
            "applySortOnValue", "authorized_required");

    // ------------------------------------------------------------------ settings pages

    /** Nothing is cached per thread: every read goes to the Store and the classpath. */
    public static void clearThreadPersistence() {
    }

    /** The saved page, else the shipped file; null when neither exists. */
    public static JsonObject getSettings(Context context, String folder, String name) {
        return read(key(folder, name), false);
    }

    /** Fills the content of each page (the shipped file only when origin is true). */
    public static void getSettings(Context context, List<SettingsPage> pages, boolean origin) {
        for (SettingsPage page : pages) {
            page.setContent(read(key(page.getFolder(), page.getName()), origin));
        }
    }

    /** The page with its content (the shipped file only when origin is true); content null when absent. */
    public static SettingsPage getSettingsObject(Context context, SettingsPage page, boolean origin) {
        page.setContent(read(key(page.getFolder(), page.getName()), origin));
        return page;
    }

    /** The pages that exist, with their content (the shipped file only when origin is true). */
    public static List<SettingsPage> getSettingsPages(Context context, List<SettingsPage> pages, boolean origin) {
        List<SettingsPage> found = new ArrayList<>();
        for (SettingsPage page : pages) {
            if (getSettingsObject(context, page, origin).getContent() != null) {
                found.add(page);
            }
        }
        return found;
    }

    /** Saves the page's content in the Store. */
    public static void updateSettings(Context context, SettingsPage page) throws MatrixException {
        Store store = Store.get();
        synchronized (store) {
            store.pages.put(key(page.getFolder(), page.getName()), page.getContent());
        }
    }

    /**
     * Restores the saved page from its shipped file. The name is "<name>" (folder settings) or
     * "<folder>/<name>". Returns null when done, else the reason.
     */
    public static String updateSettings(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return "No settings name given";
        }
        String key = nameKey(name);
        JsonObject shipped = file(key);
        if (shipped == null) {
            String message = PropertiesServices.getSettingProperty(context, "PLMServer_CollabErrors", "settings.notExist");
            return message != null ? message : "Settings " + name + " not found";
        }
        Store store = Store.get();
        synchronized (store) {
            store.pages.put(key, shipped);
        }
        return null;
    }

    /** Removes the saved page "<name>" (folder settings) or "<folder>/<name>"; its shipped file stays. */
    public static void removeSettings(Context context, String name) {
        if (name == null) {
            return;
        }
        Store store = Store.get();
        synchronized (store) {
            store.pages.remove(nameKey(name));
        }
    }

    // ------------------------------------------------------------------ masks

    /** The shipped mask of a type ("bus", "rel" or "itf") and admin name; content null when none is shipped. */
    public static Mask getMaskFileObject(Context context, String folder, String type, String name) throws MatrixException {
        Mask mask = newMask(folder, type, name);
        JsonObject content = file(key(mask.getFolder(), mask.getName()));
        mask.setContent(content);
        if (content != null && content.get(INTERNAL_KEY) instanceof JsonString) {
            mask.setRevision(content.getString(INTERNAL_KEY));
        }
        return mask;
    }

    /** The saved mask with its flags; content null when none is saved. */
    public static Mask getMaskPageObject(Context context, String folder, String type, String name) throws MatrixException {
        Mask mask = newMask(folder, type, name);
        JsonObject record = stored(key(mask.getFolder(), mask.getName()));
        if (record != null) {
            mask.setContent(record.getJsonObject("content"));
            mask.setOOTBReplaced(record.getString("OOTBReplaced", "FALSE"));
            mask.setRevision(record.getString("revision", null));
        }
        return mask;
    }

    /** A shipped default mask (Default, Default_OnlySkeleton, Default_IndexMode): resources/masks/<name>.json. */
    public static JsonObject getDefaultMaskFileObjectContent(Context context, String name) throws MatrixException {
        return file(key("masks", name));
    }

    public static boolean isInternalKeyPresentInMaskContent(Context context, JsonObject content) throws MatrixException {
        return content != null && content.containsKey(INTERNAL_KEY);
    }

    public static JsonObjectBuilder removeInternalKeyFromMaskContent(Context context, JsonObject content) throws MatrixException {
        return Json.createObjectBuilder(content).remove(INTERNAL_KEY);
    }

    /** Whether a mask is saved under this name (the callers pass "<admin name>_backup"). */
    public static boolean isMaskBackedup(Context context, String folder, String type, String name) throws MatrixException {
        Mask mask = newMask(folder, type, name);
        return stored(key(mask.getFolder(), mask.getName())) != null;
    }

    /** "TRUE" when the saved mask holds a shipped default mask, else "FALSE" (also when none is saved). */
    public static String isMaskOOTBReplacedDuringReleaseUpgrade(Context context, String folder, String type, String name) throws MatrixException {
        String flag = getMaskPageObject(context, folder, type, name).getOOTBReplaced();
        return flag == null ? "FALSE" : flag;
    }

    /** Plain mask content: form sections of attribute entries, no role overrides. */
    public static boolean isValidMaskContent(Context context, JsonObject content) {
        return isValid(content, false);
    }

    /** Role-based mask content: as a plain mask, and an entry may carry "roles": {"<role>": {"<flag>": bool}}. */
    public static boolean isValidRoleBasedMaskContent(Context context, JsonObject content) {
        return isValid(content, true);
    }

    /** Saves the mask, with no backup. */
    public static void updateMaskPageObject(Context context, Mask mask, String ootbReplaced) throws MatrixException {
        save(mask, ootbReplaced, false, false);
    }

    /** Saves the mask; with backup, a mask saved before is kept as "<name>_backup". Returns whether one was. */
    public static boolean updateMaskPageObject(Context context, Mask mask, String ootbReplaced, boolean backup) {
        return save(mask, ootbReplaced, backup, false);
    }

    /** As updateMaskPageObject, for a role-based mask (marked "roleBased" in the Store). */
    public static boolean updateMaskPageObjectwithLAFlag(Context context, Mask mask, String ootbReplaced, boolean backup) {
        return save(mask, ootbReplaced, backup, true);
    }

    // ------------------------------------------------------------------ helpers

    private static Mask newMask(String folder, String type, String name) {
        Mask mask = new Mask(type + "_" + name);
        mask.setFolder(folder + "/" + type);
        return mask;
    }

    private static boolean save(Mask mask, String ootbReplaced, boolean backup, boolean roleBased) {
        String key = key(mask.getFolder(), mask.getName());
        JsonObjectBuilder record = Json.createObjectBuilder()
                .add("content", mask.getContent())
                .add("OOTBReplaced", ootbReplaced == null ? "FALSE" : ootbReplaced)
                .add("roleBased", roleBased);
        if (mask.getRevision() != null) {
            record.add("revision", mask.getRevision());
        }
        Store store = Store.get();
        synchronized (store) {
            JsonObject previous = store.pages.get(key);
            boolean backedUp = backup && previous != null;
            if (backedUp) {
                store.pages.put(key + "_backup", previous);
            }
            store.pages.put(key, record.build());
            return backedUp;
        }
    }

    /**
     * Mask content (the format ENOMaskDefinition reads): optional "revision" (string) and "weight"
     * (number); every other member is a form section {"attributes": [...], "groups": {..}} with at least
     * one section. An attribute is a name or {"name": .., flags as booleans, "position": number,
     * "group": name, ...}; names are unique in a section. "roles" on an attribute only when role-based.
     */
    private static boolean isValid(JsonObject content, boolean roleBased) {
        if (content == null) {
            return false;
        }
        int sections = 0;
        for (Map.Entry<String, JsonValue> member : content.entrySet()) {
            String key = member.getKey();
            JsonValue v = member.getValue();
            if (INTERNAL_KEY.equals(key) || "weight".equals(key)) {
                if (v.getValueType() != (INTERNAL_KEY.equals(key) ? JsonValue.ValueType.STRING : JsonValue.ValueType.NUMBER)) {
                    return false;
                }
                continue;
            }
            if (!(v instanceof JsonObject) || !(((JsonObject) v).get("attributes") instanceof JsonArray)
                    || ((JsonObject) v).containsKey("groups") && !(((JsonObject) v).get("groups") instanceof JsonObject)) {
                return false;
            }
            Set<String> names = new HashSet<>();
            for (JsonValue entry : ((JsonObject) v).getJsonArray("attributes")) {
                String name = entryName(entry, roleBased);
                if (name == null || !names.add(name)) {
                    return false;
                }
            }
            sections++;
        }
        return sections > 0;
    }

    /** The name of a valid attribute entry; null when the entry is not valid. */
    private static String entryName(JsonValue entry, boolean roleBased) {
        if (entry instanceof JsonString) {
            String name = ((JsonString) entry).getString();
            return name.isBlank() ? null : name;
        }
        if (!(entry instanceof JsonObject)) {
            return null;
        }
        JsonObject o = (JsonObject) entry;
        if (!(o.get("name") instanceof JsonString) || o.getString("name").isBlank() || !flagsValid(o)
                || o.containsKey("position") && o.get("position").getValueType() != JsonValue.ValueType.NUMBER
                || o.containsKey("group") && !(o.get("group") instanceof JsonString)) {
            return null;
        }
        if (o.containsKey("roles")) {
            if (!roleBased || !(o.get("roles") instanceof JsonObject)) {
                return null;
            }
            for (JsonValue overrides : o.getJsonObject("roles").values()) {
                if (!(overrides instanceof JsonObject) || !FLAGS.containsAll(((JsonObject) overrides).keySet())
                        || !flagsValid((JsonObject) overrides)) {
                    return null;
                }
            }
        }
        return o.getString("name");
    }

    private static boolean flagsValid(JsonObject o) {
        for (String flag : FLAGS) {
            JsonValue v = o.get(flag);
            if (v != null && v != JsonValue.TRUE && v != JsonValue.FALSE) {
                return false;
            }
        }
        return true;
    }

    /** The key of a page named "<name>" (folder settings) or "<folder>/<name>". */
    private static String nameKey(String name) {
        String decoded = decode(name);
        return decoded.contains("/") ? decoded : key("settings", decoded);
    }

    /** Names reach the services still percent-encoded (@Encoded): "my%20page" is the page "my page". */
    private static String decode(String name) {
        try {
            return name == null ? null : URLDecoder.decode(name.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return name;
        }
    }

    private static String key(String folder, String name) {
        name = decode(name);
        String f = folder == null ? "" : folder.replace('\\', '/');
        while (f.endsWith("/")) {
            f = f.substring(0, f.length() - 1);
        }
        return f.isEmpty() ? name : f + "/" + name;
    }

    /** The saved page, else (or when origin is true, only) the shipped file. */
    private static JsonObject read(String key, boolean origin) {
        JsonObject saved = origin ? null : stored(key);
        return saved != null ? saved : file(key);
    }

    private static JsonObject stored(String key) {
        Store store = Store.get();
        synchronized (store) {
            return store.pages.get(key);
        }
    }

    /** The shipped file resources/<key>.json from the classpath; null when absent. */
    private static JsonObject file(String key) {
        if (key == null || key.contains("..")) {
            return null;
        }
        try (InputStream in = ENOSettingsManager.class.getClassLoader().getResourceAsStream(ROOT + key + ".json")) {
            if (in == null) {
                return null;
            }
            try (JsonReader reader = Json.createReader(in)) {
                return reader.readObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read the settings file " + key, e);
        }
    }
}
