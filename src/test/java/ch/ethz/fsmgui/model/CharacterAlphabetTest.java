/*
 * Checks the binary character alphabets: Character01Alphabet answers '0' and '1' as zero and one
 * and counts epsilon as a symbol only when given one; CharacterABAlphabet answers 'a' and 'b'
 * through the same methods; and a clone keeps its class and symbols.
 */
package ch.ethz.fsmgui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The binary alphabets as BinaryCharTransitionPopup and FSMEditorOperations use them.
 */
public class CharacterAlphabetTest {

	@Test
	public void binaryAlphabetHoldsZeroOneAndTheGivenEpsilon() {
		Character01Alphabet a = new Character01Alphabet(Alphabet.EPSILON);
		assertEquals(Character.valueOf('0'), a.getZero());
		assertEquals(Character.valueOf('1'), a.getOne());
		// Size 3 counts '0', '1' and the epsilon passed to the constructor.
		assertEquals(3, a.size());
		assertTrue(a.containsEpsilon());
		assertFalse(new Character01Alphabet().containsEpsilon());
	}

	@Test
	public void abAlphabetAnswersAAndBInsteadOfZeroAndOne() {
		Alphabet ab = new CharacterABAlphabet();
		assertTrue(ab instanceof Character01Alphabet);
		assertEquals(Character.valueOf('a'), ((Character01Alphabet)ab).getZero());
		assertEquals(Character.valueOf('b'), ((Character01Alphabet)ab).getOne());
		assertEquals(Arrays.asList('a', 'b'), Arrays.asList(ab.toArray()));
	}

	@Test
	public void cloneKeepsClassAndSymbolsButNotLaterChanges() {
		CharacterABAlphabet ab = new CharacterABAlphabet(Alphabet.EPSILON);
		Alphabet copy = (Alphabet)ab.clone();
		// 'c' is added to the original only after cloning, so the copy's symbols show whether the
		// clone shares them.
		ab.add('c');
		assertEquals(CharacterABAlphabet.class, copy.getClass());
		assertEquals(Arrays.asList('a', 'b', Alphabet.EPSILON), Arrays.asList(copy.toArray()));
	}
}
