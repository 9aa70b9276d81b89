/*
 * Defines the aggregation choices as fixed shared instances of a base enum class, each holding an
 * integer ordinal, a display name and an optional SQL function name. Lookups work by ordinal, by
 * case-insensitive name or by SQL keyword, and each returns None when nothing matches. readResolve
 * swaps a deserialized copy for the shared instance with the same ordinal, so comparing instances
 * by identity still works after serialization.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import java.io.ObjectStreamException;
import java.util.Iterator;

/**
 * Defines various aggregation methods
 * 
 */
public final class AggregationAlgorithm extends com.caldazo.util.Enum {

	static final long serialVersionUID = 8662232516198557494L;

    public static final int NONE = 0;

    public static final int SUM = 1;

    public static final int PRODUCT = 2;

    public static final int MEAN = 3;

    public static final int MIN = 4;

    public static final int MAX = 5;

    public static final int LAST_VALUE = 6;

    public static final int NOT_APPLICABLE = 7;

    public static final int WMEAN = 8;

    public static final int WCMEAN = 9;

    public static final int OWMEAN = 10;

    public static final int OWCMEAN = 11;
    
	/**
	 * Null for algorithms that have no SQL aggregate (None, Product, LastValue, NotApplicable), so
	 * getBySql can never return them.
	 */
	private final String sql;

    private AggregationAlgorithm(int ordinal, String description, String a_sql) {
		super(ordinal, description);
        sql = a_sql;
    }

    public static final AggregationAlgorithm None = new AggregationAlgorithm(NONE, "None", null);

    public static final AggregationAlgorithm Sum = new AggregationAlgorithm(SUM, "Sum", "sum");

    public static final AggregationAlgorithm Product = new AggregationAlgorithm(PRODUCT, "Product", null);

    public static final AggregationAlgorithm Mean = new AggregationAlgorithm(MEAN, "Mean", "avg");

    public static final AggregationAlgorithm Min = new AggregationAlgorithm(MIN, "Min", "min");

    public static final AggregationAlgorithm Max = new AggregationAlgorithm(MAX, "Max", "max");

    public static final AggregationAlgorithm LastValue = new AggregationAlgorithm(LAST_VALUE, "LastValue", null);

    public static final AggregationAlgorithm WMean = new AggregationAlgorithm(WMEAN, "WMean", "wmean");

    public static final AggregationAlgorithm WCMean = new AggregationAlgorithm(WCMEAN, "WCMean", "wmean");

    public static final AggregationAlgorithm OWCMean = new AggregationAlgorithm(OWCMEAN, "OWCMean", "owmean");

    public static final AggregationAlgorithm OWMean = new AggregationAlgorithm(OWMEAN, "OWMean", "owmean");

    public static final AggregationAlgorithm NotApplicable = new AggregationAlgorithm(NOT_APPLICABLE, "NotApplicable",
            null);

	/**
	 * Position in this array must equal each instance's ordinal, because both lookup by ordinal
	 * and readResolve index it directly; NotApplicable (7) therefore sits before WMean (8), unlike
	 * the declaration order above.
	 */
	private static final AggregationAlgorithm[] values =
    { None, Sum, Product,
      Mean, Min, Max,
      LastValue, NotApplicable, WMean,
      WCMean, OWMean, OWCMean};
    
	public static final AggregationAlgorithm getAggregationAlgorithm(int ordinal) {
		// Out-of-range input such as -1 or 12 yields None instead of throwing.
		return ((ordinal >= 0 && ordinal < values.length) ? values[ordinal] : None);
    }

	public static final AggregationAlgorithm getByXML(String id) {
		return getAggregationAlgorithm(id);
    }

	public static final AggregationAlgorithm getAggregationAlgorithm(String name) {
		// Matches against each instance's toString() in array order; a null name matches nothing
		// and yields None.
		for (int i = 0; i < values.length; i++) {
			if (values[i].toString().equalsIgnoreCase(name))
				return values[i];
        }
        return None;
    }

	public static final AggregationAlgorithm getBySql(String sql) {
		if (sql == null)
			return None;
		// Several instances share a keyword, so the first in array order wins: "wmean" gives WMean
		// (index 8) rather than WCMean, and "owmean" gives OWMean (index 10) rather than OWCMean.
		for (int i = 0; i < values.length; i++) {
			if (sql.equalsIgnoreCase(values[i].getSql())) {
				return values[i];
			}
		}
		return None;
	}

	public final Object readResolve() throws ObjectStreamException {
		// Relies on the values array being filled before any instance is deserialized, which
		// static initialization of this class guarantees.
		return values[ordinal];
    }

    public final Iterator<AggregationAlgorithm> iterator() {
		return new com.caldazo.util.Enum.EnumIterator(this, AggregationAlgorithm.None, values);
	}

	public String getSql() {
		return sql;
	}
}
