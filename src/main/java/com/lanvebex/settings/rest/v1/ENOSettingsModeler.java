/*
 * Registers ENOSettingsServices as the only REST service class under the collabCommon application
 * path.
 */
package com.lanvebex.settings.rest.v1;

import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/collabCommon")
public class ENOSettingsModeler extends ModelerBase {
    public Class<?>[] getServices() {
        return new Class<?>[]{
                ENOSettingsServices.class
        };
    }
}
