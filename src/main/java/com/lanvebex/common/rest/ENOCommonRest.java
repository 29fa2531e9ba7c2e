/*
 * Gates REST calls on administrator rights. checkAdminContext turns a missing context into 401 and
 * a non-admin user into 403, and returns null when the caller may go on. isAdmin first checks for
 * the VPLMAdmin role, unless excludeAdmin is set, and then may check a per-person property on the
 * product admin type.
 */
package com.lanvebex.common.rest;

import com.lanvebex.basicServicesClasses.MQLServices;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.PersonUtil;

import jakarta.json.JsonObject;
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOCommonRest extends RestService {
	private static final Logger _logger = Logger.getLogger(ENOCommonRest.class.getName());

	protected Response checkAdminContext(Context context) {
		return checkAdminContext(context, false);
	}

	protected Response checkAdminContext(Context context, boolean excludeAdmin) {
		Response response = null;
		if (context == null) {
			_logger.warning("Context initialization failed");
			response = Response.status(Response.Status.UNAUTHORIZED).build();
		}
		else if (!isAdmin(context, excludeAdmin)) {
			_logger.warning("The user is not an administrator");
			response = Response.status(Response.Status.FORBIDDEN).build();
		}

		// A null result means the user is authorized, so callers must test for null before sending
		// it as a response.
		return response;
	}

	protected boolean isAdmin(Context context, boolean excludeAdmin) {
		return isAdmin(context, excludeAdmin, true);
	}

	protected boolean isAdmin(Context context, boolean excludeAdmin, boolean checkInternalDs) {
		boolean isUserAdmin = false;
		try {
            // With excludeAdmin true the && short-circuits, so no role lookup is made.
            isUserAdmin = !excludeAdmin && PersonUtil.hasAnyAssignment(context, "role_VPLMAdmin");
			if (!isUserAdmin && checkInternalDs) {
				// Fall back to the person's "InternalDS" property on the product admin type
				String personKey = "person[" + context.getUser() + "]";
				Map propertiesOfAdminType = MQLServices.getPropertiesOfAdminType(context,
						MQLServices.MQLAdminTypes.TYPE_PRODUCT,
						Arrays.asList("InternalDS"),
						Arrays.asList(personKey));
				if (propertiesOfAdminType != null && propertiesOfAdminType.size() > 0) {
					JsonObject internalDsValues = (JsonObject) propertiesOfAdminType.get("InternalDS");
					// The match is case-sensitive: a stored "true" does not grant admin.
					if (internalDsValues != null && "TRUE".equals(internalDsValues.getString(personKey))){
						isUserAdmin = true;
					}
				}
			}
		}
		catch (MatrixException e) {
			// A failed lookup leaves isUserAdmin false, so checkAdminContext answers 403.
			_logger.log(Level.SEVERE, "Error during determining the admin aspect", e);
		}
		// With excludeAdmin set, only the InternalDS property grants admin.
		return isUserAdmin;
	}
}
