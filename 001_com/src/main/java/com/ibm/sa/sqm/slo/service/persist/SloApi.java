/*
 * Stores and reads service level objective definitions and their evaluation results through the
 * single JDBC connection held by each instance. createSlo writes one catalog row, then one row per
 * rule, then a batch of tag rows, and writes generated ids back into the objects it was given. The
 * read methods rebuild Slo objects from the catalog and attach rules in priority order, sometimes
 * adding a resource type name found through the KQI model server and the resource type cache. The
 * assessment methods build SQL in the private builders at the bottom, bind dates as text for
 * TO_DATE, and hand the open result set to an iterator.
 */
package com.ibm.sa.sqm.slo.service.persist;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.LocalizableOMException;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSessionServant;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.util.FastTokenizer;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.session.SloSessionRemoteManager;
import com.ibm.sa.sqm.slo.service.spi.transfer.SloAssessmentIterator;
import com.ibm.sa.sqm.slo.service.transfer.SloAssessmentIteratorImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SloApi {
	/**
	 * Same layout as the 'YYYY-MM-DD HH24:MI:SS' mask that the SQL builders pass to TO_DATE.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Supplied by the constructor and shared by every method; this class never commits, rolls back
	 * or closes it, so the caller owns its transaction and lifetime.
	 */
	private Connection connection;

	private static CTLogger trace = LoggingManager.getLogger(SloApi.class);
	/**
	 * Column names of SLM_SLO_EVALUATION, joined into SELECT, LATEST_SELECT and the
	 * assessed-resource queries.
	 */
	public static final String RESOURCENAME = "RESOURCENAME";
	public static final String STARTINTERVAL = "STARTINTERVAL";
	public static final String ENDINTERVAL = "ENDINTERVAL";
	public static final String NEWSTATE = "NEWSTATE";
	public static final String OLDSTATE = "OLDSTATE";
	public static final String KQIVALUE = "KQIVALUE";
	public static final String WEIGHT = "WEIGHT";
	/**
	 * Fixes the column order of every range query's result; the three trailing columns need the
	 * evaluation table to be aliased eval in the FROM clause.
	 */
	public static final String SELECT = "SELECT " + RESOURCENAME + ", "
			+ STARTINTERVAL + ", " + ENDINTERVAL + ", " + NEWSTATE + ", "
			+ OLDSTATE + ", " + KQIVALUE + ", " + WEIGHT
			+ ", eval.accuracy, eval.warnthr, eval.violthr ";

	/**
	 * Same column list with every column qualified by eval, needed because the latest queries join
	 * a derived table b that also has RESOURCENAME, which would otherwise be ambiguous.
	 */
	public static final String LATEST_SELECT = "SELECT eval."
			+ RESOURCENAME + ", eval." + STARTINTERVAL + ", eval."
			+ ENDINTERVAL + ", eval." + NEWSTATE + ", eval." + OLDSTATE
			+ ", eval." + KQIVALUE + ", eval." + WEIGHT
			+ ", eval.accuracy, eval.warnthr, eval.violthr ";

	public SloApi(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Binds SQL NULL for both null and empty text, so an empty string is never stored as a value.
	 */
	private void set(PreparedStatement st, int ndx, String s)
			throws SQLException {
		if ((s == null) || (s.length() == 0)) {
			st.setNull(ndx, Types.VARCHAR);
		} else {
			st.setString(ndx, s);
		}
	}

	/**
	 * Inserts the SLO, its rules and their tags, and returns the same object after changing it:
	 * modified is set to now, generated ids fill id and rule ids that were 0, and null rule tags
	 * become "*". Any SQLException becomes a LocalizableOMException with code 605 and the SLO
	 * name.
	 */
	public Slo createSlo(SloSessionRemoteManager mgr, Slo slo)
			throws LocalizableOMException {
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			// Parameter index shifts with the id: a supplied id takes parameter 1, so name is 2;
			// with a sequence-generated id, name is parameter 1.
			int ndx = 1;

			if (slo.getId() > 0) {
				st = connection
						.prepareStatement("INSERT INTO SLM_SLO_CATALOG (id, name, modelname, rollupid, dimension, aggr, packagename, modified) VALUES (?,?,?,?,?,?,?,?)");
				st.setInt(ndx++, slo.getId());
			} else {
				// Naming the ID column lets getGeneratedKeys return the value that the sequence
				// produced inside the statement.
				st = connection
						.prepareStatement(
								"INSERT INTO SLM_SLO_CATALOG (id, name, modelname, rollupid, dimension, aggr, packagename, modified) VALUES (SEQ_SA_SQMSLO.nextval,?,?,?,?,?,?,?)",
								new String[] { "ID" });
			}

			st.setString(ndx++, slo.getName());
			st.setString(ndx++, slo.getModelname());
			st.setInt(ndx++, slo.getRollupLevel());
			st.setInt(ndx++, slo.getDimension());
			set(st, ndx++, slo.getAa().getSql());
			set(st, ndx++, slo.getPackageName());

			// The same instant is stored in the object and in the row, so the caller sees the
			// stored modification time.
			slo.setModified(new java.util.Date());
			st.setTimestamp(ndx++, new Timestamp(slo.getModified().getTime()));

			st.executeUpdate();

			// Only an id of exactly 0 reads the key back; the rule inserts below need the real SLO
			// id as their foreign key, which is why the catalog insert comes first.
			if (slo.getId() == 0) {
				rs = st.getGeneratedKeys();
				rs.next();

				slo.setId(rs.getInt(1));
				rs.close();
				rs = null;
			}

			st.close();
			st = null;

			// With a null or empty rule array only the catalog row is written and no tag statement
			// is prepared.
			if ((slo.getRules() != null) && (slo.getRules().length > 0)) {
				// Collects each rule's tags by rule id so that all tag rows can be written in one
				// batch after every rule row exists; a repeated rule id keeps only the last rule's
				// tags.
				HashMap<Integer, ArrayList<String>> ruleTags = new HashMap<Integer, ArrayList<String>>();

				for (int i = 0; i < slo.getRules().length; ++i) {
					SloRule rule = slo.getRules()[i];

					// ndx is reset for each rule and follows the same shift as the catalog insert.
					ndx = 1;
					if (rule.getRuleId() > 0) {
						st = connection
								.prepareStatement("INSERT INTO SLM_SLO_RULES (id, slo_id, priority, warning, violation, aggwarning, aggviolation, tags, name) VALUES (?,?,?,?,?,?,?,?,?)");
						st.setInt(ndx++, rule.getRuleId());
					} else {
						st = connection
								.prepareStatement(
										"INSERT INTO SLM_SLO_RULES (id, slo_id, priority, warning, violation, aggwarning, aggviolation, tags, name) VALUES (SEQ_SA_SQMSLO.nextval,?,?,?,?,?,?,?,?)",
										new String[] { "ID" });
					}

					st.setInt(ndx++, slo.getId());
					st.setInt(ndx++, rule.getPriority());

					set(st, ndx++, rule.getWarning());
					set(st, ndx++, rule.getViolation());
					set(st, ndx++, rule.getAggregateWarning());
					set(st, ndx++, rule.getAggregateViolation());

					// Only null is replaced by "*" and the replacement is written back into the
					// rule; an empty tag is bound as an empty string here, not through set.
					if (rule.getTag() == null) {
						rule.setTag("*");
					}
					st.setString(ndx++, rule.getTag());
					set(st, ndx++, rule.getName());
					st.executeUpdate();

					if (rule.getRuleId() == 0) {
						rs = st.getGeneratedKeys();
						rs.next();

						rule.setRuleId(rs.getInt(1));
						rs.close();
						rs = null;
					}

					st.close();
					st = null;

					// The stored tag string is parsed with a FastTokenizer built on "|", and each
					// string in the returned list becomes one SLM_SLO_RULE_TAGS row for this rule
					// id.
					ruleTags.put(rule.getRuleId(), new FastTokenizer("|")
							.parse(rule.getTag()));
				}

				// One prepared statement is reused for every tag row; the batch runs once, after
				// all rule inserts have succeeded.
				st = connection
						.prepareStatement("INSERT INTO SLM_SLO_RULE_TAGS (rule_id, tag) VALUES (?,?)");
				for (Iterator<Map.Entry<Integer, ArrayList<String>>> it = ruleTags
						.entrySet().iterator(); it.hasNext();) {
					Map.Entry<Integer, ArrayList<String>> entry = it.next();

					for (Iterator<String> it2 = entry.getValue().iterator(); it2
							.hasNext();) {
						st.setInt(1, entry.getKey().intValue());
						st.setString(2, it2.next());

						st.addBatch();
					}
				}
				st.executeBatch();

				st.close();
				st = null;
			}
		} catch (SQLException ex) {
			// Statements and result sets are set to null after each explicit close, so the finally
			// block closes only whatever was still open when the error occurred.
			trace.error(ex);

			throw new LocalizableOMException(605,
					getClass().getName(), new Object[] { slo.getName() }, ex);
		} finally {
			close(rs, st);
		}

		return slo;
	}

	/**
	 * Returns true when at least one catalog row with this name was removed; only slm_slo_catalog
	 * is touched by this statement.
	 */
	public boolean deleteSlo(String sloName) throws LocalizableOMException {

		PreparedStatement st = null;

		try {
			st = connection
					.prepareStatement("DELETE FROM slm_slo_catalog WHERE name = ?");
			st.setString(1, sloName);

			return st.executeUpdate() > 0;
		} catch (SQLException ex) {
			trace.error(ex);

			throw new LocalizableOMException(603,
					getClass().getName(), new Object[] { sloName }, ex);
		} finally {

			close(null, st);
		}
	}

	/**
	 * Returns null when no catalog row has this name; otherwise loads the rules ordered by
	 * priority and looks up the resource type name through the KQI model server and the resource
	 * type cache, leaving it unset when the model or the type is not found.
	 */
	public Slo getSloByName(String sloName,
			KqiModelMultiManagementSessionServant kqiServer)
			throws LocalizableOMException {
		PreparedStatement st = null;
		ResultSet rs = null;

		Slo slo = new Slo();
		slo.setName(sloName);

		try {
			st = connection
					.prepareStatement("SELECT c.id, c.modelname, c.rollupid, c.dimension, c.aggr, c.modified, c.packagename FROM slm_slo_catalog c WHERE c.name = ?");
			st.setString(1, sloName);

			rs = st.executeQuery();
			// Returning here still runs the finally block, which closes rs and st.
			if (!rs.next()) {
				return null;
			}

			slo.setId(rs.getInt(1));
			slo.setModelname(rs.getString(2));
			slo.setRollupLevel(rs.getInt(3));
			slo.setDimension(rs.getInt(4));
			slo.setAa(AggregationAlgorithm.getBySql(rs.getString(5)));
			slo.setModified(rs.getTimestamp(6));
			slo.setPackageName(rs.getString(7));

			// The first query's resources are released before the variables are reused for the
			// rule query.
			rs.close();
			rs = null;
			st.close();
			st = null;

			st = connection
					.prepareStatement("SELECT r.id, r.priority, r.tags, r.warning, r.violation, r.aggWarning, r.aggViolation, r.name FROM slm_slo_rules r WHERE r.slo_id = ? ORDER BY r.priority");
			st.setInt(1, slo.getId());

			rs = st.executeQuery();
			ArrayList<SloRule> rules = new ArrayList<SloRule>();

			SloRule r;
			while (rs.next()) {
				r = new SloRule();

				r.setRuleId(rs.getInt(1));
				r.setPriority(rs.getInt(2));
				r.setTag(rs.getString(3));
				r.setWarning(rs.getString(4));
				r.setViolation(rs.getString(5));
				r.setAggregateWarning(rs.getString(6));
				r.setAggregateViolation(rs.getString(7));
				r.setName(rs.getString(8));

				rules.add(r);
			}

			// An SLO with no rules gets an empty array, not null.
			slo.setRules(rules.toArray(new SloRule[rules.size()]));

			// Now get the resource type name of the KQI model
			KqiModelValue kqiModel = (KqiModelValue) kqiServer
					.findKqiModel(slo.getModelname());

			if (kqiModel != null) {

				ResourceTypeKey rtKey = kqiModel.extractResourceTypeKey();
				CachedResourceType rt = RTCache.getInstance().getResourceType(
						rtKey);
				if (rt != null) {
					slo.setResourceTypeName(rt.getName());
				}
			}

			return slo;
		} catch (SQLException ex) {
			trace.error(ex);

			throw new LocalizableOMException(601,
					getClass().getName(), new Object[] { sloName }, ex);
		} catch (Exception ex) {
			trace.error(ex);
			throw new LocalizableOMException(601,
					getClass().getName(), new Object[] { sloName }, ex);
		} finally {
			close(rs, st);
		}
	}

	/**
	 * Loads every SLO whose model has the given data source type, or every SLO on a combiner model
	 * when the type is null. A first query builds the SLOs with their resource type label, a
	 * second loads all matching rules ordered by SLO id and priority, and the rules are cut into
	 * groups by SLO id. Result order follows HashMap iteration and is not defined.
	 */
	public Slo[] getSlo(String dataSourceType) throws LocalizableOMException {
		HashMap<Integer, Slo> map = new HashMap<Integer, Slo>();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			// get all slm_slo_catalog & sa_kqi_simplemodel
			StringBuilder s = new StringBuilder();
			// Joining sa_res_restype gives the resource type label directly, so no KQI server
			// lookup is needed here, unlike getSloByName.
			s.append("SELECT c.id, c.name, c.modelname, rt.userlabel, c.rollupid, c.dimension, c.aggr, c.modified, c.packagename FROM slm_slo_catalog c, sa_res_restype rt, ");

			// Only the simple-model form has a placeholder, so only that branch binds
			// dataSourceType.
			if (dataSourceType == null) {
				// we are looking for a combination of different datasourcetype
				// so
				// sa_kqi_simplemodel table is of no relevance here, we are
				// interested to
				// sa_kqi_combiner model
				s.append("sa_kqi_combmodel m WHERE c.modelname = m.modelname AND m.resourcetype_fk = rt.pkuid");
			} else {
				s.append("sa_kqi_simplemodel m WHERE c.modelname = m.modelname AND m.resourcetype_fk = rt.pkuid AND m.datasourcetype = ?");
			}

			String sql = s.toString();
			if (dataSourceType == null) {
				st = connection.prepareStatement(sql);
			} else {
				st = connection.prepareStatement(sql);
				st.setString(1, dataSourceType);
			}
			rs = st.executeQuery();

			while (rs.next()) {
				Slo slo = new Slo();

				slo.setId(rs.getInt(1));
				slo.setName(rs.getString(2));
				slo.setModelname(rs.getString(3));
				slo.setResourceTypeName(rs.getString(4));
				slo.setRollupLevel(rs.getInt(5));
				slo.setDimension(rs.getInt(6));
				slo.setAa(AggregationAlgorithm.getBySql(rs.getString(7)));
				slo.setModified(rs.getTimestamp(8));
				slo.setPackageName(rs.getString(9));

				map.put(slo.getId(), slo);
			}

			rs.close();
			rs = null;
			st.close();
			st = null;

			// The rule query is skipped entirely when no SLO matched.
			if (map.size() > 0) {
				// get all rules for all slos
				s = new StringBuilder();
				s.append("SELECT c.id, r.id, r.priority, r.tags, r.warning, r.violation, r.aggWarning, r.aggViolation, r.name FROM slm_slo_catalog c, slm_slo_rules r, ");

				if (dataSourceType == null) {
					s.append("sa_kqi_combmodel m WHERE c.modelname = m.modelname AND r.slo_id = c.id");
				} else {
					s.append("sa_kqi_simplemodel m WHERE c.modelname = m.modelname AND m.datasourcetype = ? AND r.slo_id = c.id");
				}

				s.append(" ORDER BY c.id, r.priority");
				sql = s.toString();
				if (dataSourceType == null) {
					st = connection.prepareStatement(sql);
				} else {
					st = connection.prepareStatement(sql);
					st.setString(1, dataSourceType);
				}

				rs = st.executeQuery();

				ArrayList<SloRule> rules = new ArrayList<SloRule>();
				SloRule r;
				// Grouping relies on ORDER BY c.id keeping each SLO's rules contiguous. Example:
				// rows with SLO ids 5, 5, 7 give rules [r1, r2] to SLO 5 when the 7 row arrives,
				// then r3 starts a new list that the tail step after the loop gives to SLO 7.
				int prevId = 0;
				int id;
				while (rs.next()) {
					id = rs.getInt(1);

					r = new SloRule();

					r.setRuleId(rs.getInt(2));
					r.setPriority(rs.getInt(3));
					r.setTag(rs.getString(4));
					r.setWarning(rs.getString(5));
					r.setViolation(rs.getString(6));
					r.setAggregateWarning(rs.getString(7));
					r.setAggregateViolation(rs.getString(8));
					r.setName(rs.getString(9));

					// The size check stops the first row, where prevId is still 0, from triggering
					// a flush.
					if (rules.size() > 0 && id != prevId) {
						// set the rules for slo prevId
						Slo slo = map.get(prevId);

						// The rule query does not join sa_res_restype, so it can return rules for
						// an SLO that the first query dropped; those rules are discarded.
						if (slo != null) {
							slo.setRules(rules.toArray(new SloRule[rules.size()]));
						}

						// toArray copies into a new array, so clearing the list does not empty the
						// rules already given to the previous SLO.
						rules.clear();
					}

					rules.add(r);

					prevId = id;
				}

				// Gives the last group to its SLO, because no later row with another id arrives to
				// trigger the flush.
				if (rules.size() > 0) {
					Slo slo = map.get(prevId);

					if (slo != null) {
						slo.setRules(rules.toArray(new SloRule[rules.size()]));
					}
				}
			}
		} catch (SQLException ex) {
			trace.error(ex);

			// For a null data source type the message argument is "combiner".
			throw new LocalizableOMException(
					602, getClass()
							.getName(), new Object[] { dataSourceType != null ? dataSourceType
							: "combiner" }, ex);
		} finally {
			close(rs, st);
		}

		Slo[] ret = new Slo[map.size()];
		return map.values().toArray(ret);
	}

	/**
	 * Loads the SLOs stored under the given package name, or all SLOs when it is null, attaches
	 * their rules by the same grouping as getSlo, and then resolves each resource type name
	 * through the KQI server after the database resources are closed. An SLO whose model is not
	 * found keeps no resource type name, while any exception during the lookup aborts the whole
	 * call with code 609.
	 */
	public Slo[] getSloByPackage(String packageName,
			KqiModelMultiManagementSessionServant kqiServer)
			throws LocalizableOMException {
		HashMap<Integer, Slo> map = new HashMap<Integer, Slo>();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {

			if (packageName != null) {
				st = connection
						.prepareStatement("SELECT c.id, c.name, c.modelname, c.rollupid, c.dimension, c.aggr, c.modified, c.packagename FROM slm_slo_catalog c WHERE c.packagename = ?");
				st.setString(1, packageName);
			} else {
				st = connection
						.prepareStatement("SELECT c.id, c.name, c.modelname, c.rollupid, c.dimension, c.aggr, c.modified, c.packagename FROM slm_slo_catalog c");

			}
			rs = st.executeQuery();
			while (rs.next()) {
				Slo slo = new Slo();

				slo.setId(rs.getInt(1));
				slo.setName(rs.getString(2));
				slo.setModelname(rs.getString(3));
				slo.setRollupLevel(rs.getInt(4));
				slo.setDimension(rs.getInt(5));
				slo.setAa(AggregationAlgorithm.getBySql(rs.getString(6)));
				slo.setModified(rs.getTimestamp(7));
				slo.setPackageName(rs.getString(8));
				map.put(slo.getId(), slo);
			}

			rs.close();
			rs = null;
			st.close();
			st = null;

			if (map.size() > 0) {
				// get all rules for all slos
				StringBuilder s = new StringBuilder();
				s.append("SELECT c.id, r.id, r.priority, r.tags, r.warning, r.violation, r.aggWarning, r.aggViolation, r.name FROM slm_slo_catalog c, slm_slo_rules r ");

				// The rule query uses the same package filter so that its SLO ids match the map
				// keys.
				if (packageName != null) {
					s.append(" WHERE c.packagename = ? AND r.slo_id = c.id");
				} else {
					s.append(" WHERE r.slo_id = c.id");
				}

				s.append(" ORDER BY c.id, r.priority");
				String sql = s.toString();
				st = connection.prepareStatement(sql);
				if (packageName != null) {
					st.setString(1, packageName);
				}
				rs = st.executeQuery();

				ArrayList<SloRule> rules = new ArrayList<SloRule>();
				SloRule r;
				int prevId = 0;
				int id;

				while (rs.next()) {
					id = rs.getInt(1);

					r = new SloRule();

					r.setRuleId(rs.getInt(2));
					r.setPriority(rs.getInt(3));
					r.setTag(rs.getString(4));
					r.setWarning(rs.getString(5));
					r.setViolation(rs.getString(6));
					r.setAggregateWarning(rs.getString(7));
					r.setAggregateViolation(rs.getString(8));
					r.setName(rs.getString(9));

					if (rules.size() > 0 && id != prevId) {
						// set the rules for slo prevId
						Slo slo = map.get(prevId);

						if (slo != null) {
							slo.setRules(rules.toArray(new SloRule[rules.size()]));
						}

						rules.clear();
					}

					rules.add(r);

					prevId = id;
				}

				if (rules.size() > 0) {
					Slo slo = map.get(prevId);

					if (slo != null) {
						slo.setRules(rules.toArray(new SloRule[rules.size()]));
					}
				}
			}
		} catch (SQLException ex) {
			trace.error(ex);
			throw new LocalizableOMException(609,
					getClass().getName(), new Object[] {}, ex);
		} finally {
			close(rs, st);
		}

		// Runs after the finally block, so no statement is open during these remote and cache
		// lookups.
		for (Slo slo : map.values()) {
			try {
				KqiModelValue mv = (KqiModelValue) kqiServer.findKqiModel(slo
						.getModelname());

				if (mv == null) {
					continue;
				}

				CachedResourceType rt = RTCache.getInstance().getResourceType(
						mv.extractResourceTypeKey());

				if (rt != null) {
					slo.setResourceTypeName(rt.getName());
				}
			} catch (Exception ex) {
				trace.error(ex);
				throw new LocalizableOMException(609,
						getClass().getName(), new Object[] {}, ex);
			}
		}

		Slo[] ret = new Slo[map.size()];
		return map.values().toArray(ret);
	}

	/**
	 * Either argument may be null; close failures are swallowed so that cleanup never replaces the
	 * exception already being thrown.
	 */
	private void close(ResultSet rs, Statement st) {
		if (rs != null) {
			try {
				rs.close();
			} catch (java.lang.Exception ex) {
				// nop
			}
		}

		if (st != null) {
			try {
				st.close();
			} catch (java.lang.Exception ex) {
				// nop
			}
		}
	}

	/**
	 * Returns the evaluations of every resource of the named SLO whose start lies in the half-open
	 * range [start, end), ordered by start. The statement is left open because closing it would
	 * also close the result set that the iterator reads.
	 */
	public SloAssessmentIterator getAssessmentResults(String sloName,
			Date start, Date end) throws LocalizableOMException {

		try {
			String sql = getAssessmentResultsSQL_rv();

			if (trace.isDebug4On()) {
				trace.debug4(sql);
			}
			PreparedStatement st = connection.prepareStatement(sql);

			st.setString(1, sloName);

			// Dates are bound as text in the JVM's default time zone and parsed back by TO_DATE
			// with the matching mask; any milliseconds are dropped by the format.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			st.setString(2, sdf.format(start));
			st.setString(3, sdf.format(end));

			if (trace.isDebug4On()) {
				trace.debug4("Executing clause assessment query for all resources in "
						+ sloName + " for interval " + start + " to " + end);
				trace.debug4("Query " + sql);
			}

			// The timing is only written to the debug trace.
			long startTime = System.currentTimeMillis();

			ResultSet result = st.executeQuery();

			long endTime = System.currentTimeMillis();

			if (trace.isDebug4On()) {
				trace.debug4("Execution time " + (endTime - startTime));
			}

			return new SloAssessmentIteratorImpl(result);
		} catch (SQLException e) {
			trace.error(e);
			// SQL failures map to code 700 and remote failures to code 701, both carrying the SLO
			// name.
			throw new LocalizableOMException(700, getClass().getName(),
					new Object[] { sloName }, e);
		} catch (RemoteException e) {
			trace.error(e);
			throw new LocalizableOMException(701, getClass().getName(),
					new Object[] { sloName }, e);
		}
	}

	/**
	 * Returns null when no SLO has this name. useSimple returns all rows sharing the single latest
	 * start at or after window for the whole SLO, while the complex form returns each resource's
	 * own latest row at or after window. The two SQL forms need three and four parameters
	 * respectively.
	 */
	public SloAssessmentIterator getLatestAssessmentResults(String sloName,
			Date window, boolean useSimple) throws LocalizableOMException {
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = connection
					.prepareStatement("SELECT id FROM slm_slo_catalog WHERE name = ?");
			st.setString(1, sloName);

			rs = st.executeQuery();
			// This method has no finally block, so the lookup resources are closed here before
			// returning.
			if (!rs.next()) {
				close(rs, st);
				return null;
			}

			int sloId = rs.getInt(1);

			rs.close();
			rs = null;
			st.close();
			st = null;

			String sql = null;
			if (useSimple)
				sql = getLatestAssessmentResultsSQL_rvSimple();
			else
				sql = getLatestAssessmentResultsSQL_rvComplex();
			if (trace.isDebug4On()) {
				trace.debug4(sql);
			}
			st = connection.prepareStatement(sql);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String w = sdf.format(window);
			// Bind order follows the chosen builder: simple is SLO id, window, SLO id; complex is
			// SLO id, window, window, SLO id.
			if (useSimple) {
				st.setInt(1, sloId);// SLO_ID
				st.setString(2, w);// intervalStart
				st.setInt(3, sloId);// SLO_ID
			} else {
				st.setInt(1, sloId);
				st.setString(2, w);
				st.setString(3, w);
				st.setInt(4, sloId);
			}

			if (trace.isDebug4On()) {
				trace.debug4("Executing latest clause assessment query for all resources in "
						+ sloName);
				trace.debug4("Query " + sql);
			}

			long startTime = System.currentTimeMillis();

			ResultSet result = st.executeQuery();

			long endTime = System.currentTimeMillis();

			if (trace.isDebug4On()) {
				trace.debug4("Execution time " + (endTime - startTime));
			}

			return new SloAssessmentIteratorImpl(result);
		} catch (SQLException e) {
			trace.error(e);
			// Closes only what is still referenced; once a query has succeeded its result set
			// belongs to the returned iterator.
			close(rs, st);
			throw new LocalizableOMException(700, getClass().getName(),
					new Object[] { sloName }, e);
		} catch (RemoteException e) {
			trace.error(e);
			throw new LocalizableOMException(701, getClass().getName(),
					new Object[] { sloName }, e);
		}
	}

	/**
	 * Same as the range query above, restricted to one resource name; the parameters are SLO name,
	 * resource name, start, end.
	 */
	public SloAssessmentIterator getAssessmentResults(String sloName,
			Date start, Date end, String resourceName)
			throws LocalizableOMException {

		try {
			String sql = getAssessmentResultsSQL();
			if (trace.isDebug4On()) {
				trace.debug4(sql);
			}
			PreparedStatement st = connection.prepareStatement(sql);
			st.setString(1, sloName);
			st.setString(2, resourceName);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			st.setString(3, sdf.format(start));
			st.setString(4, sdf.format(end));

			ResultSet result = st.executeQuery();

			return new SloAssessmentIteratorImpl(result);
		} catch (SQLException e) {
			trace.error(e);
			throw new LocalizableOMException(700, getClass().getName(),
					new Object[] { sloName }, e);
		} catch (RemoteException e) {
			trace.error(e);
			throw new LocalizableOMException(701, getClass().getName(),
					new Object[] { sloName }, e);
		}
	}

	/**
	 * Returns null when no SLO has this name; otherwise returns the given resource's rows whose
	 * end equals that resource's latest end among rows starting at or after window.
	 */
	public SloAssessmentIterator getLatestAssessmentResults(String sloName,
			String resourceName, Date window) throws LocalizableOMException {
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = connection
					.prepareStatement("SELECT id FROM slm_slo_catalog WHERE name = ?");
			st.setString(1, sloName);

			rs = st.executeQuery();
			if (!rs.next()) {
				close(rs, st);
				return null;
			}

			int sloId = rs.getInt(1);

			rs.close();
			rs = null;
			st.close();
			st = null;

			String sql = getLatestAssessmentResultsSQL();
			if (trace.isDebug4On()) {
				trace.debug4(sql);
			}

			st = connection.prepareStatement(sql);

			// Seven placeholders in builder order: SLO id, window, window, SLO name, SLO id, SLO
			// id, resource name.
			st.setInt(1, sloId);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String w = sdf.format(window);
			st.setString(2, w);
			st.setString(3, w);

			st.setString(4, sloName);
			st.setInt(5, sloId);
			st.setInt(6, sloId);
			st.setString(7, resourceName);

			ResultSet result = st.executeQuery();

			return new SloAssessmentIteratorImpl(result);
		} catch (SQLException e) {
			trace.error(e);
			close(rs, st);
			throw new LocalizableOMException(700, getClass().getName(),
					new Object[] { sloName }, e);
		} catch (RemoteException e) {
			trace.error(e);
			throw new LocalizableOMException(701, getClass().getName(),
					new Object[] { sloName }, e);
		}
	}

	/**
	 * Returns the distinct resource names that have evaluations starting in [start, end); an
	 * unknown SLO name gives an empty list rather than null.
	 */
	public List<String> getEvaluatedResourceNames(String sloName, Date start,
			Date end) throws LocalizableOMException {
		List<String> resourceNames = new ArrayList<String>();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = connection
					.prepareStatement("SELECT id FROM slm_slo_catalog WHERE name = ?");
			st.setString(1, sloName);

			rs = st.executeQuery();
			if (!rs.next()) {
				// The finally block still closes the lookup statement on this early return.
				return resourceNames;
			}

			int sloId = rs.getInt(1);

			rs.close();
			rs = null;
			st.close();
			st = null;

			String sql = getAssessedResourcesSQL();
			if (trace.isDebug4On()) {
				trace.debug4(sql);
			}

			st = connection.prepareStatement(sql);
			st.setInt(1, sloId);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			st.setString(2, sdf.format(start));
			st.setString(3, sdf.format(end));

			rs = st.executeQuery();
			while (rs.next()) {
				resourceNames.add(rs.getString(1));
			}

			rs.close();
			rs = null;
			st.close();
			st = null;

			return resourceNames;
		} catch (SQLException e) {
			trace.error(e);
			throw new LocalizableOMException(700, getClass().getName(),
					new Object[] { sloName }, e);
		} finally {
			close(rs, st);
		}
	}

	/**
	 * Like getEvaluatedResourceNames but with no upper bound: any evaluation starting at or after
	 * window counts.
	 */
	public List<String> getLatestEvaluatedResourceNames(String sloName, Date window)
			throws LocalizableOMException {
		List<String> resourceNames = new ArrayList<String>();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			st = connection
					.prepareStatement("SELECT id FROM slm_slo_catalog WHERE name = ?");
			st.setString(1, sloName);

			rs = st.executeQuery();
			if (!rs.next()) {
				return resourceNames;
			}

			int sloId = rs.getInt(1);

			rs.close();
			rs = null;
			st.close();
			st = null;

			String sql = getLatestAssessedResourcesSQL();
			if (trace.isDebug4On()) {
				trace.debug4(sql);
			}

			st = connection.prepareStatement(sql);
			st.setInt(1, sloId);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			st.setString(2, sdf.format(window));

			rs = st.executeQuery();
			while (rs.next()) {
				resourceNames.add(rs.getString(1));
			}

			rs.close();
			rs = null;
			st.close();
			st = null;

			return resourceNames;
		} catch (SQLException e) {
			trace.error(e);
			throw new LocalizableOMException(700, getClass().getName(),
					new Object[] { sloName }, e);
		} finally {
			close(rs, st);
		}
	}

	/**
	 * Four placeholders: SLO name, resource name, start, end; the end bound is exclusive.
	 */
	private String getAssessmentResultsSQL() {
		StringBuffer sql = new StringBuffer(SELECT);
		sql.append("FROM SLM_SLO_EVALUATION eval, SLM_SLO_CATALOG cat ");
		sql.append("WHERE cat.NAME=? ");
		sql.append("AND cat.ID=eval.SLO_ID ");
		sql.append("AND eval.RESOURCENAME=? ");
		sql.append("AND STARTINTERVAL >= ");
		sql.append("TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append("AND STARTINTERVAL < ");
		sql.append("TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append("ORDER BY STARTINTERVAL");

		return sql.toString();
	}

	/**
	 * Three placeholders: SLO name, start, end; the same query as above with no resource filter.
	 */
	private String getAssessmentResultsSQL_rv() {
		StringBuffer sql = new StringBuffer(SELECT);
		sql.append("FROM SLM_SLO_EVALUATION eval, SLM_SLO_CATALOG cat ");
		sql.append("WHERE cat.NAME=? ");
		sql.append("AND cat.ID=eval.SLO_ID ");
		sql.append("AND STARTINTERVAL >= ");
		sql.append("TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append("AND STARTINTERVAL < ");
		sql.append("TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append("ORDER BY STARTINTERVAL");

		return sql.toString();
	}

	/**
	 * The subquery finds one maximum start for the whole SLO. Example: if resource A's latest
	 * start is t2 and B's is an earlier t1, only A's rows at t2 are returned, even though B's row
	 * also lies after the window.
	 */
	private String getLatestAssessmentResultsSQL_rvSimple() {
		StringBuffer sql = new StringBuffer(LATEST_SELECT);
		sql.append(" FROM SLM_SLO_EVALUATION eval");
		sql.append(" WHERE eval.STARTINTERVAL = (SELECT MAX(startinterval)");
		sql.append(" FROM SLM_SLO_EVALUATION ");
		sql.append(" WHERE SLO_ID=? AND STARTINTERVAL >= TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append(" ) ");
		sql.append(" AND eval.SLO_ID = ?");
		sql.append(" ORDER BY STARTINTERVAL");

		return sql.toString();
	}

	/**
	 * Derived table b holds each resource's own maximum start, so in the example above both A at
	 * t2 and B at t1 are returned, provided both are at or after the window.
	 */
	private String getLatestAssessmentResultsSQL_rvComplex() {
		StringBuffer sql = new StringBuffer(LATEST_SELECT);
		sql.append(" FROM SLM_SLO_EVALUATION eval,");
		sql.append(" (SELECT RESOURCENAME, MAX(startinterval)");
		sql.append(" as maxinterval FROM SLM_SLO_EVALUATION ");
		sql.append(" WHERE SLO_ID=? AND STARTINTERVAL >= TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append(" GROUP BY RESOURCENAME) b");
		sql.append(" WHERE eval.STARTINTERVAL >= TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append(" AND eval.SLO_ID = ?");
		sql.append(" AND eval.RESOURCENAME = b.RESOURCENAME");
		sql.append(" AND eval.startinterval = b.maxinterval");
		sql.append(" ORDER BY STARTINTERVAL");

		return sql.toString();
	}

	/**
	 * Picks the latest row by end interval rather than start interval, grouped per SLO and
	 * resource, then narrows it to the one named resource.
	 */
	private String getLatestAssessmentResultsSQL() {
		StringBuffer sql = new StringBuffer(LATEST_SELECT);
		sql.append(" FROM SLM_SLO_EVALUATION eval, SLM_SLO_CATALOG cat,");
		sql.append(" (SELECT RESOURCENAME, SLO_ID, MAX(endinterval)");
		sql.append(" as maxinterval FROM SLM_SLO_EVALUATION ");
		sql.append(" WHERE SLO_ID=? AND STARTINTERVAL >= TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append(" GROUP BY SLO_ID, RESOURCENAME) b");
		sql.append(" WHERE eval.STARTINTERVAL >= TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append(" AND cat.NAME=? AND cat.ID=eval.SLO_ID AND eval.SLO_ID = ?");
		sql.append(" AND b.SLO_ID=? AND eval.RESOURCENAME = b.RESOURCENAME");
		sql.append(" AND eval.endinterval = b.maxinterval AND eval.resourcename = ?");
		sql.append(" ORDER BY STARTINTERVAL");

		return sql.toString();
	}

	/**
	 * UNIQUE removes duplicate names in the same way as DISTINCT in the next builder; placeholders
	 * are SLO id, start, end.
	 */
	private String getAssessedResourcesSQL() {
		StringBuffer sql = new StringBuffer("SELECT UNIQUE(" + RESOURCENAME
				+ ") ");
		sql.append("FROM SLM_SLO_EVALUATION ");
		sql.append("WHERE SLO_ID=? ");
		sql.append("AND STARTINTERVAL >= ");
		sql.append("TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");
		sql.append("AND STARTINTERVAL < ");
		sql.append("TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");

		return sql.toString();
	}

	/**
	 * Two placeholders: SLO id and window start.
	 */
	private String getLatestAssessedResourcesSQL() {
		StringBuffer sql = new StringBuffer("SELECT DISTINCT(" + RESOURCENAME
				+ ") ");
		sql.append("FROM SLM_SLO_EVALUATION ");
		sql.append("WHERE SLO_ID=? ");
		sql.append("AND STARTINTERVAL >= ");
		sql.append("TO_DATE(?, 'YYYY-MM-DD HH24:MI:SS') ");

		return sql.toString();
	}
}
