package com.lanvebex.attributesmngt.models;

/**
 * One authorized value of an attribute range: its position in the range, its value and its
 * display text.
 */
public class RangeClass {
    private int position;
    private String value;
    private String nls;

    public RangeClass() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNls() {
        return nls;
    }

    public void setNls(String nls) {
        this.nls = nls;
    }
}
