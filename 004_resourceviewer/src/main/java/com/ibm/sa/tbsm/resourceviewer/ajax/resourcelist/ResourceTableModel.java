/*
 * Shows the resources of one SLA or SLO as a ten-column table for a TIP table widget, reading each
 * cell on demand from a resource cache. Row count and every cell lookup go through getCache, which
 * builds the cache on first use and keeps it for the model's lifetime. getTextAt returns display
 * text, with HTML markup for the name and state cells, and getValueAt returns raw values; a failed
 * lookup is logged and shown as "Lookup Failed", or counted as zero rows. refreshTable(request)
 * records the period's parameter text so that matchesRequestParameters can later decide whether a
 * request may reuse this model. Sort requests pass through getCorrectedColumnIndex before the
 * superclass sorts.
 */
package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.caldazo.config.ConfigurationException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.sa.tbsm.resourceviewer.sla.AbstractResourceCache;
import com.ibm.sa.tbsm.resourceviewer.sla.InvalidSLAException;
import com.ibm.sa.tbsm.resourceviewer.sla.InvalidSLOException;
import com.ibm.sa.tbsm.resourceviewer.sla.ResourceState;
import com.ibm.sa.tbsm.resourceviewer.sla.SLACache;
import com.ibm.sa.tbsm.resourceviewer.sla.SLOCache;
import com.ibm.sa.tbsm.resourceviewer.util.StringUtil;
import com.ibm.tivoli.tip.ui.common.model.TIPTableModel;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class ResourceTableModel extends TIPTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * File names only; getImagePath prefixes them with imageContextRoot to form the src of the
	 * state cell's image.
	 */
	private static final String IMG_STATUS_CLEAR = "clear.png";
	private static final String IMG_STATUS_WARNING = "warning.png";
	private static final String IMG_STATUS_ERROR = "error.png";

	/**
	 * Two-digit day and month, four-digit year, then 24-hour hour and minute; used for both time
	 * columns.
	 */
	private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm";

	/**
	 * Column positions used by every switch on a column; they must stay in step with the order of
	 * COLUMN_NAMES.
	 */
	private static final int COLUMN_RESOURCE = 0;
	private static final int COLUMN_STATE = 1;
	private static final int COLUMN_KQI_VAL = 2;
	private static final int COLUMN_KQI_UNIT = 3;
	private static final int COLUMN_KQI_WEIGHT = 4;
	private static final int COLUMN_START = 5;
	private static final int COLUMN_END = 6;
	private static final int COLUMN_ACCURACY = 7;
	private static final int COLUMN_WARNING_THRESHOLD = 8;
	private static final int COLUMN_ERROR_THRESHOLD = 9;

	private final CTLogger log = LoggingManager
			.getLogger(ResourceTableModel.class);

	private Date lastUpdated_;

	/**
	 * Joined to an image file name with no separator added, so it must end with a slash; the
	 * registry passes the context path plus "/images/".
	 */
	private String imageContextRoot;

	/**
	 * A non-null slaName makes getCache build an SLA cache; otherwise sloName is used.
	 */
	private String slaName;
	private String clauseName;
	private String customerName;
	private String sloName;
	private String modelName;
	/**
	 * The registry leaves both dates null when showLatest is true.
	 */
	private Date start;
	private Date end;
	// The text of the startDate and endDate parameters that the model was made for.
	private String startDateText;
	private String endDateText;
	private boolean showLatest;

	/**
	 * Built lazily by getCache and then reused for every row lookup.
	 */
	private AbstractResourceCache resourceCache;

	/**
	 * Request parameter names, read by the registry when building a model and by refreshTable and
	 * matchesRequestParameters.
	 */
	public static final String SLA_NAME = "slaName";
	public static final String CUSTOMER_NAME = "customerName";
	public static final String CLAUSE_NAME = "clauseName";
	public static final String SLO_NAME = "sloName";
	public static final String MODEL_NAME = "modelName";
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";
	public static final String SHOW_LATEST = "showLatest";

	/**
	 * MessageFormat puts the HTML-escaped resource name in place of {0}; the pattern holds no
	 * single quotes, which MessageFormat would treat as quoting.
	 */
	private static final String resNameCellTemplate = "<div style=\"padding: 3px; width: 100%;\">"
			+ "<div style=\"text-align: left;display: block; margin-left: auto; margin-right: auto;\">"
			+ "<img src=\"/ibm/resource_viewer/images/server.png\" style=\"margin-right: 2px;vertical-align:middle\">{0}"
			+ "</div></div></td>";

	/**
	 * {0} receives the path from getImagePath, inserted without escaping.
	 */
	private static final String statusImgCellTemplate = "<div style=\"padding-top: 3px; padding-right: 3px;"
			+ "padding-bottom: 3px;padding-left: 3px\">"
			+ "<div style=\"text-align: center;display: block;margin-left:"
			+ "auto;margin-right: auto;\">"
			+ "<img style=\"margin-right: 2px\" src=\"{0}\"/></div></div>";

	/**
	 * Leaves every name, date and the image root null; the other constructors chain through here.
	 */
	public ResourceTableModel(String tableName, Locale locale) {
		super(tableName, locale);
	}

	/**
	 * Header texts in column order; its length is the column count.
	 */
	private static String[] COLUMN_NAMES = { "Resource", "State", "KQI Value",
			"KQI Unit", "KQI Weight", "Start Time", "End Time", "Accuracy",
			"Warning Threshold", "Violation Threshold" };

	/**
	 * Shared by the SLA and SLO constructors to set the fields both kinds need.
	 */
	public ResourceTableModel(String tableName, Locale locale,
			String modelName, Date start, Date end, boolean showLatest,
			String imageContextRoot) {
		this(tableName, locale);

		this.imageContextRoot = imageContextRoot;
		this.start = start;
		this.end = end;
		this.modelName = modelName;
		this.showLatest = showLatest;
	}

	/**
	 * SLA model: sloName stays null, and the non-null slaName selects the SLA cache.
	 */
	public ResourceTableModel(String tableName, Locale locale, String slaName,
			String clauseName, String customerName, String modelName,
			Date start, Date end, boolean showLatest,
			String imageContextRoot) {
		this(tableName, locale, modelName, start, end, showLatest,
				imageContextRoot);

		this.slaName = slaName;
		this.clauseName = clauseName;
		this.customerName = customerName;
	}

	/**
	 * SLO model: slaName stays null, so getCache builds an SLO cache.
	 */
	public ResourceTableModel(String tableName, Locale locale, String sloName,
			String modelName, Date start, Date end, boolean showLatest,
			String imageContextRoot) {
		this(tableName, locale, modelName, start, end, showLatest,
				imageContextRoot);

		this.sloName = sloName;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount() {
		try {
			// The first call may build the cache; a failure there or in the count is logged and
			// the table reports zero rows.
			return getCache().getResourceCount();
		} catch (Exception e) {
			log.error(e);
		}

		return 0;
	}

	/**
	 * 
	 * Gets the text representation at the specified row and column.
	 * 
	 * @param row
	 *            The row number.
	 * @param column
	 *            The column number.
	 * @return The text representation of the value at the row and column.
	 */
	@Override
	public String getTextAt(final int row, final int column) {
		// A column outside 0 to 9 matches no case and returns this empty string.
		String text = "";

		try {
			switch (column) {
			case COLUMN_RESOURCE:
				text = getFormattedResourceNameAtIndex(row);
				break;

			case COLUMN_STATE:
				// The state column holds an image cell rather than text.
				text = getStateImage(getResourceStateAtIndex(row));
				break;

			case COLUMN_KQI_VAL:
				// Unlike the other numeric columns this skips formatValue, so the value is turned
				// into text by string concatenation.
				text = getFormattedResourceValueAtIndex(row);
				break;

			case COLUMN_KQI_UNIT:
				// escapeHtml passes null through, so a null or empty unit becomes "Lookup Failed"
				// below.
				text = escapeHtml(getKQIUnitAtIndex(row));

				if (StringUtil.isNullOrEmpty(text)) {
					text = "Lookup Failed";
				}

				break;

			case COLUMN_KQI_WEIGHT:
				text = formatValue(getResourceWeightAtIndex(row));
				break;

			case COLUMN_START:
				text = getResourceStartTimeAtIndex(row);
				break;

			case COLUMN_END:
				text = getResourceEndTimeAtIndex(row);
				break;

			case COLUMN_ACCURACY:
				// The primitive float is boxed and goes to the Float overload of formatValue.
				text = formatValue(getResourceAccuracyAtIndex(row));
				break;

			case COLUMN_WARNING_THRESHOLD:
				text = formatValue(getWarningThresholdAtIndex(row));
				break;

			case COLUMN_ERROR_THRESHOLD:
				text = formatValue(getErrorThresholdAtIndex(row));
				break;
			}
		} catch (Exception e) {
			// Any failure, for example a row the cache cannot serve, turns only this cell into
			// "Lookup Failed".
			log.error(e);

			text = "Lookup Failed";
		}

		return text;
	}

	/**
	 * Formats the float as string. If the value is null or NaN it is returned
	 * as N/A.
	 * 
	 * @param value
	 *            value to format and return
	 * @return The formatted value
	 */
	private String formatValue(Float value) {
		// For example 0.5f gives "0.5", while null or NaN gives "N/A".
		return (value == null || Float.isNaN(value)) ? "N/A" : Float
				.toString(value);
	}

	/**
	 * Formats the double as string. If the value is null or NaN it is returned
	 * as N/A.
	 * 
	 * @param value
	 *            value to format and return
	 * @return The formatted value
	 */
	private String formatValue(Double value) {
		return (value == null || Double.isNaN(value)) ? "N/A" : Double
				.toString(value);
	}

	@Override
	public Object getJSONSafeValueAt(int row, int col) {
		// JSON output reuses the display text, so name and state cells carry their HTML markup.
		return getTextAt(row, col);
	}

	/**
	 * Gets the cell value at the specified row and column.
	 * 
	 * @param row
	 *            The row number.
	 * @param column
	 *            The column number.
	 * @return The value in a row by column.
	 */
	@Override
	public Object getValueAt(final int row, final int column) {
		// Stays as the result for columns with no case below (unit, thresholds, out of range) and
		// when a lookup throws.
		Object value = "Lookup Failed";

		try {
			switch (column) {
			case COLUMN_RESOURCE:
				value = getResourceNameAtIndex(row);
				break;

			case COLUMN_STATE:
				// The enum ordinal as a decimal string, so values follow the declaration order of
				// ResourceState.
				value = new Integer(getResourceStateAtIndex(row).ordinal())
						.toString();
				break;

			case COLUMN_KQI_VAL:
				value = getResourceValueAtIndex(row);
				break;

			case COLUMN_KQI_WEIGHT:
				value = getResourceWeightAtIndex(row);
				break;

			case COLUMN_START:
				value = getResourceStartTimeAtIndex(row);
				break;

			case COLUMN_END:
				value = getResourceEndTimeAtIndex(row);
				break;

			case COLUMN_ACCURACY:
				value = getResourceAccuracyAtIndex(row);
				break;
			}
		} catch (Exception e) {
			log.error(e);
		}

		return value;
	}

	@Override
	public String getColumnID(int columnIndex) {
		// For example column 4 gets the ID "column_4".
		return "column_" + columnIndex;
	}

	@Override
	public String getColumnName(int column) {
		// An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		return COLUMN_NAMES[column];
	}

	@Override
	public void refreshTable() throws Exception {
		// not supported, refreshTable(Hashtable) must be used
		throw new IllegalAccessException(
				"Incorrect call to refreshTable. Please call refreshTable(Hashtable).");
	}

	@Override
	public void refreshTable(Hashtable args) throws Exception {
		// The table must be passed an HttpServletRequest under the key "request"; if it is absent,
		// the following call fails on a null request.
		refreshTable((HttpServletRequest) args.get("request"));
	}

	public void refreshTable(HttpServletRequest request) throws Exception {
		// Keeps the period's text, which matchesRequestParameters compares with later requests.
		startDateText = request.getParameter(START_DATE);
		endDateText = request.getParameter(END_DATE);
	}

	@Override
	public Date getLastUpdateTime() {
		return lastUpdated_;
	}

	@Override
	public boolean isUpdateRequired() {
		return false;
	}

	@Override
	public String getWidth(final int col) {
		// Only the resource and state columns get fixed widths; an empty string leaves the others
		// to the widget.
		switch (col) {
		case COLUMN_RESOURCE:
			return "35%";

		case COLUMN_STATE:
			return "10%";

		default:
			return "";
		}
	}

	@Override
	public String getStyles(final int col) {
		return "text-align: center;";
	}

	@Override
	public boolean isSearchable(final int col) {
		// Only the resource name column can be searched.
		return (col == COLUMN_RESOURCE) ? true : false;
	}

	@Override
	public boolean isHidden(int column) {
		return false;
	}

	@Override
	public String getSourceToken(int row) {
		return null;
	}

	@Override
	public void sort(int[] columnsToSortBy, boolean[] ascending) {
		// Rewrites the caller's array in place, mapping each requested index before the superclass
		// sorts.
		for (int i = 0; i < columnsToSortBy.length; i++)
			columnsToSortBy[i] = getCorrectedColumnIndex(columnsToSortBy[i]);

		super.sort(columnsToSortBy, ascending);
	}

	public boolean isSLOModel() {
		// An empty sloName counts as absent, as a null one does.
		return !StringUtil.isNullOrEmpty(sloName);
	}

	public String getSlaName() {
		return slaName;
	}

	public String getClauseName() {
		return clauseName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getSloName() {
		return sloName;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public String getModelName() {
		return modelName;
	}

	/**
	 * Returns true only if every listed request parameter equals the stored field; the dates are
	 * compared as the text the model was made with. A missing parameter matches only a null field.
	 * A missing showLatest parses as false. modelName is not compared.
	 */
	public boolean matchesRequestParameters(HttpServletRequest request) {
		String slaName = request.getParameter(SLA_NAME);
		String clauseName = request.getParameter(CLAUSE_NAME);
		String customerName = request.getParameter(CUSTOMER_NAME);
		String sloName = request.getParameter(SLO_NAME);
		String startDate = request.getParameter(START_DATE);
		String endDate = request.getParameter(END_DATE);
		boolean showLatest = Boolean.parseBoolean(request
				.getParameter(SHOW_LATEST));

		// Using &= evaluates every comparison; one mismatch, such as a stored showLatest of true
		// against a request without that parameter, makes the result false.
		boolean match = true;
		match &= fieldsMatch(slaName, this.slaName);
		match &= fieldsMatch(clauseName, this.clauseName);
		match &= fieldsMatch(customerName, this.customerName);
		match &= fieldsMatch(sloName, this.sloName);
		match &= fieldsMatch(startDate, startDateText);
		match &= fieldsMatch(endDate, endDateText);
		match &= (showLatest == this.showLatest);

		return match;
	}

	/**
	 * Checks to see if the fields match (or both are null).
	 * 
	 * @param obj1
	 *            First field.
	 * @param obj2
	 *            Second field.
	 * @return True if both fields match or both fields are null. False
	 *         otherwise.
	 */
	private boolean fieldsMatch(Object obj1, Object obj2) {
		// For example (null, null) gives true, ("a", null) gives false and ("a", "a") gives true.
		if (obj1 == null)
			return (obj2 == null);

		return obj1.equals(obj2);
	}

	/**
	 * Returns a corrected column index so that it correctly aligns with the
	 * model.
	 * 
	 * @param columnIndex
	 *            The incorrect column index.
	 * @return The corrected column index.
	 */
	private int getCorrectedColumnIndex(int columnIndex) {
		// Maps an incoming sort index to a model column, for example 6 to COLUMN_STATE (1) and 11
		// to COLUMN_KQI_VAL (2); 0, 1, 7 and any other unlisted index fall through to 10, one past
		// the last column.
		switch (columnIndex) {
		case 2:
			return COLUMN_KQI_WEIGHT;

		case 3:
			return COLUMN_END;

		case 4:
			return COLUMN_WARNING_THRESHOLD;

		case 5:
			return COLUMN_KQI_UNIT;

		case 6:
			return COLUMN_STATE;

		case 8:
			return COLUMN_START;

		case 9:
			return COLUMN_ERROR_THRESHOLD;

		case 10:
			return COLUMN_ACCURACY;

		case 11:
			return COLUMN_KQI_VAL;
		}

		return 10;
	}

	private String getFormattedResourceNameAtIndex(int row) throws Exception {
		// The name is escaped before insertion, so markup in a resource name shows as text.
		return MessageFormat.format(resNameCellTemplate, escapeHtml(getResourceNameAtIndex(row)));
	}

	/**
	 * Escapes the five HTML-significant characters, so a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. A null input returns null rather than an empty string.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}

		return sb.toString();
	}

	public String getResourceNameAtIndex(int row) throws Exception {
		return getCache().getResourceNameAtIndex(row);
	}

	public String[] getResourceNamesAtIndex(int row) throws Exception {
		return getCache().getResourceNamesAtIndex(row);
	}

	public String getResourceRollupLevelAtIndex(int row) throws Exception {
		return getCache().getResourceRollupLevelAtIndex(row);
	}

	private float getResourceAccuracyAtIndex(int row) throws Exception {
		return getCache().getResourceAccuracyAtIndex(row);
	}

	private String getResourceStartTimeAtIndex(int row) throws Exception {
		// A new formatter on each call, because SimpleDateFormat instances are not thread-safe; it
		// uses the JVM default time zone and locale, not the model's locale.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(getCache().getResourceStartTimeAtIndex(row));
	}

	private String getResourceEndTimeAtIndex(int row) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(getCache().getResourceEndTimeAtIndex(row));
	}

	private Double getResourceWeightAtIndex(int row) throws Exception {
		return getCache().getResourceWeightAtIndex(row);
	}

	private String getFormattedResourceValueAtIndex(int row) throws Exception {
		// Concatenation gives "null" for a null value and "NaN" for NaN.
		return "" + getResourceValueAtIndex(row);
	}

	private Double getResourceValueAtIndex(int row) throws Exception {
		return getCache().getResourceValueAtIndex(row);
	}

	private ResourceState getResourceStateAtIndex(int row) throws Exception {
		return getCache().getResourceStateAtIndex(row);
	}

	private Double getErrorThresholdAtIndex(int row) throws Exception {
		// The "Violation Threshold" column reads the cache's violation threshold.
		return getCache().getViolationThresholdAtIndex(row);
	}

	private Double getWarningThresholdAtIndex(int row) throws Exception {
		return getCache().getWarningThresholdAtIndex(row);
	}

	private String getKQIUnitAtIndex(int row) throws Exception {
		return getCache().getKQIUnitAtIndex(row);
	}

	private String getStateImage(ResourceState resourceState) {
		String imgPath = "";

		// INDETERMINATE and any unlisted state get the clear image; a null state throws in the
		// switch, and getTextAt turns that into "Lookup Failed".
		switch (resourceState) {
		case INDETERMINATE:
			imgPath = getImagePath(IMG_STATUS_CLEAR);
			break;
		case CLEAR:
			imgPath = getImagePath(IMG_STATUS_CLEAR);
			break;
		case WARNING:
			imgPath = getImagePath(IMG_STATUS_WARNING);
			break;
		case VIOLATION:
			imgPath = getImagePath(IMG_STATUS_ERROR);
			break;
		default:
			imgPath = getImagePath(IMG_STATUS_CLEAR);
		}

		return MessageFormat.format(statusImgCellTemplate, imgPath);
	}

	private String getImagePath(String imageFilename) {
		// For example "/ctx/images/" plus "clear.png" gives "/ctx/images/clear.png".
		return imageContextRoot + imageFilename;
	}

	/**
	 * Synchronized so that concurrent first calls build only one cache; if a cache constructor
	 * throws, the field stays null and the next call tries again.
	 */
	private synchronized AbstractResourceCache getCache()
			throws ConfigurationException, InvalidSLAException,
			InvalidSLOException {
		if (resourceCache == null) {
			if (slaName != null) {
				resourceCache = new SLACache(slaName, clauseName, customerName,
						start, end, showLatest);
			} else {
				resourceCache = new SLOCache(sloName, start, end, showLatest);
			}
		}

		return resourceCache;
	}
}
