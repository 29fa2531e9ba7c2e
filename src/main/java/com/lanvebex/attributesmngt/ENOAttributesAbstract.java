/*
 * Builds and updates attribute descriptions for one platform object, then runs modeler checks and
 * the commit. The object is bound through a constructor or initialize. parseJsonObject turns raw
 * select results into AttributeElement entries keyed by name, from basic data, requested or masked
 * selects, the attribute list and the proxy fields. fillAttributeElementsFromMetadata then adds
 * type, unit, range, visibility and translated values from attribute metadata. applyModelers runs
 * the object's modelers and the interface modelers in reverse order, falling back to
 * BaseERModeler. On update it commits through the first modeler that manages commits, once no
 * check or attribute has failed.
 */
package com.lanvebex.attributesmngt;

import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.attributesmngt.modelers.BaseERModeler;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ENOAttributeResults;
import com.lanvebex.attributesmngt.models.ExtensionModel;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerInterfaceAbstract;
import com.lanvebex.properties.models.NavigationDetails;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.PersonUtil;

import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class defines the necessary platform methods which are needed in Attributes Services
 *
 */
public abstract class ENOAttributesAbstract extends ENOAttributesCore {

	/**
	 * Constants
	 */
	private static final String PCS_FILL_BUILD_MODELERS = "Build modelers";
	private static final String PCS_PARSE_RESULT = "Parse result";
	private static final String PCS_CHANGE_FACTORY_CHECK = "Change factory check";
	private static final String PCS_FILL_FROM_MODELERS = "Apply checks from modelers";
	private static final String PCS_FILL_FROM_MODELER_EXTENSIONS = "Apply checks from modelers extensions";
	/**
	 * Matches a select of the form name[arg].name[arg] and captures its four parts; for example
	 * "abc[1].def[2]" gives abc, 1, def and 2.
	 */
	private static final Pattern patternNav = Pattern.compile("^([^\\[]+)\\[(.+)\\]\\.([^\\[]+)\\[(.+)\\]$");

	private static final String Attributes_NLS_CATALOG = "enoAttributesResources";
	private static final String branch_description = "branch.description";
	private static final String branch_reservedby = "branch.reservedby";
	private static final String content_reservedby = "contentreservedby";

	/**
	 * Full property keys are the catalog name, a dot and the entry, giving for example
	 * "enoAttributesResources.branch.description"; they label the branch and reserved-by fields at
	 * read time.
	 */
	private static final String branch_description_key = Attributes_NLS_CATALOG + "." + branch_description;
	private static final String branch_reservedby_key = Attributes_NLS_CATALOG + "." + branch_reservedby;
	private static final String content_reservedby_key = Attributes_NLS_CATALOG + "." + content_reservedby;

	/**
	 * Contains the list of custom proxy BL parameters names
	 */
	public static final List<String> externalAttrs = Arrays.asList("TOSComment",
			"owner", "project", "organization");

	/**
	 * Object that every select, modeler call and NLS lookup in this class works on; set by
	 * initialize.
	 */
	protected UObjectWithSelect _object;

	/**
	 * Physical id of the object; when it is given to the three-argument initialize it takes
	 * priority, otherwise it is filled from the object.
	 */
	private String id;

	/**
	 * Constructor
	 *
	 * @param context
	 */
	protected ENOAttributesAbstract(Context context) {
		super(context);
	}

	/**
	 * Runs initialize only after super(context), because initialize reads the inherited _context
	 * rather than its own context argument.
	 */
	protected ENOAttributesAbstract(Context context, String objectId, String subResource) {
		super(context);
		initialize(_context, objectId, subResource);
	}

	protected ENOAttributesAbstract(Context context, UObjectWithSelect obj) {
		super(context);
		initialize(obj);
	}

	/**
	 * initialize the object.
	 *
	 * @param objectId
	 * @param subObjectId
	 */
	protected void initialize(Context context, String objectId, String subObjectId) {
		// Setting id before building the object makes the second initialize skip its physical-id
		// lookup.
		this.id = objectId;
		UObjectWithSelect obj = UObjectWithSelect.newInstance(_context, objectId, subObjectId);
		initialize(obj);
	}

	protected void initialize(UObjectWithSelect obj) {

		// The lookup runs only when no id has been set yet, so a later call with another object
		// keeps the first id.
		if (obj != null && id == null) {
			id = obj.getPhysicalId(_context);
		}
		_object = obj;

	}

	/**
	 * Logger name differs from this class name; it only receives the warning raised when a
	 * dimension label lookup fails.
	 */
	private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.ENOAttributesBase");

	/**
	 * @return MQLObject on which is performed services
	 */
	public UObjectWithSelect getObject() {
		return _object;
	}

	/**
	 * get id object
	 */
	protected String getObjectId() {
		return this.id;
	}

	/**
	 * Get attributes value from metadata
	 *
	 * @param attrElements
	 * @param metadata
	 * @param forRead             : true = read , false= update
	 * @param operation
	 * @param propertiesToDisplay
	 * @throws Exception
	 */

