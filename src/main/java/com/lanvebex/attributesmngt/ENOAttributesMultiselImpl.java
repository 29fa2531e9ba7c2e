package com.lanvebex.attributesmngt;

import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.AttributeResultLink;
import com.lanvebex.attributesmngt.models.ENOAttributeResults;
import com.lanvebex.attributesmngt.models.ExtensionModel;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.attributesmngt.models.ObjectWrapperProperties;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.basicServicesClasses.ContextHelper;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.MQLServices.MQLAdminTypes;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;
import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;

import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Merge functionality
 */
public class ENOAttributesMultiselImpl extends ENOAttributesCore {

	/**
	 * Keyed by physical id. HashMap iteration order is unspecified, so code that needs input order
	 * sorts on AttributeResultLink.getOrder().
	 */
	Map<String, AttributeResultLink>			_links			= new HashMap<String, AttributeResultLink>();
	static final private String					ICON_TYPE_NAME	= "type_icon_url";									//$NON-NLS-1$
	static final private String					ICON_HD_TYPE_NAME	= "type_icon_large_url";								//$NON-NLS-1$
	static final private String					PCS_GET_TYPE_ICON		= "getIconType";									//$NON-NLS-1$
	final static private Logger					_log			= Logger.getLogger("com.lanvebex.attributesmngt.ENOAttributesMultiselImpl");						//$NON-NLS-1$
	final static private String					PCS_APPLY_SORT		= "Apply sort on attributes";										//$NON-NLS-1$

	protected ENOAttributesMultiselImpl(Context context) {
		super(context);
	}

	public ENOAttributesMultiselImpl(Context context, Collection<String> physicalids, String language) {
		super(context);
		initialize(context, physicalids, language);
	}

	/**
	 * Returns whichever link comes first in hash order, which is not necessarily the first id
	 * passed in. Returns null when there are no links.
	 */
	protected AttributeResultLink getFirstObject() {
		AttributeResultLink element = null;
		if (_links != null && !_links.isEmpty()) {
			element = _links.values().iterator().next();
		}
		return element;
	}

	/**
	 * Orders start at 1 and follow the iteration order of physicalids. A duplicate id replaces its
	 * earlier link but keeps the later number, e.g. [a, b, a] gives a=3, b=2.
	 */
	protected void initialize(Context context, Collection<String> physicalids, String language) {
		int i = 0;
		for (String id : physicalids) {
			ENOAttributesImpl n = new ENOAttributesImpl(context, id, language);
			i++;
			AttributeResultLink link = new AttributeResultLink(n, new ENOAttributeResults(), i);
			_links.put(id, link);
		}
	}

	/**
	 * Every value in parentMap must be an ObjectWrapperProperties because of the cast below. In
	 * ODT context both icon URLs are set to empty strings.
	 */
	private void fillIcon(Context context, Map<String, ObjectWrapperAbstract> parentMap,
		ENONavUtils.ElementType mode, String serverPath) {

		Map<String, Icon> iconsByPid = ENOResourcesServices.getIcons(context, parentMap, mode);

		Boolean isODTContext = ContextHelper.isODTContext();
		for (Entry<String, Icon> e : iconsByPid.entrySet()) {
			String pid = e.getKey();
			Icon icon = e.getValue();
			ObjectWrapperProperties objWrapper = (ObjectWrapperProperties) parentMap.get(pid);
			objWrapper.getObject().addAdditionalProperties(ENOAttributesMultiselImpl.ICON_HD_TYPE_NAME, isODTContext ? ""
				: icon.getLargeUrl(serverPath));
			objWrapper.getObject().addAdditionalProperties(ENOAttributesMultiselImpl.ICON_TYPE_NAME,
				isODTContext ? "" : icon.getSmallUrl(serverPath));//$NON-NLS-1$ $NON-NLS-2$

		}
	}

