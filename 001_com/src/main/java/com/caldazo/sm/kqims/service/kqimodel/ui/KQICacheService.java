/*
 * Keeps a local cache of KQI models for the UI, held in two indexes: a table keyed by lowercased
 * model name, and a map from uppercased category to a name-sorted set. activate registers an
 * EventCommand with KQIModelService once, then asks that service for the compressed model set,
 * which it hands to CacheCommand to merge or add. EventCommand applies later Create, Update and
 * Delete events. The read methods reload the full set whenever the table is empty. Registered
 * listeners hear about each model added, and a new listener is first given every model already
 * cached.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.service.GenericService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

/**
 * <p>
 *  This class implements a local cache of the KQI models.<br>
 * </p>
 */
public final class KQICacheService
    extends GenericService
{

    /**
     * Looked up per instance, using the runtime class.
     */
    protected CTLogger log = LoggingManager.getLogger(this.getClass());

    /**
     * Keys come from getKey, so lookups ignore case. Hashtable rejects null keys, so a null model
     * name cannot be looked up or stored.
     */
    private Hashtable<String, CachedKQIModel> cachedEntities = new   Hashtable<String, CachedKQIModel>();

    /**
     * Keys are the uppercased categories. Each set orders its entries with
     * CachedKQIModel.compareTo, and all changes go through synchronized methods.
     */
    private HashMap<String, TreeSet<CachedKQIModel>> categoryMap = new HashMap<String, TreeSet<CachedKQIModel>>();

    /**
     * Set by init, so the event command is registered once per service instance.
     */
    private boolean isInitialized = false;
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();
    public interface Listener
    {
        void modelCreatedOrUpdated(CachedKQIModel model);
    }
    /**
     * The identity check stops a listener from being added twice. Replaying the cached models
     * brings a late listener up to date. The callbacks run while this service's lock is held.
     */
    public synchronized void addListener(Listener listener)
    {
        for (Listener l: listeners)
        {
            if (l == listener) return;
        }
        listeners.add(listener);
        for (CachedKQIModel m: cachedEntities.values())
        {
            listener.modelCreatedOrUpdated(m);
        }
    }

    /**
     * Creates a new KQICacheService object.
     */
    public KQICacheService()
    {
        long start = System.currentTimeMillis();

        if (log.isDebug2On())
        {
            log.debug2("Building KQICacheService...");
        }

        this.setServiceName("KQI Model cache");
        this.setDescription("KQI model cache service");

        if (log.isDebug2On())
        {
            long time = System.currentTimeMillis() - start;
            log.debug2("KQICacheService built in " + time + " ms.");
        }
    }

    /**
     * Returns null for a null name; otherwise the lowercased name, so "CPU_Load" and "cpu_load"
     * share one entry.
     */
    protected String getKey(String modelName)
    {
        String result = null;

        if (modelName != null)
        {
            result = modelName.toLowerCase();
        }
        return ( result);
    }

    /**
     * Assumes the model service is registered; a null lookup would fail at register.
     */
    private void init()
    {
        ServiceManager mgr = ServiceManager.getServiceManager();
        KQIModelService srv= (KQIModelService) mgr.lookupService (KQIModelService.class); 
        srv.register(new EventCommand());
        isInitialized = true;
    }

    /**
     * Returns false without loading anything while the model service is inactive; init still runs
     * on the first call in that case. The time logged covers only the getKQIModelsCompressed call,
     * which delivers its result to CacheCommand.
     */
    public boolean activate()
    {
        if (!isInitialized)
        {
            init() ;
        }

        ServiceManager mgr = ServiceManager.getServiceManager();
        KQIModelService srv= (KQIModelService) mgr.lookupService (KQIModelService.class); 
        
        if (log.isDebug4On())
        {
            log.debug4("KQICacheService: is EDT:" + SwingUtilities.
                       isEventDispatchThread());
        }
        if (srv.isActive())
        {
          long start = System.currentTimeMillis();
            
            if (log.isDebug2On())
            {
                log.debug2("Initializing KQICacheService...");
            }
            
            srv.getKQIModelsCompressed(new CacheCommand(),false);
            
            if (log.isDebug2On())
            {
                long time = System.currentTimeMillis() - start;
                log.debug2("KQICacheService initialized in " +
                          time + " ms.");
            }

            return true;
        }
        else
        {
            
            if (log.isDebug2On())
            {
                log.debug2("KQICacheService: KQIModelService not active.");
            }

            
            return false;
        }

    }

    /**
     * Reports the model service's state; false if no such service is registered.
     */
    public boolean isActive()
    {
        boolean result = false;
        
        ServiceManager mgr = ServiceManager.getServiceManager();
        KQIModelService srv= (KQIModelService) mgr.lookupService (KQIModelService.class); 
        if (srv != null)
        {
            result = srv.isActive();
        }
        
        if (log.isDebug4On())
        {
            log.debug4("KQICacheService: Active:" + result);
        }
        
        return( result);
    }
    
   
    public Enumeration getKQIModels()
    {
        checkInitialized();
        // The enumeration walks the live values of the table, not a copy.
        return( Collections.enumeration(cachedEntities.values()));
    }
    public Collection<CachedKQIModel> getKQIModelsAsCollection()
    {
        checkInitialized();
        // A live view: models added or removed later show through it.
        return( cachedEntities.values());
    }

    public int getKQIModelCount()
    {
        checkInitialized();
        return( cachedEntities.size());
    }


    /**
     * An empty cache requests the full set again on every read. A cache with no models at all
     * therefore asks the model service each time it is read.
     */
    private void checkInitialized()
    {
        if(cachedEntities.size()==0)
        {
            
            if (log.isDebug4On())
            {
                log.debug4("KQICacheService: check intialize: re-covering...");
            }
            
            ServiceManager mgr = ServiceManager.getServiceManager();
            KQIModelService srv= (KQIModelService) mgr.lookupService (KQIModelService.class); 
            srv.getKQIModelsCompressed(new CacheCommand(),false);
        }
    }


    public CachedKQIModel getCachedKQIModel(String modelName)
    {
        checkInitialized();

        return( cachedEntities.get(getKey(modelName)));
    }

    /**
     * Returns a new sorted copy, so callers may change it freely. The category is uppercased
     * before lookup and must not be null.
     */
    public synchronized Set<CachedKQIModel> getCachedKQIModels(String category)
    {
        checkInitialized();
        
        TreeSet<CachedKQIModel> set = new TreeSet<CachedKQIModel>();

        Set<CachedKQIModel> valSet = categoryMap.get(category.toUpperCase());
        if(valSet != null)
        {
            set.addAll(valSet);
        }
        return( set);
    }


    /**
     * Sorted copy of the uppercased category names.
     */
    public synchronized Set<String> getCategories()
    {
        checkInitialized();
        
        Set<String> set = new TreeSet<String>();
        set.addAll(categoryMap.keySet());
        return( set);
    }
    /**
     * The model's name and category must be non-null. Listeners are told about the model before it
     * is filed under its category.
     */
    public synchronized void addCachedKQIModel(CachedKQIModel md)
    {
        String key = getKey(md.getModelName());

        //replace categories
        CachedKQIModel existing = cachedEntities.put(key, md);
        if (existing != null)
        {
            String catName = existing.getCategory().toUpperCase();
            
            TreeSet catContent = categoryMap.get(catName);
            if (catContent != null)
            {
                catContent.remove(existing);
            }            
        }
        for (Listener l: listeners)
        {
            l.modelCreatedOrUpdated(md);
        }

        //add categories
        String catName = md.getCategory().toUpperCase();

        TreeSet<CachedKQIModel> catContent = categoryMap.get(catName);
        if (catContent == null)
        {
            catContent = new TreeSet<CachedKQIModel>();
            categoryMap.put(catName, catContent);
        }
        else if (catContent.contains(md))
        {
            // contains uses compareTo, so an entry with the same name ignoring case counts as
            // present.
            return;
        }

        catContent.add(md);

    }

    public synchronized void removeCachedKQIModel(String modelName)
    {
        String key = getKey(modelName);

        CachedKQIModel md = cachedEntities.get(key);

        if (md != null)
        {
            // getKey is applied again; lowercasing an already lowercased key gives the same key,
            // so the Delete path passing a key works.
            cachedEntities.remove(getKey(modelName));

            //remove categories
            String catName = md.getCategory().toUpperCase();
            TreeSet catContent = categoryMap.get(catName);
            if (catContent != null)
            {
                catContent.remove(md);
            }
        }
    }

    public boolean isMonitored()
    {
        return( true);
    }

    /**
     * Registered once by init and called by KQIModelService with each model event.
     */
    private class EventCommand extends GenericCommand
    {
        protected EventCommand()
        {
        }

        public void callback(Object value)
        {

            if (!(value instanceof Event))
            {
                return; //exit command
            }

            Event event = (Event) value;

            try
            {
                String type = event.getEventType();
                Object entityValue = event.getEntityValue();
                
                if (log.isDebug4On())
                {
                    log.debug4("KQICacheService: event: " + type);
                }                


                // The instanceof test already excludes null.
                if (entityValue instanceof KqiModelValue && entityValue != null)
                {
                    //get the entity value
                    KqiModelValue val = (KqiModelValue) entityValue;
                    String modelName = val.getModelName();
                    if (modelName == null)
                    {
                        return;
                    }

                    // Event types are matched as exact, case-sensitive strings; any other type is
                    // ignored.
                    if (type.equals("Create") || type.equals("Update"))
                    {
                        CachedKQIModel md =
                            cachedEntities.get(getKey(modelName));

                        if (md != null)
                        {
                            // manage categories
                            boolean moved = !equal(md.getCategory(), val.getCategory());
                            if (moved)
                            {
                                removeCachedKQIModel(modelName);
                            }
                            md.merge(val);
                            if (moved)
                            {
                                addCachedKQIModel(md);
                            }
                        }
                        else
                        {
                            md = new CachedKQIModel(val);
                            addCachedKQIModel(md);
                        }
                    }
                    else if (type.equals("Delete"))
                    {
                        CachedKQIModel md = cachedEntities.get(getKey(modelName));

                        if (log.isDebug4On())
                        {
                            log.debug4("deleting: " +modelName + " entity:"+md);
                        }
                        
                        if (md != null)
                        {
                            // Marked before removal, so code still holding this object can see it
                            // was deleted.
                            md.setDeleted(true);
                            removeCachedKQIModel(getKey(modelName));
                        }
                    }
                }
                else
                {
                    
                    // Logged at debug1 only; the event is otherwise dropped.
                    log.debug1("Unknown KQI Entity value :"+(entityValue == null ? null : entityValue.getClass().getName()));
                }
            }
            catch (Exception om)
            {
                // Any failure while applying one event is logged and ends that event only.
                log.error(om);
            }

        }

        /**
         * Null-aware equality: two nulls are equal, and null never equals a non-null string.
         */
        private boolean equal(String s1, String s2)
        {
            if (s1 == null)
            {
                return( s2 == null);
            }

            if(s2 == null)
            {
                return( s1==null);
            }
            
            return( s1.equals(s2));
        }
    }

    /**
     * Receives the bulk model set. Existing entries are merged in place, and filed again under a
     * changed category; new ones are added.
     */
    private class CacheCommand extends GenericCommand
    {
        public void callback(Object object)
        {
            if (object!=null)
            {
                try
                {
                    CompressedModelSet models = (CompressedModelSet)object;
                    
                    if (log.isDebug4On())
                    {
                        log.debug4("About to decompress Models");
                    }              
                    
                    // Each non-null entry is merged or added under the same rules as Create and
                    // Update events.
                    KqiModelValue l[] = models.getModels();
                    
                    if (log.isDebug4On())
                    {
                        log.debug4("Models decompressed: "+l.length);
                    }              
                
                    for(int i=0;i<l.length;i++)
                    {
                        KqiModelValue kmv = l[i];
                        
                        if(kmv!=null)
                        {
                            String modelName = kmv.getModelName();
                            CachedKQIModel md =  cachedEntities.get( getKey(modelName) );
                            if(md!=null)
                            {
                                // Unlike EventCommand this compares with equals directly, so the
                                // cached model's category must be non-null. Any exception in the
                                // loop stops it, and the models after that entry are not processed
                                // in this call.
                                boolean moved = !md.getCategory().equals(kmv.getCategory());
                                if (moved)
                                {
                                    removeCachedKQIModel(modelName);
                                }
                                md.merge(kmv);
                                if (moved)
                                {
                                    addCachedKQIModel(md);
                                }
                            }
                            else
                            {
                                // New entries go through addCachedKQIModel, which also notifies
                                // listeners.
                                addCachedKQIModel(new CachedKQIModel(kmv));
                            }
                        }
                    }
                } 
                catch (Exception e)
                {
                    log.error(e);
                }
            }
        }
    }
}// end of KQICacheService