	protected void fillAttributeElementsFromMetadata(Map<String, AttributeElement> attrElements,
			Map<String, Map<String, JsonValue>> metadata, boolean forRead, PropertiesOperation operation, Collection<String> propertiesToDisplay)
			throws Exception {

		// Each startMeasure has a matching stopMeasure with the same label at the end of this
		// method.
		PCSServices.startMeasure(_context, "fill_attributeElements");

		for (Map.Entry<String, AttributeElement> entry : attrElements.entrySet()) {
			String nameElement = entry.getKey();
			AttributeElement element = entry.getValue();

			// Compared by identity with Boolean.TRUE, so a null read-only flag counts as writable.
			boolean isReadOnly = element.isReadOnly() == Boolean.TRUE;

			List<String> rawValue = element.getTemporaryValue();
			if (forRead) {
				// On read, valueDB starts as the raw database values; it is cleared further down
				// when the displayed values turn out to be identical.
				element.setValueDB(rawValue);
			}

			boolean isBasicAttribute = element.isBasicAttribute();

			// Check if attribute is 'visible'

			// Call boolean that calculates attribute visibility.
			// First, filter out basic attributes as they are not in metadata
			if (!isBasicAttribute) {
				// Only non-basic attributes go through the visibility check, since basic data has
				// no metadata entry.
				checkVisibilityOfAttribute(metadata, element);

			}

			// Hidden elements get no metadata, no translation and no value work at all.
			if (!element.getVisible()) {
				continue;
			}

			// Metadata is looked up with the map key, which is kept in attrDBName even after
			// nameElement is replaced by the metadata name.
			Map<String, JsonValue> dbData = metadata.get(nameElement);
			String attrDBName = nameElement;
			String typeMapValue = null;

			List<String> choicesValue = new ArrayList<>();
			if (dbData != null) {

				if (propertiesToDisplay != null && dbData != null) {
					addPropertiesToAttribute(element, dbData);
				}

				element.setType(getAttributeTypes(dbData));
				element.setOwner(getAttributeOwner(dbData));
				nameElement = getAttributeNames(dbData);
				element.setName(nameElement);
				element.setPath(attrDBName);
				String dimType = getAttributeDimensions(dbData);

				// Unit conversion happens only on read and create, never on UPDATE, so values are
				// written back in the unit the caller sent.
				if (dimType != null && !operation.equals(PropertiesOperation.UPDATE)) {
					element.setDimensionType(dimType);
					String unitName = element.getUnitName();
					String unitCurrentKey = getPreferredUnit(dbData);

					// Converts only when the preferred unit differs from the unit read; for
					// example a value stored in kg with g preferred is converted and the element's
					// unit becomes g.
					if (dimType != null && unitCurrentKey != null && !unitCurrentKey.equals(unitName)) {

						PCSServices.startMeasure(_context, "convertValue - read");
						List<String> convertedValue = convertValue(rawValue, dimType, unitName, unitCurrentKey);
						if (convertedValue != null) {
							// When conversion returns null the raw value and unit are left as
							// read.
							rawValue = convertedValue;

							element.setValueDB(rawValue);

							String dimensionNLs = EnoviaResourceBundle.getDimensionI18NString(_context,
									FrameworkUtil.findAndReplace(unitCurrentKey, " ", "_"),
									_context.getLocale().getLanguage());
							// A label that still begins with emxFramework is treated as
							// untranslated, and the raw unit key is shown instead.
							if (dimensionNLs.startsWith("emxFramework")) {
								dimensionNLs = unitCurrentKey;
							}

							element.setDimension(dimensionNLs);
							element.setUnitName(unitCurrentKey);
						}
						PCSServices.stopMeasure(_context, "convertValue - read");
					}
				}
				boolean hasDefault =  getHasDefault(dbData);
				element.setHasDefault(hasDefault);

				getAttributeRanges(element,dbData);
				
				// if attribute has authorized values,

				List<String> authorizedValues = element.getAuthorizedValues();
				// Filled by getAttributeRanges on the line above, so the range must be read before
				// this check.
				boolean hasAuthorizedRange = authorizedValues != null && authorizedValues.size() > 0;
				if (forRead && hasAuthorizedRange) {

					// we use authorized values set as source to filter returned values from DB

					for (String currentValue : rawValue) {
						int positionFound = authorizedValues.indexOf(currentValue);
						if (positionFound >= 0) {
							choicesValue.add(element.getAuthorizedValuesNls().get(positionFound));
						}
					}
				}

				// Elements from an extension use the extension rule to decide whether they are
				// customer attributes.
				if (element.getExtension() == null) {
					element.setIsCustomizedAttr(isCustomerAttribute(dbData));

				} else {

					element.setIsCustomizedAttr(isCustomerAttributeExt(dbData));
				}

					// Mandatory and multivalue are stored as TRUE or null, never FALSE.
					element.setMandatory(isMandatory(dbData) ? Boolean.TRUE : null);

					element.setMaxLength(getAttributeMaxlength(dbData));

					element.setMultiline("TRUE".equals(getAttributeMultilines(dbData)) ? Boolean.TRUE : null);

					// Read-only if either the metadata says so or the element was already
					// read-only on entry.
					element.setReadOnly(isReadonlyAttribute(dbData) || isReadOnly);

					element.setMultivalue(isMultivalued(dbData) ? Boolean.TRUE : null);

					// Metadata can only hide an element; it never makes a hidden one visible.
					element.setVisible(
							isVisible(dbData) ? element.getVisible() : false);

					// integer attributes without authorized values get the full integer range as default bounds
					if("integer".equals(element.getType()) && !hasAuthorizedRange) {
						if(element.getMaxVal() == null) {
							element.setMaxVal(String.valueOf(Integer.MAX_VALUE));
						}
						
						if(element.getMinVal() == null) {
							element.setMinVal(String.valueOf(Integer.MIN_VALUE));
						}
					}

				

			} else {

				// Entries without metadata, such as basic data or navigated selects, default to
				// type string.
				if (element.getType() == null) {
					element.setType("string");
				}

				// The element name, when set, replaces the map key as the name used for the NLS
				// lookup and value translation.
				attrDBName = element.getName() != null ? element.getName() : attrDBName;

				// Without metadata an element is writable only on UPDATE, when it has navigation
				// details, or when its name is in basicDataAuthorizedToBeRW.
				element.setReadOnly(
						isReadOnly || (operation != PropertiesOperation.UPDATE && element.getNavigationDetails() == null
								&& !basicDataAuthorizedToBeRW.contains(element.getName())));

			}

			ExtensionModel extensionModel = element.getExtensionModel();
			boolean isDeployment = extensionModel != null && extensionModel.getIsDeployment() == Boolean.TRUE;

			// Timestamp attributes of a deployment extension are given the special type date.
			if (isDeployment && "timestamp".equals(element.getType())) {

				element.setSpeType("date");

			}

			// Force some parameters for some attributes

			if ("description".equals(nameElement) || "V_description".equals(element.getLeafName())) {
				element.setMultiline(true);
			} else {
				if ("name".equals(nameElement)) {
					element.setMaxLength(127);
				}
			}

			// Reapplied because the metadata branch may have replaced nameElement with the
			// metadata name.
			element.setName(nameElement);

			if (forRead) {

				Map<String, String> mapNls = new HashMap<>();

				// Update based on dbAttrName so "attribute[]"

				mapNls.put("key", attrDBName);
				mapNls.put("attrName", element.getLeafName());

				// The last flag is true for non-basic attributes, so basic and modeled attributes
				// get their labels through different lookups.
				String nls_value = getNlsName(_context, mapNls, !isBasicAttribute);

				// Authorized-range labels take priority; otherwise values are translated from the
				// raw list.
				List<String> currentValues = choicesValue != null && !choicesValue.isEmpty() ? choicesValue
						: getNlsValue(_object, attrDBName, rawValue);

				String normalizedValue = null;
				String currentValue = null;

				if (rawValue != null && rawValue.size() > 0) {
					currentValue = rawValue.get(0);
				}

				// Person fields display the full name of the first raw value only and are marked
				// as non-UI attributes.
				if ("branch.owner".equals(nameElement) || "owner".equals(nameElement)
						|| "locker".equals(nameElement)
						|| "reservedby".equals(nameElement)
						|| "branch.reservedby".equals(nameElement)
						|| "contentreservedby".equals(nameElement)
						|| "Originator".equals(nameElement)
						|| "modifier".equals(nameElement)
						|| "branch.modifier".equals(nameElement)
						|| "branch.originator".equals(nameElement)) {
					normalizedValue = PersonUtil.getFullName(_context, currentValue);
					element.setUIAttribute(false);
				} else if ("type".equals(nameElement)) {
					normalizedValue = ENOAttributesResourcesServices.getNlsValue(_context,
							SNResourceServices.SNResourceType.TYPE, currentValue);
					element.setUIAttribute(false);
				} else if ("policy".equals(nameElement) || "branch.policy".equals(nameElement)) {
					normalizedValue = ENOAttributesResourcesServices.getNlsValue(_context,
							SNResourceServices.SNResourceType.POLICY, currentValue);
					// Policy keeps its UI attribute flag but gets an access level instead.
					element.setUIAttributeAccess(5);
				} else if ("vault".equals(nameElement)) {
					normalizedValue = ENOAttributesResourcesServices.getNlsValue(_context,
							ENOAttributesResourcesServices.AttrResourceType.VAULT, currentValue);
					element.setUIAttribute(false);
				}

				// A normalized single value replaces the whole display list, so a multi-valued raw
				// list shows just one entry.
				if (normalizedValue != null) {
					currentValues.clear();
					currentValues.add(normalizedValue);
				}

				// The branch description and reserved-by fields take their labels from this
				// class's own catalog, overriding the generic label.
				if (branch_description.equals(nameElement)) {
					nls_value = EnoviaResourceBundle.getProperty(_context, Attributes_NLS_CATALOG,
							_context.getLocale(), branch_description_key);
				}

				if (branch_reservedby.equals(nameElement)) {
					nls_value = EnoviaResourceBundle.getProperty(_context, Attributes_NLS_CATALOG,
							_context.getLocale(), branch_reservedby_key);
				}

				if (content_reservedby.equals(nameElement)) {
					nls_value = EnoviaResourceBundle.getProperty(_context, Attributes_NLS_CATALOG,
							_context.getLocale(), content_reservedby_key);
				}

				element.setNls(nls_value);

				element.setValue(currentValues);

				// valueDB is kept only when the display differs from the raw data; raw [admin]
				// shown as [Admin User] keeps it, raw [Draft] shown as [Draft] clears it.
				boolean areEquals = true;
				int size = currentValues.size();
				areEquals = rawValue.size() == size;
				if (areEquals) {
					for (int i = 0; i < size; i++) {
						String vDB = rawValue.get(i);
						String vc = currentValues.get(i);
						// Two nulls at the same index count as equal.
						areEquals = vDB == null && vc == null;
						if (!areEquals) {

							if (vDB != null) {
								areEquals = vDB.equals(vc);
							} else {
								// Reached only when vDB is null and vc is not, which always
								// compares as different.
								areEquals = vc.equals(vDB);
							}
						}
						if (!areEquals) {
							break;
						}
					}
				}

				if (areEquals) {
					element.setValueDB(null);
				}

				String datatype = element.getType();
				if (datatype != null && ("integer".equals(datatype) || "real".equals(datatype))) {
					String isSet = element.getIsSet();
					// Unset numeric attributes with no default show an empty value instead of the
					// stored number.
					if (isSet != null && "FALSE".equals(isSet) && !element.getHasDefault()) {
						element.setValue(new ArrayList<>() );
						element.setValueDB(new ArrayList<>());
					}

				}

				if (Boolean.TRUE == element.isMultivalue()) {
					List<String> values = element.getValue();
					List<String> valuesDB = element.getValueDB();

					// A multivalued attribute read as a single empty string is shown as an empty
					// list, both for the display value and the stored value.
					if (values != null && values.size() == 1 && "".equals(values.get(0))) {
						element.setValue(new ArrayList<>() );
					}

					if (valuesDB != null && valuesDB.size() == 1 && "".equals(valuesDB.get(0))) {
						element.setValueDB(new ArrayList<>());
					}

				}

			}
		}

		// This stop call passes an extra label as well as the measure name.
		PCSServices.stopMeasure(_context, "fill_attributeElements", "Fill attributes from MQL metadata");

	}

