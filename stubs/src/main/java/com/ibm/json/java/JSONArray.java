/* Stand-in for the JSON4J array class of the maker's application server: a list that writes
   itself as JSON text. */
package com.ibm.json.java;

import java.util.ArrayList;

/**
 * A JSON array: a list of values that writes itself as JSON text.
 */
public class JSONArray extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the JSON text of this array.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size(); i++) {
            sb.append(i > 0 ? "," : "").append(JSONObject.write(get(i)));
        }
        return sb.append(']').toString();
    }
}
