/*
 * Mounts the JAX-RS application at /resources/v1/collabServices/attributes with
 * ENOattributesmngtservice as its only service.
 */
package com.lanvebex.attributesmngt.rest.v1;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/v1/collabServices/attributes")
public class ENOattributesmngtmodeler extends ModelerBase {

	 @Override
	    public Class<?>[] getServices() {
	        return new Class[] { ENOattributesmngtservice.class };
	    }
	 
}
