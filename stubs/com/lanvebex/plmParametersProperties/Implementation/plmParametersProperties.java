package com.lanvebex.plmParametersProperties.Implementation;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.properties.itf.ENOeditattributeCommitResult;
import matrix.db.Context;
import matrix.util.StringList;

public class plmParametersProperties {
    public plmParametersProperties() {}
    public ENOeditattributeCommitResult commitAttribute(Context arg0, String arg1, StringList arg2) { /* TODO */ return null; }
}
