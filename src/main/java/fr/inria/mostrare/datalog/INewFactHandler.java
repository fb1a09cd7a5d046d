/*
 * Callback that receives each newly added fact with its justifying rule.
 */
package fr.inria.mostrare.datalog;

public interface INewFactHandler<E> {
    public void newFact(E fact, GroundRule<E> rule);
}
