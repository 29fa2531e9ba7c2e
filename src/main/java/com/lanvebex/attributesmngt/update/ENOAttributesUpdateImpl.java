/*
 * Wraps one object, given by physical id and type, so that its attributes or PLM parameters can be
 * updated. Both constructors resolve a missing type from the id, treat a "plmparameter" type as a
 * business object, and hand the id to the base class's initialize. Each update method builds a new
 * ENOUpdateGenerator, registers this object's physical id with the requested attributes and runs
 * it. getSubAnswer reads the generator left by the last update call, so one of the update methods
 * must run first.
 */
package com.lanvebex.attributesmngt.update;

import com.lanvebex.attributesmngt.ENOAttributesAbstract;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ReadAttributesOptions;
import com.lanvebex.attributesmngt.models.ResultModel;
import com.lanvebex.attributesmngt.models.UpdateObject;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.SubResponse;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import matrix.db.Context;

public class ENOAttributesUpdateImpl extends ENOAttributesAbstract {

    /**
     * Replaced on every update call, so getSubAnswer only sees the results of the most recent
     * update.
     */
    private ENOUpdateGenerator generator = null;
    /**
     * One default options instance, shared by every generator this object creates.
     */
    private ReadAttributesOptions readOptions = new ReadAttributesOptions();
    private static final Logger _log = Logger.getLogger(ENOAttributesUpdateImpl.class.getName());

    public ENOAttributesUpdateImpl(Context context, String strUrl, String strId, String strType) {
        super(context);
        // strType may be empty; init then looks the type up from strId.
        init(context, strId, strType);
    }

    public ENOAttributesUpdateImpl(Context context, UpdateObject up) {
        super(context);
        // The UpdateObject supplies the physical id and model type; an empty model type is
        // resolved in init.
        init(context, up.getPhysicalid(), up.getModelType());
    }

    /**
     * Initialize main object.
     * @param context (context)
     * @param strId (physical id)
     * @param strType (relationship,bus)
     */
    private void init(Context context, String strId, String strType) {
        // strType must not be null, since isEmpty is called on it; an empty type is looked up from
        // the id.
        if (strType.isEmpty())
            strType = GenericServiceImplementation.findTypeBusRelFromId(context, strId);
        String strNeutralType = strType;
        // A "plmparameter" id is initialized as a "bus" object; every other type is passed through
        // unchanged.
        if ("plmparameter".equals(strType))
            strNeutralType = "bus";
        initialize(context, strId, strNeutralType);

    }

    /**
     * @param mAttributes: attributes to update
     * @param contexts: list of caused attributes
     * @throws Exception
     */
    public void update(Map<String, AttributeElement> mAttributes, List<String> contexts) throws Exception {
        // The third generator argument is always true in this class.
        generator = new ENOUpdateGenerator(_context, readOptions, true);
        // Only this object is added, with no extra value passed in the null slot.
        generator.addObjectToUpdate(this._object.getPhysicalId(_context), mAttributes, null, contexts);
        generator.update();
    }

    /**
     * @param mAttributes: attributes to update
     * @param contexts: list of caused attributes
     * @throws Exception
     */
    public void updatePLMParameters(Map<String, AttributeElement> mAttributes, List<String> contexts) throws Exception {
        generator = new ENOUpdateGenerator(_context, readOptions, true);
        // The generator's PLM parameter path is used instead of addObjectToUpdate; running it
        // works the same way as in update.
        generator.addPLMParametersToUpdate(this._object.getPhysicalId(_context), mAttributes, contexts);
        generator.update();
    }


    /**
     * Retrieve the answer.
     * @return SubResponse answer.
     * @throws Exception
     */
    public SubResponse getSubAnswer() throws Exception {
        SubResponse resp = null;
        // Each generator holds a single object, so the first result in the map is the one for this
        // object.
        Map<String, ResultModel> resultsByObject = generator.getResults(true);
        if (!resultsByObject.isEmpty()) {
            resp = resultsByObject.values().iterator().next().getSubResp();
        }
        // Null when the generator returned no results.
        return resp;
    }


}
