package com.lanvebex.attributesmngt;

import com.lanvebex.attributesmngt.models.NavigateResultObject;
import com.lanvebex.basicServicesClasses.GenericServiceConstants;
import com.lanvebex.basicServicesClasses.GenericServiceConstants.MetaType;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.MQLServices;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.properties.itf.ENONavigateResultItf;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.db.MQLCommand;

/**
 * Class to make MQL query
 *
 */
public class ENOMQLServices {

	/**
	 * Hard coded separator used to parse the result of the dump command
	 */
	private static final String SEPARATOR = " %MQLSep% ";
	private static final Logger _log = Logger.getLogger(ENOMQLServices.class.getName());

	/**
	 * Execute MQL code to have multiple results separated by {@link #SEPARATOR}
	 * @param context
	 * @param cmdMQL
	 * @param args
	 * @return distinct results on each line
	 * @throws Exception
	 */
	public static List<String[]> getMultipleMQLValues(Context context, String cmdMQL, List<String> args) throws Exception {
		// Each output line becomes one array of fields, so a line with three selected values gives
		// {"id.A", "id.B", "id.C"}.
		List<String[]> listResults = new ArrayList<>();//[ {"id.A", "id.B", "id.C"}, {"id.D", "id.E", "id.F"} .. ]
		//I add a separator in order to split correctly each line
		args.add(SEPARATOR);
		// The separator is the last argument, so its index is the list size; with two caller
		// arguments this ends in " dump $3".
		String result = execCreateCommand(context, cmdMQL + " dump $" + args.size(), args);
		// An empty result still gives one line, so the list then holds one array containing a
		// single empty string.
		String[] splitResult = result.split("\n");
		for (String line : splitResult) {
			listResults.add(line.split(SEPARATOR));
		}
		return listResults;
	}

	/**
	 * Function to return the selected values for all members of a set
	 * @param context
	 * @param setId
	 * @param selects
	 * @return
	 * @throws Exception
	 */
	public static JsonArray getValuesFromSet(Context context, String setId, Collection<String> selects) throws Exception {
		return getValuesFromSet(context, setId, selects, null, null);
	}

	/**
	 * Function to return value for a set 
	 * It can be limited by start and end
	 * @param context
	 * @param setId
	 * @param selects
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public static JsonArray getValuesFromSet(Context context, String setId, Collection<String> selects, Integer start, Integer end) throws Exception {
		// The set id is always $1 and the selects follow from $2; two selects give "print set $1
		// select $2 $3".
		List<String> args = new ArrayList<>();
		args.add(setId);
		StringBuilder sbCmd = new StringBuilder();
		sbCmd.append("print set $1");
		if(selects.size() > 0) {
			sbCmd.append(" select");
			int nbArg = 1;
			for (String select : selects) {
				nbArg++;
				args.add(select);
				sbCmd.append(" $" + nbArg);
			}
		}
		// Start and end are written into the command text, not passed as arguments.
		if (start != null) {
			sbCmd.append(" start " + start);
		}
		if (end != null) {
			sbCmd.append(" end " + end);
		}
		sbCmd.append(" json");
		String result = execCreateCommand(context, sbCmd.toString(), args);
		JsonObject json = null;
		// A null or empty result, or one that does not parse, ends with an empty array rather than
		// null.
		if (result != null && !result.isEmpty()) {
			JsonReader reader = Json.createReader(new StringReader(result));
			try {
				json = reader.readObject();
			} catch (Exception ex) {
				_log.log(Level.WARNING, "Can't parse set result : " + result, ex);
			}
			reader.close();
		}
		// We add an empty array in place of null value to avoid any crash
		return json != null ? JsonServices.getArray(json, "memberList") : Json.createArrayBuilder().build();
	}

	/**
	 * General function to execute MQL code (with parameters)<br>
	 * Example :  context, "print $1 $2", { "name", "policy" } 
	 * @param context
	 * @param command
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public static String execCreateCommand(Context context, String command, List<String> args) throws Exception {
		// Any non-empty error text from the command is raised as an exception carrying that text.
		MQLCommand mqlCommand = new MQLCommand();
		mqlCommand.executeCommand(context, command, args);
		String mqlError = mqlCommand.getError();
		if (mqlError.length() != 0) {
			throw new Exception(mqlError);
		}
		return mqlCommand.getResult();
	}

	/**
	 * Function to return UObject depending on his ID (physicalid or id)<br>
	 * The context is the one defined in the query <br>
	 * Input : list of Ids<br>
	 * Output : map, key is the id of the object and value is the <code>UObjectWithSelect</code> created or
	 * <code>null</code> if id doesn't exist
	 * 
	 * @param context
	 * @param ids
	 * @return
	 */
	public static Map<String, UObjectWithSelect> getObjects(Context context, List<String> ids) {
		return getObjects(context, ids, null);
	}

