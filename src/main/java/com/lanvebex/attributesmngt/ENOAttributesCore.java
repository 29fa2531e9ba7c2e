package com.lanvebex.attributesmngt;

import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ExtensionModel;
import com.lanvebex.attributesmngt.models.RangeClass;
import com.lanvebex.basicServicesClasses.ContextHelper;
import com.lanvebex.basicServicesClasses.DictionaryServices;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.GenericServiceConstants;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.MQLServices;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.attributesmngt.models.enums.ExtensionType;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.framework.ui.UIUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Tools to manage conversion and restructuring of values
 */
public abstract class ENOAttributesCore {

	/** Context used to query things. */
	protected Context _context;

	/** This enum is used in order to indicate if the operation is a read or an update. */
	public enum PropertiesOperation {
		READ,
		UPDATE
	}

	private final String ADDED_PROPERTIES_PREFIX = "added_properties_";

	/** Access key to check if the user can modify the object. */
	protected static final String ACCESS_MODIFY = "modify";

	/** Access key to check if the user can do a change owner on the object. */
	protected static final String ACCESS_CHANGEOWNER = "tos";

	/** Input value key. */
	protected static final String CUSTO_INPUT_VALUE = "inputValue";

	/** Select to get the title of the project. */
	protected static final String PROJECT_TITLE = "project.property[Title].value";

	/** Select to get the title of the organization. */
	protected static final String ORG_TITLE = "organization.property[Title].value";

	public static final List<String> basicAttrAllowedForUXBLPropAndValue =
			Arrays.asList("name", "description");

	/** Select to get the title of the personal project. */
	protected static final String BRANCH_PROJECT_TITLE = "branch.project.property[Title].value";

	/** Select to get the title of the personal org. */
	protected static final String BRANCH_ORG_TITLE = "branch.organization.property[Title].value";

	/** Select to the owner of the branch */
	protected static final String BRANCH_owner = "branch.owner";

	/** Select to the description of the branch */
	protected static final String BRANCH_description = "branch.description";

	/** Select to the state of the branch */
	protected static final String BRANCH_current = "branch.current";

	/** Select to the policy of the branch */
	protected static final String BRANCH_policy = "branch.policy";

	/** Select to the modifier of the branch */
	protected static final String BRANCH_modifier = "branch.modifier";

	/** Select to the modified of the branch */
	protected static final String BRANCH_modified = "branch.modified";

	/** Select to the originator of the branch */
	protected static final String BRANCH_originator = "branch.originator";

	/** Select to the originated of the branch */
	protected static final String BRANCH_originated = "branch.originated";

	/** Select to the reserved by of the branch */
	protected static final String BRANCH_reservedby = "branch.reservedby";

	/** Select to the content reserved by of the main object */
	protected static final String CONTENT_reservedby = "contentreservedby";

	protected static final List<String> basicDataAuthorizedToBeRW = Arrays.asList("name", "owner", "description", "revision");

	/**
	 * Protections that keep an attribute visible in checkVisibilityOfAttribute.
	 */
	protected static final Set<String> lPublicAttr = new HashSet<String>(Arrays.asList(
			"Free",
			"User",
			"External",
			"ExternalRO",
			"ExternalIN"
	));

	protected enum AdminTypes {
		TYPE_ATTRIBUTE,
		TYPE_DIMENSION,
		TYPE_INTERFACE
	}

	private Map<String, ExtensionModel> mapExtensions = new HashMap<String, ExtensionModel>();

	protected ENOAttributesCore(Context context) {
		_context = context;
	}

	protected static void generateSelects(String column, List<String> selects) {
		// Selects of the form "attribute[...]" are not added.
		if (!column.contains("attribute[")
				|| !column.endsWith("]")) {
			selects.add(putGenericOnSelect(column));
		}
	}

	protected static String putGenericOnSelect(String attr) {
		for (String temp : genericForBasic) {
			// The check uses endsWith, so "branch.modified" also becomes
			// "branch.modified.generic". Only the first match adds the suffix.
			if (attr.endsWith(temp)) {
				attr += ".generic";
				break;
			}
		}

		return attr;
	}

	private static final Map<String, String>_mappingBase_6W;
	private static final Logger _log;
	protected static final List<String> genericForBasic;
	static {
		// Basic names whose 6W property key differs from the name itself. Unmapped names are
		// turned into camel case instead.
		Map<String, String> aMap = new HashMap<>();
		aMap.put("locker", "reservedBy");
		aMap.put("reservedby", "reservedBy");
		aMap.put("owner", "responsible");
		aMap.put("originated", "created");
		aMap.put("modified", "modified");

		_mappingBase_6W = Collections.unmodifiableMap(aMap);
		_log = Logger.getLogger("com.lanvebex.attributesmngt.ENOAttributesBase");
		genericForBasic = Arrays.asList("modified", "originated");
	}


	/*
	 * Get list of basic attributes we want to get from any object
	 *
	 * @param addForExport true if we want to add extra for export purpose
	 * @return list of basic attribtes to retrieve
	 */
	protected static List<String> getBasicAttributes(boolean addForExport, boolean attrGeneric, boolean isBus) {
		List<String> selectables = new ArrayList<String>();

		selectables.add("physicalid");
		selectables.add("type");
		selectables.add("name");

		if (addForExport) {
			selectables.add("originated" + (attrGeneric ? ".generic" : ""));
			selectables.add("modified" + (attrGeneric ? ".generic" : ""));
			selectables.add("owner");
			selectables.add("organization");
			selectables.add(ORG_TITLE);
			selectables.add("project");
			selectables.add(PROJECT_TITLE);
			selectables.add(BRANCH_PROJECT_TITLE);
			selectables.add(BRANCH_ORG_TITLE);
			selectables.add(BRANCH_description);
			selectables.add(BRANCH_reservedby);
		}

		if (isBus) {
			if (addForExport) {
				selectables.add("policy");
				selectables.add("vault");
				selectables.add("revision");
				selectables.add("current");
				selectables.add("description");
				selectables.add("reservedby");
				selectables.add("locker");
				selectables.add(CONTENT_reservedby);
			}
		}
		else if (addForExport) {
			selectables.add("reservedby");
			selectables.add(CONTENT_reservedby);
		}

		selectables.add("contenturl");

		selectables.add("branch");
		selectables.add("branch.name");
		selectables.add("branch.uuid");
		return selectables;
	}

	/**
	 * This method convert a list of value into another unit
	 * @param values List of values to convert
	 * @param dimension Dimension to convert in
	 * @param fromUnit incomming unit
	 * @param toUnit exiting unit
	 * @return List of value in the new unit
	 */
	protected List<String> convertValue(List<String> values, String dimension, String fromUnit, String toUnit) {
		// An empty input returns an empty list without calling the dictionary.
		return values.size() > 0 ? DictionaryServices.convertValue(_context, values, dimension, fromUnit, toUnit) : new ArrayList<String>();
	}

	/**
	 * This method initialize all access for all element to not modified
	 * @param lAccess List of access that the user have
	 * @param lAttrInfos list of elements
	 */
	protected void applyAccessesOnElements(Map<String, Object> lAccess, Collection<AttributeElement> lAttrInfos) {
		Boolean adlOdtIn = false;

		// In ODT mode, the modified and originated dates are blanked out.
		String odtIn = System.getenv("ADL_ODT_IN");
		// Any non-empty value of the variable blanks modified and originated on visible
		// attributes.
		if(odtIn != null && odtIn.length() > 0) {
			adlOdtIn = true;
		}

		for (AttributeElement attr : lAttrInfos) {
			// getVisible must not return null here.
			if (attr.getVisible().equals(Boolean.TRUE)) {
				String name = attr.getLeafName();
				if ("owner".equals(name)) {
					// The owner field depends on the change-owner access. All other fields depend
					// on modify access. A missing access key never makes a field read-only; only
					// an explicit FALSE does.
					if (Boolean.FALSE.equals(lAccess.get(ACCESS_CHANGEOWNER))) {
						attr.setReadOnly(true);
					}
				}
				else {
					if (Boolean.FALSE.equals(lAccess.get(ACCESS_MODIFY))) {
						attr.setReadOnly(true);
					}
				}
				if(adlOdtIn && (attr.getName().equals("modified") || attr.getName().equals("originated"))) {
					attr.setValue(Arrays.asList(new String[]{""}));
				}
			}
		}
	}

