/*
 * Stand-in for the platform framework's business object: a BusinessObject of the Store with select
 * reads (getInfoList), kind checks and navigation to related objects (getRelatedObjects).
 */
package com.matrixone.apps.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import com.matrixone.apps.domain.util.MapList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Selects;
import matrix.db.Store;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DomainObject extends BusinessObject {

    public DomainObject(String id) throws MatrixException {
        super(id);
    }

    /** The values of one select on this object. */
    public StringList getInfoList(Context ctx, String select) throws MatrixException {
        StringList out = new StringList();
        out.addAll(Selects.evaluate(objOrFail(), select));
        return out;
    }

    public String getPhysicalId(Context ctx) throws MatrixException {
        return objOrFail().physicalid;
    }

    public MapList getRelatedObjects(Context ctx, String relPattern, String typePattern, StringList busSelects, StringList relSelects,
            boolean getTo, boolean getFrom, short level, String busWhere, String relWhere, int limit) throws MatrixException {
        return related(objOrFail(), relPattern, typePattern, busSelects, relSelects, getTo, getFrom, level, limit);
    }

    public String getVault() throws MatrixException {
        return objOrFail().vault;
    }

    /** Whether the object's type is the given type or derives from it. */
    public boolean isKindOf(Context ctx, String type) throws MatrixException {
        return Store.get().isKindOf("type", objOrFail().type, type);
    }

    public static DomainObject newInstance(Context ctx, BusinessObject bus) throws MatrixException {
        return new DomainObject(bus.getObjectId(ctx));
    }

    /**
     * The objects related to start through connections whose type matches relPattern ("*" or names
     * separated by ','), and whose type matches typePattern: with getTo, the objects on the "from" end of
     * connections arriving at it; with getFrom, the objects on the "to" end of connections leaving it.
     * level 0 follows every level. Each row (a Hashtable) holds the object's selects (a String, or a
     * StringList when several values), the connection's selects, "level" and "relationship".
     */
    public static MapList related(Store.Obj start, String relPattern, String typePattern, List<String> busSelects,
            List<String> relSelects, boolean getTo, boolean getFrom, short level, int limit) {
        Store store = Store.get();
        MapList out = new MapList();
        List<Store.Obj> current = new ArrayList<>(Arrays.asList(start));
        Set<String> seen = new HashSet<>();
        seen.add(start.physicalid);
        for (int depth = 1; (level <= 0 || depth <= level) && !current.isEmpty(); depth++) {
            List<Store.Obj> next = new ArrayList<>();
            for (Store.Obj node : current) {
                for (Store.Obj c : new ArrayList<>(store.objects.values())) {
                    if (!c.rel || !store.matches("relationship", c.type, relPattern)) {
                        continue;
                    }
                    String otherId = null;
                    if (getFrom && node.physicalid.equals(c.from)) {
                        otherId = c.to;
                    } else if (getTo && node.physicalid.equals(c.to)) {
                        otherId = c.from;
                    }
                    Store.Obj other = otherId == null ? null : store.find(otherId);
                    if (other == null || !store.matches("type", other.type, typePattern)) {
                        continue;
                    }
                    Hashtable<String, Object> row = new Hashtable<>();
                    put(row, other, busSelects);
                    put(row, c, relSelects);
                    row.put("level", String.valueOf(depth));
                    row.put("relationship", c.type);
                    out.add(row);
                    if (limit > 0 && out.size() >= limit) {
                        return out;
                    }
                    if (seen.add(other.physicalid)) {
                        next.add(other);
                    }
                }
            }
            current = next;
        }
        return out;
    }

    private static void put(Hashtable<String, Object> row, Store.Obj o, List<String> selects) {
        if (selects == null) {
            return;
        }
        for (String s : selects) {
            List<String> v = Selects.evaluate(o, s);
            if (v.size() == 1) {
                row.put(s, v.get(0));
            } else if (v.size() > 1) {
                StringList list = new StringList();
                list.addAll(v);
                row.put(s, list);
            }
        }
    }
}