	/**
	 * Function to return UObject depending on his ID (physicalid or id)<br>
	 * Process first only business or relationship object depending on forcedType value, to accelerate
	 * possible to force type if needed
	 * 
	 * @param context
	 * @param ids
	 * @param forcedType {@link GenericServiceConstants.MetaType#bus}, <code>null</code>
	 * @return
	 */
	private static Map<String, UObjectWithSelect> getObjects(Context context,
			List<String> ids, MetaType forcedType) {
		// Ids are tried as business objects first, or only as the forced type. The leftovers are
		// tried as relationships only when no type is forced. Ids found by neither query are kept
		// with a null value.
		Map<String, UObjectWithSelect> mapObj = new HashMap<>();
		List<String> notFoundIds = null;
		notFoundIds = getObjects(context, mapObj, ids,
				forcedType != null ? forcedType : MetaType.bus);
		if (notFoundIds != null && !notFoundIds.isEmpty() && forcedType == null)
			notFoundIds = getObjects(context, mapObj, notFoundIds, MetaType.rel);
		if (notFoundIds != null && !notFoundIds.isEmpty())
			notFoundIds.forEach(id -> mapObj.put(id, null));
		return mapObj;
	}

	/**
	 * Find <code>List<String></code> of object depending type, and send back list not found into result map
	 * @param context
	 * @param mapObj [in/out] map with founded object by physical-id / id
	 * @param ids id to find
	 * @param type bus or rel for find object
	 * @return ids not found
	 */
	private static List<String> getObjects(Context context,
			Map<String, UObjectWithSelect> mapObj, List<String> ids,
			MetaType type) {
		// Starts as a copy of all ids; each id that is found is removed, so what is left is the
		// list of ids not found.
		List<String> notFoundIds = new ArrayList<>();
		notFoundIds.addAll(ids);
		JsonArray multipleObjectSelect = MQLServices.getMultipleObjectSelect(
				context, ids, Arrays.asList("physicalid", "id", "type"), type);
		if (multipleObjectSelect != null) {
			int lenArray = multipleObjectSelect.size();
			for (int i = 0; i < lenArray; i++) {
				JsonObject jsonObj = multipleObjectSelect.getJsonObject(i);
				JsonObject selectJson = JsonServices.getJsonObject(jsonObj, "selectdata");
				if (selectJson != null) {
					// Look for physicalid first, then for id
					int loop = 0;
					// Loop 0 tests the physical id and loop 1 the id; a match sets 2 to stop. The
					// map key is whichever form the caller passed.
					do {
						String id = JsonServices.getString(selectJson, loop == 0 ? "physicalid" : "id");
						if (ids.contains(id)) {
							UObjectWithSelect item = UObjectWithSelect.newInstance(context, id, type.toString());
							item.setType(JsonServices.getString(selectJson, "type"));
							mapObj.put(id, item);
							notFoundIds.remove(id);
							loop = 2;
						} else
							loop++;
					} while (loop == 1);
				}
			}
		}
		PCSServices.stopMeasure(context, "BusRel", "bus rel find");
		return notFoundIds;
	}

