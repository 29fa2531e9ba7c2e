/*
 * Stand-in for the platform's factory of transfer-of-ownership beans: the default transfer options
 * (no restriction on types).
 */
package com.lanvebex.collaborative;

import matrix.util.MatrixException;

public class TOSClassFactory {
    public static TransferOptions createTransferOptions() throws MatrixException {
        return new TransferOptions();
    }
}
