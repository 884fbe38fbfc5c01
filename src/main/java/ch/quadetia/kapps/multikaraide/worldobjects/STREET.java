package ch.quadetia.kapps.multikaraide.worldobjects;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

/** A STREET is a world object with paths in up to four directions.
  * Its type is a bit mask from 0 to 15; one shared instance exists per type.
  */
public class STREET extends WorldObject {
    private int streetType;     // from 0 to 15. numbers are the sum of following 
                                // directions
    private static final STREET[] STREETS
       = new STREET[16];      // each instance is building up when needed
    
    /**
     * Only getInstance calls this, and only for an empty slot; the new object registers itself in
     * STREETS.
     */
    private STREET (int streetType) {
        Debug.check (STREETS[streetType] == null,
            "STREET.STREET: type " + streetType + " already created");
            
        this.type = 16;
        this.streetType = streetType;
        STREETS[streetType] = this;
    }
    
    /**
     * streetType must be 0 to 15, or the array access throws. The same type always returns the
     * same object, so streets of one type can be compared by identity.
     */
    public static STREET getInstance (int streetType) {
        if (STREETS[streetType] == null) {
            STREETS[streetType] = new STREET (streetType);
        }

        return STREETS[streetType];
    }

    
    public int getStreetType () {
        return streetType;
    }

    public WorldObjectInterface mergeWith (WorldObjectInterface worldObject) {
        Debug.check (worldObject.getType() == 16,
            "STREET.mergeWith: worldObject has wrong type");
        
        // XOR toggles each direction: 10 merged with 2 gives 8, and 8 merged with 2 gives 10
        // again. For types 0 to 15 the modulo changes nothing. No direction left gives no street.
        int newType = (streetType ^ ((STREET) worldObject).getStreetType()) % 16;
        return newType == 0 ? null : getInstance (newType);
    }
    
    public boolean canCombineWith (WorldObjectInterface worldObject) {
        return true;
    }    
    
    /**
     * Equality if worldObject are streets of same type.
     * @return boolean
     */
    public boolean equals (WorldObjectInterface worldObject) {
        return    worldObject != null
                && worldObject.getType() == getType()
                && ((STREET) worldObject).getStreetType() == streetType;
    }
    
    /**
     * Detaches a part of this street. 
     * example: this street has type 10 (=8+2)
     *          worldObject has type 2
     * => result: STREET 8
     * @param worldObject part to be detached from this street.
     * @return Detached street.
     */
    
    public WorldObjectInterface detach (WorldObjectInterface worldObject) {
        Debug.check (worldObject.getType() == 16,
            "STREET.detach: worldObject has wrong type");
        
        // Inverts the four bits, so detaching type 2 gives the mask 13.
        int negType // negative direction to detach out of this streettype
            = ((STREET) worldObject).getStreetType() ^ 15;
        // With mask 13, type 10 becomes 10 & 13 = 8, as in the example above.
        int newType // keeps the bits of this type that are not detached
            = (streetType & negType) % 16;
        return newType == 0 ? null : getInstance (newType);
    }
    
    /**
     * Returns this world object. Instances can be shared.
     */    
    public WorldObjectInterface cloneWorldObject() {
        // Sharing works because a street's only state is its type, which never changes.
        return this;
    }
    
    public String toString() {
        return "S" + streetType;
    }
}
