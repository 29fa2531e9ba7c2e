/*
 * Stand-in for the platform's JAX-RS application base: an Application whose classes are the
 * services that the subclass names, served under the subclass's @ApplicationPath.
 */
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;

import java.util.Set;

public abstract class ModelerBase extends Application {
    public ModelerBase() {}

    public abstract Class<?>[] getServices();

    @Override
    public Set<Class<?>> getClasses() {
        return Set.of(getServices());
    }
}
