/*
 * Runs the attribute mass-update service over HTTP on an embedded web app server loaded from a
 * JSON data file, and also runs the one-object Java update and the update generator directly. The
 * request(), replace() and update() helpers build the PUT payload by string concatenation: each
 * request names a kind (bus or rel), a physical id, its patch operations and the selects to
 * re-read. Each test first checks the answer bodies, found by body(), and then the stored values
 * through GET op/read, so both the response and the saved state are asserted. A reload before each
 * test restores the data file.
 */
package com.lanvebex.attributesmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.attributesmngt.update.ENOAttributesUpdateImpl;
import com.lanvebex.attributesmngt.update.ENOUpdateGenerator;
import com.lanvebex.basicServicesClasses.SubResponse;
import com.lanvebex.properties.models.NotificationBase;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;
import matrix.db.Context;

/**
 * Job A3: mass update (PUT op/update) of attributes, connections and owner in one transaction,
 * with the re-read of each object, and the one-object Java call ENOAttributesUpdateImpl.
 */
class UpdateTest {
    /**
     * Base path of the attribute services; "update", "read" and "history" are appended to it.
     */
    private static final String OP = "/resources/v1/collabServices/attributes/op/";
    /**
     * Physical ids of two parts and one EBOM connection in the data file. The tests take as
     * starting values PART1 Title "Bracket", PART2 Title "Screw" and Weight "0.01", and EBOM
     * Quantity "4".
     */
    private static final String PART1 = "AAAA0000000000000000000000000001";
    private static final String PART2 = "AAAA0000000000000000000000000002";
    private static final String EBOM = "BBBB0000000000000000000000000001";
    /**
     * The extension is static, so one server serves every test of the class.
     */
    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/test-data.json");

    /** Each test starts from the data file. */
    @BeforeEach
    void reload() throws Exception {
        // Without this reload, an update that succeeds in one test would change the values that
        // later tests assert as their starting point.
        server.reload();
    }

    /**
     * Builds one request entry. For example, request("bus", PART1, op, "attribute[Title]") gives
     * {"path":"model/bus/<PART1>","body":[op],"queryParams":{"select":["attribute[Title]"]}}. The
     * body must already be comma-joined JSON. Arguments are inserted without escaping, so they
     * must not contain quotes.
     */
    private static String request(String kind, String pid, String body, String... selects) {
        return "{\"path\":\"model/" + kind + "/" + pid + "\",\"body\":[" + body + "],\"queryParams\":{\"select\":[\""
                + String.join("\",\"", selects) + "\"]}}";
    }

    /**
     * The value is always sent as a JSON string, so numbers such as "2.5" or "-1" go out as text.
     */
    private static String replace(String path, String value) {
        return "{\"op\":\"replace\",\"path\":\"" + path + "\",\"value\":\"" + value + "\"}";
    }

    /**
     * Joins the entries into {"requests":[...]} and sends them as a PUT from the signed-in test
     * user, returning the parsed answer.
     */
    private static JsonObject update(String... requests) throws Exception {
        return server.callJson("PUT", OP + "update", "jdoe", "{\"requests\":[" + String.join(",", requests) + "]}");
    }

    /** The body of the result of that object. */
    private static JsonObject body(JsonObject answer, String pid) {
        // Results are matched by the physicalid inside each body and not by position, so the order
        // of the results does not matter.
        for (JsonValue v : answer.getJsonArray("results")) {
            JsonObject body = v.asJsonObject().getJsonObject("body");
            if (pid.equals(body.getString("physicalid"))) {
                return body;
            }
        }
        // A missing result fails the test and prints the whole answer.
        throw new AssertionError("no result for " + pid + " in " + answer);
    }

