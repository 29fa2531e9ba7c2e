package com.lanvebex.attributesmngt.models;

import java.util.*;
import jakarta.json.*;
import matrix.db.NameValueList;

public class HistoryModel {
    public HistoryModel() {}
    public String getDate() { /* TODO */ return null; }
    public NameValueList getDescription() { /* TODO */ return null; }
    public String getEvent() { /* TODO */ return null; }
    public String getEventNls() { /* TODO */ return null; }
    public JsonObject getInfo() { /* TODO */ return null; }
    public List<HistoryBusinessObject> getObjects() { /* TODO */ return null; }
    public Long getTime() { /* TODO */ return null; }
    public String getUser() { /* TODO */ return null; }
    public String getUserId() { /* TODO */ return null; }
    public void setDate(String arg0) { /* TODO */ }
    public void setDescription(NameValueList arg0) { /* TODO */ }
    public void setEvent(String arg0) { /* TODO */ }
    public void setEventNls(String arg0) { /* TODO */ }
    public void setInfo(JsonObject arg0) { /* TODO */ }
    public void setTime(long arg0) { /* TODO */ }
    public void setUser(String arg0) { /* TODO */ }
    public void setUserId(String arg0) { /* TODO */ }
}
