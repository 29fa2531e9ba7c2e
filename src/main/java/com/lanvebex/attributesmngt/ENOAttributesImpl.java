/*
 * Reads one object's attributes and shapes them into maps and JSON for a properties view, with a
 * second path that reads the same kind of data from a federated search index. In the database
 * path, getAttributesList_prepare puts the type's mask into the result and
 * getAttributesList_extractExtension stores the extension names. getAttributesList_postMQL reads
 * both of these to build the attribute map, add mask parts for extensions and classification, and
 * set visibility. getAttributesList_finalize then runs modelers, an initialization BL, mask rules
 * and a UX business rule, and picks the label element. The index path, getIndexedAttributes, works
 * only on an instance built with a FederatedSearchFactory, because the other constructors leave
 * that factory null.
 */
package com.lanvebex.attributesmngt;

import com.lanvebex.FederatedSearch.ENOIndexParametersServices;
import com.lanvebex.FederatedSearch.FederatedSearchFactory;
import com.lanvebex.attributesmngt.businessrule.UXBusinessRuleHelper;
import com.lanvebex.attributesmngt.classification.ENOClassificationServices;
import com.lanvebex.attributesmngt.customization.BLFactory;
import com.lanvebex.attributesmngt.customization.BLServices;
import com.lanvebex.attributesmngt.customization.IBLProperties;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ENOAttributeResults;
import com.lanvebex.attributesmngt.models.ExtensionModel;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.basicServicesClasses.ENOMaskOptions;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.businessrule.ENOBusinessRuleFactory;
import com.lanvebex.businessrule.ENOBusinessRuleImpl;
import com.lanvebex.businessrule.specialization.IENOBusinessRule;
import com.lanvebex.businessrule.util.Constants;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.collaborative.Severity;
import com.lanvebex.knowledge_itfs.IKweAttribute;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.attributesmngt.models.enums.ExtensionType;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOPropertiesParameters;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Shares the context and target object with its parent class and layers the attribute-reading
 * steps on them; several steps leave their output in the ENOAttributeResults passed in rather than
 * returning it.
 */
public class ENOAttributesImpl extends ENOAttributesAbstract {
    /**
     * Label candidates in rank order, where a higher index ranks higher when the label is chosen
     * in finalize. Arrays.asList gives a fixed-size list, so finalize copies it before appending a
     * modeler title.
     */
    private final List<String> labelOrder = Arrays.asList(new String[] { "PLM_ExternalID", "name", "V_Name", "Title"});
    /**
     * Each key names a PCS measure, and the code passes the same key to startMeasure and
     * stopMeasure around the step it times.
     */
    private static final String PCS_GET_ICONS = "getIcons";
    private static final String PCS_GET_THUMBNAIL = "getThumbnailIcons";
    private static final String PCS_GET_TYPE = "getObjectType";
    private static final String PCS_GET_ATTRIBUTE_LIST = "get attribute list";
    private static final String PCS_CHECK_ACCESS = "checkAccess";
    private static final String PCS_GET_MASK_FROM_TYPE = "GetMaskAccordingType";
    private static final String PCS_GET_INDEXED_ATTRIBUTES = "GetIndexedAttributesCall";
    private static final String PCS_FORMAT_ATTRIBUTES = "FormatAttributes";
    private static final String PCS_EXTRACT_FROM_MASK = "ExtractFromMask";
    private static final String PCS_FILL_FROM_CLASSIFICATION = "Fill from classification";
    private static final String PCS_FILL_FROM_BLS = "Apply checks from BLs";
    private static final String PCS_FILL_FROM_MASKS = "Apply checks from Masks";
    /**
     * Used only to log a failed modeler run in getAttributesList_finalize.
     */
    private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.ENOAttributesBase");
    /**
     * Key of the synthetic hidden element that finalize copies from the chosen label candidate and
     * stores as the "label" special attribute.
     */
    protected final String LABEL_ATTRIBUTE = "__DS__Label";
    /**
     * Set only by the constructor that takes a factory; getIndexedAttributes dereferences it
     * directly.
     */
    private FederatedSearchFactory _fsFactory = null;
    /**
     * Stays false until getAttributesList_plmParameters asks the PLM parameter service, and
     * isPLMParameterAvailable reports the last answer.
     */
    private boolean _plmParameterAvailable = false;

    /**
     * Uses "bus" as the object kind when none is given.
     */
    public ENOAttributesImpl(Context context, String objectId) {
        super(context, objectId, "bus");
    }