	/**
	 * Apply modelers and returns commit results if any
	 * @param interfaceList
	 * @param attributesCol
	 * @param read
	 * @param listExtParam
	 * @param options
	 * @return array of results of failed commit
	 * @throws Exception
	 *             raise when Access right on attributes to read and error with
	 *             connection with platform
	 */
	protected List<NotificationBase> applyModelers(Collection<String> interfaceList,
			Map<String, AttributeElementAbstract> attributesCol, boolean read,
			List<AttributeElementAbstract> listExtParam, ReadAttributesOptions options) throws Exception {

		// Stays null when no check or commit produced a notification, so callers get null rather
		// than an empty list on success.
		List<NotificationBase> fullResult = null;

		List<NotificationBase> resultCommit = null;
		NotificationBase checkResult = null;

		// Runs on the interface collection before that same collection is passed to getItfModeler
		// below.
		if (interfaceList != null && interfaceList.size() > 0) {
			ENONavUtils.getAllParents(_context, interfaceList, ENONavUtils.ElementType.INTERFACE);
		}

		PCSServices.startMeasure(_context, PCS_FILL_BUILD_MODELERS);

		// #####################
		// Preparation:
		// #####################
		// Get modeler instance and list of additionalSelect

		List<ENOPropertiesModelerAbstract> listModelers = null;
		ENOPropertiesModelerAbstract modelerGlob = null;
		Set<String> additionSelectFrmModelers = null;

		// Modelers are chosen from the object; their order drives which one commits and the
		// reverse order of checks.
		listModelers = ENOAttributesResourcesServices.getModeler(_context, _object);

		if (listModelers != null) {
			for (ENOPropertiesModelerAbstract currentModeler : listModelers) {

				// Keeps the first modeler in list order whose commitIsManaged is true; later ones
				// never replace it.
				modelerGlob = modelerGlob == null ? (currentModeler.commitIsManaged() ? currentModeler : modelerGlob) : modelerGlob;

				// Extra selects from every modeler are merged into one set so their data is read
				// in a single pass.
				Set<String> additionalSelects = currentModeler.additionalSelects();
				if (additionalSelects != null && !additionalSelects.isEmpty()) {

					if (additionSelectFrmModelers == null) {
						additionSelectFrmModelers = new HashSet<>();
					}
					additionSelectFrmModelers.addAll(additionalSelects);
				}

			}
		}

		PCSServices.stopMeasure(_context, PCS_FILL_BUILD_MODELERS);

		PCSServices.startMeasure(_context, PCS_CHANGE_FACTORY_CHECK);

		if (checkResult == null) {

			PCSServices.stopMeasure(_context, PCS_CHANGE_FACTORY_CHECK);

			// #####################
			// Main modeler.
			// #####################
			PCSServices.startMeasure(_context, PCS_FILL_FROM_MODELERS);

			// ####################################################
			// Interface Extensions

			List<ENOPropertiesModelerInterfaceAbstract> listModelersExt = ENOAttributesResourcesServices.getItfModeler(_context, interfaceList);

			// Interface modelers add their selects to the same set as object modelers.
			if (listModelersExt != null && !listModelersExt.isEmpty()) {

				for (ENOPropertiesModelerInterfaceAbstract iter : listModelersExt) {

					Set<String> additionalSelects = iter.additionalSelects();
					if (additionalSelects != null && !additionalSelects.isEmpty()) {

						if (additionSelectFrmModelers == null) {
							additionSelectFrmModelers = new HashSet<>();
						}
						additionSelectFrmModelers.addAll(additionalSelects);
					}

				}
			}

			// ####################################################
			// Check if modelers add attributes and update list used to read
			// data

			if (additionSelectFrmModelers != null && additionSelectFrmModelers.size() > 0) {

				// Maps each current selectable back to its attribute key, so requested selects
				// that are already loaded can be skipped.
				Map<String, String> mapSelSimple = new HashMap<>();
				Iterator<Map.Entry<String, AttributeElementAbstract>> iterAtr = attributesCol.entrySet().iterator();
				Map.Entry<String, AttributeElementAbstract> iAtrElem = null;

				String selectable;

				while (iterAtr.hasNext()) {

					iAtrElem = iterAtr.next();
					String nameAtrRetrieved = iAtrElem.getKey();
					selectable = iAtrElem.getValue().getSelectable();
					mapSelSimple.put(selectable, nameAtrRetrieved);
				}

				Iterator<String> iterSelVerif = additionSelectFrmModelers.iterator();

				List<String> listModelersSel = new ArrayList<>();
				String curSel;

				while (iterSelVerif.hasNext()) {
					curSel = iterSelVerif.next();

					// Only selects not already present in attributesCol trigger a new read.
					if (!mapSelSimple.containsKey(curSel)) {
						listModelersSel.add(curSel);
					}
				}
				if (listModelersSel.size() > 0) {

					// Reads every modeler select again, not just the missing ones; existing keys
					// in attributesCol are still left untouched below.
					Map<String, AttributeElement> allAttr = getAllAttributesMap(additionSelectFrmModelers);

					Iterator<Map.Entry<String, AttributeElement>> iterNewAtr = allAttr.entrySet().iterator();
					Map.Entry<String, AttributeElement> iterNewElem;

					while (iterNewAtr.hasNext()) {

						iterNewElem = iterNewAtr.next();
						String nameAtrNew = iterNewElem.getKey();

						if (!attributesCol.containsKey(nameAtrNew)) {
							AttributeElement thisElem = iterNewElem.getValue();

							// Attributes added only for modelers are hidden and excluded from the
							// commit.
							thisElem.setVisible(false);
							thisElem.setForCommit(false);

							attributesCol.put(nameAtrNew, thisElem);
						}
					}
				}
			}

			boolean hasBaseErModeler = false;

			if (listModelers != null) {

				// Object modelers run from last to first, and each gets the same attributesCol,
				// which they may change.
				for (int i = listModelers.size() - 1; i >= 0; i--) {

					ENOPropertiesModelerAbstract currentModeler = listModelers.get(i);

					// Remembers whether a BaseERModeler was among them, so the fallback below
					// never runs a second one.
					hasBaseErModeler = hasBaseErModeler || currentModeler instanceof BaseERModeler;

					if (read) {

						checkResult = currentModeler.checkAttributesForRead(_context, _object, attributesCol);
					} else {

						checkResult = currentModeler.checkAttributesForCommit(_context, _object, attributesCol);

					}

				}
			}

			ENOPropertiesModelerAbstract baseModelerIfRequired = null;
			if (checkResult == null) {

				// When no object modeler returned a result and none was a BaseERModeler, a fresh
				// one runs the base checks.
				if (!hasBaseErModeler) {
				// Base ER ENO interfaces modeler
					baseModelerIfRequired = new BaseERModeler();

					if (read) {
						checkResult = baseModelerIfRequired.checkAttributesForRead(_context, _object, attributesCol);

					} else {
						checkResult = baseModelerIfRequired.checkAttributesForCommit(_context, _object, attributesCol);
					}
				}
			}

			PCSServices.stopMeasure(_context, PCS_FILL_FROM_MODELERS);

			PCSServices.startMeasure(_context, PCS_FILL_FROM_MODELER_EXTENSIONS);

			// ####################################################
			// Interface Extensions

			if (listModelersExt != null) {
				// Interface modelers also run from last to first, after the object modelers and
				// the base modeler.
				for (int i = listModelersExt.size() - 1; i >= 0; i--) {
					ENOPropertiesModelerInterfaceAbstract iterExt = listModelersExt.get(i);

					if (read) {

						checkResult = iterExt.checkAttributesForRead(_context, _object, attributesCol);

					} else {

						checkResult = iterExt.checkAttributesForCommit(_context, _object, attributesCol);
					}

				}
			}

			PCSServices.stopMeasure(_context, PCS_FILL_FROM_MODELER_EXTENSIONS);

			// #####################
			// Commit modifications
			// #####################

			if (!read && checkResult == null) {

				// We need to look if an error has been raised by an interface or
				// Factory model

				boolean previousAttrErrors = oneAttributeHasFailed(attributesCol);

				if (!previousAttrErrors) {

					if (modelerGlob == null) {

						// With no commit-managing modeler, the base modeler used for checks
						// commits, or a new one if none was created.
						modelerGlob = baseModelerIfRequired != null ? baseModelerIfRequired : new BaseERModeler();
					}

					Set<Map.Entry<String, AttributeElementAbstract>> entrySetResult = attributesCol.entrySet();

					List<String> externalKeys = new ArrayList<>();

					for (Map.Entry<String, AttributeElementAbstract> enoElemIter : entrySetResult) {

						AttributeElementAbstract attrElement = enoElemIter.getValue();
						String atrName = attrElement.getName();

						// Proxy fields (TOSComment, owner, project, organization) are not
						// committed by the modeler; they go to listExtParam when the caller
						// supplies one.
						if (externalAttrs.contains(atrName)) {
							if (listExtParam != null) {
								listExtParam.add(attrElement);
							}

							externalKeys.add(enoElemIter.getKey());
						}
					}

					// Keys are collected first and removed afterwards, because removing them while
					// iterating the entry set would break the loop.
					for (String iter : externalKeys) {
						attributesCol.remove(iter);
					}

					resultCommit = modelerGlob.commitAttributes(_context, _object, attributesCol);

				}
			}

		}

		// The list holds the check result first, then any commit notifications.
		if (checkResult != null || resultCommit != null) {
			fullResult = new ArrayList<>();
		}

		if (checkResult != null) {
			fullResult.add(checkResult);

		}
		if (resultCommit != null && !resultCommit.isEmpty()) {

			fullResult.addAll(resultCommit);
		}

		return fullResult;
	}

