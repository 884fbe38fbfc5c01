package unnamed;

import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.javakaraide.JavaKaraApplication;
import ch.quadetia.kapps.javakaraide.JavaKaraInterpreter;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraException;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;

/**
 * The base class of a Java program for Kara. A program writes its steps in myProgram and
 * commands Kara through the field kara. JavaKaraInterpreter sets the world and itself, then runs
 * myProgram on its own thread.
 */
public abstract class JavaKaraProgram {

    /**
     * Kara of the world the program runs on. Every command and sensor first calls the
     * interpreter's checkThreadState, so pause, stop and the wait interval take effect.
     */
    protected final JavaKara kara = new JavaKara();

    private Kara worldKara;
    private JavaKaraInterpreter interpreter;

    /**
     * The commands and sensors of Kara. Errors such as a tree in front are thrown unchecked with
     * the KaraException's message, so a program needs no throws clause.
     */
    public class JavaKara {

        public void move() {
            try {
                getKara().move();
            }
            catch (KaraException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        public void turnLeft() {
            getKara().turnLeft();
        }

        public void turnRight() {
            getKara().turnRight();
        }

        public void putLeaf() {
            try {
                getKara().putLeaf();
            }
            catch (KaraException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        public void removeLeaf() {
            try {
                getKara().removeLeaf();
            }
            catch (KaraException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        public void setPosition(int x, int y) {
            getKara().setPosition(x, y);
        }

        public boolean treeFront() {
            return getKara().treeFront();
        }

        public boolean treeLeft() {
            return getKara().treeLeft();
        }

        public boolean treeRight() {
            return getKara().treeRight();
        }

        public boolean mushroomFront() {
            return getKara().mushroomFront();
        }

        public boolean onLeaf() {
            return getKara().onLeaf();
        }

        private Kara getKara() {
            interpreter.checkThreadState();
            if (worldKara == null) {
                throw new RuntimeException(Configuration.getInstance().getString(
                        "language/$language/kawomodel/karaexception/nokarainworld"));
            }
            return worldKara;
        }
    }

    /**
     * The program's steps, run by JavaKaraInterpreter.
     */
    public abstract void myProgram();

    /**
     * Takes the Kara of the given world, the one with the identity of the first Kara prototype.
     */
    public void setWorld(World world) {
        worldKara = Kara.findKaraInWorld(world, Kara.getKaras()[0].getIdentity());
    }

    public void setInterpreter(JavaKaraInterpreter interpreter) {
        this.interpreter = interpreter;
    }

    /**
     * Starts the JavaKara application, in which a program is compiled and run; until its text is
     * changed, Run runs this program.
     */
    public void startApplication() {
        JavaKaraApplication.main(new String[0]);
        Application.getInstance().getProgramEditorFacade().getProgramEditor().setContent(this);
    }
}
