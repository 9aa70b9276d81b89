/*
 * Registry of result unit types, each instance wrapping one integer code, filled once when the
 * class loads. The static block first loads predefined units from a resource bundle and then adds
 * customer units from the "unit" configuration. Each unit goes into four maps: code to name, name
 * to code, code to display text and code to instance. Every lookup method, static or instance,
 * reads these shared maps, so all instances answer alike. The public constants are separate
 * instances: getUnitType returns map instances that equal them by code but are not the same
 * objects.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.marshal.Marshallable;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Class for all the possible result unit.
 */

public class KqiUnitTypes implements Serializable, Marshallable {
  
  private static final int INVALID_UNITTYPE = -1;
  /** unit-unknown */
  public final static KqiUnitTypes INVALID = new KqiUnitTypes(INVALID_UNITTYPE);
  /** unit-hour */
  public final static KqiUnitTypes HOUR = new KqiUnitTypes(0);
  /** unit-minute */
  public final static KqiUnitTypes MINUTE = new KqiUnitTypes(1);
  /** unit-second */
  public final static KqiUnitTypes SECOND = new KqiUnitTypes(2);
  /** unit-millisecond */
  public final static KqiUnitTypes MILLISECOND = new KqiUnitTypes(3);
  /** unit-percent**/
  public final static KqiUnitTypes PERCENT = new KqiUnitTypes(4);
  /** unit-kbyte/s (kbit/s) */
  public final static KqiUnitTypes KB_PER_S = new KqiUnitTypes(5);
  /** unit-microsecond */
  public final static KqiUnitTypes MICROSECOND = new KqiUnitTypes(6);
  /** unit-bps */
  public final static KqiUnitTypes BIT_PER_S = new KqiUnitTypes(7);
  /** unit-bytes/s */
  public final static KqiUnitTypes BYTE_PER_S = new KqiUnitTypes(8);
  /** unit-packet/s */
  public final static KqiUnitTypes PACKET_PER_S = new KqiUnitTypes(9);
  /** unit-flow/s */
  public final static KqiUnitTypes FLOW_PER_S = new KqiUnitTypes(10);
  /** unit-bit (short) */
  public final static KqiUnitTypes BIT = new KqiUnitTypes(11);
  /** unit-kbit (short)*/
  public final static KqiUnitTypes KBIT = new KqiUnitTypes(12);
  /** unit-bytes (short) */
  public final static KqiUnitTypes BYTE = new KqiUnitTypes(13);
  /** unit-kilo-bytes(Kb)(short) */
  public final static KqiUnitTypes KBYTE = new KqiUnitTypes(14);
  /** unit-megabytes (Mb)(short) */
  public final static KqiUnitTypes MBYTE = new KqiUnitTypes(15);
  /** unit-gigabytes (Gb)(short) */
  public final static KqiUnitTypes GBYTE = new KqiUnitTypes(16);
  /** unit-frame */
  public final static KqiUnitTypes FRAME = new KqiUnitTypes(17);
  /** unit-packet */
  public final static KqiUnitTypes PACKET = new KqiUnitTypes(18);
  /** unit-index */
  public final static KqiUnitTypes INDEX = new KqiUnitTypes(19);
  /** unit-nb simusltaneous sessions */
  public final static KqiUnitTypes NB_SESSION = new KqiUnitTypes(25);
  /** unit-nb simultaneous dialogs or calls */
  public final static KqiUnitTypes NB_CALL = new KqiUnitTypes(26);
  /** unit-nb subscribers/users */
  public final static KqiUnitTypes NB_USER = new KqiUnitTypes(27);
  
  private final static String INVALID_TEXT = "invalid";
  /**
   * Lists customer unit keys separated by whitespace; each key k is read as k.enum and k.text.
   */
  private final static String CUSTOMER_LIST = "customer.unit.list";
  private final static String TEXT_SUFFIX = ".text";
  private final static String ENUM_SUFFIX = ".enum";
  private final static String DISPLAY_SUFFIX = ".display";
  /**
   * Raw maps keyed by Integer codes and String names; they are declared before the static block so
   * they exist when it runs, and only the two initializers write them.
   */
  private static final Map enumToString = new HashMap();
  private static final Map stringToEnum = new HashMap();
  private static final Map enumToDisplay = new HashMap();
  private static final Map enumToUnit = new HashMap();

