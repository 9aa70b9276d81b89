/* Stand-in for the portal framework's table-columns command: writes the columns of a table model
   as JSON. */
package com.ibm.tivoli.tip.ui.common.commands;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.tip.ui.common.model.TIPTableModel;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Answers the action "getTableColumns" with the title and the columns of the table: per column its
 * id, name, width, style and whether it is searchable and hidden. The model is the one that
 * {@link #getTableModel} finds, else a new one from {@link #createTableModel}.
 */
public abstract class GetTableColumnsCommand {

    public String getName() {
        return "getTableColumns";
    }

    /**
     * @return the model of the table kept for the request, or null
     */
    public abstract TIPTableModel getTableModel(HttpServletRequest request, String tableName, String namespace)
            throws Exception;

    /**
     * @param args the request under the key "request"
     * @return a new model of the table
     */
    public abstract TIPTableModel createTableModel(HttpServletRequest request, String tableName, String namespace,
            Hashtable args) throws Exception;

    public JSONObject handleTableColumnRequest(HttpServletRequest request, String tableName, String namespace)
            throws Exception {
        TIPTableModel model = getTableModel(request, tableName, namespace);
        if (model == null) {
            Hashtable<String, Object> args = new Hashtable<String, Object>();
            args.put("request", request);
            model = createTableModel(request, tableName, namespace, args);
        }
        JSONArray columns = new JSONArray();
        for (int c = 0; c < model.getColumnCount(); c++) {
            JSONObject column = new JSONObject();
            column.put("id", model.getColumnID(c));
            column.put("name", model.getColumnName(c));
            column.put("width", model.getWidth(c));
            column.put("style", model.getStyles(c));
            column.put("searchable", model.isSearchable(c));
            column.put("hidden", model.isHidden(c));
            columns.add(column);
        }
        JSONObject result = new JSONObject();
        result.put("table", model.getTableName());
        result.put("title", model.getTitle());
        result.put("columns", columns);
        return result;
    }
}
