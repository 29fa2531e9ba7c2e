/*
 * Exercises read options that bring in further services, on test-data.json. These are PLM
 * parameters with plmparameters=true and their updates, UX business rules with runUXBL=true, and
 * BL customization turned on through the activeBL attribute option. The read helper returns the
 * first result of a GET, and update sends a single replace request built with the JSON builder.
 * Tests that write values or switch activeBL on leave them that way and rely on the reload before
 * each test to start again from the data file.
 */
package com.lanvebex.attributesmngt;

import static com.lanvebex.WebAppServer.attribute;
import static com.lanvebex.WebAppServer.strings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;

import jakarta.json.Json;
import jakarta.json.JsonObject;

/**
 * The read options that reach further parts: PLM parameters (plmparameters=true, and their update),
 * UX business rules (runUXBL=true) and BL customization (option activeBL), on the rules and
 * parameters of test-data.json.
 */
class ReadOptionsTest {
    /**
     * Ends with "id=", so each query begins with the physical id and options follow as
     * "&name=value".
     */
    private static final String READ = "/resources/v1/collabServices/attributes/op/read?id=";
    private static final String UPDATE = "/resources/v1/collabServices/attributes/op/update";
    private static final String PART1 = "AAAA0000000000000000000000000001"; // Steel, Blue finish
    private static final String PART2 = "AAAA0000000000000000000000000002"; // Aluminium
    private static final String LENGTH = "CCCC0000000000000000000000000001"; // PLM parameter of PART1, 0..500

    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/test-data.json");

    /** Each test starts from the data file. */
    @BeforeEach
    void reload() throws Exception {
        server.reload();
    }

    /**
     * Only the first result is returned, so each call reads one object.
     */
    private static JsonObject read(String query) throws Exception {
        return server.callJson("GET", READ + query, "jdoe", null).getJsonArray("results").getJsonObject(0);
    }

    private static JsonObject update(String path, String attribute, String value) throws Exception {
        // Builds
        // {"requests":[{"path":path,"body":[{"op":"replace","path":attribute,"value":[value]}]}]}.
        // The builder escapes the value, so an empty string or any character goes through as a
        // JSON string.
        String body = Json.createObjectBuilder().add("requests", Json.createArrayBuilder().add(Json.createObjectBuilder()
                .add("path", path).add("body", Json.createArrayBuilder().add(Json.createObjectBuilder()
                        .add("op", "replace").add("path", attribute).add("value", Json.createArrayBuilder().add(value))))))
                .build().toString();
        // The whole answer is returned; callers look at results[0].status or search its text for a
        // message.
        return server.callJson("PUT", UPDATE, "jdoe", body);
    }

    // ---------------------------------------------------------------- PLM parameters

    @Test
    void plmParametersAreReadWithTheirDescription() throws Exception {
        // With the option, PART1's PLM parameters appear as attributes next to its own; Length is
        // 120, inside its 0..500 range.
        JsonObject result = read(PART1 + "&plmparameters=true");
        assertTrue(result.getBoolean("PLMParametersAvailable"));
        JsonObject length = attribute(result, "Length");
        assertNotNull(length, result.toString());
        assertEquals(List.of("120"), strings(length, "value"));
        assertEquals("0", length.getString("minval"));
        assertEquals("500", length.getString("maxval"));
        assertFalse(length.getBoolean("readOnly"));
        JsonObject grade = attribute(result, "Grade");
        assertEquals("Finish grade", grade.getString("nls"));
        assertEquals(List.of("A", "B", "C"), strings(grade, "range"));
        assertEquals(List.of("Grade A", "Grade B", "Grade C"), strings(grade, "rangeNLS"));
        // Checked comes back read-only, unlike Length.
        assertTrue(attribute(result, "Checked").getBoolean("readOnly"));

        // Without plmparameters=true there is no Length attribute, and PART2, which has no
        // parameters, reports PLMParametersAvailable false.
        assertNull(attribute(read(PART1), "Length"));
        assertFalse(read(PART2 + "&plmparameters=true").getBoolean("PLMParametersAvailable"));
    }

    @Test
    void plmParameterUpdateIsCheckedAgainstItsDescription() throws Exception {
        // The path model/plmparameter/<id> addresses the parameter itself; 250 lies within 0..500,
        // so the status is 200.
        JsonObject ok = update("model/plmparameter/" + LENGTH, "Length", "250").getJsonArray("results").getJsonObject(0);
        assertEquals(200, ok.getInt("status"), ok.toString());
        assertEquals(List.of("250"), strings(attribute(read(PART1 + "&plmparameters=true"), "Length"), "value"));

        // 600 is above the maximum of 500. The refusal is found by searching the answer's text,
        // and a read shows the earlier 250 still stored.
        JsonObject refused = update("model/plmparameter/" + LENGTH, "Length", "600").getJsonArray("results").getJsonObject(0);
        assertTrue(refused.toString().contains("above the maximum 500"), refused.toString());
        assertEquals(List.of("250"), strings(attribute(read(PART1 + "&plmparameters=true"), "Length"), "value"));
    }

    // ---------------------------------------------------------------- UX business rules

