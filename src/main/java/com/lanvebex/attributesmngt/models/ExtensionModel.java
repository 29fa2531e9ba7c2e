package com.lanvebex.attributesmngt.models;

import com.lanvebex.attributesmngt.models.enums.ExtensionType;
import com.lanvebex.properties.itf.ENOExtensionModelItf;

import java.util.ArrayList;
import java.util.List;

/**
 * An extension (interface) of an object as the attribute services show it: its name and display
 * name, package, kind (standard or classification), icon, tooltip, deployment flag, section
 * weight, and the names of the attributes it brings ("Interface.Attribute" or bare names).
 */
public class ExtensionModel implements ENOExtensionModelItf {
    private String name;
    private String nameNLS;
    private String packageName;
    private ExtensionType kind = ExtensionType.STANDARD;
    private String icon;
    private Boolean isDeployment = Boolean.FALSE;
    private Integer weight;
    private final List<String> attributes = new ArrayList<>();

    public ExtensionModel() {
    }

    public ExtensionModel(String name) {
        this.name = name;
    }

    public void addAttribute(String attribute) {
        if (attribute != null && !attributes.contains(attribute)) {
            attributes.add(attribute);
        }
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getIsDeployment() {
        return isDeployment;
    }

    public void setIsDeployment(boolean isDeployment) {
        this.isDeployment = isDeployment;
    }

    public ExtensionType getKind() {
        return kind;
    }

    public void setKind(ExtensionType kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The display name; the name itself until one is set. */
    public String getNameNLS() {
        return nameNLS != null ? nameNLS : name;
    }

    public void setNameNLS(String nameNLS) {
        this.nameNLS = nameNLS;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The tooltip shows the display name with the technical name. */
    public String getTooltip() {
        String nls = getNameNLS();
        return nls == null || nls.equals(name) ? name : nls + " (" + name + ")";
    }

    /** The weight of the extension's section; 0 when none is set. */
    public Integer getWeight() {
        return weight == null ? 0 : weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
