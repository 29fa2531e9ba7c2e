/*
 * Serves the attributes REST endpoints under op: which facets are available for a selection,
 * attribute reads, batched attribute updates, object history and indexed attributes. Most handlers
 * get an authenticated context from the request and answer 401 when none comes back; the update
 * handler has no such check. Every handler that creates a context shuts it down in a finally
 * block, so nothing built on that context may be used after the handler returns. The POST read
 * variants only turn a JSON body into the values that the GET variants take as query parameters,
 * then delegate to them. Named PCSServices measures wrap the work, and the update handler runs in
 * one transaction that is committed only when the update generator reports success.
 */
package com.lanvebex.attributesmngt.rest.v1;

import com.lanvebex.FederatedSearch.FederatedSearchFactory;
import com.lanvebex.attributesmngt.ENOAttributesImpl;
import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.attributesmngt.ENOHistoryImpl;
import com.lanvebex.attributesmngt.ENOMQLServices;
import com.lanvebex.attributesmngt.JsonArrayMaker;
import com.lanvebex.attributesmngt.JsonObjectMaker;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.attributesmngt.models.NavigateResultObject;
import com.lanvebex.attributesmngt.models.ObjectWrapperBase;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.attributesmngt.models.ResultModel;
import com.lanvebex.attributesmngt.models.UpdateObjectTemp;
import com.lanvebex.attributesmngt.update.ENOUpdateGenerator;
import com.lanvebex.basicServicesClasses.BusinessObjectWrapper;
import com.lanvebex.basicServicesClasses.ContextHelper;
import com.lanvebex.basicServicesClasses.ENOAttributesMapServices;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENONavUtils.ElementType;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.ENOSettingsManager;
import com.lanvebex.basicServicesClasses.GenericServiceConstants.MetaType;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.basicServicesClasses.SubResponse;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.beans.SettingsPage;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;
import com.lanvebex.basicServicesClasses.metrics.ENOCollabTracker;
import com.lanvebex.basicServicesClasses.metrics.ENOCollabTrackerObject;
import com.lanvebex.basicServicesClasses.modelers.DefaultModelerExpand;
import com.lanvebex.collaborative.TOSClassFactory;
import com.lanvebex.collaborative.TransferOptions;
import com.lanvebex.common.rest.ENOCommonRest;
import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.lanvebex.platform.restServices.util.JSONMapper;
import com.lanvebex.plm.config.expression.exception.CfgPartIsNotConfiguredException;
import com.lanvebex.properties.itf.ENOFacetsOperationsAdapter;
import com.lanvebex.properties.itf.ENONavigateResultItf;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.factory.ConfigFilterablesFactory;
import com.matrixone.apps.factory.ConfigOperationsServicesFactory;
import com.matrixone.apps.interfaces.ICfgOperationImplementer;
import com.matrixone.apps.modeler_integration.IConfigNavListOfFilterables;
import com.matrixone.servlet.Framework;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.Encoded;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.ClientTask;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.apache.commons.io.IOUtils;

@Encoded
@Path("op")
public class ENOattributesmngtservice extends ENOCommonRest {

	/**
	 * Message passed to the logger when authentication throws.
	 */
	private static final String MSG_EXCEPTION = null;
	/**
	 * Message logged before a handler answers 401 because no context was obtained.
	 */
	private static final String MSG_401 = null;
	/**
	 * Names of PCSServices performance measures; a startMeasure and a stopMeasure call with the
	 * same name mark the bounds of one measured span.
	 */
	private final static String PCS_ATTR_READ = "AttributeWebService";
	private final static String PCS_INIT_CONTEXT = "initContext";
	private final static String PCS_ATTR_UPDATE = "updateAttributes";
	private final static String PCS_GET_PARENTS = "facetGetParents";

	public static final Boolean isChangeOnContext2017xFD04 = null;

	private static final String JSON_MIME_TYPE = "application/json";

	private static final Logger _logger = Logger.getLogger("com.lanvebex.attributeSearchServices");

	/**
	 * Loads the mask options, facet parameters and attribute options settings pages into the
	 * context; the facet, read and update handlers call it after authentication, before anything
	 * reads those settings through ENOSettingsManager.
	 */
	public void prepareSettings(Context context) {
		// load the settings pages used by this service
		ENOSettingsManager.getSettings(context, Arrays.asList(new SettingsPage("enoMaskOptions", true), new SettingsPage("enoPropertiesFacetsParameters", true), new SettingsPage("enoAttributesOptions", true)), false);
	}

