/*
 * Stand-in for the platform's mask bean: the JSON content of the mask of one type, relationship or
 * interface, named "<bus|rel|itf>_<admin name>" in the folder "masks/<bus|rel|itf>", with the flags kept
 * beside a saved mask (OOTBReplaced: the content is the shipped default; revision of the shipped file).
 */
package com.lanvebex.basicServicesClasses.beans;

import jakarta.json.JsonObject;

public class Mask {
    private final String name;
    private String folder = "masks";
    private JsonObject content;
    private String ootbReplaced = "FALSE";
    private String revision;

    public Mask(String name) {
        this.name = name;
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

    /** The mask's JSON content; null when no mask was found. */
    public JsonObject getContent() {
        return content;
    }

    public void setContent(JsonObject content) {
        this.content = content;
    }

    public String getOOTBReplaced() {
        return ootbReplaced;
    }

    public void setOOTBReplaced(String ootbReplaced) {
        this.ootbReplaced = ootbReplaced;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }
}
