package com.caldazo.sm.kqims.om.kqimodel;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueFactory;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.ContentFactory;
import com.caldazo.sm.kqims.om.kqimodel.reflection.SimpleKqiModelDescriptor;

public class SimpleKqiModelFactory
       implements ContentFactory,
                  EntityValueFactory
{
    protected EntityDescriptor entityDescriptor = null;
    public SimpleKqiModelFactory()
    {
        // A failure while creating the descriptor is swallowed, leaving entityDescriptor null.
        try {
            entityDescriptor = new SimpleKqiModelDescriptor();
        } catch (Exception ex){}
    }
    
    public Content makeContent()
    {
        // This factory supplies no Content, so callers get null.
        return null;
    }
    

    /**
     * Create a SimpleKqiModelValue entity.
     *
     * @return The newly-created entity.
     */
    public EntityValue makeEntityValue()
    {
        // Each call returns a new instance that already has PROMOTED registered as true.
        return makeSimpleKqiModelContent();
    }

    /**
     * Construct a new instance of the SimpleKqiModelContent class.  This
     * instance is not yet populated with any data.  It is a factory method.
     *
     * @return A new instance of the SimpleKqiModelContent class.
     */
    protected SimpleKqiModelContent makeSimpleKqiModelContent()
    {
        return new SimpleKqiModelContent(entityDescriptor);
    }

}