	/**
	 * Gets all attributes from datamodel.
	 *
	 * 
	 * @return Returns map of all attributes defined in current TNR <br>
	 *         <ul>
	 *         <li>Map entry key is attribute name</li>
	 *         <li>Map entry value is a {@link AttributeElement}</li>
	 *         </ul>
	 * @throws Exception
	 */
	protected Map<String, AttributeElement> getAllAttributesMap(Collection<String> listAtrOrig) throws Exception {
		// Only this object's id is queried, so just the first entry of the result is parsed.
		Map<String, Map<String, StringList>> map = getAllAttributes(listAtrOrig);
		
		Map<String, AttributeElement> mapAttributes =null;

		ReadAttributesOptions readOption = new ReadAttributesOptions(); 
		// The requested names become the additional attributes, so parseJsonObject builds an
		// element for each of them.
		readOption.setAdditionalAttributes(listAtrOrig);
		ENOAttributeResults attributeResults = new ENOAttributeResults();
	
		if(map != null && map.size() > 0) {
			for (Map.Entry<String, Map<String, StringList>> entry : map.entrySet()) {
				mapAttributes = parseJsonObject(entry.getValue(), attributeResults , readOption ,null);
				break;
			}	
		}
		
		// Returns an empty map rather than null when nothing was read.
		return mapAttributes !=null ? mapAttributes :new HashMap<>();
	}