	/**
	 * Builds one JSON object per map entry. When ADL_ODT_IN is set and non-empty, real ids leave
	 * the output: "ids" becomes indices and "physicalID" an empty string.
	 */
	public boolean getListOfAttributes(final Context context, List<JsonObjectMaker> jomsList,
		final ReadAttributesOptions options) throws Exception {
		boolean isODTin = false;
		String envODT = System.getenv("ADL_ODT_IN");
		if (envODT != null && envODT.length() > 0) {
			isODTin = true;
		}

		// LinkedHashMap keeps the order in which getAttributeList put the entries, which is input
		// order in list format.
		Map<AttributeResultLink, Collection<AttributeElement>> map = new LinkedHashMap<AttributeResultLink, Collection<AttributeElement>>();
		// Returning the Map allow to have the positionof the component in the position, when adding element in the flat display on top.
		boolean fail = getAttributeList(map, options);

		for (Entry<AttributeResultLink, Collection<AttributeElement>> entry : map.entrySet()) {
			Collection<AttributeElement> elementColl = entry.getValue();
			AttributeResultLink link = entry.getKey();
			ENOAttributesImpl impl = link.getAttributeImpl();
			ENOAttributeResults results = link.getResult();
			JsonObjectMaker res = new JsonObjectMaker();

			UObjectWithSelect obj = impl.getObject();

			Map<String, ExtensionModel> extensionsMap = new HashMap<String, ExtensionModel>();

			if (obj != null) {
				if (!options.isMergeFormat()) {
					boolean isPLMParAval = impl.isPLMParameterAvailable();
					res.add("PLMParametersAvailable", isPLMParAval);
					impl.getAttributesList_extraInfo(res, options);

					ENOMaskDefinition m = results.getMask();
					if (m != null) {
						ENOMaskDefinition.Attribute a = m.getAttribute("thumbnails"); //$NON-NLS-1$

						if (a != null && !a.isReadOnly()) {
							res.add("thumbnailsRW", true);
						}
					}
				}

				AttributeElement ae = null;
				// After the loop ae is the last element. In merge format its multisel keys become
				// the "ids" array for the whole result.
				for (AttributeElement element : elementColl) {
					ae = element;
					ExtensionModel extension = element.getExtensionModel();
					if (extension != null) {
						extensionsMap.put(extension.getName(), extension);
					}

				}
				if (options.isMergeFormat() && ae != null) {
					Collection<String> coll = ae.getValueMultisel().keySet();
					if (isODTin) {
						Collection<String> list = new ArrayList<String>();
						// Only the count is kept, e.g. three ids give ["0", "1", "2"].
						for (int i = 0; i < coll.size(); i++) {
							list.add(String.valueOf(i));
						}
						coll = list;
					}
					res.add("ids", JsonServices.getJsonArray(coll));
				}

				if (!options.isMergeFormat()) {

					boolean deployedUXBLTag = results.isUXModifyDeployed();
					if (deployedUXBLTag)
						res.add("isUXBLDeployed", deployedUXBLTag);
				}

				Map<String, AttributeElement> specialsAE = results.getSpecialAttributes();
				if (specialsAE != null) {
					JsonObjectMaker jsonSpecialsAE = new JsonObjectMaker();
					specialsAE
						.forEach((k, v) -> jsonSpecialsAE.add(k, ModelFactory.getAttributeElement(v, results.isUXModifyDeployed(),
							false)));
					res.add("computed", jsonSpecialsAE);
				}

				res.add("metatype", obj.getMQLType());
				if (results.getAdditionalProperties() != null)
					results.getAdditionalProperties().forEach((k, v) -> {
						if (v != null)
							res.add(k, v);
					});
			}
			String physicalid = impl.getId();

			if (isODTin) {
				physicalid = "";
			}
			res.add("physicalID", physicalid);

			boolean isSuccess = true;
			NotificationBase notif = results.getNotif();
			if (null != notif) {

				JsonObjectMaker collabNotif = ModelFactory.createNotificationBaseMaker(notif);
				// An ERROR notification sets success to false, and the attribute list is then left
				// out of this object's JSON.
				if (notif.getSeverityBase().equals(SeverityBase.ERROR)) {
					isSuccess = false;
				}

				res.add("notification", collabNotif);
			}

			if (isSuccess && elementColl != null) {

				List<AttributeElement> listOfElements = new ArrayList<AttributeElement>(elementColl);
				PCSServices.startMeasure(context, PCS_APPLY_SORT);

				// Collections.sort is stable. Elements with a UI position compare equal, so they
				// keep their incoming order ahead of the rest. The rest sort by leaf name ignoring
				// case. In ODT context the path comparison replaces this result entirely.
				Collections.sort(listOfElements, new Comparator<AttributeElement>() {
					@Override
					public int compare(AttributeElement o1, AttributeElement o2) {
						Integer comp = null;
						if (o1.getPositionUI() != null) {
							if (o2.getPositionUI() != null) {
								// o1 and o2 both have a UI position so nothing to do.
								comp = 0;
							} else {
								// only o1 has a UI position, it comes first
								comp = -1;
							}
						} else {
							if (o2.getPositionUI() != null) {
								// only o2 has a UI position, it comes first
								comp = 1;
							} else {
								//compare on displayname( compareToIgnoreCase ) to avoid issue with camel case attribute name
								comp = o1.getLeafName().compareToIgnoreCase(o2.getLeafName());
							}
						}

						// sort on path ( for BL compare ) instead of name ( for attr sorting) in odt to display diff in same category.
						if (ContextHelper.isODTContext()) {
							// fall back on the name when no path is set

							String path1 = o1.getPath() != null ? o1.getPath() : o1.getLeafName();
							// Elements without a path compare by leaf name instead.
							String path2 = o2.getPath() != null ? o2.getPath() : o2.getLeafName();
							//compare on path( compareToIgnoreCase ) to avoid issue with camel case attribute name
							comp = path1.compareToIgnoreCase(path2);
						}
						return comp;
					}

				});

				PCSServices.stopMeasure(context, PCS_APPLY_SORT);
				ENOAttributesHelper.addAttributeElementsInJson(res, listOfElements, extensionsMap, results, options);
			}

			res.add("success", isSuccess);
			jomsList.add(res);
		}

		return fail;
	}

