package com.caldazo.sm.kqims.om.kqimodel.support;

/**
 * The weight-unit catalogue. Weight units are the units of KqiUnitTypes (loaded from the
 * weightunit bundle and the customer units), so this is a view over that one catalogue, with
 * one difference: an unknown code gives a null name rather than "invalid", and the not-set code
 * (WEIGHT_UNIT_NOT_SET) gives "invalid".
 */
public class WeightUnit extends KqiUnitTypes {

    private static final long serialVersionUID = 4311592465237751846L;

    private static final WeightUnit instance = new WeightUnit();

    private WeightUnit() {
    }

    public static WeightUnit getInstance() {
        return instance;
    }

    /**
     * @param unit the weight unit code
     * @return the unit's name, or null when the code is not in the catalogue
     */
    public String getUnitName(final int unit) {
        return getDisplayName(unit) == null ? null : super.getUnitName(unit);
    }
}