	protected Map<String, NavigationDetails> getAdditionalAttributes(ENOAttributeResults attributeResults) {

		// Keys are selects, and values are navigation details or null.
		Map<String, NavigationDetails> mapAdditional = new HashMap<>();

		ENOMaskDefinition mask = attributeResults.getMask();
		if (mask != null) {
			List<ENOMaskDefinition.Attribute> listAttr = mask.getAttributes();
			String nameAttr;
			for (ENOMaskDefinition.Attribute iterAtr : listAttr) {

				nameAttr = iterAtr.getName();
				NavigationDetails navDetailsObj = iterAtr.getNavigationDetails();

				// Keeps mask attributes that have navigation details or whose name looks like a
				// select path, such as one containing a bracket or dot; the select of the
				// navigation details wins over the name.
				if (navDetailsObj != null || nameAttr.contains("[") || nameAttr.contains(".")) {
					String selNav = navDetailsObj != null ? navDetailsObj.getSelect() : nameAttr;

					mapAdditional.put(selNav, navDetailsObj);

				}

			}
		}

		return mapAdditional;
	}

	/**
	 * Gets all attributes from datamodel.
	 *
	 * @return Returns map of all attributes defined in current TNR <br>
	 *         <ul>
	 *         <li>Map entry key is attribute name</li>
	 *         <li>Map entry value is a {@link AttributeElement}</li>
	 *         </ul>
	 * @throws MatrixException
	 */
	protected Map<String, AttributeElement> parseJsonObject(Map<String, StringList> map, ENOAttributeResults attributeResults, ReadAttributesOptions readOption,  Collection<String> listAtrOrig) throws MatrixException {

		Map<String, AttributeElement> mapResult = new HashMap<>();

		PCSServices.startMeasure(_context, PCS_PARSE_RESULT);

		// Read once and used both to choose the basic list and to add the proxy fields at the end.
		boolean isProxyBLActive =  ENOAttributesResourcesServices.activeBL(_context);

		// The full basic list is requested when the proxy is active or the option is not a small
		// list; the last flag is true for business objects.
		List<String> listBasicAttr = getBasicAttributes(isProxyBLActive||!readOption.isSmallList() , !readOption.isSmallList() , !_object.isRelationship());

		// for GM_basicData
		listBasicAttr.forEach(k -> {
			// Basic entries are built first, so later entries with the same key replace them in
			// mapResult.
			manageBasicAttribute(map, k,readOption, mapResult, listAtrOrig,null);
		});

		Map<String, NavigationDetails> mapAdditionalAttr = new HashMap<>();
		if(readOption.getAdditionalAttributes()!=null) {
			// Requested names go in with null details, and mask entries added next replace them
			// with their navigation details when keys match.
			readOption.getAdditionalAttributes().forEach(k -> mapAdditionalAttr.put(k, null));
		}
		mapAdditionalAttr.putAll(getAdditionalAttributes(attributeResults));

		// for addtitional attributes requested
		mapAdditionalAttr.forEach((k, v) ->{

			// A select such as attribute[Weight] starts at index 0 and is simple; one such as
			// from[R].attribute[Weight] has text before it and is complex.
			int indexOfMatch = k.indexOf("attribute[");
			boolean isComplexAttribute;
			AttributeElement element;
			if (indexOfMatch >= 0 && k.endsWith("]")) {
				isComplexAttribute = indexOfMatch > 0;
				element = manageAttribute(map, k, false, readOption, isComplexAttribute, mapResult,listAtrOrig);

			} else {
				// For other selects a dot marks a navigated path such as owner.name.
				isComplexAttribute = k.contains(".");
				element = manageBasicAttribute(map, putGenericOnSelect(k), readOption,  mapResult, listAtrOrig, v);

			}
			// Complex selects without navigation details are read-only, because there is nothing
			// to write them through.
			if (isComplexAttribute && element!=null && v==null) {
				element.setReadOnly(true);
			}
		});


		// The attribute entry lists attribute names; each is read through its attribute[name]
		// select.
		StringList atts = map.get("attribute");
		if (atts != null) {
			atts.forEach(k -> manageAttribute(map, k, readOption, false, mapResult, listAtrOrig));
		}


		if (isProxyBLActive) {
			System.out.println("ENOAttributeAbstract_BLIsActive" + isProxyBLActive);
			// Proxy fields are added last and replace any earlier entry with the same name.
			updateProxyBL(map, readOption,mapResult);
		}

		PCSServices.stopMeasure(_context, PCS_PARSE_RESULT);

		return mapResult;
	}