	/**
	 * Returns false without reading anything when mapSEBL is null; otherwise returns the fail flag
	 * from getAttributesList. The three formats differ: single shows only the first link in hash
	 * order, merge puts the merged list under the base link, and list adds one entry per object in
	 * input order.
	 */
	public boolean getAttributeList(Map<AttributeResultLink, Collection<AttributeElement>> mapSEBL,
		ReadAttributesOptions options)
		throws Exception {

		if (mapSEBL == null) {
			return false;
		}
		boolean fail;
		Collection<AttributeElement> elementColl = null;
		// Encapsulate processing
		fail = getAttributesList(options);

		Collection<AttributeResultLink> links = _links.values();
		AttributeResultLink link = null;
		if (!links.isEmpty()) {
			link = links.iterator().next();
		}

		if (!options.isListFormat()) {
			// Loop on each occurence of attribute
			// create a merge list;

			if (!options.isMergeFormat()) {
				if (link != null) {
					ENOAttributeResults results = link.getResult();
					if (results != null && results.getMapAttribute() != null) {
						elementColl = results.getMapAttribute().values();
					}
				}
				if (elementColl == null) {
					elementColl = new ArrayList<AttributeElement>();
				}
			}else{
	                ArrayList<AttributeElement> mergeList = new ArrayList<AttributeElement>();
	                link = getAttributeListForMerge(mergeList, options);
	                elementColl = mergeList;
			}

			// The key is null when there are no links, or in merge format when no object produced
			// an attribute map.
			mapSEBL.put(link, elementColl);

		} else {

			List<AttributeResultLink> listOfObjects = new ArrayList<AttributeResultLink>();
			listOfObjects.addAll(_links.values());
			Collections.sort(listOfObjects, new Comparator<AttributeResultLink>() {

				//sort on order
				@Override
				public int compare(AttributeResultLink o1, AttributeResultLink o2) {

					// Orders are 1..n from initialize, so the difference keeps the correct sign.
					return o1.getOrder() - o2.getOrder();
				}

			});

			for (AttributeResultLink element : listOfObjects) {
				elementColl = null;
				ENOAttributeResults results = element.getResult();
				if (results != null && results.getMapAttribute() != null) {
					elementColl = results.getMapAttribute().values();
				}
				if (elementColl == null) {
					elementColl = new ArrayList<AttributeElement>();
				}
				mapSEBL.put(element, elementColl);
			}

		}

		return fail;
	}

