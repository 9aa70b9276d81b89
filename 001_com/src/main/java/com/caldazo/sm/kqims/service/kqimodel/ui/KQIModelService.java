package com.caldazo.sm.kqims.service.kqimodel.ui;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.service.GenericService;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.support.CompressedModelSet;

/**
 * Client-side service over the KQI model server: the management session
 * ("KqiModel", "Management", "DEFAULT") for the model set, and the event session
 * ("KqiModel", "Event", "DEFAULT") for the Create, Update and Delete events of the models.
 */
public final class KQIModelService extends GenericService
{

    protected CTLogger log = LoggingManager.getLogger(this.getClass());

    private final SessionLocator locator = SessionLocatorImpl.getSessionLocator();

    private KqiModelMultiManagementSession session;

    /**
     * Revision key of the model set last received; 0 before the first.
     */
    private long cacheKey = 0;

    public KQIModelService()
    {
        this.setServiceName("KQI Model service");
        this.setDescription("KQI model management service");
    }

    /**
     * Looks the management session up, unless it is already known.
     */
    public synchronized boolean activate()
    {
        if (session == null)
        {
            try
            {
                session = (KqiModelMultiManagementSession) locator.lookupSession("KqiModel", "Management", "DEFAULT");
            }
            catch (OMException e)
            {
                log.error(e);
            }
        }
        return session != null;
    }

    /**
     * Active while the management session answers; a session that fails is looked up again on the
     * next call.
     */
    public synchronized boolean isActive()
    {
        try
        {
            if (activate())
            {
                session.ping();
                return true;
            }
        }
        catch (Exception e)
        {
            session = null;
            log.error(e);
        }
        return false;
    }

    /**
     * Hands every model event (Create, Update and Delete) to the command, in this process.
     */
    public void register(final GenericCommand command)
    {
        try
        {
            EventSession events = (EventSession) locator.lookupSession("KqiModel", "Event", "DEFAULT");
            EventListener listener = new EventListener()
            {
                public void startPackage()
                {
                }

                public void event(Event event)
                {
                    command.callback(event);
                }

                public void endPackage()
                {
                }
            };
            for (String type : events.getFilterTypes())
            {
                events.subscribe(events.makeEventFilter(type), listener);
            }
        }
        catch (OMException e)
        {
            log.error(e);
        }
    }

    /**
     * Calls the command back with the models as a {@link CompressedModelSet}, or with null when
     * the set last received is still current or the server cannot be reached.
     *
     * @param reload whether to ask for the whole set even when the one last received is current
     */
    public void getKQIModelsCompressed(GenericCommand command, boolean reload)
    {
        CompressedModelSet set = null;
        try
        {
            synchronized (this)
            {
                if (activate())
                {
                    set = session.getModelCache(reload ? 0 : cacheKey);
                    if (set != null)
                    {
                        cacheKey = set.getKey();
                    }
                }
            }
        }
        catch (Exception e)
        {
            log.error(e);
        }
        command.callback(set);
    }
}
