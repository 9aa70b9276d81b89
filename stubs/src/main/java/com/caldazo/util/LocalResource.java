/* Stand-in for the maker's utility library: a resource bundle of texts. */
package com.caldazo.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of a resource bundle on the class path, named with slashes or dots.
 */
public class LocalResource {

    private ResourceBundle bundle;

    /**
     * @param bundleName e.g. "resources/sm/kqims/om/kqimodel/windowtype/windowtype"
     */
    public LocalResource(String bundleName) {
        this(bundleName, Locale.getDefault());
    }

    public LocalResource(String bundleName, Locale locale) {
        try {
            bundle = ResourceBundle.getBundle(bundleName.replace('/', '.'), locale);
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    /**
     * @return the text of the key, or null if the bundle or the key is missing
     */
    public String loadString(String key) {
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : null;
    }
}