	/**
	 * Merge rule: the lowest-order object with an attribute map becomes the base, and its elements
	 * seed mergeList. Every later object can only narrow that list. Returns the base link, or null
	 * when no object has an attribute map.
	 */
	private AttributeResultLink getAttributeListForMerge(List<AttributeElement> mergeList, ReadAttributesOptions options)
		throws Exception {

		List<AttributeElement> unmatched = new ArrayList<AttributeElement>();
		List<AttributeElement> selectedElementColl = new ArrayList<AttributeElement>();
		List<AttributeResultLink> listOfObjects = new ArrayList<AttributeResultLink>();
		listOfObjects.addAll(_links.values());
		Collections.sort(listOfObjects, new Comparator<AttributeResultLink>() {

			//sort on order
			@Override
			public int compare(AttributeResultLink o1, AttributeResultLink o2) {

				return o1.getOrder() - o2.getOrder();
			}

		});

		AttributeResultLink base = null;

		for (AttributeResultLink element : listOfObjects) {
			selectedElementColl.clear();
			ENOAttributesImpl impl = element.getAttributeImpl();
			ENOAttributeResults results = element.getResult();
			if (results != null && results.getMapAttribute() != null) {
				selectedElementColl.addAll(results.getMapAttribute().values());
				String physicalid = impl.getId();
				Map<String, AttributeElement> specialsAE = results.getSpecialAttributes();
				if (base == null) {
					// First object ( sorted ), so it becomes the base
					// and it's attributes are compared to previous (current) instances to adapt the common set
					base = element;

					// Add base atribute first
					mergeList.addAll(selectedElementColl);
					// The base records its own values first, so each attribute's multisel data
					// holds the base id alongside the ids of later objects.
					for (AttributeElement ae : mergeList) {
						// Init the physicalid of the first attribute value
						ae.addMultiselValue(physicalid, ae.getValue(), ae.getValueDB());
						if (ae.getAuthorizedValues() == null && ae.getDimensionType() != null) {
							List<String> unit = new ArrayList<String>();
							if (ae.getUnitName() instanceof String && ae.getUnitName().length() > 0) {
								unit.add(ae.getUnitName());
							}
							List<String> dimension = new ArrayList<String>();
							if (ae.getDimension() instanceof String && ae.getDimension().length() > 0) {
								dimension.add(ae.getDimension());
							}
							ae.addDimensionMultiSel(physicalid, dimension, unit);
						}
					}
					if (specialsAE != null) {
						specialsAE.forEach((k, v) -> {
							// Init the physicalid of the first attribute value
							v.addMultiselValue(physicalid, v.getValue(), v.getValueDB());
						});
					}

				} else {

					Map<String, AttributeElement> baseSpecialsAE = base.getResult().getSpecialAttributes();
					if (specialsAE != null) {
						// Keys missing from the current object are collected first and removed
						// after forEach, so the base map is not changed while it is being
						// iterated. A computed attribute therefore survives only if every object
						// has it.
						List<String> remove = new ArrayList<String>();
						baseSpecialsAE.forEach((k, v) -> {
							// Add the value of the current object
							AttributeElement aev = specialsAE.get(k);
							if (aev == null) {
								remove.add(k);
							} else {

								// Differing selectables blank the selectable, name and path, but
								// the per-object value is still recorded.
								if (!v.getSelectable().equals(aev.getSelectable())) {
									// Empty if not same value
									v.setSelectable(null);
									v.setName(null);
									v.setPath(null);
								}
								v.addMultiselValue(physicalid, aev.getValue(), aev.getValueDB());
							}

						});
						remove.forEach(k -> {
							baseSpecialsAE.remove(k);

						});
					}

					// If not first element, find match on attribute from base time. Only one list to loop on.
					for (AttributeElement ae : mergeList) {
						// Matching uses AttributeElement.equals through indexOf.
						int pos = selectedElementColl.indexOf(ae);
						if (pos < 0) {
							unmatched.add(ae);
						} else {
							// compare element

							// remove possible matching object from source collection as we manage elements separate.
							AttributeElement ae2 = selectedElementColl.remove(pos);

							// The reference check skips identical or both-null extensions. A
							// differing extension moves the attribute to the shared "Common" facet
							// unless it is already there.
							if (ae.getExtension() != ae2.getExtension() && ae.getExtension() != null) {

								if (!ae.getExtension().equals(ae2.getExtension())) {
									// Merge on extention, we only keep extension if common between all exposed attributes.
									if (!"Common".equals(ae.getFacet())) {
										ae.setExtension(null);
										ae.setFacet("Common");
										ae.setFacetName(
											PropertiesServices.getSettingProperty(_context, "enoAttributesResources",
												"properties.interface.common"));// "Common");
									}

								}
							}

							// Comparing with Boolean.TRUE treats null as not read-only. readOnly
							// accumulates through all checks below and is written once at the end.
							boolean readOnly = Boolean.TRUE == ae.isReadOnly();
							if (!readOnly) {
								readOnly = Boolean.TRUE == ae2.isReadOnly();
							}

							// Only an exact FALSE is replaced by the other object's value, so
							// mandatory stays true once any object sets it.
							if (Boolean.FALSE == ae.isMandatory()) {
								ae.setMandatory(ae2.isMandatory());
							}

							// Visibility is an intersection: only an exact TRUE is replaced. One
							// hidden object hides the attribute for the rest, and later values are
							// then not recorded.
							if (Boolean.TRUE == ae.getVisible()) {
								// intersection between both visibility values
								ae.setVisible(ae2.getVisible());
							}

							// exit earlier if already modified or disabled
							if (!readOnly) {
								//If any of the attribute are with disable unit. base element unit = "" .
								if (ae.getUnitName() != null && !ae.getUnitName().equals(ae2.getUnitName())) {
									readOnly = true;
								}
							}

							// exit earlier if already modified or disabled
							if (!readOnly) {
								if (ae.getAuthorizedValues() != null && ae2.getAuthorizedValues() != null) {
									List<String> authorizedValues = ae.getAuthorizedValues();

									// retainAll intersects in place, e.g. [A, B, C] with [B, C, D]
									// leaves [B, C]. Labels are intersected by their own values,
									// and only when the value list changed.
									boolean modified = authorizedValues.retainAll(ae2.getAuthorizedValues());
									if (modified) {
										List<String> authorizedValuesNls = ae.getAuthorizedValuesNls();
										authorizedValuesNls.retainAll(ae2.getAuthorizedValuesNls());

										ae.setAuthorizedValues(authorizedValues);
										ae.setAuthorizedValuesNls(authorizedValuesNls);
									}
								} else {
									// When the base has no list but the other object has one, that
									// list is adopted as is. A base list with no counterpart is
									// kept unchanged.
									if (ae2.getAuthorizedValues() != null) {
										List<String> authorizedValues = ae2.getAuthorizedValues();

										List<String> authorizedValuesNls = ae2.getAuthorizedValuesNls();

										ae.setAuthorizedValues(authorizedValues);
										ae.setAuthorizedValuesNls(authorizedValuesNls);
									}
								}
							}

							//	 Merge only on mandatory as there endata cases qith authorizedValues list  are created dynamically and won't get merged.
							if (Boolean.FALSE == ae.isAuthorizedValuesRequired()) {
								ae.setAuthorizedValuesRequired(ae2.isAuthorizedValuesRequired());
							}

							if (!readOnly && ae.isAuthorizedValuesRequired()) {

								// Merge : if at least one of the "target" attributes have required attribute, make them readonly again for the button Modify.
								if (ae.getAuthorizedValues() != null) {
									// An empty intersection of required values leaves nothing
									// valid to choose, so the attribute turns read-only.
									if (ae.getAuthorizedValues().isEmpty()) {
										// The target attribute need to stay empty so that Modify button should stay disabled
										readOnly = true;
									}
								}
							}

							if (!readOnly) {
								//Same forbidden char, else read only.
								if (ae.getForbiddenChar() != null) {
									if (!ae.getForbiddenChar().equals(ae2.getForbiddenChar())) {
										readOnly = true;
									}
								}
							}

							// Set Read only at the end
							ae.setReadOnly(readOnly);

							// Set physicalid of attribute on attribute (accordion)
							if (Boolean.TRUE == ae.getVisible()) {
								// Per-object values are recorded only while the attribute is
								// visible. The "ids" output reads these keys.
								ae.addMultiselValue(physicalid, ae2.getValue(), ae2.getValueDB());
							}

							// Dimension data is gathered only for attributes without authorized
							// values that have a dimension type. An empty unit or dimension string
							// gives an empty list.
							if (Boolean.TRUE == ae.getVisible() && ae.getAuthorizedValues() == null && ae2.getDimensionType() != null) {
								List<String> unit = new ArrayList<String>();
								if (ae2.getUnitName() instanceof String && ae2.getUnitName().length() > 0) {
									unit.add(ae2.getUnitName());
								}
								List<String> dimension = new ArrayList<String>();
								if (ae2.getDimension() instanceof String && ae2.getDimension().length() > 0) {
									dimension.add(ae2.getDimension());
								}
								ae.addDimensionMultiSel(physicalid, dimension, unit);
							}
						}
					}

					// element non merge in base attribute collection so far.
					for (AttributeElement element2 : unmatched) {
						mergeList.remove(element2);
					}

					// Clear as already processed
					unmatched.clear();

				}

			}

		}

		return base;
	}