    public ENOAttributesImpl(Context context, String objectId, String objType) {
        super(context, objectId, objType);
    }

    public ENOAttributesImpl(Context context, UObjectWithSelect object) {
        super(context, object);
    }

    /**
     * Passes a null object to the parent, so this instance is meant for the index path, where data
     * comes from the factory rather than from a loaded object.
     */
    public ENOAttributesImpl(Context context, FederatedSearchFactory factory) {
        super(context, null);
        initWithIndex(factory);
    }

    /**
     * Get all mandatory attributes leaf name from BL
     *
     * @param attributeResult - Current result focused on name
     * @param extensions - List of extensions supposed attached to object
     * @return List of attribute filled from BL
     */
    public List<String> getMandatoryAttributes(ENOAttributeResults attributeResult, Collection<String> extensions) {
        // The returned list always starts with the four labelOrder names, followed by the BL
        // attribute names. The same name can appear twice, for example a default label name that
        // is also a BL attribute.
        List<String> mandatoryAttributes = new ArrayList();

        //Add previous default attribute
        mandatoryAttributes.addAll(labelOrder);
        //get BLs
        Map<String, IKweAttribute> attributes = new HashMap<>();
        // A null map means the type has no BL attributes, and it is skipped rather than failing.
        Map<String, IKweAttribute> typeList = BLServices.getAttributes(_context, _object.getType(_context), true);
        if (null != typeList) {
            attributes.putAll(typeList);
        }
        // The extensions collection must be non-null because it is iterated directly. A key
        // already present from the type or an earlier extension is replaced, so each key adds one
        // name.
        for (String ext : extensions) {
            Map<String, IKweAttribute> extensionAttributes = BLServices.getAttributes(_context, ext, true);
            if (null != extensionAttributes) {
                attributes.putAll(extensionAttributes);
            }
        }

        //extract name
        if (!attributes.isEmpty()) {
            // The names follow HashMap iteration order, so their order after the label names is
            // not fixed.
            for (IKweAttribute att : attributes.values()) {
                mandatoryAttributes.add(att.getName());
            }
        }

        return mandatoryAttributes;
    }
/////////////////////////////////////////
////************ Init management **********
/////////////////////////////////////////

    private void initWithIndex(FederatedSearchFactory indexFactory) {
        _fsFactory = indexFactory;
    }

/////////////////////////////////////////
////************ Information management **********
/////////////////////////////////////////
    protected boolean isPLMParameterAvailable() {
        return _plmParameterAvailable;
    }

/////////////////////////////////////////
////************ Attribute list management **********
/////////////////////////////////////////    
    protected void getAttributesList_plmParameters(Map<String, AttributeElement> mapAttribute, ReadAttributesOptions parameters) throws Exception {

        // ADL mode is on only when the ADL_ODT_IN environment variable is set to a non-empty
        // string, and the flag is passed on to the PLM parameter read.
        Boolean adlMode = false;
        String adlOdtPath = System.getenv("ADL_ODT_IN");
        if ((adlOdtPath != null) && (adlOdtPath.length() > 0)) {
            adlMode = true;
        }

        List<AttributeElement> plmParametersList = null;
        String boPhysicalID = _object.getPhysicalId(_context);

        //PLM parameters
        if (parameters.getReadPLMParameters() || ENOAttributesResourcesServices.readPLMParameters(_context)) {

            // The service is queried when either the read option or the resource setting asks for
            // it, so the setting alone can update _plmParameterAvailable without adding any
            // entries.
            ENOPLMParametersServices plmParameterServices = new ENOPLMParametersServices(_context);

            _plmParameterAvailable = plmParameterServices.isPLMParametersAvailable(_context, boPhysicalID);

            //add PLM parameter
            if (_plmParameterAvailable && parameters.getReadPLMParameters()) {
                // Values are read only when parameters exist and the caller's option asks for
                // them.
                plmParametersList = plmParameterServices.getParameterValue(_context, adlMode, _context, boPhysicalID, parameters);
                //add to map
                plmParametersList.forEach(element -> {
                    // Entries are keyed by selectable, so a PLM parameter replaces any element
                    // already stored under the same selectable.
                    mapAttribute.put(element.getSelectable(), element);
                });
            }
        }
    }

