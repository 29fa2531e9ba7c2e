/*
 * Drives the attribute read and update endpoints of a shared WebAppServer and checks, object by
 * object, what each type's modeler adds: the computed label, the readOnly flags on read, and the
 * refusals on commit. The read and update helpers turn each answer's results into maps keyed by
 * physical id, so every assertion picks one object out by its constant. After a refused update, a
 * fresh read checks that the stored values did not change. Two tests skip HTTP and call
 * ENOPLMParametersServices and BaseERModeler directly with a Context for the test user.
 */
package com.lanvebex.attributesmngt;

import static com.lanvebex.WebAppServer.attribute;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.properties.models.NotificationBase;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;
import matrix.db.Context;

/**
 * The modelers that the modelers/propertiesSettings page names for types and interfaces, loaded by
 * name and applied by the read job (checks, label title) and the update job (commit checks), and
 * the classification attributes filled on read. Data: modelers-data.json, with two PLM parameters of PART.
 */
class ModelersTest {
    /**
     * The path ends with "?", so each test appends its query string directly, for example READ +
     * "id=A&id=B".
     */
    private static final String READ = "/resources/v1/collabServices/attributes/op/read?";
    private static final String UPDATE = "/resources/v1/collabServices/attributes/op/update";
    private static final String PART = "AAAA0000000000000000000000000001";
    private static final String DOCUMENT = "AAAA0000000000000000000000000003";
    private static final String PRODUCTS = "DDDD0000000000000000000000000001";
    private static final String VARIANT = "DDDD0000000000000000000000000002";
    private static final String PORT = "DDDD0000000000000000000000000003";
    private static final String IRPC = "DDDD0000000000000000000000000004";
    private static final String PHYSICAL_PRODUCT = "DDDD0000000000000000000000000005";
    private static final String CHARACTERISTIC = "DDDD0000000000000000000000000006";
    private static final String XCAD = "DDDD0000000000000000000000000007";
    private static final String EMBEDDED = "DDDD0000000000000000000000000008";
    private static final String CLASSIFIED = "DDDD0000000000000000000000000010";
    private static final String SPACING = "DDDD0000000000000000000000000011"; // PLM parameter
    private static final String SIZE = "DDDD0000000000000000000000000012"; // PLM parameter, Characteristics not to overwrite
    /**
     * The inline JSON is loaded together with modelers-data.json. It adds two PLMParameter objects
     * of PART: Spacing, an integer with value 5, and Size, with value M and the Characteristics
     * interface. It also adds a ParameterAggregation connection from PRODUCTS to Size whose
     * Overwrite Allowed On Child is FALSE. The parameter commit test below expects Size to be
     * refused and Spacing to be written.
     */
    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/modelers-data.json", "{\"objects\":["
            + "{\"id\":\"66666.1.1.1\",\"physicalid\":\"" + SPACING + "\",\"type\":\"PLMParameter\",\"name\":\"Spacing\",\"owner\":\"jdoe\","
            + "\"attributes\":{\"Value\":[\"5\"]},\"plmParameter\":{\"of\":\"" + PART + "\",\"type\":\"integer\"}},"
            + "{\"id\":\"66666.1.1.2\",\"physicalid\":\"" + SIZE + "\",\"type\":\"PLMParameter\",\"name\":\"Size\",\"owner\":\"jdoe\","
            + "\"attributes\":{\"Value\":[\"M\"]},\"interfaces\":[\"Characteristics\"],\"plmParameter\":{\"of\":\"" + PART + "\"}}],"
            + "\"connections\":[{\"id\":\"55555.1.1.3\",\"physicalid\":\"EEEE0000000000000000000000000003\",\"type\":\"ParameterAggregation\","
            + "\"from\":\"" + PRODUCTS + "\",\"to\":\"" + SIZE + "\",\"owner\":\"jdoe\",\"attributes\":{\"Overwrite Allowed On Child\":[\"FALSE\"]}}]}");

    /** The results of a read, by physical id. */
    private static Map<String, JsonObject> read(String query) throws Exception {
        // The map is keyed by physicalID, so a physical id asked for twice keeps only its last
        // result; callers pass distinct ids.
        Map<String, JsonObject> out = new HashMap<>();
        for (JsonValue v : server.callJson("GET", READ + query, "jdoe", null).getJsonArray("results")) {
            out.put(v.asJsonObject().getString("physicalID"), v.asJsonObject());
        }
        return out;
    }

    /**
     * Builds repeated id parameters: ids(A, B) gives "id=A&id=B", and ids(A) gives "id=A".
     */
    private static String ids(String... pids) {
        return "id=" + String.join("&id=", pids);
    }

    /**
     * The attribute helper comes from WebAppServer. getBoolean throws when the attribute or its
     * readOnly key is absent, so a missing attribute fails the test instead of reading as false.
     */
    private static boolean readOnly(JsonObject result, String name) {
        return attribute(result, name).getBoolean("readOnly");
    }

