/*
 * Puts the Kara state machine interpreter into OR mode and wraps it in a StepableInterpreter so
 * that a program can be run step by step.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.karaide.KaraInterpreterFacade;

public class TuringKaraInterpreterFacade extends KaraInterpreterFacade {	

	protected RunnableInterface createInterpreter() {
		karaFsmInterpreter.setMode(SingleActorFsmInterpreter.Mode.OR);
		return new StepableInterpreter(karaFsmInterpreter);
	}
}
