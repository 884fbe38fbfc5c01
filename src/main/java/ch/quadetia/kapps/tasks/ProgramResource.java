package ch.quadetia.kapps.tasks;

/**
 * This class is only an data container.
 * 
 * Instances of this class hold the keys to different resources.
 */
public class ProgramResource {

    protected String textKey;
    protected String programKey;
    protected String nameKey;

    /**
     * The resources are named by the <code>programKey</code>, which contains
     * the name of the program (in language independant format) . The <code>nameKey</code>
     * holds the key of the name of the program (displayed in the tab of the editor).
     * The <code>textKey</code> holds the key of the HTML-formated textual description of
     * the <code><strong>program</strong></code>.
     */
    public ProgramResource(String programKey, String textKey, String nameKey) {
        this.programKey = programKey;
        this.textKey = textKey;
        this.nameKey = nameKey;
    }

    public String getTextKey() {
        return textKey;
    }

    public String getProgramKey() {
        return programKey;
    }

    public String getNameKey() {
        return nameKey;
    }
}