    /**
     * Takes the first value of computed.label, which is the title the modeler chose for the
     * object; this throws if the label is missing.
     */
    private static String label(JsonObject result) {
        return result.getJsonObject("computed").getJsonObject("label").getJsonArray("value").getString(0);
    }

    @Test
    void modelersTitleTheirObjects() throws Exception {
        // One read covers three objects, each titled from a different attribute that the assertion
        // message names.
        Map<String, JsonObject> results = read(ids(PRODUCTS, VARIANT, PORT));
        assertEquals("Trail Frame 2026", label(results.get(PRODUCTS)), "ProductsModeler: Marketing Name");
        assertEquals("Frame colour", label(results.get(VARIANT)), "VariabilityModeler: Display Name");
        assertEquals("Power input", label(results.get(PORT)), "VPMPortModeler: V_FunctionalName");
    }

    @Test
    void modelersMakeAttributesReadOnlyOnRead() throws Exception {
        // Each assertion message names the modeler expected to set, or not to set, the flag on
        // that object.
        Map<String, JsonObject> results = read(ids(IRPC, PHYSICAL_PRODUCT, CHARACTERISTIC, EMBEDDED, XCAD));
        assertTrue(readOnly(results.get(IRPC), "Title"), "BaseIRPCModeler");
        assertTrue(readOnly(results.get(IRPC), "owner"), "BaseIRPCModeler");
        assertFalse(readOnly(results.get(PHYSICAL_PRODUCT), "Title"), "IRPCProductModeler is an ER modeler");
        assertTrue(readOnly(results.get(CHARACTERISTIC), "Title"), "CharacteristicsModeler: overwrite not allowed");
        assertTrue(readOnly(results.get(EMBEDDED), "Title"), "XCADEmbeddedCmp");
        assertFalse(readOnly(results.get(XCAD), "Title"), "XCADExtension checks nothing on read");
    }

    @Test
    void underAChangeOnlyModelersThatSupportChangeKeepTheObjectWritable() throws Exception {
        // The change authoring context is passed as one more query parameter after the ids.
        Map<String, JsonObject> results = read(ids(PART, DOCUMENT, PHYSICAL_PRODUCT) + "&DS-Change-Authoring-Context=pid:CA0001");
        assertTrue(readOnly(results.get(PART), "Title"), "BaseERModeler, change not allowed");
        assertFalse(readOnly(results.get(DOCUMENT), "Title"), "BaseERModelerChg");
        assertFalse(readOnly(results.get(PHYSICAL_PRODUCT), "Title"), "IRPCProductModeler");
        // The same PART read without the context is writable, so the read-only flag above comes
        // from the change context, not from the object itself.
        assertFalse(readOnly(read(ids(PART)).get(PART), "Title"), "no change");
    }

    @Test
    void modelersRefuseUpdates() throws Exception {
        // Five single-attribute requests go in one body. The PART title has 41 characters, one
        // over the 40 limit, and the XCAD name contains a colon.
        String body = "{\"requests\":["
                + request(PART, "Title", "12345678901234567890123456789012345678901") + ","
                + request(IRPC, "Title", "Shape 2") + ","
                + request(CHARACTERISTIC, "Title", "Big") + ","
                + request(XCAD, "PLMEntity.V_Name", "a:b") + ","
                + request(EMBEDDED, "Title", "New") + "]}";
        Map<String, JsonObject> bodies = update(body);
        // Value checks come back as a notification under the attribute's key in the body.
        // Whole-object refusals come back in the errors array, which is why two helpers are used.
        assertEquals("The value is longer than 40 characters.", notification(bodies.get(PART), "Title"), "BaseERModeler");
        assertEquals("The attributes of this object cannot be changed here.", error(bodies.get(IRPC)), "BaseIRPCModeler");
        assertEquals("This parameter cannot be overwritten.", error(bodies.get(CHARACTERISTIC)), "CharacteristicsModeler");
        assertEquals("This character is not allowed in the name: :", notification(bodies.get(XCAD), "PLMEntity.V_Name"), "XCADExtension");
        assertEquals("Only the owner, organization and collaborative space of this object can be changed.", error(bodies.get(EMBEDDED)),
                "XCADEmbeddedCmp");
        // A read afterwards shows every title as it was, so no refused request wrote anything.
        Map<String, JsonObject> results = read(ids(PART, IRPC, CHARACTERISTIC, EMBEDDED));
        // The titles are mapped in the order of the ids given, so they line up with the expected
        // list.
        assertEquals(List.of("Bracket", "Shape", "Size", "Screw M4"), List.of(PART, IRPC, CHARACTERISTIC, EMBEDDED).stream()
                .map(pid -> attribute(results.get(pid), "Title").getJsonArray("value").getString(0)).toList(), "nothing written");
    }

