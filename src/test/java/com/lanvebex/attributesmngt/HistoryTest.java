package com.lanvebex.attributesmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lanvebex.WebAppServer;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import matrix.db.Store;

/**
 * The history job (GET op/history) on the history records of test-data.json: the part PART1 (create,
 * Title change, Description change, rename, folder connect/disconnect seen from the part, lock) and
 * the folder FOLDER (create, two parts added then removed, two minutes apart).
 */
class HistoryTest {
    private static final String HISTORY = "/resources/v1/collabServices/attributes/op/history?id=";
    private static final String PART1 = "AAAA0000000000000000000000000001";
    private static final String FOLDER = "AAAA0000000000000000000000000004";

    @RegisterExtension
    static final WebAppServer server = new WebAppServer("/test-data.json");

    /** Each test starts from the data file. */
    @BeforeEach
    void reload() throws Exception {
        server.reload();
    }

    private static JsonArray results(String query) throws Exception {
        return server.callJson("GET", HISTORY + query, "jdoe", null).getJsonArray("results");
    }

    /** "event/eventNls" of each entry of the result, in order. */
    private static List<String> events(JsonObject result) {
        return result.getJsonArray("history").stream().map(JsonObject.class::cast)
                .map(h -> h.getString("event") + "/" + h.getString("eventNls")).collect(Collectors.toList());
    }

    @Test
    void historyOfTwoObjectsNewestFirst() throws Exception {
        JsonArray results = results(PART1 + "&id=" + FOLDER);
        JsonObject part = results.getJsonObject(0);
        assertEquals("Part", part.getString("type"));
        assertTrue(part.getString("iconType").endsWith("/I_Part.png"), part.toString());
        assertEquals(List.of("change name/changeName", "modify/modify", "create/create"), events(part));
        JsonObject title = part.getJsonArray("history").getJsonObject(1);
        assertEquals("You", title.getString("user"));
        assertEquals("2026-01-06T10:00:00Z", title.getString("date"));
        assertEquals("Bracket", title.getJsonObject("info").getString("value"));
        assertEquals("Bracket draft", title.getJsonObject("info").getString("was"));

        JsonObject folder = results.getJsonObject(1);
        assertEquals(List.of("disconnect/removeContent", "connect/addContent", "create/create"), events(folder));
        JsonObject added = folder.getJsonArray("history").getJsonObject(1);
        assertEquals("Mary Smith", added.getString("user"));
        JsonObject object = added.getJsonArray("objects").getJsonObject(1);
        assertEquals("prd-0001", object.getString("name"));
        assertEquals("Bracket", object.getString("label"));
        assertEquals(PART1, object.getString("id"));
        assertTrue(object.getString("iconType").endsWith("/I_Part.png"), object.toString());
        // the set read for the objects' labels and icons is not left in the database
        assertTrue(Store.get().sets.isEmpty(), Store.get().sets.toString());
    }

    @Test
    void filteringPagingAndUpdates() throws Exception {
        // Lock, the Description change and the connects seen from the part ("from") are left out
        // (first test). Past nbResults, connect/disconnect records are still read: the folder's two
        // adds come too, merged into one entry.
        JsonObject folder = results(FOLDER + "&nbResults=1").getJsonObject(0);
        assertEquals(List.of("disconnect/removeContent", "connect/addContent"), events(folder));
        assertEquals(2, folder.getJsonArray("history").getJsonObject(1).getJsonArray("objects").size());

        JsonObject part = results(PART1 + "&nbResults=2").getJsonObject(0);
        assertEquals(List.of("change name/changeName", "modify/modify"), events(part));
        long lastTime = part.getJsonNumber("lastTime").longValue();
        assertEquals(List.of("create/create"), events(results(PART1 + "&lastDate=" + lastTime).getJsonObject(0)));

        // A Title change through the update job is the newest entry.
        String body = "{\"requests\":[{\"path\":\"model/bus/" + PART1
                + "\",\"body\":[{\"op\":\"replace\",\"path\":\"Title\",\"value\":\"Bracket v2\"}]}]}";
        assertEquals(200, server.call("PUT", "/resources/v1/collabServices/attributes/op/update", "jdoe", body).statusCode());
        JsonObject newest = results(PART1 + "&nbResults=1").getJsonObject(0).getJsonArray("history").getJsonObject(0);
        assertEquals("Bracket v2", newest.getJsonObject("info").getString("value"));
        assertEquals("Bracket", newest.getJsonObject("info").getString("was"));
    }

    @Test
    void aLongHistoryIsReadPageByPageAndItsCursorStaysInTheNewestPage() throws Exception {
        // 4997 Title changes between the folder's create and its adds, so that the oldest page (5000
        // records) ends with an add; then 30 newer Title changes
        long[] times = new long[4997 + 30];
        for (int i = 0; i < times.length; i++) {
            times[i] = i < 4997 ? 1767261600000L + 1000L * (i + 1) : 1768000000000L + 1000L * i;
            Store.HistoryRecord record = new Store.HistoryRecord();
            record.objectId = FOLDER;
            record.event = "modify";
            record.user = "jdoe";
            record.time = times[i];
            record.info.put("name", "Title");
            record.info.put("value", "Folder " + i);
            record.info.put("was", "Folder");
            Store.get().history.add(record);
        }
        JsonObject folder = results(FOLDER + "&nbResults=5").getJsonObject(0);
        assertEquals(5, folder.getJsonArray("history").size());
        assertEquals(times[times.length - 5], folder.getJsonNumber("lastTime").longValue());
    }

    @Test
    void historyWithoutTheInvisibleUsersOption() throws Exception {
        // the options page saved without invisibleUsers: the history is read all the same
        String options = "{\"settings\":{\"MaxMultiSelectionLimit\":\"50\",\"EBOM\":\"true\"}}";
        assertEquals(200, server.call("PATCH", "/resources/collabCommon/settings/enoAttributesOptions", "admin_platform", options).statusCode());
        try {
            JsonObject part = results(PART1).getJsonObject(0);
            assertFalse(part.containsKey("error"), part.toString());
            assertEquals(List.of("change name/changeName", "modify/modify", "create/create"), events(part));
        } finally {
            server.call("GET", "/resources/collabCommon/settings/update?name=enoAttributesOptions", "admin_platform", null);
        }
    }

    @Test
    void noUserIs401() throws Exception {
        assertEquals(401, server.call("GET", HISTORY + PART1, null, null).statusCode());
    }
}
