/*
 * Builds ResourceTableModel instances from request parameters and keeps them in the HTTP session,
 * one per table name and namespace. createNewModel decodes the parameters, parses the period
 * unless showLatest is set, and picks the SLA or SLO constructor. It then records the date text
 * through refreshTable and stores the model. getModel later fetches it with the same key. The
 * single shared registry holds no per-request state.
 */
package com.ibm.sa.tbsm.resourceviewer.ajax.resourcelist;

import com.ibm.sa.tbsm.resourceviewer.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class ResourceViewerTableRegistry {
	/**
	 * Appended to the context path so the image root ends with a slash, as
	 * ResourceTableModel.getImagePath needs.
	 */
	private static final String IMAGE_PATH = "/images/";

	private static ResourceViewerTableRegistry registry;

	/**
	 * Created on first call under the class lock and shared after that.
	 */
	public static synchronized ResourceViewerTableRegistry getRegistry() {
		if (registry == null) {
			registry = new ResourceViewerTableRegistry();
		}

		return registry;
	}

	private String getSessionAttributeName(String name, String namespace) {
		// For example name "res" and namespace "ns" give "hotlistModel:ns:res".
		return "hotlistModel:" + namespace + ":" + name;
	}

	public ResourceTableModel getModel(final HttpServletRequest request,
			final String name, final String namespace) throws Exception {

		String sessionAttribute = getSessionAttributeName(name, namespace);

		// Returns null when nothing is stored under the key; getSession creates a session if none
		// exists.
		return ((ResourceTableModel) (request.getSession()
				.getAttribute(sessionAttribute)));
	}

	public void putModel(final ResourceTableModel model,
			final HttpServletRequest request, final String name,
			final String namespace) {

		String sessionAttribute = getSessionAttributeName(name, namespace);

		request.getSession().setAttribute(sessionAttribute, model);
	}

	public ResourceTableModel createNewModel(
			final HttpServletRequest request, final String tableName,
			final String namespace, final String alarmDateFormat)
			throws Exception {

		ResourceTableModel model = null;

		String slaName = getDecodedParameter(request, ResourceTableModel.SLA_NAME);
		String clauseName = getDecodedParameter(request, ResourceTableModel.CLAUSE_NAME);
		String customerName = getDecodedParameter(request, ResourceTableModel.CUSTOMER_NAME);
		String sloName = getDecodedParameter(request, ResourceTableModel.SLO_NAME);
		String modelName = getDecodedParameter(request, ResourceTableModel.MODEL_NAME);
		String startDate = getDecodedParameter(request, ResourceTableModel.START_DATE);
		String endDate = getDecodedParameter(request, ResourceTableModel.END_DATE);
		String showLatestStr = getDecodedParameter(request, ResourceTableModel.SHOW_LATEST);

		// A missing or non-"true" value gives false, so the dates must then be supplied.
		boolean showLatest = Boolean.parseBoolean(showLatestStr);

		Date start = null;
		Date end = null;

		// With showLatest false, a missing date makes parse fail and an unreadable one throws
		// ParseException, and either way the exception reaches the caller.
		if (!showLatest) {
			DateFormat df = new SimpleDateFormat(alarmDateFormat);
			start = df.parse(startDate);
			end = df.parse(endDate);
		}

		// A non-empty slaName wins even when sloName is also given.
		if (!StringUtil.isNullOrEmpty(slaName)) {
			model = new ResourceTableModel(tableName, request.getLocale(),
					slaName, clauseName, customerName, modelName, start, end,
					showLatest, request.getContextPath() + IMAGE_PATH);
		} else {
			model = new ResourceTableModel(tableName, request.getLocale(),
					sloName, modelName, start, end, showLatest,
					request.getContextPath() + IMAGE_PATH);
		}

		// Must run before storing, so that matchesRequestParameters has the date text to compare.
		model.refreshTable(request);
		// Replaces any model stored earlier under the same table name and namespace.
		putModel(model, request, tableName, namespace);

		return model;
	}

	private String getDecodedParameter(HttpServletRequest request,
			String parameterName) throws UnsupportedEncodingException {

		String paramValue = request.getParameter(parameterName);

		// Null or empty values are returned unchanged; others are URL-decoded, so "a%20b" and
		// "a+b" both become "a b".
		return (StringUtil.isNullOrEmpty(paramValue)) ? paramValue
				: URLDecoder.decode(paramValue, "UTF-8");
	}
}
