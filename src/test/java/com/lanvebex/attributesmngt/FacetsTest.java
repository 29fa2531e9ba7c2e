/*
 * Tests the facet-availability POST endpoint against an in-process server loaded with
 * test-data.json and the extra schema, objects and connections merged in below. Each test builds a
 * request with body(), sends it through facets() and checks the "facets" map of the answer. In
 * that map an unavailable facet is JSON false, and an available one is an object with "available"
 * and sometimes "information.targets". The server is shared by the whole class and is not reloaded
 * between tests. Tests that PATCH a settings page follow it with the settings update call in a
 * finally block, so that call runs even when an assertion fails.
 */
package com.lanvebex.attributesmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

/** Job A1: facet availability for a selection (POST op/facets/available, settings page enoPropertiesFacetsParameters). */
class FacetsTest {
    private static final String PATH = "/resources/v1/collabServices/attributes/op/facets/available";
    /**
     * Physical ids of 32 characters. DOCUMENT2 and SYSTEM_MODEL come from the extra JSON below;
     * the other ids are expected in test-data.json.
     */
    private static final String PART1 = "AAAA0000000000000000000000000001";
    private static final String PART2 = "AAAA0000000000000000000000000002";
    private static final String DOCUMENT = "AAAA0000000000000000000000000003";
    private static final String DOCUMENT2 = "AAAA0000000000000000000000000008";
    private static final String SYSTEM_MODEL = "AAAA0000000000000000000000000009";
    /**
     * The physical id of a connection, not of an object; the last test shows that its "to" end is
     * PART2.
     */
    private static final String EBOM = "BBBB0000000000000000000000000001";
    // test-data.json plus a SystemModel object, a second Document and Part Specification connections PART1 -> DOCUMENT, DOCUMENT2
    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/test-data.json", "{\"schema\":{"
            + "\"type\":[{\"name\":\"SystemModel\",\"parent\":null,\"attributes\":[\"Title\"]}],"
            + "\"relationship\":[{\"name\":\"Part Specification\",\"attributes\":[],\"from\":[\"Part\"],\"to\":[\"Document\"]}]},"
            + "\"objects\":[{\"id\":\"11111.1.1.9\",\"physicalid\":\"" + SYSTEM_MODEL + "\",\"type\":\"SystemModel\",\"name\":\"sys-0001\","
            + "\"revision\":\"1\",\"policy\":\"Document Policy\",\"current\":\"IN_WORK\",\"owner\":\"msmith\",\"attributes\":{\"Title\":[\"System\"]}},"
            + "{\"id\":\"11111.1.1.8\",\"physicalid\":\"" + DOCUMENT2 + "\",\"type\":\"Document\",\"name\":\"doc-0002\",\"owner\":\"msmith\"}],"
            + "\"connections\":[{\"id\":\"22222.1.1.2\",\"physicalid\":\"BBBB0000000000000000000000000002\",\"type\":\"Part Specification\","
            + "\"from\":\"" + PART1 + "\",\"to\":\"" + DOCUMENT + "\"},{\"id\":\"22222.1.1.3\",\"physicalid\":\"BBBB0000000000000000000000000003\","
            + "\"type\":\"Part Specification\",\"from\":\"" + PART1 + "\",\"to\":\"" + DOCUMENT2 + "\"}]}");

    /**
     * callJson asserts status 200 and reports the body on failure, so each call made through here
     * must succeed.
     */
    private static JsonObject facets(String user, String body) throws Exception {
        return server.callJson("POST", PATH, user, body);
    }

    /**
     * A null ids leaves out the "ids" key, and facets is the raw text of the array's elements. For
     * example, body(PART1, null, "{\"name\":\"social\"}") gives
     * {"id":"AAAA…0001","sourceAppId":"ENXENG_AP","facets":[{"name":"social"}]}.
     */
    private static String body(String id, String ids, String facets) {
        return "{\"id\":\"" + id + "\"," + (ids == null ? "" : "\"ids\":[" + ids + "],")
                + "\"sourceAppId\":\"ENXENG_AP\",\"facets\":[" + facets + "]}";
    }

