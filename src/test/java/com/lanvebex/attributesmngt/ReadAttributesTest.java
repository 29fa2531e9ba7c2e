/*
 * Checks how op/read answers are shaped by test-data.json. It covers which basic and regular
 * attributes a type's mask shows, with their flags, ranges, labels and groups, as well as the
 * extension groups, the result formats, and the notifications for bad requests. Each test reads
 * through the read helper and inspects one result object with the attribute and strings helpers of
 * WebAppServer. Two tests change server state: one reloads with a schema overlay, and one saves a
 * mask through the settings service. Each restores the state in a finally block, so the other
 * tests keep seeing the data file and the shipped mask.
 */
package com.lanvebex.attributesmngt;

import static com.lanvebex.WebAppServer.attribute;
import static com.lanvebex.WebAppServer.strings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

/**
 * Job A2: read the attributes of objects and connections (GET op/read), as the masks, the
 * attribute options, the catalogs and the icon rules shape the answer.
 */
class ReadAttributesTest {
    /**
     * Ends with "?", so queries such as "id=" + PART are appended directly.
     */
    private static final String READ = "/resources/v1/collabServices/attributes/op/read?";
    private static final String PART = "AAAA0000000000000000000000000001";
    private static final String DOCUMENT = "AAAA0000000000000000000000000003";
    private static final String EBOM = "BBBB0000000000000000000000000001";
    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/test-data.json");

    /**
     * Returns the whole answer, so tests can reach the options and the top-level notification as
     * well as the results.
     */
    private static JsonObject read(WebAppServer on, String query) throws Exception {
        return on.callJson("GET", READ + query, "jdoe", null);
    }