	/**
	 * add Attr from proxy
	 */
	private void updateProxyBL(Map<String, StringList> map, ReadAttributesOptions readOption, Map<String, AttributeElement> mapResult) {
		// Builds one hidden element for each of the four proxy field names, with values read under
		// the plain name.
		for(int i =0;i<externalAttrs.size();i++) {
			//add get values from metadata
			manageNonAttribute(map, externalAttrs.get(i),readOption,  mapResult);
		}
	}

	/**
	 * build attribute element from other data than attribute[]
	 */
	private AttributeElement manageNonAttribute(Map<String, StringList> map, String rawValue, ReadAttributesOptions readOption, Map<String, AttributeElement> mapResult) {

		boolean fixeValue=readOption.isFixeValue();
		AttributeElement m = new AttributeElement();

		// The raw name serves as leaf name, name, selectable and map key.
		m.setLeafName(rawValue);
		m.setName(rawValue);
		m.setSelectable(rawValue);
		m.setVisible(false);
		// A missing entry leaves a null temporary value; the element is still added.
		setValueForAttrElement(m, map.get(rawValue), fixeValue);
		m.addCustomData("basic", "true");


		mapResult.put(rawValue, m); 

		return m;
	}

	/**
	 * build attribute element from other data than attribute[]
	 */
	private AttributeElement manageBasicAttribute(Map<String, StringList> map, String rawValue, ReadAttributesOptions readOption,  Map<String, AttributeElement> mapResult,Collection<String> listAtr, NavigationDetails nav) {

		boolean fixeValue=readOption.isFixeValue();

		AttributeElement m = null;

		// Strips a trailing generic suffix and spaces, so description.generic becomes description;
		// the dot in the pattern matches any character.
		String rawValueShort=rawValue.replaceAll(".generic *$", "");
		// With a filter list, the element is built only if the list holds the short name, or the
		// full name when a suffix was stripped.
		if (listAtr == null || listAtr.contains(rawValueShort) || (!rawValue.equals(rawValueShort)&&listAtr.contains(rawValue))) {

			StringList v = map.get(rawValue);
			// Navigated entries are built even without read values so they can still be displayed
			// and edited.
			if (v != null || nav != null ) {

				m = new AttributeElement();
				String shortName = ENOAttributesResourcesServices.getLeafNameFromName(rawValueShort);

				m.setLeafName(shortName);
				m.setName(shortName);
				m.setSelectable(rawValueShort);
				m.setVisible(false);

				// Path is set only when the leaf name differs from the select, as for a dotted
				// select.
				if(!shortName.equals(rawValueShort)) {
					m.setPath(rawValueShort);
				}

				setValueForAttrElement(m, v, fixeValue);


				// Navigated elements become relation elements keyed by the navigation name rather
				// than the select.
				if (nav != null) {
					m.setNavigationDetails(nav);
					m.setType("relation");
					m.setMultivalue(nav.isMultivalued());
					m.setName(nav.getName());
					mapResult.put(nav.getName(), m); 
				} else {

					m.addCustomData("basic", "true");

					mapResult.put(rawValueShort, m);

				}
			}



		}
		return m;
	}


