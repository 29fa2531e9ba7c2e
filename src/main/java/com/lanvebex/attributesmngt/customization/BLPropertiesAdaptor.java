/*
 * Runs a business-logic rule on one object and turns its outcome into a notification. The
 * constructor builds a knowledge instance of the object's type, optionally seeded with converted
 * attribute values. executeBL then wraps each attribute in a proxy instance stored as a dynamic
 * attribute on that instance and generates a rule context. It executes the rule for the opening,
 * reads Message, NLSMessage and Severity back from the context, and hands the proxies to the
 * subclass when the result is 1 or 0. The instance, the type cache, the seeded values and any map
 * given through addValueMap are shared across these calls.
 */
package com.lanvebex.attributesmngt.customization;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.basicServicesClasses.beans.PCSObject;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.collaborative.Severity;
import com.lanvebex.knowledge_itfs.IKweAttribute;
import com.lanvebex.knowledge_itfs.IKweDynamicAttributes;
import com.lanvebex.knowledge_itfs.IKweEnumType;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweValueException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;

/**
 * Subclasses supply createAttributeForBL and changeAttributeFromProxy; the protected
 * add*ToAttribute and get*FromInstance helpers write and read the proxy attributes visible,
 * readOnly, report, authorizedValues and value.
 */
public abstract class BLPropertiesAdaptor implements IBLProperties {
	// Fields =========================================================================================================================================
	/**
	 * context
	 */
	protected Context _ctx;
	
	/**
	 * object handled by the rule
	 */
	protected UObjectWithSelect _object;
	
	/**
	 * instance of objects given to BL
	 */
	protected IKweInstance _instanceObj;
	
	/**
	 * instance of context
	 */
	protected IKweInstance _ruleContextInstance;
	
	/**
	 * BL opening
	 */
	private String _opening;
	
	/**
	 * Settings file name passed to PropertiesServices when executeBL replaces a failed rule's
	 * message with the BLErrors setting.
	 */
	protected final String PROPERTIES_FILE = "enoBusinessRule";
	
	/**
	 * The same pattern formats Date values into text in createListValueFromIKweValue and parses
	 * text back in parseAttributeValueFromKweType, so a formatted value parses back.
	 */
	private final String BASE_DATE_FORMAT = "yyyy/MM/dd@HH:mm:ss:z";
	/**
	 * Value Map of attributes
	 */
	private Map<String, AttributeElement> _valueMap = null;
	
	/**
	 * Initial kwe values keyed by kwe attribute name; createInstance fills it and passes it to
	 * createNewObject, and subclasses read it through getPreviousValue.
	 */
	private Map<String, IKweValue> valuesSentThroughBL = null;
	
	/**
	 * Cache of type lookups by name; getType stores only non-null results.
	 */
	private Map<String, IKweType> mapKweType = null;
	
	/**
	 * While this is null, getFactory returns the shared factory from KweInterfacesServices.
	 */
	private IKweValueFactory _factory = null;
	
	private static final Logger _log = Logger.getLogger("com.lanvebex.FolderRestServices.util.FolderNGServices");
	
	private boolean isAttributesSet = false;
	
	
	// Constructor ====================================================================================================================================
	/**
	 * Constructor : Init DS model instance with valuesMap given in parameter. 
	 * @param context Context
	 * @param object UObjectWithSelect
	 * @param opening String
	 * @param valuesMap Map<String, AttributeElement>
	 */
	public BLPropertiesAdaptor(Context context, UObjectWithSelect object, String opening, Map<String, AttributeElement> valuesMap){
		this._ctx = context;
		this._object = object;
		this._opening = opening;
		
		// When the environment variable ADL_ODT_IN is non-empty, the opening gets the suffix _ODT,
		// and both the availability check and rule execution then use that name.
		String envName = "ADL_ODT_IN";
		String env = System.getenv(envName);
		if(env != null && env.length() > 0){
			this._opening+="_ODT";
		}
		
		this.mapKweType = new HashMap<String, IKweType>();
		this.valuesSentThroughBL = new HashMap<String, IKweValue>();
		// Each start/stop pair brackets one step with a lazily built label, and stop is given the
		// object its start returned.
		PCSObject pcsObject = PCSServices.start(this._ctx, () ->  "Create new object IKweInstance for " + this._object.getName());
		// creating new instance
		this.createInstance(valuesMap);
		PCSServices.stop(pcsObject);
	}
	