    /** The stored values of the attribute as GET op/read gives them. */
    private static String read(String pid, boolean rel, String name) throws Exception {
        // A connection is read by the ConnectionID parameter and a business object by id; only the
        // first result is used.
        HttpResponse<String> r = server.call("GET", OP + "read?" + (rel ? "ConnectionID=" : "id=") + pid, "jdoe", null);
        JsonObject result = WebAppServer.json(r).getJsonArray("results").getJsonObject(0);
        // The attribute is searched in "data" and then in "basicData" (where owner and navigations
        // can appear), and the first match wins.
        for (String part : new String[] {"data", "basicData"}) {
            for (JsonValue a : result.getJsonArray(part)) {
                if (name.equals(a.asJsonObject().getString("name"))) {
                    JsonArray value = a.asJsonObject().getJsonArray("value");
                    // Several values are comma-joined, so ["a","b"] gives "a,b". A missing value
                    // array gives "", so an emptied attribute compares equal to "".
                    return value == null ? "" : String.join(",", value.getValuesAs(jakarta.json.JsonString::getString));
                }
            }
        }
        // null means the attribute is in neither list, and no equality check against a string
        // accepts it.
        return null;
    }

    @Test
    void updatesTwoObjectsAndAConnectionInOneRequest() throws Exception {
        // One PUT carries two business-object requests and one connection request. Material and
        // Find Number are changed but not selected, so the store reads below are the only check on
        // them.
        JsonObject answer = update(
                request("bus", PART1, replace("Title", "Bracket v2") + "," + replace("Weight", "2.5"), "attribute[Title]", "attribute[Weight]"),
                request("bus", PART2, replace("Title", "Screw M4") + "," + replace("Material", "Steel"), "attribute[Title]"),
                request("rel", EBOM, replace("Quantity", "8") + "," + replace("Find Number", "20"), "attribute[Quantity]"));
        // The answer holds one result per request.
        assertEquals(3, answer.getJsonArray("results").size());
        // the answer re-reads each object with the selects asked for, and only those
        JsonObject part1 = body(answer, PART1);
        assertEquals("Bracket v2", part1.getJsonObject("attribute[Title]").getJsonArray("value").getString(0));
        assertEquals("2.5", part1.getJsonObject("attribute[Weight]").getJsonArray("value").getString(0));
        // PART2 changed Material but selected only Title, so Material must be absent from its
        // re-read body.
        assertTrue(body(answer, PART2).containsKey("attribute[Title]") && !body(answer, PART2).containsKey("attribute[Material]"));
        assertEquals("8", body(answer, EBOM).getJsonObject("attribute[Quantity]").getJsonArray("value").getString(0));
        // The connection's id must be among the modified objects reported by the answer.
        assertTrue(answer.getJsonArray("modifiedObjectsBL").toString().contains(EBOM));
        // the store changed
        assertEquals("Bracket v2", read(PART1, false, "Title"));
        assertEquals("Steel", read(PART2, false, "Material"));
        assertEquals("20", read(EBOM, true, "Find Number"));
        // and the history of the object shows the change
        String history = server.call("GET", OP + "history?id=" + PART1, "jdoe", null).body();
        // The history entry must show the former title under "was" next to the new one.
        assertTrue(history.contains("\"was\":\"Bracket\"") && history.contains("Bracket v2"), history);
    }