	private void setValueForAttrElement(AttributeElement m, List<String> v, boolean fixeValue) {
		// a value the user may not read comes back as "#DENIED!"
		if (v != null && !v.isEmpty() && "#DENIED!".equals(v.get(0))) {
			// The denied value becomes a single empty string and the element turns read-only, so
			// the real value is never exposed.
			v = Arrays.asList("");
			m.setReadOnly(true);
		}
		// valueDB is filled here only when the options ask for fixed values; otherwise
		// fillAttributeElementsFromMetadata sets it later on read.
		if (fixeValue && v != null) {
			m.setValueDB(v);
		}
		m.addCustomData("temp_value", v);
	}

	/**
	 * build attribute element from attribute[] data
	 */
	private AttributeElement manageAttribute(Map<String, StringList> map, String rawValue, ReadAttributesOptions readOption, boolean isComplexAttribute,  Map<String, AttributeElement> mapResult,Collection<String> listAtrOrig) {

		// Used for names from the attribute list, which are wrapped as attribute[name] before
		// reading.
		return manageAttribute(map,rawValue,true,readOption,isComplexAttribute, mapResult,listAtrOrig);
	

	}


	private AttributeElement manageAttribute(Map<String, StringList> map, String rawValue,boolean attributePrefix, ReadAttributesOptions readOption, boolean isComplexAttribute, Map<String, AttributeElement> mapResult,Collection<String> listAtrOrig) {

		boolean fixeValue = readOption.isFixeValue();
		AttributeElement m = null;

		String select = rawValue;
		String shortName = null;
		String keepRawName = rawValue;

		if (attributePrefix) {
			select = "attribute[" + rawValue + "]";
			shortName = ENOAttributesResourcesServices.getLeafNameFromName(rawValue);
		}
		else {
		 // Without the prefix flag the value is already a select; text after attribute[ up to the
		 // last character is taken as the name.
		 int indexOfMatch = rawValue.indexOf("attribute[");

		// strip the "attribute[" prefix and the closing bracket
		if (indexOfMatch >= 0) {
			// The offset 10 is the length of attribute[; from[R].attribute[Weight] gives Weight.
			rawValue = rawValue.substring(indexOfMatch + 10, rawValue.length() - 1);
		}

		// For a plain attribute[Weight] select the stripped name is also used as the key.
		if (indexOfMatch == 0) {
			keepRawName = rawValue;
		}
		}


		// With the prefix flag the filter checks the leaf name; without it shortName stays null.
		if( listAtrOrig==null || listAtrOrig.contains(shortName)) {

			m = new AttributeElement();

			// Complex selects and plain attribute[...] selects are keyed by the stripped name;
			// prefixed names keep the raw name.
			String key = isComplexAttribute ? rawValue : keepRawName;

			m.setLeafName(shortName);
			m.setName(rawValue);
			m.setSelectable(select);
			m.setVisible(false);
	
			// The element enters mapResult before values are read, so it is present even if no
			// value is found.
			mapResult.put(key, m);

			// A value with an input unit is read from inputvalue, keeping the unit in which it was
			// entered.
			StringList values = map.get(select + ".inputunit.name");
			String inputUnitName = values != null && values.size() > 0 ? values.get(0) : null;

			values = inputUnitName == null  ? null : map.get(select + ".inputvalue");

			StringList isSet = map.get(select + ".isset");

			if (isSet != null) {
				// Only the first isset value is used.
				String issetValue = isSet.get(0);
				if (issetValue != null) {
					m.setIsSet(issetValue);
				}
			}
			if (values == null) {

				// Without a unit, the generic select is preferred over the plain select.
				values = map.get(select + ".generic");

				values = values != null ? values : map.get(select);
			} else {

				if (inputUnitName != null) {
					String dimension = null;
					try {
						dimension = EnoviaResourceBundle.getDimensionI18NString(_context,
								FrameworkUtil.findAndReplace(inputUnitName, " ", "_"),
								_context.getLocale().getLanguage());
					} catch (MatrixException e1) {
						_log.log(Level.WARNING, "Attribute dimension NLS not found", e1);
					} // convert to NLS
					// When the lookup fails or returns an emxFramework key, the raw unit name is
					// shown.
					if (dimension == null || dimension.startsWith("emxFramework")) {
						dimension = inputUnitName;
					}

					m.setDimension(dimension);
					m.setUnitName(inputUnitName);
				}

			}

			setValueForAttrElement(m, values, fixeValue);

		}
		return m;

	}

