package com.lanvebex.basicServicesClasses;

import java.util.*;
import jakarta.json.*;

public class GenericServiceConstants {
    public static enum MetaType {
        bus, rel;
    }
}
