/*
 * Holds one SLO rule: four threshold expressions, a priority, a tag string, a stored id and a
 * name. It is written to and read from a stream in a fixed field order and rendered as a rule XML
 * element. It is compared by id, or by case-insensitive name, in equals and hashCode. generateId
 * builds a text key from priority and tags.
 */
package com.ibm.sa.sqm.slo.service;

import com.caldazo.provision.core.spi.ProvisionableElement;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Locale;

import org.xml.sax.SAXException;

public class SloRule implements Externalizable  {
	public static final int MAX_NAME_LENGTH = 128;
	public static final int MAX_EXPR_LENGTH = 4000;
	public static final int MAX_TAGS_LENGTH = 4000;
	public static final String WILDCARD_TAG = "*";
	public static final String TAG_SEPARATOR = "|";
	
	private String warning;
	private String violation;
	private String aggregateWarning;
	private String aggregateViolation;
	private int priority = 0;
	private String tag;
	/**
	 * 0 means no stored id. equals and hashCode handle 0 specially, and Slo.isSame sets or clears
	 * this value.
	 */
	private int ruleId = 0;
	private String name;
	
	public SloRule(){
		
	}
	

	/**
	 * The hash comes from ruleId when it is nonzero, otherwise from the name in lower case, as
	 * equals ignores case, otherwise it is 0, as rules without id and name are equal.
	 */
	public int hashCode() {
		if (ruleId != 0) {
			return new Long(ruleId).hashCode();
		} else if (name != null) {
			return name.toLowerCase(Locale.ROOT).hashCode();
		} else {
			return 0;
		}
	}

	/**
	 * Equal when both ids are nonzero and the same. Otherwise equal when both names are null or
	 * the names match ignoring case. Example: ids 5 and 7 with names "a" and "A" are equal,
	 * because an id mismatch falls through to the name test instead of returning false.
	 */
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof SloRule)) {
			return false;
		}

		final SloRule that = (SloRule) o;

		if ((ruleId != 0) && (that.ruleId != 0) && (ruleId == that.ruleId)) {
			return true;
		}

		// Exactly one null name makes the rules unequal.
		if (name == null) {
			if (that.name != null) {
				return false;
			}
		} else if (that.name == null) {
			return false;
		}

		if ((name == null) && (that.name == null)) {
			return true;
		}

		if (name.equalsIgnoreCase(that.name)) {
			return true;
		}

		return false;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public String getViolation() {
		return violation;
	}

	public void setViolation(String violation) {
		this.violation = violation;
	}

	public String getAggregateWarning() {
		return aggregateWarning;
	}

	public void setAggregateWarning(String aggregateWarning) {
		this.aggregateWarning = aggregateWarning;
	}

	public String getAggregateViolation() {
		return aggregateViolation;
	}

	public void setAggregateViolation(String aggregateViolation) {
		this.aggregateViolation = aggregateViolation;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Maps the empty string that writeString stores for null back to null.
	 */
	private String readString(ObjectInput in) throws IOException {
		String ret = in.readUTF();
		return (ret.length() == 0 ? null : ret);
	}


	/**
	 * The read order must mirror writeExternal field for field.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		warning = readString(in);
		violation = readString(in);
		aggregateWarning = readString(in);
		aggregateViolation = readString(in);
		priority = in.readInt();
		tag = readString(in);
		ruleId = in.readInt();
		name = readString(in);
	}

	private void writeString(ObjectOutput out, String str) throws IOException {
		out.writeUTF(str == null ? "" : str);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		writeString(out, warning);
		writeString(out, violation);
		writeString(out, aggregateWarning);
		writeString(out, aggregateViolation);
		out.writeInt(priority);
		writeString(out, tag);
		out.writeInt(ruleId);
		writeString(out, name);
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Opens a rule element under the given parent, writes each non-blank field trimmed, then
	 * closes the element. priority is always written, 0 included, because its text is never blank.
	 */
	public void appendXML(ProvisionableElement document) throws SAXException {
		document = document.startElement("rule");
		addAttribute(document, "name", this.getName());
		addAttribute(document, "priority", this.getPriority());
		addAttribute(document, "tags", this.getTag());
		addAttribute(document, "aggregateViolationExpression", this.getAggregateViolation());
		addAttribute(document, "aggregateWarningExpression", this.getAggregateWarning());
		addAttribute(document, "violationExpression", this.getViolation());
		addAttribute(document, "warningExpression", this.getWarning());
		document.endElement();
	}
	
	/**
	 * Duplicates Slo.addAttribute: null values and values blank after trimming are skipped, and
	 * the rest are written trimmed.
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
	 * Builds a key of the form [priority=P,tags=T]. Example: "2" and "a|b" give
	 * [priority=2,tags=a|b]. A null argument appears as the text null.
	 */
	public static String generateId(String priority ,String tag) {
		StringBuilder buf = new StringBuilder();
		buf.append("[");
		buf.append("priority");
		buf.append("=");
		buf.append(priority);
		buf.append(",");
		buf.append("tags");
		buf.append("=");
		buf.append(tag);
		buf.append("]");
		return buf.toString();
	}
	/**
	 * Turns the int priority into text, so priority 0 gives [priority=0,tags=...].
	 */
	public String generateId() {
		return generateId(priority + "", tag);
	}
}