    @Test
    void givesTheAvailabilityOfEachFacetWithMainsAndHierarchies() throws Exception {
        // Two Parts are selected, and engineering is asked with inheritance, so the answer also
        // carries the type hierarchy of Part.
        JsonObject r = facets("jdoe", body(PART1, "\"" + PART1 + "\",\"" + PART2 + "\"",
                "{\"name\":\"social\"},{\"name\":\"adminFacet\"},{\"name\":\"engineering\",\"inheritance\":true}"));
        assertEquals(PART1, r.getString("id"));
        JsonObject f = r.getJsonObject("facets");
        assertTrue(f.getJsonObject("social").getBoolean("available"));
        assertEquals(JsonValue.FALSE, f.get("adminFacet"));
        assertTrue(f.getJsonObject("engineering").getBoolean("available"));
        // mains is keyed by selected id, and secondaryOptions has one entry per id in ids, here
        // two.
        assertEquals("Part", r.getJsonObject("mains").getJsonObject(PART2).getString("type"));
        assertEquals(2, r.getJsonArray("secondaryOptions").size());
        // The hierarchy lists the type's ancestors from the root down to the type itself.
        assertEquals("[\"PLMEntity\",\"Part\"]", r.getJsonObject("hierarchiesBus").getJsonArray("Part").toString());
        // the admin role gives adminFacet
        assertEquals(JsonValue.TRUE, facets("admin_platform", body(PART1, null, "{\"name\":\"adminFacet\"}"))
                .getJsonObject("facets").get("adminFacet"));
    }

    @Test
    void errorPaths() throws Exception {
        // more ids than MaxMultiSelectionLimit (50): only the notification and the limit
        String ids = IntStream.rangeClosed(1, 51).mapToObj(i -> String.format("\"AAAA%028d\"", i)).collect(Collectors.joining(","));
        // Each id is "AAAA" plus 28 zero-padded digits, so it has 32 characters like the real ids;
        // i = 1 gives PART1 itself. The 51 ids are one over the limit.
        JsonObject r = facets("jdoe", body(PART1, ids, "{\"name\":\"social\"}"));
        assertEquals("LCERR400100", r.getJsonObject("notification").getString("code"));
        // The limit comes back as a string, not a number.
        assertEquals("50", r.getString("maxMultiSelectionLimit"));
        assertFalse(r.containsKey("facets"));
        // an unknown id, alone or among known ones
        String unknown = "AAAA00000000000000000000000000FF";
        // The unknown id is sent both as the main id and among the ids.
        r = facets("jdoe", body(unknown, "\"" + PART1 + "\",\"" + unknown + "\"", "{\"name\":\"social\"}"));
        assertEquals("notExist", r.getJsonObject("notification").getString("code"));
        assertFalse(r.containsKey("facets"));
        // a facet the settings page lacks
        assertEquals(JsonValue.FALSE, facets("jdoe", body(PART1, null, "{\"name\":\"noSuchFacet\"}")).getJsonObject("facets").get("noSuchFacet"));
        // no user
        assertEquals(401, server.call("POST", PATH, null, body(PART1, null, "")).statusCode());
    }

