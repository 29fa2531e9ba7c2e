/*
 * Checks op/readIndex in its GET and POST forms. Each id in lIds yields one result, in request
 * order, with a type, a success flag, read-only basic data, and a data list whose first entry is
 * ds6w:label. The type icon is compared with op/read's answer for the same object. An id absent
 * from the index yields a failed result carrying a notification.
 */
package com.lanvebex.attributesmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

/** Job A5: read the attributes of objects from the search index (GET/POST op/readIndex). */
class ReadIndexTest {
    private static final String PATH = "/resources/v1/collabServices/attributes/op/readIndex";
    private static final String PART = "AAAA0000000000000000000000000001";
    private static final String DOCUMENT = "AAAA0000000000000000000000000003";
    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/test-data.json");

    @Test
    void readsTheIndexedAttributesOfEachId() throws Exception {
        // lIds is repeated once per id, and the results come back in that order: PART, then
        // DOCUMENT.
        JsonObject answer = server.callJson("GET", PATH + "?lIds=" + PART + "&lIds=" + DOCUMENT, "jdoe", null);
        JsonObject part = answer.getJsonArray("results").getJsonObject(0);
        assertEquals(PART, part.getString("physicalID"));
        assertEquals("Part", part.getString("type"));
        assertTrue(part.getBoolean("success"));
        assertFalse(part.getJsonArray("basicData").isEmpty());
        // Every basic attribute that comes from the index is read-only.
        for (JsonValue attr : part.getJsonArray("basicData")) {
            assertTrue(attr.asJsonObject().getBoolean("readOnly"), attr.toString());
        }
        JsonObject label = part.getJsonArray("data").getJsonObject(0);
        assertEquals("ds6w:label", label.getString("name"));
        assertEquals("Bracket", label.getJsonArray("value").getString(0));
        // the type icon, as the read answer gives it
        String icon = server.callJson("GET", "/resources/v1/collabServices/attributes/op/read?id=" + PART, "jdoe", null)
                .getJsonArray("results").getJsonObject(0).getString("type_icon_url");
        assertEquals(icon, part.getString("type_icon_url"));

        JsonObject document = answer.getJsonArray("results").getJsonObject(1);
        assertEquals("Document", document.getString("type"));
        assertEquals("Bracket drawing", document.getJsonArray("data").getJsonObject(0).getJsonArray("value").getString(0));
    }

    @Test
    void postReadsTheSameAsGet() throws Exception {
        // JsonObject equality compares content, so the POST answer must match the GET answer entry
        // for entry.
        assertEquals(server.callJson("GET", PATH + "?lIds=" + PART, "jdoe", null),
                server.callJson("POST", PATH, "jdoe", "{\"lIds\":[\"" + PART + "\"],\"debug_properties\":\"\"}"));
        // the debug flag is optional
        assertEquals(server.callJson("GET", PATH + "?lIds=" + PART, "jdoe", null),
                server.callJson("POST", PATH, "jdoe", "{\"lIds\":[\"" + PART + "\"]}"));
    }

    @Test
    void anIdTheIndexLacksGivesTheNoIndexingNotification() throws Exception {
        // An unknown id gives success false, an empty type, a notification, and no basicData key
        // at all.
        JsonObject result = server.callJson("GET", PATH + "?lIds=FFFF0000000000000000000000000009", "jdoe", null)
                .getJsonArray("results").getJsonObject(0);
        assertFalse(result.getBoolean("success"));
        assertEquals("", result.getString("type"));
        assertNotNull(result.getJsonObject("notification"));
        assertFalse(result.containsKey("basicData"));
    }

    @Test
    void noUserGives401() throws Exception {
        // The index path also rejects a call with no user with 401.
        assertEquals(401, server.call("GET", PATH + "?lIds=" + PART, null, null).statusCode());
    }
}
