/*
 * Extends Slo with the raw text of the aggregation algorithm, rollup level and dimension as they
 * were read, before any resolution. It also holds a KQI model value and a validity flag that
 * starts as true. appendXML writes an sqmSlo element containing these raw values, a key child with
 * the name, and a rules child holding each inherited rule.
 */
package com.ibm.sa.sqm.slo.service.validation;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.SloRule;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.SAXException;

public class SloRaw extends Slo {

    private String aa;
    private String rollupLevel;
    private String dimension;
    /**
     * Starts as true and changes only through setValid.
     */
    private boolean valid = true;
    private KqiModelValue model;

    public String getAaUnresolved() {
        return aa;
    }

    public void setAaUnresolved(String aa) {
        this.aa = aa;
    }

    public String getRollupLevelUnresolved() {
        return rollupLevel;
    }
    
    public void setRollupLevelUnresolved(String rollupLevel) {
        this.rollupLevel = rollupLevel;
    }
    public String getDimensionUnresolved() {
        return dimension;
    }
    
    public void setDimensionUnresolved(String dimension) {
        this.dimension = dimension;
    }
    
    public KqiModelValue getModel() {
        return model;
    }
    
    public void setModel(KqiModelValue model) {
        this.model = model;
    }
    
    @Override
    public void appendXML(ProvisionableElement document) throws SAXException {

        ProvisionableElement sloElement = document.startElement("sqmSlo");
        // The model name comes from the inherited getModelname, not from the model field of this
        // class.
        addAttribute(sloElement, "kqiModelName", getModelname());
        addAttribute(sloElement, "kqiRollupLevel", getRollupLevelUnresolved());
        // The dimension attribute is written only when the raw dimension is non-null and
        // non-empty.
        if (dimension != null && dimension.length() > 0)
            addAttribute(sloElement, "dimension", getDimensionUnresolved());
        addAttribute(sloElement, "aggregationAlgorithm", getAaUnresolved());
       
        // The name goes in a separate key child rather than in an attribute of sqmSlo.
        ProvisionableElement keyElement = sloElement.startElement("key");
        addAttribute(keyElement, "name", getName());
        keyElement.endElement();
        
        // If there are no rules, whether the array is null or empty, the rules element is left out
        // completely.
        if(super.getRules() != null && super.getRules().length >0){
        List<SloRule> rules = Arrays.asList(super.getRules());
        
        ProvisionableElement thresholdsElement  = sloElement.startElement("rules");
        for (SloRule rule: rules){
            // Each rule writes itself inside the rules element, in the order of the array.
            rule.appendXML(thresholdsElement);
        }
        thresholdsElement.endElement();
        }
        sloElement.endElement();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid=valid;
        
    }

    
}