	/**
	 * Passes a null subset so no common selection is collected. Relies on prepare having filled an
	 * attribute map in every link's result.
	 */
	public boolean getAttributesListForBL(Map<AttributeResultLink, Collection<AttributeElement>> mapSEBL,
		ReadAttributesOptions options)
		throws Exception {

		boolean fail;

		// Loop to populate attribute map for each object to compare
		// within prepare, but none will be added in the collection for compare.
		fail = getAttributesList_prepare(new HashMap<String, Map<String, JsonValue>>(), options, null);

		// Get proceed Attribute object to build BL from merged attribute list
		_links.forEach((k, o) -> {
			mapSEBL.put(o, o.getResult().getMapAttribute().values());

		});

		return fail;

	}

	/**
	 * Loads attributes for every link and checks access per object. The "tos" and "modify" flags
	 * are AND-combined into flagsFinal, e.g. true, true, false gives false. Returns true when
	 * preparation or any object's notification fails.
	 */
	protected boolean getAttributesList(ReadAttributesOptions options) throws Exception {

		boolean fail;
		Map<String, Map<String, JsonValue>> mapAttributes = new HashMap<String, Map<String, JsonValue>>();
		Set<String> selectAttributes = new HashSet<String>();

		// Encapsulate processing
		// Loop to populate attribute map for each object of the merge
		// Return selection name list which is the "subset" common to all objects
		fail = getAttributesList_prepare(mapAttributes, options, selectAttributes);

		Map<String, Object> flagsFinal = new HashMap<String, Object>();
		flagsFinal.put("tos", true);
		flagsFinal.put("modify", true);

		Map<String, Map<String, Object>> mapFlagsPIDS = new HashMap<String, Map<String, Object>>();

		if (!fail) {

			// With a change id, the change-control map for all ids is fetched once. When it is
			// non-null, the kernel access check is skipped for every object.
			boolean isCheckedOut = options.getChangeId(_context) != null;
			Map<?, ?> mapOpenCA = null;
			if (isCheckedOut) {
				List<String> listPid = new ArrayList<String>();
				for (AttributeResultLink link : _links.values()) {
					ENOAttributesImpl impl = link.getAttributeImpl();
					listPid.add(impl.getId());
				}
				mapOpenCA = ChangeActionFactory.CreateChangeActionFactory().getChangeControlFromPidList(_context, listPid);

			}

			//   Merge on attributes createAccordionDescriptionMap
			for (Entry<String, AttributeResultLink> cleId : _links.entrySet()) {
				AttributeResultLink link = cleId.getValue();
				String physicalid = cleId.getKey();
				ENOAttributesImpl impl = link.getAttributeImpl();
				ENOAttributeResults results = link.getResult();

				// Get filterd list of elements based on access and all "type" based on Java.
				// Under the accordion will only stay content.
				impl.fillAttributeElementsFromMetadata(results.getMapAttribute(),
					mapAttributes, true,
					ENOAttributesCore.PropertiesOperation.READ, null);

				// Access on current object
				boolean hasWorkspaceid = hasWorkspaceIdValue(results.getMapAttribute());
				Map<String, Object> flagsLocal = new HashMap<String, Object>();
				flagsLocal.put("tos", true);
				flagsLocal.put("modify", true);
				mapFlagsPIDS.put(physicalid, flagsLocal); // result for the final accesses

				boolean isModeWRITE = options.getFormId().equals("Write");

				// Bypass if already modified
				if (mapOpenCA != null || hasWorkspaceid || !isModeWRITE || options.isIgnoreKernelAccessChecks()) {
					if (hasWorkspaceid) {
						flagsLocal.put("tos", false);
						flagsLocal.put("modify", false);
					}
				} else {
					impl.getAttributesList_checkAccess(flagsLocal, options);
				}
				// Merge : Disable BL and Grid view if at least one target has no modify access
				//	Global flag to check if for one target we miss the modify access
				boolean flagModify = flagsFinal.get("modify") == Boolean.TRUE
					&& flagsLocal.get("modify") == Boolean.TRUE;
				boolean flagtos = flagsFinal.get("tos") == Boolean.TRUE
					&& flagsLocal.get("tos") == Boolean.TRUE;
				flagsFinal.put("tos", flagtos);
				flagsFinal.put("modify", flagModify);

				// Should be enable if no modify on one content of merge
				boolean isMultipleReadOnly = ((options.isMergeFormat() && Boolean.FALSE == flagsFinal.get("modify"))
					|| (!options.isMergeFormat() && Boolean.FALSE == flagsLocal.get("modify")) || options.isReadonly());

				if (!options.isMergeFormat()) {
					UObjectWithSelect obj = impl.getObject();

					Map<String, ObjectWrapperAbstract> parentMap = new HashMap<String, ObjectWrapperAbstract>();

					// Icon depending on object type, taken from the "type" attribute when available
					AttributeElement ae = results.getMapAttribute().get("type");
					String typeName = null;
					if (ae != null) {
						List<String> valuesList = ae.getValueDB();
						if (valuesList == null) {
							valuesList = ae.getValue();
						}
						if (valuesList != null) {
							typeName = valuesList.get(0);
						}
					}
					if (typeName == null) {
						typeName = obj.getType(_context);
					}

					ObjectWrapperProperties objectWrapper = new ObjectWrapperProperties(typeName, results, results.getMapAttribute());
					parentMap.put(physicalid, objectWrapper);

					// serverPath comes from context custom data and is passed to the icon URL
					// builders.
					String serverPath = _context.getCustomData("serverPath");
					if (obj.isRelationship()) {
						PCSServices.startMeasure(_context, PCS_GET_TYPE_ICON);
						fillIcon(_context, parentMap, ENONavUtils.ElementType.RELATIONSHIP, serverPath);
						PCSServices.stopMeasure(_context, PCS_GET_TYPE_ICON);
					} else {
						PCSServices.startMeasure(_context, PCS_GET_TYPE_ICON);
						fillIcon(_context, parentMap, ENONavUtils.ElementType.BUSINESSOBJECT, serverPath);
						PCSServices.stopMeasure(_context, PCS_GET_TYPE_ICON);
					}
				}

				impl.getAttributesList_finalize(results, selectAttributes, isMultipleReadOnly, options);
				// if one object in error ( Notification) =>  whole merged object is fail, exit now without going further.
				if (!notificationIsSuccess(results.getNotif())) {
					fail = true;
					break;
				}
				if (!options.isMergeFormat()) {
					impl.getAttributesList_plmParameters(results.getMapAttribute(), options);
				}

			}
		}

		boolean merge = options.isMergeFormat();
		// Here a missing flag counts as granted, unlike the identity checks above.
		boolean modify = !Boolean.FALSE.equals(flagsFinal.get("modify"));
		boolean tos = !Boolean.FALSE.equals(flagsFinal.get("tos"));
		boolean isReadonly = !(modify && tos);

		// Loop to apply the accesses on the elements
		if (!fail && (isReadonly || !merge) && _links.size() > 0) {
			Map<String, Object> flags = flagsFinal;
			for (Entry<String, AttributeResultLink> cleId : _links.entrySet()) {
				String physicalid = cleId.getKey();
				if (!merge) {
					// Get it once based on physical id.
					flags = mapFlagsPIDS.get(physicalid);
					if (flags != null) {
						modify = !Boolean.FALSE.equals(flags.get("modify"));
						tos = !Boolean.FALSE.equals(flags.get("tos"));
					}
					// A link without recorded flags is left editable.
					isReadonly = flags != null && !(modify && tos);
				}
				if (isReadonly) {
					AttributeResultLink link = cleId.getValue();
					ENOAttributeResults results = link.getResult();

					applyAccessesOnElements(flags, results.getMapAttribute().values());
				}
				if (merge) {
					break;
				}
			}
		}
		return fail;
	}