	public BLPropertiesAdaptor(Context context, UObjectWithSelect object, String opening) {
		this._ctx = context;
		this._object = object;
		this._opening = opening;
		
		// Same opening suffix rule as in the first constructor.
		String envName = "ADL_ODT_IN";
		String env = System.getenv(envName);
		if(env != null && env.length() > 0){
			this._opening+="_ODT";
		}
		
		this.mapKweType = new HashMap<String, IKweType>();
		this.valuesSentThroughBL = new HashMap<String, IKweValue>();
		PCSObject pcsObject = PCSServices.start(this._ctx, () ->  "Create new object IKweInstance for " + this._object.getName());
		// creating new instance
		this._instanceObj = BLServices.createNewObject(this._ctx, _object.getName(), this.getType(_object.getType(context)));
		PCSServices.stop(pcsObject);
	}
	
	/**
	 * Acts only while no instance exists. Each entry's attribute is looked up first on its
	 * extension type, then on the object type. A found attribute's text value is converted by
	 * parseAttributeValueFromKweType and stored under the kwe attribute name; entries found on
	 * neither type are skipped.
	 */
	private void createInstance(Map<String, AttributeElement> valuesMap){
		
		if (this._instanceObj == null){
			this.isAttributesSet = true;
			String objectType = _object.getType(_ctx);
			// A map set through addValueMap takes precedence over the argument.
			Map<String, AttributeElement> mapWithValues = this._valueMap == null ? valuesMap : this._valueMap;
			
			// The set keeps each extension name once, so each type support is added once.
			Set<String> extensionTypes = new HashSet<String>();
			
			if (mapWithValues != null) {
				for (String attrLeafName : mapWithValues.keySet()) {
					IKweAttribute kweAttr = null;
					AttributeElement attrValue = mapWithValues.get(attrLeafName);
					if(attrValue != null){
						String extension = attrValue.getExtension();
						if(extension != null){
							extensionTypes.add(extension);
							kweAttr = BLServices.getAttribute(this._ctx, attrValue.getLeafName(), extension);
						}
						// A null from the extension lookup, or no extension at all, falls back to
						// the object type.
						if(kweAttr == null){
							kweAttr = BLServices.getAttribute(this._ctx, attrValue.getLeafName(), objectType);
						}					
						
						if (null != kweAttr){
							IKweValue attrValueSwitch = this.parseAttributeValueFromKweType(attrValue
									, kweAttr.getType());
							this.valuesSentThroughBL.put(kweAttr.getName(), attrValueSwitch);
						}
					}
				}
			} 
			// creating new instance
			this._instanceObj = BLServices.createNewObject(_ctx, _object.getName(), this.getType(objectType), this.valuesSentThroughBL);
			// Extension types are added after creation through IKweDynamicAttributes, so the
			// instance also carries the attributes of those types.
			extensionTypes.forEach(extension ->
					((IKweDynamicAttributes)this._instanceObj).addTypeSupport(this.getType(extension)));
		}
	}
	
	@Override
	public boolean isAvailable() {
		
		PCSObject pcsObject = PCSServices.start(this._ctx, () -> "Check opening availability");
		int hasOpening = KweInterfacesServices.getBRServicesWithCache().hasOpening(this._ctx, this._opening
				, this.getType(_object.getType(_ctx)), null);
		PCSServices.stop(pcsObject);
		
		// Any non-negative code from hasOpening counts as available.
		return hasOpening >= 0;
	}
	
	@Override
	public Map<String, IKweAttribute> getKweAttributes() {
		
		// fillProxyForBL removes matched names from the map this returns.
		return this._instanceObj.getType().getAttributes(true);
		
	}
	@Override
	public Map<String, IKweAttribute> getKweAttributes(Collection<String> extensionTypes) {
		
		Map<String, IKweAttribute> mapExtensionAttrs = this._instanceObj.getType().getAttributes(true);
		
		// Extension attributes are merged into the type's map, an extension attribute replacing a
		// same-named one, and extension names with no type are skipped.
		for (String extensionType : extensionTypes) {
			IKweType extType = this.getType(extensionType);
			if(extType != null) mapExtensionAttrs.putAll(extType.getAttributes(true)) ;
		}
			
		return mapExtensionAttrs;
	}