    @Test
    void aFailedCheckAbortsTheWholeRequest() throws Exception {
        // A valid change that goes with each failing request. Its Weight staying at "0.01" proves
        // that the whole request was rolled back, not only the failing object.
        String weight = replace("Weight", "9");
        // {change, attribute key of the notification, part of its message}; "" for a global error
        String[][] cases = {
                {replace("revision", "B"), "revision", "revision cannot be changed"},
                {replace("Title", "x".repeat(41)), "Title", "longer than 40"},
                {replace("Title", ""), "Title", "required"},
                {replace("Weight", "heavy"), "Weight", "could not be saved"},
                {replace("Weight", "-1"), "", "range of attribute 'Weight'"}};
        // Each case sends the bad change together with a valid Comment change on PART1, and the
        // valid Weight change on PART2.
        for (String[] c : cases) {
            JsonObject answer = update(request("bus", PART1, c[0] + "," + replace("Comment", "changed"), "attribute[Title]"),
                    request("bus", PART2, weight, "attribute[Weight]"));
            JsonObject part1 = body(answer, PART1);
            // An empty key means the check reports through the body's "errors" array. Otherwise
            // the message sits in the notification under that attribute key.
            String notification = c[1].isEmpty() ? part1.getJsonArray("errors").toString()
                    : part1.getJsonObject(c[1]).getJsonObject("notification").getString("message");
            assertTrue(notification.contains(c[2]), c[0] + " -> " + part1);
            assertEquals("Bracket", read(PART1, false, "Title"), c[0]);
            assertEquals("0.01", read(PART2, false, "Weight"), c[0]);
        }
        // a Quantity out of 1..1000 on the EBOM connection
        JsonObject answer = update(request("rel", EBOM, replace("Quantity", "0"), "attribute[Quantity]"),
                request("bus", PART2, weight, "attribute[Weight]"));
        // Quantity 0 lies below 1, so the range error is reported globally in "errors", like the
        // Weight range case.
        assertTrue(body(answer, EBOM).getJsonArray("errors").toString().contains("range of attribute 'Quantity'"), answer.toString());
        assertEquals("4", read(EBOM, true, "Quantity"));
        assertEquals("0.01", read(PART2, false, "Weight"));
        // a Quantity that is not a number
        answer = update(request("rel", EBOM, replace("Quantity", "four"), "attribute[Quantity]"));
        // A Quantity that is not a number is reported on the key "Quantity", unlike the range
        // error above.
        assertTrue(body(answer, EBOM).getJsonObject("Quantity").getJsonObject("notification").getString("message").contains("could not be saved"),
                answer.toString());
        assertEquals("4", read(EBOM, true, "Quantity"));
        // an id that does not exist
        HttpResponse<String> r = server.call("PUT", OP + "update", "jdoe", "{\"requests\":[" + request("bus", PART2, weight, "attribute[Weight]")
                + "," + request("bus", "AAAA0000000000000000000000000099", replace("Title", "Z"), "attribute[Title]") + "]}");
        // An unknown id fails the whole call with HTTP 500 and this error code. The preceding
        // PART2 change in the same request is not stored, as the next line shows.
        assertEquals(500, r.statusCode());
        assertEquals("ErrorCode:1500572", WebAppServer.json(r).getString("error"));
        assertEquals("0.01", read(PART2, false, "Weight"));
        // no signed-in user: the update has no user check of its own and fails
        assertEquals(500, server.call("PUT", OP + "update", null, "{\"requests\":[" + request("bus", PART2, weight, "attribute[Weight]") + "]}").statusCode());
        assertEquals("0.01", read(PART2, false, "Weight"));
    }

