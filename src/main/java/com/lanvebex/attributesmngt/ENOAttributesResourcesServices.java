/*
 * Resolves which properties modeler classes serve a business object, relationship or interface
 * type, and caches the instances per thread. Builds localized labels for types, attributes, range
 * values, states, policies and vaults, falling back through several resource sources down to the
 * leaf of the name. Reads on/off display options from the attribute settings. Computes thumbnail
 * URLs, either for one object (Document, IRPC derived representation, ER viewable, then generic
 * primary image) or for a batch: inputs are sorted by kind, each kind takes one query, proxies are
 * turned into file URLs by position, and ids still without a URL go through a generic pass. Also
 * tells an unreadable object apart from a missing one for error notifications.
 */
package com.lanvebex.attributesmngt;

import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.SNResourceServices.SNResourceServices.SNResourceType;
import com.lanvebex.attributesmngt.modelers.BaseERModeler;
import com.lanvebex.attributesmngt.modelers.BaseIRPCModeler;
import com.lanvebex.basicServicesClasses.ContextHelper;
import com.lanvebex.basicServicesClasses.ENONavUtils.ElementType;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.ENOResourcesServices.IconSizeBase;
import com.lanvebex.basicServicesClasses.ENOSettingsManager;
import com.lanvebex.basicServicesClasses.GenericServiceConstants.MetaType;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.MQLServices;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.basicServicesClasses.beans.ModelerBean;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerInterfaceAbstract;
import com.lanvebex.properties.models.NotificationBase;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MessageUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.fcs.mcs.FileURL;
import com.matrixone.fcs.mcs.FileURLDefaultPolicy;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * All members are static, so callers use the class without creating instances; the only shared
 * state is the two thread-local modeler caches.
 */
public class ENOAttributesResourcesServices {

    /**
     * The settings folder and file read by getModelerSettings; the JSON found there decides which
     * modeler classes getModeler and getItfModeler build for a type.
     */
    private static final String MODELER_PATH = "modelers";
    private static final String MODELER_FILE = "propertiesSettings";
    /**
     * Settings resource that checkObjectAvailable reads its "properties.error.*" messages from.
     */
    public static final String ATTRIBUTE_RESOURCES = "enoAttributesResources";
    /**
     * Message file passed to MessageUtil by generateMessage.
     */
    private static final String PROPERTIES_FILE = "enoAttributesStringResource";
    public static final String DENIED_ATTR = "#DENIED!";

    /**
     * Derived representations are looked up as objects of this type whose name equals the source
     * object's physical id; both getDerivedObjectId and get3DShapeDerivedIds rely on that naming.
     */
    private static final String DERIVED_REPRESENTATION_TYPE = "PLMDerivedObjRepresentation";
    /**
     * Format selects: extractFormat and getObjectThumbnailURL take the text between the first "["
     * and "]" as the format name given to each BusinessObjectProxy.
     */
    private static final String IRPC_THUMBNAIL_FORMAT = "format[6].file.name";
    private static final String ER_THUMBNAIL_FORMAT = "format[THUMBNAIL].file.name";

    /**
     * Default modelers: getModeler uses one when the settings give no bean for a type, or when a
     * bean has an empty path; isIRPC picks which one.
     */
    private static final ModelerBean BASE_IRPC_MODELER = new ModelerBean(BaseIRPCModeler.class.getName());
    private static final ModelerBean BASE_ER_MODELER = new ModelerBean(BaseERModeler.class.getName());


    /**
     * Converted to IconSizeBase in getTypeIconProperty: only SMALL maps to SMALL, so any other
     * value, null included, becomes LARGE.
     */
    public static enum IconSize { SMALL, LARGE }
    /**
     * In getNlsValue only VAULT leads to a framework string lookup; VAULT_DESCRIPTION finds no
     * branch and goes straight to the default or leaf-name fallback.
     */
    public static enum AttrResourceType { VAULT,  VAULT_DESCRIPTION}

    /**
     * Per-thread cache: element type, then type name, then the modeler instances built for it.
     * Nothing in this class removes entries, so every later call on the same thread gets the same
     * instances.
     */
    private static ThreadLocal<Map<ElementType,Map<String,List<ENOPropertiesModelerAbstract>>>> mapModelers = new ThreadLocal<>();
    /**
     * Per-thread cache of interface modelers, keyed by the comma-joined ids, so ["a","b"] and
     * ["b","a"] are separate entries.
     */
    private static ThreadLocal<Map<String,List<ENOPropertiesModelerInterfaceAbstract>>> mapModelersItf = new ThreadLocal<>();

    private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.ENOAttributesResourcesServices");

    /**
     *
     * @param context
     * @param type
     * @param size
     * @return
     * @deprecated use method in ENOResourcesServices
     */
    @Deprecated
    public static String getTypeIconProperty(Context context,String type,IconSize size ) {
        return getTypeIconProperty( context, type, size, ElementType.BUSINESSOBJECT);
    }

    /**
     *
     * @param context
     * @param type
     * @param size
     * @param elementType
     * @return
     * @deprecated use method in ENOResourcesServices
     */
    @Deprecated
    public static String getTypeIconProperty(Context context,String type,IconSize size, ElementType elementType) {
       return getTypeIconProperty(context,type,size,"",elementType);
    }

    /**
     *
     * @param context
     * @param type2Search
     * @param size
     * @param option
     * @param elementType
     * @return
     * @deprecated use method in ENOResourcesServices
     */
    @Deprecated
    public static String getTypeIconProperty(Context context,String type2Search,IconSize size, String option, ElementType elementType) {
        // Only equality with SMALL is tested, so a null size is sent as LARGE.
        return ENOResourcesServices.getTypeIconProperty(context, type2Search, size == IconSize.SMALL ? IconSizeBase.SMALL : IconSizeBase.LARGE, option, elementType);
    }

    /**
     * Returns null only when nothing is stored for this element type and name. getModeler reads
     * null as a miss, while a cached empty list counts as a hit.
     */
    private static List<ENOPropertiesModelerAbstract> getModelersFromThread(String type2Search, ElementType elementType)
    {
        List<ENOPropertiesModelerAbstract> result = null;
        Map<ElementType,Map<String,List<ENOPropertiesModelerAbstract>>> map = mapModelers.get();
        if(map != null)
        {
            Map<String,List<ENOPropertiesModelerAbstract>> mapType = map.get(elementType);
            if(mapType != null)
            {
                result = mapType.get(type2Search);
            }
        }
        return result;
    }

    /**
     * Builds the outer and inner maps on first use. A second call for the same key replaces the
     * earlier list.
     */
    private static void setModelersToThread(String type2Search, ElementType elementType,List<ENOPropertiesModelerAbstract> listModel)
    {
        Map<ElementType,Map<String,List<ENOPropertiesModelerAbstract>>> map = mapModelers.get();
        if(map == null)
        {
            map = new HashMap<>();
            mapModelers.set(map);
        }
        Map<String,List<ENOPropertiesModelerAbstract>> mapType = map.get(elementType);
        if(mapType == null)
        {
            mapType = new HashMap<>();
            map.put(elementType, mapType);
        }
        mapType.put(type2Search, listModel);

    }

    /**
     * Null means a miss; an empty list stored earlier is still returned as a hit.
     */
    private static List<ENOPropertiesModelerInterfaceAbstract> getModelersItfFromThread(String itfIds)
    {
        List<ENOPropertiesModelerInterfaceAbstract> result = null;
        Map<String,List<ENOPropertiesModelerInterfaceAbstract>> mapType = mapModelersItf.get();
        if(mapType != null)
        {
            result = mapType.get(itfIds);
        }
        return result;
    }

    /**
     * Creates the per-thread map on first use and overwrites any list already stored under the
     * same ids key, null included.
     */
    private static List<ENOPropertiesModelerInterfaceAbstract> setModelersItfToThread(String itfIds,List<ENOPropertiesModelerInterfaceAbstract> listModel)
    {
        List<ENOPropertiesModelerInterfaceAbstract> result = null;
        Map<String,List<ENOPropertiesModelerInterfaceAbstract>> mapType = mapModelersItf.get();
        if(mapType == null)
        {
            mapType = new HashMap<>();
            mapModelersItf.set(mapType);
        }
        mapType.put(itfIds, listModel);

        return result;
    }