	/**
	 * True only when PLMEntity.workspaceid has a non-empty DB value list.
	 */
	private boolean hasWorkspaceIdValue(Map<String, AttributeElement> mapAttribute) {
		boolean result = false;
		AttributeElement ae = mapAttribute.get("PLMEntity.workspaceid");

		if (ae != null && ae.getValueDB() != null && !ae.getValueDB().isEmpty())
			result = true;
		return result;
	}

	/**
	 * Prepare GetProperties and EMXData - Fetch data from database Add additional attributes from extensions. Construct a map of map representing an entity
	 * (hierarchical notation) with the value of data.
	 * 
	 * @return boolean ( true means fail )
	 * @throws Exception
	 */
	private boolean getAttributesList_prepare(Map<String, Map<String, JsonValue>> mapAttributes,
		ReadAttributesOptions options, Set<String> selectAttributes) throws Exception {

		Set<String> additionalSelect = new HashSet<String>();
		if (options.getAdditionalAttributes() != null) {
			additionalSelect.addAll(options.getAdditionalAttributes());
		}

		boolean fail = false;
		// Instantiate local links depending if list or merge is requested.
		AttributeResultLink link = null;
		String libela = null;
		boolean isSameType = true;
		boolean blActive = ENOAttributesResourcesServices.activeBL(_context);
		for (AttributeResultLink l : _links.values()) {
			// Level 1 : get type of objects
			// Loop by object.
			link = l;
			ENOAttributesImpl impl = link.getAttributeImpl();
			ENOAttributeResults results = link.getResult();
			// Availability is checked before any fetch. The first unavailable object stores its
			// notification and ends preparation with fail set to true.
			NotificationBase notif = impl.checkObjectAvailable();
			results.setNotif(notif);
			fail = !notificationIsSuccess(notif);
			if (fail) {
				break;
			}
			impl.getAttributesList_prepare(results, options);
			UObjectWithSelect obj = impl.getObject();

			String currentela = null;
			if (obj != null) {
				currentela = obj.getType(_context);
			}

			// one list for all objects. Does it consider source asset
			isSameType = isSameType && (libela == null || libela.equals(currentela));
			libela = currentela;
		}
		if (fail) {
			return fail;
		}
		// Depending on inside or outside engineering context
		if (link != null && isSameType) {
			ENOAttributesImpl impl = link.getAttributeImpl();
			ENOAttributeResults results = link.getResult();
			Set<String> additionalSelects = impl.getAdditionalAttributes(results).keySet();
			additionalSelect.addAll(additionalSelects);// Select Merged information to check commonalities.
		}

		boolean isSmallList = options.isSmallList();
		boolean isBulkMode = true;
		// Equivalent to blActive || !isSmallList: only a small list with BL inactive turns bulk
		// mode off.
		if (blActive || (!blActive && !isSmallList)) {
			isBulkMode = true;
		} else {
			isBulkMode = false;
		}

		// Select mode specified in the option ( keep extensions needed)
		Map<String, Map<String, StringList>> fetchedRows = getAllAttributes(options.getSelectAttributes(), additionalSelect, isBulkMode,
			true, true);
		parseAttributeResult(fetchedRows, mapAttributes, _links, options, selectAttributes);

		return fail;
	}

