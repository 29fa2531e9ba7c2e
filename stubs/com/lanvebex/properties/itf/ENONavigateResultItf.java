package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;

public interface ENONavigateResultItf {
    ENOUObjectItf getDefaultObject();
    ENOUObjectItf getInitialObject();
    ENOUObjectItf getMainObject();
}
