package com.lanvebex.businessrule;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.businessrule.specialization.IENOBusinessRule;
import matrix.util.MatrixException;

public class ENOBusinessRuleFactory {
    public static IENOBusinessRule getBusinessRuleProxy(String arg0, String arg1, Map<String, String> arg2, Map<String, Map<String, Object>> arg3, Map<String, String> arg4) throws MatrixException { /* TODO */ return null; }
}
