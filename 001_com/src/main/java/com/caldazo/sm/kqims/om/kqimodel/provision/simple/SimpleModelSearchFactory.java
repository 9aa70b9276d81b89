package com.caldazo.sm.kqims.om.kqimodel.provision.simple;

import com.caldazo.om.common.QueryValue;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchFactory;
import com.caldazo.sm.kqims.om.kqimodel.provision.processor.KQIModelXMLElements;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForAllSimpleModels;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByCategory;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByPackage;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForSimpleModelsByRT;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;

/**
 * This is the Search Factory class for the Simple KQI Model Service. This service extends ServiceSearchFactory.
 * <p/>
 * This defines all of the searches/queries that can be done for Simple KQI Models.
 * 
 */
public class SimpleModelSearchFactory extends ServiceSearchFactory
{

  /** This method makes and returns query to return all of the Simple Models */
  public QueryValue makeSearchForAllSimpleModels()
  {
    return new QueryForAllSimpleModels();
  }

  /**
   * This method makes and returns query to return all of the Simple Models by category
   * 
   * @return the query for the given category
   * @throws Exception if no category is specified
   */
  public QueryValue makeSearchForSimpleModelsByCategory() throws Exception
  {
    QueryForSimpleModelsByCategory query = new QueryForSimpleModelsByCategory();
    String category = (String) super.getSearchParameter(KQIModelXMLElements.CATEGORY_ATTRIBUTE);

    // A value of only whitespace counts as missing. A non-blank value is passed on untrimmed, so "
    // x " stays "  x ".
    if (category == null || category.trim().length() == 0)
    {
      throw new Exception("Attribute " + KQIModelXMLElements.CATEGORY_ATTRIBUTE + " must be specified");
    }
    query.setCategory(category);

    return query;
  }

  /**
   * This method makes and returns query to return all of the Simple Models by Package.
   * 
   * @return the query for the given package
   * @throws Exception if no package is specified
   */
  public QueryValue makeSearchForSimpleModelsByPackage() throws Exception
  {
    QueryForSimpleModelsByPackage query = new QueryForSimpleModelsByPackage();
    // This key is the literal "package", not a KQIModelXMLElements constant. It is checked by the
    // same blank rule as category.
    String packageName = (String) super.getSearchParameter("package");

    if (packageName == null || packageName.trim().length() == 0)
    {
      throw new Exception("Attribute package must be specified");
    }
    query.setPackageName(packageName);

    return query;
  }

  /**
   * This method makes and returns query to return all of the Simple Models by Resource Type.
   * 
   * @return the query for the given resource type, or null if the resource type is unknown
   * @throws Exception if no resource type is specified
   */
  public QueryValue makeSearchForSimpleModelsByRT() throws Exception
  {
    // TODO - should resourceType be an attribute or element
    QueryForSimpleModelsByRT query = new QueryForSimpleModelsByRT();
    String rtName = (String) super.getSearchParameter(KQIModelXMLElements.RESOURCETYPE_ATTRIBUTE);

    if (rtName == null || rtName.trim().length() == 0)
    {
      throw new Exception("A " + KQIModelXMLElements.RESOURCETYPE_ATTRIBUTE + " attribute must be specified");
    }

    // The name is resolved through RTCache, and the query filters by the cached type's key rather
    // than by the name itself.
    CachedResourceType rt = RTCache.getInstance().getResourceType(rtName);
    if (rt != null)
    {
       query.setResourceTypeKey(rt.getKey()); 
    }
    else
    {
      // Unlike a blank name, an unknown name raises no exception, so callers must check the result
      // for null before using it.
      query = null;
    }
    return query;
  }

}
