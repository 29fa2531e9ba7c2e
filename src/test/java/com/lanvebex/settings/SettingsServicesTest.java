/*
 * Runs the settings service over HTTP as the admin user: listing mask types, reading a mask with
 * its origin and backup, uploading masks, reading and writing settings pages, and reading and
 * saving compare profiles. The admin check and the validation rules these jobs rely on are tested
 * after them. Before each test, load() reloads the data file with an extra type "Sketch" that has
 * neither mask nor parent, so the default-mask path can be reached, and it can also set the
 * RoleBasedMaskCustomization expression. The call(), mask() and upload() helpers build the request
 * bodies and parse the answers, and names() flattens a mask's write attributes. Many answers are
 * compared as whole JSON strings, so key order counts.
 */
package com.lanvebex.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;
import com.lanvebex.basicServicesClasses.ENOSettingsManager;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

/** The settings service (jobs S1-S8) over HTTP, on the test data. */
class SettingsServicesTest {
    /**
     * Base path of every settings job.
     */
    private static final String S = "/resources/collabCommon/settings/";
    /**
     * The admin user that call() sends with each request.
     */
    private static final String ADMIN = "admin_platform";
    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/test-data.json");

    /** A fresh store for each test (no saved pages), without the RoleBasedMaskCustomization expression. */
    @BeforeEach
    void freshStore() throws Exception {
        // Passing null leaves the expression out, so uploads that use roles are refused unless a
        // test reloads with a value.
        load(null);
    }

    /**
     * Loads the test data plus a type "Sketch" with neither mask nor parent, and the expression
     * RoleBasedMaskCustomization set to value when it is not null.
     */
    private static void load(String value) throws Exception {
        // Builds
        // {"schema":{"type":[Sketch],"expression":[{"name":"RoleBasedMaskCustomization","value":value}]}},
        // and leaves out the expression part when value is null. For example, load("TRUE") sets
        // the value "TRUE". The value is inserted without escaping.
        server.reload("{\"schema\":{\"type\":[{\"name\":\"Sketch\",\"parent\":null,\"attributes\":[]}]" + (value == null ? ""
                : ",\"expression\":[{\"name\":\"RoleBasedMaskCustomization\",\"value\":\"" + value + "\"}]") + "}}");
    }

    private static JsonObject call(String method, String path, String body) throws Exception {
        return server.callJson(method, S + path, ADMIN, body);
    }

    /**
     * The path picks the job (getmask, originmask, getbackup, isbackupandootbreplaced), and the
     * body names the mask's kind and type.
     */
    private static JsonObject mask(String path, String type, String name) throws Exception {
        return call("POST", path, "{\"type\":\"" + type + "\",\"name\":\"" + name + "\"}");
    }

    /**
     * The content is inserted as a raw JSON value, so it must be object text and not a quoted
     * string.
     */
    private static JsonObject upload(String name, String content) throws Exception {
        return call("PATCH", "uploadmask", "{\"type\":\"bus\",\"name\":\"" + name + "\",\"fileContent\":" + content + "}");
    }

