package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.DuplicateKeyException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The category names of the models, kept by the management session, in name order.
 */
class CategorySet {

    private final TreeSet<String> names = new TreeSet<String>();

    /**
     * @throws OMIllegalArgumentException when the name is null or blank
     */
    void checkCategoryName(String name) throws OMIllegalArgumentException {
        if (name == null || name.trim().length() == 0) {
            throw new OMIllegalArgumentException("A category name must be given");
        }
    }

    /** Adds a category of a model; a null name is left out. */
    synchronized void addCategory(String name) {
        if (name != null) {
            names.add(name);
        }
    }

    /**
     * Creates a category that no model uses yet.
     *
     * @throws DuplicateKeyException when the category exists
     */
    synchronized void createCategory(String name) throws CreateException, OMIllegalArgumentException {
        checkCategoryName(name);
        if (!names.add(name)) {
            throw new DuplicateKeyException("Category " + name + " already exists");
        }
    }

    synchronized void removeCategory(String name) throws ObjectNotFoundException {
        if (!names.remove(name)) {
            throw new ObjectNotFoundException("No category " + name);
        }
    }

    synchronized List<String> getCategories() {
        return new ArrayList<String>(names);
    }
}
