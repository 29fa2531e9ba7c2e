/*
 * Collects update requests for business objects and relationships, each keyed by physical id,
 * applies them in one batch and turns the outcome into per-object JSON sub-responses. Requests
 * arrive as JSON patch arrays or as attribute maps. Each is wrapped in an UpdateManager that pairs
 * an UpdateObject with an UpdateResult, and only the first request registered for an id is kept.
 * update() then writes attribute data, PLM parameters, ownership transfers, disconnections and
 * connections in that order, recording notifications on each manager. getResults(true) builds the
 * answers from those notifications and merges them with the ownership-transfer answers.
 */
package com.lanvebex.attributesmngt.update;

import com.lanvebex.attributesmngt.ENOAttributesImpl;
import com.lanvebex.attributesmngt.ENOAttributesMultiselImpl;
import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.attributesmngt.JsonHelper;
import com.lanvebex.attributesmngt.JsonObjectMaker;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.AttributeResultLink;
import com.lanvebex.attributesmngt.models.ENOAttributeResults;
import com.lanvebex.attributesmngt.models.ExtensionModel;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.attributesmngt.models.ResultModel;
import com.lanvebex.attributesmngt.models.TransferOwnershipModel;
import com.lanvebex.attributesmngt.models.UpdateManager;
import com.lanvebex.attributesmngt.models.UpdateObject;
import com.lanvebex.attributesmngt.models.UpdateOperations;
import com.lanvebex.attributesmngt.models.UpdateOperations.Operation;
import com.lanvebex.attributesmngt.models.UpdateResult;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition;
import com.lanvebex.basicServicesClasses.ENOMaskDefinition.Attribute;
import com.lanvebex.basicServicesClasses.GenericServiceConstants;
import com.lanvebex.basicServicesClasses.GenericServiceConstants.MetaType;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.MQLServices.MQLAdminTypes;
import com.lanvebex.basicServicesClasses.SubResponse;
import com.lanvebex.basicServicesClasses.TOSServiceImplementation;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.CollabSpace;
import com.lanvebex.collaborative.Organization;
import com.lanvebex.collaborative.Owner;
import com.lanvebex.collaborative.Person;
import com.lanvebex.collaborative.TransferOptions;
import com.lanvebex.collaborative.XSDClassFactory;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOConnectModelerItf;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOeditattributeCommitResult;
import com.lanvebex.properties.itf.ENOeditattributeItf;
import com.lanvebex.properties.models.NavigationDetails;
import com.lanvebex.properties.models.NotificationBase;
import com.lanvebex.properties.models.SeverityBase;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import jakarta.ws.rs.core.Response.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds the state of a single batch. The add methods queue work, update() performs it, and
 * getResults(true) builds answers from what update() left on the managers, so the calls are meant
 * to come in that order. Every phase shares the Context and ReadAttributesOptions given to the
 * constructor.
 */
@SuppressWarnings("unchecked")
public class ENOUpdateGenerator
{
    private final static Logger _log = Logger.getLogger(ENOUpdateGenerator.class.getName());

    /**
     * Every manager registered by an add method, keyed by physical id. It is the duplicate guard
     * for all add methods and the set that getResults and isSuccess walk. PLM parameters and data
     * objects share it, so an id queued as one kind cannot later be queued as the other.
     */
    private Map<String, UpdateManager> alreadyUpdated = new HashMap<String, UpdateManager>();
    /**
     * Work queues created on first use, where null means nothing of that kind was queued; each
     * phase checks for this before iterating. toConnect and toDisconnect hold only managers whose
     * patch contained connect or disconnect entries.
     */
    private List<UpdateManager> plmParamToUpdate = null;
    private List<UpdateManager> dataToUpdate = null;
    private List<UpdateManager> toConnect = null;
    private List<UpdateManager> toDisconnect = null;
    /**
     * Filled by updateData, which routes each data manager by its model type (rel or bus) and by
     * whether it was already flagged with an error. buildDataResponses later walks these four
     * maps, one per pass.
     */
    private Map<String, UpdateManager> relationToUpdate = new HashMap<String, UpdateManager>();
    private Map<String, UpdateManager> entityToUpdate = new HashMap<String, UpdateManager>();
    private Map<String, UpdateManager> entityWithErrors = new HashMap<String, UpdateManager>();
    private Map<String, UpdateManager> relationWithErrors = new HashMap<String, UpdateManager>();
    /**
     * Maps a physical id to the attribute keys requested for it, merged across calls. Only the map
     * form of addObjectToUpdate with a non-null map feeds it, so PLM parameters never appear here.
     */
    private Map<String, Set<String>> attributesAskedForUpdate = new HashMap<String, Set<String>>();
    private Map<String, String> mapOldNewInstanceIDs = new HashMap<String, String>();

    /**
     * Ownership-transfer answer per physical id, filled by _updateOwner; a later answer for the
     * same id replaces the earlier one. getResults merges these with the update answers.
     */
    private Map<String, SubResponse> mapChangeOwner = new HashMap<String, SubResponse>();

    /**
     * Selects passed to the ownership-transfer service. The first one also names the key of the
     * placeholder body built for an object the service gave no answer for.
     */
    private List<String> defaultSelects = null;
    private Context context = null;
    /**
     * When true, ownership-transfer bodies are converted to the properties format before being
     * stored.
     */
    private boolean isProperties = false;

    public boolean isProperties()
    {
        return isProperties;
    }

    /**
     * The map is keyed by the new instance id. buildDataResponses looks it up by the physical id of
     * the object it builds, and writes the old instance id as oldInstancePhysicalid.
     */
    public void setOldInstanceID(String newInstanceID, String oldInstanceID)
    {
        mapOldNewInstanceIDs.put(newInstanceID, oldInstanceID);
    }

    /**
     * Passed to every ENOUpdateImpl. Its form id selects the mask used to resolve connect and
     * disconnect attributes.
     */
    private ReadAttributesOptions readOptions;
    /**
     * @param isProperties
     *            context called by properties
     */
    public ENOUpdateGenerator(Context context, ReadAttributesOptions readOptions, boolean isProperties)
    {
        super();
        this.context = context;
        this.isProperties = isProperties;
        this.readOptions = readOptions;
    }