    @Test
    void aModelerThatDoesNotCommitLeavesItToTheBaseModeler() throws Exception {
        // PORT's modeler is expected not to commit itself; the base modeler then writes the value
        // with an empty errors array.
        Map<String, JsonObject> bodies = update("{\"requests\":[" + request(PORT, "V_FunctionalName", "Power output") + "]}");
        assertEquals(0, bodies.get(PORT).getJsonArray("errors").size(), bodies.toString());
        // The label is read back because PORT's label is taken from V_FunctionalName.
        assertEquals("Power output", label(read(ids(PORT)).get(PORT)));
    }

    @Test
    void aParameterThatItsModelerRefusesLeavesTheOthersToCommit() throws Exception {
        // The changes are keyed by parameter physical id, each with its new values as a list.
        Map<String, List<String>> changes = new HashMap<>();
        changes.put(SIZE, List.of("L"));
        changes.put(SPACING, List.of("8"));
        // Called directly rather than through op/update; the returned NotificationBase carries the
        // refusal for Size.
        NotificationBase refused = ENOPLMParametersServices.commitPlmParameters(new Context("jdoe"), changes, true);
        assertEquals("This parameter cannot be overwritten.", refused.getMessage());
        // With plmparameters=true, the parameters appear on PART as attributes named by the
        // parameter names.
        JsonObject part = read(ids(PART) + "&plmparameters=true").get(PART);
        assertEquals("M", attribute(part, "Size").getJsonArray("value").getString(0));
        // Spacing went from 5 to 8 while Size kept M, so one refused parameter does not stop the
        // other from being committed.
        assertEquals("8", attribute(part, "Spacing").getJsonArray("value").getString(0));
    }

    @Test
    void theOlderBaseModelerGivesMessagesForValuesItCannotCheck() throws Exception {
        // Two hand-built elements: Title is mandatory and given no value, and Weight is a
        // multivalued real with the values "1.5" and an empty string.
        Context context = new Context("jdoe");
        AttributeElement title = new AttributeElement();
        title.setName("Title");
        title.setMandatory(true);
        AttributeElement weight = new AttributeElement();
        weight.setName("Weight");
        weight.setType("real");
        weight.setMultivalue(true);
        weight.setValueDB(List.of("1.5", ""));
        // The checks run without any HTTP request, on the object that UObjectWithSelect loads by
        // physical id.
        NotificationBase result = new com.lanvebex.attributesmngt.update.BaseERModeler()
                .checkAttributesForCommit(context, UObjectWithSelect.newInstance(context, PART), Map.of("Title", title, "Weight", weight));
        // Besides the overall result, each element gets its own NotificationBase: the
        // required-value message for Title and the generic save message for Weight.
        assertEquals("The attributes could not be saved.", result.getMessage());
        assertEquals("A value is required.", title.getNotificationBase().getMessage());
        assertEquals("The attributes could not be saved.", weight.getNotificationBase().getMessage());
    }

    @Test
    void classificationAttributesComeWithTheirClass() throws Exception {
        // The read of the classified object is expected to include Hardness from its class without
        // any extra query option.
        JsonObject bolt = read(ids(CLASSIFIED)).get(CLASSIFIED);
        JsonObject hardness = attribute(bolt, "Hardness");
        assertNotNull(hardness, bolt.toString());
        assertEquals("HRC 40", hardness.getJsonArray("value").getString(0));
        // The attribute names its extension group, and the extensions map holds, under the same
        // key, the class's display name and icon.
        assertEquals("Mechanical Properties", hardness.getString("extension"));
        JsonObject group = bolt.getJsonObject("extensions").getJsonObject("Mechanical Properties");
        assertEquals("Fasteners", group.getString("nameNLS"));
        assertEquals("classif", group.getString("icon"));
    }

    /**
     * Builds one request as a raw string: the path model/bus/<pid> and a single replace op with a
     * one-element value array. Values are inserted without escaping, so they must not contain
     * quotes or backslashes.
     */
    private static String request(String pid, String attribute, String value) {
        return "{\"path\":\"model/bus/" + pid + "\",\"body\":[{\"op\":\"replace\",\"path\":\"" + attribute + "\",\"value\":[\"" + value + "\"]}]}";
    }

    /** The bodies of the update's results, by physical id. */
    private static Map<String, JsonObject> update(String body) throws Exception {
        // This map is keyed by the body's lower-case physicalid, unlike the physicalID key of read
        // results.
        Map<String, JsonObject> out = new HashMap<>();
        for (JsonValue v : server.callJson("PUT", UPDATE, "jdoe", body).getJsonArray("results")) {
            JsonObject b = v.asJsonObject().getJsonObject("body");
            out.put(b.getString("physicalid"), b);
        }
        return out;
    }

    private static String notification(JsonObject body, String attribute) {
        // Reads body.<attribute>.notification.message, and throws if that attribute has no
        // notification.
        return body.getJsonObject(attribute).getJsonObject("notification").getString("message");
    }

    /**
     * Only the first entry of errors is checked.
     */
    private static String error(JsonObject body) {
        return body.getJsonArray("errors").getJsonObject(0).getString("message");
    }
}
