/*
 * Checks that GroundRule equality and hashCode ignore body order but not head or body content, and
 * checks toString's "head :- body." format.
 */
package fr.inria.mostrare.datalog;

import static fr.inria.mostrare.datalog.GroundProgramTest.rule;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GroundRuleTest {

    @Test
    void equalityIgnoresBodyOrderButNotHeadOrBody() {
        GroundRule<String> r = rule("h", "a", "b");
        assertEquals(r, rule("h", "b", "a"));
        assertEquals(r.hashCode(), rule("h", "b", "a").hashCode());
        assertNotEquals(r, rule("g", "a", "b"));
        assertNotEquals(r, rule("h", "a", "c"));
        assertNotEquals(r, rule("h", "a"));
    }

    @Test
    void toStringPrintsHeadAndBody() {
        assertEquals("h :- a , b.", rule("h", "a", "b").toString());
        // A rule with an empty body prints its head, the arrow and a trailing space, with no
        // period.
        assertEquals("h :- ", rule("h").toString());
    }
}
