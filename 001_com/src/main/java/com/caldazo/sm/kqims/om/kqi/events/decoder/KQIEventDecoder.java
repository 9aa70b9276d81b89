/*
 * Prints a received KQI event to an output stream as labelled lines, taking every label from a
 * resource bundle loaded for the default locale. decodeEvent first prints the event's type, source
 * server and time, then casts the entity value to KQIValue and prints its key, model, resource, GI
 * and snapshot fields in that order. When reading the header or the value fails, the stack trace
 * goes to the same stream and printing goes on.
 */
package com.caldazo.sm.kqims.om.kqi.events.decoder;

import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.util.OmEntityValueEventDecoder;
import com.caldazo.sm.kqims.om.kqi.KQIKey;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.util.LocalResource;

import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

public final class KQIEventDecoder implements OmEntityValueEventDecoder {

  
    /**
     * Loaded once by the constructor and read for every label, so all output uses the locale that
     * was current when this decoder was created.
     */
    private LocalResource bundle = null;
  
   public KQIEventDecoder(){
          
    bundle = new LocalResource("resources/sm/kqims/om/kqi/decoder/KqiEvent",  Locale.getDefault());
   }

    /**
   * This method just prints out the received event.
   * @param outStream an at least initialised output stream.
   * @param event an event carrying a KQIValue.
   */  
  public void decodeEvent(PrintStream outStream, Event event) {
  
     // If either argument is null, nothing is written at all.
     if((null != event) && (null != outStream))  {
        String serverDN   = null;
        String eventType  = null;
        Date   date       = null;
       // If a header getter throws, the fields not yet read stay null and print as "null" in the
       // header line.
       try {
          serverDN   = event.getServerDN();
          eventType  = event.getEventType();
          date       = event.getEventTime();

       } catch(OMIllegalStateException ex) {
          ex.printStackTrace(outStream);
       }

       outStream.println("------------------------------------------");
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.receivedkqi") + eventType +
                         " " + bundle.loadString("kqims.om.kqi.decoder.event.eventfrom") + serverDN +
                         " @ " + date);

       KQIValue theKqi = null;

       try {
          theKqi = (KQIValue) event.getEntityValue();

       } catch(OMIllegalStateException ex) {
          ex.printStackTrace(outStream);   
       }                    

       // Reached when getEntityValue throws or returns null; only the header and a message are
       // printed.
       if(null == theKqi) {
          outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.nullkqival"));
          return;        
       }

       // A key that cannot be read, or a value without key (a KQISnapshot), is reported by a
       // message, not a stack trace, and the remaining fields are still printed.
       try {
          if (null == theKqi.getEntityKey()) throw new OMIllegalStateException("no KQI key");
          outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.kqikey") +
                            ((KQIKey)theKqi.getEntityKey()).marshal());  

       } catch(OMIllegalStateException ex) {
           outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.kqikeyunable"));
       }         

       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.kqimodel") + theKqi.getModelName());           
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.resourcetype") + theKqi.getResourceType());

       String[] resName = theKqi.getResourceName();
       StringBuffer sb = new StringBuffer(bundle.loadString("kqims.om.kqi.decoder.event.resourcename"));
       // Expects at least one resource name and joins them with semicolons, so {"a","b"} prints
       // the label followed by "a;b".
       sb.append(resName[0]);
       for(int i=1;i<resName.length;i++) {
           sb.append(";");
           sb.append(resName[i]);
       }
       outStream.println(sb.toString());
               
       Integer[] res = theKqi.getResourceId();
       // A null id array gets its own message; a non-null one also needs at least one element and
       // is joined the same way as the names.
       if(null != res) {
         sb = new StringBuffer(bundle.loadString("kqims.om.kqi.decoder.event.resourcekey"));
         sb.append(res[0]);
         for(int i=1;i<res.length;i++) {
            sb.append(";");
            sb.append(res[i]);
         }
         outStream.println(sb.toString());
       } else {
         outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.resourcekeynull"));
       }

       String gi = theKqi.getGI();
       if(null != gi) {
          outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.gi")+gi);
       } else {
          outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.ginull"));
       }

       // Heading line printed before the time, value, weight, compute-time and accuracy fields
       // that follow.
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.snapshotdata"));
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.starttime") + theKqi.getStartTime());
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.endtime") + theKqi.getEndTime());
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.kqival") + theKqi.getValue());
       // The value's weight is printed under the value-samples label.
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.valuesamples") + theKqi.getWeight());
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.valcomptime") + theKqi.getSlmComputeTime());
       outStream.println(bundle.loadString("kqims.om.kqi.decoder.event.valaccuracy") + theKqi.getAccuracy());       
     }
  }

}
