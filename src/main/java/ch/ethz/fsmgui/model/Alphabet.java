/*
 * A SortedSet of alphabet symbols that forwards its set operations to a private TreeSet, plus
 * shared EPSILON and EMPTY symbol constants. No comparator is given, so elements follow natural
 * ordering and must be mutually comparable. clone goes through the protected copy constructor, and
 * subclasses override clone the same way so the copy keeps their type.
 */
package ch.ethz.fsmgui.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

///////////////////////////////////////////////////////////////////

/** Alphabet using a implementation of SortedSet
 */
public class Alphabet implements SortedSet {

    public boolean containsEpsilon()
    {
	// Character compares by value, so an equal Character added separately also counts.
	return alphImpl.contains(EPSILON);
    }

    public static Character EPSILON = new Character('\u03b5');
    public static Character EMPTY = new Character('\u00f8');

    private TreeSet alphImpl;

    public Alphabet() {
        super();
        alphImpl = new TreeSet();
    }

    public Alphabet(Object element) {
        this();
        // A null argument yields an empty alphabet, since a naturally ordered TreeSet throws on
        // adding null.
        if(element != null)
            alphImpl.add(element);
    }

    protected Alphabet(Alphabet alphabet) {
        // TreeSet.clone is shallow: the copy holds the same elements in a separate set, so adding
        // to one doesn't change the other.
        alphImpl = (TreeSet)alphabet.alphImpl.clone();
    }

    public Object clone() {
        return new Alphabet(this);
    }

    /** SortedSet methods, delegated to the backing TreeSet
     * (synchronization is not done here!)
     */

    public Comparator comparator() {
        // Returns null because natural ordering is used.
        return alphImpl.comparator();
    }

    public Object first() {
        return alphImpl.first();
    }

    public SortedSet headSet(Object toElement) {
        // headSet, subSet and tailSet return plain TreeSet views backed by this alphabet, so
        // changes through them write through.
        return alphImpl.headSet(toElement);
    }

    public Object last() {
        return alphImpl.last();
    }

    public SortedSet subSet(Object fromElement, Object toElement) {
        return alphImpl.subSet(fromElement, toElement);
    }

    public SortedSet tailSet(Object fromElement) {
        return alphImpl.tailSet(fromElement);
    }

    /** Set methods, delegated to the backing TreeSet
     * (synchronization is not done here!)
     */

    public boolean add(Object element){
        // An element not comparable with those already present makes TreeSet throw
        // ClassCastException.
        return alphImpl.add(element);
    }

    public boolean addAll(Collection c) {
        return alphImpl.addAll(c);
    }

    public void clear(){
        alphImpl.clear();
    }

    public boolean contains(Object o) {
        return alphImpl.contains(o);
    }

    public boolean containsAll(Collection c) {
        return alphImpl.containsAll(c);
    }

    public boolean isEmpty() {
        return alphImpl.isEmpty();
    }

    /** Collection methods, delegated to the backing TreeSet
     * (synchronization is not done here!)
     */

    public Iterator iterator(){
        // Iteration runs in ascending natural order.
        return alphImpl.iterator();
    }

    public boolean remove(Object o){
        return alphImpl.remove(o);
    }

    public boolean removeAll(Collection c){
        return alphImpl.removeAll(c);
    }

    public boolean retainAll(Collection c){
        return alphImpl.retainAll(c);
    }

    public int size(){
        return alphImpl.size();
    }

    public Object[] toArray() {
        return alphImpl.toArray();
    }

    public Object[] toArray(Object[] a) {
        return alphImpl.toArray(a);
    }
}
