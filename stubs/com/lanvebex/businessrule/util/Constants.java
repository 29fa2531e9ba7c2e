package com.lanvebex.businessrule.util;

import java.util.*;
import jakarta.json.*;

public class Constants {
    public static enum OpeningID {
        compute_edit_properties_init, ux_init_edit_properties_modify;
    }
}
