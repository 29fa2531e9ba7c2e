package com.lanvebex.basicServicesClasses.beans;

import java.util.*;
import jakarta.json.*;

public class Icon {
    public String getLargeUrl(String arg0) { /* TODO */ return null; }
    public String getSmallUrl(String arg0) { /* TODO */ return null; }
}
