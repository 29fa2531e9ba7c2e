package com.lanvebex.attributesmngt.modelers;

import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerInterfaceAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * extension modeler for XCAD objects
 */
public class XCADExtension extends ENOPropertiesModelerInterfaceAbstract {

	/**
	 * These characters are refused in the name only when the first stored origin value is CATIAV5.
	 */
	private String[] forbiddenChars = { "!", ":" };

	/**
	 * checkAttributesForRead : business function called before the read of the
	 * attributes
	 * 
	 * @param ctx        context
	 * @param itf        interface to the object to read
	 * @param mapAttribs Map of AttributeElementAbstract corresponding to the
	 *                   attributes that are accessed
	 * @return notification
	 */
	@Override
	@SuppressWarnings("PMD.UnusedFormalParameter")
	public NotificationBase checkAttributesForRead(Context ctx, ENOUObjectItf itf,
			Map<String, AttributeElementAbstract> mapAttribs) {
		// business function called before the read of the attributes
		NotificationBase retour = null;
		// This never refuses a read and leaves every attribute unchanged.
		return retour;
	}

	/**
	 * checkAttributesForCommit : business function called before the update of the
	 * attributes
	 * 
	 * @param ctx        context
	 * @param itf        interface to the object to read
	 * @param mapAttribs Map of AttributeElementAbstract corresponding to the
	 *                   attributes that are accessed
	 * @return notification
	 */
	@Override
	public NotificationBase checkAttributesForCommit(Context ctx, ENOUObjectItf itf,
			Map<String, AttributeElementAbstract> mapAttribs) {
		NotificationBase retour = null;

		// Either entry may be absent from the map. Each null case skips the check rather than
		// failing.
		AttributeElementAbstract name = mapAttribs.get("PLMEntity.V_Name");
		AttributeElementAbstract origin = mapAttribs.get("XCADExtension.V_CADOrigin");
		List<String> origins = null;
		// A missing origin attribute, a null list or an empty list skips the check. Only the first
		// stored value is compared, and it must be exactly "CATIAV5", case included.
		if (origin != null)
			origins = origin.getValueDB();
		// check ! and : characters not allowed
		if (origins != null && origins.size() > 0 && "CATIAV5".equals(origins.get(0))) {
			if (name != null) {
				// Every stored name value is checked. The break ends only the inner loop, so each
				// value reports at most its first forbidden character. A later value can replace
				// the notification set for an earlier one.
				for (String val : name.getValueDB()) {
					for (String forbiddenChar : forbiddenChars) {
						if (val.contains(forbiddenChar)) {
							// set the notification on the name attribute
							String msg = PropertiesServices.getSettingProperty(ctx, "enoAttributesResources",
									"properties.error.xcad.forbiddenChar");
							// For example, a value "a:b" yields the resource text followed by "
							// :".
							msg += " " + forbiddenChar;
							// The notification goes on the name attribute and is not returned, so
							// retour is left untouched.
							name.setNotificationBase(new NotificationBase(msg));
							break;
						}
					}
				}
			}
		}

		// This is always null here. A forbidden character is reported only through the name
		// attribute's notification.
		return retour;
	}

	/**
	 * define attributes that need to be read to make the business rule check
	 * 
	 * @return the set of attribute (in Studio format)
	 */
	@Override
	public Set<String> additionalSelects() {
		// This uses the Studio format with brackets, while mapAttribs above is looked up by plain
		// names such as "XCADExtension.V_CADOrigin".
		Set<String> retour = new HashSet<>();
		retour.add("attribute[XCADExtension.V_CADOrigin]");
		return retour;
	}
}