    /**
     * Adds preview_url and type only when all attributes are requested. preview_url stays an empty
     * string for relationships and for MIB objects.
     */
    public void getAttributesList_extraInfo(JsonObjectMaker modelJSon, ReadAttributesOptions parameters) throws Exception {
        if (parameters.getReadAllAttributes()) {
            PCSServices.startMeasure(_context, PCS_GET_ICONS);
            //get icons
            String strPreviewUrl = "";
            String serverPath = _context.getCustomData("serverPath");

            if (!_object.isRelationship()) {
                PCSServices.startMeasure(_context, PCS_GET_THUMBNAIL);
                if (!_object.isMibObject) {
                    strPreviewUrl = ENOAttributesResourcesServices.getThumbnailurl(_context, _object.getBus(), serverPath);
                }
                PCSServices.stopMeasure(_context, PCS_GET_THUMBNAIL);
            }

            PCSServices.startMeasure(_context, PCS_GET_TYPE);
            String userType = _object.getType(_context);
            PCSServices.stopMeasure(_context, PCS_GET_TYPE);
            //add in answer
            modelJSon.add("preview_url", strPreviewUrl);
            modelJSon.add("type", userType);
        }
    }

    /**
     * Builds the whole answer from the index. physicalID, type and success are always present, and
     * notification is added on error. For example, when the factory cannot resolve the id, the
     * answer has type "", success false and a "no indexing" error notification, and no mask or
     * search request is made.
     */
    public JsonObjectMaker getIndexedAttributes(HttpServletRequest aRequest, ReadAttributesOptions parameters, String physicalId) throws Exception {
        JsonObjectMaker answer = new JsonObjectMaker();
        CollabNotification notif = null;

        boolean isOK = true;
        String indexType;
        PCSServices.startMeasure(_context, PCS_GET_ATTRIBUTE_LIST);
        PCSServices.startMeasure(_context, PCS_GET_TYPE);
        // Needs _fsFactory from the factory constructor; with any other constructor this call has
        // no factory to use.
        indexType = _fsFactory.getTypeOfId(aRequest, physicalId);
        PCSServices.stopMeasure(_context, PCS_GET_TYPE);
        if (null == indexType) {
            notif = new CollabNotification(Severity.ERROR, PropertiesServices.getSettingProperty(_context, "enoAttributesResources", "properties.error.noindexing"));
            indexType = "";
        } else {
//Start measure for masks
            PCSServices.startMeasure(_context, PCS_GET_MASK_FROM_TYPE);
            ENOMaskDefinition mask = new ENOMaskDefinition(_context);
            // The "index" argument selects the index variant of the mask for the resolved type and
            // form.
            mask.addDescription(_context, indexType, parameters.getFormId(), _object, false, "index");

            //create jsonArray for mask content
            JsonArrayMaker attributes = new JsonArrayMaker();
            // The requested fields are the mask's attribute names, in mask order, so the search
            // returns only what the form shows.
            List<ENOMaskDefinition.Attribute> maskAttributes = mask.getAttributes();
            for (ENOMaskDefinition.Attribute attribute : maskAttributes) {
                attributes.add(attribute.getName());
            }
            PCSServices.stopMeasure(_context, PCS_GET_MASK_FROM_TYPE);
//Stop measure for masks for performance study

            PCSServices.startMeasure(_context, PCS_GET_INDEXED_ATTRIBUTES);
            JsonObject data = _fsFactory.callFederatedSearchRequest(aRequest, physicalId, attributes);
            PCSServices.stopMeasure(_context, PCS_GET_INDEXED_ATTRIBUTES);

            PCSServices.startMeasure(_context, PCS_FORMAT_ATTRIBUTES);
            ENOIndexParametersServices indexParam = new ENOIndexParametersServices(_context);

            //parse the json file answer and transform it into json for properties
            //the format can be fl or fe, we don't care about it
            JsonArrayMaker basicAttributeValuesMI = indexParam.getParsingResponseData(data);
//if no index
            if (null == basicAttributeValuesMI) {
                notif = new CollabNotification(Severity.ERROR, PropertiesServices.getSettingProperty(_context, "enoAttributesResources", "properties.error.noindexing"));
            } else {
//else, send data
                answer.add("basicData", basicAttributeValuesMI);
                answer.add("data", indexParam.getLabelData());
                answer.add("preview_url", indexParam.get_previewURL());
                answer.add("type_icon_url", indexParam.get_iconURL());
                answer.add("type_icon_large_url", indexParam.get_iconLargeURL());
            }
            PCSServices.stopMeasure(_context, PCS_FORMAT_ATTRIBUTES);
        }
        // Any notification on either path marks the answer as failed.
        if (null != notif) {
            answer.add("notification", ModelFactory.createCollabNotificationMaker(notif));
            isOK = false;
        }

        answer.add("physicalID", physicalId);
        answer.add("type", indexType);
        answer.add("success", isOK);
        PCSServices.stopMeasure(_context, PCS_GET_ATTRIBUTE_LIST);
        return answer;
    }

