/*
 * Prepares the single-actor FSM interpreter for a run. It takes the state machine for the facade's
 * actor from the program editor, binds that actor, and attaches the Kara found in the world
 * editor's world. Only then does it hand over to the superclass getReady. A hidden program editor
 * window or a world without a Kara stops preparation with an InterpreterException.
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.Hashtable;

class KaraFsmInterpreter extends SingleActorFsmInterpreter {

  private final KaraInterpreterFacade karaInterpreterFacade;

  KaraFsmInterpreter(KaraInterpreterFacade karaInterpreterFacade) {
    this.karaInterpreterFacade = karaInterpreterFacade;
  }

  public void getReady() throws InterpreterException {
    // Runs first, so a closed editor window aborts before any interpreter state changes.
    karaInterpreterFacade.checkProgramEditorWindow();

    // obtain state machine from editor and set to interpreter
    Hashtable programs
     = (Hashtable)(karaInterpreterFacade.programEditorFacade.getProgramEditor().
     getContent());

    // Editor content is keyed by actor; the key is the facade's karaActor, which its initialize
    // sets, so initialize must have run.
    StateMachine stateMachine
     = (StateMachine)programs.get(karaInterpreterFacade.karaActor);

    Debug.check(stateMachine != null, "KaraInterpreterFacade.karaFsmInterpreter.getReady: stateMachine == null");

    setStateMachine(stateMachine);

    setActor(karaInterpreterFacade.karaActor);

    World world = (World)karaInterpreterFacade.worldEditorFacade.getWorldEditor().getContent();

    Kara kara = Kara.findKaraInWorld(world, KaraInterpreterFacade.KARA_IDENTITY);

    if (kara == null) {
      throw new InterpreterException(
          Configuration.getInstance().getString(
              "language/$language/kawomodel/karaexception/nokarainworld"));
    } else {
      // Binds the Kara found in the world to the configured actor with the same identity, so the
      // run acts on that world's Kara.
      KaraActorKonfig.getInstance().getKaraActor(KaraInterpreterFacade.KARA_IDENTITY).setKara(kara);
    }

    super.getReady();
  }
}
