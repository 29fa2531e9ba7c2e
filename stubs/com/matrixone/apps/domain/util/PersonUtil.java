/*
 * Stand-in for the platform's person utilities: role assignments and full names of the Store's persons.
 */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class PersonUtil {
    /** The person's full name; the name itself for a person the data lacks. */
    public static String getFullName(Context context, String name) throws FrameworkException {
        Store.Person person = name == null ? null : Store.get().persons.get(name);
        return person == null ? name : person.fullName;
    }

    /** Whether the context's user holds the role. */
    public static boolean hasAnyAssignment(Context context, String role) throws MatrixException {
        Store.Person person = context == null ? null : Store.get().persons.get(context.getUser());
        return person != null && person.roles.contains(role);
    }
}