    @Test
    void connectsAndDisconnectsThroughAMaskNavigation() throws Exception {
        // an administrator adds the navigation "Children" (EBOM, from side) to the mask of Part
        String mask = new String(UpdateTest.class.getResourceAsStream("/resources/masks/bus/bus_Part.json").readAllBytes(), StandardCharsets.UTF_8);
        // Inserts a "Children" navigation (EBOM, from side, to Part) after the quoted "modified"
        // entry of the shipped Part mask. If the file lacked that text, replace would change
        // nothing and the connect steps would fail.
        mask = mask.replace("\"modified\"", "\"modified\", {\"name\": \"Children\", \"navigation\": {\"relation\": \"EBOM\", \"from\": true, \"type\": \"Part\"}}");
        // Mask upload is an admin job, so it runs as the admin user.
        HttpResponse<String> upload = server.call("PATCH", "/resources/collabCommon/settings/uploadmask", "admin_platform",
                "{\"type\":\"bus\",\"name\":\"Part\",\"fileContent\":" + mask + "}");
        assertTrue(upload.body().contains("\"success\":true"), upload.body());

        // Select for the physical ids of the objects at the to end of PART2's EBOM connections.
        String children = "from[EBOM].to.physicalid";
        // A connect operation whose path is the mask navigation's name, linking PART2 to PART1.
        String connect = "{\"op\":\"connect\",\"relation\":\"EBOM\",\"path\":\"Children\",\"value\":[\"" + PART1 + "\"]}";
        JsonObject answer = update(request("bus", PART2, connect, children));
        assertEquals(PART1, body(answer, PART2).getJsonObject(children).getJsonArray("value").getString(0));
        assertEquals(PART1, read(PART2, false, "Children"));

        // The same operation with "connect" swapped for "disconnect" removes the link.
        answer = update(request("bus", PART2, connect.replace("\"connect\"", "\"disconnect\""), children));
        // getOrDefault makes an answer that drops the value key count the same as an empty list.
        assertEquals("[]", String.valueOf(body(answer, PART2).getJsonObject(children).getOrDefault("value", JsonValue.EMPTY_JSON_ARRAY)));
        assertEquals("", read(PART2, false, "Children"));

        // a navigation the mask does not know, and a Document under a Part (EBOM joins parts only):
        // each gives its notification and aborts the request
        String[][] cases = {{connect.replace("Children", "Parents"), "The attribute Parents is not in the mask"},
                {connect.replace(PART1, "AAAA0000000000000000000000000003"), "could not be connected"}};
        // Each case adds a valid Title change. Title staying "Screw" shows that the bad connect
        // aborted the request.
        for (String[] c : cases) {
            answer = update(request("bus", PART2, c[0] + "," + replace("Title", "Screw M6"), children));
            assertTrue(body(answer, PART2).getJsonObject(children).getJsonObject("notification").getString("message").contains(c[1]), answer.toString());
            assertEquals("", read(PART2, false, "Children"));
            assertEquals("Screw", read(PART2, false, "Title"));
        }
    }

    @Test
    void aConnectionWithFrozenCriteriaIsUpdatedOnlyOnANewInstanceInAChange() throws Exception {
        String frozen = "BBBB0000000000000000000000000002";
        // Reloads with an extra EBOM connection from PART1 to PART2 that has frozenCriteria true
        // and Find Number "20".
        server.reload("{\"connections\":[{\"id\":\"22222.1.1.2\",\"physicalid\":\"" + frozen + "\",\"type\":\"EBOM\",\"from\":\""
                + PART1 + "\",\"to\":\"" + PART2 + "\",\"attributes\":{\"Find Number\":[\"20\"]},\"frozenCriteria\":true}]}");
        String requests = "{\"requests\":[" + request("rel", frozen, replace("Find Number", "25"), "attribute[Find Number]") + "]}";
        // without a change authoring context the update is refused
        HttpResponse<String> r = server.call("PUT", OP + "update", "jdoe", requests);
        // Without the change authoring header the update is refused with EDITPROP_ERROR_0001, and
        // the value stays unchanged.
        assertEquals("EDITPROP_ERROR_0001", WebAppServer.json(r).getString("error"), r.body());
        assertEquals("20", read(frozen, true, "Find Number"));
        // in a change, the update lands on a new instance and the old one keeps its value
        r = server.call("PUT", OP + "update", "jdoe", requests, "DS-Change-Authoring-Context", "pid:CA0001");
        JsonObject body = WebAppServer.json(r).getJsonArray("results").getJsonObject(0).getJsonObject("body");
        // The answer's physicalid is the new instance, and oldInstancePhysicalid names the frozen
        // one, which keeps "20".
        assertEquals(frozen, body.getString("oldInstancePhysicalid"), r.body());
        assertEquals("25", read(body.getString("physicalid"), true, "Find Number"));
        assertEquals("20", read(frozen, true, "Find Number"));
    }

