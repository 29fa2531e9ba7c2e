// Stands in for the platform's business-rule factory: builds the proxy that carries an object's
// values (attributes, basic attributes) and the UX properties of its attributes to a UX business rule,
// and receives the rule's result.
package com.lanvebex.businessrule;

import com.lanvebex.businessrule.specialization.IENOBusinessRule;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import matrix.util.MatrixException;

public class ENOBusinessRuleFactory {

    /**
     * @param physicalId the object's physical id
     * @param type the object's type
     * @param attributeValues attribute path -> values joined by \u0007
     * @param uxblProperties attribute path -> {"Visibility","ReadOnly","AuthorizedValues","Notification"}
     * @param basicValues basic attribute path -> values joined by \u0007
     */
    public static IENOBusinessRule getBusinessRuleProxy(String physicalId, String type, Map<String, String> attributeValues,
            Map<String, Map<String, Object>> uxblProperties, Map<String, String> basicValues) throws MatrixException {
        return new Proxy(physicalId, type, attributeValues, uxblProperties, basicValues);
    }

    /** The values given to the rule and the result it fills. */
    static final class Proxy implements IENOBusinessRule {
        final String physicalId;
        final String type;
        final Map<String, String> values = new HashMap<>();
        final Map<String, Map<String, Object>> properties;
        final Map<String, Map<String, Object>> result = new LinkedHashMap<>();

        Proxy(String physicalId, String type, Map<String, String> attributeValues,
                Map<String, Map<String, Object>> uxblProperties, Map<String, String> basicValues) {
            this.physicalId = physicalId;
            this.type = type;
            if (basicValues != null) {
                values.putAll(basicValues);
            }
            if (attributeValues != null) {
                values.putAll(attributeValues);
            }
            this.properties = uxblProperties != null ? uxblProperties : new HashMap<>();
        }

        @Override
        public Map<String, Map<String, Object>> getResult() {
            return result;
        }
    }
}
