// Stands in for the platform's business-rule constants: the openings (moments of the properties
// editor) at which a UX business rule can be deployed.
package com.lanvebex.businessrule.util;

public class Constants {
    public static enum OpeningID {
        compute_edit_properties_init, ux_init_edit_properties_modify;
    }
}
