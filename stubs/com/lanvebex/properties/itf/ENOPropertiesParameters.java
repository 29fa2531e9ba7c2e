/*
 * Stand-in for the platform's modeler parameters: the name of the attribute a modeler uses as the
 * object's title (label).
 */
package com.lanvebex.properties.itf;

public class ENOPropertiesParameters {
    private String title;

    public ENOPropertiesParameters() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
