// Stands in for the platform's knowledge business-rule services: whether a type has rules for an opening, the rule context, and running the rules (see KweBRServices).
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IKweBRServices {
    int hasOpening(Context context, String opening, IKweType type, Object unused);
    IKweInstance generateContext(Context context, String physicalId, String opening, String user, String securityContext,
            String role, String appContext);
    int executeComputationService(Context context, String opening, IKweInstance instance, IKweInstance ruleContext) throws MatrixException;
}
