/*
 * Holds one SLO and moves it between three forms. The first is a hand-written binary stream, where
 * readExternal and writeExternal must stay in step field by field, with an empty string standing
 * for null and 0 for a missing date. The second is a provisioning XML element, whose dimension and
 * rollup level are looked up through RTCache. The third is a comparison against a stored copy:
 * isSame gives a yes/no result and, as a side effect, copies or clears ids on this object and on
 * its rules.
 */
package com.ibm.sa.sqm.slo.service;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.SAXException;

public class Slo implements Externalizable, Provisionable {

	public static final int MAX_NAME_LENGTH = 128;
	public static final int MAX_PACKAGE_LENGTH = 32;

	
	private int id;
	private String name;
	private String modelname;
	private String resourceTypeName;
	private String packageName;
	private AggregationAlgorithm aa;
	/**
	 * A level id, not an array index: getKQIRollup matches it against the ids of the resource
	 * type's levels.
	 */
	private int rollupLevel;
	/**
	 * An index into the resource type's base types when it is 0 or more. A negative value means
	 * appendXML never computes a dimension.
	 */
	private int dimension;
	private Date modified;
	private String creator;
	private SloRule[] rules;
	
	/**
	 * Not written by writeExternal and not read by readExternal, so it is false after a stream
	 * round trip.
	 */
	private boolean compositeResource = false;
	
	public Slo() {
	}
	
	

	public String getResourceTypeName() {
		return resourceTypeName;
	}

	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModelname() {
		return modelname;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public AggregationAlgorithm getAa() {
		return aa;
	}

	public void setAa(AggregationAlgorithm aa) {
		this.aa = aa;
	}

	public int getRollupLevel() {
		return rollupLevel;
	}

	public void setRollupLevel(int rollupLevel) {
		this.rollupLevel = rollupLevel;
	}

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}
	

	public SloRule[] getRules() {
		return rules;
	}

	public void setRules(SloRule[] rules) {
		this.rules = rules;
	}

	/**
	 * Turns the empty string that writeString stores for null back into null, so a name that was
	 * stored as an empty string also comes back as null.
	 */
	private String readString(ObjectInput in) throws IOException {
		String ret = in.readUTF();
		return (ret.length() == 0 ? null : ret);
	}
	
	

	/**
	 * The read order must mirror writeExternal exactly. aa is rebuilt from its stored ordinal.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		id = in.readInt();
		name = readString(in);
		modelname = readString(in);
		dimension = in.readInt();
		rollupLevel = in.readInt();
		aa = AggregationAlgorithm.getAggregationAlgorithm(in.readInt());
		packageName = readString(in);
		resourceTypeName = readString(in);
		long t = in.readLong();
		// A stored 0 leaves modified null, matching the 0 that writeExternal writes for a null
		// date.
		if(t >0) modified = new Date(t);
		int sz = in.readInt();
		// A count of 0 leaves rules null, so an empty array that was written comes back as null
		// rather than as an empty array.
		if(sz>0) {
			rules = new SloRule[sz];
			for(int i =0;i<sz;i++) {
				rules[i] = new SloRule();
				rules[i].readExternal(in);
			}
		}
	}
	
	
	private void writeString(ObjectOutput out, String str) throws IOException {
		out.writeUTF(str == null ? "" : str);
	}

	
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(id);
		writeString(out, name);
		writeString(out, modelname);
		out.writeInt(dimension);
		out.writeInt(rollupLevel);
		// aa must be non-null, or this line throws NullPointerException.
		out.writeInt(aa.getOrdinal());
		writeString(out, packageName);
		writeString(out, resourceTypeName);
		out.writeLong(modified==null?0:modified.getTime());
		if(rules==null) {
			out.writeInt(0);
		} else {
			out.writeInt(rules.length);
			for(int i=0;i<rules.length;i++) {
				rules[i].writeExternal(out);
			}
		}
	}
	
	public void setCompositeResource(boolean value){
		compositeResource = value;
	}

	public boolean getCompositeResource() {
		return compositeResource;
	}

	public void appendXML(ProvisionableElement document) throws SAXException { 
		
		// rt is null when there is no resource type name or the cache gives no type.
		CachedResourceType rt = getResourceTypeName() == null ? null : RTCache.getInstance().getResourceType(getResourceTypeName());
		Object dimension = null;
		String strRollup = null;
		String strAggA = null;
		if (rt == null) {
			if (this.getDimension() >= 0) {
				dimension = this.getDimension() + 1;
			}
		}else {
			// The rollup level is written by name only when some level of rt has the id held in
			// rollupLevel.
			RollupLevel rollupLevel = getKQIRollup(rt);
			if (getDimension() >= 0) {
				int index = getDimension();
				// The dimension must be a valid index into the base types, or this throws
				// ArrayIndexOutOfBoundsException.
				String name = rt.getBaseTypes()[index].getName();
				int cnt = 0;
				// a base type that occurs more than once is referenced by its
				// position, otherwise by its name
				int len = rt.getBaseTypes().length;
				// The loop stops at the second match, so cnt ends as 1 or 2. Example: with base
				// types [A, B, A], dimension 2 names A, cnt reaches 2, and the dimension is
				// written as 3. Dimension 1 names B, which occurs once, so it is written as B.
				for (int i = 0; i < len; i++) {
					if (rt.getBaseTypes()[i].getName().equals(name)) {
						if (++cnt > 1) {
							break;
						}
					}
				}
				if (cnt > 1) {
					dimension = index + 1;
				} else {
					dimension = rt.getBaseTypes()[index].getName();
				}
			}
			if (rollupLevel != null) {
				strRollup = rollupLevel.getName();
			}
		}
		if (getAa() != null) {
			strAggA = getAa().toString();
		}

		ProvisionableElement sloElement = document.startElement("sqmSlo");
		{
			addAttribute(sloElement, "kqiModelName", this.getModelname());
			if (this.packageName != null && this.packageName.trim().length() > 0) {
				addAttribute(sloElement, "package", this.packageName);
			}
			if (strRollup != null) {
				addAttribute(sloElement, "kqiRollupLevel", strRollup);
			}	
			// dimension and aggregationAlgorithm are written only for composite resource types.
			// For other types, or with no type at all, they are left out even when set.
			if(rt != null && rt.getType().equals(ResourceTypeValue.Type.COMPOSITE)){
				addAttribute(sloElement, "dimension", dimension);
				addAttribute(sloElement, "aggregationAlgorithm", strAggA);
			}
			ProvisionableElement keyElement = sloElement.startElement("key");
			{
				addAttribute(keyElement, "name", this.getName());
			}
			keyElement.endElement();
			// No rules element is written when rules is null or empty.
			if(getRules()!=null&&getRules().length>0) { 
				List<SloRule> rules = Arrays.asList(this.getRules());
				ProvisionableElement thresholdsElement = sloElement.startElement("rules");
				for (SloRule rule : rules) {
					rule.appendXML(thresholdsElement);
				}
				thresholdsElement.endElement();
			}
		}
		sloElement.endElement();
	}

	/**
	 * Skips null values and values that are blank after trimming, and writes the rest trimmed.
	 * Example: " gold " is written as "gold". Non-string values, such as an Integer dimension, go
	 * through toString first.
	 */
	public static void addAttribute(ProvisionableElement element, String attribute, Object value)
			throws SAXException {
		if(value == null) {
			return;
		}
		String valStr = value.toString();
		if(valStr.trim().length() == 0) return;
		element.attribute(attribute, valStr.trim());

	}
	
