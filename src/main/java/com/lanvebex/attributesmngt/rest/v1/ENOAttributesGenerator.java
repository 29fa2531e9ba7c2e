/*
 * Builds the JSON answer of an attribute read for a set of business objects and relationships. Ids
 * come from URL-like strings, from a relationship id list and from a business object id list, and
 * all of them end up in one bus list and one rel list. A configured limit can stop the work early
 * with a notification. When asked, each object is first replaced by its main object according to
 * the "_substitution" rules of the settings. ENOAttributesMultiselImpl then reads the bus list and
 * then the rel list into one "results" array. The public overloads only fill in defaults and
 * options and then hand over to the last one, and each stage is bracketed by a PCSServices
 * measure.
 */
package com.lanvebex.attributesmngt.rest.v1;

import com.lanvebex.attributesmngt.ENOAttributesMultiselImpl;
import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.attributesmngt.ENOMQLServices;
import com.lanvebex.attributesmngt.JsonArrayMaker;
import com.lanvebex.attributesmngt.JsonObjectMaker;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.attributesmngt.models.NavigateResultObject;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENOSettingsManager;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.properties.itf.ENONavigateResultItf;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;
import com.matrixone.apps.domain.DomainObject;

import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ENOAttributesGenerator {

	/*
	 * Location of the facets parameters in the settings
	 */
	protected static final String FACET_PARAM_PATH    = "settings";
	/**
	 * Together with FACET_PARAM_PATH, this locates the settings JSON read by getSettings. Its
	 * optional "_substitution" object maps type names, or the key "_relationship", to a navigation
	 * rule.
	 */
	protected static final String FACET_PARAM         = "enoPropertiesFacetsParameters";
	
	// PCS
	private static final String PCS_NAVIGATE_TO_MAIN          = "navigate to mains";
	private static final String PCS_GET_ATTRIBUTES            = "getAttributes";
	private static final String PCS_SPLIT_URL                 = "split urls";
	private static final String PCS_NAVIGATE_TO_MAIN_FUNCTION = "function : navigate to main";
	
  	private static JsonObject getSettings(Context context) {
  		return ENOSettingsManager.getSettings(context, FACET_PARAM_PATH, FACET_PARAM);
   	}
  	
  	/**
  	 * Returns the given object unchanged unless it is a relationship whose rule is "to", in which
  	 * case it returns a new UObjectWithSelect on the business object at the relationship's "to"
  	 * end. The rule key is the first match that ENONavUtils.getTypeInList finds among the
  	 * "_substitution" keys, or "_relationship" when nothing matches. For example, with
  	 * {"_substitution":{"_relationship":"to"}} every relationship is replaced by its "to" object,
  	 * while business objects are never substituted here.
  	 */
  	protected static UObjectWithSelect navigateToMainObject(Context context, UObjectWithSelect object) throws MatrixException {

  		PCSServices.startMeasure(context, PCS_NAVIGATE_TO_MAIN_FUNCTION);	
    	JsonObject properties = getSettings(context);	
    	UObjectWithSelect mainObject = object;
    	
    	if (properties.containsKey("_substitution")) {
    		String type = object.getType(context);
    		JsonObject substitution = properties.getJsonObject("_substitution");
    		Set<String> keys = substitution.keySet();

    		ENONavUtils.ElementType elementType = object.isRelationship() ? ENONavUtils.ElementType.RELATIONSHIP : ENONavUtils.ElementType.BUSINESSOBJECT;
    		if (object.isRelationship()) {
    			List<String> result = ENONavUtils.getTypeInList(context,type, keys, elementType);
    			String key = (result == null || result.isEmpty())? null : result.get(0);
    			// Fallback key: a relationship whose type matches no key still follows the generic
    			// "_relationship" rule if one is configured.
    			if (key == null && object.isRelationship() && substitution.containsKey("_relationship")) key = "_relationship";

    			if (key != null) {
    				// Any rule value other than "to" leaves mainObject as the input object.
    				if ("to".equals(substitution.getString(key)) && object.isRelationship()) {
    					Relationship relationship = object.getRel();
    					// The relationship is opened to read its "to" end, then closed.
    					relationship.open(context);
    					DomainObject connected = DomainObject.newInstance(context,relationship.getTo());
    					relationship.close(context);
    					mainObject = new UObjectWithSelect(connected);
    				}
    			}
    		}
    	}
    	PCSServices.stopMeasure(context, PCS_NAVIGATE_TO_MAIN_FUNCTION);	
    	return mainObject;
  	}

  	/**
  	 * Gets or creates the list stored under type, appends the object when it is not null, and
  	 * returns the list so the caller can add more to it. Calling it with null only makes sure the
  	 * entry exists, as the merge step does.
  	 */
  	private static List<ENONavigateResultItf> putInMap( Map<String, List<ENONavigateResultItf>> map, String type, ENONavigateResultItf navigateResultObject) {
  		
  		List<ENONavigateResultItf> resultList = map.get(type);

  		if (resultList == null) {
  			resultList = new ArrayList<ENONavigateResultItf>();
  			map.put(type, resultList);
  		}
  		
  		if (navigateResultObject != null) {
  			resultList.add(navigateResultObject);
  		}
  		
  		return resultList;
  	}
  	
  	/**
  	 * This method navigates from the selected objects to their main objects
  	 * @param context
  	 * @param selectedObjects Objects to navigate from, by type. Objects whose main is found are moved under the type of their main
  	 * @param mains Receives, by initial type, the objects for which a main has been found. May be null
  	 * @param mainsJson Gives the id of the main object corresponding to an object. The keys are the physicalids of the objects
  	 * @throws MatrixException
  	 */
  	
  	protected static void navigateToMainObject(Context context,
  			Map<String, List<ENONavigateResultItf>> selectedObjects, 
  			Map<String, List<ENONavigateResultItf>> mains,
  			JsonObject mainsJson) throws MatrixException {

  		// Each type group whose type has a substitution rule gets mains in two steps. First the
  		// main is taken from mainsJson by physical id, using its "id", and it is only set on
  		// NavigateResultObject instances. Then the objects still without a main are passed in one
  		// batch to ENOMQLServices.getToReferences. Every object that ends up with a main is moved
  		// from its original group to the group of its main's type.
  		JsonObject settings = ENOAttributesGenerator.getSettings(context);

  		if (settings.containsKey("_substitution")) {
  			JsonObject substitution = settings.getJsonObject("_substitution");

  			// The moved objects are gathered here and merged after the loop, so selectedObjects is
  			// not restructured while forEach is walking it.
  			Map<String, List<ENONavigateResultItf>> newSelection = new HashMap<String, List<ENONavigateResultItf>>();
  			selectedObjects.forEach((type,objectList) -> {

  				if (objectList.size() > 0) {
  					// The first element decides whether the whole group is treated as
  					// relationships or business objects.
  					boolean isRel = objectList.get(0).getInitialObject().isRelationship();
  					ENONavUtils.ElementType elementType = !isRel ? ENONavUtils.ElementType.BUSINESSOBJECT : ENONavUtils.ElementType.RELATIONSHIP;
  					List<String> result = ENONavUtils.getTypeInList(context,type, substitution.keySet(), elementType);
  					String key = (result == null || result.isEmpty())? null : result.get(0);
  					
  					if (key == null && isRel && substitution.containsKey("_relationship")) key = "_relationship";

  					if (key != null) {

  						// We obtain the mains given in the json
  						Map<String, ENONavigateResultItf> objectsToNavigate = new HashMap<String, ENONavigateResultItf>();
  						objectList.forEach(obj -> {
  							String physicalId = obj.getInitialObject().getPhysicalId(context);
  							if (mainsJson != null && mainsJson.containsKey(physicalId)) {
  								JsonObject mainObjectJson = mainsJson.getJsonObject(physicalId);
  								if (mainObjectJson != null) {
  									String mainId = mainObjectJson.getString("id");
  									if (mainId != null && !mainId.isEmpty()) {
  										Map<String,UObjectWithSelect> mainObjects = ENOMQLServices.getObjects(context, Arrays.asList(mainId));
  										if (mainObjects != null && mainObjects.containsKey(mainId)) {
  											UObjectWithSelect mainObject = mainObjects.get(mainId);
  											if (mainObject != null) {
  												if (obj instanceof NavigateResultObject) {
  													((NavigateResultObject)obj).setMainObject(mainObject);
  												}
  											}
  										}
  									}
  								}
  							}
  							// Objects without a main after the JSON step are keyed by physical id,
  							// so two objects with the same physical id leave only the last one
  							// queued.
  							if (obj.getMainObject() == null) {
  								objectsToNavigate.put(physicalId, obj);
  							}
  						});

  						// We navigate after request the data in MQL
  						if (objectsToNavigate.size() > 0) {
  							// After this batch call, getMainObject is checked again on every
  							// object of the group, whether or not it came from the JSON step.
  							ENOMQLServices.getToReferences(context, objectsToNavigate);
  						}

  						// Objects are collected first and removed after the forEach, because
  						// removing from objectList during its own forEach would modify the list
  						// being iterated.
  						ArrayList<ENONavigateResultItf> removeableList = new 	ArrayList<ENONavigateResultItf>();	
  						objectList.forEach(obj -> {

  							// We retain the object for which we got the main
  							if (obj.getMainObject() != null) {		
  								// mains records the object under its original type, while
  								// newSelection files it under its main's type.
  								if (mains != null) putInMap(mains, type, obj);
  								// We update the selection with not null mains
  								putInMap(newSelection,obj.getMainObject().getType(context), obj);
  								removeableList.add(obj);
  							}
  						});

  						// We remove the retain object
  						objectList.removeAll(removeableList);
  					}
  				}
  			});

  			// We merge the new Selection for which we knows the main objects and the existing one
  			newSelection.forEach((key,list) -> {
  				// For example, an object from group "A" whose main has type "B" is removed from
  				// selectedObjects["A"] and appended to selectedObjects["B"], and that list is
  				// created if it does not exist.
  				putInMap(selectedObjects, key, null).addAll(list);
			});
		}
  	}

	public static JsonObjectMaker getAttributesToDisplay(
			Context        context,
			List<String>   listOfIdsFromUrl,
			List<String>   relIdsList,
			boolean        readPLMParams,
			boolean        readAllAttrs,
			boolean navigateToMains) throws Exception {
		
		// Delegates with an empty bus list, which ends in the "list" format with mode 1.
		return getAttributesToDisplay(context, listOfIdsFromUrl, relIdsList, new ArrayList<String>(), readPLMParams, readAllAttrs, navigateToMains);
	}

	public static JsonObjectMaker getAttributesToDisplay(
			Context        context,
			List<String>   listOfIdsFromUrl,
			List<String>   relIdsList,
			boolean        readPLMParams,
			boolean        readAllAttrs,
			boolean navigateToMains,
			int mode) throws Exception {

		// Same inputs plus an explicit mode, with an empty bus list and the "list" format.
		return getAttributesToDisplay(context, listOfIdsFromUrl, relIdsList, new ArrayList<String>(), readPLMParams, readAllAttrs, navigateToMains, "list",mode);
	}
			
	public static JsonObjectMaker getAttributesToDisplay(
			Context        context,
			List<String>   listOfIdsFromUrl,
			List<String>   relIdsList,
			List<String>   busIdsList,
			boolean        readPLMParams,
			boolean        readAllAttrs,
			boolean navigateToMains) throws Exception {

		// Defaults to the "list" format and mode 1.
		return getAttributesToDisplay(context, listOfIdsFromUrl, relIdsList, busIdsList, readPLMParams, readAllAttrs, navigateToMains, "list",1);
	}
			
	public static JsonObjectMaker getAttributesToDisplay(
			Context        context,
			List<String>   listOfIdsFromUrl,
			List<String>   relIdsList,
			List<String>   busIdsList,
			boolean        readPLMParams,
			boolean        readAllAttrs,
			boolean navigateToMains,
			String format,
			int mode) throws Exception {
		
		// Packs the flags and format into a ReadAttributesOptions built from mode, which the final
		// overload and ENOAttributesMultiselImpl read.
		ReadAttributesOptions options = new ReadAttributesOptions(mode);
		options.setReadAllAttributes(readAllAttrs);
		options.setReadPLMParameters(readPLMParams);
		options.setFormat(format);
		
		return getAttributesToDisplay(context, listOfIdsFromUrl, relIdsList, busIdsList,  options,  navigateToMains);
	}
	
	/**
	 * Null id lists become empty mutable lists because URL ids are appended to them below. The
	 * result always holds "results", and it gets "notification" and "success" only when a
	 * notification was raised.
	 */
	public static JsonObjectMaker getAttributesToDisplay(
			Context        context,
			List<String>   listOfIdsFromUrl,
			List<String>   relIdsList,
			List<String>   busIdsList,
			ReadAttributesOptions options,
			boolean navigateToMains) throws Exception {

		// We initialize the lists if null is given
		if (relIdsList == null) relIdsList = new ArrayList<String>();
		if (busIdsList == null) busIdsList = new ArrayList<String>();
		
		// We check the ids limit
		boolean computeData = true;
		String notificationCode = ENOAttributesResourcesServices.getMultiSelectLimit(context);
		
		NotificationBase notif = null;
		
		JsonArrayMaker finalList = new JsonArrayMaker();
		JsonObjectMaker finalStatusAndResult = new JsonObjectMaker();

		if (notificationCode != null) {
			// A missing or non-numeric limit leaves -1, which disables the check.
			Integer limit = new Integer("-1");
			try {
				limit = new Integer(notificationCode);
			} catch (Exception e) {}
			// Each list is compared to the limit on its own, not their total. For example, with a
			// limit of "50" and 51 URL strings, error LCERR400100 is raised and "results" stays
			// empty.
			if (limit.intValue() != -1 && ((listOfIdsFromUrl != null && limit.intValue() < listOfIdsFromUrl.size()) || limit.intValue() < relIdsList.size() || limit.intValue() < busIdsList.size())) {
				String localizedMessage = ENOAttributesResourcesServices.generateMessage(context,
						"enoAttributes.Server.Error.MaxObjectListRuleViolated", notificationCode);
				notif = new NotificationBase(localizedMessage);
				notif.setCode("LCERR400100");
				computeData = false;
			}
		}
		
		if (computeData) {

			PCSServices.startMeasure(context, PCS_SPLIT_URL);

			// -- 1.0 Processing the passed id list coming from URL

			if (listOfIdsFromUrl != null && listOfIdsFromUrl.size() > 0) {
				List<String> subBusIdsToLookForRelType = new ArrayList<String>();
				for (String urlString : listOfIdsFromUrl) {
					// The last segment is the id and the one before it, if any, tells its kind.
					// For example, "x/rel/123" adds "123" to relIdsList, a bare "123" is looked up
					// below, and "x/other/123" is dropped.
					String[] idArray = urlString.split("/");
					String id = null;
					int length = idArray.length;
					String typeId = null;
					if (length > 0) {
						id = idArray[length - 1];
						typeId = (length > 1)? idArray[length - 2]:null;

						if (typeId == null) {
							subBusIdsToLookForRelType.add(id);
						}
						else {
							if (typeId.equals("rel")) relIdsList.add(id);
							else if (typeId.equals("bus")) busIdsList.add(id);
						}
					}
				}

				if (subBusIdsToLookForRelType.size() > 0) {
					// Resolves the kind of ids given without a prefix; ids resolved to anything
					// other than "rel" or "bus" are ignored.
					Map<String, String> idsToRels = GenericServiceImplementation.findTypeBusRelFromId(context, subBusIdsToLookForRelType);
					for (Map.Entry<String, String> entry : idsToRels.entrySet()) {
						String id = entry.getKey();
						String type = entry.getValue();
						if (type.equals("rel")) {
							relIdsList.add(id);
						} else if (type.equals("bus")) {
							busIdsList.add(id);
						}
					}
				}
			}
			PCSServices.stopMeasure(context, PCS_SPLIT_URL);

			// -- 1.2 - On redirige les rels qui ont déjà un bus en parent


			PCSServices.startMeasure(context, PCS_NAVIGATE_TO_MAIN);
			if (navigateToMains) {
				// -- On recalcule sur les ids passés en paramètre si le bus/parent n'est pas à afficher
				List<String> busList = new ArrayList<String>();
				List<String> relList = new ArrayList<String>();

				String type="bus";
				List<String> listOfIds = busIdsList;

				// Pass 0 handles business objects and pass 1 handles relationships. The bus pass
				// must come first so that relationships can be checked against the bus results.
				for (int i = 0; i < 2; i++) {

					if (i == 1) {
						type = "rel";
						// listOfIds aliases relIdsList, so the removals below change relIdsList
						// itself before it is walked.
						listOfIds = relIdsList;
						String[] idArray = new String[relIdsList.size()];
						relIdsList.toArray(idArray);

						// A relationship whose "to" end is already among the requested business
						// objects is dropped, since that object is already being read.
						if (busIdsList.size() > 0) {
							String TO_PHYSICAL_ID   = "to.physicalid";
							String PHYSICAL_ID      = "physicalid";
							StringList slSelectRels = new StringList(TO_PHYSICAL_ID);
							slSelectRels.add(PHYSICAL_ID);
							for (Iterator<?> iterator = Relationship.getSelectRelationshipData(context, idArray, slSelectRels).iterator(); iterator.hasNext();) {
								RelationshipWithSelect obj = (RelationshipWithSelect) iterator.next();
								String subId = obj.getSelectData(TO_PHYSICAL_ID);
								String relId = obj.getSelectData(PHYSICAL_ID);
								if (busIdsList.contains(subId)) {
									listOfIds.remove(relId);
								} // end if
							} // end for(Iterator iterator
						}
					} // if (i == 1)


					for (String id : listOfIds) {
						UObjectWithSelect startObj = UObjectWithSelect.newInstance(context, id, type);
						boolean isRel = false;
						String newId = id;
						if (startObj != null) {
							JsonObject mains = options.getMains();
							if (mains != null) {
								String objectPhysicalId = startObj.getPhysicalId(context);
								// We retrieve the main object if exists.
								JsonObject mainObjectJson = mains.containsKey(objectPhysicalId)? mains.getJsonObject(objectPhysicalId):null;
								String mainId = mainObjectJson != null? mainObjectJson.getString("id"):null;
								// A main named in options' "mains" JSON that is already in busList
								// causes the object to be skipped. Because of the pass order, this
								// is how relationships whose main is a collected business object
								// get left out.
								if (mainId != null && busList.contains(mainId)) continue;
							}
							
							// An id that cannot be instantiated keeps its original id and, since
							// isRel stays false, goes into busList, even during the rel pass.
							UObjectWithSelect endBusiness = navigateToMainObject(context, startObj);
							if (endBusiness != null) {
								isRel = endBusiness.isRelationship();
								newId = endBusiness.getPhysicalId(context);
							}
						}
						if (isRel) {
							relList.add(newId);
						} else {
							busList.add(newId);
						}
					} // end for (String id : listOfIds)
				} // end for (int i = 0;
				// From here on, the lists hold the physical ids after navigation, not the ids that
				// were passed in.
				busIdsList = busList;
				relIdsList = relList;
			} // end if (navigateToMains)
			PCSServices.stopMeasure(context, PCS_NAVIGATE_TO_MAIN);


			// -- 2.0 PROCESSING DU CALCUL

			if (busIdsList.size() > 0 && relIdsList.size() > 0 && options.isMergeFormat()) {
				notif = new NotificationBase(ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.mergeRnB"));				
			} else {


				PCSServices.startMeasure(context, PCS_GET_ATTRIBUTES);

				String        type; 
				List<String>  listOfIds;

				type = "bus";
				listOfIds = busIdsList;
				
				// This list is computed in each case
				List<JsonObjectMaker>  returnObjectList = new ArrayList<JsonObjectMaker>();
				
				// Both passes append to the same returnObjectList, bus first. With the unique
				// format, the loop stops after the first non-empty kind, so relationships are
				// skipped whenever business objects are present.
				for (int i = 0; i < 2; i++) {

					if (i == 1) {
						type       = "rel"; 
						listOfIds  = relIdsList;
					}

					if (listOfIds.size() > 0) {
						new ENOAttributesMultiselImpl(context, listOfIds, type).getListOfAttributes(context, returnObjectList, options);					
						if (options.isUniqueFormat()) break;
					}
				}

				for (JsonObjectMaker o : returnObjectList) finalList.add(o);

				PCSServices.stopMeasure(context, PCS_GET_ATTRIBUTES); 
			}
		}

		////////////////////////////////////////////////////////////////////////
		// submethod to finalize the collabNotification
		////////////////////////////////////////////////////////////////////////
		if (notif != null) {
			boolean success = true;
			JsonObjectMaker notificationBuilder = ModelFactory.createNotificationBaseMaker(notif);
			// success is false only for ERROR severity; otherwise it is reported as true along
			// with the notification.
			if ((notif.getSeverityBase()).equals(SeverityBase.ERROR)) success=false;
			finalStatusAndResult.add("notification", notificationBuilder);
			finalStatusAndResult.add("success", success);
		}

		// "results" is always present and stays an empty array when the limit check or the merge
		// check stopped the read.
		finalStatusAndResult.add("results", finalList);
		return finalStatusAndResult;
	}

}