	/**
	 * Builds the proxy instance for one attribute; fillProxyForBL wraps it in a value and stores
	 * it on the main instance under attr_ plus the leaf name.
	 */
	protected abstract IKweInstance createAttributeForBL(AttributeElement attrValue);
	/**
	 * Called by executeBL only when the rule returns 1 or 0; a KweValueException thrown here turns
	 * the result into -5.
	 */
	protected abstract void changeAttributeFromProxy(Map<String, AttributeElement> mapWithValues) throws KweValueException ;
	
	/**
	 * Key is the kwe attribute name as stored by createInstance; attributes that were not seeded
	 * give null.
	 */
	protected IKweValue getPreviousValue(String key){
		return this.valuesSentThroughBL.get(key);
	}
	
	/**
	 * The returned key set is a view of the map, not a copy.
	 */
	protected Set<String> getAttributesSentThoughBL(){
		return this.valuesSentThroughBL.keySet();
	}
	
	protected Map<String, AttributeElement> getMapWithValues(){
		return this._valueMap;
	}
	
	protected IKweValueFactory getFactory(){
		return null != this._factory 
				? this._factory 
				: KweInterfacesServices.getKweValueFactory();
	}
	
	/**
	 * Looks up a kwe type by name, caching the types found.
	 * @param kweType
	 * @return
	 */
	protected IKweType getType(String kweType){
		// Only found types are cached, so a name with no type reaches the dictionary on every call
		// and yields null each time.
		IKweType type = this.mapKweType.get(kweType);
		if(type == null){
			PCSObject pcsObject = PCSServices.start(this._ctx, () -> "BL: Get kwe type :" + kweType);
			type = KweInterfacesServices.getKweDictionary().findType(this._ctx, kweType);
			if(null != type) this.mapKweType.put(kweType, type);
			PCSServices.stop(pcsObject);
		}
		
		return type;
	}
	
	// METHODS CREATE PROXY TO ADD VALUE TO ATTRIBUTE =========================================================================================================
	
	private IKweValue createNotificationObject() {
		
		// Builds a Feature named errorFeature with an empty message and severity 1;
		// getReportFromInstance treats an empty message as no report, so the proxy reports nothing
		// unless the rule writes a message.
		IKweType stringType = this.getType("String");
		IKweType integerType = this.getType("Integer");
		
		IKweInstance kweInstance = BLServices.createNewObject(this._ctx, "errorFeature", this.getType("Feature"));
		
		// Uses the shared factory directly rather than getFactory.
		IKweValueFactory factory = KweInterfacesServices.getKweValueFactory();
		
		IKweValue ikw_strMessage = factory.createString(this._ctx, "");
		IKweValue ikw_intSeverity = factory.createInteger(this._ctx, 1);
		
		((IKweDynamicAttributes)kweInstance).addAttribute("message", stringType);
		((IKweDynamicAttributes)kweInstance).addAttribute("severity", integerType);
		
		kweInstance.setValue(this._ctx, "message", ikw_strMessage);
		kweInstance.setValue(this._ctx, "severity", ikw_intSeverity);
		
		return factory.createValueFromInstance(this._ctx, kweInstance);
	}
	
	protected void addVisibilityToAttribute(IKweInstance kweInstance, AttributeElement attributeValue) {
		
		IKweType booleanType = this.getType("Boolean");
		String strAttrname = "visible";
		// Visibility always starts as true; attributeValue is not read.
		IKweValue val = this.getFactory().createBoolean(this._ctx, true);
		
		((IKweDynamicAttributes)kweInstance).addAttribute(strAttrname, booleanType);
		kweInstance.setValue(this._ctx, strAttrname, val);
	
	}
	
	protected void addNotificationToAttribute(IKweInstance kweInstance){
		
		String strAttrname = "report";
		
		// A fresh notification Feature is built on each call, so every proxy gets its own report
		// object.
		IKweValue notificationObject = this.createNotificationObject();
		
		IKweType featureType = this.getType("Feature");
		
		((IKweDynamicAttributes)kweInstance).addAttribute(strAttrname, featureType);
		
		kweInstance.setValue(this._ctx, strAttrname, notificationObject);
	}
	
