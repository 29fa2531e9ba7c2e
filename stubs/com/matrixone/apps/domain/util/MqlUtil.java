/*
 * Stand-in for the platform's MQL utility: runs one command through MQLCommand on the Store and gives
 * its result, trimmed; an error of the command is thrown as a MatrixException.
 */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Arrays;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class MqlUtil {
    public static String mqlCommand(Context context, String command, String[] args) throws MatrixException {
        MQLCommand mql = new MQLCommand();
        mql.executeCommand(context, command, args == null ? new ArrayList<>() : Arrays.asList(args));
        if (!mql.getError().isEmpty()) {
            throw new MatrixException(mql.getError());
        }
        return mql.getResult().trim();
    }
}