	/**
	 * Helper to test if results of a json call return success
	 *
	 * @param n the notification to test
	 * @return true if this notification does not exist or is not in error
	 */
	protected boolean notificationIsSuccess(NotificationBase n) {
		// A null notification counts as success. Only ERROR severity counts as failure.
		return !(null != n && n.getSeverityBase().equals(SeverityBase.ERROR));
	}

	/**
	 * Get or create extension model
	 */
	protected ExtensionModel getExtensionModel(String extension) {
		return ENOAttributesHelper.getOrCreateExtensionModel(mapExtensions, extension);
	}

	/**
	 * Get extension list
	 */
	public Map<String, ExtensionModel> getAllExtensions() {
		// This returns the live map. Changes made through it affect this instance.
		return mapExtensions;
	}

	/**
	 * Set extension list
	 */
	protected void setExtensions(Map<String, ExtensionModel> extensions) {
		mapExtensions = extensions;
	}

	/**
	 * Helper to get a property from the json
	 * @param map json representation of attribute/dimension/or interface
	 * @param key property name to get
	 * @return value from the properties based on the key
	 */
	protected static String getPropertyFromJson(Map<String, JsonValue> map, String key) {
		return map.containsKey(key) ? JsonServices.getString(map.get(key)) : null;
	}

	/*
	 * Retrieve a value as an array from the json object
	 *
	 * @param infos the json object
	 * @param name the key of the value
	 * @return the json array
	 */
	protected JsonArray getArrayFromJson(JsonObject infos, String name) {
		JsonValue value = infos.containsKey(name) ? infos.get(name) : null;
		JsonArray array = null;
		if (value != null) {
			// A single non-array value is wrapped in a one-element array. A missing key gives
			// null.
			if (value.getValueType() == JsonValue.ValueType.ARRAY) {
				array = (JsonArray)value;
			}
			else {
				JsonArrayBuilder builder = Json.createArrayBuilder();
				builder.add(value);
				array = builder.build();
			}
		}
		return array;
	}


	/**
	 * This method execute an MQL command
	 * @param mqlCommand The MQL query
	 * @param param the arguements of the query
	 * @return the result of the query
	 * @throws Exception if the command returns an error
	 */
	protected String execCreateCommand(String mqlCommand, List<String> param) throws Exception {
		MQLCommand mql = new MQLCommand();
		mql.executeCommand(_context, mqlCommand, param);
		String res = mql.getError();
		// Any error text fails the command, even when a result was produced.
		if (res.length() != 0) {
			throw new Exception(res);
		}
		return mql.getResult();
	}

	/**
	 * Split a String into lines
	 * @return the lines of the string
	 * @throws Exception
	 */
	protected String[] getListFromString(String res) throws Exception {
		return res.split("\n");
	}

	/**
	 * Split a line of MQL output into its label and its value
	 *
	 * @param string the line of cli to decode to MQL data
	 * @return the label and the value
	 */
	protected String[] parseMQLLine(String string) {
		String label = "";
		String value = "";
		// Expects MQL output of the form "label = value", with one space on each side of '='. Both
		// substrings skip that space. Example: "name = Foo" has '=' at index 5, so the label is
		// "name" and the value is "Foo". A line without '=' gives two empty strings. A line
		// starting with '=' gives an empty label.
		int index = string.indexOf("=");
		if (index >= 1)
			label = string.substring(0, index - 1).trim();
		if (index >= 0 && index + 2 < string.length())
			value = string.substring(index + 2, string.length()).trim();
		return new String[] {label, value};
	}



	/**
	 * Return true if the attribute is readonly depending protection and user
	 * access
	 *
	 * @return true if the attribute is readonly depending protection
	 */
	protected boolean isReadonlyAttribute(Map<String, JsonValue> map) throws Exception {
		boolean bRO = true;

		String sProtection = getAttributeProtections(map);
		String sVisibilityMode = getAttributeCustoUserAccess(map);

		// The checks run in order, and later ones override earlier ones. So a ReadOnly visibility
		// mode wins over Free or User protection. With any other protection and no visibility
		// mode, the result stays read-only.
		if ("Free".equals(sProtection)) {
			bRO = false;
		}
		if ("User".equals(sProtection)) {
			bRO = false;
		}
		if (sVisibilityMode == null && sProtection == null) {
			bRO = false;
		}
		if ("ReadWrite".equals(sVisibilityMode)) {
			bRO = false;
		}
		if ("ReadOnly".equals(sVisibilityMode)) {
			bRO = true;
		}

		return bRO;

	}



	/**
	 * Return true if the attribute is customized
	 *
	 * @return true if the attribute is customized
	 */

	protected static boolean isCustomerAttribute(Map<String, JsonValue> map)  {

		String sVisibilityMode = getAttributeCustoUserAccess(map);

		boolean bIsCusto = false;
		boolean customTypeFlag=false;
		customTypeFlag=customTypeFlag(map);

		if (UIUtil.isNotNullAndNotEmpty(sVisibilityMode) && ("ReadWrite".equals(sVisibilityMode)
				|| "ReadOnly".equals(sVisibilityMode) || "None".equals(sVisibilityMode)) &&  customTypeFlag) {
			bIsCusto = true;
		}
		return bIsCusto;
	}