	/**
	 * Returns the first level whose id equals rollupLevel, or null when no level matches.
	 */
	private RollupLevel getKQIRollup(CachedResourceType rt) {
		RollupLevel rollupLevel = null;
		for (int i = 0; i < rt.getLevels().length; i++) {
			if (getRollupLevel() == rt.getLevels()[i].getId()) {
				rollupLevel = rt.getLevels()[i];
				break;
			}
		}
		return rollupLevel;
	}
	/**
	 * Null-safe string equality: two nulls are equal, and exactly one null is not.
	 */
	private boolean cmp(String s1, String s2){
		if(s1 == s2){
			return true;
		}else if(s1 == null || s2 == null){
			return false;
		}else {
			return s1.equals(s2);
		}
	}
	
	/**
	 * Returns true only when name, model, dimension, rollup level, aggregation algorithm and
	 * package all match, each rule matches an existing rule by tag with equal contents, and no
	 * existing rule is left over. If the name or any of the core attributes differ, the SLO id and
	 * all rule ids are set to 0. Otherwise the existing id is copied. If either side has no rules,
	 * the result is false, even when both sides are empty, and the rule ids are left as they are.
	 */
	public boolean isSame(Slo existing){
		boolean rc = true;
			if(existing == null || !cmp(name, existing.name) ){
			id = 0;
			for(int i=0;rules!=null && i<rules.length;i++){
				rules[i].setRuleId(0);
			}
			rc = false;
		}else if(!(cmp(modelname, existing.modelname) 
				&& dimension == existing.dimension
					&& rollupLevel == existing.rollupLevel
						&& aa.equals(existing.aa))){
			id = 0;
			for(int i=0;rules!=null && i<rules.length;i++){
				rules[i].setRuleId(0);
			}
			rc = false;
		}else{
			id = existing.getId();
			if(existing.rules==null || existing.rules.length==0){
				rc = false;
			}else if(rules==null || rules.length==0){
				rc = false;
			}else{
				// match rules by tag and take over the existing rule ids
				HashMap<String, SloRule> ruleMap = new HashMap<String, SloRule>();
				for(int i=0;i<existing.rules.length;i++){
					// The tag is the map key, so when two existing rules share a tag, the later
					// one replaces the earlier.
					ruleMap.put(existing.rules[i].getTag(), existing.rules[i]);
				}
				// The package is compared only on this path. A package difference makes the result
				// false but keeps the ids that were copied.
				rc = cmp(packageName, existing.packageName);

				for(int i=0;i<rules.length;i++){
					// remove rather than get, so each existing rule is matched at most once. A
					// second rule here with the same tag gets id 0 and makes the result false.
					// Whatever stays in the map afterwards is an existing rule with no counterpart
					// here.
					SloRule r = ruleMap.remove(rules[i].getTag());
					if(r==null){
						rules[i].setRuleId(0);
						rc = false;
					}else{
						rules[i].setRuleId(r.getRuleId());
						// Compares the name, the four expressions and the priority. The tag has
						// already matched, and ruleId has just been copied.
						if(!(cmp(rules[i].getName(),r.getName()) 
								&& cmp(rules[i].getWarning(), r.getWarning())
									&& cmp(rules[i].getViolation(), r.getViolation())
										&& cmp(rules[i].getAggregateViolation(), r.getAggregateViolation())
											&& cmp(rules[i].getAggregateWarning(), r.getAggregateWarning())
												&& rules[i].getPriority()==r.getPriority()) ){
							rc = false;
						}
					}
				}
				if(ruleMap.size()>0){
					rc = false;
				}
			}
		}

		return rc;
	}

}