    @Test
    void transfersOwnership() throws Exception {
        // An owner transfer and a title change in one request body.
        String body = replace("owner", "msmith") + "," + replace("Title", "Screw M5");
        // Puts transferParams into the request object by replacing the "}}" that closes
        // queryParams and the entry. This relies on "}}" appearing only at the end of the entry.
        JsonObject answer = update(request("bus", PART2, body, "attribute[Title]").replace("}}", "},\"transferParams\":{\"types\":[\"Part\"]}}"));
        // one answer per object: the owner answer is merged into the update answer
        assertEquals(1, answer.getJsonArray("results").size(), answer.toString());
        assertEquals("msmith", body(answer, PART2).getJsonObject("owner").getString("person"));
        assertEquals("Screw M5", body(answer, PART2).getJsonObject("attribute[Title]").getJsonArray("value").getString(0));
        // The read service shows the owner as a full name, while the answer above gives the login.
        assertEquals("Mary Smith", read(PART2, false, "owner"));
        assertEquals("Screw M5", read(PART2, false, "Title"));

        // options that transfer only documents leave the part out of the request
        answer = update(request("bus", PART1, replace("owner", "msmith"), "owner").replace("}}", "},\"transferParams\":{\"types\":[\"Document\"]}}"));
        // Transfer options limited to Document drop the Part request, so the answer has no results
        // at all.
        assertEquals(0, answer.getJsonArray("results").size());
        assertEquals("John Doe", read(PART1, false, "owner"));

        // a person who does not exist
        answer = update(request("bus", PART1, replace("owner", "nobody"), "owner"));
        // An unknown person gives a message in the answer and leaves the owner unchanged.
        assertTrue(answer.toString().contains("No person is named nobody"), answer.toString());
        assertEquals("John Doe", read(PART1, false, "owner"));
    }

    @Test
    void javaCallUpdatesOneObjectThroughTheGenerator() throws Exception {
        // A context built directly for the test user; this path uses no HTTP.
        Context context = new Context("jdoe");
        // The arguments are the request path, the physical id and the kind, matching the "path" of
        // an HTTP request.
        ENOAttributesUpdateImpl impl = new ENOAttributesUpdateImpl(context, "model/bus/" + PART1, PART1, "bus");
        AttributeElement title = new AttributeElement();
        title.setName("Title");
        title.setLeafName("Title");
        // The new value is given as a list of values for the database.
        title.setValueDB(List.of("Bracket v3"));
        Map<String, AttributeElement> changes = new HashMap<>();
        changes.put("Title", title);
        // The changes are keyed by attribute name, and the list holds the selects to re-read after
        // saving.
        impl.update(changes, Arrays.asList("attribute[Title]"));
        // The sub-answer carries the re-read body, in the same shape as a result body of the HTTP
        // service.
        SubResponse answer = impl.getSubAnswer();
        assertNotNull(answer);
        assertEquals("Bracket v3", answer.getBody().asJsonObject().getJsonObject("attribute[Title]").getJsonArray("value").getString(0));
        assertEquals("Bracket v3", read(PART1, false, "Title"));

        // an object that already has a failing notification is neither updated nor connected
        ENOUpdateGenerator generator = new ENOUpdateGenerator(context, new ReadAttributesOptions(), false);
        String connect = "{\"op\":\"connect\",\"relation\":\"EBOM\",\"path\":\"Children\",\"value\":[\"" + PART1 + "\"]}";
        // Queues a connect operation for PART2 with the Title select; the third argument is left
        // null.
        generator.addObjectToUpdate(PART2, Json.createReader(new StringReader("[" + connect + "]")).readArray(), null, List.of("attribute[Title]"));
        // A failing notification added before update() marks PART2 so that it is neither updated
        // nor connected.
        generator.addNotificationToUpdate(PART2, new NotificationBase("Refused"));
        generator.update();
        // getResults(true) is keyed by physical id, and PART2's result must report failure.
        assertFalse(generator.getResults(true).get(PART2).isSuccess());
    }
}