	protected void addReadOnlyToAttribute(IKweInstance kweInstance, AttributeElement attributeValue){
		
		
		IKweType booleanType = this.getType("Boolean");
		String strAttrname = "readOnly";
		// Boolean.TRUE.equals maps a null or false isReadOnly to false.
		IKweValue val = this.getFactory().createBoolean(this._ctx, Boolean.TRUE.equals(attributeValue.isReadOnly()));
		
		((IKweDynamicAttributes)kweInstance).addAttribute(strAttrname, booleanType);
		kweInstance.setValue(this._ctx, strAttrname, val);
		
	}

	protected void addAuthorizedValuesToAttribute(IKweInstance kweInstance, AttributeElement attributeValue){
		
		IKweType listType = this.getType("List");
		String strAttrName = "authorizedValues";
		
		List<String> authorizedValues = attributeValue.getAuthorizedValues();
		// The element's authorized values are copied into a kwe list stored as authorizedValues;
		// setAuthorizedValuesFromInstance reads it back.
		IKweValue valProxy = BLServices.createList(this._ctx, authorizedValues);
		
		((IKweDynamicAttributes)kweInstance).addAttribute(strAttrName, listType);
		kweInstance.setValue(this._ctx, strAttrName, valProxy);
	
	}
	
	protected void addValuesToAttribute(IKweInstance kweInstance, List<String> listValues) { 
		IKweType listType = this.getType("List");
		String strAttrName = "value";
		// The value is stored as a List even for single-valued attributes; getValueFromInstance
		// reads it back item by item.
		IKweValue valProxy = BLServices.createList(this._ctx, listValues);
		
		((IKweDynamicAttributes)kweInstance).addAttribute(strAttrName, listType);
		kweInstance.setValue(this._ctx, strAttrName, valProxy);
	}
	
	protected void addValuesToAttribute(IKweInstance kweInstance, AttributeElement attributeValue) {
		List<String> value = attributeValue.getValueDB(); // the DB value takes priority
		if(null == value) {
			value = attributeValue.getValue();
		}
		// When both the DB value and the value are null, no value attribute is added, and
		// getValueFromInstance then returns an empty list.
		if(null != value) this.addValuesToAttribute(kweInstance, value);
	}
	
	// METHODS GET VALUE FROM KWEINSTANCE =====================================================================================================================
	protected Boolean getReadOnlyFromInstance(IKweInstance kweInstance) throws KweValueException {
		// null means the instance holds no readOnly value, which callers can tell apart from
		// false.
		Boolean readOnly = null;
	 
		IKweValue readOnlyVal = kweInstance.getValue(this._ctx, "readOnly");
		if(null != readOnlyVal) readOnly = readOnlyVal.booleanValue();
	
		return readOnly;
	}
	
	protected Boolean getVisibilityFromInstance(IKweInstance kweInstance) throws KweValueException {
		// null means the instance holds no visible value, which callers can tell apart from false.
		Boolean visible = null;
	
		IKweValue visibilityValue = kweInstance.getValue(this._ctx, "visible");
		if(null != visibilityValue) visible = visibilityValue.booleanValue();
	
		return visible;
	}
	
	protected List<String> getValueFromInstance(IKweInstance kweInstance) {
		// Never returns null: a missing value gives an empty list, and a failing conversion is
		// only logged, keeping the items already read.
		List<String> value = new ArrayList<String>();
	
		IKweValue kw_value = kweInstance.getValue(this._ctx, "value");
		
		if(null != kw_value) {
			IKweList kw_list;
			try {
				kw_list = (IKweList) kw_value.instanceValue();
				int size = kw_list.GetSize();
				// IKweList items are numbered from 1 to GetSize inclusive.
				for(int i = 1; i <= size; i++ ) {
					value.add(kw_list.GetItem(i).stringValue());
				}
			} catch (KweValueException e) {
				_log.log(Level.SEVERE, "catch getValueFromInstance", e);
			}
		}
		return value;
	}
	