    /**
     *
     * @param context
     * @param obj
     * @return the modeler for this object
     */
    public static List<ENOPropertiesModelerAbstract> getModeler(Context context, UObjectWithSelect obj)
    {
        // Type, relationship flag and IRPC flag all come from the wrapped object; the IRPC flag
        // only decides which default modeler is used.
        return getModeler(context,obj.getType(context), obj.isRelationship(), obj.isIRPC(context));
    }

    /**
     *
     * @param context
     * @param type : businessobject type or relationship type
     * @param isRel : boolean to specify is this type is relationship type or not
     * @return the list of modelers to manage this type
     */
    public static List<ENOPropertiesModelerAbstract> getModeler(Context context, String type, boolean isRel)
    {
        // isIRPC is false, so the ER base modeler is the default when the settings have no bean
        // for this type.
        return getModeler(context, type, isRel, false);
    }

    public static List<ENOPropertiesModelerAbstract> getModeler(Context context, String type, boolean isRel, boolean isIRPC)
    {
        // The cache key is the element type plus the type name. isIRPC is not part of it, so the
        // first call for a type on a thread fixes the default modeler that later calls get.
        ElementType elementType = isRel ? ElementType.RELATIONSHIP : ElementType.BUSINESSOBJECT;
        List<ENOPropertiesModelerAbstract> result = getModelersFromThread(type,elementType);
        if(result == null)
        {
            // The single type is wrapped in a list so the shared settings lookup, which also
            // serves interface id lists, can be reused.
            Collection<ModelerBean> listBean = getModelerImpl( context, Arrays.asList(type) , elementType);
            
            ModelerBean base = isIRPC ? BASE_IRPC_MODELER : BASE_ER_MODELER;

            // A null or empty bean collection is replaced by the default bean, so the loop below
            // always has at least one bean.
            if( listBean == null  || listBean.size() == 0) {
                // use default modeler
               listBean = Arrays.asList(base);
            }

            result = new ArrayList<>();

            if(listBean==null ||  listBean.isEmpty())
            {
                return result;
            }
            
            for(ModelerBean bean : listBean) {
                String modelerPath = bean.getPath();
                // A bean without a path takes the default modeler's class. For example, an empty
                // path with isIRPC true builds BaseIRPCModeler.
                modelerPath =  modelerPath == null || "".equals(modelerPath) ? base.getPath() : modelerPath;
                try {
                    // Reflective creation needs a public no-argument constructor. A missing class,
                    // a failing constructor or a failed cast is caught below.
                    ENOPropertiesModelerAbstract mod = (ENOPropertiesModelerAbstract) Class.forName(modelerPath).newInstance();
                    if(mod!=null)
                    {
                        // The change and connect flags are copied from the settings bean onto each
                        // fresh instance.
                        mod.setChangeSupported(bean.isChangeAllowed());
                        mod.setConnectSupported(bean.isConnectAllowed());
                        result.add(mod);
                    }

                } catch (Exception ex) {
                    // A bean that fails is logged and skipped; the beans that loaded are still
                    // returned.
                    _log.log(Level.SEVERE, "can't get " + modelerPath + " modeler for properties");
                }
            }
            // Stored even when empty, so a class that failed to load is not retried for this type
            // on the same thread.
            setModelersToThread(type,elementType,result);
        }

        return result;
    }
    
    
    /**
     * Interface modelers are cached under the comma-joined ids. With null ids the cache lookup is
     * skipped, and the result is stored under a null key.
     */
    public static List<ENOPropertiesModelerInterfaceAbstract> getItfModeler(Context context, Collection<String> itfIds)
    {
        List<ENOPropertiesModelerInterfaceAbstract> result = null;
        String idsStr = null;
        if(itfIds != null)
        {
            idsStr = String.join(",", itfIds);
            result = getModelersItfFromThread(idsStr);
        }
    
        if(result == null)
        {
            // Unlike getModeler, no default bean is added, so ids with no configured modeler give
            // an empty list.
            Collection<ModelerBean> listBean = getModelerImpl( context, itfIds, ElementType.INTERFACE);
            result = new ArrayList<>();
            if(listBean!=null && !listBean.isEmpty())
            {
                for(ModelerBean bean : listBean) {
                    try {
                        // The bean path is used as given, with no fallback class. A failure is
                        // logged and that bean is left out.
                        ENOPropertiesModelerInterfaceAbstract mod = (ENOPropertiesModelerInterfaceAbstract) Class.forName(bean.getPath()).newInstance();
                        if(mod!=null)
                        {
                            result.add(mod);
                        }
                    } catch (Exception ex) {
                        _log.log(Level.SEVERE, "can't get " + bean.getPath() + " modeler for properties");
                    }
                }
            }
            // The list is cached even when empty, under the joined ids (null when itfIds was
            // null).
            setModelersItfToThread(idsStr,result);
        }
        return result;
    }

    private static Collection<ModelerBean> getModelerImpl(Context context, Collection<String> type2Search, ElementType elementType)
    {
        // Only the bean values are kept; the map keys built by ENOResourcesServices are dropped.
        // The settings JSON is fetched on each cache miss.
        return ENOResourcesServices.getModelerImpl(context, type2Search, elementType, getModelerSettings(context)).values();
    }

    private static JsonObject getModelerSettings(Context context)
    {
        return ENOSettingsManager.getSettings(context, MODELER_PATH, MODELER_FILE);
    }

    /**
     * This method gets the leaf symbolic name from a complete type or attribut path
     *
     * @param symbolicName
     * @return leaf symbolic name
     */
    public static String getLeafNameFromName(String symbolicName)
    {
        // Returns the part after the last dot. For example, "a.b.c" gives "c" and "Color" gives
        // "Color". Because split drops trailing empty parts, "a." gives "a", and "." gives an
        // empty array and so null.
        String[]parts = symbolicName.split("\\.");
        return parts.length> 0 ? parts[parts.length-1]: null;
    }


    public static String getNlsValue(Context context, AttrResourceType resourceType,String name)
    {
        // Only the attribute resource type drives the lookup. With no SN type, the
        // resource-service loop is skipped.
        return getNlsValue(context,resourceType,(SNResourceType) null,name);
    }

    public static String getNlsValue(Context context,SNResourceType snType,String name)
    {
        return getNlsValue(context,null,snType,name);
    }

    public static String getNlsValue(Context context, AttrResourceType attrResourceType,SNResourceType snType,String name)
    {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("key", name);
        // The name travels under "key". With no default value, an unresolved name falls back to
        // its leaf part.
        return getNlsValue(context, attrResourceType, snType, mapParams, null);
    }

