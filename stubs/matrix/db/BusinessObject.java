/*
 * Stand-in for the platform's business object handle: an id (physical id or object id) looked up in the
 * Store. Connect/disconnect change the Store's connections and add "connect"/"disconnect" history records
 * to both ends.
 */
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    /** The id this handle was made with (physical id or object id); null when not found by TNR. */
    protected String objectId;

    protected BusinessObject() {}

    public BusinessObject(String id) throws MatrixException {
        this.objectId = id;
    }

    /** The object of this type, name and revision (vault ignored: the store has one). */
    public BusinessObject(String type, String name, String revision, String vault) throws MatrixException {
        for (Store.Obj o : Store.get().objects.values()) {
            if (!o.rel && o.type.equals(type) && o.name.equals(name) && o.revision.equals(revision == null ? "" : revision)) {
                this.objectId = o.physicalid;
                break;
            }
        }
    }

    /** The stored business object, or null. */
    protected Store.Obj obj() {
        Store.Obj o = Store.get().find(objectId);
        return o == null || o.rel ? null : o;
    }

    protected Store.Obj objOrFail() throws MatrixException {
        Store.Obj o = obj();
        if (o == null) {
            throw new MatrixException(1500572, "Business object '" + objectId + "' does not exist");
        }
        return o;
    }

    /**
     * Connects this object to each target with a new connection of the relationship type: this object is
     * the "from" end when isFrom is true, else the "to" end.
     */
    public void addRelatedObjects(Context ctx, RelationshipType relType, boolean isFrom, String[] ids) throws MatrixException {
        Store store = Store.get();
        Store.Obj me = objOrFail();
        if (store.admin("relationship", relType.getName()) == null) {
            throw new MatrixException(1500024, "Relationship type '" + relType.getName() + "' does not exist");
        }
        for (String id : ids) {
            Store.Obj other = store.find(id);
            if (other == null || other.rel) {
                throw new MatrixException(1500572, "Business object '" + id + "' does not exist");
            }
            if (!endAllowed(store, relType.getName(), "from", isFrom ? me : other) || !endAllowed(store, relType.getName(), "to", isFrom ? other : me)) {
                throw new MatrixException(1500062, "Relationship type '" + relType.getName() + "' does not allow this connection");
            }
            Store.Obj c = new Store.Obj();
            c.type = relType.getName();
            c.from = isFrom ? me.physicalid : other.physicalid;
            c.to = isFrom ? other.physicalid : me.physicalid;
            store.addConnection(c, ctx.getUser());
            connectHistory(ctx, "connect", c);
        }
    }

    /** Whether the relationship type accepts the object on that end ("from"/"to": types; none listed: any). */
    private static boolean endAllowed(Store store, String rel, String end, Store.Obj o) {
        List<String> types = store.admin("relationship", rel).getList(end);
        return types.isEmpty() || types.stream().anyMatch(t -> store.isKindOf("type", o.type, t));
    }

    /** Removes the connections of the relationship type between this object and the other one. */
    public void disconnect(Context ctx, RelationshipType relType, boolean isFrom, BusinessObject other) throws MatrixException {
        Store store = Store.get();
        Store.Obj me = objOrFail();
        Store.Obj target = other.objOrFail();
        String from = isFrom ? me.physicalid : target.physicalid;
        String to = isFrom ? target.physicalid : me.physicalid;
        List<Store.Obj> found = new java.util.ArrayList<>();
        for (Store.Obj c : store.objects.values()) {
            if (c.rel && c.type.equals(relType.getName()) && from.equals(c.from) && to.equals(c.to)) {
                found.add(c);
            }
        }
        if (found.isEmpty()) {
            throw new MatrixException(1500051, "Business objects are not connected with '" + relType.getName() + "'");
        }
        for (Store.Obj c : found) {
            store.objects.remove(c.physicalid);
            connectHistory(ctx, "disconnect", c);
        }
    }


    /** A connect/disconnect record on both ends; "direction" is the side the other end is on. */
    static void connectHistory(Context ctx, String event, Store.Obj c) {
        Store store = Store.get();
        Store.Obj from = store.find(c.from);
        Store.Obj to = store.find(c.to);
        store.addHistory(c.from, event, ctx.getUser(), info(c.type, "to", to));
        store.addHistory(c.to, event, ctx.getUser(), info(c.type, "from", from));
    }

    private static Map<String, String> info(String rel, String direction, Store.Obj other) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("relationship", rel);
        info.put("direction", direction);
        if (other != null) {
            info.put("type", other.type);
            info.put("name", other.name);
            info.put("revision", other.revision);
        }
        return info;
    }

    public boolean exists(Context ctx) throws MatrixException {
        return obj() != null;
    }

    public String getObjectId(Context ctx) throws MatrixException {
        return objOrFail().id;
    }

    public Policy getPolicy(Context ctx) throws MatrixException {
        return new Policy(objOrFail().policy);
    }

    /** The select values of each object; an unknown id fails as on the platform. */
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context ctx, String[] ids, StringList selects) throws MatrixException {
        BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
        for (String id : ids) {
            Store.Obj o = new BusinessObject(id).objOrFail();
            list.add(new BusinessObjectWithSelect(o, selects));
        }
        return list;
    }
}