    /**
     * Parses a patch array into at most three operation groups, each a map from the entry's path
     * to an AttributeElement. A null patch gives null and an empty patch gives an empty map. An op
     * other than replace, connect or disconnect is skipped. Within a group a repeated path keeps
     * only the last entry, since each entry is put under the same key.
     */
    protected static Map<Operation, UpdateOperations> unmarshallJSONPatch(JsonArray patch)
    {
        if (null == patch)
            return null;

        Map<Operation, UpdateOperations> map = new HashMap<Operation, UpdateOperations>();

        Map<String, AttributeElement> mapAttributesUpdate = new HashMap<String, AttributeElement>();
        Map<String, AttributeElement> mapAttributesConnect = new HashMap<String, AttributeElement>();
        Map<String, AttributeElement> mapAttributesDisconnect = new HashMap<String, AttributeElement>();

        for (int i = 0; i < patch.size(); i++)
        {
            JsonObject json = patch.getJsonObject(i);
            AttributeElement attrElement = null;
            // A replace entry that has an id is keyed as id/path. For example, id A1 with path
            // color gives the key A1/color, attribute id A1 and name color. Dimension type, unit
            // name and extension are optional and stay null when absent.
            if (json.getString("op").equals("replace"))
            {
                JsonValue id = json.get("id");
                String dimensionType = JsonServices.getString(json, "dimensionType");
                String unitName = JsonServices.getString(json, "unitName");
                String extension = JsonServices.getString(json, "extension");
                String model = JsonServices.getString(json, "packageName");
                String path = json.getString("path");
                
                if (id != null)
                    path = ((JsonString)id).getString() + "/" + path;
                
                attrElement = new AttributeElement();
                
                // split attr between id & leaf name
                String name = path;
                // The id and name are separated only when the key has exactly two segments.
                // A1/color splits, while a/b/c has three segments, so it keeps the whole string as
                // the name and sets no attribute id.
                String[] array = name.split("/");
                String attributeID = null;
                if (array.length == 2)
                {
                    attributeID = array[0];
                    name = array[1];
                    attrElement.setAttributeID(attributeID);
                }
                String leafName = ENOAttributesResourcesServices.getLeafNameFromName(name);
                
                ExtensionModel extensionModel = null;
                // The extension model is built only when an extension is given. Its package name
                // is then whatever packageName holds, possibly null.
                if (extension != null)
                {
                    extensionModel = new ExtensionModel();
                    extensionModel.setName(extension);
                    extensionModel.setPackageName(model);
                }
                attrElement.setDimensionType(dimensionType);
                attrElement.setUnitName(unitName);
                
                attrElement.setName(name);
                attrElement.setLeafName(leafName);
                attrElement.setExtension(extensionModel);
                
                mapAttributesUpdate.put(path, attrElement);
            }
            else
            {
                // Connect and disconnect entries need a relation. The name falls back to the path,
                // and from defaults to true. The path is also stored as the selectable and serves
                // as the group key.
                boolean isconnect = json.getString("op").equals("connect");
                boolean isdisconnect = json.getString("op").equals("disconnect");
                if (isconnect || isdisconnect)
                {
                    attrElement = new AttributeElement();
                    String name = json.getString("name", null);
                    String path = json.getString("path", null);
                    String relation = json.getString("relation");
                    Boolean from = json.getBoolean("from", true);

                    name = name != null ? name : path;
                    NavigationDetails navDetail = new NavigationDetails(name, from, relation, null, true, null);

                    attrElement.setNavigationDetails(navDetail);
                    attrElement.setSelectable(path);
                    attrElement.setPath(path);

                    if (isconnect)
                        mapAttributesConnect.put(path, attrElement);
                    else
                        mapAttributesDisconnect.put(path, attrElement);
                }
            }


            // Values are normalised to strings. A string becomes a one-element list. An array
            // keeps its order, with strings unwrapped and other elements written as JSON text, so
            // ["x", 5, true] gives x, 5 and true. Any other value type leaves the list null.
            if (attrElement != null)
            {
                List<String> values = null;
                JsonValue value = json.get("value");
                if (value.getValueType() == JsonValue.ValueType.STRING)
                {
                    values = Collections.singletonList(((JsonString)value).getString());
                }
                else if (value.getValueType() == JsonValue.ValueType.ARRAY)
                {
                    JsonArray jsonArray = (JsonArray)value;
                    values = new ArrayList<String>(jsonArray.size());
                    Iterator<JsonValue> itIds = jsonArray.iterator();
                    while (itIds.hasNext())
                    {
                        JsonValue idValue = itIds.next();
                        if (idValue.getValueType().equals(JsonValue.ValueType.STRING))
                            values.add(((JsonString)idValue).getString());
                        else
                            values.add(idValue.toString());
                    }
                }
                attrElement.setValueDB(values);
            }
        }
        // Only non-empty groups are added, so callers find null for an operation the patch did not
        // contain.
        if (mapAttributesUpdate.size() > 0)
        {
            map.put(UpdateOperations.Operation.UPDATE, new UpdateOperations(UpdateOperations.Operation.UPDATE, mapAttributesUpdate));
        }
        if (mapAttributesConnect.size() > 0)
        {
            map.put(UpdateOperations.Operation.CONNECT, new UpdateOperations(UpdateOperations.Operation.UPDATE, mapAttributesConnect));
        }
        if (mapAttributesDisconnect.size() > 0)
        {
            map.put(UpdateOperations.Operation.DISCONNECT, new UpdateOperations(UpdateOperations.Operation.UPDATE, mapAttributesDisconnect));
        }
        return map;
    }

    /**
     * Merges into the set already stored for the id, so repeated calls accumulate attribute keys
     * rather than replacing them.
     */
    private void addAttributeForUpdate(String id, Set<String> setAttrName)
    {
        Set<String> collec = attributesAskedForUpdate.get(id);
        if (collec == null)
        {
            collec = new HashSet<String>();
            attributesAskedForUpdate.put(id, collec);
        }
        collec.addAll(setAttrName);
    }

    /**
     * JSON form for PLM parameters. Only the replace group of the patch is used, so connect and
     * disconnect entries are dropped. The early return also skips parsing when the id is already
     * registered.
     */
    public void addPLMParametersToUpdate(String physicalid, JsonArray jsonArray, List<String> selects)
            throws Exception
    {
        UpdateManager manager = alreadyUpdated.get(physicalid);
        if (manager != null)
            return;

        Map<Operation, UpdateOperations> map = unmarshallJSONPatch(jsonArray);

        addPLMParametersToUpdate(physicalid, map != null && map.get(UpdateOperations.Operation.UPDATE) != null ? map.get(UpdateOperations.Operation.UPDATE).getValues(): null, selects);
    }

    /**
     * Registers a PLM parameter with model type plmparameter and no transfer options. It joins the
     * shared duplicate guard but not attributesAskedForUpdate, so getNumberObjectAskedForUpdate
     * does not count it.
     */
    public void addPLMParametersToUpdate(String physicalid, Map<String, AttributeElement> mapAttributes, List<String> selects)
    {
        UpdateManager manager = alreadyUpdated.get(physicalid);
        if (manager != null)
            return;

        UpdateObject object = new UpdateObject(physicalid, mapAttributes, selects, null);
        object.setModelType("plmparameter");
        if (this.plmParamToUpdate == null)
        {
            this.plmParamToUpdate = new ArrayList<UpdateManager>();
        }
        manager = new UpdateManager(object, new UpdateResult());
        this.plmParamToUpdate.add(manager);
        this.alreadyUpdated.put(physicalid, manager);
    }
    /**
     * Adds a notification to an already registered manager and does nothing for an unknown id. A
     * failing notification flags the manager. If this happens before update(), updateData routes
     * the manager to an error map and neither loads nor updates it.
     */
    public void addNotificationToUpdate(String physicalid, NotificationBase notif)
    {
        UpdateManager oldManager = alreadyUpdated.get(physicalid);
        if (oldManager != null)
        {
            oldManager.getResult().getGlobalNotifications().add(notif);
            if (GenericServiceImplementation.notificationHasFailed(notif))
                oldManager.setErrorExists(true);
        }
    }
    public void addObjectToUpdate(String physicalid, JsonArray jsonArray, TransferOptions transferOptions, List<String> selects) throws Exception
    {
        addObjectToUpdate(physicalid, jsonArray, transferOptions, selects, null);
    }
    /**
     * JSON form for data objects. The replace group becomes the attributes, and any connect or
     * disconnect group is attached to the same manager and queued for connect() or disconnect().
     * Because of the early return, a second patch for an id already registered is ignored
     * entirely, including its connect entries.
     */
    public void addObjectToUpdate(String physicalid, JsonArray jsonArray, TransferOptions transferOptions,
            List<String> selects, UObjectWithSelect obj) throws Exception
    {
        UpdateManager manager = alreadyUpdated.get(physicalid);
        if (manager != null)
            return;

        Map<Operation, UpdateOperations> map = unmarshallJSONPatch(jsonArray); 

        manager = addObjectToUpdate(physicalid,
                map != null && map.get(UpdateOperations.Operation.UPDATE) != null ? map.get(UpdateOperations.Operation.UPDATE).getValues() : null, transferOptions,
                selects, obj);

        UpdateOperations element = map.get(UpdateOperations.Operation.CONNECT);
        if (element != null)
        {
            // connect() reads this group back through getToConnect, once updateData has loaded the
            // object.
            manager.setToConnect(element);
            // add to toConnect
            if (toConnect == null)
                toConnect = new ArrayList<UpdateManager>();
            
            toConnect.add(manager);
        }
        element = map.get(UpdateOperations.Operation.DISCONNECT);
        if (element != null)
        {
            manager.setToDisconnect(element);
            // add to toDisconnect
            if (toDisconnect == null)
                toDisconnect = new ArrayList<UpdateManager>();
            
            toDisconnect.add(manager);
        }
    }

