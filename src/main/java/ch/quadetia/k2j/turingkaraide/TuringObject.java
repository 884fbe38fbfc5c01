package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.karaworld.WorldObject;
import ch.quadetia.k2j.karaworld.WorldObjectInterface;

import java.util.Hashtable;

/**
 * One shared instance exists per letter, kept in a static table, so a letter and its object match
 * one to one.
 */
public class TuringObject extends WorldObject {
    private String letter;

    private static Hashtable turingObjects = new Hashtable();

    private TuringObject() {
        this("");
    }

    private TuringObject(String letter) {
        this.letter = letter;
        // Registration happens in the constructor, so getInstance finds the new object right after
        // creating it.
        turingObjects.put(letter, this);
    }

    /**
     * Combination always possible.
     */
    public boolean canCombineWith(WorldObjectInterface woi) {
        return true;
    }

    /**
     * Returns <code>null</code>, if the other object is the default object (letter == "").
     * Returns the other object otherwise. If both objects are equal, <code>null</code> is
     * returned.
     */
    public WorldObjectInterface mergeWith(WorldObjectInterface woi) {
        if(woi.equals(TuringObject.getInstance("")) || this.equals(woi)) {
            return null;
        }
        return woi;
    }

    /**
     * A TuringObject cannot contain other objects.
     */
    public WorldObjectInterface detach(WorldObjectInterface woi) {
        return null;
    }

    /**
     * Sharing is possible because the letter never changes after construction.
     */
    public WorldObjectInterface cloneWorldObject() {
        return this;
    }

    public String getLetter() {
        return letter;
    }

    public boolean equals(WorldObjectInterface woi) {
        // The cast assumes that equal types mean the other object is also a TuringObject.
        return woi != null && woi.getType() == getType() && letter.equals(((TuringObject)woi).getLetter());
    }

    /**
     * Get the <code>TuringObject</code> instance for a given letter.
     *
     * @param letter the letter
     * @return the turingObject instance
     */
    public static TuringObject getInstance(String letter) {
        // Hashtable rejects null keys, so a null letter throws NullPointerException.
        if (turingObjects.get(letter) == null) {
            new TuringObject(letter);
        }
        return (TuringObject) turingObjects.get(letter);
    }
}