    /**
     * Reuses the mask already held by the result, or creates one and stores it there, so later
     * steps that call result.getMask() find it. The type's description is added with a false flag,
     * while extension descriptions in postMQL pass true.
     */
    protected void getAttributesList_prepare(ENOAttributeResults result, ReadAttributesOptions options) {
        String type = _object.getType(_context);

        //prepare map
        ENOMaskDefinition mask = result.getMask();
        if (mask == null) {
            mask = new ENOMaskDefinition(_context);
            result.setMask(mask);
        }
        mask.addDescription(_context, type, options.getFormId(), _object, false);
    }

    /**
     * Reads the extension list stored by getAttributesList_extractExtension. When attributesNeeded
     * is non-null, the caller's collection is extended in place with the mandatory names before
     * the values are parsed. A null collection skips that step and is passed on as null.
     */
    protected void getAttributesList_createResult(Map<String, StringList> values, ENOAttributeResults result, ReadAttributesOptions parameters, Collection<String> attributesNeeded) throws MatrixException {
        List<String> extensionList = result.getExtensions();

        if (attributesNeeded != null) {
            List<String> newAttributeList = getMandatoryAttributes(result, extensionList);
            //apply
            if (newAttributeList != null) {
                attributesNeeded.addAll(newAttributeList);
            }
        }
//prepare map
        Map<String, AttributeElement> mapAttribute = parseJsonObject(values, result, parameters, attributesNeeded);
        result.setMapAttribute(mapAttribute);
    }

    /**
     * Extension names come from the "interface" entry of the queried values. A missing entry
     * becomes an empty list, so later loops over result.getExtensions() do not meet null.
     */
    protected void getAttributesList_extractExtension(Map<String, StringList> values, ENOAttributeResults result) {
        //work on extension
        List<String> extensions = values.get("interface");

        //avoid empty case
        if (extensions == null) {
            extensions = new ArrayList<String>();
        }

        //update result
        result.setExtensions(extensions);
    }

    /**
     * Depends on the mask stored by getAttributesList_prepare and the extensions stored by
     * getAttributesList_extractExtension, because it calls addDescription on the mask and loops
     * over the list without null checks.
     */
    protected void getAttributesList_postMQL(Map<String, StringList> values, ENOAttributeResults result, ReadAttributesOptions parameters, Collection<String> attributesNeeded) throws Exception {
        //prepare map
        getAttributesList_createResult(values, result, parameters, attributesNeeded);

        ENOMaskDefinition mask = result.getMask();
        Map<String, AttributeElement> mapAttribute = result.getMapAttribute();

        //Deal about extension
        boolean manageClassification = false;

        //work on extension : add a new part in mask that represent this extension
        List<String> extensions = result.getExtensions();
        for (String extension : extensions) {
            // Non-classification extensions each get their own mask part. Classification ones only
            // set a flag, because fillForClassification adds mask parts per classification
            // property, and only for properties that matched a loaded attribute.
            ExtensionModel extensionM = getExtensionModel(extension);
            if (extensionM.getKind() != ExtensionType.CLASSIFICATION) {
                mask.addDescription(_context, extension, parameters.getFormId(), _object, true);
            } else {
                manageClassification = true;
            }
        }

//Update attribute set for classification management
        PCSServices.startMeasure(_context, PCS_FILL_FROM_CLASSIFICATION);
        if (manageClassification) {
            //fill information for attribute based to classification
            fillForClassification(mask, parameters, mapAttribute);
        }
        PCSServices.stopMeasure(_context, PCS_FILL_FROM_CLASSIFICATION);

//Deal about mask
//measure to determine if it's easy to optimize it
        PCSServices.startMeasure(_context, PCS_EXTRACT_FROM_MASK);
//extract
        extractFromMask(mask, attributesNeeded, mapAttribute);
        PCSServices.stopMeasure(_context, PCS_EXTRACT_FROM_MASK);
        result.setMapAttribute(mapAttribute);
    }