    public UpdateManager addObjectToUpdate(String physicalid, Map<String, AttributeElement> mapAttributes, TransferOptions transferOptions, List<String> selects) throws Exception
    {
        return addObjectToUpdate(physicalid, mapAttributes, transferOptions, selects, null);
    }

    /**
     * For an id already registered, returns the existing manager without merging the new
     * attributes, selects or options into it. An object passed in is kept on the UpdateObject,
     * which lets updateData take its bus or rel kind from the object instead of querying by id.
     */
    public UpdateManager addObjectToUpdate(String physicalid, Map<String, AttributeElement> mapAttributes,
            TransferOptions transferOptions, List<String> selects, UObjectWithSelect obj) throws Exception
    {
        UpdateManager manager = alreadyUpdated.get(physicalid);
        if (manager != null)
            return manager;

        UpdateObject object = new UpdateObject(physicalid, mapAttributes, selects, transferOptions);
        if (null != obj)
            object.setObj(obj);
        if (mapAttributes != null)
        {
            this.addAttributeForUpdate(physicalid, mapAttributes.keySet());
        }
        if (this.dataToUpdate == null)
        {
            this.dataToUpdate = new ArrayList<UpdateManager>();
        }
        manager = new UpdateManager(object, new UpdateResult());
        this.dataToUpdate.add(manager);
        this.alreadyUpdated.put(physicalid, manager);
        return manager;
    }
    /**
     * Order matters here. updateData loads the objects that the later phases read, and connect()
     * and disconnect() skip any manager left without a loaded object. Disconnections run before
     * connections, so a patch doing both on one object applies them in that order.
     */
    public void update() throws Exception
    {
        updateData();
        updatePLMParameters();
        updateOwner();
        disconnect();
        connect();
    }

    /**
     * PLM parameter answers are built first, then data answers; both read the results that
     * update() stored on the managers.
     */
    private void buildAnswers() throws Exception
    {
        buildPLMParamResponses();
        buildDataResponses();
    }

    /**
     * Returns null when nothing needs reporting, including when no modeler is found for the
     * relation; in that case nothing is connected or disconnected. Otherwise the notification
     * carries the first problem met: an unsupported relation, a target failing a rule, or a
     * database error.
     */
    private static NotificationBase checkModelerConnect(Context context, boolean connect, UObjectWithSelect obj,
            String[] physicalids, NavigationDetails navDetails)
    {
        String relName = navDetails.getRelation();
        List<ENOPropertiesModelerAbstract> modelers = ENOAttributesResourcesServices.getModeler(context, relName, true);
        NotificationBase notif = null;
        if (modelers != null)
        {
            Boolean isSupported = null;
            ENOConnectModelerItf itf = null;
            for (ENOPropertiesModelerAbstract modeler : modelers)
            {
                // Support is combined across modelers: the first one sets it, and once one answers
                // no it stays FALSE. For example, answers true, false, true give FALSE. An empty
                // list leaves it null, which is reported as not supported. itf ends up as the last
                // modeler implementing the connect interface.
                isSupported = isSupported == Boolean.FALSE ? Boolean.FALSE : modeler.connectIsSupported();
                if (modeler instanceof ENOConnectModelerItf)
                    itf = (ENOConnectModelerItf)modeler;
            }
            String errorMsg = null;
            String targetNlsMsg = null;
            MatrixException ex = null;
            if (isSupported == Boolean.TRUE)
            {
                boolean rel = navDetails.isFrom();

                // Rules are checked only for connect: for each target, each rule select must read
                // a value in its allowed list. The name select is added only to build the message
                // and is skipped in the check unless it is itself a rule. For a rule type in [A,
                // B] and a target of type C, the message names type, the target's name and A,B,
                // and checking stops there.
                Map<String, List<String>> mapSelectValues = navDetails.getRules();

                if ((null != mapSelectValues) && connect)
                {
                    // check
                    StringList selectables = new StringList();
                    mapSelectValues.keySet().forEach(entry -> selectables.add(entry));

                    // add name
                    boolean finalCheckName = mapSelectValues.containsKey("name");
                    if (!finalCheckName)
                        selectables.add("name");

                    try
                    {
                        for (Iterator<BusinessObjectWithSelect> itConnect = BusinessObject
                                .getSelectBusinessObjectData(context, physicalids, selectables).iterator(); itConnect.hasNext();)
                        {
                            BusinessObjectWithSelect busSel = itConnect.next();

                            for (Iterator<String> itSelect = selectables.iterator(); itSelect.hasNext();)
                            {
                                String select = itSelect.next();
                                if (!finalCheckName && select.equals("name"))
                                    continue;

                                String value = busSel.getSelectData(select);
                                List<String> values = mapSelectValues.get(select);
                                if ((null == values) || !values.contains(value))
                                {
                                    targetNlsMsg = ENOAttributesResourcesServices.generateMessage(context,
                                            "enoAttributes.Server.Error.targetNoMatch",
                                            select, busSel.getSelectData("name"),
                                            String.join(",", values));
                                    break;
                                }
                            }
                            if (targetNlsMsg != null)
                                break;
                        }
                    }
                    catch (MatrixException e)
                    {
                        // A read failure is kept and reported below as cantConnect instead of
                        // being thrown.
                        ex = e;
                    }
                }
                if ((ex == null) && (targetNlsMsg == null))
                {
                    // A modeler with its own connect interface performs the change and may return
                    // its own notification. Otherwise all targets are connected in one call, or
                    // disconnected one at a time, in the direction given by isFrom.
                    if (itf != null)
                    {
                        notif = connect ? itf.connect(context, obj.getBus(), rel, relName, physicalids)
                                : itf.disconnect(context, obj.getBus(), rel, relName, physicalids);
                    }
                    else
                    {
                        try
                        {
                            if (connect)
                            {
                                BusinessObject bus = obj.getBus();

                                bus.addRelatedObjects(context, new RelationshipType(relName), rel, physicalids);
                            }
                            else
                            {
                                // The try surrounds the whole loop, so a failure on one target
                                // leaves the remaining targets connected.
                                for (String physicalid : physicalids)
                                {
                                    BusinessObject bus = obj.getBus();
                                    bus.disconnect(context, new RelationshipType(relName), rel, new BusinessObject(physicalid));
                                }
                            }
                        }
                        catch (MatrixException e)
                        {
                            ex = e;
                        }
                    }
                }
                // The exception is logged here, and only a message key goes into the notification.
                if (ex != null)
                {
                    _log.log(Level.SEVERE, "Can't " + (connect ? "connect" : "disconnect") + " objects", ex);
                    errorMsg = "enoAttributes.Server.Error." + (connect ? "cantConnect" : "cantDisconnect");
                }
            }
            else
            {
                errorMsg = "enoAttributes.Server.Error.connectNotSupported";
            }
            // A rule mismatch already holds a localized message; any other error is localized from
            // its key.
            if ((errorMsg != null) || (targetNlsMsg != null))
            {
                String nlsMsg = targetNlsMsg != null ? targetNlsMsg
                        : ENOAttributesResourcesServices.generateMessage(context, errorMsg);
                notif = new NotificationBase(nlsMsg);
            }
        }
        return notif;
    }