    @Test
    void typeAndAppConditions() throws Exception {
        String facetsAsked = "{\"name\":\"social\"},{\"name\":\"engineering\"},{\"name\":\"EBOMPart\"}";
        // engineering: authorized PLMEntity (Part inherits it), forbidden Document (nearer for a Document)
        JsonObject doc = facets("jdoe", body(DOCUMENT, null, facetsAsked)).getJsonObject("facets");
        assertEquals(JsonValue.FALSE, doc.get("engineering"));
        // EBOMPart (class EBOMAttributesBase): the Part that has the document as its specification
        assertEquals(PART1, doc.getJsonObject("EBOMPart").getJsonObject("information").getJsonArray("targets").getJsonObject(0).getString("id"));
        // The same request on PART1 gives false, since no Part Specification connection ends at a
        // Part.
        assertEquals(JsonValue.FALSE, facets("jdoe", body(PART1, null, facetsAsked)).getJsonObject("facets").get("EBOMPart"));
        // two documents of the same Part: the Part for each
        JsonObject both = facets("jdoe", body(DOCUMENT, "\"" + DOCUMENT + "\",\"" + DOCUMENT2 + "\"", facetsAsked)).getJsonObject("facets");
        // Both documents hang off PART1, so targets holds one entry per selected document with the
        // same id twice; it is not deduplicated.
        assertEquals("[{\"id\":\"" + PART1 + "\"},{\"id\":\"" + PART1 + "\"}]",
                both.getJsonObject("EBOMPart").getJsonObject("information").getJsonArray("targets").toString());
        // engineering is only for the app ENXENG_AP
        assertEquals(JsonValue.FALSE, facets("jdoe", body(PART1, null, "{\"name\":\"engineering\"}").replace("ENXENG_AP", "OTHER"))
                .getJsonObject("facets").get("engineering"));
        // social is forbidden for a SystemModel
        assertEquals(JsonValue.FALSE, facets("jdoe", body(SYSTEM_MODEL, null, facetsAsked)).getJsonObject("facets").get("social"));

        // EBOMPart is left out when the EBOM option is off
        String options = "{\"settings\":{\"MaxMultiSelectionLimit\":\"50\",\"EBOM\":\"false\",\"invisibleUsers\":\"User Agent\"}}";
        // The whole options page is sent, keeping MaxMultiSelectionLimit and invisibleUsers, with
        // only EBOM switched to "false".
        assertEquals(200, server.call("PATCH", "/resources/collabCommon/settings/enoAttributesOptions", "admin_platform", options).statusCode());
        try {
            assertFalse(facets("jdoe", body(DOCUMENT, null, facetsAsked)).getJsonObject("facets").containsKey("EBOMPart"));
        } finally {
            server.call("GET", "/resources/collabCommon/settings/update?name=enoAttributesOptions", "admin_platform", null);
        }

        // a facet with authorizedApps only (an admin may save one): the app decides
        String page = "{\"settings\":{\"appsOnly\":{\"authorizedApps\":[\"ENXENG_AP\"]}}}";
        // The page holds a single facet that has authorizedApps and no type conditions.
        assertEquals(200, server.call("PATCH", "/resources/collabCommon/settings/enoPropertiesFacetsParameters", "admin_platform", page).statusCode());
        try {
            assertTrue(facets("jdoe", body(PART1, null, "{\"name\":\"appsOnly\"}")).getJsonObject("facets").getJsonObject("appsOnly").getBoolean("available"));
        } finally {
            server.call("GET", "/resources/collabCommon/settings/update?name=enoPropertiesFacetsParameters", "admin_platform", null);
        }
    }

    @Test
    void aConnectionStandsForTheObjectAtItsToEnd() throws Exception {
        // Only the connection is selected; engineering needs a type, and instance applies to
        // connections.
        JsonObject r = facets("jdoe", body(EBOM, null, "{\"name\":\"engineering\",\"inheritance\":true},{\"name\":\"instance\"}"));
        JsonObject main = r.getJsonObject("mains").getJsonObject(EBOM);
        // The main of a connection is the object at its "to" end, reported with metatype "bus",
        // while the connection's own entry in secondaryOptions has metatype "rel".
        assertEquals(PART2, main.getString("id"));
        assertEquals("bus", main.getString("metatype"));
        assertEquals("rel", r.getJsonArray("secondaryOptions").getJsonObject(0).getString("metatype"));
        // engineering is checked on the main Part; instance (notSubstitute) on the connection itself
        assertTrue(r.getJsonObject("facets").getJsonObject("engineering").getBoolean("available"));
        JsonObject instance = r.getJsonObject("facets").getJsonObject("instance");
        assertEquals(EBOM, instance.getJsonObject("information").getJsonArray("targets").getJsonObject(0).getString("id"));
        // Only Part appears, so the hierarchy is given for the main object's type and not for the
        // connection's type.
        assertEquals("{\"Part\":[\"PLMEntity\",\"Part\"]}", r.getJsonObject("hierarchiesBus").toString());
        // instance needs a connection: a Part alone leaves it out
        assertFalse(facets("jdoe", body(PART1, null, "{\"name\":\"instance\"}")).getJsonObject("facets").containsKey("instance"));
        // a main given in the body wins over the "to" end
        r = facets("jdoe", "{\"id\":\"" + EBOM + "\",\"mains\":{\"" + EBOM + "\":{\"id\":\"" + PART1 + "\"}},\"facets\":[]}");
        // This body has no sourceAppId and an empty facets array, and the request still answers
        // 200 with the given main kept.
        assertEquals(PART1, r.getJsonObject("mains").getJsonObject(EBOM).getString("id"));
    }
}
