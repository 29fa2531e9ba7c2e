/*
 * Prepares and checks attribute updates on one object before they are committed. init resolves the
 * type, builds the "model/<type>/<id>" URL, initializes the base object from a supplied
 * UObjectWithSelect or from the id, and loads the mask description for the object's type and form.
 * updateData runs business-logic propagation, resolves each attribute's interface from metadata,
 * extends the mask with those interfaces and applies its rules. It runs modelers unless an ERROR
 * notification has already been raised, and writes global and per-attribute notifications into the
 * UpdateManager's result. updateplmParameter commits each PLM parameter operation and stores one
 * commit result. Every step works on the shared _object, _context, _mask and readOptions.
 */
package com.lanvebex.attributesmngt.update;

import com.lanvebex.attributesmngt.ENOAttributesAbstract;
import com.lanvebex.attributesmngt.ENOAttributesCore;
import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.attributesmngt.ENOMQLServices;
import com.lanvebex.attributesmngt.ENOPLMParametersServices;
import com.lanvebex.attributesmngt.customization.BLFactory;
import com.lanvebex.attributesmngt.customization.BLServices;
import com.lanvebex.attributesmngt.customization.IBLProperties;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ExtensionModel;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.attributesmngt.models.UpdateManager;
import com.lanvebex.attributesmngt.models.UpdateObject;
import com.lanvebex.attributesmngt.models.UpdateResult;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.attributesmngt.models.enums.ExtensionType;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOeditattributeCommitResult;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;

import jakarta.json.JsonArray;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import matrix.db.Context;

/**
 * Class who manages the attribute update for an object.
 *
 */
public class ENOUpdateImpl extends ENOAttributesAbstract {

    /**
     * Built in init: for type "bus" and id X it is "model/bus/X"; getObjectUrl returns it.
     */
    private String _strUrl;
    /**
     * Starts with the description for the object's own type; updateData adds interface
     * descriptions before the rules are applied.
     */
    private ENOMaskDefinition _mask;
    /**
     * Its form id selects the mask descriptions, both in init and in updateData.
     */
    private ReadAttributesOptions readOptions;

    private static final Logger _log = Logger.getLogger(ENOAttributesUpdateImpl.class.getName());

    protected static final String ATTR_INTERFACE = "interface";
    protected static final String ATTR_INTERFACE_SUPPORTED_TYPE = "interface.type";
    protected static final String ATTR_INTERFACE_SUPPORTED_REL = "interface.relationship";
    protected static final String ATTR_PACKAGE = "interface.package";
    /**
     * The bracketed part does not contain "interface", so the replace in updateData changes only
     * the leading word.
     */
    protected static final String ATTR_INTERFACE_IS_CLASSIF = "interface.kindof[Classification Attribute Groups]";

    /**
     * Constructor.
     * @param context (context)
     * @param up (update object)
     * @param readOptions (read options)
     */
    public ENOUpdateImpl(Context context, UpdateObject up, ReadAttributesOptions readOptions) {
        super(context);
        init(context, up,  readOptions);

    }


    /**
     * Initialize the object.
     * @param context (context)
     * @param up (update object)
     * @param readoptions (read options)
     */
    private void init(Context context, UpdateObject up, ReadAttributesOptions readoptions) {
        String physicalId = up.getPhysicalid();
        String type = up.getModelType();
        UObjectWithSelect uo = up.getObj();
        if (type.isEmpty())
            type = GenericServiceImplementation.findTypeBusRelFromId(context, physicalId);

        // The URL keeps the resolved type as it is, including "plmparameter", before that type is
        // mapped to "bus" below.
        this._strUrl = "model/" + type + "/" + physicalId;
        //initialize only if uo is null  else directly use it
        if (null == uo) {
            String typenoPLM = type;
            if ("plmparameter".equals(type))
                typenoPLM = "bus";

            initialize(context, physicalId, typenoPLM);

        } else {
            // The caller's UObjectWithSelect is used directly, so no lookup by id is done.
            initialize(uo);
        }
        this.readOptions = readoptions;
        this._mask = new ENOMaskDefinition(this._context);
        // The object's type description uses the false flag; interface descriptions added in
        // updateData pass true.
        this._mask.addDescription(this._context, this.getObject().getType(this._context), this.readOptions.getFormId(), this.getObject(), false);

    }


