/*
 * Reads and commits PLM parameter values for interfaces through a parameter implementation loaded
 * by class name, with modeler checks applied on top. getParameterValue gets each interface's
 * parameter ids through getListId, which caches them per interface, and turns each id into an
 * AttributeElement carrying type, names, values, authorized values, unit and range. It then runs
 * the modelers' read checks over those elements. commitPlmParameters passes a map of new values to
 * applyReadOrCommitFromModelers in commit mode, where the modelers of each object decide whether
 * its value is committed. The work is wrapped in PCSServices start and stop measures under fixed
 * labels.
 */
package com.lanvebex.attributesmngt;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.basicServicesClasses.GenericServiceConstants.MetaType;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.MQLServices;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.plmParametersProperties.Implementation.plmParametersProperties;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerInterfaceAbstract;
import com.lanvebex.properties.itf.ENOeditattributeCommitResult;
import com.lanvebex.properties.itf.ENOeditattributeItf;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Class for automatic mapping for specific virtual parameters used in an interface <code>.properties</code>
 *
 */
public class ENOPLMParametersServices {
	/**
	 * Set by the constructor; getListId and getParameterValue check it for null before using it.
	 */
	private ENOeditattributeItf propertiesItf;
	/**
	 * Parameter id lists by interface name, filled by getListId and kept for the life of this
	 * instance.
	 */
	private Map<String, StringList> mapParamIDs = new HashMap<String, StringList>();
	private static final String PCS_READ_COMMIT_MODELER_PLMPARAM= "read or commit modeler PLMParam";
	/**
	 * Constructor loading the PLM parameters implementation
	 * @param context
	 * @throws Exception
	 */
	public ENOPLMParametersServices(Context context) throws Exception {
		PCSServices.startMeasure(context, "getPLMParameterClass");
		// Creates the implementation by class name and casts it; a missing class or a failed
		// instantiation surfaces as the constructor's exception.
		propertiesItf = (ENOeditattributeItf) Class.forName("com.lanvebex.plmParametersProperties.Implementation.plmParametersProperties").newInstance();
		PCSServices.stopMeasure(context,"getPLMParameterClass");

	}

	
	/**
	 * Tell whether the interface has PLM parameters
	 * @param context
	 * @param strInterface
	 * @return <code>true</code> if at least one parameter id is available
	 */
	public boolean isPLMParametersAvailable(Context context, String strInterface) {
		// Gives false both when the implementation returns no list and when the list is empty, and
		// also when no implementation is loaded.
		StringList listIdsAvailable = getListId( context, strInterface);
		return null != listIdsAvailable && listIdsAvailable.size() > 0;
	}
	
	/**
	 * Returns the cached id list for the interface and asks the implementation only when the cache
	 * holds null; returns null when propertiesItf is null.
	 */
	private StringList getListId(Context context, String strInterface ) { 
		StringList listIdsAvailable = null;
		if (propertiesItf != null)
			{
				// Parameter ids are cached by interface
				listIdsAvailable =  mapParamIDs.get(strInterface);
				if ( null==listIdsAvailable  )
				{
					PCSServices.startMeasure(context, "getListAttributes");
					listIdsAvailable = propertiesItf.getAttributeIds(context, strInterface);
					PCSServices.stopMeasure(context, "getListAttributes");
				}
				// The list is stored on every call, including a null answer; because null counts
				// as a miss, the implementation is asked again on the next call for that
				// interface.
				mapParamIDs.put(strInterface, listIdsAvailable );
			}
		return listIdsAvailable;
	}
	
	protected List<AttributeElement> getParameterValue(Context context, Boolean bTranslatedName, Context contextDefinition, String strInterface,
			ReadAttributesOptions options) throws Exception {
		// Wraps the single interface in a list and picks its entry from the result; with no
		// implementation loaded, the map is empty and this returns null.
		return getParameterValue(context,bTranslatedName, contextDefinition, Arrays.asList(strInterface), options).get(strInterface);
	}

