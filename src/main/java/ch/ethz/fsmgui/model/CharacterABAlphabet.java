/*
 * Reuses Character01Alphabet's constructors but overrides getZero and getOne so that 'a' and 'b'
 * are added; its static ZERO and ONE hide the parent's fields rather than replace them.
 */
package ch.ethz.fsmgui.model;

/** Alphabet containing the characters a and b.
*/
public class CharacterABAlphabet extends Character01Alphabet {

    public static Character ZERO = new Character('a');
    public static Character ONE = new Character('b');


    public Character getZero()
    {
	return ZERO;
    }

    public Character getOne()
    {
	return ONE;
    }

    public CharacterABAlphabet() {
        // The parent constructor's getter calls dispatch here and read statics already set at
        // class initialization, giving the set {a, b}.
        super();
    }
   
    public CharacterABAlphabet(Object element) {
        super(element);
    }

    protected CharacterABAlphabet(Alphabet alphabet) {
        super(alphabet);
    }

    public Object clone() {
        // Overriding clone keeps the copy a CharacterABAlphabet.
        return new CharacterABAlphabet(this);
    }

}