    /**
     * mapParams carries "key" and, for some types, "attrName", "rangeNlsName", "rangePosition" and
     * "attrType". The branch is chosen by snType first, and attrResourceType matters only when no
     * SN type branch matches.
     */
    protected static String getNlsValue(Context context, AttrResourceType attrResourceType,SNResourceType snType, Map<String, String> mapParams, String defaultValue)
    {
        Locale locale = context.getLocale();
        String result = null;
        String name = mapParams.get("key");
       
        // Candidate names tried in order against SNResourceServices when the direct lookup fails;
        // mainName is always appended last.
        List<String> listNames = new ArrayList<>();
        String mainName = name;

        try {

            // Type and interface labels come straight from the resource bundle in the context
            // locale's language.
            if ((SNResourceType.TYPE.equals(snType)) ) {
                result = EnoviaResourceBundle.getTypeI18NString(context, name,locale.getLanguage());
            } else if (SNResourceType.INTERFACE.equals(snType) ) {
                result = EnoviaResourceBundle.getMXI18NString(context, name,"" ,locale.getLanguage(), "Interface" );
            } else if (SNResourceType.ATTRIBUTE.equals(snType) ) {

                result = EnoviaResourceBundle.getAttributeI18NString(context, name,locale.getLanguage());
                // An unresolved attribute key comes back as text starting with "emxFramework". In
                // that case the attribute's own name is tried, and the original key is kept as the
                // first candidate.
                if (result.startsWith("emxFramework")) {
                    String attrName = mapParams.get("attrName");
                    if (attrName != null) {
                        listNames.add(name);
                        mainName = attrName;
                        result = EnoviaResourceBundle.getAttributeI18NString(context, attrName, locale.getLanguage());
                    }
                }
            } else if (SNResourceType.ENUM.equals(snType) ) {
                // Example: key "Yes", attrName "Attr", rangePosition "1", rangeNlsName "R". The
                // candidates become "Attr.1" and "Attr.Yes", and the main name becomes "R.Yes".
                String rangeValue = mapParams.get("rangeNlsName");
                String rangePosition = mapParams.get("rangePosition");
                String attrName = mapParams.get("attrName");
                String attrType=mapParams.get("attrType");
                listNames.add(attrName + "." +rangePosition);
                listNames.add(attrName + "." + name);

                String rangeName = rangeValue + "." + name;
                // For boolean attributes "R.Yes" is kept as a further candidate, and the main name
                // becomes "BooleanAttribute.Yes", so the list ends "Attr.1", "Attr.Yes", "R.Yes",
                // "BooleanAttribute.Yes".
                if(BOOLEAN_TYPE.equals(attrType)) {
                    listNames.add(rangeName);
                    rangeName="BooleanAttribute." + name;
                }

                mainName = rangeName;

                // Without a key or attribute name there is no bundle lookup, result stays null,
                // and only the candidate loop or fallback can supply a value.
                if(name != null && attrName != null) {
                    result = EnoviaResourceBundle.getRangeI18NString(context, rangeValue, name, locale.getLanguage());
                }
            } else {
                String snName = null;
                String name2Search = name;

                // The framework key is "emxFramework.<kind>.<name>" with spaces turned into
                // underscores. For example, maturity "In Work" gives "emxFramework.State.In_Work".
                if (SNResourceType.MATURITY.equals(snType)) {
                    snName = "State";
                } else if (SNResourceType.POLICY.equals(snType)) {
                    snName = "Policy";
                } else if(AttrResourceType.VAULT.equals(attrResourceType)){
                    snName = "Vault";
                }

               if(snName != null)
               {
                   result = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework."+snName+"."+(name2Search.replaceAll(" ","_")),locale);
               }
            }

        } catch (MatrixException ex) {
            // A lookup failure is logged at INFO level, and the fallbacks below then run as if
            // nothing had been found.
            _log.log(Level.INFO,"catch getNlsName",ex);
            result = null;
        }

        // The main name is tried after every other candidate.
        listNames.add(mainName);

        if(result == null || result.startsWith("emxFramework") ) {

            // stays true when no resource type allows a 3DSpace lookup
            boolean isResult3DSpaceNls = true;
            // Each candidate goes through SNResourceServices. The loop stops at the first
            // non-empty value that does not begin with either unresolved prefix; otherwise the
            // last value is kept.
            if(snType != null) {

                for (String nameToBeSearched : listNames) {
                    result = SNResourceServices.getNLSValue(context, snType, nameToBeSearched, locale);

                    isResult3DSpaceNls = result.startsWith("x3DSpaceNlsResources") || result.startsWith("emxFramework");
                    if(!"".equals(result) && !isResult3DSpaceNls ){
                        break;
                    }
                }

            }
            // The fallback uses the original key, not mainName. For example, key "pkg.Color" with
            // no default gives "Color".
            if (result == null || result.isEmpty() || isResult3DSpaceNls) {
                if(defaultValue == null) {

                    String[] parts = name.split("\\.");
                    result = parts[parts.length-1];
                }else{
                    result = defaultValue;
                }
            }
        }
            
        return result;
    }
    public static Boolean isODT(){
        // Tells whether the current context runs in ODT mode; isEBOMActive and activeBL also check
        // this.
        return ContextHelper.isODTContext();

    }
    public static Boolean showSections(Context context) {
        // The option must equal the exact lowercase string "true"; "TRUE" or a missing option both
        // give false.
        return "true".equals(ENOResourcesServices.getAttributeOptions(context, "divideByExtension"));
    }

    public static Boolean autoExpandSections(Context context) {
        return "true".equals(ENOResourcesServices.getAttributeOptions(context, "autoExpandExtension"));
    }

    public static Boolean isEBOMActive(Context context) {
    	// In ODT mode EBOM counts as active whatever the setting says.
    	return  "true".equals(ENOResourcesServices.getAttributeOptions(context, "EBOM")) || isODT();
    }

    public static Boolean activeBL() {
    	return  activeBL(null);
    }

    public static Boolean activeBL(Context context) {
    	// Active when the setting is "true", or in ODT mode when the ACTIVE_NEXTGEN_ODT_BL
    	// environment variable is set at all, whatever its value.
    	String activeBLSettings = ENOResourcesServices.getAttributeOptions(context, "activeBL");
    	String activeBLENVFORODT = ContextHelper.isODTContext() ? System.getenv("ACTIVE_NEXTGEN_ODT_BL"): null;
    	
    	return  "true".equals(activeBLSettings) || activeBLENVFORODT != null;
    }

    public static Boolean readPLMParameters(Context context) {
        return "true".equals(ENOResourcesServices.getAttributeOptions(context, "readPLMParameter"));
    }

    public static Boolean readIRPCIcon(Context context) {

        // When true, getThumbnailurl sends PLMEntity objects down the IRPC derived-representation
        // path.
        return  "true".equals(ENOResourcesServices.getAttributeOptions(context, "readIRPCIcons") );
    }
    
    public static String getMultiSelectLimit(Context context) {
    	// An unset option is returned as an empty string rather than null.
    	String maxMultiSelectionLimit = ENOResourcesServices.getAttributeOptions(context, "MaxMultiSelectionLimit");
    	if (maxMultiSelectionLimit == null)
    		maxMultiSelectionLimit = "";
		return maxMultiSelectionLimit;
    }

