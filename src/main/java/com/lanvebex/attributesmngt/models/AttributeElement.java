package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOExtensionModelItf;
import com.lanvebex.properties.models.NavigationDetails;
import com.lanvebex.properties.models.NotificationBase;

import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class define what is an AttributeElement This format is used by the
 * methods work with UI
 */
public class AttributeElement extends AttributeElementAbstract {

	/*
	 * The name format selectable : the name of the attribute in the format used by
	 * studio (With [ ] ) name : the name of the attribute (without [ ]) speType :
	 * indicates if this is an Occurence, reference or reference relationship
	 */

	private String selectable;

	/**
	 * This may stay null. getLeafName falls back to it.
	 */
	private String name;

	/**
	 * When null, getLeafName returns the name instead.
	 */
	private String leafName;

	/**
	 * The constructor sets this to true, so attributes are visible unless setVisible changes it.
	 */
	private Boolean visible;

	private Boolean isUIAttribute;

	/**
	 * There is no default, so getUIAttributeAccess returns null until it is set.
	 */
	private Integer UIAttributeAccess;

	private String owner;

	private List<String> value;

	private List<String> valueDB;

	private Map<String, List<String>> valueMultisel;

	private Map<String, List<String>> valueDBMultisel;

	private String type;

	private String speType;

	private String facet;

	private String facetName;

	private ExtensionModel extension; // name / nameNLS / IsDeployment / packageName

	private String attributeID;

	private String nls;

	private String path;

	/**
	 * This is true until setHasDefault(false) is called.
	 */
	private boolean hasDefault = true;

	private String isSet;

	private String dimension;

	private String unitName;

	private String dimensionType;

	/**
	 * This returns "Default" until setGroupName is called.
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * This is null until setGroup is called.
	 */
	public JsonObject getGroup() {
		return group;
	}

	public void setGroup(JsonObject group) {
		this.group = group;
	}

	private String urlIcon;

	private Integer maxLength;

	private Boolean mandatory;

	private Boolean applysort;

	private Boolean multiline;

	private Boolean multivalue;

	private Boolean readOnly;

	private Boolean minValIncluded;

	private Boolean maxValIncluded;

	private String minVal;

	private String maxVal;

	private List<String> authorizedValues;

	private List<String> authorizedValuesNls;

	/**
	 * Attributes are marked for update in DB by default.
	 */
	private boolean forCommit = true;

	/**
	 * This is true by default. Only setAuthorizedValuesRequired changes it.
	 */
	private boolean authorizedValuesRequired = true;

	private String forbiddenChar = null;

	/**
	 * setNotification and setNotificationBase both write this one field, so the last call wins.
	 */
	private NotificationBase notification;

	/**
	 * This is kept apart from notification, and neither notification setter touches it.
	 */
	private CollabNotification uxBLNotification;

	private String protection; // READ / MODIFY

	private Integer positionUI;

	// mask attributes
	private ENOMaskDefinition.Attribute maskAttribute; // para, style, width

	private Boolean isCustomizedAttr;

	private Boolean isMaskedByType;

	private NavigationDetails navigationDetails = null;

	/**
	 * The constructor replaces this null with an empty map, so every custom-data method can rely
	 * on it.
	 */
	private Map<String, Object> customData = null;
	/*
	 * ======== GROUP FIELDS ============= Contains the group name of current
	 * attributes.
	 */
	private String groupName = "Default";

	private JsonObject group = null;

	/**
	 * An AttributeElement instance with default values
	 */
	public AttributeElement() {
		// Only these fields get values here. Other Boolean fields such as readOnly, mandatory and
		// multivalue stay null, so callers that unbox them must handle null.
		super();
		isCustomizedAttr = false; // default value
		visible = true;
		positionUI = null;
		customData = new HashMap<>();
	}

	/**
	 * basic AttributeElement
	 * 
	 * @param selectable studio attribute format
	 */
	public AttributeElement(String selectable) {
		// this() runs first so customData exists before any later use.
		this();
		setSelectable(selectable);
	}

