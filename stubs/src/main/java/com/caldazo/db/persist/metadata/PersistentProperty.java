/* Stand-in for the maker's persistence mapping layer: a class's property mapped to a column. */
package com.caldazo.db.persist.metadata;

/**
 * A property (a dotted path such as "container.primaryKey") stored in a column.
 */
public class PersistentProperty {

    private final String propertyName;
    private final String column;
    private final Setter setter;

    public PersistentProperty(String propertyName, String column) {
        this.propertyName = propertyName;
        this.column = column;
        this.setter = new Setter(propertyName);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getColumn() {
        return column;
    }

    public Setter getSetter() {
        return setter;
    }

    /**
     * @return the property's value in the object
     */
    public Object get(Object target) throws PropertyAccessException {
        try {
            return Setter.get(target, propertyName);
        } catch (Exception e) {
            throw new PropertyAccessException("cannot read " + propertyName + ": " + e, e);
        }
    }
}
