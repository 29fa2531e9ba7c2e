package com.lanvebex.attributesmngt.models;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.itf.ENOExtensionModelItf;
import com.lanvebex.attributesmngt.models.enums.ExtensionType;

public class ExtensionModel implements ENOExtensionModelItf {
    public ExtensionModel() {}
    public ExtensionModel(String arg0) { /* TODO */ }
    public void addAttribute(String arg0) { /* TODO */ }
    public List<String> getAttributes() { /* TODO */ return null; }
    public String getIcon() { /* TODO */ return null; }
    public Boolean getIsDeployment() { /* TODO */ return null; }
    public ExtensionType getKind() { /* TODO */ return null; }
    public String getName() { /* TODO */ return null; }
    public String getNameNLS() { /* TODO */ return null; }
    public String getPackageName() { /* TODO */ return null; }
    public String getTooltip() { /* TODO */ return null; }
    public Integer getWeight() { /* TODO */ return null; }
    public void setIcon(String arg0) { /* TODO */ }
    public void setIsDeployment(boolean arg0) { /* TODO */ }
    public void setKind(ExtensionType arg0) { /* TODO */ }
    public void setName(String arg0) { /* TODO */ }
    public void setNameNLS(String arg0) { /* TODO */ }
    public void setPackageName(String arg0) { /* TODO */ }
    public void setWeight(Integer arg0) { /* TODO */ }
}