    /**
     * Shared state flows in a fixed order: modelers run, then the initialization BL runs only if
     * modelers reported nothing, then mask rules run unless the notification is an error, then the
     * UX business rule runs, and finally the label is chosen. Only one notification survives into
     * the result.
     */
    protected void getAttributesList_finalize(ENOAttributeResults result, Set<String> attributesNeeded, boolean readOnlyMode, ReadAttributesOptions options) {
        NotificationBase missedSupport = null;

//executing modeler hook
        Map<String, AttributeElementAbstract> finalMap = new HashMap<>();
        // putAll copies entry references, so modelers can add or remove keys in finalMap without
        // touching the result's map, while changes to shared elements are seen by both.
        finalMap.putAll(result.getMapAttribute());
        List<NotificationBase> modelerNotification = null;
        try {
//modeler execution. Consolide all information as possible
            modelerNotification = applyModelers(result.getExtensions(), finalMap, true, null, options);
        } catch (Exception ex) {
            _log.log(Level.SEVERE, "Can't apply modeler", ex);
            // A modeler failure becomes a single error notification, which later blocks the BL and
            // mask steps.
            modelerNotification = new ArrayList<>();
            modelerNotification.add(new CollabNotification(Severity.ERROR, PropertiesServices.getSettingProperty(_context, "enoAttributesResources", "properties.error.modelerError")));
        }
        if (modelerNotification != null && modelerNotification.size() > 0) {
            // Only the first modeler notification is kept.
            missedSupport = modelerNotification.get(0);
        }
//BL management
        IBLProperties blImplementation = null;
        // The initialization BL is considered only when the result carries no business rule, BLs
        // are active, and the object's type has a BL type.
        if ((result.getBusinessRule() == null) && ENOAttributesResourcesServices.activeBL(_context)) {
//if it's a std creation
            String type = _object.getType(_context);
//get from bl class
            IKweType blType = BLServices.getType(_context, type);
            if (blType != null) {
                Map<String, AttributeElement> map = result.getMapAttribute();
//work on BL
                blImplementation = BLFactory.getInitializationBL(_context, _object, map);
            }
        }

        // The BL is skipped whenever modelers returned any notification, even a non-error one.
        if ((null != blImplementation) && (missedSupport == null)) {
            //PCS
            PCSServices.startMeasure(_context, PCS_FILL_FROM_BLS);
            //if BL need to be applied
            if (blImplementation.isAvailable()) {
                missedSupport = blImplementation.executeBL(result.getMapAttribute());
            }
            //PCS
            PCSServices.stopMeasure(_context, PCS_FILL_FROM_BLS);

        }

//If BLs not error or not application, thant continue
        if ((null == missedSupport) || (!missedSupport.getSeverityBase().equals(SeverityBase.ERROR))) {
            PCSServices.startMeasure(_context, PCS_FILL_FROM_MASKS);
            //work on each attribute element from mask
            applyMaskToAttributeElementList(result.getMask(), result.getMapAttribute());
            //PCS
            PCSServices.stopMeasure(_context, PCS_FILL_FROM_MASKS);
        }


//Apply UX BL for attributes 
        applyUXBL(result, options);

        // The first modeler that gives a title appends it at index 4, so that attribute outranks
        // every default label name.
        List<String> labelList = new ArrayList<>(labelOrder);
        List<ENOPropertiesModelerAbstract> modelerList = ENOAttributesResourcesServices.getModeler(_context, _object);
//Check if modeler have something to add
        if (modelerList != null) {
            for (ENOPropertiesModelerAbstract modeler : modelerList) {
                ENOPropertiesParameters parameters = modeler.getParameters(_context, _object, finalMap);
                if ((parameters != null) && (parameters.getTitle() != null)) {
                    labelList.add(parameters.getTitle());
                    break;
                }
            }
        }
        // The candidates come from finalMap, so attributes added by modelers can also become the
        // label.
        Collection<AttributeElementAbstract> values = finalMap.values();
        //check the correct element
        int intTmpValue;
        // -1 means no candidate found yet, and also lets the first element whose leaf name is in
        // labelList be taken.
        int intBestValue = -1;
        AttributeElementAbstract candidate = null;
        boolean candidateReadable = false;
        boolean candidateFilled = false;
        for (AttributeElementAbstract element : values) {
            intTmpValue = labelList.indexOf(element.getLeafName());
            boolean isVisible = element.getVisible() == Boolean.TRUE;
            //Value for label attribute must be only writable in mode edit
            boolean isWritable = !readOnlyMode && element.isReadOnly() != Boolean.TRUE;
            // In read-only mode isWritable is false, so no element counts as readable and the label
            // is picked only by whether it is filled and by its order. A null or empty
            // attributesNeeded means no filter.
            boolean isReadable = isVisible && isWritable && (null == attributesNeeded || attributesNeeded.isEmpty() || attributesNeeded.contains(element.getLeafName()));
            //if value filled
            boolean isCandidateFilled = elementIsFilled(element);
            //order in candidate is better
            boolean isOrderBetter = (intBestValue < intTmpValue);
//if real candidate
            if (intTmpValue >= 0) {
//if better order, or no filled nor visible candidate found yet
                if (isOrderBetter || (!candidateFilled && !candidateReadable)) {
                    // A trace with default ranks: an empty hidden "name" (rank 1) is taken first
                    // because nothing is chosen yet. A filled "Title" (rank 3) replaces it because
                    // its order is better. A filled "PLM_ExternalID" (rank 0) is then refused
                    // because a filled candidate exists. Since a filled lower-ranked element can
                    // replace an unfilled higher one, the winner can depend on iteration order.
                    if ((intBestValue == -1) || isCandidateFilled || isReadable || (isOrderBetter && !candidateFilled && !candidateReadable)) {
                        candidate = element;
                        intBestValue = intTmpValue;
                        candidateReadable = isReadable;
                        candidateFilled = isCandidateFilled;
                    }
                }
            }
        }
        if (candidate != null) {
            // The label copies the database value when it is non-null and otherwise the displayed
            // value, and it is hidden so it is not shown as an ordinary attribute.
            AttributeElement labelElement = new AttributeElement(LABEL_ATTRIBUTE);
            labelElement.setValue((candidate.getValueDB() != null) ? candidate.getValueDB() : candidate.getValue());
            labelElement.setSelectable(candidate.getSelectable());
            labelElement.setName(candidate.getName());
            labelElement.setPath(candidate.getPath());
            labelElement.setLeafName(candidate.getLeafName());
            labelElement.setVisible(false);
            result.addSpecialAttribute("label", labelElement);
        }
        //Add nofif
        result.setNotif(missedSupport);
    }

