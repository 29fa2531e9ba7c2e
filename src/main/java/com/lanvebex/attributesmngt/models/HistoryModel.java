package com.lanvebex.attributesmngt.models;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import jakarta.json.JsonObject;
import matrix.db.NameValueList;

/**
 * One event of an object's history as the history service returns it: the event and its
 * translated name, the user (display name and id), the time in ms and its date, the raw description
 * of the platform record, the info built from it and the objects the event names.
 * The list of objects starts empty and can be added to. When no date was set, the date is the time
 * written as an ISO-8601 UTC instant (for example "2026-01-05T10:00:00Z").
 */
public class HistoryModel {
    private String event;
    private String eventNls;
    private String user;
    private String userId;
    private String date;
    private Long time;
    private NameValueList description;
    private JsonObject info;
    private final List<HistoryBusinessObject> objects = new ArrayList<>();

    public HistoryModel() {
    }

    public String getDate() {
        if (date == null && time != null) {
            return Instant.ofEpochMilli(time).toString();
        }
        return date;
    }

    public NameValueList getDescription() {
        return description;
    }

    public String getEvent() {
        return event;
    }

    public String getEventNls() {
        return eventNls;
    }

    public JsonObject getInfo() {
        return info;
    }

    public List<HistoryBusinessObject> getObjects() {
        return objects;
    }

    public Long getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(NameValueList description) {
        this.description = description;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventNls(String eventNls) {
        this.eventNls = eventNls;
    }

    public void setInfo(JsonObject info) {
        this.info = info;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