    /**
     * The mask is built once per manager from the loaded object's type and the form id. It is then
     * cached on the manager for the manager's other connect and disconnect entries. It needs the
     * object loaded, which connect() and disconnect() check first.
     */
    private ENOMaskDefinition getMaskForConnect(UpdateManager manager)
    {
        ENOMaskDefinition mask = null;
        if (manager != null)
        {
            mask = manager.getMaskForConnect();
            if (mask == null)
            {
                mask = new ENOMaskDefinition(context);
                mask.addDescription(context, manager.getObject().getObj().getType(context),
                        readOptions.getFormId(), false);
                manager.setMaskForConnect(mask);
            }
        }
        return mask;
    }

    /**
     * For each queued manager, every connect entry is resolved through the mask by its navigation
     * name. A known attribute is connected using the mask's navigation details, so relation and
     * rules come from the mask, not from the patch. An unknown attribute gets an UnknownAttr
     * notification. Notifications are stored under the navigation select, and the first ERROR
     * flags the manager and stops its remaining entries.
     */
    private void connect()
    {
        if (toConnect != null)
        {
            toConnect.forEach(updateManager -> {
                // An object that updateData did not load, because of an earlier failing
                // notification, is not connected.
                if (updateManager.getObject().getObj() == null)
                    return;
                Map<String, AttributeElement> mapConnect = updateManager.getToConnect().getValues();
                for (Entry<String, AttributeElement> entry : mapConnect.entrySet())
                {
                    AttributeElement elem = entry.getValue();

                    ENOMaskDefinition maskDef = getMaskForConnect(updateManager);
                    Attribute attributeDefinition = maskDef.getAttribute(elem.getNavigationDetails().getName());

                    NotificationBase notif = null;
                    // For an unknown attribute the patch's own details are still used, but only to
                    // find the select under which the notification is stored.
                    NavigationDetails navDetails = (attributeDefinition != null
                            ? attributeDefinition.getNavigationDetails()
                            : elem.getNavigationDetails());
                    if (attributeDefinition != null)
                    {
                        List<String> list = elem.getValueDB();
                        notif = checkModelerConnect(context, true, updateManager.getObject().getObj(),
                                list.toArray(new String[list.size()]), navDetails);
                    }
                    else
                    {
                        String nlsMsg = ENOAttributesResourcesServices.generateMessage(context,
                                "enoAttributes.Server.Error.UnknownAttr", elem.getNavigationDetails().getName());
                        notif = new NotificationBase(nlsMsg);
                    }
                    if (notif != null)
                    {
                        String select = navDetails.getSelect();
                        updateManager.getResult().getAttributesNotification().put(select, notif);
                        // A notification of lower severity is recorded, and the remaining entries
                        // are still processed.
                        if (notif.getSeverityBase() == SeverityBase.ERROR)
                        {
                            updateManager.setErrorExists(true);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Mirrors connect() except that an attribute missing from the mask is not rejected: the
     * patch's navigation details, including its relation, are passed on. No target rules are
     * checked, because those apply only to connect.
     */
    private void disconnect()
    {
        if (toDisconnect != null)
        {
            toDisconnect.forEach(updateManager -> {
                // An object that updateData did not load is not disconnected either.
                if (updateManager.getObject().getObj() == null)
                    return;
                Map<String, AttributeElement> mapDisconnect = updateManager.getToDisconnect().getValues();

                for (Entry<String, AttributeElement> entry : mapDisconnect.entrySet())
                {
                    AttributeElement elem = entry.getValue();

                    List<String> list = elem.getValueDB();

                    ENOMaskDefinition maskDef = getMaskForConnect(updateManager);
                    Attribute attributeDefinition = maskDef.getAttribute(elem.getNavigationDetails().getName());

                    NavigationDetails navDetails = (attributeDefinition != null
                            ? attributeDefinition.getNavigationDetails()
                            : elem.getNavigationDetails());
                    NotificationBase notif = checkModelerConnect(context, false, updateManager.getObject().getObj(),
                            list.toArray(new String[list.size()]), navDetails);
                    if (notif != null)
                    {
                        String select = navDetails.getSelect();

                        updateManager.getResult().getAttributesNotification().put(select, notif);
                        if (notif.getSeverityBase() == SeverityBase.ERROR)
                        {
                            updateManager.setErrorExists(true);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Produces one ResultModel per id. With both an update answer and an ownership answer, the
     * update answer is the main response and the ownership one is attached. With only an ownership
     * answer, that answer is the main response and success stays true, because success is derived
     * from notifications only when an update answer exists. A manager with neither answer is left
     * out. With build false, only answers built earlier are used.
     */
    public Map<String, ResultModel> getResults(boolean build) throws Exception
    {
        Map<String, ResultModel> answers = new HashMap<String, ResultModel>();

        if (build)
            buildAnswers();

        // copy of the owner change ids: ids handled below are removed from it
        Set<String> idsClone = new HashSet<String>(mapChangeOwner.keySet());
        alreadyUpdated.forEach((physicalId, manager)->{
              SubResponse answer = manager.getResult().getAnswer();
              SubResponse changeOwnerRes = mapChangeOwner.get(physicalId);
              idsClone.remove(physicalId);
              boolean isSuccess = true;
              if (answer != null)
                  isSuccess = !oneHasFailed(manager);
              if ((changeOwnerRes != null) || (answer != null))
              {
                  SubResponse response = (answer != null) ? answer : changeOwnerRes;
                  ResultModel value = new ResultModel(response, null);
                  value.setSuccess(isSuccess);
                  if ((changeOwnerRes != null) && (answer != null))
                  {
                      value.setSubResp(changeOwnerRes);
                  }
                  answers.put(physicalId, value);
              }
        });
        // Ids that only the ownership service answered for get a result whose success is its
        // status being OK.
        idsClone.forEach(physicalId -> {
            SubResponse response = mapChangeOwner.get(physicalId);
            ResultModel value = new ResultModel(response, null);
            value.setSuccess(response.getStatus() == Status.OK);
            value.setSubResp(response);
            answers.put(physicalId, value);
        });
        return answers;
    }

    /**
     * Each queued PLM parameter is loaded through its own ENOUpdateImpl, and the loaded object is
     * stored on the manager before updateplmParameter runs. The errorExists flag is not consulted
     * here.
     */
    private void updatePLMParameters()
    {
        if ((plmParamToUpdate != null) && (plmParamToUpdate.size() > 0))
        {
            for (UpdateManager manager : plmParamToUpdate)
            {
                ENOUpdateImpl updateImpl = new ENOUpdateImpl(context, manager.getObject(), readOptions);
                manager.getObject().setObj(updateImpl.getObject());
                updateImpl.updateplmParameter(manager);
            }
        }
    }

    /**
     * Builds one transfer model per data manager whose special operations name a new owner,
     * project or organization; a TOSComment alone starts no transfer. Only the first value of each
     * list is used, and entries without values are skipped. The models are then handed to
     * _updateOwner, which calls the service once per model.
     */
    private void updateOwner() throws Exception
    {
        if ((dataToUpdate != null) && (dataToUpdate.size() > 0))
        {
            List<TransferOwnershipModel> listTransferOwnershipModel = new ArrayList<TransferOwnershipModel>();
            for (UpdateManager manager : dataToUpdate)
            {
                List<AttributeElementAbstract> aeaList = manager.getObject().getSpecialsOperations();
                UObjectWithSelect obj = manager.getObject().getObj();
                TransferOptions options = manager.getObject().getTransferOptions();

                if ((aeaList == null) || (aeaList.size() < 1))
                    continue;
                Person person = null;
                CollabSpace project = null;
                Organization organization = null;
                String tosComment = null;

                Iterator<AttributeElementAbstract> itAeaList = aeaList.iterator();

                while (itAeaList.hasNext())
                {
                    AttributeElementAbstract aea = itAeaList.next();
                    String attrName = aea.getName();
                    List<String> lsNewValues = aea.getValueDB();
                    if (lsNewValues == null)
                        continue;
                    if ("owner".equals(attrName))
                    {
                        person = new Person();
                        person.setPersonID(lsNewValues.get(0));
                    }
                    else if ("project".equals(attrName))
                    {
                        project = new CollabSpace();
                        project.setCollabSpaceID(lsNewValues.get(0));
                    }
                    else if ("organization".equals(attrName))
                    {
                        organization = new Organization();
                        organization.setOrgID(lsNewValues.get(0));
                    }
                    else if ("TOSComment".equals(attrName))
                    {
                        tosComment = lsNewValues.get(0);
                    }
                }
                // For example, owner P1 with comment c gives an Owner holding person P1 and that
                // comment, with collab space and organization left unset.
                if ((organization != null) || (project != null) || (person != null))
                {
                    Owner targetOwner = new Owner();
                    if (person != null)
                        targetOwner.setPerson(person);
                    if (project != null)
                        targetOwner.setCollabSpace(project);
                    if (organization != null)
                        targetOwner.setOrganization(organization);
                    if (tosComment != null)
                        targetOwner.setComment(tosComment);

                    TransferOwnershipModel ownerModel = new TransferOwnershipModel();
                    ownerModel.setOptions(options);
                    ownerModel.setTargetOwner(targetOwner);
                    ownerModel.addUObjWithSel(context, obj);
                    listTransferOwnershipModel.add(ownerModel);
                }
            } 

            _updateOwner(listTransferOwnershipModel);
        }  
    }

    /**
     * Calls the ownership service with the object ids and loaded objects each model holds, and
     * stores each per-id answer in mapChangeOwner. In properties mode each body is converted
     * before being stored.
     */
    private void _updateOwner(List<TransferOwnershipModel> listTransferOwnershipModel) throws Exception
    {
        for (TransferOwnershipModel transferOwnershipModel : listTransferOwnershipModel)
        {
            Owner targetOwner = transferOwnershipModel.getTargetOwner();
            Set<String> setId = transferOwnershipModel.getsetId();
            Map<String, UObjectWithSelect> objectWithSelectMap = transferOwnershipModel.getUObjWithSelMap();
            TransferOptions transferOptions = transferOwnershipModel.getOptions();
            List<String> listId = new ArrayList<String>(setId);

            Map<String, SubResponse> answerModels = TOSServiceImplementation.updateOwner(context, listId, objectWithSelectMap, targetOwner,
                    defaultSelects, transferOptions, false);

            for (Entry<String, SubResponse> entry : answerModels.entrySet())
            {
                String key = entry.getKey();
                SubResponse value = entry.getValue();
                if (value == null)
                {
                    // no answer for this object: report it as denied
                    JsonObjectBuilder builder = Json.createObjectBuilder();
                    // For defaultSelects name and revision the body is {name: #DENIED!,
                    // physicalid: id}; an empty list uses status as the key. The status of this
                    // answer is still OK.
                    builder.add(defaultSelects.size() > 0 ? defaultSelects.get(0) : "status", "#DENIED!");
                    builder.add("physicalid", key);
                    value = new SubResponse(Status.OK, builder.build());
                }
                if (isProperties())
                {
                    JsonObject propertiesBody = JsonServices.convertOwnerObjToPropertiesObj((JsonObject)value.getBody());
                    value = new SubResponse(value.getStatus(), propertiesBody);
                }

                mapChangeOwner.put(key, value);
            }
        }
    }

    /**
     * Builds an answer only for managers whose result holds a commit result. Ids come from the
     * loaded object when present; otherwise the stored physical id is used for both. Any exception
     * leaves a 500 answer without a body. A manager without a commit result gets no answer, so
     * getResults omits it unless it has an ownership answer.
     */
    private void buildPLMParamResponses()
    {
        if ((plmParamToUpdate != null) && (plmParamToUpdate.size() > 0))
        {
            SubResponse resp = null;
            for (UpdateManager manager : plmParamToUpdate)
            {
                ENOeditattributeCommitResult commitResult = manager.getResult().getCommitResult();
                if (commitResult != null)
                {
                    try
                    {
                        UpdateObject updateObject = manager.getObject();
                        UpdateResult updateResult = manager.getResult();
                        String physicalId = updateObject.getObj() != null ? updateObject.getObj().getPhysicalId(context) : updateObject.getPhysicalid();
                        String businessID = updateObject.getObj() != null ? updateObject.getObj().getId(context) : updateObject.getPhysicalid();
                        resp = buildResponseForSelectOnPlmparameter(context, updateObject.getUrl(), businessID, physicalId, commitResult);
                        updateResult.setAnswer(resp);
                    }
                    catch (Exception e)
                    {
                        _log.log(Level.SEVERE, "Can't get id for object", e);
                        manager.getResult().setAnswer(new SubResponse(Status.INTERNAL_SERVER_ERROR, null));
                    }
                }
            }
        }
    }
    /**
     * Runs in stages. First it resolves whether each id is a relationship or a business object,
     * then routes the managers and collects the attribute names and extensions involved. When
     * business logic is active, it adds the mandatory attributes. It then loads the objects,
     * fetches one attribute description covering all of them, and finally applies each update with
     * that shared description.
     */
    private void updateData() throws Exception
    {
        if ((dataToUpdate != null) && (dataToUpdate.size() > 0))
        {
            //check business logic update
            boolean baseBLStatus = ENOAttributesResourcesServices.activeBL(context);
            
            List<String> listPhysicalIds = new ArrayList<String>();
            Map<String, String> mapPhysicalidsTypes = new HashMap<String, String>();
            // A preloaded object gives its kind directly; the others are resolved together in one
            // lookup by id.
            dataToUpdate.forEach(manager->{
            	     UpdateObject obj = manager.getObject();
            	     UObjectWithSelect oComplete = obj.getObj();
            	     if (null != oComplete)
            	     {
            	         mapPhysicalidsTypes.put(obj.getPhysicalid(), oComplete.isRelationship() ? "rel" : "bus");
            	     }
            	     else
            	     {
            	         listPhysicalIds.add(obj.getPhysicalid());
            	     }
            });

            if (listPhysicalIds.size() > 0)
            {
                mapPhysicalidsTypes.putAll(GenericServiceImplementation.findTypeBusRelFromId(context, listPhysicalIds));
            }

            Set<String> interfaceList = new HashSet<String>();
            Set<String> typeList = null;
            Set<String> relationshipList = null;
            List<String> attrName = new ArrayList<String>();
            dataToUpdate.forEach(manager -> {
                String type = "";
                UpdateObject obj = manager.getObject();
                type = mapPhysicalidsTypes.get(obj.getPhysicalid());
                obj.setModelType(type);
                // A manager already flagged goes to an error map and is neither loaded nor updated
                // below, but it still receives a response in buildDataResponses.
                if (manager.isErrorExists())
                {

                    if (type.equals("rel"))
                        relationWithErrors.put(obj.getPhysicalid(), manager);
                    else
                        entityWithErrors.put(obj.getPhysicalid(), manager);
                }
                else
                {

                    // A type other than rel or bus is not routed to either update map, so it is
                    // loaded and updated below but gets no data response. Elements of every
                    // non-error object are made visible, and their leaf names are collected for
                    // the description query.
                    if (type.equals("rel"))
                    {
                        relationToUpdate.put(obj.getPhysicalid(), manager);
                    }
                    else if (type.equals("bus"))
                    {
                        entityToUpdate.put(obj.getPhysicalid(), manager);
                    }
                    //all element (mapOperations or mapBLAttribute must be visible)
                    for (AttributeElement element : obj.getOperations().values())
                    {
                        element.setVisible(true);
                        attrName.add(element.getLeafName());
                    }
                }
                // Without active business logic, the extensions named on the patch entries are the
                // interfaces to describe; with it, they come from the business logic below.
                if (!baseBLStatus)
                {
                    obj.getOperations().forEach((id, attributeElement) -> {
                        if ((attributeElement.getExtension() != null && !attributeElement.getExtension().isEmpty()))
                        {
                            interfaceList.add(attributeElement.getExtension());
                        }
                    });
                }
            });

            // get attributes from business logic
            Map<String, UpdateManager> mapUpdate = entityToUpdate;

            if (baseBLStatus){
                // Pass 0 handles business objects and pass 1 relationships. A true return from
                // getAttributesListForBL skips the rest of that pass.
                for (int i = 0; i < 2; i++)
                {
                    // bus by default
                    String typeMetaType = GenericServiceConstants.MetaType.bus.toString();
                    if (i == 1)
                    {
                        // set Relationship
                        mapUpdate = relationToUpdate;
                        typeMetaType = GenericServiceConstants.MetaType.rel.toString();
                    }
                    if (!mapUpdate.isEmpty())
                    {
                        ENOAttributesMultiselImpl impl;
                        impl = new ENOAttributesMultiselImpl(context, mapUpdate.keySet(), typeMetaType);
                        ReadAttributesOptions options = new ReadAttributesOptions();
                        options.setSmallList(true);
                        Map<AttributeResultLink, Collection<AttributeElement>> map = new HashMap<AttributeResultLink, Collection<AttributeElement>>();
                        if (impl.getAttributesListForBL(map, options))
                        {
                            continue;
                        }
                        Iterator<Entry<AttributeResultLink, Collection<AttributeElement>>> iterator = map.entrySet().iterator();
                        while (iterator.hasNext())
                        {
                            // Mandatory attribute names and extensions from each result feed the
                            // description query. The business logic attributes are stored on the
                            // object whose id the result reports.
                            AttributeResultLink linkAttribute = iterator.next().getKey();
                            ENOAttributesImpl attribute = linkAttribute.getAttributeImpl();
                            ENOAttributeResults result = linkAttribute.getResult();
                            List<String> listOfAttr = attribute.getMandatoryAttributes(result, result.getExtensions());
                            interfaceList.addAll(result.getExtensions());
                            attrName.addAll(listOfAttr);
                            mapUpdate.get(attribute.getId()).getObject().setBlAttributes(result.getMapAttribute());
                        }
                    }
                }
            }
            // Selects read for every described interface, type and relationship.
            List<String> listSelect = Arrays.asList("interface", "interface.package", "interface.type", "interface.relationship", "interface.kindof[Classification Attribute Groups]");

            ENOUpdateImpl updateImpl;
            Map<UpdateManager, ENOUpdateImpl> mapUpdateManagerUpdate = new HashMap<UpdateManager, ENOUpdateImpl>();
            // Only managers without an error are loaded. The ENOUpdateImpl created here is kept
            // and reused for the final update, so each object is loaded once. Type and
            // relationship names are collected for the description query.
            for (UpdateManager manager : dataToUpdate)
            {
                if (!manager.isErrorExists())
                {
                    updateImpl = new ENOUpdateImpl(context, manager.getObject(), readOptions);
                    manager.getObject().setObj(updateImpl.getObject());
                    UObjectWithSelect obj = updateImpl.getObject();
                    if (obj.isRelationship())
                    {
                        if (relationshipList == null)
                            relationshipList = new HashSet<String>();
                        relationshipList.add(obj.getType(context));
                    }
                    else
                    {
                        if (typeList == null)
                            typeList = new HashSet<String>();
                        typeList.add(obj.getType(context));
                    }
                    mapUpdateManagerUpdate.put(manager, updateImpl);
                }
            }
            //get extension, BL attribut
            Map<MQLAdminTypes, Collection<String>> setByAdminTypes = new HashMap<MQLAdminTypes, Collection<String>>();
            if (interfaceList.size() > 0)
                setByAdminTypes.put(MQLAdminTypes.TYPE_INTERFACE, interfaceList);

            if (typeList != null && typeList.size() > 0)
                setByAdminTypes.put(MQLAdminTypes.TYPE_TYPE, typeList);

            if (relationshipList != null && relationshipList.size() > 0)
                setByAdminTypes.put(MQLAdminTypes.TYPE_REL, relationshipList);

            Map<String, Map<String, JsonValue>> mapResult = ENOUpdateImpl.getAttributeDescription2(context, setByAdminTypes, attrName, listSelect);

            // Updates run in HashMap order, which does not follow the order in which objects were
            // queued.
            for(Entry<UpdateManager, ENOUpdateImpl> entry : mapUpdateManagerUpdate.entrySet()){
                    entry.getValue().updateData(entry.getKey(), mapResult);
            }
        }
    }

    /**
     * Writes each entry as an attribute element, attaching its notification if it has one. A null
     * entry with a notification becomes a new element named by the key; a null entry without one
     * is left out. For example, a null placeholder for weight with a notification yields a weight
     * element carrying it, while a null placeholder for color alone yields nothing.
     */
    private void fillBuilderFromMapSelect(JsonObjectMaker builder, Map<String, AttributeElement> mapResult,
            Map<String, NotificationBase> attributesNotification)
    {
        Set<Entry<String, AttributeElement>> entrySet = mapResult.entrySet();
        Iterator<Entry<String, AttributeElement>> it = entrySet.iterator();
        while (it.hasNext())
        {
            Entry<String, AttributeElement> entry = it.next();
            String key = entry.getKey();
            AttributeElement elem = entry.getValue();
            if (null != attributesNotification)
            {
                NotificationBase notif = attributesNotification.get(key);
                if (null != notif)
                {
                    if (elem == null) {
                        elem = new AttributeElement(key);
                    }
                    elem.setNotificationBase(notif);
                }
            }
            if (elem != null)
                builder.add(key, ModelFactory.getAttributeElement(elem, false, true));
        }
    }

    /**
     * Runs four passes: 0 business objects to update, 1 relationships to update, 2 relationships
     * with errors and 3 business objects with errors. Passes 1 and 2 read relationships, and
     * passes 0 and 3 read business objects. Each pass reads attributes for all its ids at once. It
     * builds one JSON answer per returned result whose manager has no answer yet.
     */
    private void buildDataResponses() throws Exception
    {

        Set<String> attributesToDisplay = new HashSet<String>();
        Map<String, UpdateManager> mapUpdateBuild = entityToUpdate;

        for (int i = 0; i < 4; i++)
        {
            MetaType typeUpdateToBuild = GenericServiceConstants.MetaType.bus;

            if (i == 1 || i == 2)
            {
                typeUpdateToBuild = GenericServiceConstants.MetaType.rel;
            }
            if (i == 1)
            {
                mapUpdateBuild = relationToUpdate;
            }
            else if (i == 2)
            {
                mapUpdateBuild = relationWithErrors;
            }
            else if (i == 3)
            {
                mapUpdateBuild = entityWithErrors;
            }
            if (!mapUpdateBuild.isEmpty())
            {
                // Each pass starts with an empty set of extra attributes to read.
                attributesToDisplay.clear();
                //only update of good object for Multisel
                for (UpdateManager manager : mapUpdateBuild.values())
                {
                    SubResponse answer;
                    Map<String, NotificationBase> attributesNotification = manager.getResult().getAttributesNotification();
                    List<NotificationBase> commonNotifications = manager.getResult().getGlobalNotifications();

                    // The error flag is recomputed here and overrides the earlier one. It is set
                    // when any global or attribute notification failed, and cleared when the
                    // global list is null. A manager without error whose object is missing gets a
                    // 404 answer; the others add their selects to the attributes read for the
                    // pass.
                    boolean errorExists = false;
                    if (commonNotifications != null)
                        errorExists = GenericServiceImplementation.oneNotificationHasFailed(commonNotifications) ||
                                GenericServiceImplementation.oneNotificationHasFailed(attributesNotification.values());

                    manager.setErrorExists(errorExists);

                    if (!errorExists)
                    {//Not Found
                        UpdateObject updateObj = manager.getObject();
                        UObjectWithSelect obj = updateObj.getObj();
                        if ((obj == null) || !obj.exists(context))
                        {
                            answer = new SubResponse(Status.NOT_FOUND);
                            manager.getResult().setAnswer(answer);
                            continue;
                        }
                        attributesToDisplay.addAll(updateObj.getSelect());
                    }
                }

                // One multiselection read covers every id of the pass, including those just
                // answered 404 or flagged in error.
                ENOAttributesMultiselImpl impl = new ENOAttributesMultiselImpl(context, mapUpdateBuild.keySet(),
                        typeUpdateToBuild.toString());

                ReadAttributesOptions options = new ReadAttributesOptions();
                options.setAdditionalAttributes(attributesToDisplay);

                // get all link to Result 
                Map<AttributeResultLink, Collection<AttributeElement>> resultLink = new HashMap<AttributeResultLink, Collection<AttributeElement>>();
                impl.getAttributeList(resultLink, options);

                // loop Over link
                Iterator<Entry<AttributeResultLink, Collection<AttributeElement>>> iterator = resultLink.entrySet().iterator();
                while (iterator.hasNext())
                {
                    // Get Attribute on link
                    AttributeResultLink linkAttribute = iterator.next().getKey();
                    ENOAttributesImpl attribute = linkAttribute.getAttributeImpl();
                    ENOAttributeResults result = linkAttribute.getResult();

                    String physicalId = attribute.getId();
                    UpdateManager updateManager = mapUpdateBuild.get(physicalId);
                    // The answered managers skipped here include those given a 404 in the first
                    // loop of the pass.
                    if (updateManager.getResult().getAnswer() != null)
                    {
                        // Response already build for good object
                        continue;
                    }
                    Map<String, NotificationBase> attributesNotification = updateManager.getResult().getAttributesNotification();
                    Map<String, AttributeElement> mapResult = new HashMap<String, AttributeElement>();
                    UpdateObject updateObj = updateManager.getObject();
                    List<String> select = updateObj.getSelect();
                    List<NotificationBase> commonNotifications = updateManager.getResult().getGlobalNotifications();

                    // Each attribute holding a notification gets a null placeholder, so its
                    // notification is reported even when the attribute was not selected or could
                    // not be read.
                    for (Entry<String, NotificationBase> entryAttributesNotification : attributesNotification.entrySet())
                    {
                        String key = entryAttributesNotification.getKey();
                        mapResult.put(key, null);
                    }

                    if (!updateManager.isErrorExists())
                    {
                        Collection<AttributeElement> attributesInfo = null;
                        try
                        {
                            // get attributes Data
                            if (updateManager != null)
                            {
                                // A failed read notification withholds the attribute data. The
                                // notification is added to the global list only when that list is
                                // still empty.
                                NotificationBase notif = result.getNotif();
                                if (!GenericServiceImplementation.notificationHasFailed(notif))
                                    attributesInfo = result.getMapAttribute().values();

                                if (notif != null)
                                {
                                    List<NotificationBase> listCommonNotification = updateManager.getResult().getGlobalNotifications();
                                    if (listCommonNotification.isEmpty())
                                    {
                                        listCommonNotification.add(notif);
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            _log.log(Level.SEVERE, "error during update", e);
                            SubResponse answer = new SubResponse(Status.INTERNAL_SERVER_ERROR);
                            updateManager.getResult().setAnswer(answer);
                            continue;
                        }
                        if (attributesInfo != null)
                        {
                            for (AttributeElement attr : attributesInfo)
                            {
                                // Only visible attributes among the requested selects are
                                // reported, keyed by their selectable.
                                if (attr.getVisible() && select.contains(attr.getSelectable()))
                                {
                                    mapResult.put(attr.getSelectable(), attr);
                                }
                            }
                        }
                    }
                    else
                    {
                        // For an object in error every requested select gets a placeholder, so the
                        // body holds only the attributes that have notifications, plus physicalid,
                        // url and errors. For selects a and b with a notification on b, only b
                        // appears.
                        for (String key : select)
                        {
                            mapResult.put(key, null);
                        }
                    }
                    //real Build JSON
                    JsonObjectMaker builder = new JsonObjectMaker();
                    //getObjectId
                    builder.add("physicalid", physicalId);
                    builder.add("url", updateObj.getUrl());

                    String oldInstanceID = mapOldNewInstanceIDs.get(physicalId);
                    if (oldInstanceID != null)
                        builder.add("oldInstancePhysicalid", oldInstanceID);

                    fillBuilderFromMapSelect(builder, mapResult, attributesNotification);
                    
                    // Global notifications become the errors array. The status stays OK even when
                    // they failed; getResults derives success separately through oneHasFailed.
                    if (commonNotifications != null)
                    {
                        builder.add("errors", GenericServiceImplementation
                                .getListErrorFromErrors(commonNotifications));
                    }
                    //Generate answer for object
                    SubResponse answer = new SubResponse(Status.OK, JsonHelper.getJsonObject(builder));
                    updateManager.getResult().setAnswer(answer);
                }
            }

        }

    }

    /**
     * @return the defaultSelects
     */
    public List<String> getDefaultSelects()
    {
        return defaultSelects;
    }

    /**
     * @param defaultSelects
     *            the defaultSelects to set
     */
    public void setDefaultSelects(List<String> defaultSelects)
    {
        this.defaultSelects = defaultSelects;
    }

    /**
     * Counts the objects registered through addObjectToUpdate with a non-null attribute map.
     */
    public int getNumberObjectAskedForUpdate()
    {
        return attributesAskedForUpdate.size();
    }

    /**
     * Returns 0 for an id with no recorded attributes; a null id stands for the first recorded
     * object.
     */
    public int getNumberAttributeAskedForUpdate(String physicalid)
    {
        Set<String> attributesForUpdate = getAttributeAskedFromId(physicalid);
        if (attributesForUpdate != null)
            return attributesForUpdate.size();

        return 0;
    }
    public boolean isAttributeAskedForUpdate(String physicalid, String attributeName)
    {
        Set<String> attributesForUpdate = getAttributeAskedFromId(physicalid);
        if (attributesForUpdate != null)
            return attributesForUpdate.contains(attributeName);

        return false;
    }

    /**
     * A null id picks the first key of the map, which is well defined only when exactly one object
     * was recorded. With none recorded, null is looked up and null is returned.
     */
    private Set<String> getAttributeAskedFromId(String physicalid)
    {
        if (physicalid == null)
        {
            Set<String> collec = attributesAskedForUpdate.keySet();
            int size = collec.size();
            physicalid = size > 0 ? collec.iterator().next() : null;
        }
        return attributesAskedForUpdate.get(physicalid);
    }
    /**
     * True when no registered manager has a failed notification, and also true when none is
     * registered; it stops at the first failure. Ownership-transfer answers are not considered.
     */
    public boolean isSuccess()
    {
        Iterator<UpdateManager> iterator = alreadyUpdated.values().iterator();
        boolean isSuccess = true;
        while (iterator.hasNext())
        {
            UpdateManager updateManager = iterator.next();
            isSuccess = !oneHasFailed(updateManager);
            if (!isSuccess) {
                break;
            }
        }
        return isSuccess;
    }

    /**
     * A manager fails when any of its global or per-attribute notifications has failed.
     */
    public boolean oneHasFailed(UpdateManager updateManager)
    {
        List<NotificationBase> listCommonNotification = updateManager.getResult().getGlobalNotifications();
        Map<String, NotificationBase> attributesNotification = updateManager.getResult().getAttributesNotification();
        return GenericServiceImplementation.oneNotificationHasFailed(listCommonNotification)
                || GenericServiceImplementation.oneNotificationHasFailed(attributesNotification.values());
    }
    /**
     * Writes each key as an object with a value. One element gives a string, several give an
     * array, an empty list gives an empty string and a null list gives JSON null. For example, x
     * gives {value: x}, and x, y gives {value: [x, y]}. A notification for the key is added beside
     * the value.
     */
    private void genericSetSelectableOnJSon(Map<String, StringList> mapResult,
            Map<String, NotificationBase> attributesNotification, JsonObjectBuilder builder)
    {
        Set<Entry<String, StringList>> entrySet = mapResult.entrySet();
        Iterator<Entry<String, StringList>> it = entrySet.iterator();
        while (it.hasNext())
        {
            Entry<String, StringList> entry = it.next();
            String key = entry.getKey();
            StringList info = entry.getValue();
            JsonObjectBuilder selectableBuilder = Json.createObjectBuilder();

            if ((null != info) && !info.isEmpty())
            {
                int nb = info.size();
                if (nb == 1)
                    selectableBuilder.add("value", info.get(0));
                else
                {
                    JsonArrayBuilder builderArr = Json.createArrayBuilder();
                    for (int i = 0; i < nb; i++)
                    {
                        builderArr.add(info.get(i));
                    }
                    selectableBuilder.add("value", builderArr);
                }
            }
            else
            {
                if (info == null)
                {
                    selectableBuilder.addNull("value");
                }
                else
                    selectableBuilder.add("value", "");
            }
            if (null != attributesNotification)
            {
                NotificationBase notif = attributesNotification.get(key);
                if (null != notif)
                {
                    selectableBuilder.add("notification", XSDClassFactory.createCollabNotification(notif));
                }
            }

            builder.add(key, selectableBuilder);
        }

    }
    /**
     * Instantiates the implementation class named in pathToGet by reflection on each call and
     * reads the parameter's name and display value from it. If loading fails, the error is logged
     * and an empty map is written, so the builder gets no entries.
     */
    private void setSelectableForplmParameterOnJSon(Context context, String id, String physicalid, String url,
            JsonObjectBuilder builder)
    {
        String pathToGet = "com.lanvebex.plmParametersProperties.Implementation.plmParametersProperties";
        Map<String, StringList> mapResult = new HashMap<String, StringList>();
        try
        {
            ENOeditattributeItf plmImpl = (ENOeditattributeItf) Class.forName(pathToGet).newInstance();
            if (plmImpl != null)
            {
                StringList valueList = plmImpl.getValueForDisplay(context, physicalid);
                String name = plmImpl.getName(context, physicalid);
                mapResult.put("name", new StringList(name));
                mapResult.put("value", new StringList(valueList));
                mapResult.put("attrID", new StringList(id));
                mapResult.put("physicalid", new StringList(physicalid));
            }
        }
        catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
        {
            _log.log(Level.SEVERE, "catch setSelectableForplmParameterOnJSon", e);
        }
        genericSetSelectableOnJSon(mapResult, null, builder);
    }

    /**
     * Returns null without a commit result. A successful commit gives a 200 answer with the
     * parameter's name, value, id and physical id. A failure uses the localized message when
     * present. Otherwise the raw message is turned into errors using the string resource file,
     * falling back to the plain message when no errors result. An exception there is logged, and
     * the answer built so far is returned.
     */
    private SubResponse buildResponseForSelectOnPlmparameter(Context context, String url, String id, String physicalid,
            ENOeditattributeCommitResult commitResult)
    {
        SubResponse resp = null;
        JsonObjectBuilder builder = Json.createBuilderFactory(null).createObjectBuilder();
        if (commitResult != null)
        {
            if (commitResult.Succeeded())
            {
                setSelectableForplmParameterOnJSon(context, id, physicalid, url, builder);
                resp = new SubResponse(Status.OK, builder.build());
            }
            else
            {
                String message = commitResult.getNlsMessage();
                if (message != null)
                    resp = GenericServiceImplementation.createSubResponseFromStringError(message, null);
                else
                {
                    message = commitResult.getMessage();
                    String prefix = "";
                    String metafileName = "enoAttributesStringResource";
                    try
                    {
                        resp = GenericServiceImplementation.generateErrorSubResponseFromStringErrors(context, message, prefix, metafileName);
                        JsonObject obj = (JsonObject)resp.getBody();
                        JsonArray ar = null;
                        if (obj != null)
                            ar = JsonServices.getArray(obj, "errors");
                        if ((ar == null) || (ar.isEmpty()))
                        {
                            // if no error use pattern to generate message
                            resp = GenericServiceImplementation.createSubResponseFromStringError(message, prefix);
                        }
                    }
                    catch (Exception e)
                    {
                        _log.log(Level.SEVERE, "catch buildResponseForSelectOnPlmparameter", e);
                    }
                }
            }
        }
        return resp;
    }
}
