// Stands in for the platform's business-rule proxy: the object's values handed to a UX business rule,
// and the rule's result as attribute -> property ("Visibility", "ReadOnly", "AuthorizedValues",
// "Notification") -> value, in the form UXBusinessRuleHelper.fillAttributeModelFromResult reads.
package com.lanvebex.businessrule.specialization;

import java.util.Map;

import matrix.util.MatrixException;

public interface IENOBusinessRule {
    Map<String, Map<String, Object>> getResult() throws MatrixException;
}
