package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.basicServicesClasses.beans.MaskedType;
import com.lanvebex.properties.models.NavigationDetails;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOMaskDefinition {
    public ENOMaskDefinition(Context arg0) { /* TODO */ }
    public void addDescription(Context arg0, String arg1, String arg2, boolean arg3) { /* TODO */ }
    public void addDescription(Context arg0, String arg1, String arg2, UObjectWithSelect arg3, boolean arg4) { /* TODO */ }
    public void addDescription(Context arg0, String arg1, String arg2, UObjectWithSelect arg3, boolean arg4, String arg5) throws MatrixException { /* TODO */ }
    public void addDescription(Context arg0, String arg1, String arg2, UObjectWithSelect arg3, boolean arg4, String arg5, ENOMaskOptions arg6) throws MatrixException { /* TODO */ }
    public ENOMaskDefinition.Attribute getAttribute(String arg0) { /* TODO */ return null; }
    public ENOMaskDefinition.Attribute getAttribute(String arg0, boolean arg1) { /* TODO */ return null; }
    public List<ENOMaskDefinition.Attribute> getAttributes() { /* TODO */ return null; }
    public Collection<String> getListOfAttribute() { /* TODO */ return null; }
    public MaskedType getMaskedType(String arg0) { /* TODO */ return null; }
    public boolean isMaskUsed(String arg0) { /* TODO */ return false; }
    public static class Attribute {
        public List<String> getAuthorizedValues() { /* TODO */ return null; }
        public String getForbiddenChar() { /* TODO */ return null; }
        public JsonObject getGroup() { /* TODO */ return null; }
        public String getGroupName() { /* TODO */ return null; }
        public ENONavUtils.ElementType getMaskType() { /* TODO */ return null; }
        public String getName() { /* TODO */ return null; }
        public NavigationDetails getNavigationDetails() { /* TODO */ return null; }
        public Integer getPosition() { /* TODO */ return null; }
        public Boolean isApplySortOnValueON() { /* TODO */ return null; }
        public Boolean isAuthorized_required() { /* TODO */ return null; }
        public boolean isDisplay() { /* TODO */ return false; }
        public Boolean isHidden() { /* TODO */ return null; }
        public Boolean isMandatory() { /* TODO */ return null; }
        public boolean isReadOnly() throws MatrixException { /* TODO */ return false; }
        public boolean isWritable() { /* TODO */ return false; }
        public void setUsed(boolean arg0) { /* TODO */ }
    }
}
