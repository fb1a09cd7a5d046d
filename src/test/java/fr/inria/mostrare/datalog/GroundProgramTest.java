/*
 * Tests GroundProgram's least fixed point, its handling of added rules and facts, its new-fact
 * handler, its verbose trace and its printing. Rules come from the shared rule helper. The trace
 * test captures output by swapping System.out. Each test builds its own program, so no state
 * passes between tests.
 */
package fr.inria.mostrare.datalog;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class GroundProgramTest {

    /**
     * Adds the body atoms in the given order. With no body atoms it gives a rule with only a head.
     * GroundRuleTest also uses this helper.
     */
    static GroundRule<String> rule(String head, String... body) {
        GroundRule<String> r = new GroundRule<String>(head);
        for (String b : body)
            r.addRight(b);
        return r;
    }

    @Test
    void leastFixedPointChainsRulesAndSkipsUnprovableBodies() {
        GroundProgram<String> p = new GroundProgram<String>();
        p.addFact("a");
        p.addFact("b");
        p.addRule(rule("h", "a", "b"));
        p.addRule(rule("g", "h"));
        p.addRule(rule("never", "a", "missing"));
        // "missing" is never a fact, so "never" stays out, while h follows from a and b and then g
        // from h. The second call checks that a repeat call gives the same set.
        assertEquals(Set.of("a", "b", "h", "g"), p.leastFixedPoint(0));
        assertEquals(Set.of("a", "b", "h", "g"), p.leastFixedPoint(0));
    }

    @Test
    void addRuleDropsKnownHeadsAndSelfRulesAndTurnsEmptyBodiesIntoFacts() {
        GroundProgram<String> p = new GroundProgram<String>();
        p.addFact("a");
        // Going by the expected string below, no rule is kept: the rule for the known head a and
        // the self rule h :- h are dropped, and the empty-body rule e becomes a fact.
        p.addRule(rule("a", "b"));
        p.addRule(rule("h", "h"));
        p.addRule(rule("e"));
        assertEquals("a.\ne.\n", p.toString());
        assertEquals(Set.of("a", "e"), p.leastFixedPoint(0));
    }

    @Test
    void factsAddedAfterTheRulesCount() {
        GroundProgram<String> p = new GroundProgram<String>();
        p.addRule(rule("h", "a"));
        // A fact added after the rule that needs it still lets h be derived.
        p.addFact("a");
        assertEquals(Set.of("a", "h"), p.leastFixedPoint(0));
    }

    @Test
    void handlerIsToldOfEachNewFactOnceWithItsRule() {
        List<String> told = new ArrayList<String>();
        GroundProgram<String> p = new GroundProgram<String>((fact, r) -> told.add(fact + " by " + r));
        p.addFact("a");
        p.addRule(rule("h", "a"));
        p.addRule(rule("h", "a", "b"));
        p.addFact("b");
        p.leastFixedPoint(0);
        // Three reports: a and b as they are added, and h only once although two rules can derive
        // it. Which of those rules is reported is left open below.
        assertEquals(3, told.size());
        assertEquals(List.of("a by a :- ", "b by b :- "), told.subList(0, 2));
        assertTrue(told.get(2).equals("h by h :- a.") || told.get(2).equals("h by h :- a , b."), told.get(2));
    }

    static String trace(int verbose) {
        GroundProgram<String> p = new GroundProgram<String>();
        p.addFact("a");
        p.addRule(rule("h", "a"));
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The autoflushing stream sends the trace into the buffer, and the finally block restores
        // System.out even if the call throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            p.leastFixedPoint(verbose);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void verboseAboveTwoTracesEachInference() {
        // Carriage returns are stripped so the platform line separator does not matter. Level 2
        // prints no trace.
        assertEquals("infered h\n   from h :- a.\n", trace(3).replace("\r", ""));
        assertEquals("", trace(2));
    }

    @Test
    void toStringPrintsFactsThenRules() {
        GroundProgram<String> p = new GroundProgram<String>();
        p.addFact("a");
        p.addRule(rule("h", "b"));
        // Facts come first, each ended by a period, then the rules, one per line.
        assertEquals("a.\nh :- b.\n", p.toString());
    }
}