    /**
     * this function will apply a UX BL on attributes
     *
     * @param result - current result, its attribute map is updated
     * @param options - read options
     * @return always null
     */
    private List<NotificationBase> applyUXBL(ENOAttributeResults result, ReadAttributesOptions options) {

        List<NotificationBase> notif = null;
        try {

            // Runs only when the option asks for it and the merge format is off.
            if (options.isRunUXBL() && (!options.isMergeFormat())) {
                String type = _object.getType(_context);
                ENOBusinessRuleImpl beimplServices = new ENOBusinessRuleImpl();
                //create BL helper
                if (beimplServices.isBusinessRuleDeployed(_context,
                        Constants.OpeningID.compute_edit_properties_init, type)) {
                    // The rule's result is written back into the elements of the result's own map,
                    // in place.
                    Map<String, AttributeElement> mapAttribute = result.getMapAttribute();
                    Map<String, String> attributeNameValueMap = new HashMap<>();
                    Map<String, Map<String, Object>> attributeNameLabelMap = new HashMap<>();
                    Map<String, String> attributeNamePhysicalTypeMap = new HashMap<>();
                    // Fills the three name-keyed maps of values, labels and physical types that
                    // the business rule proxy is built from.
                    UXBusinessRuleHelper.buildAttributePropertyValueMap(_context, mapAttribute,
                            null, attributeNameValueMap, attributeNameLabelMap, attributeNamePhysicalTypeMap);
                    IENOBusinessRule businessRuleProxy = ENOBusinessRuleFactory.getBusinessRuleProxy(
                            _object.getPhysicalId(_context), type, attributeNameValueMap, attributeNameLabelMap,
                            attributeNamePhysicalTypeMap);
                    beimplServices.executeBusinessRule(_context, Constants.OpeningID.compute_edit_properties_init,
                            businessRuleProxy);
                    UXBusinessRuleHelper.fillAttributeModelFromResult(businessRuleProxy.getResult(), mapAttribute);
                }
                // The modify-rule flag is refreshed whenever this block runs, even when the init
                // rule is not deployed.
                result.setUXModifyDeployed(beimplServices.isBusinessRuleDeployed(_context,
                        Constants.OpeningID.ux_init_edit_properties_modify, type));
            }
        } catch (Exception e) {
            // Any failure is printed and not rethrown, so the read goes on with whatever the map
            // holds at that point.
            e.printStackTrace();
        }
        return notif;
    }

    /**
     * An element counts as filled when either its value or its database value is a non-empty
     * string. For example, value "" with a null database value is not filled.
     */
    private boolean elementIsFilled(AttributeElementAbstract element) {
        return (element.getValue() != null && !element.getValue().isEmpty()) || (element.getValueDB() != null && !element.getValueDB().isEmpty());
    }

