/*
 * Stand-in for the platform's change-action service, as the read service asks it:
 * - the active change of the session: the context's custom data "Change Id", or null (no change);
 * - the change control of objects: a map physicalid -> TRUE for each of the objects that the Store
 *   marks as change-controlled (attribute "Change Controlled" set to TRUE); null when none is, so
 *   that the reader then checks the accesses and whether the objects' modelers support change.
 */
package com.lanvebex.enovia.changeaction.factory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class ChangeActionFactory {
    public static ChangeActionFactory CreateChangeActionFactory() throws MatrixException {
        return new ChangeActionFactory();
    }

    public String getActiveChangeOnContext(Context context) throws MatrixException {
        String change = context.getCustomData("Change Id");
        return change == null || change.isEmpty() ? null : change;
    }

    public Map getChangeControlFromPidList(Context context, List<String> pids) throws MatrixException {
        Map<String, Boolean> out = new LinkedHashMap<>();
        if (pids == null) {
            return out;
        }
        for (String pid : pids) {
            Store.Obj o = Store.get().find(pid);
            List<String> mark = o == null ? null : o.attributes.get("Change Controlled");
            if (mark != null && !mark.isEmpty() && "TRUE".equalsIgnoreCase(mark.get(0))) {
                out.put(pid, Boolean.TRUE);
            }
        }
        return out.isEmpty() ? null : out;
    }
}
