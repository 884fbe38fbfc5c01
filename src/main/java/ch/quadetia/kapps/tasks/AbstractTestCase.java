package ch.quadetia.kapps.tasks;

import ch.quadetia.kapps.karaide.worldio.WorldBuilder;
import ch.quadetia.kapps.karaide.worldio.WorldOutputter;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Base of the test cases. A subclass either builds <code>world</code> itself or has its start
 * world read from the world file named by tasks/testcases/CLASS/world, where CLASS is the class
 * name without package in lower case (findtreetestcase); tasks/testcases/CLASS/namekey holds the
 * key of its name.
 */
public abstract class AbstractTestCase implements TestCaseInterface {

    /** the start world; every run gets a copy of it */
    protected World world;
    /** the exception the program threw in the last run, null if none */
    protected Exception exception;

    protected String getConfigKey() {
        return "tasks/testcases/" + getClass().getSimpleName().toLowerCase();
    }

    public World getInitialWorld() {
        if (world == null) {
            String file = Configuration.getInstance().getString(getConfigKey() + "/world");
            try {
                InputStream in = AbstractTestCase.class.getResourceAsStream(file);
                world = WorldBuilder.getInstance().buildWorld(in);
                in.close();
            } catch (Exception e) {
                Debug.check(false, "AbstractTestCase.getInitialWorld: could not read world " +
                    file + "\nexception was " + e);
            }
        }
        return new World(world);
    }

    /**
     * Returns the start world as the contents of a world file.
     */
    public InputStream getInitialWorldAsResource() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WorldOutputter.getInstance().outputWorld(getInitialWorld(), out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public String getNameKey() {
        return Configuration.getInstance().getString(getConfigKey() + "/namekey");
    }

    /**
     * Returns the message of the program's exception, "" if there was none.
     */
    public String causeOfFailure() {
        return exception != null ? exception.getMessage() : "";
    }

    public void setProgramException(Exception exception) {
        this.exception = exception;
    }
}