    /**
     * 
     * return the first 3dshape connected to a zspacepart
     * 
     * @param context
     * @param domainZspacepart
     * @return
     * @throws Exception
     */
    private static String get3DShapeChildId(Context context, DomainObject domainZspacepart) throws Exception {
        // Returns null when no 3DShape child is found.
        String child3DShapeId = null;
        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);
        // Follows any relationship outward from the object (getTo false, getFrom true) for one
        // level, with type 3DShape, no where clauses and no row limit.
        MapList results = domainZspacepart.getRelatedObjects(context, "*", "3DShape", objectSelects, new StringList(), false, true, (short) 1, "", "", 0);
        if (null != results && results.size() > 0) {
            // Only the first row returned is used; the rows are not sorted.
            Hashtable<?, ?> result = (Hashtable<?, ?>) results.get(0);
            if (null != result && result.containsKey(DomainConstants.SELECT_ID)) {
                child3DShapeId = (String) result.get(DomainConstants.SELECT_ID);
            }
        }
        return child3DShapeId;
    }


    /**
     * Get the id from a Bus-object (Simxpert - MCAD document) to a PLMDerivedObjRepresentation document
     *
     * @param context
     * @param busDomObj
     *            The (MCAD) document
     * @param busType
     *            The type of the document to search derived outputs(PLMDerivedObjrepresentation)
     * @return The document Id
     * @throws Exception
     */
    private static String getDerivedObjectId(Context context, DomainObject busDomObj, String busType) throws Exception {
        String plmDerivedOBjectId = null;
        // The derived document is named after the source's physical id, with an empty revision, in
        // the source's vault. It is read only if it exists, otherwise the result is null.
        String busPhysicalid = busDomObj.getPhysicalId(context);
        BusinessObject busDerivedDocument = new BusinessObject(busType, busPhysicalid, "", busDomObj.getVault());
        if (null != busDerivedDocument && busDerivedDocument.exists(context)) {
            plmDerivedOBjectId = busDerivedDocument.getObjectId(context);
        }
        return plmDerivedOBjectId;
    }

    public static String generateMessage(Context context, String keyMessage, String... args){
        String message = keyMessage;

        try
        {
            // Placeholders in the message are filled from args in the context locale. On any
            // failure the key itself is returned, so callers always get non-null text.
            message = MessageUtil.getMessage(context, null, keyMessage, args, null, context.getLocale(),PROPERTIES_FILE);
        }
        catch (Exception ex) {
            _log.log(Level.SEVERE,keyMessage,ex);
        }
        return message;
    }


    /**
     * Either the object itself, if it is a 3DShape or VPMDECCgrViewable, or its first child
     * 3DShape owns the derived representation whose file serves as the thumbnail.
     */
    private static String getIRPCThumbnailUrl(Context context, DomainObject busDomObjSimxpert, String serverPath) throws Exception {
        String thumbnailURL = "";
        PCSServices.startMeasure(context,"Thumbnail");
        // Both kinds own their derived representation directly, so no child lookup is needed.
        if (busDomObjSimxpert.isKindOf(context, "3DShape") || busDomObjSimxpert.isKindOf(context, "VPMDECCgrViewable")) {
            String plmDerivedOBjectId = getDerivedObjectId(context, busDomObjSimxpert, DERIVED_REPRESENTATION_TYPE);
            if (null != plmDerivedOBjectId) {
                thumbnailURL = getObjectThumbnailURL(context, plmDerivedOBjectId, IRPC_THUMBNAIL_FORMAT);
            }

        } else {

            // Any other PLM object is resolved through its first outward 3DShape child. With no
            // such child the result stays empty.
            String child3DShapeId = get3DShapeChildId(context, busDomObjSimxpert);
            if (null != child3DShapeId) {
                DomainObject child3DShape = new DomainObject(child3DShapeId);
                String plmDerivedOBjectId = getDerivedObjectId(context, child3DShape, DERIVED_REPRESENTATION_TYPE);
                if (null != plmDerivedOBjectId) {
                    thumbnailURL = getObjectThumbnailURL(context, plmDerivedOBjectId, IRPC_THUMBNAIL_FORMAT);
                }

            }
        }
        PCSServices.stopMeasure(context,"Thumbnail","get IRPC thumbnail");
        // Empty stays empty, a URL starting with "http" is returned as is, and any other path gets
        // serverPath in front.
        return "".equals(thumbnailURL) ? "" : thumbnailURL.startsWith("http") ? thumbnailURL : serverPath + thumbnailURL;
    }

    /**
     *
     * @param context : user's context
     * @param domainObject : input domain object
     * @param serverPath
     * @return thumbnail URL for this domain object
     */
    public static String getThumbnailurl(Context context, DomainObject domainObject, String serverPath) {
        // The measures are paired by name: each startMeasure here has a matching stopMeasure.
        PCSServices.startMeasure(context, "getThumbnailURL");
        String thumbnailURL ="";

        try {
            PCSServices.startMeasure(context, "isKindOf");
            // Because of short-circuit evaluation, the isKindOf query runs only when the
            // readIRPCIcons option is on.
            boolean isIRPCObject = readIRPCIcon(context) && domainObject.isKindOf(context, "PLMEntity");

            PCSServices.stopMeasure(context, "isKindOf");
            UObjectWithSelect uobject = new UObjectWithSelect(domainObject);

            if (isIRPCObject) {

                thumbnailURL = getIRPCThumbnailUrl(context, domainObject, serverPath);

            } else { 
                thumbnailURL = getERThumbnailUrl(context, uobject, serverPath);
            }

            // When the IRPC or ER path yields nothing, the generic primary-image lookup is tried
            // with medium, then thumbnail, formats.
            if(thumbnailURL == null || "".equals(thumbnailURL))
            {
                thumbnailURL = getGenericThumbnailURL(context,uobject.getPhysicalId(context),serverPath);
            }
        } catch (FrameworkException ex) {
            // Failures are only logged; the method returns whatever URL was assigned before the
            // failure, "" if none was.
            _log.log(Level.SEVERE,"catch getThumbnailurl FrameworkException",ex);
        } catch (Exception ex) {
            _log.log(Level.SEVERE,"catch getThumbnailurl",ex);
        }
        PCSServices.stopMeasure(context,"getThumbnailURL");
        return thumbnailURL;
    }

    private static String getERThumbnailUrl(Context context, UObjectWithSelect uobj, String serverPath) throws Exception {

        // Empty is the "no thumbnail" value that getThumbnailurl tests before trying the generic
        // lookup.
        String thumbnailURL = "";

        // if relationship exit because no thumbnail
        if(uobj.isRelationship()) {
            return thumbnailURL;
        }
        PCSServices.startMeasure(context,"GetObjectsViewable");

        // Only the exact type "Document" takes this path; subtypes go through the viewable lookup
        // below.
        if (uobj.getType(context).equals("Document")) {
            thumbnailURL = getDocumentThumbnailURL(context,uobj.getPhysicalId(context),serverPath);
            PCSServices.stopMeasure(context,"GetObjectsViewable");

        } else if(!uobj.isMibObject){

            // Looks one level outward over Viewable relationships for ThumbnailViewable objects,
            // selecting only their ids.
            MapList mlResults = uobj.getRelatedObjects(context,
                    "Viewable",
                    "ThumbnailViewable",
                    new StringList(DomainConstants.SELECT_ID),
                    DomainConstants.EMPTY_STRINGLIST,
                    false,
                    true,
                    (short) 1,
                    "",
                    "",
                    0);
            PCSServices.stopMeasure(context,"GetObjectsViewable");

            if (!mlResults.isEmpty()) {
                Iterator<?> it = mlResults.iterator();
                // Only the first viewable returned is used.
                if (it.hasNext()) {
                    String thumbnailViewableId = (String) ((Hashtable<?, ?>) it.next()).get(DomainConstants.SELECT_ID);
                    PCSServices.startMeasure(context,"getUrl");

                    String urlstr = getObjectThumbnailURL(context, thumbnailViewableId, ER_THUMBNAIL_FORMAT);
                    PCSServices.stopMeasure(context,"getUrl");
                    if(urlstr != null && !urlstr.isEmpty()) {
                        // A relative file path gets serverPath in front; one already starting with
                        // "http" is kept.
                        thumbnailURL = urlstr.startsWith("http") ? urlstr : serverPath + urlstr;
                    }
                }
            }
        }

        return thumbnailURL;

    }


    private static String getValueFromMap(Map<String,StringList> mapSelect,String key)
    {
        // Returns the first value for the key, or null when the key is missing or its list is
        // empty.
        String result = null;
        StringList listValues = mapSelect.get(key);
        if(listValues != null && listValues.size()>0)
        {
            result = listValues.get(0);
        }
        return result;
    }

    private static String getGenericThumbnailURL(Context context,String physicalId,String serverPath)
    {
        // Formats are tried in this order, so a medium image wins over a thumbnail when both
        // exist.
        return getGenericThumbnailURL(context,physicalId,Arrays.asList("mxMedium Image","mxThumbnail Image"),serverPath);
    }

        /**
     * generic thumbnail for any type of object
     * @param context : user's context
     * @param physicalId : physical id of selected object
     * @param formats : list of formats (will be used in the order they are defined in this list) 
     * @param serverPath : application's server path
     * @return the thumbnail url
     */
    public static String getGenericThumbnailURL(Context context, String physicalId, List<String> formats, String serverPath)
    {
        
        BusinessObjectProxy bop ;
        String urlstr = null;
        
        String fileName = null;
        String referenceId = null;
        String refFormat = null;
        try {
            
            Map<String, StringList> mapSelect;
            String format = null;
            
            // The schema name of the Primary Image attribute, needed to build the Image Holder
            // select below.
            String primaryImageAttr = PropertyUtil.getSchemaProperty(context, "attribute_PrimaryImage");
            
            String selectPrimaryImageFormat = null;
            // There are two sources: the object's own Primary Image relationship, or an Image
            // Holder pointing at the object, whose Primary Image attribute holds the file name.
            String selectPrimaryImageId = "from[Primary Image].to.id";
            String selectImageHolderId = "to[Image Holder].from.id";
            String selectImageHolderFile = "to[Image Holder].from.attribute[" + primaryImageAttr + "].value";
            
            List<String> selects = new ArrayList<>();
            // One file-name select per format, so a single query answers every format.
            formats.forEach(formatName -> {
                selects.add("from[Primary Image].to.format[" + formatName + "].file.name");
            });
            selects.add(selectPrimaryImageId);
            selects.add(selectImageHolderId);
            selects.add(selectImageHolderFile);
            // A single query for one physical id; the result map for that id holds a list of
            // values for each select.
            mapSelect = MQLServices.getMultipleObjectSelect2(context, Arrays.asList(physicalId), selects , MetaType.bus).get(physicalId);
            
            if(mapSelect != null)
            {
                
                String imageHolderId = getValueFromMap(mapSelect, selectImageHolderId);
    
                // The Primary Image path is used only when no Image Holder exists. The first
                // format with a file wins; for example, if medium has no file but thumbnail does,
                // the thumbnail is used.
                if (imageHolderId == null) {
                    referenceId = getValueFromMap(mapSelect, selectPrimaryImageId);
                    for (String formatName : formats) {
                        selectPrimaryImageFormat = "from[Primary Image].to.format[" + formatName + "].file.name";
                        refFormat = formatName;
                        fileName = getValueFromMap(mapSelect, selectPrimaryImageFormat);
                        if (fileName != null) {
                            break;
                        }
                    }
                   
                    format = refFormat;
                } else {
                    // On the Image Holder path the first requested format is assumed, and the file
                    // name comes from the holder's attribute.
                    format = formats.size()>0?formats.get(0):null;
                    referenceId = imageHolderId;
                    fileName = getValueFromMap(mapSelect, selectImageHolderFile);
                }
            }
            // A proxy is built only when both the owning object and a file name are known;
            // otherwise the result is "".
            if (referenceId != null && fileName != null && formats != null) {
                bop = new BusinessObjectProxy(referenceId, format, fileName, false, false);
                ArrayList<BusinessObjectProxy> listBOP = new ArrayList<>();
                listBOP.add(bop);
                // Only the first returned URL is used. Any failure above is logged, and "" is
                // returned.
                String[] urls = FileURL.getFileURLs(context, serverPath, listBOP, new FileURLDefaultPolicy());
                
                if (urls.length > 0) {
                    urlstr = urls[0];
                }
            }
        } catch (Exception ex) {
            _log.log(Level.SEVERE,"catch getDocumentThumbnailURL",ex);
        }
        return null == urlstr ? "" : urlstr;
    }

    private static String getDocumentThumbnailURL(Context context,String physicalid,String serverPath)
    {
        String urlstr = null;

        // Only the medium image format is used for Documents.
        String FORMATNAMELVL1 = "mxMedium Image";

        String sfileLVL1 = "format[" + FORMATNAMELVL1 + "].file.name";
        String docFName = null;
        try {
            // Parameters are passed separately through $1, $2 and $3; "|" is the dump separator.
            docFName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[]{physicalid, sfileLVL1, "|"});

            if (null !=docFName && !docFName.isEmpty()) {
                // The proxy points at the document itself, in the medium format, with the file
                // name printed above.
                BusinessObjectProxy bopLV1 = new BusinessObjectProxy(physicalid, FORMATNAMELVL1, docFName, false, false);
                ArrayList<BusinessObjectProxy> listBOP = new ArrayList<>();
                listBOP.add(bopLV1);
                String[] urls = FileURL.getFileURLs(context, serverPath, listBOP, new FileURLDefaultPolicy());

                if(urls.length>0) {
                    urlstr = urls[0];
                }
            }
        } catch (Exception ex) {
            _log.log(Level.SEVERE,"catch getDocumentThumbnailURL",ex);
        }

        return null == urlstr ? "" : urlstr;
    }


    private static String getObjectThumbnailURL(Context context, String plmDerivedOBjectId, String selectFormat) throws Exception {
        // Returns null when the format has no file name, or when no URL comes back.
        String urlstr = null;
        BusinessObjectProxy bop = null;
        DomainObject domObj = new DomainObject(plmDerivedOBjectId);
        StringList selects = domObj.getInfoList(context, selectFormat);
        // The first file name must be non-blank, and the select must contain "format" for a format
        // name to be extracted.
        if (selects.size() > 0 && !selects.get(0).trim().equals("") && null != selectFormat && selectFormat.contains("format")) {
            // Example: "format[THUMBNAIL].file.name" gives index1 7 and index2 16, so the format
            // is "THUMBNAIL".
            int index1 = selectFormat.indexOf("[") + 1;
            int index2 = selectFormat.indexOf("]");
            if (index1 > 0 && index2 > 0) {
                String format = selectFormat.substring(index1, index2);
                ArrayList<BusinessObjectProxy> listBop = new ArrayList<BusinessObjectProxy>();
                bop = new BusinessObjectProxy(plmDerivedOBjectId, format, selects.get(0), false, false);
                listBop.add(bop);
                // The server path comes from the context's "serverPath" custom data, not from the
                // caller; the callers then prefix their own serverPath to relative results.
                String[] returnArray = FileURL.getFileURLs(context, context.getCustomData("serverPath"), listBop, new FileURLDefaultPolicy());
                if (returnArray.length > 0) {
                    urlstr = returnArray[0];
                }
            }
        }
        return urlstr;
    }

    /**
     * returns the selectables used to compute thumbnail urls,
     * including the Document one used in getThumbnailurl to set the proper Url
     * @return list of thumbnail selects
     */
    public static StringList getThumbnailSelects() {
    	// Callers add these to the query that builds the maps for getBatchThumbnailURL: the
    	// kind-of flags decide how each object is classified, and the document file-name select is
    	// read directly by getBatchDocumentThumbnailURL. physicalid is not in this list, and maps
    	// without it are skipped.
    	StringList selectables = new StringList(10);
    	selectables.add(SELECT_GENERIC_THUMBNAIL);
    	selectables.add(SELECT_DOCUMENT_THUMBNAIL);
        selectables.add(TYPE_KIND_OF_PLM_ENTITY);
        selectables.add(TYPE_KIND_OF_3DSHAPE);
        selectables.add(TYPE_KIND_OF_VPMDECCGRVIEWABLE);
        selectables.add(TYPE_KIND_OF_DOCUMENT);
        return selectables;
    }
    
    /**
     * @param context	the eMatrix <code>Context</code> object
     * @param objects list of input maps
     * @param serverPath
     * @param elementType
     * @return the thumbnail URL for this object
     */
    public static HashMap<String, String> getBatchThumbnailURL(Context context, MapList objects, String serverPath, ElementType elementType)
    {
    	// Result: physical id to URL. Each id goes through one kind-specific pass, and ids still
    	// without a URL then go through the generic primary-image pass.
    	PCSServices.startMeasure(context, "getBatchThumbnailURL");
        
        HashMap<String, String> finalResultURL = new HashMap<>();
        List<Map> lsduco = new ArrayList<>();
        List<String> li3dId = new ArrayList<>();
        List<String> lirpcId = new ArrayList<>();
        List<String> lerId = new ArrayList<>();
        List<String> lnull = new ArrayList<>();
        //Creating Maps to receive the ULRs in each batch calculation
        HashMap<String, String> documentURLs = new HashMap<>();
        HashMap<String, String> irpc3DShapeURLs = new HashMap<>();
        HashMap<String, String> irpcNot3DShapeURLs = new HashMap<>();
        HashMap<String, String> erURLs = new HashMap<>();
        HashMap<String, String> missingURLs = new HashMap<>();

        /* Initializing object classifications
           Documents,
           IRPC 3DShapes,
           IRPC 3DShape KinOf,
           ER Objects
           No Thumbnail Objects
         */

        for (int i=0; i<objects.size(); i++) {
            Map<?,?> objectMap = (Map<?, ?>)objects.get(i);
            // Maps without a physicalid are skipped and never appear in the result.
            if(null==objectMap.get("physicalid")) continue;
            String physicalId = objectMap.get("physicalid").toString();
            // Null marks "no URL yet". Every accepted id stays a key, even if no pass finds a URL
            // for it.
            finalResultURL.put(physicalId,null);

            // If current element is business object; assign to correspondent record
            if (elementType==ElementType.BUSINESSOBJECT)
            {
                // Only business objects are classified. For other element types every id stays
                // null and reaches only the generic pass.
                boolean is3D=false;
                boolean isPLM=false;
                boolean isDuco=false;

                // Flags must equal "TRUE" exactly. Document wins over PLMEntity; for example, a
                // map with both flags "TRUE" is treated as a Document.
                if( ( null!=objectMap.get(TYPE_KIND_OF_DOCUMENT) ) && ("TRUE".equals(objectMap.get(TYPE_KIND_OF_DOCUMENT).toString())) ) isDuco=true;
                if( ( null!=objectMap.get(TYPE_KIND_OF_PLM_ENTITY) ) && ("TRUE".equals(objectMap.get(TYPE_KIND_OF_PLM_ENTITY).toString())) ) isPLM=true;
                if(  (
                     ( (null!=objectMap.get(TYPE_KIND_OF_3DSHAPE)) && ("TRUE".equals(objectMap.get(TYPE_KIND_OF_3DSHAPE).toString())) )
                     ||
                     ( (null!=objectMap.get(TYPE_KIND_OF_VPMDECCGRVIEWABLE)) && ("TRUE".equals(objectMap.get(TYPE_KIND_OF_VPMDECCGRVIEWABLE).toString())) ) ) ) is3D=true;

                // Mapping which kind of json the objects are and sorting them in its specific variable
                 if (isDuco) lsduco.add(objectMap);
                 else if (isPLM) {
                    // PLM objects that are 3DShape or VPMDECCgrViewable own their derived
                    // representation. Other PLM objects go through a child 3DShape, and everything
                    // else takes the ER viewable path.
                    if(is3D) li3dId.add(physicalId);
                    else lirpcId.add(physicalId);
                 }
                 else lerId.add(physicalId);
            }
        }


        try {

            // Get each kind's URL
            if(lsduco.size()>0) {	//Document Objects detected
                // Each kind is fetched in one batch, and each pass returns only ids that got a
                // non-empty URL.
                PCSServices.startMeasure(context, "getBatchThumbnailURL - documentURLs");
                documentURLs = getBatchDocumentThumbnailURL(context,lsduco,serverPath);
                PCSServices.stopMeasure(context, "getBatchThumbnailURL - documentURLs");
            }

            if(li3dId.size()>0) {//IRPC 3DShape Objects detected
                PCSServices.startMeasure(context, "getBatchThumbnailURL - IRPC3DShapeURLs");
                irpc3DShapeURLs = getBatchIRPCThumbnailURL(context,li3dId,true,serverPath);
                PCSServices.stopMeasure(context, "getBatchThumbnailURL - IRPC3DShapeURLs");
            }

            if(lirpcId.size()>0) {//IRPC NOT 3ShapeDocument Objects detected
                PCSServices.startMeasure(context, "getBatchThumbnailURL - IRPCNot3DShapeURLs");
                irpcNot3DShapeURLs = getBatchIRPCThumbnailURL(context,lirpcId,false,serverPath);
                PCSServices.stopMeasure(context, "getBatchThumbnailURL - IRPCNot3DShapeURLs");
            }

            if(lerId.size()>0) {//ER Objects detected
                PCSServices.startMeasure(context, "getBatchThumbnailURL - ERObjects");
                erURLs = getBatchERThumbnailURL(context,lerId,serverPath);
                PCSServices.stopMeasure(context, "getBatchThumbnailURL - ERObjects");
            }

            // Merge them into final results HashMap
            if(documentURLs.size()>0) { finalResultURL.putAll(documentURLs); }
            // Each id is in only one kind list, so these merges never overwrite each other.
            if(irpc3DShapeURLs.size()>0) { finalResultURL.putAll(irpc3DShapeURLs); }
            if(irpcNot3DShapeURLs.size()>0) { finalResultURL.putAll(irpcNot3DShapeURLs); }
            if(erURLs.size()>0) { finalResultURL.putAll(erURLs); }


            // Collects ids whose kind pass gave nothing, including ids that were never classified.
            for(String physicalId:finalResultURL.keySet()) {
                String url = null!=finalResultURL.get(physicalId)? finalResultURL.get(physicalId).toString(): null;
                if(url==null) lnull.add(physicalId);
            }

            // The generic pass uses only the thumbnail format of each object's primary image.
            if(lnull.size()>0) {	//Objects still without thumbnail
                PCSServices.startMeasure(context, "getBatchThumbnailURL - missingURLs");
                missingURLs = getBatchGenericThumbnailURL(context,lnull,serverPath);
                PCSServices.stopMeasure(context, "getBatchThumbnailURL - missingURLs");
            }

            // Ids with no URL from any pass keep their null value in the result.
            if(missingURLs.size()>0) { finalResultURL.putAll(missingURLs); }

        } catch (FrameworkException ex) {
            // On failure the map built so far is returned, with null for ids not yet resolved.
            _log.log(Level.SEVERE,"catch getThumbnailurl FrameworkException",ex);
        } catch (Exception ex) {
            _log.log(Level.SEVERE,"catch getThumbnailurl",ex);
        }
        PCSServices.stopMeasure(context,"getBatchThumbnailURL");

        return finalResultURL;
    }

    /**
     * Get object's URL
     * @param context	the eMatrix <code>Context</code> object
     * @param listDucoObjs	list of Document objects
     * @param serverPath
     * @return the thumbnail URLs for the given Document objects
     * @throws Exception
     */
    private static HashMap<String, String> getBatchDocumentThumbnailURL(Context context, List<Map> listDucoObjs, String serverPath) throws Exception
    {
    	// No query is needed: the file names are read from the input maps, which must carry the
    	// medium-image file select from getThumbnailSelects.
    	HashMap<String, String> refinedResults = new HashMap<>();    // final results (reconciliated)

    	String FORMATNAMELVL1 = "mxMedium Image";

        ArrayList<BusinessObjectProxy> listBOP = new ArrayList<>();
        // Insertion order has to match listBOP, because reconciliateFileNameBOP
        // matches URLs to keys by position.
        HashMap<String,String> objFormatResults = new LinkedHashMap<>(); // this is needed to keep the order of the results

        for (int i=0; i<listDucoObjs.size(); i++) {
            Map<?, ?> objectMap = listDucoObjs.get(i);
            String physicalId = null!=objectMap.get("physicalid")?objectMap.get("physicalid").toString():null;
            String docFName = null!=objectMap.get("format[mxMedium Image].file.name")?objectMap.get("format[mxMedium Image].file.name").toString():null;
            // Documents without a medium-image file are left out and fall back to the generic
            // pass.
            if(null==docFName || docFName.isEmpty()) continue;
            objFormatResults.put(physicalId, docFName);
            // Each proxy is added together with its map entry, so the keys and proxies keep the
            // same order and count.
            listBOP.add(new BusinessObjectProxy(physicalId,FORMATNAMELVL1,docFName,false,false));
        }

        if(objFormatResults.size()>0) { // Documents detected
            refinedResults = reconciliateFileNameBOP(context,serverPath,listBOP,objFormatResults);
        }

        return refinedResults;
    }

    /**
     * Get IRPC Objects' URL
     * @param context	the eMatrix <code>Context</code> object
     * @param listOfIds	list of object's ids
     * @param is3D tag to identify if current object is/not 3DShape
     * @param serverPath
     * @return the thumbnail URLs for the given objects list
     * @throws Exception
     */
    private static HashMap<String, String> getBatchIRPCThumbnailURL(Context context, List<String> listOfIds, boolean is3D, String serverPath) throws Exception
    {
        // Result keys are the input physical ids. Inputs whose derived representation has no file
        // or URL are left out, so the generic pass can take them.
        HashMap<String, String> refinedResults = new HashMap<>();    // final results (reconciliated)
        HashMap<String, String> results3DShapePhysicalId = new HashMap<>();   // intermediate results (non-reconciliated)
        HashMap<String, String> urlsGot = new HashMap<>();	// result of getThumbNail for Businessobjectproxy (need to be reconciliated)

        // If no 3DShape got get it
        if(!is3D) {
            // from[VPMRepInstance].to[3DShape].physicalid
            String sfrom3DShapelPhysicalId = "from[VPMRepInstance].to[3DShape].physicalid";
            // For PLM objects that are not shapes, the 3DShape is reached through VPMRepInstance,
            // and its physical id is selected along with the input's.
            StringList listselectables = new StringList();
            listselectables.add(sfrom3DShapelPhysicalId);
            listselectables.add(SELECT_PHYSICALID);

            // Get 3DShape physicalId
            BusinessObjectWithSelectList map3DShapePhysicalId = BusinessObject.getSelectBusinessObjectData(
                    context,
                    listOfIds.toArray(new String[listOfIds.size()]),
                    listselectables);
            List<String> listid3DShapePhysicalId = new ArrayList<>();
            HashMap<String, String> inputOf3DShape = new HashMap<>();	// 3DShape physicalId to input physicalId
            // Inputs without a 3DShape are dropped here. inputOf3DShape lets the derived ids,
            // which are keyed by the 3DShape's id, be keyed back to the input object.
            map3DShapePhysicalId.forEach(busWithSelect -> {
                String id = busWithSelect.getSelectData(sfrom3DShapelPhysicalId);
                if(null!=id && !id.isEmpty()) {
                    listid3DShapePhysicalId.add(id);
                    inputOf3DShape.put(id, busWithSelect.getSelectData(SELECT_PHYSICALID));
                }
            });

            if(listid3DShapePhysicalId.size()>0) {	// 3D Shape detected
                // The derived ids come keyed by the child 3DShape; they are keyed back by the input object
                for (Map.Entry<String, String> derived : get3DShapeDerivedIds(context, listid3DShapePhysicalId).entrySet()) {
                    results3DShapePhysicalId.put(inputOf3DShape.get(derived.getKey()), derived.getValue());
                }
            }

        }else {	// 3D Shape Objects detected
            // Here the inputs are the shapes themselves, so the derived objects' names are already
            // the input ids.
            results3DShapePhysicalId = get3DShapeDerivedIds(context, listOfIds);
        }

        //get thumbnails
        urlsGot = getBatchObjectThumbnailURL(context,results3DShapePhysicalId.values(),IRPC_THUMBNAIL_FORMAT,serverPath);

        // Results are keyed by the input object's physical id, which a 3DShape's derived object
        // has as its name. Entries whose derived object has no file, or no URL, are left out.
        for(String LVL0ObjId:results3DShapePhysicalId.keySet()) {
            // Two steps: input id to derived id, then derived id to URL. For example, input A with
            // derived D and a URL for D gives A mapped to that URL.
            String url = urlsGot.get(results3DShapePhysicalId.get(LVL0ObjId));

            if(null!=url && !url.isEmpty())
                refinedResults.put(LVL0ObjId,url);
        }

        return refinedResults;
    }

    /**
     * Get ER Objects' URL
     * @param context	the eMatrix <code>Context</code> object
     * @param listOfIds	list of object's ids
     * @param serverPath
     * @return the thumbnail URLs for the given objects list
     * @throws Exception
     */
    private static HashMap<String, String> getBatchERThumbnailURL(Context context, List<String> listOfIds, String serverPath) throws Exception
    {
        // Same two-step mapping as the IRPC pass: input id to viewable id, then viewable id to
        // URL.
        HashMap<String, String> refinedResults = new HashMap<>();    // final results (reconciliated)
        HashMap<String, String> resultsERViewPhysicalId = new HashMap<>();   // intermediate results (non-reconciliated)
        HashMap<String, String> urlsGot = new HashMap<>();	// result of getThumbNail for BusinessobjectProxy (need to be reconciliated)

        // 	ERWViewable objects	- from[Viewable].to.physicalid
        String sER_Viewable = "from[Viewable].to.physicalid";  // Viewable as source
        StringList listselectables = new StringList();
        listselectables.add(sER_Viewable);
        listselectables.add(SELECT_PHYSICALID);

        // Get object physicalid & its ERViewable physicalId
        BusinessObject.getSelectBusinessObjectData(
                context,
                listOfIds.toArray(new String[listOfIds.size()]),
                listselectables
                ).forEach(busWithSelect -> {
                		// The viewable's physical id is selected with the input's, so no second
                		// query is needed to pair them.
                		String lvl0PhysicalId = busWithSelect.getSelectData(SELECT_PHYSICALID);
                        String lvl1Physicalid = busWithSelect.getSelectData(sER_Viewable);
                        // Objects without a viewable are dropped and fall back to the generic
                        // pass.
                        if(null!=lvl1Physicalid && !lvl1Physicalid.isEmpty()) {
                            resultsERViewPhysicalId.put(lvl0PhysicalId,lvl1Physicalid);
                        }
                    });


        //get thumbnails
        urlsGot = getBatchObjectThumbnailURL(context,resultsERViewPhysicalId.values(),ER_THUMBNAIL_FORMAT,serverPath);

        // Only inputs whose viewable got a non-empty URL are kept.
        for(String LVL0ObjId:resultsERViewPhysicalId.keySet()) {
            String url = urlsGot.get(resultsERViewPhysicalId.get(LVL0ObjId));

            if(null!=url && !url.isEmpty())
                refinedResults.put(LVL0ObjId,url);
        }

        return refinedResults;
    }

    /**
     * Get Object Thumbnail's URL
     * @param context the eMatrix <code>Context</code> object
     * @param listOfIds	list of object's ids
     * @param selectFormat format to be selected
     * @param serverPath the url prefix
     * @return Thumbnail URLs by object physical id
     * @throws Exception exception in case of errors
     */
    @SuppressWarnings("nls")
    private static HashMap<String, String> getBatchObjectThumbnailURL(
    		Context context,
    		Collection<String> listOfIds,
            String selectFormat, String serverPath) throws Exception {
        // Returns a map from each object's physical id to its URL. The LinkedHashMap keeps
        // insertion order aligned with listBOP for reconciliateFileNameBOP.
        HashMap<String, String> refinedResults = new HashMap<>();    // final results (reconciliated)
        HashMap<String, String> objFormatResults = new LinkedHashMap<>();   // intermediate results (non-reconciliated)
        ArrayList<BusinessObjectProxy> listBOP = new ArrayList<>();

        //Fetch requested format
        String selectedFormat = extractFormat(selectFormat);

        //Proceed if we got any format
        if(null!=selectedFormat) {
            // If no format name can be extracted from selectFormat, nothing is queried and an
            // empty map is returned.
            StringList listselectables = new StringList();
            listselectables.add(selectFormat);
            listselectables.add(SELECT_PHYSICALID);
            // Get object physicalid & its format file name
            BusinessObjectWithSelectList unfoldResult = BusinessObject.getSelectBusinessObjectData(
                    context,
                    listOfIds.toArray(new String[listOfIds.size()]),
                    listselectables
                    );
            unfoldResult.forEach(busWithSelect -> {
                String objPhysicalId = busWithSelect.getSelectData(SELECT_PHYSICALID);
                String formatName = busWithSelect.getSelectData(selectFormat);
                // Rows without an id or a file name are skipped before anything is added, so keys
                // and proxies stay aligned.
                if (null == objPhysicalId || null == formatName || formatName.isEmpty()) return;
                objFormatResults.put(objPhysicalId,formatName);
                listBOP.add(new BusinessObjectProxy(objPhysicalId, selectedFormat, formatName, false, false));
            });
            if(objFormatResults.size()>0) { refinedResults = reconciliateFileNameBOP(context,serverPath,listBOP,objFormatResults); }
        }

        return refinedResults;
    }

    /**
     * Get GenericThumbnail's URL
     * @param context the eMatrix <code>Context</code> object
     * @param listOfIds	list of object's ids
     * @param serverPath the url prefix
     * @return Thumbnail URLs by object physical id
     * @throws Exception exception in case of errors
     */
    @SuppressWarnings("nls")
    private static HashMap<String, String> getBatchGenericThumbnailURL(
    		Context context,
            List<String> listOfIds,
            String serverPath) throws Exception {

        // Only the thumbnail format of the primary image is tried here, unlike
        // getGenericThumbnailURL, which also tries the medium image.
        HashMap<String, String> refinedResults = new HashMap<>();    // final results (reconciliated)

        //Create dynamic selects for specific formats in order to dump them into fileNames and objPhysicalIds
        String FORMATNAMELVL1 = "mxThumbnail Image";
        // The file name and id of the object at the other end of Primary Image are selected
        // together with the input's physical id in one query.
        String generic_Thumbnail_Selectable = "from[Primary Image].to.format["+FORMATNAMELVL1+"].file.name";
        String generic_Thumbnail_PhysicalId_Selectable = "from[Primary Image].to.id";

        StringList listSelectables = new StringList();
        listSelectables.add(generic_Thumbnail_Selectable);
        listSelectables.add(generic_Thumbnail_PhysicalId_Selectable);
        listSelectables.add(SELECT_PHYSICALID);

        //Execute query with proper selectables
        BusinessObjectWithSelectList unfoldResult = BusinessObject.getSelectBusinessObjectData(
                context,
                listOfIds.toArray(new String[listOfIds.size()]),
                listSelectables
                );

        //Store the results for fileName, objPhysicalID and the final list of BusinessObjectsProxy to be used on next step
        ArrayList<BusinessObjectProxy> listBOP = new ArrayList<>();
        HashMap<String,String> objFormatResults = new LinkedHashMap<> ();

        //Loop through the results and separate the info into variables for next steps
        unfoldResult.forEach(busWithSelect -> {
            // Each row gives the input id (the result key), the image object's id (the proxy
            // target) and the file name.
            String objPhysicalId = busWithSelect.getSelectData(SELECT_PHYSICALID);
            String imageId = busWithSelect.getSelectData(generic_Thumbnail_PhysicalId_Selectable);
            String formatName = busWithSelect.getSelectData(generic_Thumbnail_Selectable);
            // Same skip rule as the other batch methods: a proxy is added only together with its
            // map entry. The URL of the primary image's file is keyed by the input object.
            if (null == objPhysicalId || null == imageId || null == formatName || formatName.isEmpty()) return;
            objFormatResults.put(objPhysicalId,formatName);
            listBOP.add(new BusinessObjectProxy(imageId, FORMATNAMELVL1, formatName, false, false));
            });
        // The URLs come back keyed by input id; objects without a primary-image thumbnail are
        // simply absent.
        if(objFormatResults.size()>0) { refinedResults = reconciliateFileNameBOP(context,serverPath,listBOP,objFormatResults); }

        return refinedResults;
    }

    /**
     * Get 3DShape's derived Ids
     * @param context
     * @param list3DShapeObjectIds
     * @return
     */
    private static HashMap<String,String> get3DShapeDerivedIds(Context context,List<String> list3DShapeObjectIds){
        // Derived objects are named after the shape's physical id, so the result maps that name
        // (the shape id) to the derived object's physical id.
        HashMap<String,String> allRec = new HashMap<String,String>();	// 3DShape Name <Shape> to Derived PhysicalId <Derived>

        //Build where for search
        StringBuilder sbWhere = new StringBuilder();
        // Builds name matchlist "id1,id2" "," so that any derived object named after one of the
        // listed ids matches; the final quoted comma is the list separator.
        sbWhere.append("name matchlist ");
        sbWhere.append("\"");
        for (int i = 0; i < list3DShapeObjectIds.size(); i++) {
            if (i != 0) {
                sbWhere.append(",");
            }
            sbWhere.append(list3DShapeObjectIds.get(i).toString());
        }
        sbWhere.append("\"");
        sbWhere.append(" \",\"");

        String busWhere = sbWhere.toString();


        //We gather the DerivedOjbects information
        JsonArray childArray = MQLServices.getMultipleObjectSelect(context, null, Arrays.asList("physicalid","name") ,MetaType.bus, "PLMDerivedObjRepresentation",
                busWhere, null, false);

        // Queries PLMDerivedObjRepresentation objects matching the where clause, selecting
        // physicalid and name.
        String sPhysicalId;

        //Given that we use name for the where, we get the name to be our reconciliation key
        if (childArray.size()>0) { // proceed 3DShape detected
            for (int i = 0; i < childArray.size(); i++) {
                // Rows without a physical id are skipped. If two rows share a name, the later one
                // replaces the earlier.
                sPhysicalId 		= JsonServices.getString(childArray.getJsonObject(i).getJsonObject("selectdata"), "physicalid");
                String sKey 		= JsonServices.getString(childArray.getJsonObject(i).getJsonObject("selectdata"), "name");

                if(null == sPhysicalId || sPhysicalId.isEmpty()) continue;
                allRec.put(sKey, sPhysicalId);
            }
        }

        return allRec;
    }

    /**
     * This method extracts the format name from a format selectable
     * @param selectFormat
     * @return
     */
    private static String extractFormat(String selectFormat){
        String selectedFormat=null;
        int index1 = 0;
        int index2 = 0;
        // Returns null when the select lacks "format" or either bracket. For example,
        // "format[mxMedium Image].file.name" gives "mxMedium Image".
        if (null != selectFormat && selectFormat.contains("format")) {
            index1 = selectFormat.indexOf("[") + 1;
            index2 = selectFormat.indexOf("]");
            if (index1 > 0 && index2 > 0) {
                selectedFormat = selectFormat.substring(index1, index2);
            }
        }
        return selectedFormat;
    }


    /**
     * This method reconciliates the retrieved id and fileNames info to mount
     * the URLs using the BOPs
     * @param context
     * @param serverPath
     * @param listOfBOPs
     * @param dictionaryLVL0
     * @return
     * @throws Exception
     */
    private static HashMap<String, String> reconciliateFileNameBOP(Context context,
    		String serverPath,
            ArrayList<BusinessObjectProxy> listOfBOPs, HashMap<String,String> dictionaryLVL0) throws Exception{
        HashMap<String, String> refinedResults = new HashMap<>();
        // The URLs come back in the same order as the proxies. Callers add proxies and keys
        // together in one insertion order, so position i of urls belongs to key i.
        String [] urls = FileURL.getFileURLs(context,serverPath,listOfBOPs);

        int urlIndex = 0;
        for (String lVL0Obj : dictionaryLVL0.keySet()) {
            // Example: keys [A, B] with URLs ["/f", ""] give A mapped to serverPath + "/f", and B
            // is omitted.
            String url = urls[urlIndex];
            if (null != url && !url.isEmpty())
                refinedResults.put(lVL0Obj, url.startsWith("http") ? url : serverPath + url);
            urlIndex++;
        }
        return refinedResults;
    }

    protected final static String TIMESTAMP_TYPE = "timestamp";
    protected final static String DATE_TYPE = "date";
    /**
     * Attribute type markers; getNlsValue compares "attrType" against BOOLEAN_TYPE to choose the
     * BooleanAttribute range key.
     */
    protected final static String BOOLEAN_TYPE = "boolean";

    protected final static String TRUE = "TRUE";
    protected final static String FALSE = "FALSE";

    /**
     * These strings are used both as query selects and as map keys in getBatchThumbnailURL, so a
     * select and the key that reads it must match character for character.
     */
    protected final static String SELECT_GENERIC_THUMBNAIL = "from[Primary Image].to.format[mxThumbnail Image].file.name";
    protected final static String SELECT_DOCUMENT_THUMBNAIL = "format[mxMedium Image].file.name";
    protected final static String TYPE_KIND_OF_PLM_ENTITY = "type.kindof[PLMEntity]";
    protected final static String TYPE_KIND_OF_3DSHAPE = "type.kindof[3DShape]";
    protected final static String TYPE_KIND_OF_VPMDECCGRVIEWABLE = "type.kindof[VPMDECCgrViewable]";
    protected final static String TYPE_KIND_OF_DOCUMENT =  "type.kindof[Document]";

    /**
     * Select names used to pair each query row back to its input object.
     */
    protected final static String SELECT_PHYSICALID = "physicalid";
    protected final static String SELECT_NAME = "name";


    /**
     * utility method to check if object is available to current user
     * @param context
     * @param obj : DomainObject
     * @return
     */
    protected static boolean isObjectAvailable(Context context,UObjectWithSelect obj)
    {
        // A null object, or a failure while checking existence, both count as not available.
        boolean isAvailable = false;
        try {
            isAvailable = obj !=null && obj.exists(context);
        } catch (MatrixException e) {
            _log.log(Level.SEVERE,"catch isObjectAvailable",e);
        }
        return isAvailable;
    }

    /**
     *
     * @param context
     * @param objectId
     * @param obj
     * @return  null if object is accessible by user else CollabNotification to be send to 3Dspace
     */
    public static NotificationBase checkObjectAvailable(Context context,String objectId,UObjectWithSelect obj)
    {
        // Returns null when the user can see the object. Otherwise it returns a notification with
        // code "unaccessible" if the object exists for an admin, or "notExist" if not.
        NotificationBase err = null;

        if(!isObjectAvailable(context,obj))
        {
            boolean existsForAdmin = false;
            if(objectId != null)
            {
                // Existence is checked with admin rights to tell a hidden object from a missing
                // one. A failure is caught inside, so the user context is always restored
                // afterwards.
                ContextHelper.setAdminContext(context);

                try {
                    existsForAdmin = new BusinessObject(objectId).exists(context);
                } catch (MatrixException e) {
                    _log.log(Level.SEVERE,"catch checkObjectAvailable admin",e);
                }

                ContextHelper.setUserContext(context);

            }
            // A null objectId skips the admin check, so it always gives "notExist". The message
            // key is "properties.error." followed by the code.
            String errCode = existsForAdmin ? "unaccessible" : "notExist";
            String msg = PropertiesServices.getSettingProperty(context,ENOAttributesResourcesServices.ATTRIBUTE_RESOURCES,"properties.error."+errCode);
            err = new CollabNotification(msg);
            err.setCode(errCode);
        }
        return err;
    }
}
