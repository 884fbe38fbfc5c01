/*
 * Debug offers assertion checks plus memory and instance-count diagnostics through static methods
 * backed by one private singleton. registerObject stores a FinalizeNotifier as the value for each
 * object in a WeakHashMap. The notifier raises a per-class live count and a per-class total. Once
 * the object is collected, its map entry is dropped and the notifier's finalize lowers the live
 * count. printInstanceCount reports both counts, either on demand or every PRINT_SLEEP_TIME
 * milliseconds from the thread started by createPrintInstanceThread.
 */
package ch.quadetia.util;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.WeakHashMap;

import javax.swing.JLabel;

public class Debug {

    public final static boolean DEBUGGING = true;

    /**
     * Pause in milliseconds between reports from the print thread.
     */
    static int PRINT_SLEEP_TIME = 2000;

    private static Debug instance = new Debug();

    private WeakHashMap registeredObjects;

    private Hashtable countInstances;

    private Hashtable maxInstances;

    private long freeMem;

    private Thread printInstanceThread;

    /**
     * Loops forever and swallows interrupts, so interrupting the thread does not stop it.
     */
    private Runnable printInstanceRunnable = new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Debug.printInstanceCount();
                        Thread.sleep(PRINT_SLEEP_TIME);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };

    /**
     * Bookkeeping value for one registered object; its finalize marks that object as collected.
     */
    protected class FinalizeNotifier {

        private WeakReference target;

        private String className;

        public FinalizeNotifier(Object target) {
            Debug.check(target != null, "Debug.FinalizeNotifier.constructor: " +
                        "target == null");
            // Holding the target only weakly keeps this value from pinning its own WeakHashMap
            // key, which would stop the entry from ever being cleared.
            this.target = new WeakReference(target);
            className = target.getClass().getName();
            // Locked because finalize updates the same table from the finalizer thread.
            synchronized (countInstances) {
                Integer countInteger = (Integer)countInstances.get(className);
                if (countInteger != null) {
                    countInteger = new Integer(countInteger.intValue() + 1);
                } else {
                    countInteger = new Integer(1);
                }
                countInstances.put(className, countInteger);
            }
            // Raised on every registration and never lowered, so it holds the number of objects
            // registered per class.
            Integer maxInteger = (Integer)maxInstances.get(className);
            if (maxInteger != null) {
                maxInteger = new Integer(maxInteger.intValue() + 1);
            } else {
                maxInteger = new Integer(1);
            }
            maxInstances.put(className, maxInteger);
        }

        /**
         * The constructor always put this class name into countInstances, so the lookup here is
         * not null.
         */
        protected void finalize() throws Throwable {
            synchronized (countInstances) {
                int count =
                    ((Integer)countInstances.get(className)).intValue();
                count--;
                countInstances.put(className, new Integer(count));
            }
        }

    }

    private Debug() {
        registeredObjects = new WeakHashMap();
        countInstances = new Hashtable();
        maxInstances = new Hashtable();
    }

    public static void check(boolean condition) {
        check(condition, null);
    }

    /**
     * A null message yields a RuntimeException with no message.
     */
    public static void check(boolean condition, String errorMessage) {
        if (!condition) {
            if (errorMessage != null) {
                throw new RuntimeException(errorMessage);
            } else {
                throw new RuntimeException();
            }
        }
    }

    /**
     * Runs the collector repeatedly with pauses to give finalizers time to run; gc(100, 100) takes
     * at least 10 seconds.
     */
    public static void gc(int iterations, int sleepTime) {
        for (int j = 0; j < iterations; j++) {
            System.gc();
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void freeMemStamp() {
        instance.freeMem = Runtime.getRuntime().freeMemory();
    }

    public static void printFreeMem() {
        long freeMem2 = Runtime.getRuntime().freeMemory();
        // Prints the change in kilobytes since freeMemStamp; a positive value means more memory is
        // free now.
        System.out.println("Debug.printFreeMem: " +
                           (freeMem2 - instance.freeMem) / 1024);
    }

    /**
     * Registers 1000 labels and drops them, then collects and prints; a working setup should show
     * the JLabel live count near 0 and its total at 1000.
     */
    public static void testMemoryLeak() {
        gc(100, 100);
        freeMemStamp();
        System.out.println("FREE MEM " + Runtime.getRuntime().freeMemory() / 1024);
        for (int j = 0; j < 1000; j++) {
            JLabel label = new JLabel();
            registerObject(label);
            label = null;
        }
        gc(100, 100);
        printFreeMem();
        System.out.println("FREE MEM " + Runtime.getRuntime().freeMemory() / 1024);
        printInstanceCount();
    }

    /**
     * @param object A reference to the object should be discarded at some time.
     */
    public static void registerObject(Object object) {
        // FinalizeNotifier is an inner class that uses the singleton's tables, so it must be
        // created through instance.
        FinalizeNotifier listener = instance. new FinalizeNotifier(object);
        instance.registeredObjects.put(object, listener);
    }

    public static void printInstanceCount() {
        Enumeration classes = instance.countInstances.keys();
        while (classes.hasMoreElements()) {
            String className = (String)classes.nextElement();
            System.out.println("Instances of " + className + ": " +
                               instance.countInstances.get(className) +
                               "; maximum: " +
                               instance.maxInstances.get(className));
        }
    }

    public static void createPrintInstanceThread() {
        // Checking for null keeps repeated calls from starting more than one print thread.
        if (instance.printInstanceThread == null) {
            instance.printInstanceThread = new Thread(instance.printInstanceRunnable);
            instance.printInstanceThread.start();
        }
    }

    public static void main(String[] args) {
        testMemoryLeak();
    }

}