    public String getObjectUrl() {
        return _strUrl;
    }


    @Override
    protected void fillAttributeElementsFromMetadata(Map<String, AttributeElement> attributesResult, Map<String, Map<String, JsonValue>> metadata, boolean withValue,
                                                     ENOAttributesCore.PropertiesOperation type, Collection<String> attributesFilter) throws Exception {

        // Delegates unchanged to the base implementation; updateData reaches it through this
        // override.
        super.fillAttributeElementsFromMetadata(attributesResult, metadata, withValue, type, attributesFilter);

    }



    /**
     * Applies the requested attribute updates and collects the resulting notifications.
     * @param up (update manager holding the object and its result)
     * @param metadata (attributes metadata)
     * @throws Exception
     */
    protected void updateData(UpdateManager up, Map<String, Map<String, JsonValue>> metadata) throws Exception {
        UpdateObject uo = up.getObject();
        UpdateResult res = up.getResult();
        List<NotificationBase> notifications = new ArrayList<>();
        Map<String, CollabNotification> mNotifications = new HashMap<>();
        // 1.Look for BL
        Map<String, AttributeElement> mapToupdate = uo.getOperations();
        // look for a type
        if (uo!= null && null != uo.getObj()) {
            UObjectWithSelect uos = uo.getObj();

            String strObjType = uos.getType(_context);
            // Business logic is considered only when BLServices returns an entry for the object's
            // type.
            if ((null != strObjType) && (null != BLServices.getType(_context, strObjType))) {
                IBLProperties bl = null;
                // When activeBL is false, bl stays null and the whole propagation step is skipped.
                if (ENOAttributesResourcesServices.activeBL(_context)) {

                    Map<String, AttributeElement> mBLAttributes = uo.getBlAttributes();
                    //copy the updated values into the BL attributes already present
                    if ((null != mapToupdate) && (null != mBLAttributes)) {

                        // Copies values only for paths present in both maps. BL attributes with no
                        // matching operation keep their values, and operations with no BL
                        // counterpart are ignored here.
                        mapToupdate.forEach((path, element)->{
                            AttributeElement attE = mBLAttributes.get(path);
                            if (attE != null) {
                                attE.setValue(element.getValue());
                                attE.setValueDB(element.getValueDB());
                            }


                        });

                    }


                    bl = BLFactory.getPropagationBL(_context, _object, mBLAttributes);
                }
                //if it exists let's update our attributes
                if ((null != bl) && bl.isAvailable()) {

                    List<String> select = uo.getSelect();
                    bl.addValueMap(uo.getBlAttributes());
                    // Its notification joins the global list, and an ERROR severity there later
                    // blocks the modeler step.
                    CollabNotification nBl = bl.executeBL(mapToupdate);
                    if (nBl != null) {
                        notifications.add(nBl);
                    }
                    //add select for modelers
                    for (AttributeElement elt : mapToupdate.values()) {
                        String selectable = elt.getSelectable();
                        if ((null != elt.getValue()) && (null != selectable) && (!"".equals(selectable)) && (!select.contains(selectable))) {
                            select.add(selectable);
                        }
                    }

                }
            }

        }

        // 2. Get the attributes metadata
        //we only want select from root
        List<String> toKeep = Arrays.asList(ATTR_INTERFACE, ATTR_PACKAGE, ATTR_INTERFACE_SUPPORTED_TYPE, ATTR_INTERFACE_SUPPORTED_REL, ATTR_INTERFACE_IS_CLASSIF);

        // withValue is false, so only metadata, filtered by toKeep, is merged into the operations.
        fillAttributeElementsFromMetadata(mapToupdate, metadata, false , ENOAttributesCore.PropertiesOperation.UPDATE, toKeep);
        Collection<AttributeElement> elts = mapToupdate.values();
        // Caches isKindOf answers by type name, so each type is checked against the object at most
        // once across all attributes.
        Map<String, Boolean> mCheckKind = new HashMap<>();
        for (AttributeElement elt : elts) {
            String strExt = elt.getExtension();
            String strPackage = elt.getPackageName();
            // Only attributes that have neither an extension nor a package go through interface
            // resolution.
            if (null != elt && ((null == strExt) || (strExt.isEmpty())) && ((null == strPackage) || (strPackage.isEmpty()))) {
                //we must check if it the the right interface ie something defined in subnode
                JsonArray sExtensions = this.getPropertyArrayFromAttribute(elt, ATTR_INTERFACE);
                // Interface instances are tried in order, and the first one whose supported types
                // match the object wins.
                if ((null != sExtensions) && !sExtensions.isEmpty()) {
                    int size = sExtensions.size();
                    for (int i = 0; i < size; i++) {
                        String instance = sExtensions.getString(i);
                        String sPackage = getPropertyStringFromAttribute(elt, ATTR_PACKAGE.replace("interface", "interface[" + instance + "]"));
                        String isClassAtt = getPropertyStringFromAttribute(elt, ATTR_INTERFACE_IS_CLASSIF.replace("interface", "interface[" + instance + "]"));
                        // A relationship object reads "interface[I].relationship"; a business
                        // object reads "interface[I].type".
                        JsonArray sTypes = getPropertyArrayFromAttribute(elt, ATTR_INTERFACE + "[" + instance + (_object.isRelationship() ? "].relationship" : "].type"));
                        // With no type list the loop runs once with a null type, which counts as a
                        // match, so the first instance is accepted.
                        int nbTypes = (null != sTypes) ? sTypes.size() : 1;
                        boolean isOK = false;
                        for (int j = 0; j < nbTypes; j++) {
                            String sType = (null != sTypes) ? sTypes.getString(j) : null;
                            Boolean match = mCheckKind.get(sType);
                            // A null or "all" type matches without querying the object's kind.
                            if (null == sType || "all".equals(sType))
                                match = true;
                            if ((null == match)) {
                                match = ENONavUtils.isKindOf(this.getObject(), _context, sType);
                                mCheckKind.put(sType, match);
                            }
                            if (match == Boolean.TRUE) {
                                ExtensionModel em = null;
                                // The extension is named after the instance and carries its
                                // package; it is marked CLASSIFICATION only when the property is
                                // the exact string "TRUE".
                                if (null != instance) {
                                    em = new ExtensionModel();
                                    em.setName(instance);
                                    em.setPackageName(sPackage);
                                    if ("TRUE".equals(isClassAtt))
                                        em.setKind(ExtensionType.CLASSIFICATION);
                                }
                                elt.setExtension(em);
                                isOK = true;
                                break;
                            }
                        }
                        // Stops after the first instance that matched a type.
                        if (isOK)
                            break;
                    }

                }
            }
            // Attributes that already had an extension also reach this point, so every extension
            // found adds its interface description to the mask.
            String interf = elt.getExtension();
            if (null != interf)
                this._mask.addDescription(this._context, interf, this.readOptions.getFormId(), this._object, true);
        }
        // Rules are applied only after all interface descriptions have been added.
        this.applyRulesFromMask(_mask, mapToupdate, ENOAttributesCore.PropertiesOperation.UPDATE);

        // check if update can be committed with modeler
        boolean isSevere = false;
        // At this point the list can hold only the BL notification, so isSevere reflects that
        // result alone.
        if (!notifications.isEmpty()) {
            for (NotificationBase notification : notifications) {
                isSevere = isSevere || (notification.getSeverityBase() == SeverityBase.ERROR);
            }
        }
        // 4. Apply Modelers
        if (!isSevere) {
            PCSServices.startMeasure(_context, "updateCheckModeler");
            final List<String> listIds = new ArrayList<>();
            listIds.add(this._object.getPhysicalId(_context));
            // $1 is bound to this object's physical id; the first row's values become the
            // interface list, and attSet stays null when nothing is returned.
            List<String[]> interf = ENOMQLServices.getMultipleMQLValues(_context, "print " + ((this._object.isRelationship()) ? "connection" : "bus") + " $1 select interface", listIds);//$NON-NLS-1$ //$NON-NLS-2$
            List<String> attSet = null;
            if ((null != interf) && (interf.size() > 0)) {
                attSet = Arrays.asList(interf.get(0));
            }
            // Apply these modelers interfaces
            ArrayList<AttributeElementAbstract> operations = new ArrayList<AttributeElementAbstract>();
            // Copies the operations into a map with the type applyModelers takes.
            Map<String, AttributeElementAbstract> modelerOperations = new HashMap<>();
            modelerOperations.putAll(mapToupdate);

            // A new default ReadAttributesOptions is passed, not this.readOptions; the operations
            // list given here is then passed to addSpecialOperations.
            List<NotificationBase> listeModeler = this.applyModelers(attSet, modelerOperations, false, operations, new ReadAttributesOptions());
            uo.addSpecialOperations(operations);
            if (null != listeModeler)
                notifications.addAll(listeModeler);
        }
        //5. Retrieve notifications
        for (AttributeElement elt : elts) {
            String selectable = elt.getSelectable();
            if ((null == selectable) || ("".equals(selectable)))
                selectable = elt.getPath();
            if ((null == selectable) || ("".equals(selectable)))
                selectable = elt.getName();
            CollabNotification nAtt = elt.getNotification();
            if (null != nAtt && selectable != null) {
                mNotifications.put(selectable, nAtt);
            }
        }

        // Appended to whatever the result already holds rather than replacing it.
        res.getGlobalNotifications().addAll(notifications);
        res.getAttributesNotification().putAll(mNotifications);
    }