	/**
	 * Add custom data
	 * 
	 * @param key   identifier
	 * @param value data to store
	 */
	public void addCustomData(String key, Object value) {
		// Adding an existing key replaces its earlier value.
		customData.put(key, value);
	}

	/**
	 * get a custom data a String
	 * 
	 * @param key identifier
	 * @return data
	 */
	public String getCustomData(String key) {
		Object value = getCustomDataObject(key);
		// This returns null both for an absent key and for a stored null. Any other object is
		// turned into text with toString.
		return (value != null) ? value.toString() : null;
	}

	/**
	 * get a custom data as an object
	 * 
	 * @param key identifier
	 * @return data
	 */
	public Object getCustomDataObject(String key) {
		return customData.get(key);
	}

	/**
	 * Returns the selectable value that identified by the Attribute.
	 * <p>
	 * If the selectable value defines an attribute, it follows the Studio syntax.
	 * An empty string is returned when no selectable is set.
	 *
	 * @return The selectable.
	 */
	@Override
	public String getSelectable() {
		// This never returns null. equals relies on that and treats an unset selectable like "".
		return (null != selectable) ? selectable : "";
	}

	/**
	 * Sets the selectable id value of the Attribute.
	 *
	 * @param selectable The selectable id value to set.
	 */
	public void setSelectable(String selectable) {
		this.selectable = selectable;
	}

	/**
	 * Returns the name of this attribute.
	 *
	 * @return the attribute name.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the attribute name pattern.
	 *
	 * @param name sets the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the attribute value, Multiple values possible
	 *
	 * @return the attribute value
	 */
	@Override
	public List<String> getValue() {
		return value;
	}

	/**
	 * Set the attribute value
	 *
	 * @param value the value to store
	 */
	public void setValue(List<String> value) {
		this.value = value;
	}

	/**
	 * Get the attribute type
	 *
	 * @return the type
	 */
	@Override
	public String getType() {
		return type;
	}

	/**
	 * Set the attribute type
	 *
	 * @param type the type to store
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Get the attribute facet
	 *
	 * @return the facet : string | date | real | integer | boolean | detailed...
	 */
	public String getFacet() {
		return facet;
	}

	/**
	 * Set the attribute facet
	 *
	 * @param facet the facet : string | date | real | integer | boolean | detailed...
	 */
	public void setFacet(String facet) {
		this.facet = facet;
	}

	/**
	 * Get the position into inline or draw views
	 *
	 * @return the position
	 */
	public Integer getPositionUI() {
		return positionUI;
	}

	/**
	 * Set the position into inline or draw views
	 *
	 * @param positionUI the position to set
	 */
	public void setPositionUI(Integer positionUI) {
		this.positionUI = positionUI;
	}

	/**
	 * Get the attribute protection into mask
	 *
	 * @return the protection
	 */
	public ENOMaskDefinition.Attribute getMaskAttribute() {
		return maskAttribute;
	}

	/**
	 * Set the attribute with its protection into mask
	 *
	 * @param maskAttribute the maskAttribute to set
	 */
	public void setMaskAttribute(ENOMaskDefinition.Attribute maskAttribute) {
		this.maskAttribute = maskAttribute;
	}

	/**
	 * Returns the nls key associated to this attribute.
	 *
	 * @return the nls key.
	 */
	public String getNls() {
		return nls;
	}

	/**
	 * Set the Nls key that translate the attribute name
	 *
	 * @param nls the nls to set
	 */
	public void setNls(String nls) {
		this.nls = nls;
	}

	/**
	 * Get the extension name where the attribute is defined
	 *
	 * @return the extension
	 */
	public String getExtension() {
		// This is null when no extension is set.
		return extension != null ? extension.getName() : null;
	}

	/**
	 * Get ExtensionModel for the attribute
	 *
	 * @return the extension model object
	 */
	public ExtensionModel getExtensionModel() {
		return extension;
	}

