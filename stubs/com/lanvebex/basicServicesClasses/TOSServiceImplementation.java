/*
 * Stand-in for the platform's transfer-of-ownership service. updateOwner gives each object of the
 * list (ids as the caller has them: id or physical id) the new owner person, organization and/or
 * collaborative space (project) of the target Owner in the Store, adds a "change owner" history
 * record (new owner and the one it was, new organization and project, comment), and answers per id:
 * - 200 {"physicalid", "owner": {"person", "organization", "collabspace"}, <each default select>:
 *   value(s)} read after the transfer (JsonServices.convertOwnerObjToPropertiesObj flattens "owner");
 * - 404 {"physicalid", "error"} for an id that is in no object;
 * - 403 {"physicalid", "error"} when the user may not modify the object (UObjectWithSelect.checkAccess's
 *   rule: its owner, an admin); nothing is changed on that object;
 * - 400 {"physicalid", "error"} when the new owner is no person of the data, or a new organization
 *   or project is empty; nothing is changed on that object.
 * The writes happen in the caller's transaction (Context.start), so an abort undoes them.
 */
package com.lanvebex.basicServicesClasses;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanvebex.collaborative.Owner;
import com.lanvebex.collaborative.TransferOptions;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.Response.Status;
import matrix.db.Context;
import matrix.db.Selects;
import matrix.db.Store;
import matrix.util.MatrixException;

public class TOSServiceImplementation {
    /**
     * The answers are keyed by the object's physical id (the caller writes the key as "physicalid").
     * @param selects the selects read back into each answer
     * @param options the transfer options (the objects were already chosen with them)
     * @param unused the caller always passes false; it changes nothing here
     */
    public static Map<String, SubResponse> updateOwner(Context context, List<String> ids, Map<String, UObjectWithSelect> objects,
            Owner owner, List<String> selects, TransferOptions options, boolean unused) throws MatrixException {
        Map<String, SubResponse> out = new LinkedHashMap<>();
        Store store = Store.get();
        String person = owner.getPerson() == null ? null : owner.getPerson().getPersonID();
        String org = owner.getOrganization() == null ? null : owner.getOrganization().getOrgID();
        String project = owner.getCollabSpace() == null ? null : owner.getCollabSpace().getCollabSpaceID();
        for (String id : ids) {
            Store.Obj o = store.find(id);
            if (o == null && objects != null && objects.get(id) != null) {
                o = store.find(objects.get(id).getPhysicalId(context));
            }
            if (o == null) {
                out.put(id, error(Status.NOT_FOUND, id, "No object has the id " + id));
                continue;
            }
            if (!UObjectWithSelect.canModify(context, o)) {
                out.put(o.physicalid, error(Status.FORBIDDEN, o.physicalid, context.getUser() + " may not transfer the ownership of " + o.physicalid));
                continue;
            }
            if (person != null && !store.persons.containsKey(person)) {
                out.put(o.physicalid, error(Status.BAD_REQUEST, o.physicalid, "No person is named " + person));
                continue;
            }
            if ((org != null && org.isEmpty()) || (project != null && project.isEmpty())) {
                out.put(o.physicalid, error(Status.BAD_REQUEST, o.physicalid, "The organization and the collaborative space cannot be empty"));
                continue;
            }
            Map<String, String> info = new LinkedHashMap<>();
            if (person != null) {
                info.put("owner", person);
                info.put("was", o.owner);
                o.owner = person;
            }
            if (org != null) {
                info.put("organization", org);
                o.organization = org;
            }
            if (project != null) {
                info.put("project", project);
                o.project = project;
            }
            if (owner.getComment() != null) {
                info.put("comment", owner.getComment());
            }
            o.modified = Store.now();
            store.addHistory(o.physicalid, "change owner", context.getUser(), info);
            out.put(o.physicalid, new SubResponse(Status.OK, answer(o, selects)));
        }
        return out;
    }

    private static jakarta.json.JsonObject answer(Store.Obj o, List<String> selects) {
        JsonObjectBuilder b = Json.createObjectBuilder()
                .add("physicalid", o.physicalid)
                .add("owner", Json.createObjectBuilder().add("person", o.owner)
                        .add("organization", o.organization).add("collabspace", o.project));
        if (selects != null) {
            for (String select : selects) {
                List<String> values = Selects.evaluate(o, select);
                if (values.size() == 1) {
                    b.add(select, values.get(0));
                } else {
                    JsonArrayBuilder a = Json.createArrayBuilder();
                    values.forEach(a::add);
                    b.add(select, a);
                }
            }
        }
        return b.build();
    }

    private static SubResponse error(Status status, String physicalid, String message) {
        return new SubResponse(status, Json.createObjectBuilder().add("physicalid", physicalid).add("error", message).build());
    }
}
