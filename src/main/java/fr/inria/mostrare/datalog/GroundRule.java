/*
 * Represents a ground rule as a head atom and a set of body atoms, with equality and hashing that
 * ignore body order. A rule with an empty body stands for a plain fact.
 */
package fr.inria.mostrare.datalog;

import java.util.HashSet;
import java.util.Iterator;

public class GroundRule<E>  {

    private E left;
    /**
     * Body atoms are kept in a set, so a repeated atom counts once.
     */
    private HashSet<E> right;

    public GroundRule(E left) {
	this.left = left;
	this.right = new HashSet<E>();
    }

    public E left()
    { return left;}
	
    /**
     * Returns the rule's own body set; changing it after the rule is stored in a hash set alters
     * the rule's hash code.
     */
    public HashSet<E> right()
    { return right;}

    public E addRight(E b){
        right.add(b);
        return b;
    }

    public Iterator<E> rightIterator()
    {
        return right.iterator();
    }

    /**
     * Two rules are equal when their heads are equal, their bodies have the same size, and each
     * atom of one body equals some atom of the other.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        GroundRule other = (GroundRule)o;
        if (left == null) {
            if (other.left() != null)
                return false;
        } else if (!left.equals(other.left())) {
            return false;
        }
        if (right == null) {
            if (other.right != null)
                return false;
        } else {
            if (other.right == null)
                return false;
            if (right.size() != other.right.size()) {
                return false;
            }
            for (Iterator i = right.iterator(); i.hasNext(); ) {
                boolean in = false;
                E o1 = (E)i.next();
                for (Iterator j = other.right.iterator(); j.hasNext(); ) {
                    E o2 = (E)j.next();
                    if (o1.equals(o2)) {
                        in=true;
                    }
                }
                if (!in)
                    return false;
            }
        }
        return true;
    }
    
    public String toString()
    {
	// For head h and body {a, b}, this gives h :- a , b. in hash order; an empty body yields h :-
	// with no period.
	String ret = left + " :- ";
	Iterator it = right.iterator();
	while( it.hasNext() ) 
	    {
		ret += it.next().toString();
		ret += it.hasNext() ? " , " : "." ; 
	    }
	return ret;
    }


    /**
     * Sums the head and body hash codes, so body order does not matter, which agrees with equals.
     */
    public int hashCode()
    {
	int ret = 0;
	ret += left.hashCode();
	Iterator it = right.iterator();
	while( it.hasNext() ) 
	    ret += it.next().hashCode();
	return ret;
    }

}
