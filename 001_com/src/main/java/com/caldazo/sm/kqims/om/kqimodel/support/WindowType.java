package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.util.LocalResource;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Typesafe enumeration of KQI time windows. Each ordinal equals its *_INT value and indexes the
 * values array.
 */
public final class WindowType extends com.caldazo.util.Enum implements StringMarshallable {
	    
    /**< KQIs that span a fixed length of time (e.g. 24 hour period) */
    public static final int FIXED_INT = 0;
    /**< KQIs that span a sliding length of time (e.g. 24 hour period) */
    public static final int SLIDING_INT = 1;
    /**< KQIs that span a calendar month to date period */
    public static final int MONTHTODATE_INT = 2;
    /**< KQIs that span a calendar week to date period */
    public static final int WEEKTODATE_INT = 3;
    /**< KQIs that span a calendar day to date period */
    public static final int DAYTODATE_INT = 4;

    /**< used as the descriptive strings in the modelling gui */
    public static final String FIXED_STR = "Fixed";
    public static final String SLIDING_STR = "Sliding";
    public static final String MONTHTODATE_STR = "Month-to-date";
    public static final String WEEKTODATE_STR = "Week-to-date";
    public static final String DAYTODATE_STR = "Day-to-date";


   private String key;
   private static ArrayList<WindowType> supportedTypes = new ArrayList<WindowType>(1);
   private static Map nameToTypeMap = new HashMap();
       
   //needed for localisation
   private static final String resource = "resources/sm/kqims/om/kqimodel/windowtype/windowtype";
    
   private static final String periodicityParam = "com.caldazo.service.kqimodel.periodicity.";
   private static Map periodicityUnitMap = new HashMap();
    
   private WindowType(int ordinal, String description, LocalResource resource) {
      super(ordinal, description, resource);
      // The key is the description string. It serves as the map key, the marshalled form and the
      // suffix of the periodicity property name.
      this.key = description;
   }

   public static final WindowType FIXED = new WindowType(FIXED_INT, FIXED_STR, new LocalResource(resource));
   public static final WindowType SLIDING = new WindowType(SLIDING_INT, SLIDING_STR, new LocalResource(resource));
   public static final WindowType MONTHTODATE = new WindowType(MONTHTODATE_INT, MONTHTODATE_STR, new LocalResource(resource));
   public static final WindowType WEEKTODATE = new WindowType(WEEKTODATE_INT, WEEKTODATE_STR, new LocalResource(resource));
   public static final WindowType DAYTODATE = new WindowType(DAYTODATE_INT, DAYTODATE_STR, new LocalResource(resource));

   /**
    * The order here must match the *_INT ordinals, because getWindowType(int) and readResolve
    * index this array by ordinal.
    */
   private static final WindowType[] values = new WindowType[] {
       FIXED, 
       SLIDING,
       MONTHTODATE,
       WEEKTODATE,
       DAYTODATE
   };
   
   static {
      // This block must stay below the constants and values. Static initialisers run in textual
      // order, so moving it up would make initialise see a null array.
      initialise();
   }
    
   public static final WindowType getWindowType(int value) {
      // Returns null for out-of-range values instead of throwing.
      return value >= 0 && value < values.length ? values[value] : null;
   }
  
   public static final WindowType getWindowType(String key) {
      // Exact, case-sensitive match on the key. Returns null for unknown keys.
      return (WindowType)nameToTypeMap.get(key);
   }
    
   public final String getKey() { return key; }

   public final Object readResolve() throws ObjectStreamException {
      // Swaps in the shared constant so that == comparisons still hold after deserialization.
      return values[ordinal]; // instead of the de-serialized object
   }

   public final Iterator iterator() {
      return new EnumIterator(this, FIXED, values);
   }

