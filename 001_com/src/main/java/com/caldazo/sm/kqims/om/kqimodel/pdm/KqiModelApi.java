/*
 * Maps two KQI model tables, sa_kqi_simplemodel and sa_kqi_combmodel, to and from their content
 * and value objects over plain JDBC. Reads build a SELECT, append an optional WHERE clause that a
 * QueryFilterFactory renders through the table's Relation, and copy each row by column position
 * into a content object, with a version number and a cached resource type name. Inserts, updates
 * and deletes bind parameters through the null-aware set helpers, then commit on the caller's
 * connection. Default values are stored so that NaN survives the round trip, and every failure is
 * logged and rethrown as OMException.
 */
package com.caldazo.sm.kqims.om.kqimodel.pdm;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.xml.XMLRelationLoader;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.support.common.EntityValueVersionManagerImpl;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.service.ServerDN;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelKey;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class KqiModelApi
{
    /**
     * Column order here is a contract: getSimpleModels reads by position, pkuid at 1 through
     * packagename at 35, so adding or moving a column means renumbering every read below it.
     */
    private static String SELECT_SIMPLE = "SELECT pkuid, category, unit, weightunit, " + "operator, computation, rollupcomputation, "
            + "resourcetype, rollupid, modelname, label, " + "description, aggregate, warninglevel, "
            + "violationthreshold, warningthreshold, contractable, " + "combinable, violationtext, formulaname, "
            + "instantiationmethod, persistenceinfo, inputs, "
            + "datasourcetype, windowsize, timestep, startoffset, windowtype, defaultvalue, kpi, promoted, "
            + "timesliceoffset, resolvedaliases, taglist, packagename " + "FROM sa_kqi_simplemodel ";

    /**
     * Read by position in getCombinedModels; unlike the simple table, warningthreshold comes
     * before violationthreshold here (positions 20 and 21), and the readers follow each table's
     * own order.
     */
    private static String SELECT_COMBINED = "SELECT pkuid, periodicityunit, unit, weightunit, " + "operator, periodicity, timeout, "
            + "windowsize, windowtype, computation, rollupcomputation, " + "resourcetype, rollupid, category, modelname, label, "
            + "description, aggregate, warninglevel, " + "warningthreshold, violationthreshold, contractable, "
            + "combinable, defaultvalue, " + "violationtext, kpi, taglist, calculationmethod, packagename "
            + "FROM sa_kqi_combmodel ";

    /**
     * Writes 36 columns, one more than SELECT_SIMPLE reads, because resourcetype_fk is stored but
     * never selected; insertSimple binds parameters 1 to 36 in exactly this column order.
     */
    private static String INSERT_SIMPLE = "INSERT INTO sa_kqi_simplemodel ("
            + "pkuid, category, unit, weightunit, operator, computation, rollupcomputation, resourcetype, resourcetype_fk, rollupid, "
            + "modelname, label, description, aggregate, warninglevel, violationthreshold, warningthreshold, "
            + "contractable, combinable, violationtext, formulaname, instantiationmethod, persistenceinfo, inputs, "
            + "datasourcetype, windowsize, timestep, startoffset, windowtype, defaultvalue, kpi, promoted, timesliceoffset, "
            + "resolvedaliases, taglist, packagename" + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Sets every column except pkuid and modelname; modelname is the last parameter (35) and
     * selects the row, so a model cannot be renamed through this statement.
     */
    private static String UPDATE_SIMPLE = "UPDATE sa_kqi_simplemodel SET " + "category = ?, unit = ?, weightunit = ?, "
            + "operator = ?, computation = ?, rollupcomputation = ?, resourcetype = ?, " + "resourcetype_fk = ?, rollupid = ?, "
            + "label = ?, description = ?, aggregate = ?, warninglevel = ?, " + "violationthreshold = ?, warningthreshold = ?, "
            + "contractable = ?, combinable = ?, violationtext = ?, " + "formulaname = ?, instantiationmethod = ?, "
            + "persistenceinfo = ?, inputs = ?, " + "datasourcetype = ?, windowsize = ?, timestep = ?, startoffset = ?, "
            + "windowtype = ?, defaultvalue = ?, kpi = ?, promoted = ?, " + "timesliceoffset = ?, resolvedaliases = ?, taglist = ?, "
            + "packagename = ? " + "WHERE modelname = ?";

    /**
     * Thirty columns, bound 1 to 30 by insertCombined in this order; resourcetype_fk is again
     * written but not read back.
     */
    private static String INSERT_COMBINED = "INSERT INTO sa_kqi_combmodel (" + "pkuid, periodicityunit, unit, weightunit, operator, "
            + "periodicity, timeout, windowsize, windowtype, computation, rollupcomputation, resourcetype, resourcetype_fk, rollupid, "
            + "category, modelname, label, description, aggregate, warninglevel, warningthreshold, violationthreshold, contractable, "
            + "combinable, defaultvalue, violationtext, kpi, taglist, calculationmethod, packagename"
            + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Twenty-eight SET parameters followed by modelname as parameter 29 in the WHERE clause.
     */
    private static String UPDATE_COMBINED = "UPDATE sa_kqi_combmodel SET "
            + "periodicityunit = ?, unit = ?, weightunit = ?, operator = ?, periodicity = ?, "
            + "timeout = ?, windowsize = ?, windowtype = ?, computation = ?, "
            + "rollupcomputation = ?, resourcetype = ?, resourcetype_fk = ?, rollupid = ?, category = ?, "
            + "label = ?, description = ?, aggregate = ?, warninglevel = ?, warningthreshold = ?, "
            + "violationthreshold = ?, contractable = ?, combinable = ?, defaultvalue = ?, violationtext = ?, "
            + "kpi = ?, taglist = ?, calculationmethod = ?, " + "packagename = ? " + "WHERE modelname = ?";

    /**
     * Both delete prefixes end with "WHERE " and a space, so the delete methods must always append
     * a condition, either a filter, "1 = 1" or "modelname = ?".
     */
    private static String DELETE_SIMPLE = "DELETE FROM sa_kqi_simplemodel WHERE ";
    private static String DELETE_COMBINED = "DELETE FROM sa_kqi_combmodel WHERE ";
    private static final CTLogger trace = LoggingManager.getLogger(KqiModelApi.class);
    /**
     * Loaded once in the static block and passed to FilterSQLBuilder, so query filters are
     * rendered against the column mapping of the matching table.
     */
    private static Relation simpleRelation;
    private static Relation combinedRelation;
    /**
     * Read once at class load and stamped on every KqiModelKey built by the readers.
     */
    private static String serverDN = ServerDN.getServerDN();

    /**
     * Boxed constants let getSimpleModels compare nullable Integer getters with equals without
     * unboxing a null.
     */
    private static final Integer ZERO = Integer.valueOf(0);
    private static final Integer ONE = Integer.valueOf(1);
    /**
     * Without both relations no filter can be rendered, so a load failure is logged as fatal and
     * rethrown; an exception leaving a static initializer makes class initialization fail with
     * ExceptionInInitializerError.
     */
    static
    {
        try
        {
            simpleRelation = XMLRelationLoader.load("resources/sm/kqims/om/kqimodel/dom/" + "simplekqimodel.xml");
            combinedRelation = XMLRelationLoader.load("resources/sm/kqims/om/kqimodel/dom/" + "combinedkqimodel.xml");
        }
        catch (Exception ex)
        {
            trace.fatal(ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets a double from the RecordSet
     * 
     * @param rs
     * @param ndx
     * @return
     * @throws SQLException
     */
    private Double getDouble(final ResultSet rs, final int ndx) throws SQLException
    {
        final double dbl = rs.getDouble(ndx);
        // getDouble returns 0.0 for SQL NULL, so wasNull is what tells a stored zero from a
        // missing value.
        return rs.wasNull() ? null : Double.valueOf(dbl);
    }
    /**
     * Gets an int from the RecordSet
     * 
     * @param rs
     * @param ndx
     * @return
     * @throws SQLException
     */
    private Integer getInt(final ResultSet rs, final int ndx) throws SQLException
    {
        final int value = rs.getInt(ndx);
        // Same null check as getDouble: without wasNull, a NULL integer column would read as 0.
        return rs.wasNull() ? null : Integer.valueOf(value);
    }

    /**
     * Reads a whole CLOB column as a String, returning null for SQL NULL; used for the combined
     * model's computation columns.
     */
    private String getClob(final ResultSet rs, final int ndx) throws SQLException
    {
        final Clob clob = rs.getClob(ndx);
        if(clob == null)
        {
            return null;
        }
        // CLOB positions start at 1, so getSubString(1, length) returns the full text; the length
        // is narrowed to int.
        return clob.getSubString(1L, (int) clob.length());
    }
    /**
     * getSimpleModels
     * 
     * @param connection
     *            Connection
     * @param query
     *            QueryFilterFactory
     * @throws OMException
     * @return ArrayList
     */
    public ArrayList<SimpleKqiModelContent> getSimpleModels(Connection connection, QueryFilterFactory query) throws OMException
    {
        ArrayList<SimpleKqiModelContent> ret = new ArrayList<SimpleKqiModelContent>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try
        {
            // Starts from the fixed SELECT so that the row mapping below stays positional whatever
            // filter is added.
            StringBuilder sql = new StringBuilder(SELECT_SIMPLE);
            if (query != null)
            {
                // The filter is rendered against simpleRelation, so its field names are translated
                // to this table's columns.
                FilterExpression fe = query.getFilterExpression(new FilterSQLBuilder(simpleRelation));
                if (fe != null)
                {
                    // A null query, a null expression or an expression that formats to blank text
                    // all leave the SELECT without a WHERE clause and return every row.
                    String where = fe.format().trim();
                    if (where != null && where.length() > 0)
                    {
                        sql.append(" WHERE ");
                        sql.append(where);
                    }
                }
            }
            st = connection.prepareStatement(sql.toString());
            rs = st.executeQuery();
            while (rs.next())
            {
                SimpleKqiModelContent c = new SimpleKqiModelContent();
                // Each row gets a fresh key typed "SimpleKqiModel" with pkuid as its primary key;
                // the version lookup that follows needs this complete key.
                KqiModelKey key = new KqiModelKey("SimpleKqiModel");
                key.setServerDN(serverDN);
                key.setPrimaryKey(rs.getString(1));

                // version management
                long version = EntityValueVersionManagerImpl.getEntityValueVersionManager().getCurrentVersion(key);
                // The version comes from the version manager for this key, not from the table, so
                // it reflects what that manager tracks at read time.
                c.setLastUpdateVersionNumber(version);

                c.setEntityKey(key);
                c.setCategory(rs.getString(2));
                c.setUnit(getInt(rs, 3));
                c.setWeightUnit(getInt(rs, 4));
                c.setOperator(getInt(rs, 5));
                c.setComputation(rs.getString(6));
                c.setRollupComputation(rs.getString(7));
                c.setResourceType(rs.getString(8));
                // extractResourceTypeKey works on the value just set from column 8, so the lookup
                // must follow setResourceType; if the cache has no entry the resource type name
                // stays unset.
                CachedResourceType rt = RTCache.getInstance().getResourceType(c.extractResourceTypeKey());
                if (rt != null)
                {
                    c.setResourceTypeName(rt.getName());
                }
                // Uses the raw getInt rather than the helper, so a NULL rollupid reads as 0.
                c.setRollupId(rs.getInt(9));
                c.setModelName(rs.getString(10));
                c.setLabel(rs.getString(11));
                c.setDescription(rs.getString(12));
                // Flags are stored as integers: only 1 reads as true, and 0, NULL or any other
                // number reads as false.
                c.setAggregate((rs.getInt(13) == 1));
                c.setWarningLevel(getDouble(rs, 14));
                // In this table violationthreshold is column 15 and warningthreshold column 16,
                // the reverse of the combined table.
                c.setViolationThreshold(getDouble(rs, 15));
                c.setWarningThreshold(getDouble(rs, 16));
                c.setContractable((rs.getInt(17) == 1));
                c.setCombinable(rs.getInt(18) == 1);
                c.setViolationText(rs.getString(19));
                c.setFormulaName(rs.getString(20));
                c.setInstantiationMethod(rs.getString(21));
                c.setPersistenceInfo(rs.getString(22));
                c.setInputs(rs.getString(23));
                c.setDataSourceType(rs.getString(24));
                c.setWindowSize(getInt(rs, 25));
                c.setTimeStep(getInt(rs, 26));
                c.setStartOffset(getInt(rs, 27));
                c.setWindowType(getInt(rs, 28));
                Double d = getDouble(rs, 29);
                // Reverses the write-side encoding: the writers store NaN as 1.1e+36, so any
                // stored value at or above 1.0e+36 reads back as NaN; for example 1.1e+36 becomes
                // NaN, while 42.0 and NULL pass through unchanged.
                if (d != null && d.doubleValue() >= 1.0e+36d)
                {
                    d = Double.NaN;
                }
                c.setDefaultValue(d);
                c.setKpi((rs.getInt(30) == 1));
                c.setPromoted((rs.getInt(31) == 1));
                c.setTimeSliceOffSet(getInt(rs, 32));
                c.setResolvedAliases(rs.getString(33));
                c.setTagList(rs.getString(34));
                c.setPackageName(rs.getString(35));
                // Normalizes one stored combination to "no window": with no time slice offset,
                // window size 0 and window type 1, both window fields become null; a row with size
                // 0, type 1 and offset 5 is left as stored.
                if (c.getTimeSliceOffSet() == null&& ZERO.equals(c.getWindowSize())&&ONE.equals(c.getWindowType()))
                {
                    c.setWindowSize(null);
                    c.setWindowType(null);
                }
                ret.add(c);
            }
        }
        catch (Exception ex)
        {
            trace.error(ex);
            // Any failure, whether SQL, filter rendering or cache lookup, discards the partly
            // built list and surfaces as OMException after logging.
            throw new OMException(ex);
        }
        finally
        {
            // Close failures are ignored so cleanup cannot replace the returned list or the
            // OMException already in flight; the connection is left open for the caller.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex)
                {
                }
            }
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
        // An empty list means no row matched; it is never null.
        return ret;
    }
    /**
     * getCombinedModels
     * 
     * @param connection
     *            Connection
     * @param query
     *            QueryFilterFactory
     * @throws OMException
     * @return ArrayList
     */
    public ArrayList<CombinedKqiModelContent> getCombinedModels(Connection connection, QueryFilterFactory query) throws OMException
    {
        ArrayList<CombinedKqiModelContent> ret = new ArrayList<CombinedKqiModelContent>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try
        {
            StringBuilder sql = new StringBuilder(SELECT_COMBINED);
            if (query != null)
            {
                // Filters for combined models are rendered with combinedRelation, so the same
                // QueryFilterFactory can yield different SQL for each table.
                FilterExpression fe = query.getFilterExpression(new FilterSQLBuilder(combinedRelation));
                if (fe != null)
                {
                    String where = fe.format().trim();
                    if (where != null && where.length() > 0)
                    {
                        sql.append(" WHERE ");
                        sql.append(where);
                    }
                }
            }
            st = connection.prepareStatement(sql.toString());
            rs = st.executeQuery();
            while (rs.next())
            {
                CombinedKqiModelContent c = new CombinedKqiModelContent();
                // Keys from this table are typed "CombinedKqiModel", which keeps them apart from
                // simple model keys with the same pkuid.
                KqiModelKey key = new KqiModelKey("CombinedKqiModel");
                key.setServerDN(serverDN);
                key.setPrimaryKey(rs.getString(1));

                // version management
                long version = EntityValueVersionManagerImpl.getEntityValueVersionManager().getCurrentVersion(key);
                c.setLastUpdateVersionNumber(version);

                c.setEntityKey(key);
                c.setPeriodicityUnit(getInt(rs, 2));
                c.setUnit(getInt(rs, 3));
                c.setWeightUnit(getInt(rs, 4));
                c.setOperator(getInt(rs, 5));
                c.setPeriodicity(getInt(rs, 6));
                c.setTimeout(getInt(rs, 7));
                c.setWindowSize(getInt(rs, 8));
                c.setWindowType(getInt(rs, 9));
                // Both computation columns are read as CLOBs here, while the simple table reads
                // them with getString; the writers bind both with setString.
                c.setComputation(getClob(rs, 10));
                c.setRollupComputation(getClob(rs, 11));
                c.setResourceType(rs.getString(12));
                // Same lookup order as for simple models: setResourceType must run first, and a
                // cache miss leaves the name unset.
                CachedResourceType rt = RTCache.getInstance().getResourceType(c.extractResourceTypeKey());
                if (rt != null)
                {
                    c.setResourceTypeName(rt.getName());
                }
                // A NULL rollupid reads as 0 here as well, through the raw getInt.
                c.setRollupId(rs.getInt(13));
                c.setCategory(rs.getString(14));
                c.setModelName(rs.getString(15));
                c.setLabel(rs.getString(16));
                c.setDescription(rs.getString(17));
                c.setAggregate((rs.getInt(18) == 1));
                c.setWarningLevel(getDouble(rs, 19));
                // Column 20 is warningthreshold and 21 is violationthreshold, matching
                // SELECT_COMBINED's order.
                c.setWarningThreshold(getDouble(rs, 20));
                c.setViolationThreshold(getDouble(rs, 21));
                c.setContractable((rs.getInt(22) == 1));
                c.setCombinable(rs.getInt(23) == 1);

                Double d = getDouble(rs, 24);
                // Same decoding as for simple models: a stored 1.1e+36 becomes NaN again, and
                // smaller values or NULL are kept.
                if (d != null && d.doubleValue() >= 1.0e+36d)
                {
                    d = Double.NaN;
                }
                c.setDefaultValue(d);
                c.setViolationText(rs.getString(25));
                c.setKpi((rs.getInt(26) == 1));
                c.setTagList(rs.getString(27));
                c.setCalculationMethod(rs.getString(28));
                c.setPackageName(rs.getString(29));
                ret.add(c);
            }
        }
        catch (Exception ex)
        {
            trace.error(ex);
            throw new OMException(ex);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex)
                {
                }
            }
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
        return ret;
    }

    /**
     * Binds a String, or SQL NULL typed VARCHAR when the value is null, because setString cannot
     * carry a type for a null.
     */
    public void setString(PreparedStatement st, int ndx, String value) throws SQLException
    {
        if(value == null)
        {
            st.setNull(ndx, java.sql.Types.VARCHAR);
        }
        else
        {
            st.setString(ndx, value);
        }
    }
    /**
     * Binds an Integer, or INTEGER NULL, since unboxing a null would throw.
     */
    public void setInt(PreparedStatement st, int ndx, Integer value) throws SQLException
    {
        if(value == null)
        {
            st.setNull(ndx, java.sql.Types.INTEGER);
        }
        else
        {
            st.setInt(ndx, value.intValue());
        }
    }
    /**
     * Stores booleans as integers 1 or 0, matching the "== 1" checks in the readers; null becomes
     * INTEGER NULL, which those readers turn into false.
     */
    public void setBoolean(PreparedStatement st, int ndx, Boolean value) throws SQLException
    {
        if(value == null)
        {
            st.setNull(ndx, java.sql.Types.INTEGER);
        }
        else
        {
            st.setInt(ndx, (value.booleanValue() ? 1 : 0));
        }
    }
    /**
     * Binds a Double, or DOUBLE NULL, since unboxing a null would throw.
     */
    public void setDouble(PreparedStatement st, int ndx, Double value) throws SQLException
    {
        if(value == null)
        {
            st.setNull(ndx, java.sql.Types.DOUBLE);
        }
        else
        {
            st.setDouble(ndx, value.doubleValue());
        }
    }

    /**
     * Writes all values with one prepared statement and commits once at the end, so the batch
     * succeeds or fails as a unit as far as this call is concerned.
     */
    public void insertSimple(Connection connection, ArrayList<SimpleKqiModelValue> list) throws OMException
    {
        PreparedStatement st = null;
        try
        {
            st = connection.prepareStatement(INSERT_SIMPLE);

            for (int i = 0; i < list.size(); i++)
            {
                SimpleKqiModelValue c = list.get(i);
                // pkuid comes from the entity key's primary key, the same value the readers put
                // back into the key from column 1.
                setString(st, 1, c.getEntityKey().getPrimaryKey().toString());
                setString(st, 2, c.getCategory());
                setInt(st, 3, c.getUnit());
                setInt(st, 4, c.getWeightUnit());
                setInt(st, 5, c.getOperator());
                setString(st, 6, c.getComputation());
                setString(st, 7, c.getRollupComputation());
                setString(st, 8, c.getResourceType());
                setString(st, 9, c.getResourceType_FK());
                setInt(st, 10, c.getRollupId());
                setString(st, 11, c.getModelName());
                setString(st, 12, c.getLabel());
                setString(st, 13, c.getDescription());
                setBoolean(st, 14, c.getAggregate());
                setDouble(st, 15, c.getWarningLevel());
                setDouble(st, 16, c.getViolationThreshold());
                setDouble(st, 17, c.getWarningThreshold());
                setBoolean(st, 18, c.getContractable());
                setBoolean(st, 19, c.getCombinable());
                setString(st, 20, c.getViolationText());
                setString(st, 21, c.getFormulaName());
                setString(st, 22, c.getInstantiationMethod());
                setString(st, 23, c.getPersistenceInfo());
                setString(st, 24, c.getInputs());
                setString(st, 25, c.getDataSourceType());
                setInt(st, 26, c.getWindowSize());
                setInt(st, 27, c.getTimeStep());
                setInt(st, 28, c.getStartOffset());
                setInt(st, 29, c.getWindowType());
                Double d = c.getDefaultValue();
                // NaN is stored as 1.1e+36, which the readers' ">= 1.0e+36" test maps back to NaN;
                // for example a default of NaN is written as 1.1e+36, and a default of 3.5 is
                // written unchanged.
                if(d != null && Double.isNaN(d.doubleValue()))
                {
                    d = new Double(1.1e+36d);
                }
                
                setDouble(st, 30, d);
                setBoolean(st, 31, c.isKpi());
                setBoolean(st, 32, c.isPromoted());
                setInt(st, 33, c.getTimeSliceOffSet());
                setString(st, 34, c.getResolvedAliases());
                setString(st, 35, c.getTagList());
                setString(st, 36, c.getPackageName());
                // Rows are queued only when there is more than one; with a single value the
                // parameters just bound are run directly.
                if (list.size() > 1)
                {
                    st.addBatch();
                }
            }
            // Example: one value runs through execute(); three values are queued by addBatch and
            // sent with one executeBatch; an empty list reaches executeBatch with nothing queued.
            if (list.size() == 1)
            {
                st.execute();
            }
            else
            {
                st.executeBatch();
            }
            // commit applies to the whole connection, so any earlier uncommitted work by the
            // caller on it is committed here as well.
            connection.commit();
        }
        catch (Exception ex)
        {
            trace.error(ex);
            throw new OMException(ex);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
    
    /**
     * Finds the row by model name, not by pkuid, and overwrites every other column from the value,
     * including nulls.
     */
    public void updateSimple(Connection connection, SimpleKqiModelValue c) throws OMException
    {
        PreparedStatement st = null;
        try
        {
            st = connection.prepareStatement(UPDATE_SIMPLE);
            setString(st, 1, c.getCategory());
            setInt(st, 2, c.getUnit());
            setInt(st, 3, c.getWeightUnit());
            setInt(st, 4, c.getOperator());
            setString(st, 5, c.getComputation());
            setString(st, 6, c.getRollupComputation());
            setString(st, 7, c.getResourceType());
            setString(st, 8, c.getResourceType_FK());
            setInt(st, 9, c.getRollupId());
            setString(st, 10, c.getLabel());
            setString(st, 11, c.getDescription());
            setBoolean(st, 12, c.getAggregate());
            setDouble(st, 13, c.getWarningLevel());
            setDouble(st, 14, c.getViolationThreshold());
            setDouble(st, 15, c.getWarningThreshold());
            setBoolean(st, 16, c.getContractable());
            setBoolean(st, 17, c.getCombinable());
            setString(st, 18, c.getViolationText());
            setString(st, 19, c.getFormulaName());
            setString(st, 20, c.getInstantiationMethod());
            setString(st, 21, c.getPersistenceInfo());
            setString(st, 22, c.getInputs());
            setString(st, 23, c.getDataSourceType());
            setInt(st, 24, c.getWindowSize());
            setInt(st, 25, c.getTimeStep());
            setInt(st, 26, c.getStartOffset());
            setInt(st, 27, c.getWindowType());
            Double d = c.getDefaultValue();
            if(d != null && Double.isNaN(d.doubleValue()))
            {
                d = new Double(1.1e+36d);
            }
            // Uses the same NaN to 1.1e+36 encoding as insertSimple, so an updated row reads back
            // the same way as an inserted one.
            setDouble(st, 28, d);
            setBoolean(st, 29, c.isKpi());
            setBoolean(st, 30, c.isPromoted());
            setInt(st, 31, c.getTimeSliceOffSet());
            setString(st, 32, c.getResolvedAliases());
            setString(st, 33, c.getTagList());
            setString(st, 34, c.getPackageName());
            // The last parameter feeds the WHERE clause; if no row has this model name, nothing
            // changes and no error is raised.
            setString(st, 35, c.getModelName());
            st.executeUpdate();
            connection.commit();
        }
        catch (Exception ex)
        {
            trace.error(ex);
            throw new OMException(ex);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
    
    /**
     * Same single-versus-batch pattern and one commit as insertSimple, but with the combined
     * table's 30 parameters in INSERT_COMBINED order.
     */
    public void insertCombined(Connection connection, ArrayList<CombinedKqiModelValue> list) throws OMException
    {
        PreparedStatement st = null;
        try
        {
            st = connection.prepareStatement(INSERT_COMBINED);

            for (int i = 0; i < list.size(); i++)
            {
                CombinedKqiModelValue c = list.get(i);
                setString(st, 1, c.getEntityKey().getPrimaryKey().toString());
                setInt(st, 2, c.getPeriodicityUnit());
                setInt(st, 3, c.getUnit());
                
                setInt(st, 4, c.getWeightUnit());
                setInt(st, 5, c.getOperator());
                setInt(st, 6, c.getPeriodicity());
                setInt(st, 7, c.getTimeout());
                setInt(st, 8, c.getWindowSize());
                setInt(st, 9, c.getWindowType());
                // Computation text is bound as a plain string, although getCombinedModels reads
                // these columns back through getClob.
                setString(st, 10, c.getComputation());
                setString(st, 11, c.getRollupComputation());
                setString(st, 12, c.getResourceType());
                setString(st, 13, c.getResourceType_FK());
                setInt(st, 14, c.getRollupId());
                setString(st, 15, c.getCategory());
                setString(st, 16, c.getModelName());
                setString(st, 17, c.getLabel());
                setString(st, 18, c.getDescription());
                setBoolean(st, 19, c.getAggregate());
                setDouble(st, 20, c.getWarningLevel());
                setDouble(st, 21, c.getWarningThreshold());
                setDouble(st, 22, c.getViolationThreshold());
                setBoolean(st, 23, c.getContractable());
                setBoolean(st, 24, c.getCombinable());
                Double d = c.getDefaultValue();
                if(d != null && Double.isNaN(d.doubleValue()))
                {
                    d = new Double(1.1e+36d);
                }
                // NaN is written as 1.1e+36, the value getCombinedModels decodes back to NaN.
                setDouble(st, 25, d);
                setString(st, 26, c.getViolationText());
                setBoolean(st, 27, c.isKpi());
                setString(st, 28, c.getTagList());
                setString(st, 29, c.getCalculationMethod());

                setString(st, 30, c.getPackageName());
                if (list.size() > 1)
                {
                    st.addBatch();
                }
            }
            if (list.size() == 1)
            {
                st.execute();
            }
            else
            {
                st.executeBatch();
            }
            connection.commit();
        }
        catch (Exception ex)
        {
            trace.error(ex);
            throw new OMException(ex);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }
    
    /**
     * Like updateSimple: matches on model name and rewrites the 28 other columns, committing on
     * the caller's connection.
     */
    public void updateCombined(Connection connection, CombinedKqiModelValue c) throws OMException
    {
        PreparedStatement st = null;
        try
        {
            st = connection.prepareStatement(UPDATE_COMBINED);
            setInt(st, 1, c.getPeriodicityUnit());
            setInt(st, 2, c.getUnit());
            setInt(st, 3, c.getWeightUnit());
            setInt(st, 4, c.getOperator());
            setInt(st, 5, c.getPeriodicity());
            setInt(st, 6, c.getTimeout());
            setInt(st, 7, c.getWindowSize());
            setInt(st, 8, c.getWindowType());
            setString(st, 9, c.getComputation());
            setString(st, 10, c.getRollupComputation());
            setString(st, 11, c.getResourceType());
            setString(st, 12, c.getResourceType_FK());
            setInt(st, 13, c.getRollupId());
            setString(st, 14, c.getCategory());
            setString(st, 15, c.getLabel());
            setString(st, 16, c.getDescription());
            setBoolean(st, 17, c.getAggregate());
            setDouble(st, 18, c.getWarningLevel());
            setDouble(st, 19, c.getWarningThreshold());
            setDouble(st, 20, c.getViolationThreshold());
            setBoolean(st, 21, c.getContractable());
            setBoolean(st, 22, c.getCombinable());
            Double d = c.getDefaultValue();
            if(d != null && Double.isNaN(d.doubleValue()))
            {
                d = new Double(1.1e+36d);
            }
            setDouble(st, 23, d);
            setString(st, 24, c.getViolationText());
            setBoolean(st, 25, c.isKpi());
            setString(st, 26, c.getTagList());
            setString(st, 27, c.getCalculationMethod());

            setString(st, 28, c.getPackageName());
            // The model name binds the WHERE clause at position 29, after the 28 SET values.
            setString(st, 29, c.getModelName());
            st.executeUpdate();
            connection.commit();
        }
        catch (Exception ex)
        {
            trace.error(ex);
            throw new OMException(ex);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * Builds the condition from a filter rendered against the given Relation; statement must be
     * one of the delete prefixes ending in "WHERE ".
     */
    public void delete(Connection connection, String statement, QueryFilterFactory q, Relation r) throws OMException
    {
        PreparedStatement st = null;
        try
        {
            StringBuilder s = new StringBuilder(statement);
            // A null q fails at this call inside the try and surfaces as OMException.
            FilterExpression fe = q.getFilterExpression(new FilterSQLBuilder(r));
            if (fe == null)
            {
                // With no filter expression the condition is always true, so every row of the
                // table is deleted.
                s.append("1 = 1");
            }
            else
            {
                // Unlike the readers, the formatted text is not trimmed or checked for blanks, so
                // it is appended exactly as rendered.
                s.append(fe.format());
            }
            st = connection.prepareStatement(s.toString());
            st.executeUpdate();
            // Commits right after the delete, together with any other pending work on the
            // connection.
            connection.commit();
        }
        catch (Exception ex)
        {
            trace.error(ex);
            throw new OMException(ex);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * Deletes simple model rows that match the filter, or every row when the filter yields no
     * expression.
     */
    public void deleteSimple(Connection connection, QueryFilterFactory q) throws OMException
    {
        delete(connection, DELETE_SIMPLE, q, simpleRelation);
    }

    /**
     * Deletes combined model rows that match the filter, or every row when the filter yields no
     * expression.
     */
    public void deleteCombined(Connection connection, QueryFilterFactory q) throws OMException
    {
        delete(connection, DELETE_COMBINED, q, combinedRelation);
    }

    /**
     * Deletes by model name through a bound parameter; it takes only the statement prefix, so the
     * caller chooses the table.
     */
    public void delete(Connection connection, String statement, KqiModelValue c) throws OMException
    {
        PreparedStatement st = null;
        try
        {
            StringBuilder s = new StringBuilder(statement);
            // The prefix already ends in "WHERE ", so this completes it as "... WHERE modelname =
            // ?".
            s.append("modelname = ?");
            st = connection.prepareStatement(s.toString());
            // A null model name binds SQL NULL, and "modelname = NULL" matches no row in SQL, so
            // nothing is deleted.
            setString(st, 1, c.getModelName());
            st.executeUpdate();
            connection.commit();
        }
        catch (Exception ex)
        {
            trace.error(ex);
            throw new OMException(ex);
        }
        finally
        {
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * Removes the simple model row whose modelname equals the value's model name.
     */
    public void deleteSimple(Connection connection, SimpleKqiModelValue c) throws OMException
    {
        delete(connection, DELETE_SIMPLE, c);
    }

    /**
     * Removes the combined model row whose modelname equals the value's model name.
     */
    public void deleteCombined(Connection connection, CombinedKqiModelValue c) throws OMException
    {
        delete(connection, DELETE_COMBINED, c);
    }
}
