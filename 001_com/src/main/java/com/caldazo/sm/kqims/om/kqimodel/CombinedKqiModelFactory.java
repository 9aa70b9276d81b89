package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.sm.kqims.om.kqimodel.reflection.CombinedKqiModelDescriptor;

/**
 * Builds CombinedKqiModelContent values for the persistence layer. makeContent is not supported.
 */
public class CombinedKqiModelFactory
	implements ContentFactory, EntityValueFactory {

  /**
   * A handle on the descriptor for the 
   * CombinedKqiContent content object.
   */
  protected EntityDescriptor entityDescriptor = null;
  /**
   * Sole constructor for this class.
   */
  public CombinedKqiModelFactory() {
    super();	
    // If the descriptor cannot be built, the factory still works and entityDescriptor stays null.
    try {
      entityDescriptor = new CombinedKqiModelDescriptor();
    } catch (Exception ex) {
      // the descriptor stays null on failure
    }
  }
	
  /**
   * Not supported by this factory.
   * @return always null.
   */
  public Content makeContent() {
    return null;
  }

  /**
   * Used to create a new EntityValue object that can be
   * used by the GenericPersistentSystem API.
   */
  public EntityValue makeEntityValue() {
    return makeCombinedKqiModelContent();
  }
	
  /**
   * This method creates a new combined KQI model content object.
   */
  protected CombinedKqiModelContent makeCombinedKqiModelContent() {
    // The content does not keep the descriptor passed here. It reports its own static one.
    return new CombinedKqiModelContent(entityDescriptor);
  }
}