	/**
	 * Two passes over the fetched rows. The first substitutes title and branch values and gathers
	 * extensions from all objects, so extension models are built once. The second builds elements
	 * and descriptions. In merge format the filter is rebuilt per object, so selectAttributes
	 * receives the names kept for the object processed last.
	 */
	private void parseAttributeResult(Map<String, Map<String, StringList>> fetchedRows,
		Map<String, Map<String, JsonValue>> mapAttributes, Map<String, AttributeResultLink> localList,
		ReadAttributesOptions options, Set<String> selectAttributes) throws Exception {

		Set<String> filter = null;
		boolean isMergeFormat = options.isMergeFormat();
		if (options.getSelectAttributes() != null) {
			filter = new HashSet<String>(options.getSelectAttributes());
		}
		Set<String> extensions = new HashSet<String>();
		Set<Entry<String, Map<String, StringList>>> mapContent = fetchedRows.entrySet();
		for (Entry<String, Map<String, StringList>> entry : mapContent) {
			Map<String, StringList> attributemap = entry.getValue();
			AttributeResultLink link = localList.get(entry.getKey());
			ENOAttributesImpl impl = link.getAttributeImpl();
			ENOAttributeResults results = link.getResult();
			impl.getAttributesList_extractExtension(attributemap, results);
			extensions.addAll(results.getExtensions());

			if (options.isProjectTitle()) {
				// For display purpose on html side if there is a project call it projectttl
				if (attributemap.containsKey("project")) {
					// The title overwrites the raw value of the shown field. An empty title list
					// leaves the raw value.
					StringList prtitle = attributemap.get("project.property[Title].value");

					if (prtitle != null && prtitle.size() > 0) {
						attributemap.put("project", prtitle);
					}
				}
			}
			if (options.isOrgTitle()) {
				// For display purpose on html side if there is an organization use its title
				if (attributemap.containsKey("organization")) {
					StringList orgtitle = attributemap.get("organization.property[Title].value");
					if (orgtitle != null && orgtitle.size() > 0) {
						attributemap.put("organization", orgtitle);
					}
				}
			}
			StringList branchname = attributemap.get("branch.name");
			if (branchname != null && branchname.size() > 0) {
				// A non-empty branch name replaces the revision value.
				attributemap.put("revision", branchname);
			}

			StringList branchprtitle = attributemap.get("branch.project.property[Title].value");
			if (branchprtitle != null && branchprtitle.size() > 0) {
				attributemap.put("branch.project", branchprtitle);
			}

			StringList branchorgtitle = attributemap.get("branch.organization.property[Title].value");
			if (branchorgtitle != null && branchorgtitle.size() > 0) {
				attributemap.put("branch.organization", branchorgtitle);
			}

		}
		// Can't do here as it's a list.
		createExtensionModels(extensions);

		// In list format, descriptions are fetched once, at the last row, for the non-basic names
		// gathered across all rows. In merge format they are fetched at the first row, and again
		// only while mapAttributes holds no entries.
		int cpt = mapContent.size();
		int i = 0;
		Set<String> setOfAttributes = new HashSet<String>();
		for (Entry<String, Map<String, StringList>> entry : mapContent) {
			i++;
			Map<String, StringList> attributemap = entry.getValue();
			AttributeResultLink link = localList.get(entry.getKey());
			ENOAttributesImpl impl = link.getAttributeImpl();
			ENOAttributeResults results = link.getResult();
			impl.setExtensions(getAllExtensions());
			impl.getAttributesList_postMQL(attributemap, results, options, filter);

			if (isMergeFormat) {
				if (filter == null) {
					filter = new HashSet<String>();
				}
				filter.clear();
			}
			if (mapAttributes.isEmpty() || !isMergeFormat) {

				for (AttributeElement ae : results.getMapAttribute().values()) {
					if (!ae.isBasicAttribute()) {
						setOfAttributes.add(ae.getLeafName());
					}
				}

				boolean treeDescription = isMergeFormat;
				if (treeDescription || cpt == i) {
					UObjectWithSelect object = impl.getObject();
					Map<MQLAdminTypes, Collection<String>> localAdded = new HashMap<MQLAdminTypes, Collection<String>>();
					if (impl.getAllExtensions().size() > 0) {
						localAdded.put(MQLAdminTypes.TYPE_INTERFACE, impl.getAllExtensions().keySet()); // not on
						// additional
						// attributes
					}
					if (!object.isRelationship()) {
						localAdded.put(MQLAdminTypes.TYPE_TYPE, Arrays.asList(object.getType(_context)));
					} else {
						localAdded.put(MQLAdminTypes.TYPE_REL, Arrays.asList(object.getType(_context)));
					}
					Map<String, Map<String, JsonValue>> mapADescription = getAttributeDescription2(_context, localAdded, setOfAttributes, null);
					mapAttributes.putAll(mapADescription);

					if (options.getOmitCustomAttributes()) {
						Set<String> keyToDelete = new HashSet<String>();

						for (Entry<String, Map<String, JsonValue>> attribute : mapAttributes.entrySet()) {

							// Description values are JSON objects, read here as maps to test the
							// custom flag.
							boolean isCustom = customTypeFlag(attribute.getValue());
							if (isCustom) {
								keyToDelete.add(attribute.getKey());
							}
						}
						mapAttributes.keySet().removeAll(keyToDelete);

					}

				}
			}

			for (Entry<String, AttributeElement> entryAttr : results.getMapAttribute().entrySet()) {
				AttributeElement ae = entryAttr.getValue();
				if (!ae.isBasicAttribute()) {
					// Init visible after next check on visibility business rule
					if (isMergeFormat) {
						checkVisibilityOfAttribute(mapAttributes, ae);
					}
					// In merge format, hidden attributes are left out of the filter and get no
					// extension, except workspaceid.
					if (isMergeFormat && !ae.getVisible()
						&& (ae.getLeafName() == null || !ae.getLeafName().equals("workspaceid"))) {
						//	don't display !!!
					} else {
						setExtensionOnAttribute(results, ae);
						if (isMergeFormat) {
							filter.add(ae.getLeafName());
						}
					}
				} else {
					// Basic attributes join the filter whenever one exists, in either format.
					if (filter != null) {
						filter.add(ae.getLeafName());
					}
				}
			}
		}
		if (filter != null && selectAttributes != null) {
			selectAttributes.addAll(filter);
		}

	}

