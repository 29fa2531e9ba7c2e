/*
 * Stand-in for the platform's properties services: message catalogs read from the classpath files
 * <bundle>.properties and <bundle>_<language>.properties (src/main/resources), and the site ownership of
 * an object, from the Store.
 */
package com.lanvebex.basicServicesClasses;

import java.util.Locale;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;
import matrix.db.Store;
import matrix.util.MatrixException;

public class PropertiesServices {

    /**
     * Whether this site owns the object, so that it may be changed here: true unless the user's person
     * has the property "organization" and the object belongs to another organization.
     */
    public static boolean checkSiteOwnership(Context context, UObjectWithSelect object) throws MatrixException {
        Store store = Store.get();
        Store.Person person = store.persons.get(context.getUser());
        String site = person == null ? null : person.properties.get("organization");
        Store.Obj o = object == null ? null : store.find(object.getPhysicalId(context));
        return site == null || o == null || o.organization.isEmpty() || site.equals(o.organization);
    }

    /** The text of the key in the bundle, in the context's language; null when there is none. */
    public static String getSettingProperty(Context context, String bundle, String key) {
        return getSettingProperty(context, bundle, context == null ? Locale.ENGLISH : context.getLocale(), key);
    }

    public static String getSettingProperty(Context context, String bundle, Locale locale, String key) {
        return EnoviaResourceBundle.getCatalogString(bundle, locale == null ? Locale.ENGLISH : locale, key);
    }
}
