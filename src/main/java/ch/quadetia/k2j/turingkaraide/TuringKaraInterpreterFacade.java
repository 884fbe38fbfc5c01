/*
 * Supplies the Turing Kara interpreter: the inherited FSM interpreter is switched to OR mode and
 * wrapped in a StepableInterpreter.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.k2j.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.k2j.karaide.KaraInterpreterFacade;

public class TuringKaraInterpreterFacade extends KaraInterpreterFacade {

    protected RunnableInterface createInterpreter() {
        karaFsmInterpreter.setMode(SingleActorFsmInterpreter.Mode.OR);
        return new StepableInterpreter(karaFsmInterpreter);
    }

}
