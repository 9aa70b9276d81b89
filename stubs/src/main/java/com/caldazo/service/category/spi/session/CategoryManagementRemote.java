/* Stand-in for the maker's category manager: the session over the tree of categories, each known by
 * its DN, the names from the root category down joined by "/" (e.g. "root/cem/bes/default"). */
package com.caldazo.service.category.spi.session;

import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityKey;

/**
 * Finds, creates and names categories.
 */
public interface CategoryManagementRemote {

    /**
     * @return the DN of the category with that key, or null when there is none
     */
    String getCategoryDN(EntityKey key) throws OMException;

    /**
     * @return the key of the category with that DN, or null when there is none
     */
    EntityKey lookupCategory(String dn) throws OMException;

    /**
     * Creates the category with that DN.
     *
     * @return its key
     */
    EntityKey createCategory(String dn) throws OMException;
}