    /** The names of the attributes of the mask's "write" form (an entry is a name or an object with a name). */
    private static List<String> names(JsonObject mask) {
        // An entry is either a string or an object with a name. For example,
        // [{"name":"Weight","mandatory":true},"Title"] gives [Weight, Title]. Any other JSON kind
        // would fail the cast.
        return mask.getJsonObject("write").getJsonArray("attributes").stream()
                .map(e -> e instanceof JsonObject ? ((JsonObject) e).getString("name") : ((JsonString) e).getString())
                .collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- one test a job

    @Test
    void s1ListsTheSchemaTypesRelationshipsAndInterfacesSortedWithTitles() throws Exception {
        // peek asserts that each entry has a title while mapping it to "kind:name".
        List<String> types = call("GET", "listallmasktypes", null).getJsonArray("types").getValuesAs(JsonObject.class).stream()
                .peek(t -> assertFalse(t.getString("title").isEmpty()))
                .map(t -> t.getString("type") + ":" + t.getString("name")).collect(Collectors.toList());
        // The expected order is interfaces, then relationships, then business types, each group
        // alphabetical. Sketch appears even though it has no mask.
        assertEquals(List.of("itf:Finish", "rel:EBOM", "rel:Vaulted Objects", "bus:Document", "bus:PLMEntity", "bus:Part", "bus:Sketch", "bus:Workspace Vault"), types);
    }

    @Test
    void s2ReadsTheOwnInheritedOrDefaultMaskWithoutItsInternalKey() throws Exception {
        JsonObject part = mask("getmask", "bus", "Part");
        assertTrue(part.getBoolean("success"));
        assertTrue(names(part.getJsonObject("mask")).contains("Weight"));
        // The internal "revision" key must not reach the client.
        assertFalse(part.getJsonObject("mask").containsKey("revision"));
        // Document has no mask: its parent PLMEntity's
        assertEquals(mask("originmask", "bus", "PLMEntity").getJsonObject("originMask"), mask("getmask", "bus", "Document").getJsonObject("mask"));
        // Sketch has neither mask nor parent: the default, marked as the shipped one
        JsonObject sketch = mask("getmask", "bus", "Sketch");
        // With no mask and no parent, getmask serves the shipped default, which is equal to the
        // origin mask.
        assertEquals(mask("originmask", "bus", "Sketch").getJsonObject("originMask"), sketch.getJsonObject("mask"));
        assertTrue(sketch.getBoolean("isOOTBReplaced"));
        // The exact string checks both the flags and their key order.
        assertEquals("{\"isBackup\":false,\"isOOTBReplaced\":true,\"success\":true}", mask("isbackupandootbreplaced", "bus", "Sketch").toString());
        // A relationship type with no mask answers only a failure, without a message.
        assertEquals("{\"success\":false}", mask("getmask", "rel", "Vaulted Objects").toString());
        assertEquals("Backup of Mask not found in the database", mask("getbackup", "bus", "Part").getString("message"));
    }

    @Test
    void s3UploadsAMaskReadBackWithTheFormerOneAsBackup() throws Exception {
        // Captured before any upload, so the last check shows that uploads never alter the shipped
        // origin.
        JsonObject shipped = mask("originmask", "bus", "Part").getJsonObject("originMask");
        String first = "{\"write\":{\"attributes\":[{\"name\":\"Weight\",\"mandatory\":true},\"Title\"]}}";
        String second = "{\"write\":{\"attributes\":[\"Material\"]}}";
        // The first upload finds no saved mask, so no backup is made (isBackup false). The second
        // saves the first one as the backup.
        assertEquals("{\"isBackup\":false,\"success\":true}", upload("Part", first).toString());
        assertEquals("{\"isBackup\":true,\"success\":true}", upload("Part", second).toString());
        JsonObject read = mask("getmask", "bus", "Part");
        assertEquals(List.of("Material"), names(read.getJsonObject("mask")));
        assertTrue(read.getBoolean("isBackup"));
        // The backup is the first upload, in its own attribute order.
        assertEquals(List.of("Weight", "Title"), names(mask("getbackup", "bus", "Part").getJsonObject("mask")));
        assertEquals(shipped, mask("originmask", "bus", "Part").getJsonObject("originMask"));
    }

    @Test
    void s4ListsTheShippedSettingsFilesWithTheirLabels() throws Exception {
        assertTrue(call("GET", "list", null).getJsonArray("settings")
                .contains(Json.createObjectBuilder().add("name", "enoMaskOptions").add("label", "Mask options").build()));
    }

    @Test
    void s5AndS6ReadWriteAPageAndItsOrigin() throws Exception {
        // Read, write, read again, then read the origin. The origin keeps the shipped true, and
        // its answer lists "success" first.
        assertEquals("{\"settings\":{\"inheritance\":true},\"success\":true}", call("GET", "enoMaskOptions", null).toString());
        assertEquals("{\"success\":true}", call("PATCH", "enoMaskOptions", "{\"settings\":{\"inheritance\":false}}").toString());
        assertEquals("{\"settings\":{\"inheritance\":false},\"success\":true}", call("GET", "enoMaskOptions", null).toString());
        assertEquals("{\"success\":true,\"settings\":{\"inheritance\":true}}", call("GET", "enoMaskOptions/origin", null).toString());
    }

    @Test
    void s7ReadsAndSavesCompareProfiles() throws Exception {
        assertTrue(call("GET", "getComparePageObj/profile_admin", null).getJsonObject("settings").containsKey("attributes"));
        // A non-admin user may save a profile. The space in the profile name is URL-encoded.
        assertEquals(200, server.call("POST", S + "updateComparePageObj/my%20profile", "jdoe", "{\"settings\":{\"attributes\":[\"Title\"]}}").statusCode());
        // The profile is read back with no user at all; only the body is checked.
        assertEquals("{\"settings\":{\"attributes\":[\"Title\"]},\"success\":true}",
                server.call("GET", S + "getComparePageObj/my%20profile", null, null).body());
    }

    @Test
    void s8UpdateRestoresTheShippedPageAndRemoveDropsTheSavedOne() throws Exception {
        call("PATCH", "enoMaskOptions", "{\"settings\":{\"inheritance\":false}}");
        // update?name restores the shipped content, as the next read of true shows.
        assertEquals("{\"success\":true}", call("GET", "update?name=enoMaskOptions", null).toString());
        assertEquals(JsonValue.TRUE, call("GET", "enoMaskOptions", null).getJsonObject("settings").get("inheritance"));
        call("POST", "updateComparePageObj/mine", "{\"settings\":{\"a\":1}}");
        // remove takes the page name with its folder prefix, here compareProfiles/.
        assertEquals("{\"success\":true}", call("GET", "remove?name=compareProfiles/mine", null).toString());
        assertFalse(call("GET", "getComparePageObj/mine", null).getBoolean("success"));
    }

    // ---------------------------------------------------------------- admin check

    @Test
    void adminOnlyJobsAnswer401WithoutUserAnd403ForANonAdmin() throws Exception {
        String body = "{\"type\":\"bus\",\"name\":\"Part\"}";
        // The same type-and-name body goes with every call, GET included, so only the user differs
        // between the two checks.
        String[][] calls = {{"GET", "listallmasktypes"}, {"POST", "getmask"}, {"POST", "originmask"}, {"POST", "getbackup"},
            {"POST", "isbackupandootbreplaced"}, {"PATCH", "uploadmask"}, {"GET", "list"}, {"GET", "enoMaskOptions"},
            {"GET", "enoMaskOptions/origin"}, {"PATCH", "enoMaskOptions"}, {"GET", "update?name=x"}, {"GET", "remove?name=x"},
            {"POST", "updateComparePageObj/profile_admin"}};
        for (String[] c : calls) {
            // No user gives 401, and the non-admin test user gives 403, on every admin job.
            assertEquals(401, server.call(c[0], S + c[1], null, body).statusCode(), c[1]);
            assertEquals(403, server.call(c[0], S + c[1], "jdoe", body).statusCode(), c[1]);
        }
    }

    @Test
    void anInternalDsPersonIsAdminAndIndexModeMasksNeedNoAdmin() throws Exception {
        // This user counts as an admin in the test data, so an admin-only job answers 200.
        assertEquals(200, server.call("GET", S + "list", "msmith", null).statusCode());
        // indexMode, sent as the string "true", lets a non-admin read a mask, and the answer then
        // carries the indexmode_write form.
        HttpResponse<String> r = server.call("POST", S + "getmask", "jdoe", "{\"type\":\"bus\",\"name\":\"Document\",\"indexMode\":\"true\"}");
        assertTrue(WebAppServer.json(r).getJsonObject("mask").containsKey("indexmode_write"), r.body());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    void withoutInheritanceATypeWithoutItsOwnMaskHasNone() throws Exception {
        call("PATCH", "enoMaskOptions", "{\"settings\":{\"inheritance\":false}}");
        // With inheritance switched off, Document does not fall back to PLMEntity's mask, so
        // getmask answers only a failure.
        assertEquals("{\"success\":false}", mask("getmask", "bus", "Document").toString());
    }

    @Test
    void aMaskInheritedFromAParentsShippedFileIsSavedWithThatFilesRevision() throws Exception {
        // Reading Document's inherited mask also saves it. The saved page is then expected to
        // carry revision "1", the same revision as the parent's shipped file.
        mask("getmask", "bus", "Document");
        assertEquals("1", ENOSettingsManager.getMaskPageObject(null, "masks", "bus", "Document").getRevision());
    }

    @Test
    void aMaskReadWithoutTypeOrBodyAnswersItsFailure() throws Exception {
        // Cases with no type, or with an empty body, for each mask read job.
        String[][] calls = {{"getmask", "{\"name\":\"Part\"}"}, {"originmask", "{\"name\":\"Part\"}"}, {"getmask", ""},
            {"originmask", ""}, {"isbackupandootbreplaced", ""}, {"getbackup", ""}};
        for (String[] c : calls) {
            JsonObject answer = call("POST", c[0], c[1]);
            // Comparing with JsonValue.FALSE also fails when "success" is missing, because get()
            // would return null.
            assertEquals(JsonValue.FALSE, answer.get("success"), c[0]);
            assertTrue(answer.containsKey("message"), c[0]);
        }
    }

    @Test
    void uploadRefusesAnInvalidOrEmptyMaskAndRolesUnlessRoleBased() throws Exception {
        String invalid = "The mask content is not valid.";
        String roles = "{\"write\":{\"attributes\":[{\"name\":\"Title\",\"roles\":{\"role_Designer\":{\"writable\":false}}}]}}";
        // Without the expression, an attribute with roles makes the mask invalid.
        assertEquals(invalid, upload("Part", roles).getString("message"));
        // An empty object gets a different message from an invalid one.
        assertEquals("Mask update error", upload("Part", "{}").getString("message"));
        // The value "false" still refuses roles, and "TRUE" accepts them.
        load("false");
        assertEquals(invalid, upload("Part", roles).getString("message"));
        load("TRUE");
        assertTrue(upload("Part", roles).getBoolean("success"));
        // Even with roles accepted, a role entry with an unknown key ("color") is refused.
        assertEquals(invalid, upload("Part", "{\"write\":{\"attributes\":[{\"name\":\"Title\",\"roles\":{\"r\":{\"color\":1}}}]}}").getString("message"));
    }

    @Test
    void writingAPageNeedsItsShippedFileAndContent() throws Exception {
        // A page without a shipped file cannot be written, and empty settings content is refused.
        // Each error has its own message for reading, origin and update.
        assertEquals("The settings page does not exist.", call("PATCH", "nosuchpage", "{\"settings\":{\"a\":1}}").getString("message"));
        assertEquals("The settings content is empty.", call("PATCH", "enoMaskOptions", "{\"settings\":{}}").getString("message"));
        assertEquals("The settings page was not found.", call("GET", "nosuchpage", null).getString("message"));
        assertEquals("The settings page cannot be read.", call("GET", "nosuchpage/origin", null).getString("message"));
        assertEquals("The settings page does not exist.", call("GET", "update?name=nosuchpage", null).getString("message"));
    }
}