    /**
     * @param up: plmParameter
     */

    protected void updateplmParameter(UpdateManager up) {

        Map<String, AttributeElement> mapToupdate = up.getObject().getOperations();
        ENOeditattributeCommitResult commitResult = null;
        // With no operations, no commit result is set on the UpdateResult.
        if (!mapToupdate.isEmpty()) {
            //go throug all updated attributes
            for (Map.Entry<String, AttributeElement> entry : mapToupdate.entrySet()) {
                // Each entry is committed on its own as the valueDB list under this object's
                // physical id. The commit happens before the failure check, so later entries are
                // still committed.
                List<String> result = entry.getValue().getValueDB();
                String physicalId = this._object.getPhysicalId(this._context);
                Map<String, List<String>> mParam = new HashMap<>();
                mParam.put(physicalId, result);
                NotificationBase notif = ENOPLMParametersServices.commitPlmParameters(this._context, mParam, true);
                // A failed commit stays the result: a later success does not hide it.
                if ((null != commitResult) && !commitResult.Succeeded())
                    continue;
                // A new result is built for each entry and carries the notification's message when
                // one was returned.
                commitResult = new ENOeditattributeCommitResult();
                if (null != notif)
                    commitResult.setNlsMessage(notif.getMessage());
                // hasSucceeded is called only when there is no notification or its severity is not
                // ERROR.
                if ((null == notif) || (notif.getSeverityBase() != SeverityBase.ERROR)) {
                    commitResult.hasSucceeded();
                }
            }
            UpdateResult res = up.getResult();
            // The stored result is the last entry's, unless an earlier entry already failed.
            res.setCommitResult(commitResult);

        }

    }

}
