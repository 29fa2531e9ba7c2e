// Stands in for the platform's attribute-editor interface (properties.itf) that a PLM parameter
// implementation offers: the parameters of an object and, per parameter id, its description and values.
package com.lanvebex.properties.itf;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public interface ENOeditattributeItf {
    /** Ids of the parameters that the object (physical id or id) carries. */
    StringList getAttributeIds(Context context, String objectId);
    /** Fills the authorized values and, at the same positions, their display names. */
    void getAuthorizedValues(Context context, String paramId, StringList values, StringList nlsValues) throws MatrixException;
    /** Fills the minimum, whether it is included ("true"/"false"), the maximum and whether it is included. */
    void getMinMaxValues(Context context, String paramId, StringBuffer min, StringBuffer minIncluded, StringBuffer max, StringBuffer maxIncluded) throws MatrixException;
    String getNLSName(Context context, String paramId) throws MatrixException;
    String getName(Context context, String paramId);
    String getType(Context context, String paramId) throws MatrixException;
    String getUnit(Context context, String paramId) throws MatrixException;
    StringList getValueForDisplay(Context context, String paramId);
    boolean isMultivaluated(Context context, String paramId) throws MatrixException;
    boolean isReadonly(Context context, String paramId) throws MatrixException;
}