	protected Map<String, Map<String, StringList>> getAllAttributes(Collection<String> listAttrOrig)
			throws FrameworkException, Exception {

		boolean isRelationShip = _object.isRelationship();
		// Queries only this object, passing the filter list and three flags all set to true.
		return getAllAttributes(Arrays.asList(_object.getId(_context)), isRelationShip , listAttrOrig , null,true, true, true);
	}

	/**
	 * check if one attribute has been failed
	 *
	 * @param attributesCol:
	 *            attribute elements
	 * @return true if at least one attribute has failed
	 */
	protected boolean oneAttributeHasFailed(Map<String, AttributeElementAbstract> attributesCol) {

		Collection<AttributeElementAbstract> values = attributesCol.values();
		boolean previousAttrErrors = false;

		// Stops at the first attribute whose notification has ERROR severity; other severities do
		// not block the commit.
		for (AttributeElementAbstract iterValues : values) {
			NotificationBase enoNotifBase = iterValues.getNotificationBase();

			previousAttrErrors = iterValues.getNotificationBase() != null
					&& enoNotifBase.getSeverityBase() == SeverityBase.ERROR;
			if (previousAttrErrors) {

				break;
			}
		}
		return previousAttrErrors;
	}

	protected List<String> getNlsValue(String format, List<String> values) throws MatrixException {
		List<String> result = values;

		// Only the current field of a business object is translated; any other format returns the
		// input list itself.
		if (format.equals("current") && !_object.isRelationship()) {

			result = new ArrayList<>();
			if (values != null) {
				for (String value : values) {
					result.add(getNlsValue(format, value));
				}
			}
		}

		return result;

	}

	/**
	 * Builds the key from policy and state with spaces turned into underscores; policy Design
	 * Policy and state In Work give Design_Policy.In_Work.
	 */
	private String getNlsValue(String format, String value) throws MatrixException {
		String nlsValue = value;
		String key= null;
		if (format.equals("current") && !_object.isRelationship()) {
			key = _object.getBus().getPolicy(_context).getName();

			 key = key.replace(" ", "_")+ "." + nlsValue.replace(" ", "_");

			nlsValue = ENOAttributesResourcesServices.getNlsValue(_context, SNResourceServices.SNResourceType.MATURITY,key);

		}
		return nlsValue;
	}
	
	/**
	 * get id object
	 */
	public String getId() {
		// Returns the same id as getObjectId, but with public access.
		return this.id;
	}

}