	/***
	 *
	 * AreFacetsAvailable
	 *
	 * POST Method
	 *
	 * Input: selected mains and available facets
	 *
	 * Output: response with available facets for get parents primary facets
	 *
	 *
	 ***/
	@POST
	@Path("facets/available")
	@Produces({
		"application/ds-json",
		JSON_MIME_TYPE
	})
	public Response AreFacetsAvailable(@jakarta.ws.rs.core.Context HttpServletRequest request, @jakarta.ws.rs.core.Context HttpServletResponse response) throws IOException, MatrixException {

		// Declared outside the try so the finally block can shut down a context that was created,
		// and skip the shutdown when authentication gave none.
		Context context = null;
		// Root of the reply, built after the finally block; on the limit or missing-object paths
		// it carries only a notification, the limit and possibly the id.
		JsonObjectBuilder jObjectBuilderRoot = Json.createObjectBuilder();
		try {
			boolean isSystemModel = false;
			context = getAuthenticatedContext(request, true);

			// With no context the handler returns 401 before it reads the body; the finally block
			// then sees null and does not call shutdown.
			if (context == null) {
				Logger.getLogger(ENOattributesmngtservice.class.getName()).warning(MSG_401);
				return Response.status(401).build();
			}
			
			prepareSettings(context);

			// Body keys read here are idObject, id, ids, mains, sourceAppId and facets; facets is
			// read only once the selection passes the limit check.
			JsonReader jsonReader = Json.createReader(request.getInputStream());

			JsonObject jsonObject = jsonReader.readObject();


			String idObject = JsonServices.getString(jsonObject, "idObject");
			String id = JsonServices.getString(jsonObject, "id");
			JsonObject mainPath = JsonServices.getJsonObject(jsonObject, "mains");
			String sourceAppId = JsonServices.getString(jsonObject, "sourceAppId");
			// idObject falls back to id and is echoed back as the reply's id.
			if (idObject == null) {
				idObject = id;
			}

			List<String> ids = null;
			// An ids array takes priority; without one the selection is a one-element list holding
			// id, and that element is null when id is absent too.
			JsonArray arrayIds = JsonServices.getArray(jsonObject, "ids");
			if (arrayIds != null) {
				ids = JsonServices.jsonArrayToList(arrayIds);
			} else {
				ids = Arrays.asList(id);
			}
			// A null limit skips the check entirely; the same string is echoed as
			// maxMultiSelectionLimit whenever a notification is returned.
			String maxMultiSelectionLimit = ENOAttributesResourcesServices.getMultiSelectLimit(context);
			boolean generateResult = true;
			
			NotificationBase notification = null;
			if (maxMultiSelectionLimit != null) {
				// -1 means no limit, and a limit that is not a number keeps -1. Example: limit
				// "50" with 51 ids gives the MaxObjectListRuleViolated notification with code
				// LCERR400100, and no facets are computed.
				Integer maxMultiSelectionLimitInt = new Integer("-1");
				try {
					maxMultiSelectionLimitInt = new Integer(maxMultiSelectionLimit);
				} catch (Exception e) {
					// keep -1 when the limit is not a number
				}
				if (maxMultiSelectionLimitInt != -1 && maxMultiSelectionLimitInt < ids.size()) {
					// the message contains the max selection limit
					notification = new NotificationBase(ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.MaxObjectListRuleViolated",maxMultiSelectionLimit));
					notification.setCode("LCERR400100");
					generateResult = false;
				}	
			}
			if (generateResult) {
				// Each element must be an object with a name; optional inheritance decides whether
				// parent types are gathered for it.
				JsonArray facetsJson = jsonObject.getJsonArray("facets");


				// Per-facet settings keyed by facet name; the keys consulted below are
				// notSubstitute, class, authorizedTypes, forbiddenTypes and authorizedApps.
				JsonObject facetSettings = ENOSettingsManager.getSettings(context, "settings", "enoPropertiesFacetsParameters");
				// get ids of multiselect object
				Map<String,UObjectWithSelect> selectedObjects = new HashMap<>();
				// An id starting with cid: is wrapped directly as the only selected object, and
				// any ids array is ignored; other selections are fetched together by
				// ENOMQLServices.getObjects, keyed by id.
				if (id!=null&&id.startsWith("cid:")) {
					// Currently only one object in context
					UObjectWithSelect uobj = new UObjectWithSelect(id, BusinessObjectWrapper.newInstance(context, id));
					uobj.getType(context); // load the type
					selectedObjects.put(id, uobj);
				}else {
					selectedObjects = ENOMQLServices.getObjects(context, ids);
				}

				// Keys are the objects' type names, not ids: each selected object is grouped under
				// its type as a NavigateResultObject.
				Map<String,List<ENONavigateResultItf>> objectsById = new HashMap<>();

				Set<Entry<String, UObjectWithSelect>> entrySet = selectedObjects.entrySet();

				// number of relationship selected

				int numberOfRelationship = 0;
				// number of business Object
				int numberOfBusinessObj = 0;
				// Json Objects with ID and metatyp
				JsonArrayBuilder jSecondaryObj = Json.createArrayBuilder();

				// Besides grouping by type, this pass counts relationships and business objects
				// and builds one secondaryOptions entry per selected object.
				for (Entry<String, UObjectWithSelect> entry : entrySet) {
					// uObj tmp
					UObjectWithSelect uObj = entry.getValue();
					// A null entry means the object could not be loaded; the notification for it
					// ends the loop, no facets are computed, and the reply holds id, notification
					// and limit.
					if (uObj == null) {
						notification = ENOAttributesResourcesServices.checkObjectAvailable(context, entry.getKey(),uObj);
						break;
					}
					String actualId = uObj.getPhysicalId(context);
					String actualtype = uObj.getType(context);
					isSystemModel = "SystemModel".equalsIgnoreCase(actualtype);
					// These two counts are compared later when a facet requires the initial
					// objects and navigation to mains changed the number of objects.
					boolean currentRel = uObj.isRelationship();
					if(currentRel)
					{
						numberOfRelationship++;
					}else
					{
						numberOfBusinessObj++;
					}

				
					// store the ID of the object and the metatype in the respond
					JsonObjectBuilder jObjectBuilder = Json.createObjectBuilder();
					// MetaType.rel or MetaType.bus in text form tells the client whether the id is
					// a connection or a business object.
					jObjectBuilder.add("id", actualId);
					jObjectBuilder.add("metatype", currentRel ? MetaType.rel.toString(): MetaType.bus.toString());
					jSecondaryObj.add(jObjectBuilder);

					List<ENONavigateResultItf> typeObjects = objectsById.get(actualtype);
					if (typeObjects == null) {
						typeObjects= new ArrayList<ENONavigateResultItf>();
						objectsById.put(actualtype, typeObjects);
					}
					typeObjects.add(new NavigateResultObject(uObj));
				}
				if(notification == null){
					// Filled by navigateToMainObject next to objectsById; the code below treats
					// getDefaultObject as the navigated main object and getInitialObject as the
					// object as selected.
					Map<String,List<ENONavigateResultItf>> initialObjectsById = new HashMap<>();
					// generate main list
					ENOAttributesGenerator.navigateToMainObject(context, objectsById, initialObjectsById,mainPath);
					//check available facets
					JsonObjectBuilder jObjectFacets = Json.createObjectBuilder();

					// Each facet ends as one of: no key at all (skipped), false, or an object with
					// available and optional information.
					Iterator<JsonValue> facetsIterator = facetsJson.iterator();

					// list of business object type need to get parents
					Set<String> businessType = new HashSet<>();
					// list of relationship type need to et parents
					Set<String> relationType = new HashSet<>();

					//add the good JsonValue depending on the structure of the json
					while (facetsIterator.hasNext()) {
						JsonObject actualFacet = (JsonObject) facetsIterator.next();
						String facetName = actualFacet.getString("name");
						// social is reported available without consulting settings, except when
						// the selection's type was read as SystemModel.
						if ("social".equals(facetName)&& !isSystemModel) {
							JsonObjectBuilder jObjectSocial = Json.createObjectBuilder();
							jObjectSocial.add("available", true);
							jObjectFacets.add(facetName, jObjectSocial.build());
							continue;
						} else if ("EBOMPart".equals(facetName)&& !ENOAttributesResourcesServices.isEBOMActive(context)) {
								// EBOM Specific Facet, need to add it only if EBOM is activated
								continue;
						} else if ("adminFacet".equals(facetName)) {
							
							// The admin facet's value is whatever isAdmin returns, with no
							// settings or type tests.
							jObjectFacets.add(facetName, isAdmin(context, false, false));
							continue;
						}

						// Stays false unless a settings-based entry is written; a facet left false
						// is written as plain false at the end of this iteration.
						boolean insert = false;
						// inheritance output results
						boolean inheritance = actualFacet.getBoolean("inheritance", false);
						// A facet without a settings entry skips every test below and is reported
						// false, though its types are still gathered when inheritance is set.
						JsonObject actualSettingFacet = JsonServices.getJsonObject(facetSettings, facetName);
						boolean isTargetRequired = false;
						if (actualSettingFacet != null) {
							Map<String,List<ENONavigateResultItf>> currentList = objectsById;

							// The presence of notSubstitute, whatever its value, means the facet
							// works on the objects as selected rather than on their mains, and
							// targets are returned.
							isTargetRequired = actualSettingFacet.containsKey("notSubstitute");

							if(isTargetRequired)
							{
								// If navigation changed the total object count, the facet is
								// dropped with no key unless the business object and relationship
								// counts are equal. Example: one connection and one object
								// selected give 1 == 1, so the facet continues with the initial
								// objects.
								if(nbOfElementInMap(objectsById) != nbOfElementInMap(initialObjectsById))
								{
									// check number of obejct selected in initial and current
									// if not equal no target are choosen
									if(numberOfBusinessObj != numberOfRelationship)
										continue;
								}
								// No substitution, get all initial objects instead.
								currentList = initialObjectsById;

							}

							// Three states: null when no class is configured, otherwise the
							// Boolean answer of the configured check class.
							Boolean isAvailableByCheckFunction = null;
							JsonObject additional = null;
							// call Java checks
							if (actualSettingFacet.containsKey("class")) {
								// get name of class to implement
								String classStringName = actualSettingFacet.getString("class");
								// get the java implementation of a facet state
								ENOFacetsOperationsAdapter classFacetOperation = null;
								try {
									// The class named in settings is created by reflection; on
									// failure the error is logged, additional stays null, and the
									// facet's check result becomes false.
									classFacetOperation = (ENOFacetsOperationsAdapter) Class.forName(classStringName).newInstance();
								} catch (Exception e) {
									_logger.log(Level.WARNING,"",e);
								}
								// check the java class
								if(classFacetOperation != null)
									additional =  classFacetOperation.checkAvailability(context, objectsById, null);
								// get output
								isAvailableByCheckFunction = additional != null && additional.getBoolean("available");
							}
							// information parameters
							JsonObject jInformation = (additional != null) ?  JsonServices.getJsonObject(additional, "information"): null;
							// Entries of the check's information object are copied here and sent
							// back under information with the facet's availability.
							Map<String, JsonValue> parameters = null;
							if (jInformation != null) {
								parameters = new HashMap<>();
								Set<Entry<String, JsonValue>> entryInformation = jInformation.entrySet();
								for (Entry<String, JsonValue> entry : entryInformation) {
									parameters.put(entry.getKey(), entry.getValue());
								}
							}

							// Test the syntax of the object with the tag on Metadata menu of facetsParameters or deactivate methode if already check as available is false
							Boolean availableSyntaxeTest = null;
							Map<String, Object> conditions = null;
							List<String> authorizedApps = null;
							// Type and app lists are not read at all once the check class has
							// answered false.
							if (isAvailableByCheckFunction != Boolean.FALSE)// no need to test condition if already false
							{
								JsonArray authorizedTypesJson = actualSettingFacet.containsKey("authorizedTypes") ? actualSettingFacet.getJsonArray("authorizedTypes") : null;
								JsonArray forbiddenTypesJson = actualSettingFacet.containsKey("forbiddenTypes") ? actualSettingFacet.getJsonArray("forbiddenTypes") : null;
								if(actualSettingFacet.containsKey("authorizedApps")) {
									authorizedApps = JsonServices.jsonArrayToList(actualSettingFacet.getJsonArray("authorizedApps"));
								}
								conditions = new HashMap<>();
								if (forbiddenTypesJson != null) {
									conditions.put("forbiddenTypes", JsonServices.jsonArrayToList(forbiddenTypesJson));
									availableSyntaxeTest = true;
								}
								if (authorizedTypesJson != null) {
									conditions.put("authorizedTypes", JsonServices.jsonArrayToList(authorizedTypesJson));
									availableSyntaxeTest = false;
								}
							}

							// a type in neither list keeps this answer; the facet is available only when each type is
							Boolean availableForOtherTypes = availableSyntaxeTest;
							boolean aTypeRefused = false;
							// One pass per type group in the chosen map, combining the type test,
							// inheritance gathering and target listing.
							for (Entry<String, List<ENONavigateResultItf>> entry : currentList.entrySet()) {
								List<ENONavigateResultItf> currentListInput = entry.getValue();
								ElementType type = ElementType.BUSINESSOBJECT;
								Set<String> typeAndParentType = null;
								// The group's metatype is taken from its first object: the initial
								// object when targets are required, otherwise the navigated one.
								if((availableSyntaxeTest != null || inheritance) && currentListInput.size() > 0)
								{
									// the initial object is used when no substitution is allowed, the default object otherwise
									ENOUObjectItf uObj = isTargetRequired ? currentListInput.get(0).getInitialObject() : currentListInput.get(0).getDefaultObject();
									type = uObj.isRelationship()? ElementType.RELATIONSHIP: ElementType.BUSINESSOBJECT;

								}
								// test the type of the objects (a type whose objects all moved to their main has none)
								if(availableSyntaxeTest != null && conditions != null && currentListInput.size() > 0)
								{
									availableSyntaxeTest = availableForOtherTypes;
									typeAndParentType = ENONavUtils.isTypeInLists(context, entry.getKey(), conditions, true,type);

									if(!typeAndParentType.isEmpty())
									{
										String nameOfType = typeAndParentType.iterator().next();
										if (nameOfType.equals("forbiddenTypes")) {
											availableSyntaxeTest = false;
										}

										if (nameOfType.equals("authorizedTypes")) {
											availableSyntaxeTest = true;
										}
									}
									aTypeRefused |= availableSyntaxeTest == Boolean.FALSE;
								}

								// Type names are collected by metatype so parent hierarchies can
								// be fetched once after all facets are processed, whether or not
								// this facet ends available.
								if(inheritance)
								{
									if(type == ElementType.RELATIONSHIP)
									{
										relationType.add(entry.getKey());
									}
									else
									{
										businessType.add(entry.getKey());
									}
								}
								// The targets are the physical ids of the initial objects in the
								// group, returned in information under targets.
								if(isTargetRequired)
								{
									// Get all targers
									JsonArrayBuilder jarrayTarget = Json.createArrayBuilder();

									for(ENONavigateResultItf navigateResult : currentListInput)
									{
										JsonObjectBuilder jtarget = Json.createObjectBuilder();

										ENOUObjectItf targetObject = isTargetRequired ? navigateResult.getInitialObject() : navigateResult.getDefaultObject();
										jtarget.add("id", targetObject.getPhysicalId(context));
										jarrayTarget.add(jtarget);//push target in additional information

									}
									//Function target returned in additional information.
									if (parameters == null)
									{
										parameters = new HashMap<>();
									}
									parameters.put("targets", jarrayTarget.build());
								}
							}
							// A single refused type group makes the whole facet fail the type
							// test.
							if(aTypeRefused)
								availableSyntaxeTest = false;
							// With authorizedApps, the facet needs sourceAppId in the list and no
							// refusal from the type test. Example: no type lists (null) and a
							// listed app give true; an unlisted app gives false.
							if(authorizedApps != null)
								availableSyntaxeTest = availableSyntaxeTest != Boolean.FALSE && authorizedApps.contains(sourceAppId);
							// Json additional that comes from the function AND facets.json - Default value
							JsonObjectBuilder additionalinformation = null;

							// Available when the check class said true and the type test did not
							// say false, or when there is no check class and the type test said
							// true. Example: no class and no lists leave null and null, so false.
							boolean available = ((isAvailableByCheckFunction == Boolean.TRUE && availableSyntaxeTest != Boolean.FALSE) ||(isAvailableByCheckFunction == null && availableSyntaxeTest == Boolean.TRUE));
							// An entry object is written when there is information to return or
							// the facet is available; otherwise the facet falls through to plain
							// false.
							if (parameters != null || available) {



								additionalinformation = Json.createObjectBuilder();
								if (parameters != null) {
									JsonObjectBuilder jparameters = Json.createObjectBuilder();
									// loop to insert parameters in Json
									parameters.forEach ((key, value) -> jparameters.add(key, value));
									additionalinformation.add("information", jparameters.build());
								}
								additionalinformation.add("available", available);

							}
							if (additionalinformation != null) {
								insert = true;
								jObjectFacets.add(facetName, additionalinformation.build());

							}

						}

						// if value is not available and inheritance are true, we need to find any parents
						// to navigate
						if(!insert)
						{
							// For a facet not reported available, inheritance gathers every type
							// of the navigated objects, so the client can retry the facet on
							// parent types.
							if (inheritance) {
								for (Map.Entry<String, List<ENONavigateResultItf>> entry : objectsById.entrySet()) {
									List<ENONavigateResultItf> currentList = entry.getValue();
									ElementType type = ElementType.BUSINESSOBJECT;
									if(currentList.size() > 0)
									{
										// type test format
										ENOUObjectItf uObj = isTargetRequired ? currentList.get(0).getInitialObject() : currentList.get(0).getDefaultObject();
										type = uObj.isRelationship()? ElementType.RELATIONSHIP: ElementType.BUSINESSOBJECT;

									}

									if(type == ElementType.RELATIONSHIP)
									{
										// number of type no parent
										relationType.add(entry.getKey());


									}
									else
									{
										businessType.add(entry.getKey());

									}
								}
							}
							jObjectFacets.add(facetName, false);
						}



					}


					// generate the return array
					JsonObjectBuilder jMainObj = Json.createObjectBuilder();
					Set<Entry<String, List<ENONavigateResultItf>>> entrySetObjects = objectsById.entrySet();
					// extract for the mains list the informations id (toId),
					// type (toType), metatype (bus or rel)

					for (Entry<String, List<ENONavigateResultItf>> entry : entrySetObjects) {
						List<ENONavigateResultItf> listNavObjects = entry.getValue();
						for (ENONavigateResultItf navigResult : listNavObjects) {
							// mainObj is the destination object in the primary facet context
							JsonObjectBuilder mainObj = Json.createObjectBuilder();
							ENOUObjectItf uObj = navigResult.getDefaultObject();
							mainObj.add("id", uObj.getPhysicalId(context));
							mainObj.add("type", uObj.getType(context));
							mainObj.add("metatype", uObj.isRelationship() ? MetaType.rel.toString() : MetaType.bus.toString());
							jMainObj.add(navigResult.getInitialObject().getPhysicalId(context), mainObj);
						}
					}


					// Parent hierarchies are fetched only when at least one facet asked for
					// inheritance; the measure covers both lookups.
					if (businessType.size() > 0 || relationType.size() > 0) {
						PCSServices.startMeasure(context, PCS_GET_PARENTS);
						Map<String, Map<Integer, List<String>>> busHierarchyObject = ENONavUtils.getAllParents(context, businessType,ElementType.BUSINESSOBJECT);
						if (busHierarchyObject != null) {
							JsonObjectBuilder jBusHierarchies = Json.createObjectBuilder();
							// Each key gets the parents of every level, in the map's iteration
							// order, followed by the key itself. Example: key A with B at one
							// level and C at another gives B and C, then A.
							busHierarchyObject.forEach((idObjectToManage, levelDepth) -> {

								JsonArrayBuilder jFinalParents = Json.createArrayBuilder();
								// Again loop for all depth in the map
								levelDepth.forEach(
													(levelNumber, listParents) -> 
									// push the parents of each level
									listParents.forEach((parentIdentifier) -> {
														jFinalParents.add(parentIdentifier);
													}));
								jFinalParents.add(idObjectToManage);
								// keys of subobject is the id of the initial non relation object
								jBusHierarchies.add(idObjectToManage, jFinalParents);
							});
							jObjectBuilderRoot.add("hierarchiesBus", jBusHierarchies);
						}
						// Same layout as hierarchiesBus, built from the relationship type names.
						Map<String, Map<Integer, List<String>>> relHierarchyObject = ENONavUtils.getAllParents(context, relationType,ElementType.RELATIONSHIP);
						if (relHierarchyObject != null) {
							JsonObjectBuilder jRelHierarchy = Json.createObjectBuilder();
							relHierarchyObject.forEach(
														(idObjectToManage, levelDepth) -> {
								JsonArrayBuilder jFinalParents = Json.createArrayBuilder();
								// Again loop for all depth in the map
								levelDepth.forEach((levelNumber,listParents) -> 
									// push the parents of each level
									listParents.forEach((parentIdentifier) -> {
										jFinalParents.add(parentIdentifier);
									}));
													jFinalParents.add(idObjectToManage);
													//keys of subobject is the id of the initial non relation object
													jRelHierarchy.add(idObjectToManage, jFinalParents);
			
											});
							jObjectBuilderRoot.add("hierarchiesRel",jRelHierarchy);
						}
						PCSServices.stopMeasure(context, PCS_GET_PARENTS);
					}

					// Full reply on success: mains, facets, secondaryOptions, possibly the two
					// hierarchies, and id.
					jObjectBuilderRoot.add("mains", jMainObj);
					jObjectBuilderRoot.add("facets", jObjectFacets);
					jObjectBuilderRoot.add("secondaryOptions", jSecondaryObj.build());
				}
				jObjectBuilderRoot.add("id", idObject);
			}
			// A notification comes from either the selection limit or a selected object that could
			// not be loaded.
			if (notification != null) {
				jObjectBuilderRoot.add("notification", ModelFactory.createCollabNotification(notification));
				jObjectBuilderRoot.add("maxMultiSelectionLimit", maxMultiSelectionLimit);
			}



		}finally{
			// Exceptions from the body still pass through here, so the context is shut down before
			// they propagate to the caller.
			if (context != null) {
				context.shutdown();
			}
		}
		return Response.ok(jObjectBuilderRoot.build().toString()).build();

	}
	/**
	 * Counts all objects across the type groups by adding up list sizes. Example: A holding two
	 * objects and B holding one give 3.
	 */
	private int nbOfElementInMap(Map<String,List<ENONavigateResultItf>> mapToExamine)
	{
		int nbOfElement = 0;
		for(List<ENONavigateResultItf> val : mapToExamine.values())
		{
			nbOfElement = nbOfElement + val.size();
		}
		return nbOfElement;
	}
	/**
	 *
	 * Reads the attributes of the objects given in the JSON body of the request.
	 *
	 * @param request
	 *            - http servlet request containing the JSON input
	 *
	 * @param response
	 *            Http servlet response for sending data to client.
	 *
	 * @return Jax-rs response with the attributes to display.
	 *
	 */
	@POST
	@Path("/read")
	@Produces({
		"application/ds-json",
		JSON_MIME_TYPE
	})
	public Response AttributesReadAccessWithPost(@jakarta.ws.rs.core.Context HttpServletRequest request, @jakarta.ws.rs.core.Context HttpServletResponse response) throws Exception {

		// Body keys match the GET query parameters except lIds, busIDs and relIDs, which feed id,
		// busID and ConnectionID.
		JsonReader jsonReader = Json.createReader(request.getInputStream());
		JsonObject jsonObject = jsonReader.readObject();
		String transactionId = JsonServices.getString(jsonObject, "transactionid");

		List<String> ids = JsonServices.getList(jsonObject, "lIds", true);
		List<String> busIds = JsonServices.getList(jsonObject, "busIDs", true);
		List<String> connectionIds = JsonServices.getList(jsonObject, "relIDs", true);
		String debugProperties = jsonObject.containsKey("debug_properties")? jsonObject.getString("debug_properties"):"";
		// An empty default behaves like the GET default false, because only the exact string true
		// turns navigation to mains on.
		String navigateToMain = jsonObject.containsKey("navigateToMain")? jsonObject.getString("navigateToMain"):"";
		String plmParameters = jsonObject.containsKey("plmparameters")? jsonObject.getString("plmparameters"):"false";
		String attributes = jsonObject.containsKey("attributes")? jsonObject.getString("attributes"):"true";
		String readonly = JsonServices.getString(jsonObject, "readonly", "false");
		String projectTitle = JsonServices.getString(jsonObject, "projectTitle", "true");
		String orgTitle = JsonServices.getString(jsonObject, "orgTitle", "true");
		String formId = jsonObject.getString("formId",null);
		String format = JsonServices.getString(jsonObject, "format", "list");
		String changeAuthoringContext = JsonServices.getString(jsonObject, "DS-Change-Authoring-Context");
		JsonObject jsonMain = jsonObject.containsKey("mains")? jsonObject.getJsonObject("mains"):null;
		// The mains object is written back to text so the GET handler can parse it the same way as
		// a query parameter; an empty object stands for none.
		String mains = jsonMain == null? "{}" : jsonMain.toString();
		String runUXBL = JsonServices.getString(jsonObject, "runUXBL", "false");
		String ignoreKernelAccessChecks = jsonObject.containsKey("ignoreKernelAccessChecks")? jsonObject.getString("ignoreKernelAccessChecks"): "false";

		// No context is created here; the GET handler authenticates, runs the read and shuts the
		// context down.
		return AttributesReadAccess(request, response, changeAuthoringContext, transactionId, ids, connectionIds, busIds, plmParameters, attributes,
				navigateToMain, readonly, projectTitle, orgTitle, formId, format, debugProperties, mains, runUXBL, ignoreKernelAccessChecks);
	}

	/**
	 *
	 * Reads the attributes of the objects given as query parameters.
	 *
	 * @param request
	 *            - http servlet request
	 *
	 * @param response
	 *            Http servlet response for sending data to client.
	 *
	 * @return Jax-rs response with the attributes to display.
	 *
	 */
	@GET
	@Path("/read")
	@Produces({
		"application/ds-json",
		JSON_MIME_TYPE
	})
	public Response AttributesReadAccess(	@jakarta.ws.rs.core.Context HttpServletRequest request,
			@jakarta.ws.rs.core.Context HttpServletResponse response,
			@QueryParam("DS-Change-Authoring-Context") String changeAuthoringContext,
			@QueryParam("transactionid") String transactionId, 
			@QueryParam("id") List<String> ids, 
			@QueryParam("ConnectionID") List<String> connectionIds, 
			@QueryParam("busID") List<String> busIds, 
			@QueryParam("plmparameters") @DefaultValue("false") String plmParameters, 
			@QueryParam("attributes") @DefaultValue("true") String attributes, 
			@QueryParam("navigateToMain") @DefaultValue("false") String navigateToMain, 
			@QueryParam("readonly") @DefaultValue("false") String readonly, 
			@QueryParam("projectTitle") @DefaultValue("true") String projectTitle,
			@QueryParam("orgTitle") @DefaultValue("true") String orgTitle, 
			@QueryParam("formId") String formId, 
			@QueryParam("format") @DefaultValue("list") String format, 
			@QueryParam("debug_properties") @DefaultValue ("") String debugProperties,
			@QueryParam("mains") @DefaultValue("{}") String mains,
			@QueryParam("runUXBL") @DefaultValue("false") String runUXBL,
			@QueryParam("ignoreKernelAccessChecks") @DefaultValue("false") String ignoreKernelAccessChecks
			) throws Exception {
		Context context = null;

		try{
		// A JsonWebApplicationException from authentication is sent back as its own response;
		// other failures are only logged, and the null check below then answers 401.
		try {
			context = getAuthenticatedContext(request, true);	
		} catch (Exception e) {
			Logger.getLogger(ENOattributesmngtservice.class.getName()).log(Level.WARNING, MSG_EXCEPTION, e.toString());
			if (e instanceof JsonWebApplicationException) {
				JsonWebApplicationException webException = (JsonWebApplicationException) e;

				return webException.getResponse();

			}
		}

		if (context == null) {
			Logger.getLogger(ENOattributesmngtservice.class.getName()).warning(MSG_401);
			return Response.status(401).build();
		}

		// PCS_ATTR_READ covers the whole read, while PCS_INIT_CONTEXT covers only the context
		// setup up to the settings load.
		PCSServices.startMeasure(context, PCS_ATTR_READ);
		PCSServices.startMeasure(context, PCS_INIT_CONTEXT);
		String mcsURL;
		String serverPath ="";
		// If the server path cannot be resolved the failure is logged and the path stays empty, so
		// the read continues.
		try {
			serverPath = UIWidgetUtil.getSeverRealPath(request);
		} catch (Exception e) {
			_logger.warning("Failed to get server Path: "+e.getMessage());
		}
		mcsURL = Framework.getFullClientSideURL(request, response, "");
		// Locale and custom data must be set on the context before the attributes are generated,
		// since later code reads them from the context.
		String language = GenericServiceImplementation.getLanguage(context, request);
		context.setLocale(new Locale(language));
		context.setCustomData("serverPath", serverPath);
		context.setCustomData("mcsURL", mcsURL);
		// Debug mode is on for any non-empty debug_properties value.
		context.setCustomData("isDebug_properties", !"".equals(debugProperties)? "true": "false");
		PCSServices.stopMeasure(context, PCS_INIT_CONTEXT);

		// The tracker event opened here is completed at the end with the serialized reply.
		ENOCollabTrackerObject collabTrackerObject = ENOCollabTracker.initEvent(request, context);//input trace
		this.prepareSettings(context);

		ReadAttributesOptions options = new ReadAttributesOptions(1);
		// Flags compare case-sensitively with true, so TRUE turns them off; only
		// ignoreKernelAccessChecks is compared case-insensitively.
		options.setReadAllAttributes("true".equals(attributes));
		options.setReadPLMParameters("true".equals(plmParameters));
		options.setFormat(format);
		options.setReadonly("true".equals(readonly));
		options.setProjectTitle("true".equals(projectTitle));
		options.setOrgTitle("true".equals(orgTitle));
		// The pid: prefix is removed from the change authoring context. Example: pid:ABC becomes
		// ABC.
		options.setChangeId(changeAuthoringContext!=null? changeAuthoringContext.replace("pid:", ""): null);
		if(formId != null)
			options.setFormId(formId);


		// mains must be a JSON object; text that does not parse as one throws, and the exception
		// leaves the method after the context is shut down.
		options.setMains(Json.createReader(new StringReader(mains))
				.readObject());

		options.setRunUXBL("true".equals(runUXBL));
		options.setIgnoreKernelAccessChecks("true".equalsIgnoreCase(ignoreKernelAccessChecks));
		JsonObjectMaker attributesToDisplay = ENOAttributesGenerator.getAttributesToDisplay(context, ids, connectionIds, busIds, options, "true".equals(navigateToMain));
		// transactionid is echoed only when it is present and non-empty, so the client can match
		// the reply to its request.
		if(transactionId != null && !transactionId.isEmpty()){
			attributesToDisplay.add("transactionid", transactionId);
		}
		// UI options sent with every read: section display, auto-expand, and the multi-selection
		// limit the client should enforce.
		JsonObjectMaker options_object = new JsonObjectMaker();
		options_object.add("showSections", ENOAttributesResourcesServices.showSections(context));
		options_object.add("autoExpand", ENOAttributesResourcesServices.autoExpandSections(context));
		options_object.add("maxMultiSelectionLimit", ENOAttributesResourcesServices.getMultiSelectLimit(context));
		attributesToDisplay.add("options", options_object);

		PCSServices.stopMeasure(context, PCS_ATTR_READ);
		PCSServices.activeTraces(false);
		String out = attributesToDisplay.build();
		ENOCollabTracker.finalyzeCheckSendEvent(collabTrackerObject, out);//output trace
		return Response.ok(out).build();
		}finally
		{
			if (context != null) {
				context.shutdown();
			}
		}
	}


	/**
	 * Adds one result entry with the sub-response status, its body if any, and RefreshUI values
	 * re-read for the given id and selects.
	 */
	private void addSubResponseInArray(Context context, JsonArrayBuilder jarray,
			SubResponse subResp, String idsubResp, List<String> select) {
		int status = subResp.getStatus().getStatusCode();
		JsonObjectBuilder jStatusReport = Json.createObjectBuilder();
		jStatusReport.add("status", status);
		JsonValue body = subResp.getBody();
		if(body != null)
			jStatusReport.add("body", body);
		ENOAttributesMapServices serviceMapping = new ENOAttributesMapServices();
		if(serviceMapping != null ){
			JsonObject additionalInformation = serviceMapping.getIndexedAttributes(context,idsubResp, select);
			if(additionalInformation != null)
				jStatusReport.add("RefreshUI", additionalInformation);
		}

		jarray.add(jStatusReport);
	}


	/**
	 * massUpdate : applies the attribute updates of a list of requests
	 * 
	 * @param request
	 *            request : to parse attributes and round trip list attributes
	 * @return response with the result of each request
	 * @throws IOException 
	 * 
	 */
	@PUT
	@Path("/update")
	@Produces({
		JSON_MIME_TYPE,
		"application/ds-json",
		"application/json"
	})
	public Response massUpdate(@jakarta.ws.rs.core.Context HttpServletRequest request) throws IOException {
		Context context = null;
		try {
			// massUpdate has no null check after authentication; every later step uses this
			// context directly.
			context = getAuthenticatedContext(request, true);

			ENOCollabTrackerObject collabTrackerObject = ENOCollabTracker.initEvent(request, context);//input trace

			PCSServices.startMeasure(context, PCS_ATTR_UPDATE);

			this.prepareSettings(context);

			// The propertiesFacet query parameter, when exactly true, puts the update generator
			// into its properties-facet edit mode.
			String editPropertiesOnDouble = request.getParameter("propertiesFacet");
			boolean editPropertiesOnDoubleMode = "true".equals(editPropertiesOnDouble);

			// The body is read in full and decoded as UTF-8 so that its length can size the parser
			// limit below.
			byte[] bytes = IOUtils.toByteArray(request.getInputStream());
			String inputString = new String(bytes, "UTF-8");

			// No string value in the body can be longer than the body itself, so using the input
			// length as Johnzon's maximum string length keeps large attribute values within the
			// parser limit.
			Map<String, Integer> config = new HashMap<String, Integer>();
			config.put("org.apache.johnzon.max-string-length", inputString.length());
			// Json reader generated from request input string, to parse inputString
			JsonReader jsonReader = Json.createReaderFactory(config)
					.createReader(new ByteArrayInputStream(inputString.getBytes(StandardCharsets.UTF_8.name())));

					JsonObject jsonObject = jsonReader.readObject();
					JsonArray requests = jsonObject.getJsonArray("requests");
					String transactionid = JsonServices.getString(jsonObject, "transactionid");
					// withUpdatedValues defaults to true; when false, values are re-read only if
					// the update fails.
					boolean withUpdatedValues = jsonObject.getBoolean("withUpdatedValues", true);
					String formId = jsonObject.getString("formId",null);

					// update collab tracker trace
					ENOCollabTracker.setInputMessage(collabTrackerObject, jsonObject);

					// create options
					ReadAttributesOptions options = new ReadAttributesOptions();
					if(formId != null)
						options.setFormId(formId);

					int reqSize = requests.size();
					JsonArrayBuilder rArray = Json.createArrayBuilder();

					// create Java API Update object
					ENOUpdateGenerator generator = new ENOUpdateGenerator(context, options, editPropertiesOnDoubleMode);

					try {
						// Starts the update transaction; it is committed or aborted after
						// generator.update, and the generic exception handler aborts it.
						context.start(true);

						boolean isFail = false;
						// lUpdateObjectTemp holds the pending updates; lUpdateObjectTempInstance
						// receives those moved out when a configured instance is replaced; the two
						// maps let the evolve step find the old request by physical id.
						List<UpdateObjectTemp> lUpdateObjectTemp = new ArrayList<UpdateObjectTemp>();
						List<UpdateObjectTemp> lUpdateObjectTempInstance = new ArrayList<UpdateObjectTemp>();
						List<String> lIdCreatedInstance = new ArrayList<String>();
						Map<String,String> lAuthorizedModelByPhysicalId = new HashMap<String, String>();
						Map<String, UpdateObjectTemp> lUpdateObjectTempByPhysicalId = new HashMap<>();

						for (int reqId = 0; reqId < reqSize; reqId++) {
							JsonObject requestObj = requests.getJsonObject(reqId);

							JsonArray body = requestObj.getJsonArray("body");

							String currentType = null;

							// get the select for particular type
							JsonObject jTransfer = JsonServices.getJsonObject(requestObj,"transferParams");
							JsonObject queryParams = JsonServices.getJsonObject(requestObj, "queryParams");
							// Requests without queryParams get an empty select list.
							JsonArray selectQueryparams = queryParams != null ? queryParams.getJsonArray("select") : Json.createArrayBuilder().build();
							int nbSelection = selectQueryparams.size();
							List<String> jSelectNew = new ArrayList<>();
							for(int y = 0; y < nbSelection; y++)
							{
								// get element and push in list
								jSelectNew.add(selectQueryparams.getString(y));

							}
							// only one Set the select default in the update generator
							if(null == generator.getDefaultSelects())
							{
								generator.setDefaultSelects(jSelectNew);
							}
							// get the path of the new object
							String path = requestObj.getString("path");
							// Paths split on slashes. Example: model/bus/ABC gives type bus and id
							// ABC; model/rel/cid:X/Y gives type rel and id cid:X/Y; a path with
							// fewer than two segments is skipped without any reply entry.
							String[] pathSplit = path.split("/");
							int length = pathSplit.length;

							// We need to check that the path of the object is valid with model/type/physicalId or model/type/physicalId1/physicalId2
							if(length >= 2)
							{
								// get physical id
								String physicalid = pathSplit[length - 1];
		

								// to get type
								String type = pathSplit[length - 2];


								if(length == 4)
								{
									if(path.contains("cid:"))
									{
										physicalid = pathSplit[length -2] + "/" + pathSplit[length -1];

										// type is pushed at length - 3
										type = pathSplit[length - 3];
									}
								}
								// data stored in the object cache
								Hashtable<String,StringList> info = new Hashtable<>();
								// get type from body
								if(requestObj.containsKey("type"))
								{
									currentType = requestObj.getString("type");
									info.put("type",new StringList(new String[] {currentType}));
								}
								// get the owner
								if(requestObj.containsKey("owner"))
								{
									String owner = requestObj.getString("owner");
									info.put("owner",new StringList(new String[] {owner}));
								}

								// get organization
								if(requestObj.containsKey("organization"))
								{
									String organization = requestObj.getString("organization");
									info.put("organization",new StringList(new String[] {organization}));
								}

								// get project
								if(requestObj.containsKey("project"))
								{
									String project = requestObj.getString("project");
									info.put("project",new StringList(new String[] {project}));
								}


								info.put("physicalid",new StringList(new String[] {physicalid}));
								String typeBO = type;
								// plmparameter paths are resolved on a business object, while the
								// model type stays plmparameter so the update is routed to the PLM
								// parameter path later.
								if("plmparameter".equals(type))
								{
									// plmparameters are read on a business object
									typeBO = "bus";
								}
								UObjectWithSelect uObj = UObjectWithSelect.newInstance(context, physicalid, typeBO,currentType);


								// An object that cannot be resolved stops the whole batch with
								// error 1500572 as a 500; the tracker failure is recorded only
								// when the id does not exist at all.
								if(uObj == null)
								{
									JsonObject serror = Json.createObjectBuilder()
											.add("error", "ErrorCode:1500572")
											.build();
									if(!new DomainObject(physicalid).exists(context))
									{
										ENOCollabTracker.finalyzeCheckSendEventFailure(collabTrackerObject, "1500572");
									}
									return Response.serverError().entity(serror.toString()).build();
								}

								// Caching must be on before the cache is filled, or the values
								// from the request would not be kept.
								uObj.useCaching(true);
								// fill the object cache with the data of the request
								uObj.setSelectDataInCache(context, info);

								TransferOptions transferOptions;
								// With transferParams, the options are mapped from JSON and
								// objects that DefaultModelerExpand says are not to be transferred
								// are skipped without a result; without them, default transfer
								// options are created.
								if(jTransfer != null )
								{

									String transferJson =  jTransfer.toString();
									JSONMapper mapper = new JSONMapper();
									/*
									 * map JSON to Java Object and use it for transfer operation
									 */
									transferOptions = (TransferOptions) mapper.getJavaObject(transferJson, TransferOptions.class);

									if (!DefaultModelerExpand.isObjectToTransfer(context, transferOptions, uObj)) {
										continue;
									}
								} else
									{
										transferOptions = TOSClassFactory.createTransferOptions();
									}
								lIdCreatedInstance.add(physicalid);

								UpdateObjectTemp updateObjectTemp = new UpdateObjectTemp(path, physicalid,type, body, jSelectNew,transferOptions,uObj);
								lUpdateObjectTempByPhysicalId.put(physicalid, updateObjectTemp);
								lAuthorizedModelByPhysicalId.put(physicalid, currentType);
								lUpdateObjectTemp.add(updateObjectTemp);
							}

						}

						// The limit counts the updates accepted above, after skipped paths and
						// transfer filtering. Example: limit 10 and 11 accepted requests give a
						// 500 with the localized MaxObjectListRuleViolated message.
						String multiSelectLimit = ENOAttributesResourcesServices.getMultiSelectLimit(context);
						if (multiSelectLimit != null) {
							Integer multiSelectLimitInt = new Integer("-1");
							try {
								multiSelectLimitInt = new Integer(multiSelectLimit);
							} catch (Exception e) {
								// keep -1 when the limit is not a number
							}
							if (multiSelectLimitInt != -1 && multiSelectLimitInt < lUpdateObjectTemp.size()) {
								String detail = ENOAttributesResourcesServices.generateMessage( context,"enoAttributes.Server.Error.MaxObjectListRuleViolated",multiSelectLimit);
								JsonObject serror = Json.createObjectBuilder()
										.add("error", detail)
										.build();
								ENOCollabTracker.finalyzeCheckSendEventFailure(collabTrackerObject, "MaxObjectListRuleViolated");
								return Response.serverError().entity(serror.toString()).build();
							}
						}
						// For connect command with instance 
						List<String> listPhysicalId = new ArrayList<>();
						List listNavBus = new ArrayList<>();
						for (UpdateObjectTemp updateObjectTemp : lUpdateObjectTemp) {
							String physicalid = updateObjectTemp.getPhysicalid();
							String modelType = updateObjectTemp.getModelType();
							if (modelType.equals("rel")) {
								//Search configured operations in relations
								listPhysicalId.add(physicalid);
							}
						}

						// Each relationship's physical id is converted to an oxid and wrapped as a
						// navigation connection, the input the configuration filterables factory
						// expects.
						IOxidService iOxidService = IdentificationServicesProvider.getOxidService();
						INavBusProvider iNavBusProvider = NavigationServicesProvider.getNavBusProvider();
						for (int i = 0; i < listPhysicalId.size(); i++) {
							listNavBus.add(iNavBusProvider.createNavBusConnection(context,iOxidService.getOxidFromPid(context,listPhysicalId.get(i))));
						}
						ConfigFilterablesFactory fact = ConfigFilterablesFactory.getConfigFilterablesFactory(context);
						IConfigNavListOfFilterables  filterableListGenerator = fact.createListOfFilterables(context, listNavBus);

						// Auto-split defaults to true and is replaced by the instanceAutoSplit
						// attribute option when that option is non-empty.
						String autosplitInstanceSetting = "true";

						String autoSplitOption = ENOResourcesServices.getAttributeOptions( context,"instanceAutoSplit");
						if(autoSplitOption != null && !autoSplitOption.isEmpty())
						{
							autosplitInstanceSetting = autoSplitOption;
						}
						boolean shouldWePrepareForPropertiesInteractiveEdit = false;
						// AuthoringContextID takes priority; Change Id is used only when the first
						// is unset.
						String authoringContext = context.getCustomData("AuthoringContextID");
						if (authoringContext == null) {
							authoringContext = context.getCustomData("Change Id");
						}
								if(authoringContext != null && !authoringContext.isEmpty())
								{
									shouldWePrepareForPropertiesInteractiveEdit = true;
								}

								// Without an authoring context, or with auto-split other than
								// true, the batch is refused when any effectivity has frozen
								// criteria; otherwise configured instances are evolved. Example: a
								// change context set and auto-split true take the evolve branch.
								if(!shouldWePrepareForPropertiesInteractiveEdit || !"true".equals(autosplitInstanceSetting))
								{

									Map<String, Boolean> listOfPresentContextFromFilterablesGenerator = filterableListGenerator.getFrozenCriteriaPresenceInEffectivities(context);
									Object[] listtofind = listOfPresentContextFromFilterablesGenerator.keySet().toArray();
									boolean found = false;
									// A single true value is enough to refuse the batch with
									// EDITPROP_ERROR_0001.
									for(Object candidate : listtofind)
									{
										if(listOfPresentContextFromFilterablesGenerator.get(candidate))
										{
											found = true;
											break;
										}
									}
									if(found)
									{
										String detail = "EDITPROP_ERROR_0001";
										JsonObject serror = Json.createObjectBuilder()
												.add("error", detail)
												.build();
										ENOCollabTracker.finalyzeCheckSendEventFailure(collabTrackerObject, detail);
										return Response.serverError().entity(serror.toString()).build();
									}	
								}	
								else
								{
									try {

										// collect data to update the link
										Collection<ICfgOperationImplementer.ConfiguredOperationResult> results = (Collection<ICfgOperationImplementer.ConfiguredOperationResult>) (Collection) ConfigOperationsServicesFactory
												.getConfiguredOperationsServices()
												.EvolveInstance(context, new Hashtable<>(), filterableListGenerator).results.values();
										Iterator<ICfgOperationImplementer.ConfiguredOperationResult> iter = results.iterator();
										while(iter.hasNext())
										{
											ICfgOperationImplementer.ConfiguredOperationResult operationref = iter.next();
											if(operationref.newInstanceCreatedResult.isPresent())
											{
												String oldPhysicalIdOfRelInstance = operationref.instancePID;
												String newPhysicalidOfInstance = ((ICfgOperationImplementer.ConfiguredOperationResult) operationref.newInstanceCreatedResult.get()).instancePID;
												if(newPhysicalidOfInstance != null)
												{
													// referenced based
													generator.setOldInstanceID(newPhysicalidOfInstance, oldPhysicalIdOfRelInstance);
													UObjectWithSelect uObj = null;
													String type = lAuthorizedModelByPhysicalId.get(oldPhysicalIdOfRelInstance);
													// The new instance is read with the model type
													// recorded for the old one.
													uObj = UObjectWithSelect.newInstance(context, newPhysicalidOfInstance, "rel",type);

													// An unresolvable new instance ends the batch with
													// error 1500572 only when the id does not exist.
													if(uObj == null)
													{
														JsonObject serror = Json.createObjectBuilder()
																.add("error", "ErrorCode:1500572")
																.build();
														if(!new DomainObject(newPhysicalidOfInstance).exists(context))
														{
															ENOCollabTracker.finalyzeCheckSendEventFailure(collabTrackerObject, "1500572");
															return Response.serverError().entity(serror.toString()).build();
														}
													}

													// move the updates of the old instance out of the update list
													for(int i = 0; i < lUpdateObjectTemp.size(); i++)
													{
														UpdateObjectTemp uot = lUpdateObjectTemp.get(i);
														if(uot.getPhysicalid().equals(oldPhysicalIdOfRelInstance))
														{
															lUpdateObjectTempInstance.add(uot);
															lUpdateObjectTemp.remove(lUpdateObjectTemp.get(i));
															i--;
														}

													}
													//replace physical ID and path
													String pathToChange = "model/rel/";
													pathToChange = pathToChange + newPhysicalidOfInstance;

													List<String> selectedFields = lUpdateObjectTempByPhysicalId.get(oldPhysicalIdOfRelInstance).getSelect();

													JsonArray jbody=lUpdateObjectTempByPhysicalId.get(oldPhysicalIdOfRelInstance).getOperations();

													TransferOptions transfOpt=lUpdateObjectTempByPhysicalId.get(oldPhysicalIdOfRelInstance).getTransferOptions();

													// also add in the update command
													lUpdateObjectTemp.add(new UpdateObjectTemp(pathToChange,newPhysicalidOfInstance,"rel",jbody, selectedFields,transfOpt,uObj));
												}
											}
										}
										

									} catch (CfgPartIsNotConfiguredException e) {
										e.printStackTrace();
									}catch (Exception e) {
										String detail = e.getMessage();
										JsonObject serror = Json.createObjectBuilder()
												.add("error", detail)
												.build();
										ENOCollabTracker.finalyzeCheckSendEventException(collabTrackerObject);
										return Response.serverError().entity(serror.toString()).build();
									}

								}	

								// clear context
								lAuthorizedModelByPhysicalId.clear();
								lUpdateObjectTempByPhysicalId.clear();

								// plmparameter updates go to the PLM parameter path; all others
								// are queued with their transfer options and cached object.
								for (UpdateObjectTemp updateObjectTemp : lUpdateObjectTemp) {
									String physicalid = updateObjectTemp.getPhysicalid();
									List<String> select = updateObjectTemp.getSelect();
									String modelType = updateObjectTemp.getModelType();
									JsonArray body = updateObjectTemp.getOperations();
									if (modelType.equals("plmparameter")) {
										generator.addPLMParametersToUpdate(physicalid, body, select);
									} else {
										generator.addObjectToUpdate(physicalid, body,updateObjectTemp.getTransferOptions(), select,updateObjectTemp.getObjectWithSelect());
									}
								}
								// Process Update
								LWCServices.beginUserfact(context, "MODIFY", "");
								generator.update();
								if (isFail || !generator.isSuccess()) {
									isFail = true;
								}
								LWCServices.endUserfact(context);
								// The outcome is decided only while the transaction is still
								// active: commit on success, abort on failure.
								if (context.isTransactionActive()) {
									if (!isFail) {
										context.commit();
									} else {
										context.abort();
									}
								}
								// Values are re-read when the client asked for them or when the
								// update failed, so the UI can show the stored values.
								boolean makeRefreshUIcalls = withUpdatedValues || isFail;// or read again only if failed
								Map<String, ResultModel> lUpdateResult = generator.getResults(makeRefreshUIcalls);
								// Only results with a sub-response get an entry in results.
								for (Entry<String, ResultModel> detailsValue : lUpdateResult.entrySet()) {
									String stringKey = detailsValue.getKey();
									ResultModel resultModel = detailsValue.getValue();
									SubResponse subRes = resultModel.getSubResp();
									if (subRes != null) {
										addSubResponseInArray(context, rArray, subRes, stringKey,resultModel.getSelect());
									}
								}
								JsonArrayBuilder jFSM = null;
								// Client tasks raised during the update are scanned for the #FSMP#
								// marker; the text after the first marker must be a JSON object,
								// and items of its data array whose type is modifiedObjects are
								// gathered.
								context.updateClientTasks();
								ClientTaskList clientTaskList = context.getClientTasks();
								if (clientTaskList != null) {
									_logger.info("+++++++++++++ \"Properties\" start traces for Client task +++++++++++++++");
									Iterator iter = clientTaskList.iterator();
									ClientTask element = null;
									while (iter.hasNext()) {
										element = (ClientTask) iter.next();
										if(element != null)
										{
											String taskdata = element.getTaskData();
											_logger.info(taskdata);
											// get the tag #FSMP#
											if(taskdata != null && taskdata.contains("#FSMP#"))
											{
												// Example:
												// prefix#FSMP#{"type":"modifiedObjects","data":[1,2]}
												// adds 1 and 2 to modifiedObjectsBL.
												taskdata = taskdata.substring(taskdata.indexOf("#FSMP#")+("#FSMP#").length());
												_logger.info(taskdata);
												// json of the message
												JsonObject fsmPayload = Json.createReader(new ByteArrayInputStream(taskdata.getBytes(StandardCharsets.UTF_8))).readObject();
												// get the type and save the id
												String type = fsmPayload.getString("type");
												if("modifiedObjects".equals(type))
												{
													JsonArray jArrayObj = fsmPayload.getJsonArray("data");
													if(jArrayObj != null)
													{
														Iterator<JsonValue> iterData = jArrayObj.iterator();
														while(iterData.hasNext())
														{
															JsonValue value = iterData.next();
															if(jFSM == null)
															{
																jFSM = Json.createArrayBuilder();
															}
															jFSM.add(value);
														}
													}
												}
											}

										}

									}
								}

								// The reply is 200 even when the generator failed; each entry's
								// status in results carries the outcome of that object.
								JsonObjectBuilder jBuilderObj = Json.createObjectBuilder();
								jBuilderObj.add("results", rArray);
								if (transactionid != null) {
									jBuilderObj.add("transactionid", transactionid);
								}
								if (jFSM != null) {
									// add for client
									jBuilderObj.add("modifiedObjectsBL", jFSM);
								}
								JsonObject out = jBuilderObj.build();
								ENOCollabTracker.finalyzeCheckSendEvent(collabTrackerObject, out);
								return Response.ok().entity(out.toString()).build();

					} catch (MatrixException me) {
						// send previous value
						JsonObject out = ENOAttributeExceptionManager.manageException(context, generator, me);
						_logger.log(Level.SEVERE, "fail update", me);
						ENOCollabTracker.finalyzeCheckSendEventException(collabTrackerObject);
						return Response.ok().entity(out.toString()).build();
					} catch (Exception e) {
						ContextHelper.abortContext(context);
						_logger.log(Level.SEVERE, "error server", e);
						ENOCollabTracker.finalyzeCheckSendEventException(collabTrackerObject);
						return Response.serverError().entity(e.toString()).build();
					}

		}finally{
			// Stops the update measure and shuts the context down on every exit, including the
			// early error returns inside the try.
			PCSServices.stopMeasure(context, PCS_ATTR_UPDATE);
			ContextHelper.shutdownContext(context);
		}

	}

	/**
	 * Returns, for each id, the type, history entries, the last time read, the tenant and a small
	 * icon URL. nbResults limits the entries per object, defaulting to 20, and lastDate defaults
	 * to 0.
	 */
	@GET
	@Path("/history")
	@Produces({
		"application/ds-json",
		JSON_MIME_TYPE
	})
	public Response getHistory(@jakarta.ws.rs.core.Context HttpServletRequest request, @jakarta.ws.rs.core.Context HttpServletResponse response, @QueryParam("id") List<String> idsList,@QueryParam("nbResults") Integer nbResults,@QueryParam("tenant") String tenantId,@QueryParam("lastDate") Long lastDate){

		Context context = null;
		try {
			// Authentication or locale errors are only logged; a null context then answers 401.
			try {
				context = getAuthenticatedContext(request, true);
				String language = GenericServiceImplementation.getLanguage(context, request);
				context.setLocale(new Locale(language));
			} catch (Exception e) {
				Logger.getLogger(ENOattributesmngtservice.class.getName()).log(Level.WARNING, MSG_EXCEPTION, e.toString());
			}

			if(context == null){
				Logger.getLogger(ENOattributesmngtservice.class.getName()).warning(MSG_401);
				return  Response.status(401).build();
			}

			// Stays null when the server path cannot be resolved and is passed as is to icon URL
			// building.
			String serverPath = null;
			try {
				serverPath = UIWidgetUtil.getSeverRealPath(request);
				context.setCustomData("serverPath", serverPath);
			} catch (Exception e) {
				_logger.warning("Failed to get server Path: "+e.getMessage());
			}

			// In an ODT context the reply has lastTime 0 and empty icon URLs.
			Boolean isODTContext = ContextHelper.isODTContext();
			String ODT_IN = System.getenv("ADL_ODT_IN");

			int iNbResults = nbResults == null ? 20 : nbResults.intValue();

			JsonObjectBuilder mainObj = Json.createObjectBuilder();

			JsonArrayBuilder arrayResults = Json.createArrayBuilder();
			// Entries go into arrayResults after fillIcon has set their iconType (adding a builder builds it).
			List<JsonObjectBuilder> entries = new ArrayList<>();


			// Builders are indexed by id and split by metatype so that fillIcon can set icon URLs
			// on the same builders in one lookup per metatype.
			Map<String,ObjectWrapperAbstract> objectsById = new HashMap<>();
			Map<String,ObjectWrapperAbstract> relationsById = new HashMap<>();

			for(String id:idsList){

				JsonObjectBuilder jobj = Json.createObjectBuilder();

				ENOHistoryImpl impl = new ENOHistoryImpl(context,id);
				UObjectWithSelect obj = impl.getObject();
				String type= obj.getType(context);

				ElementType etype = (obj.getMetatype() == MetaType.bus) ? ElementType.BUSINESSOBJECT : ElementType.RELATIONSHIP; 

				if(etype == ElementType.RELATIONSHIP){
					relationsById.put(id, new ObjectWrapperBase(type, jobj));
				}else{
					objectsById.put(id, new ObjectWrapperBase(type, jobj));
				}

				jobj.add("type", type);
				jobj.add("id",id);

				// Placeholder; fillIcon's add under the same name replaces it for objects that
				// have an icon.
				jobj.add("iconType", "");

				JsonArrayBuilder arrayHistory = Json.createArrayBuilder();


				long lastTime = 0;
				// Setting the parameter once makes 0 the start date for all later ids as well.
				if (lastDate == null) {
					lastDate = 0l;
				}
				try{
					// On failure the object gets a localized error instead of history, and
					// lastTime stays 0.
					lastTime = impl.getHistory(arrayHistory,iNbResults,lastDate);
					jobj.add("history", arrayHistory);

				}catch(Exception e){
					_logger.log(Level.SEVERE, "catch getHistory 1", e);
					jobj.add("error", PropertiesServices.getSettingProperty(context, "enoHistoryAttributes", context.getLocale(), "enoHistory.historyError"));
				}

				jobj.add("lastTime", isODTContext ?  0 : lastTime);

				String currentTenant = tenantId;
				try{
					// The context's tenant wins; otherwise the tenant query parameter, otherwise
					// an empty string.
					currentTenant = context.isTenant() ? context.getTenant() : (currentTenant!=null ? currentTenant : "");
				}catch(MatrixException e){
					_logger.log(Level.SEVERE, "catch getHistory", e);
				}

				jobj.add("tenant", currentTenant);

				entries.add(jobj);

			}

			// Icons are set before the builders are added to the array, because adding a builder
			// builds it and later changes would not appear.
			fillIcon(context, objectsById, ElementType.BUSINESSOBJECT,serverPath);
			fillIcon(context, relationsById, ElementType.RELATIONSHIP,serverPath);
			entries.forEach(arrayResults::add);

			mainObj.add("results",arrayResults);

			return Response.ok().entity(mainObj.build().toString()).build();

		} finally {
			// A shutdown failure is logged and does not change the response already returned.
			if (context != null) {
				try {
					context.shutdown();
				} catch (MatrixException e) {
					_logger.log(Level.WARNING, "", e);
				}
			}
		}

	}

	/**
	 * Looks up small icons for the wrapped objects of one metatype and writes each URL into that
	 * object's builder; ids without an icon keep the empty placeholder.
	 */
	private void fillIcon(Context context,Map<String,ObjectWrapperAbstract> wrapperObject,ElementType etype,String serverPath){

		Map<String, Icon> icons = ENOResourcesServices.getIcons(context, wrapperObject, etype, ENOResourcesServices.IconSizeBase.SMALL);
		Boolean isODTContext = ContextHelper.isODTContext();
		for (Entry<String, Icon> entry : icons.entrySet()) {
			String id = entry.getKey();
			Icon icon = entry.getValue();
			// The cast holds because getHistory fills both maps only with ObjectWrapperBase
			// instances.
			ObjectWrapperBase owb = (ObjectWrapperBase) wrapperObject.get(id);
			JsonObjectBuilder jobj = owb.getObject();
			jobj.add("iconType", isODTContext ? "" : icon.getSmallUrl(serverPath));
		}

	}




	@POST
	@Path("/readIndex")
	@Produces({
		"application/ds-json",
		JSON_MIME_TYPE
	})
	public Response GetIndexAttributes(@jakarta.ws.rs.core.Context HttpServletRequest request, @jakarta.ws.rs.core.Context HttpServletResponse response) throws Exception {

		// Body keys are lIds, debug_properties and indexattributes; a missing lIds gives an empty
		// result list.
		JsonReader jsonReader = Json.createReader(request.getInputStream());
		JsonObject jsonObject = jsonReader.readObject();

		JsonArray ids = jsonObject.getJsonArray("lIds");
		String debugProperties = jsonObject.getString("debug_properties", "");

		// Defaults to false here, while the GET variant defaults to true. Example: a body without
		// indexattributes reads with index attributes off.
		String indexAttributes = jsonObject.containsKey("indexattributes") ? jsonObject.getString("indexattributes") : "false";
		List<String> idsList = new ArrayList<String>();
		int size = 0;
		if (ids != null) {
			size = ids.size();
		}
		for (int i = 0; i < size; i++) {
			idsList.add(ids.getString(i));
		}
		return GetIndexAttributes(request, response, idsList, indexAttributes, debugProperties);
	}

	/**
	 * Measure names for the whole request and for the per-id attribute reads inside it.
	 */
	private final String PCS_READ_INDEX = "ReadIndexAttributes";
	private final String PCS_READ_ATTR = "getIndexAttributes";

	/**
	 * Returns the indexed attributes of each id under results, in the order of the ids.
	 */
	@GET
	@Path("/readIndex")
	@Produces({
		"application/ds-json",
		JSON_MIME_TYPE
	})
	public Response GetIndexAttributes(@jakarta.ws.rs.core.Context HttpServletRequest request, @jakarta.ws.rs.core.Context HttpServletResponse response, @QueryParam("lIds") List<String> ids, @QueryParam("indexattributes") @DefaultValue("true") String indexAttributes,
			@QueryParam("debug_properties") @DefaultValue("") String debug_properties) throws Exception {
		Context context = null;

		try{
		// Authentication failures are only logged; a null context then answers 401.
		try {
			context = getAuthenticatedContext(request, true);
		} catch (Exception e) {
			Logger.getLogger(ENOattributesmngtservice.class.getName()).log(Level.WARNING, MSG_EXCEPTION, e.toString());
		}

		if (context == null) {
			Logger.getLogger(ENOattributesmngtservice.class.getName()).warning(MSG_401);
			return Response.status(401).build();
		}
		PCSServices.startMeasure(context, PCS_READ_INDEX);
		String serverPath ="";
		Boolean isODTContext = false;
		// ODT mode is on when the ADL_ODT_IN environment variable is set and non-empty.
		String ODT_IN = System.getenv("ADL_ODT_IN");
		if( ODT_IN != null  && ODT_IN.length() >  0 ) {
			isODTContext = true;
		}
		try {
			serverPath = UIWidgetUtil.getSeverRealPath(request);
			int port_index = serverPath.lastIndexOf(":");
			if(port_index!=-1 && !isODTContext)
				serverPath = serverPath.substring(0, port_index);
		} catch (Exception e) {
			_logger.warning("Failed to get server Path: "+e.getMessage());
		}
		String language = GenericServiceImplementation.getLanguage(context, request);
		context.setLocale(new Locale(language));
		context.setCustomData("serverPath", serverPath);
		context.setCustomData("isDebug_properties", !"".equals(debug_properties)? "true": "false");
		PCSServices.startMeasure(context, PCS_READ_ATTR);
		ReadAttributesOptions options = new ReadAttributesOptions();
		options.setReadIndexAttributes("true".equals(indexAttributes));

		// One federated search factory built from the request is shared by every per-id reader.
		FederatedSearchFactory fedSearchFactory = new FederatedSearchFactory(context, request);

		JsonArrayMaker current = new JsonArrayMaker();
		// A new ENOAttributesImpl is created for each id, and each result is appended in the order
		// of the ids.
		for (String id : ids) {
			ENOAttributesImpl impl = new ENOAttributesImpl(context, fedSearchFactory);
			current.add(impl.getIndexedAttributes(request, options, id));
		}
		PCSServices.stopMeasure(context, PCS_READ_ATTR);
		JsonObjectMaker mainObj = new JsonObjectMaker();
		mainObj.add("results", current);
		String result = mainObj.build();
		PCSServices.stopMeasure(context, PCS_READ_INDEX);
		return Response.ok(result).build();
		}finally
		{
			ContextHelper.shutdownContext(context);
		}
	}

}