    @Test
    void uxBusinessRulesSetPropertiesFromTheValues() throws Exception {
        // runUXBL=true runs the rules against the stored values. For the steel part, they lock
        // Weight with a message, cut Material's range from three values to two, and show Comment.
        JsonObject steel = read(PART1 + "&runUXBL=true");
        assertTrue(steel.getBoolean("isUXBLDeployed"), steel.toString());
        JsonObject weight = attribute(steel, "Weight");
        assertTrue(weight.getBoolean("readOnly"), weight.toString());
        assertEquals("The weight of a steel part comes from its drawing", weight.getJsonObject("uxNotif").getString("msg"));
        assertEquals(List.of("Steel", "Aluminium"), strings(attribute(steel, "Material"), "range"));
        assertTrue(attribute(steel, "Comment").getBoolean("visible"));

        // The aluminium part meets none of those conditions: Weight stays writable without
        // uxNotif, and Comment is hidden.
        JsonObject aluminium = read(PART2 + "&runUXBL=true");
        assertFalse(attribute(aluminium, "Weight").getBoolean("readOnly"));
        assertNull(attribute(aluminium, "Weight").get("uxNotif"));
        assertFalse(attribute(aluminium, "Comment").getBoolean("visible"));

        // Without runUXBL the rules do not apply, so even the steel part's Weight is writable. The
        // Document has no rules, and getBoolean is given false as a default because isUXBLDeployed
        // may be missing.
        assertFalse(attribute(read(PART1), "Weight").getBoolean("readOnly"));
        assertFalse(read("AAAA0000000000000000000000000003&runUXBL=true").getBoolean("isUXBLDeployed", false));
    }

    // ---------------------------------------------------------------- BL customization

    /** Turns the attribute option activeBL on through the settings service. */
    private static void activateBL() throws Exception {
        // The current settings are read and sent back whole with activeBL set to the string
        // "true". The builder copied from settings keeps every other option, and add replaces the
        // activeBL entry.
        String page = "/resources/collabCommon/settings/enoAttributesOptions";
        JsonObject settings = server.callJson("GET", page, "admin_platform", null).getJsonObject("settings");
        String body = Json.createObjectBuilder().add("settings", Json.createObjectBuilder(settings).add("activeBL", "true")).build().toString();
        JsonObject saved = server.callJson("PATCH", page, "admin_platform", body);
        assertTrue(saved.getBoolean("success"), saved.toString());
    }

    @Test
    void blInitializationSetsPropertiesWhenActive() throws Exception {
        // Checked before activation, so the narrowed range below is shown to come from activeBL.
        assertEquals(List.of("Steel", "Aluminium", "Wood"), strings(attribute(read(PART1), "Material"), "range"));
        activateBL();
        JsonObject steel = read(PART1);
        // With BL active, PART1 gets a read-only Comment and a two-value Material range, while
        // PART2's Comment stays writable.
        assertTrue(attribute(steel, "Comment").getBoolean("readOnly"));
        assertEquals(List.of("Steel", "Aluminium"), strings(attribute(steel, "Material"), "range"));
        assertFalse(attribute(read(PART2), "Comment").getBoolean("readOnly"));
    }

    @Test
    void blPropagationComputesValuesAndRefusesUpdates() throws Exception {
        activateBL();
        // Setting Material to Wood on PART2 succeeds, and the propagation rule fills Comment with
        // "Made of Wood".
        JsonObject answer = update("model/bus/" + PART2, "Material", "Wood");
        assertEquals(200, answer.getJsonArray("results").getJsonObject(0).getInt("status"), answer.toString());
        assertEquals(List.of("Made of Wood"), strings(attribute(read(PART2), "Comment"), "value"));

        // An empty Title is refused with the rule's message, and the title stays Screw.
        JsonObject refused = update("model/bus/" + PART2, "Title", "");
        assertTrue(refused.toString().contains("A part needs a title"), refused.toString());
        assertEquals(List.of("Screw"), strings(attribute(read(PART2), "Title"), "value"));
    }

    @Test
    void blGetsDatesAndListsAsStored() throws Exception {
        // a Part with a date, which BL knows as a Date; its Comment is a List for BL
        String pin = "AAAA0000000000000000000000000005";
        // The overlay adds a timestamp Due Date to Part and, for BL, types Comment as a List and
        // Due Date as a Date. It also adds an initialization rule whose message includes ${Due
        // Date}, a propagation rule that fills Comment when Material is Wood, and a pin object
        // whose stored Due Date is given in GMT.
        server.reload("{\"schema\":{\"attribute\":[{\"name\":\"Due Date\",\"type\":\"timestamp\"}],"
                + "\"type\":[{\"name\":\"Part\",\"parent\":\"PLMEntity\",\"attributes\":[\"Weight\",\"Material\",\"Comment\",\"Due Date\"]}],"
                + "\"bltype\":[{\"name\":\"Part\",\"attributes\":{\"Material\":\"String\",\"Comment\":\"List\",\"Due Date\":\"Date\"},"
                + "\"rules\":[{\"opening\":\"PropertiesInitialization\",\"message\":\"Due ${Due Date}\",\"severity\":\"information\"},"
                + "{\"opening\":\"PropertiesPropagation\",\"attribute\":\"Comment\",\"when\":{\"Material\":\"Wood\"},\"value\":[\"Made of ${Material}\"]}]}]},"
                + "\"objects\":[{\"id\":\"11111.1.1.5\",\"physicalid\":\"" + pin + "\",\"type\":\"Part\",\"name\":\"prd-0005\",\"revision\":\"A\","
                + "\"policy\":\"Part Policy\",\"current\":\"IN_WORK\",\"owner\":\"jdoe\",\"attributes\":{\"Title\":[\"Pin\"],\"Due Date\":[\"2026/02/01@12:30:00:GMT\"]}}]}");
        activateBL();
        // half past noon, not half past midnight
        assertEquals("Due " + Date.from(Instant.parse("2026-02-01T12:30:00Z")), read(pin).getJsonObject("notification").getString("message"));
        // the List value computed by the rule is read back whole and written
        update("model/bus/" + pin, "Material", "Wood");
        assertEquals(List.of("Made of Wood"), strings(attribute(read(pin), "Comment"), "value"));
    }
}