	/**
	 * Add instance <code>UObjectWithSelect</code> for 'to' relationship of list of relationship objects<br>
	 * Used as an optimization
	 * 
	 * @param context
	 * @param mapRel
	 */
	public static void getToReferences(Context context, Map<String, ENONavigateResultItf> mapRel) {

		// The keys of mapRel must be physical ids, because each result is matched back by its
		// physical id.
		JsonArray multipleObjectSelectRel = MQLServices.getMultipleObjectSelect(context, mapRel.keySet(),
				Arrays.asList("physicalid", "to.physicalid", "to.type"), MetaType.rel);
		if (multipleObjectSelectRel != null)
			multipleObjectSelectRel.forEach(json -> {
				JsonObject relObjJson = JsonServices.getObject(json);
				if (relObjJson != null) {
					JsonObject selectJson = JsonServices.getJsonObject(relObjJson, "selectdata");
					if (selectJson != null) {
						ENONavigateResultItf currentRel = mapRel.get(JsonServices.getString(selectJson, "physicalid"));
						String idTo = JsonServices.getString(selectJson, "to.physicalid");
						if (idTo != null) {
							String typeTo = JsonServices.getString(selectJson, "to.type");
							UObjectWithSelect uoTo = UObjectWithSelect.newInstance(context, idTo, MetaType.bus.toString());
							uoTo.setType(typeTo);
							// Only NavigateResultObject entries receive the 'to' object; relations
							// without a 'to' physical id are left unchanged.
							if (uoTo != null && currentRel instanceof NavigateResultObject)
								((NavigateResultObject) currentRel).setMainObject(uoTo);
						}
					}
				}
			});
	}

	/**
	 * function to get orignal root object of a list :<br>
	 * - for defined object : use <code>to[Part Specification]</code> to find direct parents<br>
	 * - for orginate object : <code>from[Part Specification]</code><br>
	 * If option all is selected, the same count has original objects<br>
	 * 
	 * @param context
	 * @param oids list of ids to get original
	 * @param all if <code>true</code> and not every object is found, give empty map
	 * @return map, key is defined object and value is related object
	 */
	public static Map<String, String> getToBOM(Context context, List<String> oids, boolean all) {
		// The first query reads, for each requested object, the physical ids of its Part
		// Specification parents.
		JsonArray arrReturn = MQLServices.getMultipleObjectSelect(context, oids, Arrays.asList("physicalid",
				"to[Part Specification].from.physicalid"), MetaType.bus);
		Map<String, String> mapResult = new HashMap<>();
		if (arrReturn != null) {
			Map<String, List<String>> mapOriginal = new HashMap<>();
			int countFound = 0;
			for (JsonValue elt : arrReturn) {
				JsonObject jsonObj = JsonServices.getObject(elt);
				if (jsonObj != null) {
					JsonObject selectJson = JsonServices.getJsonObject(jsonObj, "selectdata");
					if (selectJson != null) {
						JsonArray parents = JsonServices.getArray(selectJson,
								"to[Part Specification].from.physicalid");
						// Counts the objects that have parents.
						if (parents != null) {
							countFound++;
							parents.forEach(element -> {
								String child = JsonServices.getString(selectJson, "physicalid");
								String parent = JsonServices.getString(element);
								// The map is keyed by parent, and a parent shared by two children
								// keeps both.
								mapOriginal.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
							});
						}
					}
				}
			}
			/* mapOriginal has all parent / child, but requested objects are only children */
			if (all && countFound != oids.size())
				return mapResult;
			/* Now get parent ids */
			arrReturn = MQLServices.getMultipleObjectSelect(context, mapOriginal.keySet(), Arrays.asList("physicalid"),
					MetaType.bus, "-originated", false);
			arrReturn.forEach(elt -> {
				JsonObject jsonObj = JsonServices.getObject(elt);
				if (jsonObj != null) {
					JsonObject selectJson = JsonServices.getJsonObject(jsonObj, "selectdata");
					if (selectJson != null) {
						String rootDefined = JsonServices.getString(selectJson, "physicalid");
						// When a child has several parents, the first one returned is kept.
						for (String child : mapOriginal.get(rootDefined))
							if (!mapResult.containsKey(child))
								mapResult.put(child, rootDefined);
					}
				}
			});
		}
		return mapResult;
	}
}
