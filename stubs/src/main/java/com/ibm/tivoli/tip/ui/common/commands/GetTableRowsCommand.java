/* Stand-in for the portal framework's table-rows command: writes the rows of a table model as
   JSON, a page at a time, sorted when asked. */
package com.ibm.tivoli.tip.ui.common.commands;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.tip.ui.common.model.TIPTableModel;

import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Answers the action "getTableRows". The model is the one that {@link #getTableModel} finds
 * (refreshed first when it asks for an update), else a new one from {@link #createTableModel}.
 * Request parameters: {@code sortColumn} and {@code sortAscending} (default true) sort the rows;
 * {@code start} (default 0) and {@code count} (default all) choose the page. The result holds
 * {@code totalRows}, {@code start}, {@code lastUpdateTime} (ms, or null) and {@code rows}: per row
 * its {@code id} (the source token, else the model's row index) and its cells by column id.
 */
public abstract class GetTableRowsCommand {

    public String getName() {
        return "getTableRows";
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

    public Object handleTableRowsRequest(HttpServletRequest request, String tableName, String namespace)
            throws Exception {
        Hashtable<String, Object> args = new Hashtable<String, Object>();
        args.put("request", request);
        TIPTableModel model = getTableModel(request, tableName, namespace);
        if (model == null) {
            model = createTableModel(request, tableName, namespace, args);
        } else if (model.isUpdateRequired()) {
            model.refreshTable(args);
        }
        String sortColumn = request.getParameter("sortColumn");
        if (sortColumn != null) {
            model.sort(new int[] { Integer.parseInt(sortColumn) },
                    new boolean[] { !"false".equals(request.getParameter("sortAscending")) });
        }
        int total = model.getRowCount();
        int start = Math.min(total, intParameter(request, "start", 0));
        int end = Math.min(total, start + intParameter(request, "count", total));
        JSONArray rows = new JSONArray();
        for (int r = start; r < end; r++) {
            int row = model.getModelRow(r);
            JSONObject json = new JSONObject();
            String token = model.getSourceToken(row);
            json.put("id", token != null ? token : String.valueOf(row));
            for (int c = 0; c < model.getColumnCount(); c++) {
                json.put(model.getColumnID(c), model.getJSONSafeValueAt(row, c));
            }
            rows.add(json);
        }
        Date updated = model.getLastUpdateTime();
        JSONObject result = new JSONObject();
        result.put("totalRows", total);
        result.put("start", start);
        result.put("lastUpdateTime", updated == null ? null : updated.getTime());
        result.put("rows", rows);
        return result;
    }

    private static int intParameter(HttpServletRequest request, String name, int otherwise) {
        String value = request.getParameter(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }
}
