/*
 * Runs SLORulesRule.validate on raw SLOs built from given rules and compares the error codes it
 * returns with expected lists, so a case passes only if both the codes and their order match. Each
 * call also checks that the resolved SLO ends up holding the very same rules array. The last test
 * gives a raw SLO only a KQI model. It checks the rule the validator makes from the model's
 * operator and thresholds, and the error when the violation threshold is unset.
 */
package com.ibm.sa.sqm.slo.service.validation.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent;
import com.ibm.sa.sqm.slo.service.Slo;
import com.ibm.sa.sqm.slo.service.SloRule;
import com.ibm.sa.sqm.slo.service.validation.SloRaw;
import com.ibm.sa.sqm.slo.service.validation.ValidateError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The faults SLORulesRule reports, by error code, and the default rule it adds.
 */
public class SLORulesRuleTest {

    /**
     * Name and the aggregate expressions are left unset; tags is one string, written with '|'
     * between tags in these cases.
     */
    private static SloRule rule(int priority, String tags, String warning, String violation) {
        SloRule r = new SloRule();
        r.setPriority(priority);
        r.setTag(tags);
        r.setWarning(warning);
        r.setViolation(violation);
        return r;
    }

    /** The codes of the errors for the rules, in order. */
    private static List<Integer> codes(boolean composite, SloRule... rules) {
        SloRaw slo = new SloRaw();
        slo.setName("slo");
        slo.setCompositeResource(composite);
        slo.setRules(rules);
        Slo resolved = new Slo();
        List<Integer> codes = new ArrayList<Integer>();
        for (ValidateError e : new SLORulesRule().validate(slo, 0, resolved))
            codes.add(e.getErrorCode());
        // This is checked even when errors are returned: the rules array is passed on as the same
        // object, not a copy.
        assertSame(rules, resolved.getRules());
        return codes;
    }

    @Test
    public void tags() {
        assertEquals(List.of(), codes(false, rule(2, "gold|silver", null, "value > 3"), rule(1, "*", null, "value > 5")));
        assertEquals(List.of(107), codes(false, rule(2, "gold", null, "value > 3"), rule(1, "gold", null, "value > 5")));
        // A single rule can yield two codes: a repeated tag plus an empty one after the trailing
        // bar give 110 and 104.
        assertEquals(List.of(110, 104), codes(false, rule(1, "gold|gold|", null, "value > 3")));
        assertEquals(List.of(102, 106), codes(false, rule(2, "*", null, "value > 3"), rule(1, "gold|*", null, "value > 5")));
        assertEquals(List.of(103), codes(false, rule(1, null, null, "value > 3")));
    }

    @Test
    public void prioritiesAndNames() {
        SloRule named = rule(3, "a", null, "value > 3");
        named.setName("Gold");
        SloRule same = rule(2, "b", null, "value > 3");
        same.setName("gold");
        // Five rules are checked at once: two names that differ only in case, priorities 0 and -1,
        // and priority 3 used twice. Four codes come back, compared in the order listed.
        assertEquals(List.of(306, 300, 301, 108), codes(false, named, same, rule(0, "c", null, "value > 3"),
                rule(-1, "d", null, "value > 3"), rule(3, "e", null, "value > 3")));
    }

    @Test
    public void expressions() {
        assertEquals(List.of(), codes(false, rule(1, "*", "prev.value > 2 and weight > 0", "value >= 4")));
        assertEquals(List.of(200), codes(false, rule(1, "*", null, null)));
        assertEquals(List.of(201, 202), codes(false, rule(1, "*", "value >", "count > 3")));
        SloRule aggr = rule(1, "*", null, "value > 3");
        aggr.setAggregateViolation("violations > 2");
        aggr.setAggregateWarning("warnings >");
        assertEquals(List.of(14, 15), codes(false, aggr));
        // The same aggregate expressions on a composite resource give only 205, and a composite
        // rule without them gives 204, so the composite flag changes which checks apply.
        assertEquals(List.of(205), codes(true, aggr));
        assertEquals(List.of(204), codes(true, rule(1, "*", null, "value > 3")));
    }

    @Test
    public void defaultRule() {
        SimpleKqiModelContent model = new SimpleKqiModelContent(SimpleKqiModelContent.myDescriptor);
        model.setOperator(2);
        model.setViolationThreshold(90.0);
        model.setWarningThreshold(80.0);
        SloRaw slo = new SloRaw();
        slo.setModel(model);
        Slo resolved = new Slo();
        // There are no errors, and the resolved SLO gets a generated rule at index 0 even though
        // the raw SLO has no rules.
        assertEquals(List.of(), new SLORulesRule().validate(slo, 0, resolved));
        SloRule r = resolved.getRules()[0];
        assertEquals("[priority=1,tags=*] value > 90.0 value > 80.0 null",
                r.generateId() + " " + r.getViolation() + " " + r.getWarning() + " " + r.getAggregateViolation());

        model.setViolationThreshold(null);
        assertEquals(100, new SLORulesRule().validate(slo, 0, new Slo()).get(0).getErrorCode());
    }
}