  static {
    // Predefined units load first, so a customer unit that reuses a predefined code or name fails
    // rather than being skipped.
    initializePredefinedUnits();
    initializeCustomerUnits();
  }

  private static void initializePredefinedUnits() {
    ResourceBundle messages = ResourceBundle.getBundle("resources.sm.kqims.om.kqimodel.unit.weightunit");
    Enumeration keys = messages.getKeys();
    // put on top as invalid
    enumToDisplay.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET, INVALID_TEXT);
    enumToString.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET, INVALID_TEXT);
    stringToEnum.put(INVALID_TEXT, KqiModelConstants.WEIGHT_UNIT_NOT_SET);
    enumToUnit.put(KqiModelConstants.WEIGHT_UNIT_NOT_SET, INVALID);

    // Skip duplicate enum values and names.
    while (keys.hasMoreElements()) {
      String name = (String) keys.nextElement();
      // Any key containing ".enum" or ".display" anywhere is a companion key. Every other key is a
      // base name k whose value is the unit name and which must have k.enum, an integer code, and
      // k.display. A missing companion or a non-integer code throws, and so does a name or display
      // over 40 characters, which stops class loading.
      if (name.indexOf(ENUM_SUFFIX) == -1 && name.indexOf(DISPLAY_SUFFIX) == -1) {
        String text = messages.getString(name).trim();
        String enumtxt = messages.getString(name + ENUM_SUFFIX);
        String display = messages.getString(name + DISPLAY_SUFFIX).trim();
        Integer value = new Integer(Integer.parseInt(enumtxt));
        if(display.length()>40){
          throw new IllegalArgumentException(text+"unit display text is too long:"+display);
        }
        if(text.length()>40) {
          throw new IllegalArgumentException(text+"unit text is too long:"+text);
        }
        // Duplicates are skipped, keeping whichever key the bundle enumeration gave first, and a
        // resource bundle promises no order.
        if (enumToString.containsKey(value)) {
          CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
          if (logger.isDebug1On()) {
            logger.debug1("Duplucate unit key: " + value);
          }
          continue;
        }
        if (stringToEnum.containsKey(text)) {
          CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
          logger.debug1("Duplucate unit text: " + text);
          continue;
        }
        enumToString.put(value, text);
        stringToEnum.put(text, value);
        enumToDisplay.put(value, display);
        // Example: base key k with value " Mbit ", k.enum 20 and k.display "Mb" stores 20 to
        // "Mbit", "Mbit" to 20, 20 to "Mb" and 20 to a new instance with code 20.
        enumToUnit.put(value, new KqiUnitTypes(value.intValue()));
      }
    }
  }

  /**
   * Customer units are optional. Without the list property nothing is added, a key lacking either
   * .enum or .text is skipped, and configuration errors are only logged, leaving the predefined
   * units in place. A customer unit's display text is its name.
   */
  private static void initializeCustomerUnits() {
    try {
      ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration conf = (URLPropertiesConfiguration)
          manager.lookup("service/dom", "unit");

      String list = conf.getProperty(CUSTOMER_LIST, null);
      if (list != null) {
        StringTokenizer tokens = new StringTokenizer(list);
        while (tokens.hasMoreTokens()) {
          String token = tokens.nextToken();
          String enumv = conf.getProperty(token + ENUM_SUFFIX);
          String text = conf.getProperty(token + TEXT_SUFFIX);
          if (enumv != null && text != null) {
            Integer val = new Integer(Integer.parseInt(enumv));
            text = text.trim(); // remove trailing spaces from text.
            // Unlike predefined duplicates, a customer unit that reuses any registered code or
            // name, including one from an earlier customer unit, throws and so stops class
            // loading; the 40-character limit is checked only after these.
            if(enumToString.containsKey(val)) {
              CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
              if(logger.isDebug1On()) {
                logger.debug1("Duplicate enum:"+val);
              }
              throw new IllegalArgumentException("Duplicate enum:" + val);
            }
            if(stringToEnum.containsKey(text)) {
              CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
              if(logger.isDebug1On()) {
                logger.debug1("Duplicate name:"+text);
              }
              throw new IllegalArgumentException("Duplicate name:" + text);
            }
            if(text.length()>40) {
              throw new IllegalArgumentException("custom unit name too long:"+text);
            }
            enumToString.put(val, text);
            stringToEnum.put(text,val);
            enumToDisplay.put(val,text);
            enumToUnit.put(val,new KqiUnitTypes(val.intValue()));
          }
        }
      }
    } catch (ConfigurationException e) {
      CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
      logger.error(e);
    } catch (CTException e) {
      CTLogger logger = LoggingManager.getLogger(KqiUnitTypes.class);
      logger.error(e);      
    }
  }

  /**
   * Function to resolve a unit name to the corresponding enum value.
   * An IllegalArgumentException is thrown if the name cannot be found.
   * @param unitName name of the unit to map to enum value
   */
  public int getUnitEnumValue(final String unitName) {
    // Exact, case-sensitive lookup against trimmed names; a null or unknown name throws
    // IllegalArgumentException instead of returning a code.
    if (unitName != null) {
      Integer enumValue = (Integer) stringToEnum.get(unitName);
      if (enumValue != null) {
        return enumValue.intValue();
      }
      else {
        throw new IllegalArgumentException("Failed to resolve unit name:" + unitName);
      }
    }
    else {
      throw new IllegalArgumentException("Unit name cannot be null");
    }
  }

  /**
   * Function to get the display name of a unit. Returns null if
   * the enum value is not defined.
   * @param enumvalue the enum value of the unit to get the display name for.
   */
  public String getDisplayName(final int enumvalue) {
    return (String)enumToDisplay.get(new Integer(enumvalue));
  }

  /**
  * Function to get a unit name. If the name is unknown the name invalid
  * is returned instead.
  * @param unit the enum value of the unit
  */
  public String getUnitName(final int unit) {
    // Unknown codes fall back to "invalid", the same text as the not-set entry, so the result
    // alone cannot tell them apart.
    Object name = enumToString.get(new Integer(unit));
    return (name == null ? INVALID_TEXT : (String) name);
  }

  /**
   * Get an iterator over all the supported enum values.
   */
  public Iterator getSupportedEnums() {
    // Both iterators run over the live key sets, include the not-set entry and its "invalid" name,
    // and follow HashMap order.
    return enumToString.keySet().iterator();
  }

  /**
   * Get an iterator over all the supported enum names.
   */
  public Iterator getSupportedNames() {
    return stringToEnum.keySet().iterator();
  }

  /**
   * Defaults to -1, so the public no-arg constructor gives an instance equal to INVALID.
   */
  private int unitType = INVALID_UNITTYPE;

  public KqiUnitTypes() {
  }

  private KqiUnitTypes(int unitType) {
    this.unitType = unitType;
  }

  public boolean equals(Object obj) {
    if (obj instanceof KqiUnitTypes) {
      if (((KqiUnitTypes) obj).unitType == this.unitType) {
        return true;
      }
    }
    return false;
  }

  public int hashCode() {
    return unitType;
  }

  /**
   * The name comes from the shared maps, so a code with no registered unit prints as "invalid".
   */
  public String toString() {
    return getUnitName(unitType);
  }

  public static KqiUnitTypes getUnitType(int value) {
    // A registered code returns its map instance, equal to any constant with that code; a code no
    // unit registered returns INVALID.
    KqiUnitTypes ret = (KqiUnitTypes)enumToUnit.get(new Integer(value));
    return (ret==null?INVALID:ret);
  }

  public Integer toInteger() {
    return unitType;
  }

  private static final long serialVersionUID = 7981817925421228199L;

  public synchronized static List<KqiUnitTypes> getSupportedUnits() {
    ArrayList<KqiUnitTypes> ret = new ArrayList<KqiUnitTypes>(enumToUnit.values().size());
    Iterator it = enumToUnit.values().iterator();
    while(it.hasNext()) {
      KqiUnitTypes type = (KqiUnitTypes)it.next();
      // Drops every instance with code -1, which covers the not-set entry since it maps to
      // INVALID; the rest come back in a new list in HashMap order.
      if(type.unitType==INVALID.unitType) {
        continue;
      }
      ret.add(type);
    }
    return ret;
  }
}
