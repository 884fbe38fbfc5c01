package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Kann einzelne Symbole auf einem Karafeld erkennen lassen.
 * Einem Objekt wird dazu ein String übergeben wie z.B. "0" oder  "1"
 */
public class TuringObject extends WorldObject {
	
	/** Buchstabe(n) die das Objekt representieren, z.B. "0" oder
      * "1" */
    private String symbol;
      
    /** Cache für alle verschiedenen Buchstaben */
    private static Hashtable turingObjects = new Hashtable();
	
	/** Valide Eingabezeichen */
	private static List validSymbols;

	
    /**
      * Konstruktor, Objekt wird mit übergebenem Buchstaben
      * gespeichert.
      * 
      * @param s Buchstabe(n)
      */
    private TuringObject(String s) {
        this.symbol = s;
        // The constructor registers the new object in the cache itself; getInstance depends on
        // this to find it again.
        turingObjects.put(s, this);
    }
    
	
	/**
	 * Prüft ob ein Buchstabe für Eingabe zulässig ist.
	 * @param symbol 
	 * @return Ob der Buchstabe zulässig ist
	 */
	public static boolean isValidSymbol(String symbol) {
		// Until setValidSymbols has been called, no symbol is valid. Matching uses equals on the
		// list elements.
		if(validSymbols != null && validSymbols.contains(symbol))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Setzt die Liste mit zulässigen Eingabezeichen für Turingobjekte.
	 */
	public static void setValidSymbols(List symbols) {
		// Builds a new list, so later changes to the caller's list do not change which symbols are
		// valid.
		validSymbols = new ArrayList();
		for(int i=0; i < symbols.size(); i++)
			validSymbols.add(symbols.get(i));
	}
	

    /**
      * Darf dieses mit einem anderen Objekt kombiniert werden?
      *
      * @param worldObject das andere WorldObject
      * @return kombinieren erlaubt?
      */
    public boolean canCombineWith(WorldObjectInterface worldObject) {
        return true;
    }
    
    
    /**
     * Versucht ein anderes WorldObject damit zu kombinieren.
     * 
     * @param worldObject
     * @return das neue Objekt
     */
    public WorldObjectInterface mergeWith(WorldObjectInterface worldObject) {
    	// Returns null when the other object is the empty-string instance or carries the same
    	// symbol; otherwise the other object is the result. getInstance("") adds the empty-string
    	// instance to the cache if it is not there yet.
    	if (worldObject.equals(TuringObject.getInstance("")) || this.equals(worldObject))
			return null;
        return worldObject;
    }

    
    public WorldObjectInterface detach(
            WorldObjectInterface worldObject) {
        return null;
    }

    
    /**
      * Liefert eine Referenz zu sich selbst, da TuringObjekte
      * nicht veränderlich sind.
      *
      * @return referenz zu sich selbst
      */
    public WorldObjectInterface cloneWorldObject() {
        // Instances are shared through the cache and never change their symbol, so returning this
        // keeps the one-object-per-symbol rule.
        return this; // soll kein clone haben reffrenz zurückgeben
    }

    
    public String getLetter() {
        return symbol;
    }

    
    /**
     * Testet ob zwei Turingobjekte dieselben sind.
     */
    @Override
    public boolean equals(WorldObjectInterface worldObject) {
        if (worldObject != null) {
            if (worldObject.getType() == this.getType()) {
                // The type check runs before the cast, so objects of another type give false
                // instead of a failed cast.
                if (symbol.equals(((TuringObject) worldObject).getLetter()))
                    return true;
            }
        }
        return false;
    }

    
    /**
      * Liefert ein Objekt desjenigen Buchstabens. Dabei ist wichtig,
      * das keine zwei Objekte mit dem gleichen Buchstaben existieren!
      * Darum verwendet diese Methode den Cache.
      *
      * @param letter Buchstabe(n)
      * @return TuringObject für den Buchstaben
      */
    public static TuringObject getInstance(String letter) {
        // Hashtable refuses null keys, so a null letter throws here. The lookup and creation give
        // one shared object per distinct string.
        if (turingObjects.get(letter)==null) {
            new TuringObject(letter);
        }
        // Read back from the cache, because the constructor result above is not kept.
        return (TuringObject)turingObjects.get(letter);
    }
      

}