    /**
     * Only an explicit Boolean.FALSE under "modify" or "tos" skips that check, so a missing key is
     * checked. Results are written back into returnedData, which must be mutable.
     */
    protected void getAttributesList_checkAccess(Map<String, Object> returnedData, ReadAttributesOptions parameters) throws Exception {

        PCSServices.startMeasure(_context, PCS_CHECK_ACCESS);
        //check access for object
        boolean checkModify = !Boolean.FALSE.equals(returnedData.get("modify"));
        boolean checkTOs = !Boolean.FALSE.equals(returnedData.get("tos"));
        if (checkModify || checkTOs) {
            //smartCheckAccess
            boolean transaction = _context.isTransactionActive();
            // Opens a transaction only when none is active and aborts it in finally, so the access
            // checks never commit. A transaction that the caller already opened is left untouched.
            if (!transaction) {
                _context.start(false);
            }
            try {
                //check modify (access 1) and TOs (access 9)
                if (checkModify) {
                    if (!_object.checkAccess(_context, 1)) {
                        returnedData.put("modify", Boolean.FALSE);
                    }
                }
                if (checkTOs) {
                    if (!_object.checkAccess(_context, 9)) {
                        returnedData.put("tos", Boolean.FALSE);
                    }
                }
            } finally {
                if (!transaction) {
                    _context.abort();
                }
            }

            if (checkModify || checkTOs) {
                //check the model if an alternative exists
                List<ENOPropertiesModelerAbstract> modelerList = ENOAttributesResourcesServices.getModeler(_context, _object);
                if (modelerList != null) {
                    boolean changeManaged = true;
                    for (ENOPropertiesModelerAbstract modeler : modelerList) {
                        changeManaged = changeManaged && modeler.changeIsSupported();
                    }

                    boolean ownership = PropertiesServices.checkSiteOwnership(_context, _object);
                    //check the change
                    String changeId = parameters.getChangeId(_context);
                    //check if change not managed
                    if (((!changeManaged) && (changeId != null)) || (!ownership)) {
                        returnedData.put("modify", Boolean.FALSE);
                        returnedData.put("tos", Boolean.FALSE);
                    }
                }
            }
        }
        //PCS
        PCSServices.stopMeasure(_context, PCS_CHECK_ACCESS);
    }

/////////////////////////////////////////
////************ process internal classification **********
/////////////////////////////////////////
    private void fillForClassification(ENOMaskDefinition mask, ReadAttributesOptions parameters, Map<String, AttributeElement> mapAttribute) throws Exception {
//prepare classification attributes
        Map<String, String> snklassifMap = new HashMap<>();
        // The service fills snklassifMap, keyed by scheme, which is read back below as the display
        // name of each scheme. The returned data is nested as scheme, then classification
        // property, then attribute name.
        Map<String, ? extends Map<String, ? extends Map<String, ?>>> classifInfo = ENOClassificationServices.getClassificationAttributes(_context, _object, snklassifMap);

        AttributeElement tmpAttribute;
        if (null != classifInfo) {
            // One option object, without inheritance, is shared by every classification mask part
            // added below.
            ENOMaskOptions clMaskOption = new ENOMaskOptions(true);
            clMaskOption.setWithInheritance(false);
            ExtensionModel tmpExtension;
            for (Map.Entry<String, ? extends Map<String, ? extends Map<String, ?>>> classScheme : classifInfo.entrySet()) {
                String currentScheme = classScheme.getKey();
                //clear scheme name
                String schemeName = snklassifMap.get(currentScheme);
                Map<String, ? extends Map<String, ?>> classScheMap = classScheme.getValue();
                for (Map.Entry<String, ? extends Map<String, ?>> schemeProp : classScheMap.entrySet()) {
                    String propertName = schemeProp.getKey();
                    Map<String, ?> attributeInfo = schemeProp.getValue();
                    boolean modifAttributeSet = false;
                    //browse on all attribute name for current property
                    for (Map.Entry<String, ?> propertAttribute : attributeInfo.entrySet()) {
                        String attributeName = propertAttribute.getKey();
                        tmpAttribute = mapAttribute.get(attributeName);
                        // Attribute names that are not in the loaded map are ignored, and a
                        // property with no match adds no mask part.
                        if (tmpAttribute != null) {
                            //normal behavior
                            modifAttributeSet = true;
                            tmpExtension = getExtensionModel(propertName);
                            ExtensionModel extensionTarget = tmpAttribute.getExtensionModel();
                            // The first classification to reach an attribute claims it. It sets
                            // that attribute's extension, makes it visible, and marks the
                            // extension as a classification with the "classif" icon and the
                            // scheme's display name.
                            if (extensionTarget == null) {
                                //update attribute with mode
                                tmpAttribute.setExtension(tmpExtension);
                                tmpAttribute.setVisible(true);
                                tmpExtension.setIcon("classif");
                                tmpExtension.setKind(ExtensionType.CLASSIFICATION);
                                //update scheme name information
                                tmpExtension.setNameNLS(schemeName);
                            } else {
//update facet
                                //update from facet
                                String facetField = tmpAttribute.getFacet();
                                if ((facetField == null) || facetField.isEmpty()) {
                                    facetField = extensionTarget.getName();
                                }
                                facetField += ", " + propertName;
                                tmpAttribute.setFacet(facetField);
//update facet name
                                facetField = tmpAttribute.getFacetName();
                                if ((facetField == null) || facetField.isEmpty()) {
                                    facetField = extensionTarget.getNameNLS();
                                }
                                if (!facetField.contains(schemeName)) {
                                    facetField += ", " + schemeName;
                                    tmpAttribute.setFacetName(facetField);
                                } else {
//force the scheme name detected
                                    tmpAttribute.setFacetName(schemeName);
                                }
                            }
                        }
                    }
//add the classification description to the mask
                    if (modifAttributeSet) {
                        // Added with a null object, so the description comes from the
                        // classification property alone.
                        mask.addDescription(_context, propertName, parameters.getFormId(), null, true, null, clMaskOption);
                    }
                }
            }
        }

    }

