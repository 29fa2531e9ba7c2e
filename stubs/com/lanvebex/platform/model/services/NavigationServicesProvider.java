package com.lanvebex.platform.model.services;

import java.util.*;
import jakarta.json.*;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import matrix.util.MatrixException;

public class NavigationServicesProvider {
    public static INavBusProvider getNavBusProvider() throws MatrixException { /* TODO */ return null; }
}
