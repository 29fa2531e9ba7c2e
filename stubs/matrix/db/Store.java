/*
 * Stand-in for the platform's database server: an in-memory store, not the real server.
 * It loads one JSON file named by the system property "stubs.data" (default: stubs/sample-data.json)
 * with persons, the schema (types, relationships, interfaces, attributes, policies, products),
 * business objects, connections and history records. Writes change the store while the program runs;
 * Context.start/abort take and restore a snapshot, so an aborted transaction leaves it unchanged.
 * load(Reader) is used only by the tests, to load a data file of their own.
 */
package matrix.db;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.FileReader;
import java.io.Reader;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** A person: name, full name, role assignments and properties. */
    public static final class Person {
        public String name;
        public String fullName;
        public List<String> roles = new ArrayList<>();
        public Map<String, String> properties = new LinkedHashMap<>();
    }

    /** A schema entry: a type, relationship, interface, attribute, policy or product. */
    public static final class Admin {
        public String kind;
        public String name;
        public String parent;
        public List<String> attributes = new ArrayList<>();
        public Map<String, String> properties = new LinkedHashMap<>();
        /** Everything else the data file gives for this entry (type, range, maxlength, states...). */
        public JsonObject data = JsonValue.EMPTY_JSON_OBJECT;

        public String get(String key) {
            return text(data.get(key));
        }

        public List<String> getList(String key) {
            List<String> out = new ArrayList<>();
            JsonValue v = data.get(key);
            if (v instanceof JsonArray) {
                for (JsonValue e : (JsonArray) v) {
                    out.add(e instanceof JsonString ? ((JsonString) e).getString() : e.toString());
                }
            }
            return out;
        }
    }

    /** A business object or a connection. */
    public static final class Obj implements Cloneable {
        public boolean rel;
        public String id;
        public String physicalid;
        public String type;
        public String name = "";
        public String revision = "";
        public String policy = "";
        public String current = "";
        public String owner = "";
        public String organization = "";
        public String project = "";
        public String description = "";
        public String vault = "vplm";
        public String originated = "";
        public String modified = "";
        /** The person who holds the object's lock ("" when not locked). */
        public String locker = "";
        public String from;
        public String to;
        public Map<String, List<String>> attributes = new LinkedHashMap<>();
        public List<String> interfaces = new ArrayList<>();
        /** The object's entry in the data file as written (read-only extra fields, e.g. "plmParameter"). */
        public JsonObject data = JsonValue.EMPTY_JSON_OBJECT;

        @Override
        public Obj clone() {
            try {
                Obj o = (Obj) super.clone();
                o.attributes = new LinkedHashMap<>();
                attributes.forEach((k, v) -> o.attributes.put(k, new ArrayList<>(v)));
                o.interfaces = new ArrayList<>(interfaces);
                return o;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One history record of an object. */
    public static final class HistoryRecord {
        public String objectId;
        public String event;
        public String user;
        public long time;
        public String state = "";
        /** Ordered name/value pairs of the record (a modify: name, value, was; a rename: name, was...). */
        public Map<String, String> info = new LinkedHashMap<>();
    }

    private static Store instance;

    public final Map<String, Person> persons = new LinkedHashMap<>();
    /** kind ("type", "relationship", "interface", "attribute", "policy", "product") -> name -> entry. */
    public final Map<String, Map<String, Admin>> schema = new LinkedHashMap<>();
    public Map<String, Obj> objects = new LinkedHashMap<>();
    public List<HistoryRecord> history = new ArrayList<>();
    /** Named sets of business object ids (add set / print set). */
    public Map<String, List<String>> sets = new LinkedHashMap<>();
    /** Stored settings pages and masks, by key. */
    public Map<String, JsonObject> pages = new LinkedHashMap<>();

    public static synchronized Store get() {
        if (instance == null) {
            String file = System.getProperty("stubs.data", "stubs/sample-data.json");
            try (Reader r = new FileReader(file)) {
                instance = new Store(r);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load the store data file " + file, e);
            }
        }
        return instance;
    }

    /** Loads the store from another data file (used only by the tests). */
    public static synchronized void load(Reader r) {
        instance = new Store(r);
    }

    private Store(Reader r) {
        JsonObject root;
        try (JsonReader jr = Json.createReader(r)) {
            root = jr.readObject();
        }
        for (JsonValue v : root.getJsonArray("persons")) {
            JsonObject p = v.asJsonObject();
            Person person = new Person();
            person.name = p.getString("name");
            person.fullName = p.getString("fullName", person.name);
            person.roles.addAll(strings(p.get("roles")));
            p.getJsonObject("properties") .forEach((k, pv) -> person.properties.put(k, text(pv)));
            persons.put(person.name, person);
        }
        JsonObject sch = root.getJsonObject("schema");
        for (String kind : new String[] {"type", "relationship", "interface", "attribute", "policy", "product",
                "businessrule", "bltype", "expression"}) {
            Map<String, Admin> byName = new LinkedHashMap<>();
            schema.put(kind, byName);
            JsonArray list = sch.getJsonArray(kind);
            if (list == null) {
                continue;
            }
            for (JsonValue v : list) {
                JsonObject a = v.asJsonObject();
                Admin admin = new Admin();
                admin.kind = kind;
                admin.name = a.getString("name");
                admin.parent = a.containsKey("parent") && !a.isNull("parent") ? a.getString("parent") : null;
                admin.attributes.addAll(strings(a.get("attributes")));
                if (a.containsKey("properties")) {
                    a.getJsonObject("properties").forEach((k, pv) -> admin.properties.put(k, text(pv)));
                }
                admin.data = a;
                byName.put(admin.name, admin);
            }
        }
        for (String key : new String[] {"objects", "connections"}) {
            JsonArray list = root.getJsonArray(key);
            if (list == null) {
                continue;
            }
            for (JsonValue v : list) {
                JsonObject o = v.asJsonObject();
                Obj obj = new Obj();
                obj.rel = "connections".equals(key);
                obj.id = o.getString("id");
                obj.physicalid = o.getString("physicalid", obj.id);
                obj.type = o.getString("type");
                obj.name = o.getString("name", obj.name);
                obj.revision = o.getString("revision", obj.revision);
                obj.policy = o.getString("policy", obj.policy);
                obj.current = o.getString("current", obj.current);
                obj.owner = o.getString("owner", obj.owner);
                obj.organization = o.getString("organization", obj.organization);
                obj.project = o.getString("project", obj.project);
                obj.description = o.getString("description", obj.description);
                obj.vault = o.getString("vault", obj.vault);
                obj.originated = o.getString("originated", obj.originated);
                obj.modified = o.getString("modified", obj.modified);
                obj.locker = o.getString("locker", obj.locker);
                obj.from = o.getString("from", null);
                obj.to = o.getString("to", null);
                if (o.containsKey("attributes")) {
                    o.getJsonObject("attributes").forEach((k, av) -> obj.attributes.put(k, strings(av)));
                }
                obj.interfaces.addAll(strings(o.get("interfaces")));
                obj.data = o;
                objects.put(obj.physicalid, obj);
            }
        }
        JsonArray hist = root.getJsonArray("history");
        if (hist != null) {
            for (JsonValue v : hist) {
                JsonObject h = v.asJsonObject();
                HistoryRecord rec = new HistoryRecord();
                rec.objectId = h.getString("id");
                rec.event = h.getString("event");
                rec.user = h.getString("user", "");
                rec.time = h.getJsonNumber("time").longValue();
                rec.state = h.getString("state", "");
                if (h.containsKey("info")) {
                    h.getJsonObject("info").forEach((k, iv) -> rec.info.put(k, text(iv)));
                }
                history.add(rec);
            }
        }
    }

    static String text(JsonValue v) {
        if (v == null || v.getValueType() == JsonValue.ValueType.NULL) {
            return null;
        }
        return v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
    }

    /** The strings of a JSON value: those of an array, else the value alone (none for null). */
    public static List<String> strings(JsonValue v) {
        List<String> out = new ArrayList<>();
        if (v instanceof JsonArray) {
            for (JsonValue e : (JsonArray) v) {
                out.add(text(e));
            }
        } else if (v != null && v.getValueType() != JsonValue.ValueType.NULL) {
            out.add(text(v));
        }
        return out;
    }

    /** A rule's severity in the data file ("error", "warning", else information) as its notification level 1, 2 or 3. */
    public static int severity(String name) {
        switch (name.toLowerCase()) {
            case "error":
                return 1;
            case "warning":
                return 2;
            default:
                return 3;
        }
    }

    // ---------------------------------------------------------------- look-ups

    /** Finds an object or connection by physical id or by id; null when absent. */
    public Obj find(String id) {
        if (id == null) {
            return null;
        }
        Obj o = objects.get(id);
        if (o != null) {
            return o;
        }
        for (Obj c : objects.values()) {
            if (id.equals(c.id)) {
                return c;
            }
        }
        return null;
    }

    public Admin admin(String kind, String name) {
        Map<String, Admin> byName = schema.get(kind);
        return byName == null || name == null ? null : byName.get(name);
    }

    /** The schema kind ("type", "relationship" or "interface") that holds this name, or null. */
    public String kindOf(String name) {
        for (String kind : new String[] {"type", "relationship", "interface"}) {
            if (admin(kind, name) != null) {
                return kind;
            }
        }
        return null;
    }

    /** The chain of parents of an admin entry, nearest first (the entry itself excluded). */
    public List<String> parents(String kind, String name) {
        List<String> out = new ArrayList<>();
        Admin a = admin(kind, name);
        while (a != null && a.parent != null && !out.contains(a.parent)) {
            out.add(a.parent);
            a = admin(kind, a.parent);
        }
        return out;
    }

    /** Whether name is type or derives from it. */
    public boolean isKindOf(String kind, String name, String type) {
        return name != null && (name.equals(type) || parents(kind, name).contains(type));
    }

    /** Whether name is or derives from one of the pattern's names (separated by ','); null, "" or "*" match all. */
    public boolean matches(String kind, String name, String pattern) {
        if (pattern == null || pattern.isEmpty() || "*".equals(pattern.trim())) {
            return true;
        }
        for (String p : pattern.split(",")) {
            if (isKindOf(kind, name, p.trim())) {
                return true;
            }
        }
        return false;
    }

    /** All the attributes an entry carries, its own and its parents'. */
    public List<String> allAttributes(String kind, String name) {
        List<String> out = new ArrayList<>();
        List<String> chain = new ArrayList<>();
        chain.add(name);
        chain.addAll(parents(kind, name));
        for (String n : chain) {
            Admin a = admin(kind, n);
            if (a != null) {
                for (String attr : a.attributes) {
                    if (!out.contains(attr)) {
                        out.add(attr);
                    }
                }
            }
        }
        return out;
    }

    public Collection<String> names(String kind) {
        return schema.get(kind).keySet();
    }

    // ---------------------------------------------------------------- writes

    public String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** The current time to the second, as the stored dates are written. */
    public static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** Adds the connection with a new id and physical id, owned by the user and made now. */
    public void addConnection(Obj c, String user) {
        c.rel = true;
        c.physicalid = newId();
        c.id = c.physicalid;
        c.owner = user;
        c.originated = now();
        c.modified = c.originated;
        objects.put(c.physicalid, c);
    }

    public void addHistory(String objectId, String event, String user, Map<String, String> info) {
        HistoryRecord rec = new HistoryRecord();
        rec.objectId = objectId;
        rec.event = event;
        rec.user = user;
        rec.time = System.currentTimeMillis();
        Obj o = find(objectId);
        rec.state = o == null ? "" : o.current;
        if (info != null) {
            rec.info.putAll(info);
        }
        history.add(rec);
    }

    /** A copy of the changeable part of the store, for a transaction. */
    public Object snapshot() {
        Map<String, Obj> objs = new LinkedHashMap<>();
        objects.forEach((k, v) -> objs.put(k, v.clone()));
        Map<String, List<String>> setsCopy = new LinkedHashMap<>();
        sets.forEach((k, v) -> setsCopy.put(k, new ArrayList<>(v)));
        return new Object[] {objs, new ArrayList<>(history), setsCopy, new LinkedHashMap<>(pages)};
    }

    @SuppressWarnings("unchecked")
    public void restore(Object snapshot) {
        Object[] s = (Object[]) snapshot;
        objects = (Map<String, Obj>) s[0];
        history = (List<HistoryRecord>) s[1];
        sets = (Map<String, List<String>>) s[2];
        pages = (Map<String, JsonObject>) s[3];
    }
}