    /**
     * This function will set visible the attributes of the map that are
     * listed in the mask
     *
     * @param mask - mask
     * @param attributeElementNames - selected attribute (to force them visible
     * and editable). List of name of attribute element
     * @param currentMap - map of attribute loaded by MQL
     */
    private void extractFromMask(ENOMaskDefinition mask, Collection<String> attributeElementNames, Map<String, AttributeElement> currentMap) {
        //enfoce attribute from id
        Collection<String> attributesList = mask.getListOfAttribute();
        // Visibility is set only for attributes the mask lists, and elements the mask does not
        // list keep their current visibility.
        addElementFromList(attributesList, attributeElementNames, currentMap);
    }

    private void addElementFromList(Collection<String> attributesList, Collection<String> attributeElementNames, Map<String, AttributeElement> currentMap) {
        AttributeElement tmpElement;
        Collection<AttributeElement> attributeList = currentMap.values();
        //for each
        for (String attributeName : attributesList) {
            //get attribute from model
            tmpElement = currentMap.get(attributeName);

            // A listed attribute can be hidden too. It is visible only if it is basic, if there is
            // no name filter, or if its leaf name is in the filter.
            if (null != tmpElement) {
//set visible with control of basic attribute
                tmpElement.setVisible((tmpElement.isBasicAttribute()) || (attributeElementNames == null) || (attributeElementNames.contains(tmpElement.getLeafName())));
            } else {
                //test, it's perhaps an extension [like type.attribute]
                Iterator<AttributeElement> finalFilter = attributeList.iterator();
                while (finalFilter.hasNext()) {
                    tmpElement = finalFilter.next();
//check if name
                    if (attributeName.equals(tmpElement.getLeafName()) || attributeName.equals(tmpElement.getName()) || ((tmpElement.getExtension() != null) && attributeName.equals(tmpElement.getExtension() + "." + tmpElement.getLeafName())) || attributeName.equals(tmpElement.getSelectable())) {
                        //set visible with control of basic attribute
                        tmpElement.setVisible((tmpElement.isBasicAttribute()) || (attributeElementNames == null) || (attributeElementNames.contains(tmpElement.getLeafName())));
                    }
                }
            }
        }
    }

    /**
     * This function will get information into an attributeelement list from
     * mask information
     *
     * @param currentMap - map of AttributeElement, will be completed
     * @param mask - current mask with information
     */
    private void applyMaskToAttributeElementList(ENOMaskDefinition mask, Map<String, AttributeElement> currentMap) {
        // A null mask leaves the map unchanged, and the rules run as a READ operation.
        if (mask != null) {
            applyRulesFromMask(mask, currentMap, ENOAttributesCore.PropertiesOperation.READ);

        }
    }

    protected NotificationBase checkObjectAvailable() {
        // Delegates to the resource services with this instance's id and object.
        return ENOAttributesResourcesServices.checkObjectAvailable(_context, getId(), _object);
    }

}
