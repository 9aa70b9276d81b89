package com.caldazo.sm.kqims.om.kqimodel.sessions.query;

import com.caldazo.om.common.QueryValue;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.pdm.QueryFilterFactory;
import com.caldazo.persist.filter.FilterExpression;
import com.caldazo.persist.relational.filter.FilterSQLBuilder;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Query over KQI models. The entity type ("KqiModel" or null for both kinds, "SimpleKqiModel",
 * "CombinedKqiModel") picks the tables; every attribute that is set narrows the rows to those
 * whose column equals it, both in SQL (through the relations of KqiModelApi) and in
 * validateForExactMatch. A query with no attribute set matches every model.
 */
public class KMQueryValue implements QueryValue, QueryFilterFactory {
    private static final long serialVersionUID = 3265178207935112648L;

    /** The query type under which the management session makes this query. */
    public static final String QUERYTYPE = KMQueryValue.class.getName();

    private String entityType;
    private String pkuid;
    private String modelName;
    private List<String> modelNames;
    protected String category;
    protected String packageName;
    protected String resourceTypeFk;
    protected String kqiUsedInComputation;

    public KMQueryValue() {
    }

    protected KMQueryValue(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) throws OMIllegalArgumentException {
        if (entityType != null && !"KqiModel".equals(entityType) && !"SimpleKqiModel".equals(entityType)
                && !"CombinedKqiModel".equals(entityType)) {
            throw new OMIllegalArgumentException("Unknown entity type " + entityType);
        }
        this.entityType = entityType;
    }

    public void setPKUID(String pkuid) {
        this.pkuid = pkuid;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelNames(List<String> modelNames) {
        this.modelNames = modelNames == null ? null : new ArrayList<String>(modelNames);
    }

    /**
     * @return the condition on the set attributes, or null when none is set
     */
    public FilterExpression getFilterExpression(FilterSQLBuilder b) {
        return b.and(pkuid == null ? null : b.equal("PKUID", pkuid),
                modelName == null ? null : b.equal("MODELNAME", modelName),
                modelNames == null ? null : b.in("MODELNAME", modelNames),
                category == null ? null : b.equal("CATEGORY", category),
                packageName == null ? null : b.equal("PACKAGENAME", packageName),
                resourceTypeFk == null ? null : b.equal("RESOURCETYPE_FK", resourceTypeFk),
                kqiUsedInComputation == null ? null
                        : b.like("COMPUTATION", "%|" + likeEscape(escape(kqiUsedInComputation)) + "|%"));
    }

    /**
     * @return true when the model has every attribute that is set
     */
    public boolean validateForExactMatch(KqiModelValue model) {
        try {
            if ((pkuid != null && !pkuid.equals(model.getEntityKey().getPrimaryKey()))
                    || (modelName != null && !modelName.equals(model.getModelName()))
                    || (modelNames != null && !modelNames.contains(model.getModelName()))
                    || (category != null && !category.equals(model.getCategory()))
                    || (packageName != null && !packageName.equals(model.getPackageName()))
                    || (resourceTypeFk != null && !resourceTypeFk.equals(model.getResourceType_FK()))) {
                return false;
            }
            if (kqiUsedInComputation != null) {
                if (model.extractComputation() == null) {
                    return false;
                }
                for (ComputationParameter p : model.extractComputation().getParameters()) {
                    if (kqiUsedInComputation.equals(p.getModelName())) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A model name as CombinedComputation writes it into the computation column. */
    private static String escape(String s) {
        return s.replaceAll("([\\\\|()?])", "\\\\$1");
    }

    /** Text that a LIKE pattern matches literally. */
    private static String likeEscape(String s) {
        return s.replaceAll("([\\\\%_])", "\\\\$1");
    }
}