	/**
	 * Commit parameter values through the modelers
	 * @param context
	 * @param mapChanges
	 * @param bCommitWithPLMID
	 * @return can return a message in error
	 */
	public static NotificationBase commitPlmParameters(Context context, Map<String, List<String>> mapChanges, boolean bCommitWithPLMID) {
		// Commit mode: mapAttributes is null, so the keys of mapChanges are the objects to select
		// and its lists are the new values.
		return applyReadOrCommitFromModelers(context, mapChanges, null, bCommitWithPLMID);
	}
	/**
	 * Method to apply commit before moving data, to be available within list of parameters
	 * Or just read Atributes of the physical object
	 * @param context
	 * @param mapChanges
	 * @param mapAttributes
	 * @param bCommitWithPLMID
	 */
	private static NotificationBase applyReadOrCommitFromModelers(Context context, Map<String, List<String>> mapChanges,
			Map<String, AttributeElement> mapAttributes, boolean bCommitWithPLMID) {
		PCSServices.startMeasure(context, PCS_READ_COMMIT_MODELER_PLMPARAM);
		// With neither map there is nothing to read or commit, so the measure is closed before
		// returning null.
		if (mapChanges == null && mapAttributes == null) {
			PCSServices.stopMeasure(context, PCS_READ_COMMIT_MODELER_PLMPARAM);
			return null;
		}
		// Read mode is chosen only when mapChanges is null; a non-null mapChanges means commit
		// mode even when mapAttributes is also given.
		boolean isRead = mapChanges == null && mapAttributes != null;
		// Get all physical id / id to call parameter
		JsonArray arr = MQLServices.getMultipleObjectSelect(context, isRead? mapAttributes.keySet() : mapChanges.keySet(),
				Arrays.asList("interface", "physicalid", "id"), MetaType.bus,  null,  ! bCommitWithPLMID);
		// Union of the modelers' additional selectables over all objects; it stays null when no
		// modeler asks for any, and then the second query is skipped.
		Set<String> selectableIds = null;
		// These maps are keyed by the "id" each object returns, whichever kind of key the input
		// map used.
		Map<String, List<ENOPropertiesModelerInterfaceAbstract>> mapItfModeler = new HashMap<>();
		Map<String, AttributeElement> mapAttributesFull = new HashMap<>();
		Map<String, String> mapToPhysical = new HashMap<>();
		Map<String, Map<String, AttributeElementAbstract>> mapAdditionalAttributes = new HashMap<>();
		// Get modelers if needed
		for (int i = 0; i < arr.size(); i++) {
			JsonObject obj = arr.getJsonObject(i);
			JsonObject jsonData = JsonServices.getJsonObject(obj, "selectdata");
			if (jsonData != null) {
				// Each object's interface names choose its modelers; an object without interfaces
				// keeps a null modeler list and is later processed without checks.
				List<String> listItfName = JsonServices.getArrayToList(jsonData, "interface");
				String physicalid = JsonServices.getString(jsonData, "physicalid");
				String id = JsonServices.getString(jsonData, "id");
				List<ENOPropertiesModelerInterfaceAbstract> listModelers = null;
				if (listItfName != null && !listItfName.isEmpty()) {
					listModelers = ENOAttributesResourcesServices.getItfModeler(context, listItfName);
					if ( listModelers != null && !listModelers.isEmpty())
						for (ENOPropertiesModelerInterfaceAbstract enoPropertiesModelerInterfaceAbstract : listModelers) {
						// Get additional select, if they are defined to get additional attributes
						Set<String> setSelects = enoPropertiesModelerInterfaceAbstract.additionalSelects();
						if (setSelects != null && !setSelects.isEmpty()) {
							if (selectableIds == null)
								selectableIds = new HashSet<>();
							selectableIds.addAll(setSelects);
						}

					}
				}
				mapItfModeler.put(id, listModelers);
				mapToPhysical.put(id, physicalid);
				AttributeElement attrElt = null;
				if (!isRead)
					{
					attrElt = new AttributeElement();
					attrElt.setSelectable("value");
					// The value is looked up with the same kind of key the caller used: for
					// example, with bCommitWithPLMID and an object returning physicalid P1 and id
					// I1, mapChanges.get(P1) supplies the value and the element is stored under
					// I1.
					attrElt.setValueDB(mapChanges.get(bCommitWithPLMID ? physicalid : id));
					}
				else
					attrElt = mapAttributes.get(id);
				// Holds the new element in commit mode, or the caller's own element found by id in
				// read mode, so any change a modeler makes to it is seen by the caller.
				mapAttributesFull.put(id, attrElt);
			}
		}
		// Now additional select are known for each id, get all selectables
		List<String> listValue;
		Map<String,AttributeElementAbstract> modelerAttributes;
		AttributeElement addedAttributeElement;
		JsonArray arrValues = null;
		if (selectableIds != null) {
			// id and physicalid are added so each result row can be matched back by id; they also
			// become hidden elements like the other selectables.
			selectableIds.add("id");
			selectableIds.add("physicalid");
			// Selects the union of selectables on every object by physicalid, so each object also
			// receives selectables asked for by modelers of other objects.
			arrValues = MQLServices.getMultipleObjectSelect(context, mapToPhysical.values(), selectableIds,
					MetaType.bus, null, null, null, false);
			for (int i = 0; i < arrValues.size(); i++) {
				JsonObject jsonData = JsonServices.getJsonObject(arrValues.getJsonObject(i), "selectdata");
				modelerAttributes = new HashMap<>();
				if (jsonData != null) {
					String id = JsonServices.getString(jsonData, "id");
					for (String selectable : selectableIds) {
						listValue = JsonServices.getArrayToList(jsonData, selectable);
						if (listValue != null) {
							// Each selectable with a value list becomes an element that is neither
							// visible nor marked for commit, so modelers can read it without it
							// being shown or written back; selectables absent from the row are
							// left out.
							addedAttributeElement = new AttributeElement();
							addedAttributeElement.setSelectable(selectable);
							addedAttributeElement.setValueDB(listValue);
							addedAttributeElement.setVisible(false);
							addedAttributeElement.setForCommit(false);
							modelerAttributes.put(selectable, addedAttributeElement);
						}
					}
					mapAdditionalAttributes.put(id, modelerAttributes);

				}
			}
		}
		// One instance performs every commit made by this call.
		plmParametersProperties properties = new plmParametersProperties();
		ENOeditattributeCommitResult status;
		NotificationBase notification = null;
		String id;
		AttributeElement attributeElement;
		// Entries run in HashMap order, so when a failed commit stops the loop, which entries were
		// already committed depends on that order.
		for (Map.Entry<String, AttributeElement> entry : mapAttributesFull.entrySet()) {
			id = entry.getKey();
			attributeElement = entry.getValue();
			modelerAttributes = mapAdditionalAttributes.get(id);
			// Add current value for modeler methods
			if ( null==modelerAttributes   )
				modelerAttributes = new HashMap<>();
			// The entry's own element goes in under "value", replacing any hidden element that a
			// modeler selectable named "value" produced.
			modelerAttributes.put("value", attributeElement);
			List<ENOPropertiesModelerInterfaceAbstract> listModeler = mapItfModeler.get(id);

			// Modelers receive the object by its physicalid, while the commit below uses the id.
			UObjectWithSelect obj = UObjectWithSelect.newInstance(context, mapToPhysical.get(id),
					"bus");
			// The modelers of this entry only decide its commit.
			NotificationBase modelerNotification = null;
			if (listModeler != null)
				for (ENOPropertiesModelerInterfaceAbstract enoPropertiesModelerInterfaceAbstract : listModeler) {
					// Modelers run in list order and the first ERROR stops the rest;
					// modelerNotification holds the result of the last modeler that ran, so an
					// earlier warning is lost when a later modeler returns null.
					modelerNotification = isRead ? enoPropertiesModelerInterfaceAbstract.checkAttributesForRead(context,
							obj, modelerAttributes) 
							: enoPropertiesModelerInterfaceAbstract.checkAttributesForCommit(context, obj,
							modelerAttributes); 
					if (modelerNotification != null && modelerNotification.getSeverityBase() == SeverityBase.ERROR)
						break;
				}
			if (modelerNotification != null)
				notification = modelerNotification;
			// Commit the value unless a modeler of this entry reported an error or the attribute is read only
			if (!isRead && (modelerNotification == null || modelerNotification.getSeverityBase() != SeverityBase.ERROR)
					&& Boolean.TRUE != attributeElement.isReadOnly()) {
					// Copies the stored values into the StringList that commitAttribute takes; a
					// null read-only flag does not block the commit.
					StringList listValueBul = new StringList();
					for (String value : attributeElement.getValueDB()) {
						listValueBul.add(value );
					}
					// A non-empty status message replaces the notification even when the commit
					// succeeded, and a failed status stops the remaining entries.
					status = properties.commitAttribute(context, id, listValueBul );
					// Get back error message to return it to client
					if (status != null && status.getMessage() != null && !status.getMessage().isEmpty())
						notification = new NotificationBase(status.getMessage());
					if (!status.Succeeded()) 
						break;
			}
		}
		// Reached after a break as well, so the measure is closed on every normal path.
		PCSServices.stopMeasure(context, PCS_READ_COMMIT_MODELER_PLMPARAM);
		// Only the last notification set is returned, whichever entry produced it; an entry without
		// one keeps the previous.
		return notification;
	}
	