	protected CollabNotification getReportFromInstance(IKweInstance kweInstance) throws KweValueException{
		
		CollabNotification notification = null;
		
		// Returns null when there is no report or its message is null or empty; otherwise the
		// integer severity is mapped through Severity.getSeverity.
		IKweValue report = kweInstance.getValue(this._ctx, "report");
		
		if(null != report){
			IKweInstance feature = report.instanceValue();
			IKweValue ikw_messageValue = feature.getValue(this._ctx, "message");
			IKweValue ikw_severityVal = feature.getValue(this._ctx, "severity");

			String messageText = ikw_messageValue.stringValue();
			
			if(null != messageText && !"".equals(messageText)){
				int severityVal = ikw_severityVal.intValue();
				Severity severity = Severity.getSeverity(severityVal);
				notification = new CollabNotification(severity, messageText);
			}
		}

		return notification;
	}
	
	@SuppressWarnings("unchecked")
	protected void setAuthorizedValuesFromInstance(IKweInstance kweInstance, AttributeElement attributeValue) 
			throws KweValueException{
		IKweValue authorizedValuesInstance = kweInstance.getValue(this._ctx, "authorizedValues");
	
		// Builds new parallel lists of values and labels, taking each label from the original
		// label list at the value's index in the original value list, else the value itself.
		// Example: originals [A, B] with labels [Alpha, Beta] and rule list [B, C] give values [B,
		// C] and labels [Beta, C].
		IKweList kw_list = (IKweList) authorizedValuesInstance.instanceValue();
		if(null != kw_list) {	
			List<String> defaultAVs = attributeValue.getAuthorizedValues();
			List<String> defaultAVNLS = attributeValue.getAuthorizedValuesNls();

			List<String> AVs = new ArrayList<String>();
			List<String> AVNLS = new ArrayList<String>();
			
			int sizeList = kw_list.GetSize();
			for (int i = 1; i <= sizeList; i++) {
				String strAuthorizedValue = kw_list.GetItem(i).stringValue();
				
				String strNLSValue = strAuthorizedValue;
				if (null != defaultAVs){
					int indexOf = defaultAVs.indexOf(strAuthorizedValue);
					if (indexOf >= 0) strNLSValue = defaultAVNLS.get(indexOf);
				}
				AVs.add(strAuthorizedValue);
				AVNLS.add(strNLSValue);
			}
						
			// An empty list from the rule leaves the element's authorized values and labels
			// unchanged.
			if (sizeList > 0){
				attributeValue.setAuthorizedValues(AVs);
				attributeValue.setAuthorizedValuesNls(AVNLS);
			}
		}
	}
	
	/**
	 * Turns a kwe value into strings: a List goes through BLServices.createList, a Date becomes
	 * one string in BASE_DATE_FORMAT, and any other type becomes one string from toString. Returns
	 * null when the date conversion fails or the list conversion yields null.
	 */
	protected List<String> createListValueFromIKweValue(IKweValue kweAttrValue){
		
		List<String> listValues = null;

		IKweType kweAttrType = kweAttrValue.getType();
		
		String strValue = null;
		switch (kweAttrType.getName()) {
			case "List" :
				//FIXME : Revoir le traitement avec les listes de string
				listValues =  BLServices.createList(kweAttrValue);
				
				break;
			case "Date" :
				SimpleDateFormat sdf = new SimpleDateFormat(this.BASE_DATE_FORMAT);
				try {
					Date dateValue = kweAttrValue.dateValue();
					strValue = sdf.format(dateValue);
				} catch (KweValueException e) {
					_log.log(Level.SEVERE, "catch createListValueFromIKweValue", e);
				}
				break;
			default:
				strValue = kweAttrValue.toString();				
		}
		
		if (null == listValues && null != strValue){
			listValues = new ArrayList<String>();
			listValues.add(strValue);
		}
		return listValues;	
	}
	