	/**
	 * get the generic extension model object
	 * 
	 * @return the extension model object
	 */
	public ENOExtensionModelItf getExtensionItf() {
		// This returns the same object as getExtensionModel, typed as the interface.
		return extension;
	}

	/**
	 * Set ExtensionModel for the attribute
	 *
	 * @param extension the extension to set
	 */
	public void setExtension(ExtensionModel extension) {
		this.extension = extension;
	}

	/**
	 * Get the attribute value as stored in db, multiple values possible
	 *
	 * @return the attribute value as stored in db
	 */
	@Override
	public List<String> getValueDB() {
		return valueDB;
	}

	/**
	 * Set the attribute value as stored in DB
	 *
	 * @param valueDB the value to store
	 */
	public void setValueDB(List<String> valueDB) {
		this.valueDB = valueDB;
	}

	/**
	 * get the id of the attribute
	 *
	 * @return the attribute id
	 */
	@Override
	public String getAttributeID() {
		return attributeID;
	}

	/**
	 * Set the attribute with its id
	 *
	 * @param attributeID the id to set
	 */
	public void setAttributeID(String attributeID) {
		this.attributeID = attributeID;
	}

	/**
	 * get the isSet value of the attribute
	 *
	 * @return the isSet value
	 */
	public String getIsSet() {
		return isSet;
	}

	/**
	 * Set the isSet value of the attribute
	 *
	 * @param isSet the isSet value to set
	 */
	public void setIsSet(String isSet) {
		this.isSet = isSet;
	}

	/**
	 * has a default
	 *
	 * @return true if it has a default
	 */
	public boolean getHasDefault() {
		return hasDefault;
	}

	/**
	 * Set the attribute as with a default
	 *
	 * @param hasDefault true if it has a default
	 */
	public void setHasDefault(boolean hasDefault) {
		this.hasDefault = hasDefault;
	}

	/**
	 * Get the dimension for the attribute
	 *
	 * @return the attribute dimension ( length / mass / temperature...)
	 */
	public String getDimension() {
		return dimension;
	}

	/**
	 * Set the dimension for the attribute
	 *
	 * @param dimension the dimension ( length / mass / temperature...) to set
	 */
	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	/**
	 * Get the icon to represent the relation or type attribute
	 * 
	 * @return the icon url
	 */
	public String getUrlIcon() {
		return urlIcon;
	}

