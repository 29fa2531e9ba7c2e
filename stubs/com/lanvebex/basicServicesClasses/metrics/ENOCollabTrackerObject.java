package com.lanvebex.basicServicesClasses.metrics;

import java.util.*;
import jakarta.json.*;

public class ENOCollabTrackerObject {
}