	/*
	 * Retrieve a value in the map provided.
	 *
	 * @param Map map that contains the customtype
	 *
	 * @return value of Customtype
	 */
	protected static boolean customTypeFlag(Map<String, JsonValue> map) {
		JsonValue customTypeOwner=map.get("owner.package.custom");
		String ctOwner="FALSE";
		if(customTypeOwner!=null) {
			ctOwner = customTypeOwner.toString().replace("\"", "");
		}
		// A custom owner package decides at once. Otherwise the custom flag of the type and of up
		// to five derived types is checked. The attribute counts as custom only where its name
		// appears in that level's immediate attributes.
		if(ctOwner.equalsIgnoreCase("FALSE")) {

			//See if name, customtype & imediateAttributes  keys are present or not in the map
			//And also check the derived custom type and its imediate attributes up to 5 levels

			JsonValue name=map.get("name");

			JsonValue customType=map.get("customtype");

			JsonValue imediateAttributes=map.get("imediateattributes");

			JsonValue derivedCustomType=map.get("derivedcustomtype");

			JsonValue derivedimediateAttributes=map.get("derivedimediateattributes");

			JsonValue derivedCustomType2=map.get("derivedcustomtype2");

			JsonValue derivedimediateAttributes2=map.get("derivedimediateattributes2");

			JsonValue derivedCustomType3=map.get("derivedcustomtype3");

			JsonValue derivedimediateAttributes3=map.get("derivedimediateattributes3");

			JsonValue derivedCustomType4=map.get("derivedcustomtype4");

			JsonValue derivedimediateAttributes4=map.get("derivedimediateattributes4");

			JsonValue derivedCustomType5=map.get("derivedcustomtype5");

			JsonValue derivedimediateAttributes5=map.get("derivedimediateattributes5");

			String customTypeFlag="FALSE";

			//if attribute name is exists in the imediateAttributes, then customType should be true.

			if(customType!=null) {
				customTypeFlag = customType.toString().replace("\"", "");
			}
			String derivedCustomTypeFlag="FALSE";
			if(derivedCustomType!=null) {
				derivedCustomTypeFlag = derivedCustomType.toString().replace("\"", "");
			}
			String derivedCustomTypeFlag2="FALSE";
			if(derivedCustomType2!=null) {
				derivedCustomTypeFlag2 = derivedCustomType2.toString().replace("\"", "");
			}
			String derivedCustomTypeFlag3="FALSE";
			if(derivedCustomType3!=null) {
				derivedCustomTypeFlag3 = derivedCustomType3.toString().replace("\"", "");
			}
			String derivedCustomTypeFlag4="FALSE";
			if(derivedCustomType4!=null) {
				derivedCustomTypeFlag4 = derivedCustomType4.toString().replace("\"", "");
			}
			String derivedCustomTypeFlag5="FALSE";
			if(derivedCustomType5!=null) {
				derivedCustomTypeFlag5 = derivedCustomType5.toString().replace("\"", "");
			}

			// The check compares JSON text, quotes included. Example: "\"Weight\"" is searched for
			// inside "[\"Weight\",\"Color\"]". It is a substring match, and "name" must be present
			// whenever an immediate attributes list is.
			if(imediateAttributes!=null && imediateAttributes.toString().contains(name.toString()) && customType!=null && customTypeFlag.equalsIgnoreCase("TRUE")) {
				ctOwner="TRUE";
			}
			else if(derivedimediateAttributes!=null && derivedimediateAttributes.toString().contains(name.toString()) && derivedCustomType!=null && derivedCustomTypeFlag.equalsIgnoreCase("TRUE")) {
				ctOwner="TRUE";
			}
			else if(derivedimediateAttributes2!= null && derivedimediateAttributes2.toString().contains(name.toString()) && derivedCustomType2!=null && derivedCustomTypeFlag2.equalsIgnoreCase("TRUE")) {
				ctOwner="TRUE";
			}
			else if(derivedimediateAttributes3!=null && derivedimediateAttributes3.toString().contains(name.toString()) && derivedCustomType3!=null && derivedCustomTypeFlag3.equalsIgnoreCase("TRUE")) {
				ctOwner="TRUE";
			}
			else if(derivedimediateAttributes4!=null && derivedimediateAttributes4.toString().contains(name.toString()) && derivedCustomType4!=null && derivedCustomTypeFlag4.equalsIgnoreCase("TRUE")) {
				ctOwner="TRUE";
			}
			else if(derivedimediateAttributes5!=null && derivedimediateAttributes5.toString().contains(name.toString()) && derivedCustomType5!=null && derivedCustomTypeFlag5.equalsIgnoreCase("TRUE")) {
				ctOwner="TRUE";
			}
		}
		return ctOwner.equalsIgnoreCase("TRUE");
	}

	/**
	 * Return true if the attribute is customized
	 *
	 * @return true if the attribute is customized
	 */
	protected static boolean isCustomerAttributeExt(Map<String, JsonValue> map) {

		String sVisibilityMode = getAttributeCustoUserAccess(map);

		boolean bIsCusto = false;
		if (UIUtil.isNotNullAndNotEmpty(sVisibilityMode)
				&& ("ReadWrite".equals(sVisibilityMode) || "ReadOnly".equals(sVisibilityMode) || "None".equals(sVisibilityMode))) {
			bIsCusto = true;
		}
		return bIsCusto;

	}

	/**
	 * Return true if the attribute is visible for the user
	 *
	 * @return true if the attribute is visible
	 */
	protected static boolean isVisibleAttribute(Map<String, JsonValue> map) {

		String sVisibilityMode = getAttributeCustoUserAccess(map);

		boolean bIsVisible = false;
		if (UIUtil.isNullOrEmpty(sVisibilityMode)
				|| "ReadWrite".equals(sVisibilityMode) || "ReadOnly".equals(sVisibilityMode)) {
			bIsVisible = true;
		}
		return bIsVisible;

	}

