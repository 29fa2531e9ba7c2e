// Stands in for the platform's knowledge business-rule services: whether a type has rules for an opening, the rule context, and running the rules (see KweBRServices).
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IKweBRServices {
    int hasOpening(Context arg0, String arg1, IKweType arg2, Object arg3);
    IKweInstance generateContext(Context arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);
    int executeComputationService(Context arg0, String arg1, IKweInstance arg2, IKweInstance arg3) throws MatrixException;
}
