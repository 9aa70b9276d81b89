/* Stand-in for the portal framework's table model: the rows and columns that the table commands
   write as JSON, with a row order set by sorting. */
package com.ibm.tivoli.tip.ui.common.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * A table shown by a table widget. Subclasses give the columns and cells; {@link #sort} orders the
 * rows by the values of columns, and {@link #getModelRow} turns a row of that order into the row of
 * the model.
 */
public abstract class TIPTableModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String tableName;

    /** The model row of each sorted row, or null while unsorted. */
    private int[] order;

    /**
     * @param locale the locale of the viewer (the texts are the subclass's)
     */
    public TIPTableModel(String tableName, Locale locale) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public abstract String getTitle();

    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract String getTextAt(int row, int column);

    /**
     * @return the value of a cell as a JSON value
     */
    public abstract Object getJSONSafeValueAt(int row, int column);

    /**
     * @return the value of a cell, as sorting compares it
     */
    public abstract Object getValueAt(int row, int column);

    public abstract String getColumnID(int column);

    public abstract String getColumnName(int column);

    public abstract void refreshTable() throws Exception;

    /**
     * @param args the request under the key "request"
     */
    public abstract void refreshTable(Hashtable args) throws Exception;

    public abstract Date getLastUpdateTime();

    /**
     * @return true when the rows must be read again before they are shown
     */
    public abstract boolean isUpdateRequired();

    public abstract String getWidth(int column);

    public abstract String getStyles(int column);

    public abstract boolean isSearchable(int column);

    public abstract boolean isHidden(int column);

    /**
     * @return the id of a row's source, or null to identify the row by its index
     */
    public abstract String getSourceToken(int row);

    /**
     * Orders the rows by the values of the columns, the first column first.
     */
    public void sort(int[] columns, boolean[] ascending) {
        Integer[] rows = new Integer[getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        Arrays.sort(rows, (a, b) -> {
            for (int k = 0; k < columns.length; k++) {
                int c = compare(getValueAt(a, columns[k]), getValueAt(b, columns[k]));
                if (c != 0) {
                    return ascending[k] ? c : -c;
                }
            }
            return 0;
        });
        order = Arrays.stream(rows).mapToInt(Integer::intValue).toArray();
    }

    /**
     * @return the model row shown at the row of the sorted order
     */
    public int getModelRow(int row) {
        return order == null || row >= order.length ? row : order[row];
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b) {
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