    /**
     * Collects the names into a TreeSet, so comparisons ignore order and repeated names; Set
     * equality is by content, so the result also matches Set.of.
     */
    private static Set<String> names(JsonObject result, String part) {
        return result.getJsonArray(part).stream().map(a -> a.asJsonObject().getString("name")).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void readsAnObjectAsItsMaskShowsIt() throws Exception {
        JsonObject answer = read(server, "id=" + PART);
        // The limit comes back as a string, and this 50 is the same limit the 51-id request
        // further down exceeds.
        assertEquals("50", answer.getJsonObject("options").getString("maxMultiSelectionLimit"));
        JsonObject part = answer.getJsonArray("results").getJsonObject(0);
        assertTrue(part.getBoolean("success"));
        assertEquals("Part", part.getString("type"));
        // Only the suffix is compared, so the host and context part of the URL don't matter.
        assertTrue(part.getString("type_icon_url").endsWith("/snresources/images/icons/small/I_Part.png"), part.getString("type_icon_url"));
        assertEquals(List.of("Bracket"), strings(part.getJsonObject("computed").getJsonObject("label"), "value"));

        // basic attributes: those of the mask, with their labels and values
        assertEquals(new TreeSet<>(List.of("name", "revision", "current", "owner", "description", "organization", "project", "originated", "modified")),
                names(part, "basicData"));
        assertEquals(List.of("In Work"), strings(attribute(part, "current"), "value"));
        assertEquals("Maturity State", attribute(part, "current").getString("nls"));
        assertEquals(List.of("John Doe"), strings(attribute(part, "owner"), "value"));
        // In the default form, revision is read-only and name is writable; with formId=Read below,
        // revision comes back writable.
        assertTrue(attribute(part, "revision").getBoolean("readOnly"));
        assertFalse(attribute(part, "name").getBoolean("readOnly"));

        // attributes: the mask's rules on top of the dictionary's
        JsonObject title = attribute(part, "Title");
        assertTrue(title.getBoolean("mandatory"));
        assertEquals(40, title.getInt("maxlength"));
        assertEquals("<>|", title.getString("forbiddenChar"));
        JsonObject material = attribute(part, "Material");
        assertTrue(material.getBoolean("applysort"));
        // range and rangeNLS run in parallel: index 1 is Aluminium, shown as Aluminium alloy.
        assertEquals(List.of("Steel", "Aluminium", "Wood"), strings(material, "range"));
        assertEquals(List.of("Steel", "Aluminium alloy", "Wood"), strings(material, "rangeNLS"));
        assertEquals("0", attribute(part, "Weight").getString("minval"));
        assertNotNull(attribute(part, "Comment"));
        // The attribute helper returns null for a name that is not in the answer, as here for
        // Description.
        assertNull(attribute(part, "Description"), "not displayed by the mask");

        // the extension: its attribute, label and weight
        JsonObject color = attribute(part, "Color");
        // An extension attribute carries its extension's name, and the group itself is looked up
        // under that name in extensions.
        assertEquals("Finish", color.getString("extension"));
        assertEquals(List.of("Blue"), strings(color, "value"));
        JsonObject finish = part.getJsonObject("extensions").getJsonObject("Finish");
        assertEquals("Surface finish", finish.getString("nameNLS"));
        assertEquals(5, finish.getInt("weight"));
    }

    @Test
    void anAttributeWhoseProtectionIsNotPublicIsHidden() throws Exception {
        // Comment, which the mask shows, with a private protection (this entry replaces test-data.json's)
        server.reload("{\"schema\":{\"attribute\":[{\"name\":\"Comment\",\"type\":\"string\",\"multiline\":true,"
                + "\"properties\":{\"Protection\":\"Private\"}}]}}");
        try {
            JsonObject part = read(server, "id=" + PART).getJsonArray("results").getJsonObject(0);
            // Comment disappears while Weight on the same object stays, so only Comment is
            // dropped.
            assertNull(attribute(part, "Comment"));
            assertNotNull(attribute(part, "Weight"));
        } finally {
            // Reloading without an argument returns to test-data.json alone. It runs in finally,
            // so a failed assertion does not leave the overlay in place for other tests.
            server.reload();
        }
    }

    @Test
    void readsAConnectionAsItsMaskShowsIt() throws Exception {
        // A connection id gives a result with metatype rel and only three basic attributes.
        JsonObject ebom = read(server, "id=" + EBOM).getJsonArray("results").getJsonObject(0);
        assertEquals("rel", ebom.getString("metatype"));
        assertEquals(Set.of("owner", "originated", "modified"), names(ebom, "basicData"));
        JsonObject quantity = attribute(ebom, "Quantity");
        assertEquals("integer", quantity.getString("type"));
        assertTrue(quantity.getBoolean("mandatory"));
        // The range bounds come back as strings, 1 to 1000 here.
        assertEquals("1", quantity.getString("minval"));
        assertEquals("1000", quantity.getString("maxval"));
        JsonObject findNumber = attribute(ebom, "Find Number");
        assertEquals("Find No.", findNumber.getString("nls"));
        assertEquals(10, findNumber.getInt("maxlength"));
        assertTrue(ebom.getString("type_icon_url").endsWith("/I_EBOM.png"));
    }

    @Test
    void theFormTheInheritedMaskAndASavedMaskDecide() throws Exception {
        // formId=Read: the mask's "read" form
        JsonObject part = read(server, "id=" + PART + "&formId=Read").getJsonArray("results").getJsonObject(0);
        assertEquals(Set.of("name", "revision", "current", "owner", "modified"), names(part, "basicData"));
        assertFalse(attribute(part, "revision").getBoolean("readOnly"));

        // Document has no mask: PLMEntity's, with its group
        JsonObject document = read(server, "id=" + DOCUMENT).getJsonArray("results").getJsonObject(0);
        assertEquals("Identification", attribute(document, "Title").getString("group"));
        assertEquals("Identification", attribute(document, "Title").getString("groupNLS"));
        // Description is shown and Language is not, as PLMEntity's mask decides.
        assertNotNull(attribute(document, "Description"));
        assertNull(attribute(document, "Language"));

        // a mask saved through the settings service replaces the shipped one (put back afterwards)
        String settings = "/resources/collabCommon/settings/";
        // The shipped mask is fetched first, as the admin user, so it can be uploaded again in the
        // finally block.
        HttpResponse<String> origin = server.call("POST", settings + "originmask", "admin_platform", "{\"type\":\"bus\",\"name\":\"Part\"}");
        JsonObject shipped = WebAppServer.json(origin).getJsonObject("originMask");
        // The saved mask has only a write form, listing name and a read-only Weight; a read
        // without formId then shows just those.
        String mask = "{\"write\":{\"attributes\":[\"name\",{\"name\":\"Weight\",\"writable\":false}]}}";
        try {
            HttpResponse<String> r = server.call("PATCH", settings + "uploadmask", "admin_platform",
                    "{\"type\":\"bus\",\"name\":\"Part\",\"fileContent\":" + mask + "}");
            // The response body is used as the failure message, so an upload error shows its
            // cause.
            assertEquals(200, r.statusCode(), r.body());
            JsonObject saved = read(server, "id=" + PART).getJsonArray("results").getJsonObject(0);
            assertTrue(attribute(saved, "Weight").getBoolean("readOnly"));
            // Title is absent because the saved mask does not list it.
            assertNull(attribute(saved, "Title"));
            assertEquals(Set.of("name"), names(saved, "basicData"));
        } finally {
            // Restores the shipped mask even after a failed assertion; the status of this call is
            // not checked.
            server.call("PATCH", settings + "uploadmask", "admin_platform",
                    "{\"type\":\"bus\",\"name\":\"Part\",\"fileContent\":" + shipped + "}");
        }
    }

    @Test
    void tooManyIdsOrAnUnknownIdGiveANotification() throws Exception {
        // One id plus 50 more gives 51, one over the limit of 50. All of them are the same PART,
        // so the limit counts the ids given, not distinct objects.
        StringBuilder query = new StringBuilder("id=" + PART);
        for (int i = 0; i < 50; i++) {
            query.append("&id=").append(PART);
        }
        JsonObject tooMany = read(server, query.toString());
        assertEquals("LCERR400100", tooMany.getJsonObject("notification").getString("code"));
        assertEquals("You can select at most 50 objects.", tooMany.getJsonObject("notification").getString("message"));
        // The whole request is refused: there is a top-level notification and no results at all.
        assertEquals(JsonValue.EMPTY_JSON_ARRAY, tooMany.getJsonArray("results"));

        // busID is accepted as the id parameter too. An unknown id fails only its own result, with
        // an error notification, instead of the whole request.
        JsonObject unknown = read(server, "busID=AAAA0000000000000000000000000009").getJsonArray("results").getJsonObject(0);
        assertFalse(unknown.getBoolean("success"));
        assertEquals("notExist", unknown.getJsonObject("notification").getString("code"));
        assertEquals("error", unknown.getJsonObject("notification").getString("type"));
        assertEquals("The object does not exist.", unknown.getJsonObject("notification").getString("message"));
    }

    @Test
    void theMergeAndUniqueFormatsAndTheNavigationToTheMain() throws Exception {
        String screw = "AAAA0000000000000000000000000002";
        // merge gives one result for both objects; it lists their ids and gives each attribute's
        // value as an object keyed by physical id.
        JsonObject merged = read(server, "id=" + PART + "&id=" + screw + "&format=merge").getJsonArray("results").getJsonObject(0);
        assertEquals(Set.of(PART, screw), Set.copyOf(strings(merged, "ids")));
        JsonObject title = attribute(merged, "Title").getJsonObject("value");
        assertEquals(List.of("Bracket"), strings(title, PART));
        assertEquals(List.of("Screw"), strings(title, screw));

        JsonObject unique = read(server, "id=" + PART + "&id=" + DOCUMENT + "&format=unique");
        // unique returns a single result for a Part and a Document asked for together.
        assertEquals(1, unique.getJsonArray("results").size());

        // Mixing an object and a connection under merge is refused with a top-level notification
        // and no results.
        JsonObject mixed = read(server, "id=" + PART + "&id=" + EBOM + "&format=merge");
        assertEquals("Objects and connections cannot be shown together.", mixed.getJsonObject("notification").getString("message"));
        assertEquals(JsonValue.EMPTY_JSON_ARRAY, mixed.getJsonArray("results"));

        // navigateToMain on the EBOM connection returns the screw object instead, as a bus result.
        JsonObject main = read(server, "id=" + EBOM + "&navigateToMain=true").getJsonArray("results").getJsonObject(0);
        assertEquals(screw, main.getString("physicalID"));
        assertEquals("bus", main.getString("metatype"));
    }

    @Test
    void aPostedReadAndARequestWithoutUser() throws Exception {
        // POST takes the ids in an lIds array in the body instead of as query parameters.
        JsonObject posted = server.callJson("POST", READ, "jdoe", "{\"lIds\":[\"" + DOCUMENT + "\"]}");
        assertEquals(DOCUMENT, posted.getJsonArray("results").getJsonObject(0).getString("physicalID"));
        // A call with no user is rejected with 401.
        assertEquals(401, server.call("GET", READ + "id=" + PART, null, null).statusCode());
    }
}