	/**
	 * Set the icon to represent the relation or type attribute
	 *
	 * @param urlIcon the urlIcon to set
	 */
	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
	}

	/**
	 * Returns the maximum allowed length of the value for this attribute.
	 * <p>
	 * It only makes sense for any String attribute
	 *
	 * @return the maximum length.
	 */
	@Override
	public Integer getMaxLength() {
		return maxLength;
	}

	/**
	 * Sets the maximum allowed length of the value for this attribute.
	 * <p>
	 * It only makes sense for any String attribute
	 *
	 * @param maxLength sets the maximum length.
	 */
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * Returns mandatory.
	 *
	 * @return mandatory
	 */
	@Override
	public Boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Sets mandatory.
	 *
	 * @param mandatory the mandatory to set
	 */
	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * @param applysort the apply sort to set
	 */
	public void setApplySort(Boolean applysort) {
		this.applysort = applysort;
	}

	/**
	 * Returns if should be sort
	 *
	 * @return sorting status
	 */
	public Boolean isApplySort() {
		return applysort;
	}

	/**
	 * Returns if the attribute is multi-line
	 *
	 * @return multi line status
	 */
	public Boolean isMultiline() {
		return multiline;
	}

	/**
	 * Set if the attribute is multi-line
	 *
	 * @param multiLine the multiline status
	 */
	public void setMultiline(Boolean multiLine) {
		this.multiline = multiLine;
	}

	/**
	 * Returns if the attribute is multi-valued
	 *
	 * @return multi valued status
	 */
	@Override
	public Boolean isMultivalue() {
		return multivalue;
	}

	/**
	 * Set if the attribute is multi-valued
	 *
	 * @param multiValued multi valued status
	 */
	public void setMultivalue(Boolean multiValued) {
		this.multivalue = multiValued;
	}

	/**
	 * Returns isReadOnly.
	 *
	 * @return isReadOnly
	 */
	@Override
	public Boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Sets isReadOnly.
	 *
	 * @param isReadOnly the isReadOnly to set
	 */
	@Override
	public void setReadOnly(Boolean isReadOnly) {
		this.readOnly = isReadOnly;
	}

	/**
	 * Returns if the minimum value is included.
	 *
	 * @return min value included status
	 */
	public Boolean isMinValIncluded() {
		return minValIncluded;
	}

	/**
	 * Set if the minimum value is included
	 *
	 * @param minValIncluded the minValIncluded status to set
	 */
	public void setMinValIncluded(Boolean minValIncluded) {
		this.minValIncluded = minValIncluded;
	}

	/**
	 * Returns if the maximum value is included
	 *
	 * @return max value included status
	 */
	public Boolean isMaxValIncluded() {
		return maxValIncluded;
	}

	/**
	 * Set if the maximum value is included
	 *
	 * @param maxValIncluded the maxValIncluded status to set
	 */
	public void setMaxValIncluded(Boolean maxValIncluded) {
		this.maxValIncluded = maxValIncluded;
	}

	/**
	 * Returns minimum value allowed of the attribute
	 *
	 * @return min value
	 */
	public String getMinVal() {
		return minVal;
	}

	/**
	 * Set minimum value allowed of the attribute
	 *
	 * @param minVal the minVal to set
	 */
	public void setMinVal(String minVal) {
		this.minVal = minVal;
	}

	/**
	 * Returns maximum value allowed of the attribute
	 *
	 * @return max value
	 */
	public String getMaxVal() {
		return maxVal;
	}

	/**
	 * Set maximum value allowed of the attribute
	 *
	 * @param maxVal the max value to set
	 */
	public void setMaxVal(String maxVal) {
		this.maxVal = maxVal;
	}

	/**
	 * Get the authorized values of the attribute
	 *
	 * @return the authorized values
	 */
	@Override
	public List<String> getAuthorizedValues() {
		return authorizedValues;
	}

	/**
	 * Set the authorized values to the attribute
	 *
	 * @param authorizedValues the authorized values to set
	 */
	public void setAuthorizedValues(List<String> authorizedValues) {
		this.authorizedValues = authorizedValues;
	}

	/**
	 * Get the authorized Nls for values of the attribute<BR>
	 *
	 * @return the authorized Nls values
	 */
	public List<String> getAuthorizedValuesNls() {
		return authorizedValuesNls;
	}

	/**
	 * Set the authorized Nls for values of the attribute
	 *
	 * @param authorizedValuesNls the authorized Nls values to set
	 */
	public void setAuthorizedValuesNls(List<String> authorizedValuesNls) {
		this.authorizedValuesNls = authorizedValuesNls;
	}

	/**
	 * Returns the path of this attribute.
	 * <p>
	 * The path value identified the location of the attribute within the information
	 * structure.
	 *
	 * @return the attribute path location.
	 */
	@Override
	public String getPath() {
		return path;
	}

	/**
	 * Sets the attribute path location.
	 *
	 * @param path the new attribute path location to set.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the leaf name of this attribute.
	 * <p>
	 * Falls back to the attribute name when no leaf name is set.
	 *
	 * @return the leaf name.
	 */
	@Override
	public String getLeafName() {
		return leafName != null ? leafName : getName();
	}

	/**
	 * Sets the leaf name of this attribute.
	 *
	 * @param leafName the leaf name to set.
	 *
	 */
	public void setLeafName(String leafName) {
		this.leafName = leafName;
	}

	/**
	 * Returns the visible attribute.
	 *
	 * @return the boolean visible attributes
	 */
	@Override
	public Boolean getVisible() {
		return visible;
	}

	/**
	 * Sets the visible attribute.
	 * <p>
	 * By default the attribute will be present in the result.
	 *
	 * @param visible boolean if the attributes is exposed in the visual result.
	 */
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns the visible UI attribute.
	 *
	 * @return the boolean UI Attribute or not
	 */
	public Boolean isUIAttribute() {
		return isUIAttribute;
	}

	/**
	 * Sets whether this is a UI attribute.
	 *
	 * @param isUIAttribute true if the attribute is a UI attribute
	 */
	public void setUIAttribute(Boolean isUIAttribute) {
		this.isUIAttribute = isUIAttribute;
	}

	public Integer getUIAttributeAccess() {
		return UIAttributeAccess;
	}

	public void setUIAttributeAccess(Integer accessRight) {
		this.UIAttributeAccess = accessRight;
	}

	/**
	 * get the notification field for the attribute
	 * 
	 * @return notification , IS NULL IF OK
	 */
	@Override
	public NotificationBase getNotificationBase() {
		return notification;
	}

	/**
	 * return a notification to display
	 * 
	 * @return the notification to display
	 */
	public CollabNotification getNotification() {
		// A new conversion of the stored base notification is made on every call.
		return CollabNotification.getCollabNotification(notification);
	}

	/**
	 * set a notification to display for the attribute (uix)
	 * 
	 * @param notif the notification to set
	 */
	public void setNotification(CollabNotification notif) {
		// A CollabNotification is stored in the NotificationBase field, so it also replaces
		// anything set by setNotificationBase.
		notification = notif;
	}

	/**
	 * set a notification to display for the attribute(format ENOAttributes)
	 * 
	 * @param notif the notification to set
	 */
	@Override
	public void setNotificationBase(NotificationBase notif) {
		notification = notif;
	}

	/**
	 * return a notification to display
	 * 
	 * @return the notification to display
	 */
	public CollabNotification getUxBLNotification() {
		return uxBLNotification;
	}

	/**
	 * set a notification to display for the attribute (uix / business rule)
	 * 
	 * @param notif the notification to set
	 */
	public void setUxBLNotification(CollabNotification notif) {
		uxBLNotification = notif;
	}

	@Override
	public String getForbiddenChar() {
		// This is null unless setForbiddenChar has been called.
		return this.forbiddenChar;
	}

	public void setForbiddenChar(String forbiddenChar) {
		this.forbiddenChar = forbiddenChar;
	}

	public String getFacetName() {
		return facetName;
	}

	public void setFacetName(String facetName) {
		this.facetName = facetName;
	}

	/**
	 * @return the isCustomizedAttr value in the calculated mask
	 */
	@Override
	public Boolean getIsCustomizedAttr() {
		return this.isCustomizedAttr;
	}

	/**
	 * @param isCustomizedAttr the value to set
	 */
	public void setIsCustomizedAttr(Boolean isCustomizedAttr) {
		this.isCustomizedAttr = isCustomizedAttr;
	}

	/**
	 * @return the protection value in the calculated mask ( READ or MODIFY )
	 */
	public String getProtection() {
		return this.protection;
	}

	/**
	 * @param protection the protection to set ( READ or MODIFY )
	 */
	public void setProtection(String protection) {
		this.protection = protection;
	}

	/**
	 *
	 * @return the dimension type of the value of this attribute
	 */
	@Override
	public String getDimensionType() {
		return this.dimensionType;
	}

	/**
	 * set the dimension type of the value of this attribute
	 *
	 * @param dimensionType the dimension type to set
	 */
	public void setDimensionType(String dimensionType) {
		this.dimensionType = dimensionType;
	}

	/**
	 *
	 * @return the unit attribute of the dimension of this attribute
	 */
	@Override
	public String getUnitName() {
		return this.unitName;
	}

	/**
	 * set the unit attribute of the dimension of this attribute
	 *
	 * @param unitName the unit name to set
	 */
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	/**
	 * @return the authorizedValuesRequired
	 */
	public boolean isAuthorizedValuesRequired() {
		return authorizedValuesRequired;
	}

	/**
	 * @param authorizedValuesRequired the authorizedValuesRequired to set
	 */
	public void setAuthorizedValuesRequired(boolean authorizedValuesRequired) {
		this.authorizedValuesRequired = authorizedValuesRequired;
	}

	/**
	 * Check if 2 AttributeElements are equal
	 * 
	 * @param obj the object to compare
	 * @return true if equals
	 */

	@Override
	public boolean equals(Object obj) {
		boolean ok = false;
		// Equality depends only on the selectable. Elements with different names but the same
		// selectable are equal, and a null selectable equals "". Subclass instances also compare
		// by selectable.
		if ((obj instanceof AttributeElement) && this.getSelectable().equals(((AttributeElement) obj).getSelectable())) {
			ok = true;
		}
		return ok;
	}

	// Readonly methods for UIX
	/**
	 * get PackageName
	 * 
	 * @return PackageName
	 */
	public String getPackageName() {
		// This is null when no extension is set.
		return extension != null ? extension.getPackageName() : null;
	}

	/**
	 * get extension NameNLS ( to show in UI )
	 * 
	 * @return extension nameNLS
	 */
	public String getExtensionName() {
		// This is null when no extension is set.
		return extension != null ? extension.getNameNLS() : null;
	}

	/**
	 * get if the extension is deployed or not
	 * 
	 * @return true if deployed , false else
	 */
	public Boolean getIsDeployment() {
		// This returns null, not false, when no extension is set, so callers must not unbox it
		// blindly.
		return extension != null ? extension.getIsDeployment() : null;
	}

	/**
	 * @return the speType ((occurence) or (reference) or ((occurence))
	 */
	public String getSpeType() {
		return speType;
	}

	/**
	 * @param speType the speType to set
	 */
	public void setSpeType(String speType) {
		this.speType = speType;
	}

	/**
	 * checks whether the specified attribute is global
	 * 
	 * @return true if in global
	 */
	public boolean isGlobal() {
		// Only a null owner makes the attribute global. An empty owner string does not.
		return getOwner() == null;
	}

	/**
	 * get the values for multiselect (NLS values)
	 * 
	 * @return the values for multiselect
	 */
	public Map<String, List<String>> getValueMultisel() {
		return valueMultisel;
	}

	/**
	 * SET the values for multiselect
	 * 
	 * @param valueMultisel the valueMultisel to set
	 */
	public void setValueMultisel(Map<String, List<String>> valueMultisel) {
		this.valueMultisel = valueMultisel;
	}

	/**
	 * get the values for multiselect
	 * 
	 * @return the DB values for multiselect
	 */
	public Map<String, List<String>> getValueDBMultisel() {
		return valueDBMultisel;
	}

	/**
	 * SET the values DB for multiselect
	 * 
	 * @param valueDBMultisel the valueDBMultisel to set
	 */
	public void setValueDBMultisel(Map<String, List<String>> valueDBMultisel) {
		this.valueDBMultisel = valueDBMultisel;
	}

	/**
	 * SET both the real value and the DB value
	 * 
	 * @param key      the object id
	 * @param values   the objet NLS values
	 * @param valuesDB the objet db values
	 */
	public void addMultiselValue(String key, List<String> values, List<String> valuesDB) {
		// Both maps are created lazily and always filled together under the same key. A repeated
		// key replaces the earlier lists in both maps.
		if (valueDBMultisel == null) {
			valueDBMultisel = new HashMap<>();
		}
		if (valueMultisel == null) {
			valueMultisel = new HashMap<>();
		}
		valueDBMultisel.put(key, valuesDB);
		valueMultisel.put(key, values);
	}

	/**
	 * tells whether or not the attribute is basic
	 * 
	 * @return true if basic , false else
	 */
	public boolean isBasicAttribute() {
		// Only custom data whose text is exactly "true" counts. A missing key gives false.
		return "true".equals(getCustomData("basic"));
	}

	/**
	 * return something from the object if an operation is to be performed before
	 * processing
	 * 
	 * @return the value to apply for each object to process, empty list if none
	 */
	public List<String> getTemporaryValue() {
		// This reads the "temp_value" custom data. Any List is accepted without checking its
		// elements. A missing or non-list value gives a fresh empty list that is not stored, so
		// items added to it are lost.
		Object tmp = null;
		tmp = this.getCustomDataObject("temp_value");
		List<String> tmpList = null;
		if (tmp instanceof List) {
			tmpList = (List<String>) tmp;
		} else {
			tmpList = new ArrayList<>();
		}
		return tmpList;

	}

	/**
	 * set if an attribute is to be updated in DB or not
	 * 
	 * @param forCommit
	 *                  <ul>
	 *                  <li>true = it will be updated in DB</li>
	 *                  <li>false else</li>
	 *                  </ul>
	 */
	public void setForCommit(boolean forCommit) {
		this.forCommit = forCommit;
	}

	/**
	 * get if an attribute is to be updated in DB or not
	 * 
	 * @return
	 *         <ul>
	 *         <li>true = it will be updated in DB</li>
	 *         <li>false else</li>
	 *         </ul>
	 */
	@Override
	public boolean isForCommit() {
		return this.forCommit;
	}

	/**
	 * tells wether the attribute is applicable to the type
	 * 
	 * @return the isMaskedByType value
	 */
	public Boolean getIsMaskedByType() {
		return isMaskedByType;
	}

	/**
	 * set wether the attribute is applicable to the type
	 * 
	 * @param isMaskedByType the value to set
	 */
	public void setIsMaskedByType(Boolean isMaskedByType) {
		this.isMaskedByType = isMaskedByType;
	}

	/**
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @param owner the owner to set
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * get the navigation details to allow navigation from Attributes to Content
	 * (for instance)
	 * 
	 * @return the navigation details
	 */
	public NavigationDetails getNavigationDetails() {
		return navigationDetails;
	}

	/**
	 * set the navigation details to allow navigation from Attributes to Content
	 * (for instance)
	 * 
	 * @param navigationDetails the navigationDetails to set
	 */
	public void setNavigationDetails(NavigationDetails navigationDetails) {
		this.navigationDetails = navigationDetails;
	}

	/**
	 * the map for attribute dimensions key= OID value = dimension (unitName)
	 */
	private Map<String, List<String>> dimensionMultiSel;
	/**
	 * the map for attribute units key= OID value = unit (unitName)
	 */
	private Map<String, List<String>> unitMultiSel;

	/**
	 * get multiselect values
	 * 
	 * @return the dimensionMultiSel map (unitName)
	 */
	public Map<String, List<String>> getDimensionMultiSel() {
		return dimensionMultiSel;
	}

	/**
	 * @return the unitMultiSel map (unitName)
	 */
	public Map<String, List<String>> getUnitMultiSel() {
		return unitMultiSel;
	}

	/**
	 * Add a single multiselect value
	 * 
	 * @param key             the oid
	 * @param dimensionValues the list of dimensions (unit names)
	 * @param unitValues      the list of units (unit names)
	 */
	public void addDimensionMultiSel(String key, List<String> dimensionValues, List<String> unitValues) {
		// The maps are created lazily and filled in pairs, like addMultiselValue. A repeated key
		// replaces both earlier lists.
		if (dimensionMultiSel == null) {
			dimensionMultiSel = new HashMap<>();
		}
		if (unitMultiSel == null) {
			unitMultiSel = new HashMap<>();
		}
		dimensionMultiSel.put(key, dimensionValues);
		unitMultiSel.put(key, unitValues);
	}

}
