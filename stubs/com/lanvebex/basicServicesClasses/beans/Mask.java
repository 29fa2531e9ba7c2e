/*
 * Stand-in for the platform's mask bean: the settings page of the mask of one type, relationship or
 * interface, named "<bus|rel|itf>_<admin name>" in the folder "masks/<bus|rel|itf>", with the flags kept
 * beside a saved mask (OOTBReplaced: the content is the shipped default; revision of the shipped file).
 */
package com.lanvebex.basicServicesClasses.beans;

public class Mask extends SettingsPage {
    private String ootbReplaced = "FALSE";
    private String revision;

    public Mask(String name) {
        super(name);
        setFolder("masks");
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