	/**
	 * Uses the first element of the DB value, else of the value, else an empty string, and
	 * converts it by type name. Example: an Integer type with value ["42"] gives 42, while an
	 * empty list keeps "" for Double, Real, Integer and Date.
	 */
	protected IKweValue parseAttributeValueFromKweType(AttributeElement attrValue, IKweType kweAttrType){
		
		List<String> valueSC = attrValue.getValueDB();
		List<String> valuesToListBL = null != valueSC ? valueSC :  attrValue.getValue();
		Object value = null != valuesToListBL 
				&& valuesToListBL.size() > 0 
					? valuesToListBL.get(0) 
					: ""; // if value is null, value should be an Empty String
		switch (kweAttrType.getName()) {
			case "Double" :
				// Non-numeric text throws NumberFormatException out of this method for Double,
				// Real and Integer.
				if (!"".equals(value)) value = Double.parseDouble((String)value);
				break;
				
			case "Real" :			
				if (!"".equals(value)) value = Double.parseDouble((String)value);
				break;
				
			case "Integer":
				if (!"".equals(value)) value = Integer.parseInt((String) value);
				break;
				
			case "Boolean":
				// parseBoolean gives true only for the text true in any case, so an empty value
				// becomes false.
				value = Boolean.parseBoolean((String)value);
				break;
				
			case "Date" :
				SimpleDateFormat sdf = new SimpleDateFormat(this.BASE_DATE_FORMAT);
				try {
					// On a parse failure the error is logged and the raw string is kept.
					if (!"".equals(value)) value = sdf.parse((String) value);
				} catch (ParseException e) {
					_log.log(Level.SEVERE, "catch parseAttributeValueFromKweType", e);
				}
				break;
				
			default:
				try {
					if(kweAttrType instanceof IKweEnumType){
						// enum values are handled by their zero-based index
						int indexOf = Integer.parseInt((String) value)-1;
						// Example: stored text "3" becomes 2. Non-numeric text leaves the string
						// unchanged, since the exception is only printed.
						value = indexOf;
					}else if(kweAttrType instanceof IKweMagnitude){
						// A magnitude type takes the number as a double; a parse failure likewise
						// leaves the string.
						value = Double.parseDouble((String) value) ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		
		IKweValue attrKwe = null;
		
		// A List type ignores the converted scalar and passes the whole string list; every other
		// type goes through createNonNullValue with the converted value.
		switch (kweAttrType.getName()) {
			case "List" :{
				//FIXME : Revoir le traitement avec les listes de string
				attrKwe = BLServices.createList(this._ctx, valuesToListBL);
			}
				break;
			
			default:{
				attrKwe = kweAttrType.createNonNullValue(_ctx, value);
			}
				break;
		}
		return attrKwe;
	}

	// METHODS TO FILLING PROXIES =============================================================================================================================
	@Override
	public void addValueMap(Map<String, AttributeElement> mapWithValues) {
		// The map is kept by reference. fillProxyForBL then iterates it instead of its argument
		// and takes values from the argument by leaf name.
		this._valueMap = mapWithValues;
	}
	
	protected void fillProxyForBL(Map<String, AttributeElement> mapWithValues) {
		// prevMap is keyed by leaf name rather than by the argument's own keys, so both sides are
		// matched on getLeafName.
		Map<String, AttributeElement> initMap = mapWithValues , prevMap = null;
		
		if (this._valueMap != null){
			initMap = this._valueMap;
			prevMap = new HashMap<String, AttributeElement>();
			for (AttributeElement attrValue : mapWithValues.values()) {
				prevMap.put(attrValue.getLeafName(), attrValue);
			}
		}
		
		PCSObject pcsObject = PCSServices.start(this._ctx, () -> "BL: Get kwe attributes");
		Map<String, IKweAttribute> mapKweAttr = this.getKweAttributes();
		PCSServices.stop(pcsObject);
		IKweType type = this.getType("Feature");
		
		Map<String, Map<String, IKweAttribute>> mapExtensionAtt = new HashMap<String, Map<String, IKweAttribute>>();
		
		for (AttributeElement attrElem : initMap.values()) {
			String extension = attrElem.getExtension();
			
			String strAttrName = attrElem.getLeafName();
			
			if (prevMap != null){
				AttributeElement prevElem = prevMap.get(strAttrName);
				if (prevElem != null){
					// Only value and valueDB are copied from the argument; the stored element
					// keeps its other properties, and elements without a match keep their own
					// values.
					attrElem.setValue(prevElem.getValue());
					attrElem.setValueDB(prevElem.getValueDB());
				}
			}
			
			pcsObject = PCSServices.start(this._ctx, () -> "BL: Get kwe Factory");
			IKweValueFactory localFactory = KweInterfacesServices.getKweValueFactory();
			PCSServices.stop(pcsObject);
			
			// An attribute counts as main when the object type declares it; the extension's
			// attributes are consulted only otherwise, and a name found in neither is skipped.
			boolean isMainAtt = mapKweAttr.containsKey(strAttrName);
			//check in extension attr
			boolean isExtensionAtt = false;
			Map<String, IKweAttribute> extensionAttr = null;
			if(extension != null){
				// Extension attribute maps are cached per extension for the duration of this call
				// only.
				extensionAttr = mapExtensionAtt.get(extension);
				if(extensionAttr == null){
					IKweType extensionType = this.getType(extension);
					if(extensionType != null){
						pcsObject = PCSServices.start(this._ctx, () -> "BL: Get kwe attributes from extension");
						extensionAttr = extensionType.getAttributes(true);
						PCSServices.stop(pcsObject);
						mapExtensionAtt.put(extension, extensionAttr);
					}
				}
				if(!isMainAtt && extensionAttr != null){
					isExtensionAtt = extensionAttr.containsKey(strAttrName);
				}
			}
			
			if(!isMainAtt && !isExtensionAtt){
				continue;
			}
			
			IKweInstance attrObj = null;
			
			// Removing the matched name means a later element with the same leaf name finds no
			// entry and is skipped.
			if(isMainAtt){
				IKweAttribute kweAttr = mapKweAttr.get(strAttrName);
				// prevent double values
				mapKweAttr.remove(strAttrName);
			}else{
				IKweAttribute kweAttr = extensionAttr.get(strAttrName);
				// prevent double values
				extensionAttr.remove(strAttrName);
			}
			
			pcsObject = PCSServices.start(this._ctx, () ->  "BL: Create Kwe attr instance");
			attrObj  = this.createAttributeForBL(attrElem);
			PCSServices.stop(pcsObject);

			IKweValue attrProxy = localFactory.createValueFromInstance(this._ctx, attrObj);
			// The wrapped instance is set on the proxy value as well as passed to the factory.
			attrProxy.setInstanceValue(attrObj);	
			
			
			pcsObject = PCSServices.start(this._ctx, () ->  "BL: Generate dynamic attributes");
			// Example: leaf name Description gives the proxy attribute attr_Description, typed
			// Feature.
			String strProxyAttName = "attr_" + strAttrName;
			IKweValue value = this._instanceObj.getValue(this._ctx, strProxyAttName);
			
			// The proxy attribute is declared only when absent, so a repeated executeBL on the
			// same instance reuses it and only overwrites its value.
			if (value == null){
				((IKweDynamicAttributes) this._instanceObj).addAttribute(strProxyAttName, type);
			}
			PCSServices.stop(pcsObject);
	
			this._instanceObj.setValue(this._ctx, strProxyAttName, attrProxy);
	
		}	
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.lanvebex.attributesmngt.customization.IBLProperties#executeBL(java.util.Map)
	 * CollabNotification could be : 
	 * - severity INFO - success 1
	 * - severity WARNING - already applied 0
	 * - severity ERROR - business rule failure -1
	 * - severity ERROR - invalid call -4 
	 * - severity ERROR - internal error -5 
	 */
	@Override
	public CollabNotification executeBL(Map<String, AttributeElement> mapWithValues) {
		CollabNotification notification = null;
		
		String strPID = null,  strAppContext = null, strLang = null, strRole = null, strUser = null, strCtxPID = null;
		
		PCSObject pcsObject = PCSServices.start(this._ctx, () ->  "BL: Retrieve securityContext");
		String[] securityContext = GenericServiceImplementation.getSecurityContext(this._ctx);
		// Elements 1 to 3 of the security context supply the PID, application context and role
		// passed to generateContext.
		strPID = securityContext[1];
		strAppContext = securityContext[2];
		strRole = securityContext[3];
		strUser = this._ctx.getUser();
		PCSServices.stop(pcsObject);
		
		int result = 0;
		
		pcsObject = PCSServices.start(this._ctx, () ->  "BL: Fill proxy");
		// Proxies are stored on _instanceObj before the context is generated and the rule runs.
		this.fillProxyForBL(mapWithValues);
		PCSServices.stop(pcsObject);
		
		pcsObject = PCSServices.start(this._ctx, () ->  "BL: Generate context");
		this._ruleContextInstance = KweInterfacesServices.getBRServicesWithCache().generateContext(this._ctx
				, this._object.getPhysicalId(this._ctx), this._opening
				, strUser, strPID
				, strRole, strAppContext);
		PCSServices.stop(pcsObject);
		
		// executing the rule
		pcsObject = PCSServices.start(this._ctx, () ->  "BL: execute");
		try {
			// An exception thrown by the rule ends as an internal error (-5): nothing is read back
			// from the proxies.
			result = KweInterfacesServices.getBRServicesWithCache().executeComputationService(this._ctx, this._opening
					, this._instanceObj, this._ruleContextInstance);
		} catch (Exception e) {
			result = -5;
			_log.log(Level.SEVERE, "catch executeBL 1", e);
		}
		PCSServices.stop(pcsObject);
		//if result < 0 -> erreurs
		
		IKweValue ikw_strMessage = this._ruleContextInstance.getValue(this._ctx, "Message");
		IKweValue ikw_strNLSMessage = this._ruleContextInstance.getValue(this._ctx, "NLSMessage");
		IKweValue ikw_intSeverity = this._ruleContextInstance.getValue(this._ctx, "Severity");
		//to string if values are not null
		String messageST = this.getStringFromIKweValue(ikw_strMessage);
		String nlsMessageST = this.getStringFromIKweValue(ikw_strNLSMessage);
		// the NLS message is used unless it is empty
		String messageText = messageST;
		// An NLS message of || counts as empty too, and then the plain message is used.
		if (null != nlsMessageST && !"".equals(nlsMessageST) && !"||".equals(nlsMessageST)) {
			messageText = nlsMessageST;
		}
				
		//to int if values are not null
		int severityNum = this.getIntFromIKweValue(ikw_intSeverity);
		
		Severity severity = null;

		// Severity is set only when some message exists. Example: result 1 with no message returns
		// a null notification.
		if (!"".equals(messageText)) severity = Severity.getSeverity(severityNum);
		
		pcsObject = PCSServices.start(this._ctx, () ->  "BL: fill from proxy");
		//fill the attribute 
		if(result == 1 || result == 0){
			try {
				this.changeAttributeFromProxy(mapWithValues);
			} catch (KweValueException e) {
				result = -5;
				_log.log(Level.SEVERE, "catch executeBL", e);
			}
		}
		PCSServices.stop(pcsObject);
		
		// For codes -1, -4 and -5 the text is replaced by the BLErrors setting unless the rule
		// already reported ERROR. Example: -1 with a WARNING message becomes ERROR with the
		// configured text, while other negative codes keep the rule's own severity.
		if((result == -1 || result == -4 || result == -5) &&  !Severity.ERROR.equals(severity)){
			severity = Severity.ERROR;
			messageText = PropertiesServices.getSettingProperty(this._ctx, PROPERTIES_FILE, "BLErrors");
		}
		if (result < 0) _log.log(Level.INFO,"result of BL " + result);
		
		if(null != severity) notification = new CollabNotification(severity, messageText);

		
		return notification;
	}
	
	protected int getIntFromIKweValue(IKweValue kwValue){
		// Returns 0 for a null or null-valued argument or a failing conversion, and executeBL
		// passes that 0 to Severity.getSeverity.
		int intValue = 0;
		if(null != kwValue && !kwValue.isNull()){
			try {
				intValue = kwValue.intValue();
			} catch (KweValueException e) {
				_log.log(Level.SEVERE, "catch getIntFromIKweValue", e);
			}
		}
		return intValue;
	}
	
	protected String getStringFromIKweValue(IKweValue kwValue){
		// Returns an empty string rather than null, which executeBL's comparisons with "" rely on.
		String strValue = "";
		if(null != kwValue && !kwValue.isNull()){
			strValue = kwValue.toString();
		}
		return strValue;
	}

}