	/**
	 * Return the owner type of the attribute from the json
	 * @param map json of the attribute
	 * @return the name of the owner
	 */
	protected static String getAttributeOwner(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "owner");
	}

	/*
	 * Return the name of the attribute from the json
	 * @param map json of the attribute
	 * @return the name of the property
	 */
	protected static String getAttributeNames(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "name");
	}

	/*
	 * Return if the attribute is mandatory from the json
	 * @param map json of the attribute
	 * @return the Mandatory property
	 */
	private String getAttributesMandatory(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "Mandatory");
	}

	/*
	 * Return if the attribute is mandatory from the json, read from the Mandatory property
	 * @param map json of the attribute
	 * @return the Mandatory property
	 */
	private String getAttributesMandatoryProperty(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "property[Mandatory].value");
	}

	/**
	 * Return the type of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected String getAttributeTypes(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "type");
	}

	/**
	 * Return the dimension of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected String getAttributeDimensions(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "dimension");
	}

	/**
	 * Return the protection of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected static String getAttributeProtections(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "property[Protection].value");
	}

	/**
	 * Return the user access customization of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	private static String getAttributeCustoUserAccess(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "property[IPML.CustoUserAccess].value");
	}

	/**
	 * Return the preferred unit of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected String getPreferredUnit(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "property[ManipulationUnit].value");
	}

	/**
	 * Return the multilines of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected String getAttributeMultilines(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "multiline");
	}

	/**
	 * Return the hidden flag of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	private static String getAttributeHidden(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "hidden");
	}

	/**
	 * Return the authorized values of the enum range of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	private String getRangeEnumValues(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "property[IPML.RangeAsEnumAuthorizedValues].value");
	}

	/**
	 * Return the translation key of the enum range of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	private String getTranslateKeyEnum(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "property[IPML.RangeAsEnumName].value");
	}

	/**
	 * Return the max length allowed of the attribute from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected Integer getAttributeMaxlength(Map<String, JsonValue> map) {
		String maxLength = getPropertyFromJson(map, "maxlength");
		// An empty value gives null. A missing key passes null to parseInt, so the key must be
		// present.
		return !"".equals(maxLength) ? Integer.parseInt(maxLength) : null;
	}

	/*
	 * Return true if the attribute is multi-valued from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected boolean isMultivalued(Map<String, JsonValue> map) {
		String attributeMultiValues = getAttributeMultiValues(map);
		return "TRUE".equals(attributeMultiValues) || "multival".equals(attributeMultiValues);
	}

	/*
	 * Return true if the attribute is mandatory from the json
	 * @param map json of the attribute
	 * @return the property
	 */
	protected boolean isMandatory(Map<String, JsonValue> map) {
		String attributesMandatory = getAttributesMandatory(map);
		String attributesMandatoryProperty = getAttributesMandatoryProperty(map);

		// Both the plain key and the property form are checked. "TRUE" or "Yes" mark the attribute
		// mandatory, case-sensitive.
		return "TRUE".equals(attributesMandatory) || "Yes".equals(attributesMandatory) ||
				"TRUE".equals(attributesMandatoryProperty) || "Yes".equals(attributesMandatoryProperty);
	}

	/*
	 * Return true if the property is visible
	 * @param map Json
	 * @return the visibility
	 */
	protected static boolean isVisible(Map<String, JsonValue> map) {
		return !"TRUE".equals(getAttributeHidden(map));
	}

	/*
	 * Return the information if the attribute can store multiple values
	 * @param map json of the attribute
	 * @return the property
	 */
	private String getAttributeMultiValues(Map<String, JsonValue> map) {
		return getPropertyFromJson(map, "valuetype");
	}

	/**
	 * Return the hasdefault of the attribute from the json
	 * @param map json of the attribute
	 * @return default value
	 */
	protected boolean getHasDefault(Map<String, JsonValue> map) {
		String attributeDefaut = getPropertyFromJson(map, "hasdefault");
		if (attributeDefaut == null) {
			return true;
		}
		// A missing flag counts as having a default. Only the exact text "FALSE" means no default.
		return !"FALSE".equals(attributeDefaut);
	}

	/*
	 * Read the ranges of the attribute from the json and set the min, max and authorized values
	 * @param attr the attribute to fill
	 * @param map json of the attribute
	 */
	protected void getAttributeRanges(AttributeElement attr, Map<String, JsonValue> map) throws Exception {
		List<RangeClass> lRangeValue = new ArrayList<RangeClass>();

		for (Map.Entry<String, JsonValue> entry : map.entrySet()) {
			String key = entry.getKey();
			if (key.contains("range")) {
				String sSigne = "";
				// The JSON text of a string value keeps its surrounding quotes, so the first and
				// last characters are dropped. Example: "\"<= 100\"" becomes "<= 100".
				String strVal = entry.getValue().toString();
				if (!"".equals(strVal)) {
					strVal = strVal.substring(1, strVal.length() - 1);
				}
				//Retrieve signe and valye to get object values
				int iIndex = strVal.indexOf(" ");
				// A sign is only split off when the first space falls within the first four
				// characters. That covers "=", ">", ">=", "<" and "<=". Example: "= Red" gives the
				// sign "=" and the value "Red". A value with no such prefix leaves the sign empty,
				// and the entry is then ignored.
				if (iIndex >= 0 && iIndex <= 3 && iIndex != strVal.length()) {
					sSigne = strVal.substring(0, iIndex);
					strVal = strVal.substring(iIndex + 1);
				}

				if (sSigne.equals("=")) {
					// The range position is every digit in the key joined together. A key with no
					// digit gets position 0.
					String sPos = key.replaceAll("[^0-9]", "");
					int iPos = "".equals(sPos) ? 0 : Integer.parseInt(sPos);

					RangeClass newElem = new RangeClass();
					newElem.setPosition(iPos);
					newElem.setNls(strVal);
					newElem.setValue(strVal);
					lRangeValue.add(newElem);
				} else if (sSigne.equals(">=") || sSigne.equals(">")) {
					// Bounds are stored as raw text. The "included" flags are only ever set to
					// true here, never reset to false.
					attr.setMinVal(strVal);
					if (sSigne.equals(">=")) {
						attr.setMinValIncluded(true);
					}
				} else if (sSigne.equals("<=") || sSigne.equals("<")) {
					attr.setMaxVal(strVal);
					if (sSigne.equals("<=")) {
						attr.setMaxValIncluded(true);
					}
				}

			}
		}

		int iNb = lRangeValue.size();

		/*
		 * From typeinfo ranges are not in order. So we need
		 * to order the list from position.
		 */
		if (iNb > 0) {
			// Range keys come from a map, so the entries arrive in any order. The positions are
			// small counters, so subtracting them cannot overflow.
			Collections.sort(lRangeValue, new Comparator<RangeClass>() {
				@Override
				public int compare(RangeClass object1, RangeClass object2) {
					int iPos1 = object1.getPosition();
					int iPos2 = object2.getPosition();
					return iPos1 - iPos2;
				}
			});

			String authorizedValues = getRangeEnumValues(map);
			String key = getTranslateKeyEnum(map);

			String[] enumValues = null;
			int iOffset = 0;
			int iEnumSize = 0;

			if (authorizedValues != null) {
				enumValues = authorizedValues.split(";");
				iEnumSize = enumValues.length;

				key = key != null ? key : "";
				// When the enum redefines its authorized values, only the last iEnumSize ranges
				// map onto them. Example: 5 ranges and 3 authorized values give an offset of 2.
				// Positions 0 and 1 are then skipped, and positions 2, 3 and 4 map to enum indexes
				// 0, 1 and 2. The offset never goes below 0.
				iOffset = iNb - iEnumSize;
				iOffset = iOffset < 0 ? 0 : iOffset;

			}

			List<String> lEnumValues = new ArrayList<>();
			List<String> lEnumValuesDisplay = new ArrayList<>();

			for (RangeClass currentElem : lRangeValue) {
				int i = currentElem.getPosition() - iOffset;
				if (i < 0) {
					continue;
				}

				String strVal = currentElem.getValue();

				String keyValueI = strVal;
				String rangeNlsName = attr.getName();
				String attrType = attr.getType();
				String strNlsVal = keyValueI;

				// For a redefined enum, the translation key and resource name come from the enum
				// property instead of the raw range value and the attribute name.
				if (iEnumSize > 0 && i < iEnumSize && i >= 0) { //Enumrange redefined: convert values
					keyValueI = enumValues[i];
					rangeNlsName = key;
				}

				String dimension = attr.getDimensionType();
				String preferedUnit = attr.getUnitName();
				if (dimension != null && preferedUnit != null) {
					// Stored values are converted to the preferred unit before they are shown. The
					// NLS key still uses the value from before conversion.
					List<String> lValue = convertValue(Arrays.asList(strVal), dimension, null, preferedUnit);
					if (lValue != null) {
						strVal = lValue.get(0);
					}
				}

				lEnumValues.add(strVal);
				// Empty range values are listed without a translation lookup. Their display text
				// stays empty.
				if (!strVal.isEmpty()) {
					Map<String, String> additionalParams = new HashMap<>();
					additionalParams.put("key", keyValueI);
					additionalParams.put("rangeNlsName", rangeNlsName);
					additionalParams.put("rangePosition", strVal);
					additionalParams.put("attrType", attrType);
					additionalParams.put("attrName", attr.getPath());

					strNlsVal = ENOAttributesResourcesServices.getNlsValue(_context, null,
							SNResourceServices.SNResourceType.ENUM, additionalParams, strVal);
				}
				lEnumValuesDisplay.add(strNlsVal);
			}

			attr.setAuthorizedValues(lEnumValues);
			attr.setAuthorizedValuesNls(lEnumValuesDisplay);
		}

	}

	/**
	 * The method retrieve a json value from a specifc property of the attribut. All the properties are stored in a Map.
	 * @param attr The attribute target
	 * @param property The name of the property
	 * @return The corresponding value of the property
	 */
	protected JsonArray getPropertyArrayFromAttribute(AttributeElement attr, String property) {
		return JsonServices.getArray(getPropertyFromAttribute(attr, property));
	}

	/**
	 * The method retrieve a json value from a specifc property of the attribute. All the properties are stored in a Map.
	 * @param attr The attribute target
	 * @param property The name of the property
	 * @return The corresponding value of the property
	 */
	protected String getPropertyStringFromAttribute(AttributeElement attr, String property) {
		return JsonServices.getString(getPropertyFromAttribute(attr, property));
	}

	/**
	 * The method retrieve a json value from a specifc property of the attribute. All the properties are stored in a Map.
	 * @param attr The attribute target
	 * @param property The name of the property
	 * @return The corresponding value of the property
	 */
	@SuppressWarnings("unchecked")
	protected JsonValue getPropertyFromAttribute(AttributeElement attr, String property) {
		Object data = attr.getCustomDataObject(ADDED_PROPERTIES_PREFIX);
		JsonValue value = null;
		if (data instanceof Map) {
			value = ((Map<String, JsonValue>)data).get(property);
		}
		return value;
	}

	/**
	 * Set a map of properties inside the attribute. This map contains all the properties of the attribut
	 * @param attr The attribute target
	 * @param properties Map of properties
	 */
	protected void addPropertiesToAttribute(AttributeElement attr, Map<String, JsonValue> properties) {
		attr.addCustomData(ADDED_PROPERTIES_PREFIX, properties);
	}

	/**
	 * This method gets the translated value for in parameter based on the object/name inside the select.
	 * State attribute case: we translate the name according tot the policy
	 *
	 * @param object The object where the name is stored
	 * @param name The name of the current attribute / column
	 * @param values The value of the attribute
	 * @return The translated value or the element
	 * @throws MatrixException
	 */
	protected List<String> getNlsValue(UObjectWithSelect object, String name, List<String> values) throws MatrixException {
		List<String> translations = new ArrayList<>();
		// Only the "current" state of business objects is translated. Other values are copied as
		// they are, and for those "values" must not be null.
		if (name.equals("current") && !object.isRelationship()) {
			if (values != null) {
				for (String element : values) {
					translations.add(getNlsValue(object, name, element));
				}
			}
		}
		else {
			translations.addAll(values);
		}
		return translations;
	}

	/**
	 * This method gets the translated value for in parameter based on the object/name inside the select.
	 * State attribute case: we translate the name according tot the policy
	 *
	 * @param obj The object where the name is stored
	 * @param name The name of the current attribute / column
	 * @param value The value of the attribute
	 * @return The translated value or the element
	 * @throws MatrixException
	 */
	private String getNlsValue(UObjectWithSelect obj, String name, String value) throws MatrixException {
		String val = value;

		if (name.equals("current") && !obj.isRelationship()) {
			BusinessObject business = obj.getBus();
			if (business == null) { //In case of generic business object
				business = obj.getBusWrapper();
			}
			String policy = business.getPolicy(_context).getName();

			String id = obj.getPhysicalId(_context);
			// For ids starting with "cid:", the policy is read from the branch.
			if (id != null && id.startsWith("cid:")) {
				policy = obj.getSelectData(_context, BRANCH_policy);
			}

			// Spaces become underscores in both the policy and the state. Example: "Design Policy"
			// and "In Work" give "Design_Policy.In_Work".
			String maturityName = policy.replace(" ", "_") + "." + val.replace(" ", "_");
			val = ENOAttributesResourcesServices.getNlsValue(_context,
					SNResourceServices.SNResourceType.MATURITY, maturityName);
		}
		return val;
	}

	// Get the displayed name of the attribute depending on the context and the language

	/**
	 * This method retreive the name of the attribute. The nls values is based on ds6w properties (for 6w attributes and basic data).
	 * The others come from the resource file of the current app. If the attribute does not have any translations, the method returns the element given in parameter.
	 *
	 * @param context The user context
	 * @param map The name of attribute.
	 * @return The translation of the attribute name it correspond.
	 */
	protected static String getNlsName(Context context, Map<String, String> map, boolean isAttr) {
		return isAttr ? getNlsNameForAttr(context, map) : getNlsName(context, map.get("key"));
	}

	private static String getNlsNameForAttr(Context context, Map<String, String> map) {
		return ENOAttributesResourcesServices.getNlsValue(context, null, SNResourceServices.SNResourceType.ATTRIBUTE, map, null);
	}
	/**
	 * This method retreive the name of the attribute. The nls values is based on ds6w properties (for 6w attributes and basic data).
	 * The others come from the resource file of the current app. If the attribute does not have any translations, the method returns the element given in parameter.
	 *
	 * @param context The user context
	 * @param attName The name of attribute.
	 * @return The translation of the attribute name it correspond.
	 */
	private static String getNlsName(Context context, String attName) {

		String frPropertyField = "Basic";

		if (attName.equals("organization") || attName.equals("project")) {
			frPropertyField = "SecurityContextSelection";
		}

		// Check if it is a 6W attribute
		String nlsName = "";
		boolean hasTranslate = false;

		// Set the correct key based on the mapping
		String propertyName = _mappingBase_6W.get(attName);
		if (null == propertyName) {
			// Names not in the 6W mapping are turned into camel case. Example: "Has Default"
			// becomes "hasDefault". The name must not be empty.
			String[] splits = attName.split(" ");
			int length = splits.length;

			propertyName = Character.toLowerCase(splits[0].charAt(0)) + splits[0].substring(1);
			for (int i = 1; i < length; i++) {
				propertyName += Character.toUpperCase(splits[i].charAt(0)) + splits[i].substring(1);
			}
		}

		nlsName = EnoviaResourceBundle.getProperty(context, "PLMVocabulary_ds6w",
				context.getLocale(), propertyName);

		//A key is define
		if (!nlsName.equals(propertyName)) {
			hasTranslate = true;
		}


		// Not a 6W: it should be basic data or custom
		if (!hasTranslate) {
			// The framework key uses the capitalized name. Example: "description" gives
			// "emxFramework.Basic.Description", and organization or project use
			// SecurityContextSelection. When there is no entry, the capitalized name is returned.
			attName = attName.substring(0, 1).toUpperCase() + attName.substring(1, attName.length());
			propertyName = "emxFramework." + frPropertyField + "." + attName;
			try {
				nlsName = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, propertyName,
						context.getLocale());
				if (nlsName.equals(propertyName)) {
					nlsName = attName;
				}
			}
			catch (FrameworkException e) {
				_log.log(Level.SEVERE,"catch getNlsName", e);
				nlsName = attName;
			}
		}

		// The name is capitalized by this point, so the comparison ignores case.
		if(ContextHelper.isODTContext() && attName.equalsIgnoreCase("current")) {
			nlsName = "Maturity State";
		}
		return nlsName;
	}

	private static Set<String> getPropertiesForAttributes() {
		Set<String> properties = new HashSet<>();

		properties.add("name");
		properties.add("type");
		properties.add("maxlength");
		properties.add("property.value");
		properties.add("dimension");
		properties.add("multiline");
		properties.add("valuetype");
		properties.add("range");
		properties.add("owner");
		properties.add("hidden");
		properties.add("owner.package.custom");
		properties.add("hasdefault");
		return properties;
	}

	public static Map<String, JsonObject> getAttributeDescription(Context context, Collection<String> names,
			Collection<String> selects) {
		PCSServices.startMeasure(context, "old method getAttribute");
		Set<String> selectSet = getPropertiesForAttributes();
		if (selects != null) {
			selectSet.addAll(selects);
		}
		Map<String, JsonObject> attributes = MQLServices.getPropertiesOfAdminType(context, MQLServices.MQLAdminTypes.TYPE_ATTRIBUTE, names, selectSet);
		PCSServices.stopMeasure(context, "old method getAttribute");
		return attributes;
	}

	/**
	 * Take the list of admin names (type or attribute) and return all requested properties of their attributes
	 * @param context context
	 * @param typeName admin names to query, by admin type
	 * @param names list of attribute names to keep, or null for all
	 * @param selects list of extra properties (user MQL syntax) to query for each attribute
	 * @return map of map of properties
	 */
	public static Map<String, Map<String, JsonValue>> getAttributeDescription2(Context context, Map<MQLServices.MQLAdminTypes, Collection<String>> typeName, Collection<String> names, Collection<String> selects) {
		PCSServices.startMeasure(context, "new method getAttribute");
		Set<String> selectSet = getPropertiesForAttributes();
		if (selects != null) {
			selectSet.addAll(selects);
		}

		Set<String> queries = new HashSet<String>();
		for (String select : selectSet) {
			// Every attribute property is read through the "attribute." prefix. The inheritance
			// keys below are added without that prefix, so they are read on the admin type itself.
			queries.add("attribute." + select);
		}

		Set<String> hasDeep = new HashSet<String>();
		hasDeep.add("package.custom");
		hasDeep.add("immediateattribute");

		hasDeep.add("derived.package.custom");
		hasDeep.add("derived.immediateattribute");

		hasDeep.add("derived.derived.package.custom");
		hasDeep.add("derived.derived.immediateattribute");

		hasDeep.add("derived.derived.derived.package.custom");
		hasDeep.add("derived.derived.derived.immediateattribute");

		hasDeep.add("derived.derived.derived.derived.package.custom");
		hasDeep.add("derived.derived.derived.derived.immediateattribute");

		hasDeep.add("derived.derived.derived.derived.derived.package.custom");
		hasDeep.add("derived.derived.derived.derived.derived.immediateattribute");

		// The custom package flag and the immediate attributes are requested down to five levels
		// of derivation. This matches the keys read by customTypeFlag.
		queries.addAll(hasDeep);

		Map<String, Map<String, JsonValue>> map = new HashMap<String, Map<String, JsonValue>>();
		List<String> describedNames = new ArrayList<String>();
		Map<String, String> attributesFullToShort = new HashMap<>();
		Set<String> namesfound = new HashSet<String>();
		List<String> toQueryMore = null;
		if (names != null) {
			toQueryMore = new ArrayList<String>(names);
		}

		typeName.forEach( (MQLServices.MQLAdminTypes type, Collection<String> mapNames) -> {

			Map<String, JsonObject> lQueries = MQLServices.getPropertiesOfAdminType(context, type, mapNames, queries);

			Map<String, JsonValue> rootCustomAttributesMap = new HashMap<String, JsonValue>();

			PCSServices.startMeasure(context, "Parse result attribute");
			for (JsonObject infos : lQueries.values()) {

				// This takes a snapshot of the attributes already described by earlier results. An
				// attribute already in the map is never overwritten by a later result, so the
				// first result wins.
				describedNames.clear();
				describedNames.addAll(map.keySet());
				HashMap<String, List<String>> localMapAttributesList = new HashMap<>();
				// The first pass only collects the custom-type keys. The second pass copies them
				// into each new attribute map, so this pass must run first. The collected map is
				// shared by every result of the same admin type and is not cleared between
				// results.
				infos.forEach((String key, JsonValue value) -> {
					if(key.equalsIgnoreCase("package.custom")) {
						rootCustomAttributesMap.put("customtype", value);
					}
					if(key.equalsIgnoreCase("immediateattribute")) {
						rootCustomAttributesMap.put("imediateattributes", value);
					}

					if(key.equalsIgnoreCase("derived.package.custom")) {
						rootCustomAttributesMap.put("derivedcustomtype", value);
					}
					if(key.equalsIgnoreCase("derived.immediateattribute")) {
						rootCustomAttributesMap.put("derivedimediateattributes", value);
					}

					if(key.equalsIgnoreCase("derived.derived.package.custom")) {
						rootCustomAttributesMap.put("derivedcustomtype2", value);
					}
					if(key.equalsIgnoreCase("derived.derived.immediateattribute")) {
						rootCustomAttributesMap.put("derivedimediateattributes2", value);
					}

					if(key.equalsIgnoreCase("derived.derived.derived.package.custom")) {
						rootCustomAttributesMap.put("derivedcustomtype3", value);
					}
					if(key.equalsIgnoreCase("derived.derived.derived.immediateattribute")) {
						rootCustomAttributesMap.put("derivedimediateattributes3", value);
					}

					if(key.equalsIgnoreCase("derived.derived.derived.derived.package.custom")) {
						rootCustomAttributesMap.put("derivedcustomtype4", value);
					}
					if(key.equalsIgnoreCase("derived.derived.derived.derived.immediateattribute")) {
						rootCustomAttributesMap.put("derivedimediateattributes4", value);
					}

					if(key.equalsIgnoreCase("derived.derived.derived.derived.derived.package.custom")) {
						rootCustomAttributesMap.put("derivedcustomtype5", value);
					}
					if(key.equalsIgnoreCase("derived.derived.derived.derived.derived.immediateattribute")) {
						rootCustomAttributesMap.put("derivedimediateattributes5", value);
					}
				});
				infos.forEach((String key, JsonValue value) -> {
					// Inner property
					int position = key.indexOf("].");
					if (position > 0) {
						String attName = key.substring(0, position);
						String property = key.substring(position + 2, key.length());

						// Attribute properties
						int bracketIndex = attName.indexOf("[");

						if (bracketIndex > 0) {
							String shortName = attName.substring(bracketIndex + 1);

							if (names == null || names.contains(shortName)) {
								if (names != null) {
									namesfound.add(shortName);
								}

								//Add Local list to Final Attribute Map
								List<String> fullNames = localMapAttributesList.get(shortName);
								if (fullNames == null) {
									fullNames = new ArrayList<String>();
									List<String> localList = JsonServices.getArrayToList(infos, attName + "].owner");
									// An attribute with several owners is recorded under its short
									// name so it can be queried again individually after the loop.
									boolean hasSeveralOwners = localList != null && localList.size() > 1;
									// An owner list that is missing or holds a single blank entry
									// keeps the short name. Otherwise each owner gives the name
									// "Owner.Name". Example: owner "Part" with attribute "Weight"
									// gives "Part.Weight".
									if (localList == null || localList.size() <= 1 && "".equals(localList.get(0))) {
										fullNames.add(shortName);
									}
									else {
										for (String owner : localList) {
											String fullname = owner.isEmpty() ? shortName : owner + "." + shortName;
											fullNames.add(fullname);
											if (hasSeveralOwners) {
												attributesFullToShort.put(fullname, shortName);
											}
										}
									}
								}

								// Properties are stored only when the name resolves to exactly one
								// full name. Multi-owner attributes get their properties from the
								// direct query below.
								if (fullNames.size() == 1) {
									fullNames.forEach((String name) -> {
										//If Local Map contains attributes then ignore
										if(!describedNames.contains(name)) {
											Map<String, JsonValue> attrMap = map.get(name);
											if (attrMap == null) {
												// New attribute to add
												attrMap = new HashMap<String, JsonValue>();
												map.put(name, attrMap);
												// A new attribute map starts with the custom-type
												// keys collected by the first pass.
												attrMap.putAll(rootCustomAttributesMap);
											}
											attrMap.put(property, value);
										}
									});
									localMapAttributesList.put(shortName, fullNames);
								}
							}
						}
					}
				});
			}
			PCSServices.stopMeasure(context, "Parse result attribute");
		});

		// Requested names that no result mentioned are left over here.
		if (toQueryMore != null && namesfound != null) {
			toQueryMore.removeAll(namesfound);
		}
		// Attributes with several owners or not found are queried directly
		if (attributesFullToShort.size() > 0 || (toQueryMore != null && toQueryMore.size() > 0)) {
			PCSServices.startMeasure(context, "Weird attribute result");
			Set<String> weirdCouples = new HashSet<String>(attributesFullToShort.values());
			if (toQueryMore != null) {
				weirdCouples.addAll(toQueryMore);
			}
			// Multi-owner and unresolved attributes are queried by short name. Their properties
			// are merged into any map that already exists, and these values overwrite keys with
			// the same name.
			Map<String, JsonObject> attributes = getAttributeDescription(context, weirdCouples, selects);
			attributes.forEach((attrName, attrMap) -> {
				Map<String, JsonValue> mapI = map.get(attrName);
				if (mapI == null) {
					mapI = new HashMap<String, JsonValue>();
					map.put(attrName, mapI);
				}
				for (Map.Entry<String, JsonValue> entry : attrMap.entrySet()) {
					mapI.put(entry.getKey(), entry.getValue());
				}
			});
			PCSServices.stopMeasure(context, "Weird attribute result");
		}

		PCSServices.stopMeasure(context, "new method getAttribute");
		return map;
	}

	/**
	 * Apply EnoMaskDefinition
	 *
	 * @param maskDefinition mask
	 * @param attributes attributes to apply the mask on, invisible ones are removed unless updating
	 * @param propertiesOperation the current operation
	 */
	protected void applyRulesFromMask(ENOMaskDefinition maskDefinition, Map<String, AttributeElement> attributes, PropertiesOperation propertiesOperation) {
		PCSServices.startMeasure(_context, "ApplyMasks");
		Set<Map.Entry<String, AttributeElement>> setEntryAttribute = attributes.entrySet();
		List<Map.Entry<String, AttributeElement>> listEntryElements = new ArrayList<Map.Entry<String, AttributeElement>>(setEntryAttribute);
		// Non-global attributes are sorted before global ones. Among non-global attributes, those
		// whose owner mask is in use come first. The sort is stable, so ties keep the map's
		// iteration order.
		Collections.sort(listEntryElements, new Comparator<Map.Entry<String, AttributeElement>>(){
			@Override
			public int compare(Map.Entry<String, AttributeElement> entryA, Map.Entry<String, AttributeElement> entryB) {
				if (entryA.getValue().isGlobal() && !entryB.getValue().isGlobal()) return 1;
				if (!entryA.getValue().isGlobal() && entryB.getValue().isGlobal()) return -1;

				if (!entryA.getValue().isGlobal() && !entryB.getValue().isGlobal()) {
					String owner1 = entryA.getValue().getOwner();
					String owner2 = entryB.getValue().getOwner();

					boolean isActive1 = maskDefinition.isMaskUsed(owner1);
					boolean isActive2 = maskDefinition.isMaskUsed(owner2);

					if (isActive1 && !isActive2)
						return -1;

					if (isActive2 && !isActive1)
						return 1;
				}
				return 0;
			}
		});

		List<String> toRemove = new ArrayList<String>();

		for (Map.Entry<String, AttributeElement> element : listEntryElements) {
			AttributeElement attr = element.getValue();
			applyRulesFromMask(maskDefinition, attr, propertiesOperation);
			// Invisible attributes are collected and removed only after every attribute has been
			// processed. On UPDATE nothing is removed.
			if (propertiesOperation != PropertiesOperation.UPDATE && !attr.getVisible()) {
				toRemove.add(element.getKey());
			}
		}
		for (String v : toRemove) {
			attributes.remove(v);
		}
		PCSServices.stopMeasure(_context, "ApplyMasks", "Apply mask on attribute list");
	}

	/**
	 * Apply EnoMaskDefinition
	 *
	 * @param maskDefinition mask
	 * @param attr the attribute to apply the mask on
	 * @param propertiesOperation the current operation
	 */

	private void applyRulesFromMask(ENOMaskDefinition maskDefinition, AttributeElement attr, PropertiesOperation propertiesOperation) {
		// The mask entry is looked up by path first, then by name, then by "extension.leafName"
		// when the attribute has an extension, and last by selectable.
		ENOMaskDefinition.Attribute maskAttr = maskDefinition.getAttribute(attr.getPath(), true);
		if (maskAttr == null) {
			maskAttr = maskDefinition.getAttribute(attr.getName(), true);
			if (maskAttr == null && attr.getExtension() != null) {
				maskAttr = maskDefinition.getAttribute(attr.getExtension() + "." + attr.getLeafName(), true);
			}
			if (maskAttr == null) {
				maskAttr = maskDefinition.getAttribute(attr.getSelectable(), true);
			}
		}

		if (maskAttr != null) {
			maskAttr.setUsed(true);
		}

		boolean isCustomizedAttr = attr.getIsCustomizedAttr();
		boolean isAttributeVisible;
		Integer uiPosition = -1;
		boolean isVisibleAttribute = attr.getVisible() != Boolean.FALSE;
		Boolean mandatory = attr.isMandatory();

		if (null != maskAttr) {
			if (attr.getExtension() != null && maskAttr.getMaskType() != ENONavUtils.ElementType.INTERFACE){
				attr.setIsMaskedByType(true);
			}

			// The mask can only narrow visibility. An attribute already set invisible stays
			// invisible.
			isAttributeVisible = isVisibleAttribute && maskAttr.isDisplay();

			if (Boolean.TRUE.equals(maskAttr.isHidden())){
				attr.setVisible(false);
			}
			attr.setForbiddenChar(maskAttr.getForbiddenChar());
			attr.setApplySort(maskAttr.isApplySortOnValueON());

			if (maskAttr.isDisplay()) {
				uiPosition = maskAttr.getPosition();
			}
			attr.setGroupName(maskAttr.getGroupName());
			attr.setGroup(maskAttr.getGroup());

			attr.setMaskAttribute(maskAttr);

			// The mask can make an attribute mandatory but never optional.
			mandatory = Boolean.TRUE.equals(mandatory) || Boolean.TRUE.equals(maskAttr.isMandatory());

			applyAuthorizedValueFromMask(maskAttr, attr);
		}
		else {
			isAttributeVisible = isCustomizedAttr && isVisibleAttribute;
		}

		// -1 marks "no position from the mask" and is stored as null.
		attr.setPositionUI(uiPosition == -1 ? null : uiPosition);
		// Mandatory is stored as true or null, never false.
		attr.setMandatory(Boolean.TRUE.equals(mandatory) ? true : null);

		if (propertiesOperation != PropertiesOperation.UPDATE) {
			// Check if the attribute is readonly
			boolean isReadonlyAttribute = Boolean.TRUE.equals(attr.isReadOnly());

			// In case of basic attribute, it applies the RO on a specific list of attributes
			String protection = attr.getProtection();
			// The mask's writable flag is applied only to displayed attributes whose protection is
			// Free, User or absent, and to the basic selectables in basicDataAuthorizedToBeRW. It
			// can make an attribute read-only but never writable.
			if (null != maskAttr && maskAttr.isDisplay() && ("Free".equals(protection) || "User".equals(protection)
					|| protection == null || basicDataAuthorizedToBeRW.contains(attr.getSelectable()))) {
				isReadonlyAttribute = isReadonlyAttribute || !maskAttr.isWritable();
			}

			attr.setReadOnly(isReadonlyAttribute);
		}

		ExtensionModel extension = attr.getExtensionModel();
		boolean isCorrectType = false;
		if (extension != null) {
			isCorrectType = extension.getKind() == ExtensionType.CLASSIFICATION;
		}

		// The attribute stays visible only if it was visible and is also shown by the mask,
		// customized, or part of a classification extension.
		isVisibleAttribute = Boolean.TRUE.equals(attr.getVisible()) && (isAttributeVisible || isCustomizedAttr || isCorrectType);
		attr.setVisible(isVisibleAttribute);

		// Visible attributes get the UI access bits 1, 2 (when writable) and 4
		if (isVisibleAttribute && attr.isUIAttribute() == null) {

			attr.setUIAttribute(true);
			Integer uiAttrAccess = attr.getUIAttributeAccess();
			if (uiAttrAccess != null) {
				// The access value is built as a bit mask: 1 is always added, 2 only when
				// writable, and 4 always. Example: starting from null, a writable attribute ends
				// at 7 and a read-only one at 5. A bit is only added when missing, so an existing
				// value is never counted twice.
				if ((uiAttrAccess & 1) != 1) {
					uiAttrAccess = uiAttrAccess + 1;
				}
			}
			else {
				uiAttrAccess = 1;
			}
			if (!Boolean.TRUE.equals(attr.isReadOnly()) && (uiAttrAccess & 2) != 2) {
				uiAttrAccess = uiAttrAccess + 2;
			}
			if ((uiAttrAccess & 4) != 4) {
				uiAttrAccess = uiAttrAccess + 4;
			}
			// Basic attributes other than name and description lose UI access entirely.
			if (attr.isBasicAttribute() && !basicAttrAllowedForUXBLPropAndValue.contains(attr.getName())) {
				attr.setUIAttribute(false);
				uiAttrAccess = 0;
			}
			attr.setUIAttributeAccess(uiAttrAccess);
		}
	}

	/**
	 * This method gets the authorized values from the mask or from the rules of the attribute.
	 * @param maskAttr The attribute defined in the mask.
	 * @param attr Our attribute
	 */
	private void applyAuthorizedValueFromMask(ENOMaskDefinition.Attribute maskAttr, AttributeElement attr) {
		List<String> maskAuthorizedValues = maskAttr.getAuthorizedValues();
		if (maskAuthorizedValues != null) {
			List<String> attributeValues = attr.getAuthorizedValues();
			if (attributeValues != null) {
				List<String> nlsAuthorizedValues = attr.getAuthorizedValuesNls();

				List<String> authorizedValues = new ArrayList<>();
				List<String> authorizedNls = new ArrayList<>();

				for (String maskValue : maskAuthorizedValues) {
					// The result keeps only the mask values that the attribute also allows, in the
					// mask's order. The NLS text is taken from the same index, so the attribute's
					// NLS list must line up with its values.
					int find = attributeValues.indexOf(maskValue);
					if (find >= 0) {
						authorizedValues.add(maskValue);
						authorizedNls.add(nlsAuthorizedValues.get(find));
					}
				}
				attr.setAuthorizedValues(authorizedValues);
				attr.setAuthorizedValuesNls(authorizedNls);
			}
			else {
				// Without attribute values, the mask list serves as both the values and their
				// display text. Authorized values are required unless the mask says FALSE.
				attr.setAuthorizedValues(maskAuthorizedValues);
				attr.setAuthorizedValuesNls(maskAuthorizedValues);
				attr.setAuthorizedValuesRequired(!Boolean.FALSE.equals(maskAttr.isAuthorized_required()));
			}
		}
	}

	/**
	 * This method removes the surrounding quotes of a value returned by MQL and unescapes it
	 * @param value the raw value
	 * @return The fixed value
	 */
	protected String formatMQLValue(String value) {
		// One leading and one trailing quote are stripped. Then \" becomes " and \\ becomes \.
		// Example: "say \"hi\"" with the outer quotes gives say "hi".
		return value.replaceAll("^\"|\"$", "").replaceAll("\\\\\"", "\"").replaceAll("\\\\\\\\", "\\\\");
	}


	/**
	 * Check if the given attribute is visible or not, based on its properties.
	 *
	 * @param attributes The properties of the attributes by name
	 * @param attr The attribute
	 * @throws Exception
	 */
	protected void checkVisibilityOfAttribute(Map<String, Map<String, JsonValue>> attributes, AttributeElement attr) throws Exception {
		// The properties of a non-basic attribute decide here whether it is hidden: attribute
		// elements are built hidden, and the mask decides later. Basic attributes keep their
		// current visibility.
		boolean toDelete = attr.getVisible().equals(Boolean.FALSE);
		String attributeName = attr.getName();
		if(!attr.isBasicAttribute()) {
			Map<String, JsonValue> attributeMap = attributes.get(attributeName);
			toDelete = checkVisibilityOfAttribute(attr, attributeMap);
		}

		attr.setVisible(!toDelete);
	}

	/**
	 * Set the protection of the attribute and tell if it has to be hidden, based on the json
	 * @param attr the attribute to query infos on
	 * @param map Json
	 * @return true if the attribute has to be hidden
	 */
	protected static boolean checkVisibilityOfAttribute(AttributeElement attr, Map<String, JsonValue> map) {
		boolean toDelete = false;
		if (map != null) {
			boolean lIncludeInUX = isCustomerAttribute(map) || isVisibleAttribute(map);
			// hidden
			toDelete = !lIncludeInUX || !isVisible(map);
			String sAttributeProtection = getAttributeProtections(map);

			if (attr != null) {
				attr.setProtection(sAttributeProtection);
			}
			// Any protection outside lPublicAttr hides the attribute. Missing properties (a null
			// map) never hide it.
			toDelete = toDelete || sAttributeProtection != null && !lPublicAttr.contains(sAttributeProtection);
		}
		return toDelete;
	}


	/**
	 * Return all attributes for a list of objects.
	 *
	 * @param ids the ids of the objects to query
	 * @return a Map with a entry per object id of the selected values
	 * @throws Exception
	 */
	protected Map<String, Map<String, StringList>> getAllAttributes(Collection<String> ids, boolean isRel,
			Collection<String> basicSelects, Collection<String> selects, boolean attrGeneric, boolean getAttributes,
			boolean getInterfaces) throws Exception {
		int size = ids.size();
		// An empty id list returns null, not an empty map.
		if (size == 0) { //Objects without id
			return null;
		}

		List<String> selectables = new ArrayList<String>();
		if (basicSelects != null) {
			selectables.addAll(basicSelects);
			// physicalid is always selected.
			if (!selectables.contains("physicalid")) {
				selectables.add("physicalid");
			}
		}
		else {
			// Here attrGeneric also controls whether the export selects are added.
			selectables.addAll(getBasicAttributes(attrGeneric, true, !isRel));
			if (attrGeneric && getAttributes) {
				selectables.add("attribute");
				selectables.add("attribute.generic");
				selectables.add("attribute.inputunit.name");
				selectables.add("attribute.inputvalue");
				selectables.add("attribute.isset");
			}
			if (getInterfaces) {
				selectables.add("interface");
			}
		}

		if (null != selects) {
			for (String select: selects) {
				generateSelects(select, selectables);
			}
		}

		return MQLServices.getMultipleObjectSelect2(_context, ids, selectables,
				isRel ? GenericServiceConstants.MetaType.rel : GenericServiceConstants.MetaType.bus);
	}

	/**
	 * Load the given interfaces into extension models
	 */
	protected void createExtensionModels(Collection<String>  lInterfaces) {
		List<String> selects = Arrays.asList(
				"name",
				"attribute",
				"attribute.owner",
				"attribute.interface",
				"package.property[Deployment].value",
				"package.name",
				"kindof[Classification Attribute Groups]");
		Map<String, JsonObject> mapInterfaces = MQLServices.getPropertiesOfAdminType(_context, MQLServices.MQLAdminTypes.TYPE_INTERFACE, lInterfaces, selects);

		for (Map.Entry<String, JsonObject> interFace : mapInterfaces.entrySet()) {
			// Create or get extension model from the list
			String name = interFace.getKey();
			String nlsName = ENOAttributesResourcesServices.getNlsValue(_context, SNResourceServices.SNResourceType.INTERFACE, name);

			ExtensionModel extension = getExtensionModel(name);
			extension.setNameNLS(nlsName);
			JsonObject infos = interFace.getValue();
			String isClassification = getPropertyFromJson(infos, "kindof[Classification Attribute Groups]");
			if ("TRUE".equals(isClassification)) {
				extension.setIcon("classif");
				extension.setKind(ExtensionType.CLASSIFICATION);
			}
			JsonArray attrs = getArrayFromJson(infos, "attribute");
			if (attrs != null) {
				String packageDeployment = getPropertyFromJson(infos, "package.property[Deployment].value");
				String packageName = getPropertyFromJson(infos, "package.name");
				boolean mviOwned = "Yes".equals(packageDeployment);

				extension.setPackageName(packageName);
				extension.setNameNLS(nlsName);
				extension.setIsDeployment(mviOwned);

				for (int attributeLoop = 0, nb = attrs.size(); attributeLoop < nb; attributeLoop ++) {
					String attName = attrs.getString(attributeLoop);
					// When the owner key is absent, the interface key is used as the owner list.
					JsonArray attrOwners = JsonServices.getArray(infos, "attribute[" + attName + "].owner");
					if (attrOwners == null) {
						attrOwners = JsonServices.getArray(infos, "attribute[" + attName + "].interface");
					}
					// An owner list holding a single blank entry counts as no owner, so the bare
					// attribute name is stored. Otherwise the name is qualified by each owner.
					if (attrOwners != null && (attrOwners.size() > 1 || !attrOwners.getString(0).isEmpty())) {
						for (int ownerLoop = 0, nbOwner = attrOwners.size(); ownerLoop < nbOwner; ownerLoop ++) {
							extension.addAttribute(attrOwners.getString(ownerLoop) + "." + attName);
						}
					}
					else {
						extension.addAttribute(attName);
					}
				}
			}

		}
	}
}
