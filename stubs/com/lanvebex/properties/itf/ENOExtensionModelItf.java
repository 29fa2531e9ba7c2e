package com.lanvebex.properties.itf;

import java.util.*;
import jakarta.json.*;

public interface ENOExtensionModelItf {
}
