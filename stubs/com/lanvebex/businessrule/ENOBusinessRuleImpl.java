package com.lanvebex.businessrule;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.businessrule.specialization.IENOBusinessRule;
import com.lanvebex.businessrule.util.Constants;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOBusinessRuleImpl {
    public ENOBusinessRuleImpl() {}
    public void executeBusinessRule(Context arg0, Constants.OpeningID arg1, IENOBusinessRule arg2) throws MatrixException { /* TODO */ }
    public boolean isBusinessRuleDeployed(Context arg0, Constants.OpeningID arg1, String arg2) throws MatrixException { /* TODO */ return false; }
}
