/*
 * Holds a flat, mutable snapshot of one KQI model: its primary key as a string, name, category,
 * resource type, base rollup level, value and weight units, and whether it is combined.
 * KQIModelCache fills one per model and files it under both name and pkuid; setters store whatever
 * they are given, null included, with no checks.
 */
package com.caldazo.sm.kqims.om.kqimodel.cache.spi;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

public class CachedKQIModel {

	/**
	 * String form of the entity's primary key, used as the key of KQIModelCache's id map.
	 */
	private String pkuid;
	private String name;
	private CachedResourceType type;
	private RollupLevel baseLevel;
	private boolean isCombined;
	private KqiUnitTypes unit;
	private KqiUnitTypes weightUnit;
	private String category;
	
	public CachedKQIModel() {}

	public String getPkuid() {
		return pkuid;
	}

	public void setPkuid(String pkuid) {
		this.pkuid = pkuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CachedResourceType getType() {
		return type;
	}

	public void setType(CachedResourceType type) {
		this.type = type;
	}

	public RollupLevel getBaseLevel() {
		return baseLevel;
	}

	public void setBaseLevel(RollupLevel baseLevel) {
		this.baseLevel = baseLevel;
	}

	public boolean isCombined() {
		return isCombined;
	}

	public void setCombined(boolean isCombined) {
		this.isCombined = isCombined;
	}
	
	public KqiUnitTypes getUnit() {
		return unit;
	}
	
	public void setUnit(KqiUnitTypes unit) {
		this.unit = unit;
	}
	
	public KqiUnitTypes getWeightUnit() {
		return weightUnit;
	}
	
	public void setWeightUnit(KqiUnitTypes weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
