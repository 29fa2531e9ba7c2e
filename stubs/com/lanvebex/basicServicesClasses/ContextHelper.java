/*
 * Stand-in for the platform's context helper: ends or aborts the transaction of a Context on the Store,
 * switches the admin rights flag, and tells whether the program runs in ODT mode (env ADL_ODT_IN set).
 */
package com.lanvebex.basicServicesClasses;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ContextHelper {
    /** Aborts the open transaction, if any. */
    public static void abortContext(Context context) {
        try {
            if (context != null && context.isTransactionActive()) {
                context.abort();
            }
        } catch (MatrixException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Boolean isODTContext() {
        String odt = System.getenv("ADL_ODT_IN");
        return odt != null && !odt.isEmpty();
    }

    public static void setAdminContext(Context context) {
        context.setAdminContext(true);
    }

    public static void setUserContext(Context context) {
        context.setAdminContext(false);
    }

    /** Ends the request's context: a transaction still open is aborted. */
    public static void shutdownContext(Context context) {
        try {
            if (context != null) {
                context.shutdown();
            }
        } catch (MatrixException e) {
            throw new IllegalStateException(e);
        }
    }
}
