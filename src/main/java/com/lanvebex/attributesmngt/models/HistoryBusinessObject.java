package com.lanvebex.attributesmngt.models;

/**
 * An object named by a history event (for example the folder of a connect event): name, label,
 * id, revision, type and the URL of its type icon. ENOHistoryImpl fills it and ModelFactory writes
 * it into the "objects" array of the event.
 */
public class HistoryBusinessObject {
    private String name;
    private String label;
    private String id;
    private String revision;
    private String type;
    private String iconType;

    public HistoryBusinessObject() {
    }

    public String getIconType() {
        return iconType;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getRevision() {
        return revision;
    }

    public String getType() {
        return type;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setType(String type) {
        this.type = type;
    }
}
