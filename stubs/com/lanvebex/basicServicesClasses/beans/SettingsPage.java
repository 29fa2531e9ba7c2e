/*
 * Stand-in for the platform's settings page bean: a named JSON page in a folder. ENOSettingsManager
 * reads it from the classpath file resources/<folder>/<name>.json or from the pages saved in the Store.
 */
package com.lanvebex.basicServicesClasses.beans;

import jakarta.json.JsonObject;

public class SettingsPage {
    private final String name;
    private String folder = "settings";
    private JsonObject content;

    public SettingsPage(String name) {
        this.name = name;
    }

    /** A page of the "settings" folder when inSettingsFolder is true, else a page at the root folder. */
    public SettingsPage(String name, boolean inSettingsFolder) {
        this.name = name;
        this.folder = inSettingsFolder ? "settings" : "";
    }

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    /** The page's JSON content; null when it was not found. */
    public JsonObject getContent() {
        return content;
    }

    public void setContent(JsonObject content) {
        this.content = content;
    }
}
