/*
 * Stand-in for the platform framework's list of maps (one map of select values per related object).
 */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

public class MapList extends ArrayList<Map> {
}
