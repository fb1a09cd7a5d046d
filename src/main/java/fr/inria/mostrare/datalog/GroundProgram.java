/*
 * Computes the least fixed point of a ground Datalog program by forward chaining. addRule turns
 * bodiless rules into facts and indexes the other rules under each body constant. leastFixedPoint
 * resets a pending count per rule to its body size, then consumes an agenda of known facts,
 * lowering the count of each rule that uses one. A rule whose count reaches zero makes its head a
 * fact, which is reported to the optional handler and queued in turn.
 */
package fr.inria.mostrare.datalog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GroundProgram<E> {
    private HashSet<E> facts = new HashSet<E>();
    private HashSet<GroundRule<E>> rules = new HashSet<GroundRule<E>>();
    private final INewFactHandler<E> handler;
    /**
     * Maps each body constant to the rules that mention it, so a newly known fact reaches only
     * those rules.
     */
    private Map<E,HashSet<GroundRule<E>>> rulesContainingConstant = new HashMap<E,HashSet<GroundRule<E>>>();
    /**
     * Body constants of each rule not yet matched by a known fact during evaluation.
     */
    private Map<GroundRule<E>, Integer> nbConstantsToCheck = new HashMap<GroundRule<E>,Integer>();

    public GroundProgram()
    { handler = null; }

    public GroundProgram(INewFactHandler<E> h)
    { handler = h; }

    public void addFact(E fact)
    {
        // The handler hears only facts that are new to the set; adding a duplicate is silent.
        if (facts.add(fact) && handler != null)
            handler.newFact(fact, new GroundRule<E>(fact));
    }

    public void addRule(GroundRule<E> rule)
    {
        // A rule whose head is already known can derive nothing new, so it is not stored.
        if(facts.contains(rule.left()))
            return;
        if(rule.right().size()==0)
        {
            addFact(rule.left());
            return;
        }
        if(rule.right().size()==1)
        {
            E right = rule.right().iterator().next(); 
            // A rule whose only body constant is its own head can never fire before its head is
            // known.
            if( right.equals(rule.left()) )
                return;
        }
        rules.add(rule);
        Iterator<E> constants = rule.right().iterator();
        int bodySize = 0;
        while(constants.hasNext())
        {
            bodySize++;
            E constant = constants.next();
            if(rulesContainingConstant.get(constant) == null)
            {
                rulesContainingConstant.put(constant, new HashSet<GroundRule<E>>());
            }
            rulesContainingConstant.get(constant).add(rule);
        }
        nbConstantsToCheck.put(rule, new Integer(bodySize));
    }

    public Set<E> leastFixedPoint(int verbose)
    {
        HashSet<E> agenda = new HashSet<E>();
        // Every fact is counted again below, so each call starts the pending counts at body size.
        for(GroundRule<E> r : rules)
            nbConstantsToCheck.put(r, new Integer(r.right().size()));
        // initialize the agenda with objects from facts
        Iterator<E> it = facts.iterator();
        while(it.hasNext()) {
            E p = it.next();
            HashSet<GroundRule<E>> rulesWithP = rulesContainingConstant.get(p);
            if(rulesWithP != null && rulesWithP.size() > 0 )
                agenda.add(p);
        }
        while( !agenda.isEmpty() )
        {
            E p = agenda.iterator().next();
            agenda.remove(p);
            for(GroundRule<E> r : rulesContainingConstant.get(p) ){
                E head = r.left();
                if(!facts.contains(head)) {
                    int count = nbConstantsToCheck.get(r).intValue();
                    count--;
                    nbConstantsToCheck.put(r, new Integer(count));
                    // For a :- b, c with facts b and c, the count goes 2 to 1 on b and 1 to 0 on
                    // c, so a becomes a fact.
                    if(count == 0) {
                        // A new fact was found
                        if(verbose > 2) {
                            System.out.println("infered " + head);
                            System.out.println("   from " + r);
                        }
                        facts.add(head);
                        if (handler != null)
                            handler.newFact(head, r);
                        // A head used in no body is not queued, since it has no counts to lower.
                        HashSet<GroundRule<E>> rulesUsingHead = rulesContainingConstant.get(head);
                        if( rulesUsingHead != null && rulesUsingHead.size() > 0 )
                            agenda.add(head);
                    }
                }
            }
        }
        // The live facts field is returned, not a copy.
        return facts;
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for(E fact : facts)
            sb.append(fact+".\n");
        for(GroundRule<E> rule : rules)
            sb.append(rule+"\n");
        return sb.toString();
    }

}