   /**
    * Filled lazily under the class lock. Callers get the shared mutable list itself, not a copy.
    */
   public static synchronized List<WindowType> getSupportedTypes() {
		if (supportedTypes.isEmpty()) {
			supportedTypes.add(FIXED);
			supportedTypes.add(SLIDING);
			supportedTypes.add(MONTHTODATE);
			supportedTypes.add(WEEKTODATE);
			supportedTypes.add(DAYTODATE);
		}
		return supportedTypes;
	}

   /**
    * @return true if this window type is one of the periodic to date types
    */
   public boolean isToDate(){
	// Only MONTHTODATE, WEEKTODATE and DAYTODATE are to-date types.
	if(ordinal==WindowType.MONTHTODATE.ordinal
			|| ordinal==WindowType.WEEKTODATE.ordinal
			|| ordinal==WindowType.DAYTODATE.ordinal)
		return true;
	
	return false;
   }
   
   /**
    * returns the periodicity unit of this window type
    * @return a KqiPeriodicityUnits object (or null if not applicable to this type)
    */
    public KqiPeriodicityUnits getPeriodicityUnit()
    {        
    	// Returns null for FIXED and SLIDING, since initialise maps only the to-date types.
    	return (KqiPeriodicityUnits)periodicityUnitMap.get(getKey());
    }
    
   /**
    * returns the periodicity of this window type
    * @return 1 for the to date types (or null if not applicable to this type)
    */
    public Integer getPeriodicity()
    {        
        if(isToDate()){
        	return new Integer(1);
        }
        return null;
    }
    
   
   // @see com.caldazo.om.common.marshal.StringMarshallable#marshal()
   public String marshal() throws OMIllegalStateException{
	   return super.toString();
   }
   
   // @see com.caldazo.om.common.marshal.StringMarshallable#unmarshal(java.lang.String)
   public Object unmarshal(String key)
	throws OMIllegalStateException,OMIllegalArgumentException{
      // Ignores this instance and returns the shared constant, or null if the string matches no
      // key.
      return getWindowType(key);
   }


   /**
    * initialises this class.
    */
   private static void initialise() {

       try {
           ConfigurationManager            manager = ConfigurationManagerFactory.getInstance();
           URLPropertiesConfiguration         conf = (URLPropertiesConfiguration)manager.lookup("service/dom","kqimodel");

           for(int i=0;i<values.length;i++) {

               nameToTypeMap.put(values[i].getKey(),values[i]);
               if(values[i].isToDate()) {
                   
                   // For example, MONTHTODATE reads
                   // "com.caldazo.service.kqimodel.periodicity.month-to-date".
                   String fullParam = periodicityParam+values[i].getKey().toLowerCase();
                   String unitStr = conf.getProperty(fullParam);
                   if(unitStr == null) {
                       
                       // IllegalArgumentException is not caught below, so a missing or bad unit
                       // aborts class initialisation and leaves WindowType unusable.
                       throw new IllegalArgumentException("No periodicity unit configured for "+values[i].getKey()+" KQIs");
                   } else {

                       unitStr = unitStr.trim();
                       if(unitStr.length() == 0) {
                           
                           throw new IllegalArgumentException("Invalid periodicity unit configured for "+values[i].getKey()+" KQIs");
                       } else {
                           
                            KqiPeriodicityUnits unit = KqiPeriodicityUnits.resolveName(unitStr);
                            if(unit == null) {
                                
                                throw new IllegalArgumentException("Invalid periodicity unit configured for "+values[i].getKey()+" KQIs");
                            } else {
                                
                                periodicityUnitMap.put(values[i].getKey(),unit);
                            }
                       }
                   }
               }
           }           
       } catch(ConfigurationException e) {

           // A configuration that cannot be looked up aborts class initialisation, as a missing
           // unit does, rather than leaving nameToTypeMap and periodicityUnitMap empty.
           CTLogger logger = LoggingManager.getLogger(WindowType.class);
           logger.error(e);
           throw new IllegalArgumentException("No KQI model configuration for the window types", e);
       } catch(CTException e) {

           CTLogger logger = LoggingManager.getLogger(WindowType.class);
           logger.error(e);
       }       
   }
}
