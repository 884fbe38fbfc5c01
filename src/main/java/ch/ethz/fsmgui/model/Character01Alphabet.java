/*
 * Binary alphabet whose constructors add the two symbols returned by getZero and getOne; because
 * those getters are overridable, subclasses change which symbols are added.
 */
package ch.ethz.fsmgui.model;

/** Alphabet containing the characters 0 and 1.
*/
public class Character01Alphabet extends Alphabet {

    public static Character ZERO = new Character('0');
    public static Character ONE = new Character('1');


    public Character getZero()
    {
	return ZERO;
    }

    public Character getOne()
    {
	return ONE;
    }

    public Character01Alphabet() {
        super();
	// These overridable calls dispatch to the runtime class, so in CharacterABAlphabet they add
	// 'a' and 'b' instead of '0' and '1'.
	add(getZero());
	add(getOne());
    }
   
    public Character01Alphabet(Object element) {
        super(element);
	add(getZero());
	add(getOne());
    }

    /**
     * The copy constructor adds nothing, so the copy has exactly the source's elements.
     */
    protected Character01Alphabet(Alphabet alphabet) {
        super(alphabet);
    }

    public Object clone() {
        return new Character01Alphabet(this);
    }

}
