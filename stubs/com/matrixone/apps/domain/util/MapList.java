package com.matrixone.apps.domain.util;

import java.util.*;
import jakarta.json.*;

public class MapList extends ArrayList<Map> {
}
