/*
 * Stand-in for the platform library's object handle with select reads: a business object or connection
 * of the Store, known by the id it was made with (physical id, object id, or "cid:<id>" for an object in
 * context). Its getters read the Store through Selects; access, history and navigation come from the Store.
 */
package com.lanvebex.basicServicesClasses;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.lanvebex.properties.itf.ENOUObjectItf;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.MapList;
import matrix.db.Context;
import matrix.db.History;
import matrix.db.HistoryList;
import matrix.db.Selects;
import matrix.db.Store;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UObjectWithSelect implements ENOUObjectItf {
    /** The role that gives modify and transfer access on every object. */
    private static final String ADMIN_ROLE = "role_VPLMAdmin";

    public boolean isMibObject;

    /** The id as given by the caller. */
    private final String id;
    /** The physical id of the stored object or connection. */
    private final String storeId;
    private final boolean rel;
    private final BusinessObjectWrapper wrapper;
    private String typeOverride;
    private boolean caching;
    private final Hashtable<String, StringList> cache = new Hashtable<>();

    private UObjectWithSelect(String id, Store.Obj o) {
        this.id = id;
        this.storeId = o.physicalid;
        this.rel = o.rel;
        this.wrapper = null;
    }

    public UObjectWithSelect(DomainObject bus) throws MatrixException {
        Store.Obj o = Store.get().find(bus.getObjectId(null));
        this.id = o.physicalid;
        this.storeId = o.physicalid;
        this.rel = false;
        this.wrapper = null;
    }

    /** An object in context ("cid:<id>"): it keeps that id as its physical id and reads the wrapped object. */
    public UObjectWithSelect(String id, BusinessObjectWrapper wrapper) throws MatrixException {
        this.id = id;
        this.wrapper = wrapper;
        this.rel = false;
        this.storeId = wrapper == null ? null : Store.get().find(wrapper.getObjectId(null)).physicalid;
    }

    /** The object or connection of the id, either kind; null when unknown. */
    public static UObjectWithSelect newInstance(Context ctx, String id) {
        return newInstance(ctx, id, (String) null);
    }

    /** The object ("bus") or connection ("rel") of the id; null when unknown or of the other kind. */
    public static UObjectWithSelect newInstance(Context ctx, String id, String kind) {
        if (id == null) {
            return null;
        }
        if (id.startsWith("cid:")) {
            if ("rel".equals(kind)) {
                return null;
            }
            try {
                BusinessObjectWrapper w = BusinessObjectWrapper.newInstance(ctx, id);
                return w == null ? null : new UObjectWithSelect(id, w);
            } catch (MatrixException e) {
                return null;
            }
        }
        Store.Obj o = Store.get().find(id);
        if (o == null || ("bus".equals(kind) && o.rel) || ("rel".equals(kind) && !o.rel)) {
            return null;
        }
        return new UObjectWithSelect(id, o);
    }

    /** As newInstance(ctx, id, kind); the type the caller gives is the one it expects and is not trusted over the store. */
    public static UObjectWithSelect newInstance(Context ctx, String id, String kind, String type) throws MatrixException {
        return newInstance(ctx, id, kind);
    }

    /** The stored object or connection, or null when it was deleted. */
    private Store.Obj obj() {
        return storeId == null ? null : Store.get().find(storeId);
    }

    private Store.Obj objOrFail() throws MatrixException {
        Store.Obj o = obj();
        if (o == null) {
            throw new MatrixException(1500572, "Object '" + id + "' does not exist");
        }
        return o;
    }

    /**
     * Access 1 (modify) and 9 (transfer of ownership): granted to the owner of the object, to a person
     * with the admin role and to an admin context. Other access numbers are read access: granted to all.
     */
    public boolean checkAccess(Context ctx, int access) throws MatrixException {
        Store.Obj o = objOrFail();
        return access != 1 && access != 9 || canModify(ctx, o);
    }

    /** Whether the context's user may change the object: its owner, a person with the admin role, or an admin context. */
    static boolean canModify(Context ctx, Store.Obj o) {
        if (ctx.isAdminContext() || ctx.getUser().equals(o.owner)) {
            return true;
        }
        Store.Person p = Store.get().persons.get(ctx.getUser());
        return p != null && p.roles.contains(ADMIN_ROLE);
    }

    public boolean exists(Context ctx) throws MatrixException {
        return obj() != null;
    }

    /** The business object (null for a connection or an object in context). */
    public DomainObject getBus() {
        if (rel || wrapper != null || storeId == null) {
            return null;
        }
        try {
            return new DomainObject(storeId);
        } catch (MatrixException e) {
            return null;
        }
    }

    public BusinessObjectWrapper getBusWrapper() throws MatrixException {
        if (wrapper != null) {
            return wrapper;
        }
        return rel ? null : BusinessObjectWrapper.newInstance(null, storeId);
    }

    /**
     * The history records of the object, newest first: the events in events are excluded (exclude true)
     * or the only ones kept (exclude false); with last != 0 only the records at or after last; at most
     * max records (max <= 0: all), the oldest ones, as the history is read page by page from the oldest on.
     */
    public HistoryList getFilteredHistory(Context ctx, StringList events, boolean exclude, Object where, long last, long start,
            boolean unused1, boolean unused2, int max) throws MatrixException {
        Store.Obj o = objOrFail();
        List<Store.HistoryRecord> records = new ArrayList<>();
        for (Store.HistoryRecord r : Store.get().history) {
            if (!o.physicalid.equals(r.objectId) && !o.id.equals(r.objectId)) {
                continue;
            }
            boolean listed = events != null && events.contains(r.event);
            if (exclude ? listed : !listed) {
                continue;
            }
            if (last != 0 && r.time < last) {
                continue;
            }
            records.add(r);
        }
        records.sort((a, b) -> Long.compare(b.time, a.time));
        HistoryList out = new HistoryList();
        for (Store.HistoryRecord r : records.subList(max > 0 ? Math.max(0, records.size() - max) : 0, records.size())) {
            out.add(new History(r));
        }
        return out;
    }

    public String getId(Context ctx) throws MatrixException {
        return objOrFail().id;
    }

    /** The kind as the code writes it in its answers: "bus" or "rel". */
    public String getMQLType() throws MatrixException {
        return getMetatype().toString();
    }

    public GenericServiceConstants.MetaType getMetatype() {
        return rel ? GenericServiceConstants.MetaType.rel : GenericServiceConstants.MetaType.bus;
    }

    public String getName() {
        Store.Obj o = obj();
        return o == null ? null : o.name;
    }

    /** The physical id (the id as given for an object in context). */
    public String getPhysicalId(Context ctx) {
        if (wrapper != null) {
            return id;
        }
        Store.Obj o = obj();
        return o == null ? storeId : o.physicalid;
    }

    /** The connection (null for a business object). */
    public DomainRelationship getRel() throws MatrixException {
        return rel ? new DomainRelationship(storeId) : null;
    }

    /** See DomainObject.related: the related objects with their selects. */
    public MapList getRelatedObjects(Context ctx, String relPattern, String typePattern, StringList busSelects, StringList relSelects,
            boolean getTo, boolean getFrom, short level, String busWhere, String relWhere, int limit) {
        Store.Obj o = obj();
        return o == null ? new MapList() : DomainObject.related(o, relPattern, typePattern, busSelects, relSelects, getTo, getFrom, level, limit);
    }

    /** The value of a select (several values joined by ","); "" when none. Cached values come first when caching. */
    public String getSelectData(Context ctx, String select) throws MatrixException {
        if (caching && cache.containsKey(select)) {
            return String.join(",", cache.get(select));
        }
        return String.join(",", Selects.evaluate(objOrFail(), select));
    }

    public String getType(Context ctx) {
        if (typeOverride != null) {
            return typeOverride;
        }
        Store.Obj o = obj();
        return o == null ? null : o.type;
    }

    /** Whether the type derives from a schema type flagged "irpc": true in the data (its attributes are then read-only). */
    public boolean isIRPC(Context ctx) {
        Store.Obj o = obj();
        if (o == null || rel) {
            return false;
        }
        Store store = Store.get();
        List<String> chain = new ArrayList<>();
        chain.add(o.type);
        chain.addAll(store.parents("type", o.type));
        for (String t : chain) {
            Store.Admin a = store.admin("type", t);
            if (a != null && "true".equals(a.get("irpc"))) {
                return true;
            }
        }
        return false;
    }

    public boolean isRelationship() {
        return rel;
    }

    public void setSelectDataInCache(Context ctx, Hashtable<String, StringList> data) throws MatrixException {
        if (data != null) {
            cache.putAll(data);
        }
    }

    public void setType(String type) {
        this.typeOverride = type;
    }

    public void useCaching(boolean on) throws MatrixException {
        this.caching = on;
    }
}