	/**
	 * Assigns only when no extension is set yet. With several matching extensions, the last one in
	 * the list wins.
	 */
	private void setExtensionOnAttribute(ENOAttributeResults results, AttributeElement ae) {
		if (ae.getExtensionModel() == null) {
			for (String key : results.getExtensions()) {
				ExtensionModel em = getExtensionModel(key);
				if (em != null) {
					List<String> attrNames = em.getAttributes();
					if (attrNames != null && !attrNames.isEmpty()) {
						if (attrNames.contains(ae.getLeafName()) || attrNames.contains(ae.getName())) {
							ae.setExtension(em);
						}
					}
				}
			}
		}

	}

	/**
	 * Reads all linked objects but builds elements only for the row whose physicalid list contains
	 * the given id, then stops.
	 */
	protected Map<String, AttributeElement> createSimpleMap(String physicalid) throws Exception {
		Map<String, Map<String, StringList>> mapAttributes = getAllAttributes(null, null, true, true, true);
		ENOAttributeResults results = null;
		for (Entry<String, Map<String, StringList>> mapItr : mapAttributes.entrySet()) {
			Map<String, StringList> map = mapItr.getValue();
			StringList pid = map.get("physicalid");
			if (!pid.contains(physicalid)) {
				continue;
			}
			AttributeResultLink link = _links.get(physicalid);
			ENOAttributesImpl impl = link.getAttributeImpl();

			results = link.getResult();
			impl.getAttributesList_extractExtension(map, results);
			impl.getAttributesList_createResult(map, results, new ReadAttributesOptions(), null);
			List<String> extensions = results.getExtensions();

			// Save on local
			createExtensionModels(extensions);

			Collection<AttributeElement> elements = results.getMapAttribute().values();
			if (extensions != null && !extensions.isEmpty()) {
				for (String extension : extensions) {
					ExtensionModel em = getExtensionModel(extension);
					List<String> extensionAttrs = em.getAttributes();
					for (String aname : extensionAttrs) {
						for (AttributeElement e : elements) {
							// Same last-match rule as setExtensionOnAttribute.
							if (e.getLeafName().equals(aname) || e.getName().equals(aname)) {
								e.setExtension(em);
							}
						}
					}
				}
			}
			break;
		}

		return results.getMapAttribute();
	}

	/**
	 * Get all data of the linked objects.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected Map<String, Map<String, StringList>> getAllAttributes() throws Exception {
		// Get all data for selection
		return getAllAttributes(null, true);
	}

	protected Map<String, Map<String, StringList>> getAllAttributes(Collection<String> additionalSelect, boolean selectInstances)
		throws Exception {
		return getAllAttributes(null, additionalSelect, true, true, selectInstances);
	}

	/**
	 * Get all data of the linked objects.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected Map<String, Map<String, StringList>> getAllAttributes(Collection<String> selectInterface,
		Collection<String> additionalSelect, boolean isBulkMode, boolean selectToRel,
		boolean selectInstances) throws Exception {
		// Returns null with no links. The relationship flag of the first object found is used for
		// the whole id list.
		if (_links.size() == 0) {
			return null;
		}
		UObjectWithSelect obj = null;
		List<String> listPid = new ArrayList<String>();
		for (AttributeResultLink link : _links.values()) {
			ENOAttributesImpl impl = link.getAttributeImpl();
			UObjectWithSelect lobj = impl.getObject();
			listPid.add(impl.getId());
			if (obj == null && lobj != null) {
				obj = lobj;
			}
		}
		return getAllAttributes(listPid, obj.isRelationship(), selectInterface, additionalSelect, isBulkMode, selectToRel, selectInstances);

	}

}
