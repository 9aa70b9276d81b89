/*
 * Holds the pieces of an entity's rollup: a type, an order, a drilldown flag, paths of level ids
 * and four formula strings. It converts them to and from a compact string (marshal and
 * unmarshalFormula) and a binary stream (writeExternal and readExternal), and lists the distinct
 * level ids. The string form is a type letter, an optional order digit, a T or F drilldown flag,
 * then paths joined by "|" with their ids joined by ",", then four formulas each preceded by ";".
 * marshal, writeExternal and getDistinctRollupLevelIds dereference type or rollupLevelIds, so
 * these must be set before those calls.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.marshal.StringMarshallableDefault;
import com.caldazo.util.FastTokenizer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A class to collect the various rollup formulas of an entity into one
 * composite entity.
 */
@SuppressWarnings("unchecked")
public class RollupFormula extends StringMarshallableDefault implements
		Externalizable {

	private static final long serialVersionUID = 5109356097529382015L;

	private static CTLogger logger = LoggingManager
			.getLogger(RollupFormula.class);

	//types for the rollups
	public static enum Type {
		/**
		 * toChar and valueOf(char) map A, S and C to each other; any other character gives null
		 * from valueOf.
		 */
		COMBINER, ADAPTER, SQL;

		public char toChar() {
			switch (this) {
			case ADAPTER:
				return 'A';
			case SQL:
				return 'S';
			case COMBINER:
			default:
				return 'C';
			}
		}

		public static Type valueOf(char ch) {
			switch (ch) {
			case 'A':
				return ADAPTER;
			case 'S':
				return SQL;
			case 'C':
				return COMBINER;
			default:
				return null;
			}
		}
	};

	//rollup orders
	public static enum Order {
		/**
		 * Digits '1' to '3' map to FIRST, LAST and LIST, and any other character becomes DEFAULT.
		 * toString returns null for DEFAULT, and fromString maps any unmatched text to DEFAULT.
		 */
		DEFAULT, FIRST, LAST, LIST;

		public static Order valueOf(char ch) {
			switch (ch) {
			case '1':
				return FIRST;
			case '2':
				return LAST;
			case '3':
				return LIST;
			case '0':
			default:
				return DEFAULT;
			}
		}

		public static char toChar(Order order) {
			switch (order) {
			case FIRST:
				return '1';
			case LAST:
				return '2';
			case LIST:
				return '3';
			case DEFAULT:
			default:
				return '0';
			}
		}

		public static String toString(Order order) {
			switch (order) {
			case FIRST:
				return "first";
			case LAST:
				return "last";
			case LIST:
				return "list";
			default:
				return null;
			}
		}

		public static Order fromString(String value) {
			if ("first".equals(value))
				return FIRST;
			if ("last".equals(value))
				return LAST;
			if ("list".equals(value))
				return LIST;
			return DEFAULT;
		}
	};

	//rollup type
	private Type type;

	//rollup order
	private Order order = Order.DEFAULT;

	//rollup path (just IDs - level ID paths that include the EntityType)
	private int[][] rollupLevelIds;
	//flag to show if we roll up to the next level
	private boolean withDrilldown;

	//rollup formulas
	private String valueFormula;
	private String weightFormula;
    private String sqlValueFormula;
    private String sqlWeightFormula;
    
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public int[][] getRollupLevelIds() {
		return rollupLevelIds;
	}
	public void setRollupLevelIds(int[][] rollupLevelIds) {
		this.rollupLevelIds = rollupLevelIds;
	}
	public boolean isWithDrilldown() {
		return withDrilldown;
	}
	public void setWithDrilldown(boolean withDrilldown) {
		this.withDrilldown = withDrilldown;
	}
	public String getValueFormula() {
		return valueFormula;
	}
	public void setValueFormula(String valueFormula) {
		this.valueFormula = valueFormula;
	}
	public String getWeightFormula() {
		return weightFormula;
	}
	public void setWeightFormula(String weightFormula) {
		this.weightFormula = weightFormula;
	}
    public String getSqlValueFormula()
    {
        return sqlValueFormula;
    }
    public void setSqlValueFormula(String sqlValueFormula)
    {
        this.sqlValueFormula = sqlValueFormula;
    }
    public String getSqlWeightFormula()
    {
        return sqlWeightFormula;
    }
    public void setSqlWeightFormula(String sqlWeightFormula)
    {
        this.sqlWeightFormula = sqlWeightFormula;
    }
	//
	// StringMarshallable
	//
	public String marshal() {
		// Example: type SQL, order LAST, drilldown on, ids {{1,2},{3}}, value formula "a" and the
		// rest null give "S2T1,2|3;a;;;". A null formula is written as nothing between its
		// separators.
		StringBuffer b = new StringBuffer();
		b.append(type.toChar());
		b.append(Order.toChar(order));
		b.append(withDrilldown ? 'T' : 'F');
		for (int i = 0; i < rollupLevelIds.length; i++) {
			if (i > 0)
				b.append("|");
			for (int j = 0; j < rollupLevelIds[i].length; j++) {
				if (j > 0)
					b.append(",");
				b.append(rollupLevelIds[i][j]);
			}
		}
		b.append(";");
		if (valueFormula != null)
			b.append(valueFormula);
		b.append(";");
		if (weightFormula != null)
			b.append(weightFormula);
		b.append(";");
		if (sqlValueFormula != null)
			b.append(sqlValueFormula);
		b.append(";");
		if (sqlWeightFormula != null)
			b.append(sqlWeightFormula);
		return b.toString();
	}

	/**
	 * @exception OMIllegalArgumentException
	 *                When invalid state is found during unmarshalling
	 */
	public static RollupFormula unmarshalFormula(String state)
			throws OMIllegalStateException, OMIllegalArgumentException {
		RollupFormula rollupFormula = new RollupFormula();
		rollupFormula.setType(Type.valueOf(state.charAt(0)));
		int ndx = 1;
		// The order digit may be absent. When the second character is already the drilldown flag,
		// ndx is not advanced and order keeps its DEFAULT value.
		switch (state.charAt(ndx)) {
		case 'F':
		case 'T':
			break;
		default:
			rollupFormula.order = Order.valueOf(state.charAt(ndx++));
			break;
		}
		// After this step ndx points at the first character of the paths segment.
		rollupFormula.withDrilldown = state.charAt(ndx++) == 'T';

		FastTokenizer st = new FastTokenizer(";");
		ArrayList<String> tokens = st.parse(state.substring(ndx));
		// Exactly five tokens are required: the paths plus the four formulas. Any other count
		// falls through to the exception at the end of the method.
		if (tokens.size() == 5) {
			st.setDelimiter("|");
			ArrayList<String> rollupPaths = st.parse(tokens.get(0));
			// When the tokenizer returns no paths, control also falls through to the final
			// exception, so a state with no rollup path is rejected.
			if (rollupPaths.size() != 0) {
				st.setDelimiter(",");
				rollupFormula.rollupLevelIds = new int[rollupPaths.size()][];
				for (int i = 0; i < rollupPaths.size(); i++) {
					ArrayList<String> ids = st.parse(rollupPaths.get(i));
					rollupFormula.rollupLevelIds[i] = new int[ids.size()];
					try {
						for (int j = 0; j < ids.size(); j++) {
							rollupFormula.rollupLevelIds[i][j] = Integer
									.parseInt(ids.get(j));
						}
					} catch (NumberFormatException ex) {
						// A non-numeric id is reported with the same localised message 308 as a
						// malformed structure.
						throw new OMIllegalArgumentException(logger.localise(308, null));
					}
				}

				// Construct object state
				rollupFormula.valueFormula = tokens.get(1);
				// Formula tokens are stored as the tokenizer returns them; only readExternal turns
				// empty strings back into null.
				rollupFormula.weightFormula = tokens.get(2);
				rollupFormula.sqlValueFormula = tokens.get(3);
				rollupFormula.sqlWeightFormula = tokens.get(4);

				return rollupFormula;
			}
		}
		throw new OMIllegalArgumentException(logger.localise(308, null));
	}

	//
	// Externalizable
	//
	public void readExternal(ObjectInput in) throws IOException {
		// Fields are read in exactly the order writeExternal writes them, so the two methods must
		// change together. An unknown type character yields a null type, while an unknown order
		// character yields DEFAULT.
		type = Type.valueOf(in.readChar());
		order = Order.valueOf(in.readChar());
		withDrilldown = in.readBoolean();
		int sz = in.readInt();
		rollupLevelIds = new int[sz][];
		for (int i = 0; i < rollupLevelIds.length; i++) {
			sz = in.readInt();
			rollupLevelIds[i] = new int[sz];
			for (int j = 0; j < sz; j++) {
				rollupLevelIds[i][j] = in.readInt();
			}
		}
		// writeExternal writes a null formula as "", and here "" becomes null again. After a round
		// trip an empty formula and a null formula are therefore the same.
		valueFormula = in.readUTF();
		if (valueFormula.length() == 0)
			valueFormula = null;
		weightFormula = in.readUTF();
		if (weightFormula.length() == 0)
			weightFormula = null;
		sqlValueFormula = in.readUTF();
        if (sqlValueFormula.length() == 0)
            sqlValueFormula = null;
        sqlWeightFormula = in.readUTF();
        if (sqlWeightFormula.length() == 0)
            sqlWeightFormula = null;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeChar(type.toChar());
		out.writeChar(Order.toChar(order));
		out.writeBoolean(withDrilldown);
		// Each row's length is written before its ids so that readExternal can allocate the jagged
		// rows before filling them.
		out.writeInt(rollupLevelIds.length);
		for (int i = 0; i < rollupLevelIds.length; i++) {
			out.writeInt(rollupLevelIds[i].length);
			for (int j = 0; j < rollupLevelIds[i].length; j++) {
				out.writeInt(rollupLevelIds[i][j]);
			}
		}
		out.writeUTF(valueFormula == null ? "" : valueFormula);
		out.writeUTF(weightFormula == null ? "" : weightFormula);
		out.writeUTF(sqlValueFormula == null ? "" : sqlValueFormula);
        out.writeUTF(sqlWeightFormula == null ? "" : sqlWeightFormula);
	}

	public int[] getDistinctRollupLevelIds() {
		// The set detects repeats while the list keeps first-seen order. For example,
		// {{1,2},{2,3}} gives [1,2,3].
		HashSet<Integer> ids = new HashSet<Integer>();
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < rollupLevelIds.length; i++) {
			for (int j = 0; j < rollupLevelIds[i].length; j++) {
				if (ids.add(rollupLevelIds[i][j])) {
					ret.add(rollupLevelIds[i][j]);
				}
			}
		}
		// ids and ret grow together, so sizing the array by ids.size() matches ret.size().
		int[] iids = new int[ids.size()];
		for (int n = 0; n < ret.size(); n++)
			iids[n] = ret.get(n);
		return iids;
	}
}