	/**
	 * Function to get values for virtual attributes or real attributes
	 * @param context
	 * @param bTranslateName
	 * @param contextDefinition
	 * @param listITFName
	 * @param options
	 * @return
	 * @throws Exception
	 */
	
	protected Map<String, List<AttributeElement>> getParameterValue(Context context, Boolean bTranslateName, Context contextDefinition, List<String> listITFName,
			ReadAttributesOptions options) throws Exception {
		// With no implementation loaded, the loop is skipped and the returned map is empty.
		PCSServices.startMeasure(context, "getPLMParameterClass");
		Map<String,List<AttributeElement> > mapattributesListAttributesbyTTITF = new HashMap<String, List<AttributeElement>>();
		if (propertiesItf != null) {
			int nbITF = listITFName.size();
			for (int i = 0; i < nbITF; i++) {
				// Asked once per interface with contextDefinition; its result feeds only the
				// read-only flag below.
				String id = options.getChangeId(contextDefinition);
				Map<String, AttributeElement> parameterMap = new HashMap<String, AttributeElement>();
				String strInterface = listITFName.get(i);
				// Ids, types, names and values come through contextDefinition, while the measures
				// use context.
				StringList listParameterIds = getListId(contextDefinition, strInterface);
				int nbParameterIds = listParameterIds == null ? 0 : listParameterIds.size();
				String parameterId;
				List<AttributeElement> listAttributes = new ArrayList<AttributeElement>();
				for (int j = 0; j < nbParameterIds; j++) {
					PCSServices.startMeasure(context, "fillParameter");
					
					parameterId = listParameterIds.get(j);
					String strType = null;
					String stName = null;
					
					strType = propertiesItf.getType(contextDefinition, parameterId);
					
						stName = propertiesItf.getNLSName(contextDefinition, parameterId);
					// stNls keeps the translated name in both cases, while stName, later used as
					// name and selectable, switches to getName when bTranslateName is false.
					String stNls = stName;
					
					// Get untranslated name needed to commit parameters related to PLM ID
					stName =  !bTranslateName ? propertiesItf.getName(contextDefinition,parameterId) : stName; 
					
					List<String> listAttributeValues = null;
					listAttributeValues = propertiesItf.getValueForDisplay(contextDefinition,parameterId).toList();
					
					List<String> listValuesAvailable = new ArrayList<String>();
					List<String> listValuesReference = new ArrayList<String>();
					
					StringList listValuesAvailable_bul = new StringList();
					StringList listValuesReference_bul = new StringList();
					propertiesItf.getAuthorizedValues(contextDefinition,parameterId,listValuesAvailable_bul,listValuesReference_bul);
					// Authorized values are copied only when both lists are non-empty and of equal
					// size; for example three values with two references leave both lists empty
					// rather than pairing them wrongly.
					if (listValuesAvailable_bul.size() > 0 && listValuesAvailable_bul.size() == listValuesReference_bul
							.size()) 
						
						for (int k = 0; k < listValuesAvailable_bul.size(); k++) {
							String strValueAvailable = listValuesAvailable_bul.get(k);
							String strValueReference = listValuesReference_bul.get(k);
							listValuesAvailable.add(strValueAvailable);
							listValuesReference.add(strValueReference);
						}
					String stUnit = null;
					
					String stUnit_bul = propertiesItf.getUnit(contextDefinition,parameterId);
					if (stUnit_bul != null)
						stUnit = stUnit_bul;
					else 
						stUnit = null;
					// Multivalue is either true or left null, never false.
					Boolean boMultivaluated = null;
					if (propertiesItf.isMultivaluated(contextDefinition,parameterId)) 
						boMultivaluated = true;
					
					String strMinimum = null;
					String strMaximum = null;
					// The buffers are created here, so the null checks below always pass and each
					// bound is its buffer's text, empty when the implementation wrote nothing into
					// it.
					StringBuffer minAdjBuf = new StringBuffer();
					StringBuffer maxAdjBuf = new StringBuffer();
					StringBuffer minIncludedBuf = new StringBuffer();
					StringBuffer maxIncludedBuf = new StringBuffer();
					String minIncluded = "";
					String maxIncluded = "";
					Boolean boMinIncludedInRange = null;
					Boolean boMaxIncludedInRange = null;
					propertiesItf.getMinMaxValues(contextDefinition,parameterId,minAdjBuf,minIncludedBuf,maxAdjBuf,maxIncludedBuf);
					if (minAdjBuf != null)
						strMinimum = minAdjBuf.toString();
					if (maxAdjBuf != null)
						strMaximum = maxAdjBuf.toString();
					if (minIncludedBuf != null)
						minIncluded = minIncludedBuf.toString();
					if (maxIncludedBuf != null)
						maxIncluded = maxIncludedBuf.toString();
					
					// A bound counts as included only when its flag text is exactly "true" and the
					// bound is non-empty; for example minimum "0" with flag "true" gives true,
					// while an empty minimum or flag "false" leaves null.
					if ("true".equals(minIncluded) && strMinimum != null && strMinimum.length() > 0)
						boMinIncludedInRange = true; 
					if ("true".equals(maxIncluded) && strMaximum != null && strMaximum.length() > 0)
						boMaxIncludedInRange = true;
					
					// The attribute is read only when a change id is set or the parameter itself is read only
					boolean bReadOnly =	null != id || propertiesItf.isReadonly(contextDefinition,parameterId);
					AttributeElement attribute = new AttributeElement();
					// Mandatory, multiline and maximum length are left null for parameters.
					attribute.setMandatory(null);
					attribute.setMultiline(null);
					attribute.setMaxLength(null);
					attribute.setReadOnly(bReadOnly);
					attribute.setType(strType);
					attribute.setName(stName);
					attribute.setNls(stNls);
					
					attribute.setSelectable(stName );
					attribute.setValue(listAttributeValues);
					attribute.setDimension(stUnit);
					attribute.setMultivalue(boMultivaluated);
					attribute.setAuthorizedValues(listValuesAvailable);
					attribute.setAuthorizedValuesNls(listValuesReference);
					attribute.setMinVal(strMinimum);
					attribute.setMaxVal(strMaximum);
					attribute.setMinValIncluded(boMinIncludedInRange);
					attribute.setMaxValIncluded(boMaxIncludedInRange);
	
					// Translated names get a generic parameter ID marker, untranslated ones their own parameter ID
					if (bTranslateName)
						attribute.setAttributeID("PLMParameterID");
					else
						attribute.setAttributeID(parameterId);
					
					listAttributes.add(attribute);
					
					// parameterMap holds the same element objects as listAttributes, keyed by
					// parameter id, so what the modelers do to them shows in the returned list.
					parameterMap.put(parameterId, attribute);
					PCSServices.stopMeasure(context, "fillParameter");
				}
				// Process modelers by id
				applyReadOrCommitFromModelers(contextDefinition, null, parameterMap, false);
				mapattributesListAttributesbyTTITF.put(strInterface, listAttributes);
			}
		}
		// Closes the measure opened at the start under the same label the constructor uses.
		PCSServices.stopMeasure(context, "getPLMParameterClass");
		
		return mapattributesListAttributesbyTTITF;
	}

}
