/*
 * Defines the string keys, resource paths and a few integers that other classes read by name, as
 * public static final fields of a class that cannot be instantiated. Most strings are
 * slash-separated paths. Many contain the segments $language and/or $karamodel, which this class
 * leaves as written. Some are prefixes ending in a slash or suffixes starting with one, and these
 * form a full path only when joined with other text. Several arrays map small integer indices to
 * paths, such as the cursor and description tables keyed by world-object type and the clock digit
 * images. There are no methods and no state beyond these values, so no call order applies; the
 * String and int fields are compile-time constants that Java copies into the classes using them,
 * so a changed value reaches those classes only after they are recompiled.
 */
package ch.quadetia.kapps;

/**
 * Konstants class provides Strings for the Properties and field variables for other
 * constants. 
 */
@SuppressWarnings("nls")
public final
class Konstants {
	
	/**
	 * The private constructor, together with the final class modifier, keeps anyone from creating
	 * or subclassing Konstants. Members are reached as Konstants.NAME without an instance, so the
	 * empty body has nothing to set up.
	 */
	private
	Konstants() {
	}

	/**
	 * Unlike the string fields around it, this is a value in its own right, the number 28, rather
	 * than a path naming where a value is kept.
	 */
	public static final int ICON_SIZE = 28;

	/**
	 * These two keys, like COLOR_THEME, KARAMODEL, INTERPRETER_MODE and STATISTICS, contain no
	 * $language or $karamodel segment, so their text has no part that depends on a language or
	 * model name.
	 */
	public static final String APPLICATION_INIT_WIDTH = "application/initialwidth";
	public static final String APPLICATION_INIT_HEIGHT = "application/initialheight";
	/**
	 * COLOR_THEME is a key, while the three COLOR_THEME_* fields further down are bare words
	 * (sommersky, contrast, green) rather than paths, in the same way that
	 * INTERPRETER_DETERMINISTIC and INTERPRETER_NONDETERMINISTIC sit beside the INTERPRETER_MODE
	 * key.
	 */
	public static final String COLOR_THEME = "color";
	public static final String KARAMODEL = "karamodel";
	/**
	 * Ends with a slash, unlike the other keys in this group, so on its own it is only a prefix: a
	 * final segment has to be appended to name a single entry, e.g. KARAMODEL_DESCRIPTION + "x"
	 * gives "language/$language/karamodel/x".
	 */
	public static final String KARAMODEL_DESCRIPTION = "language/$language/karamodel/";
	/**
	 * The stored text is "determinism", not a form of the constant's name, so search resource
	 * files for the string value rather than for INTERPRETER_MODE.
	 */
	public static final String INTERPRETER_MODE = "determinism";
	/**
	 * These two mode keys correspond by name to the four MULTIKARA_* strings declared after the
	 * help keys, which are single words such as manualschedulerenabled or executionorderfixed
	 * rather than slash paths.
	 */
	public static final String MULTIKARA_MANUAL_SCHEDULER_MODE = "manualscheduler";
	public static final String MULTIKARA_EXECUTION_ORDER_MODE = "executionorder";
	public static final String STATISTICS = "statistics";
	/**
	 * Holds only the $karamodel segment, so the path differs by model but contains nothing that
	 * depends on the language; compare KARAMODEL_HELP_FLAG below, which carries both segments.
	 */
	public static final String SAVEFILETYPE = "karamodel/$karamodel/savefiletype";

	public static final String INTERPRETER_DETERMINISTIC = "deterministic";
	public static final String INTERPRETER_NONDETERMINISTIC = "nondeterministic";
	public static final String COLOR_THEME_SOMMERSKY = "sommersky";
	public static final String COLOR_THEME_CONTRAST = "contrast";
	public static final String COLOR_THEME_GREEN = "green";

	/**
	 * KARAMODEL_HELP_FLAG and HELP_FILE_NAME use the same two segments in opposite order: the
	 * first starts under karamodel/$karamodel and ends with $language, the second starts under
	 * language/$language and ends with $karamodel. Swapping the two constants would point at a
	 * different branch.
	 */
	public static final String KARAMODEL_HELP_FLAG = "karamodel/$karamodel/help/$language";
	public static final String HELP_FILE_NAME = "language/$language/helpfile/$karamodel";
	public static final String HELP_FRAME_TITLE = "language/$language/helpframetitle";
	/**
	 * Frame size keys with no placeholder segment, grouped under helpframe/; TASKS_FRAME_WIDTH and
	 * TASKS_FRAME_HEIGHT near the end follow the same pattern under tasksframe/.
	 */
	public static final String HELP_FRAME_WIDTH = "helpframe/width";
	public static final String HELP_FRAME_HEIGHT = "helpframe/height";

	/**
	 * Bare words, not paths: two form an enabled/disabled pair for the manual scheduler and two a
	 * random/fixed pair for the execution order. None contains a slash, so none can equal a path
	 * key in this class.
	 */
	public static final String MULTIKARA_MANUAL_SCHEDULER_ENABLED = "manualschedulerenabled";
	public static final String MULTIKARA_MANUAL_SCHEDULER_DISABLED = "manualschedulerdisabled";
	public static final String MULTIKARA_EXECUTION_ORDER_RANDOM = "executionorderrandom";
	public static final String MULTIKARA_EXECUTION_ORDER_FIXED = "executionorderfixed";

	// Konstants neeeded by KaraGUIFactory ------------------------------------------
	public static final String KARACOMMANDTOOLBAR_TITLE = "language/$language/worldeditor/karacontroller/bordertitle";
	/**
	 * None of the karaguifactory/ keys below contains $language or $karamodel, including the file
	 * description and extension keys. Note that PROGDESCR and WORLDDESCR end in
	 * "programfilesdescription" and "worldfilesdescription", longer than the constant names
	 * suggest.
	 */
	public static final String KARAGUIFACTORY_SPLASH_TEXT = "karaguifactory/splashtext";
	public static final String KARAGUIFACTORY_SPLASH_EMPTY = "karaguifactory/splashempty";
	public static final String KARAGUIFACTORY_PROGICON = "karaguifactory/programicon";
	public static final String KARAGUIFACTORY_FRAMEICON = "karaguifactory/frameicon";
	public static final String KARAGUIFACTORY_WORLDICON = "karaguifactory/worldicon";
	public static final String KARAGUIFACTORY_PROGDESCR = "karaguifactory/programfilesdescription";
	public static final String KARAGUIFACTORY_WORLDDESCR = "karaguifactory/worldfilesdescription";
	public static final String KARAGUIFACTORY_PROGEXT = "karaguifactory/programfilesextension";
	public static final String KARAGUIFACTORY_WORLDEXT = "karaguifactory/worldfilesextension";
	public static final String KARAGUIFACTORY_JAVAEXT = "karaguifactory/javafilesextension";
	public static final String KARAGUIFACTORY_JAVADESCR = "karaguifactory/javafilesdescription";

	/** Path to String for the Starting JOptionPane.*/
	public static final String STARTUP_FRAMETITLE = "language/$language/startupframetitle";

	/** Path to String for the Starting JOptionPane Menubar Text.*/
	public static final String PROGRAMMING = "language/$language/programming";

	/** Path to String for the Kara Configuration Dialog Menubar "Languages".*/
	public static final String KARACONFIGDIALOG_LANGUAGES = "language/$language/karaconfigdialog/languages";

	/** Path to String for the Kara Configuration Dialog Menubar "Images".*/
	public static final String KARACONFIGDIALOG_IMAGES = "language/$language/karaconfigdialog/images";

	/** Path to String for the Kara Configuration Dialog Menubar "Color".*/
	public static final String KARACONFIGDIALOG_COLORS = "language/$language/karaconfigdialog/colors";

	/** Path to String for the Kara Configuration Dialog third panel Menubar Text.*/
	public static final String KARACONFIGDIALOG_TITLE = "language/$language/karaconfigdialog/title";

	/** Path to String for the Kara Configuration Dialog first panel text (help text to start).*/
	public static final String KARACONFIGDIALOG_STARTTITLE = "language/$language/karaconfigdialog/starttitle";

	/** Path to String for the Kara Configuration Dialog first panel Panel text.*/
	public static final String KARAINTERPRETER_CONFIG = "language/$language/karaconfigdialog/interpretermode";


	/** Path to String for the ApplicationFrameFactory to build the behavior in the KaraGUI.*/
	public static final String kappsAPPLICATION_APP_TITLE =  "language/$language/$karamodel/application_frametitle";

	/** Path to String for the ApplicationFrameFactory to build the behavior in the Progeditor.*/
	public static final String kappsPROGRAM_EDITOR_TITLE =  "language/$language/$karamodel/progeditor_frametitle";

	/** Path to String for the Progeditor to build the behavior in the FileToolbar and Editor.*/
	public static final String EDITOR_NEWTOOLTIP = "language/$language/editor/newtooltip";
	/**
	 * The editor keys sit under language/$language/editor/ and differ only in the last segment;
	 * ASKSAVE with ASKSAVETITLE and ASKOVERWRITE with ASKOVERWRITETITLE form message-and-title
	 * pairs.
	 */
	public static final String EDITOR_LOADTOOLTIP = "language/$language/editor/loadtooltip";
	public static final String EDITOR_RELOADTOOLTIP = "language/$language/editor/reloadtooltip";
	public static final String EDITOR_SAVETOOLTIP = "language/$language/editor/savetooltip";
	public static final String EDITOR_SAVEASTOOLTIP = "language/$language/editor/saveastooltip";
	public static final String EDITOR_NOTENABLED = "language/$language/editor/notenabled";
	public static final String EDITOR_ASKSAVE = "language/$language/editor/asksave";
	public static final String EDITOR_ASKSAVETITLE = "language/$language/editor/asksavetitle";
	public static final String EDITOR_ASKOVERWRITE = "language/$language/editor/askoverwrite";
	public static final String EDITOR_ASKOVERWRITETITLE = "language/$language/editor/askoverwritetitle";
	public static final String EDITOR_FATALEXCEPTION = "language/$language/editor/fatalexception";

	/** Paths to Strings for JavaKara.*/
	public static final String JAVAKARA_TEMPLATE  = "language/$language/javakara/template";
	/**
	 * JavaKara keys share the prefix language/$language/javakara/; the DONTMODIFY/DONTMODIFYTITLE
	 * pair repeats the message-and-title pattern also used by the ActorFSM editor, tasks and
	 * MultiKara groups.
	 */
	public static final String JAVAKARA_EDITOR_DONTMODIFY  = "language/$language/javakara/dontmodify";
	public static final String JAVAKARA_EDITOR_DONTMODIFYTITLE  = "language/$language/javakara/dontmodifytitle";
	public static final String JAVAKARA_FRAMETITLE = "language/$language/javakara/frametitle";
	public static final String JAVAKARA_NOTJKPROGRAM = "language/$language/javakara/notjkprogram";
	/**
	 * The key text is "compilationsuccessfull", which differs from the constant name COMPILEOK, so
	 * search resource files for the text as written.
	 */
	public static final String JAVAKARA_COMPILEOK = "language/$language/javakara/compilationsuccessfull";
	public static final String JAVAKARA_CANNOTCOMPILE = "language/$language/javakara/cannotcompile";
	public static final String JAVAKARA_COMPILEBUTTON = "language/$language/javakara/compilebutton";

	/**
	 * Setup keys add a further setup/ level; LABEL1 to LABEL3 are separate fields rather than
	 * entries of an indexed array like the icon tables later in the class.
	 */
	public static final String JAVAKARA_SETUP_TITLE = "language/$language/javakara/setup/title";
	public static final String JAVAKARA_SETUP_LABEL1 = "language/$language/javakara/setup/label1";
	public static final String JAVAKARA_SETUP_LABEL2 = "language/$language/javakara/setup/label2";
	public static final String JAVAKARA_SETUP_LABEL3 = "language/$language/javakara/setup/label3";
	public static final String JAVAKARA_SETUP_SELECT_COMPILER = "language/$language/javakara/setup/selectcompilerbutton";
	public static final String JAVAKARA_SETUP_FONT_TITLE = "language/$language/javakara/setup/fonttitle";
	public static final String JAVAKARA_SETUP_FONT_SIZE = "language/$language/javakara/setup/fontsize";
	/**
	 * The tools keys sit under javakara/tools/, and the key of JAVAKARA_TOOLS_NAN ends in
	 * "notanumber".
	 */
	public static final String JAVAKARA_TOOLS_SHOWMSG = "language/$language/javakara/tools/showmsg";
	public static final String JAVAKARA_TOOLS_NAN = "language/$language/javakara/tools/notanumber";

	/** strings for the karaexception messages    */
	public static final String KARAEXCEPTION_ILLEGALPOSIION  = "language/$language/kawomodel/karaexception/illegalposition";
	/**
	 * Several keys in this group end in a segment unlike the constant's name: ALREADY_LEAF uses
	 * "alreadypainted", NOT_LEAF "notpainted", TREE_IN_FRONT "wallinfront", CANT_ENTER_FIELD
	 * "wrongstreet", CANT_ENTER_MONITOR "monitorbusy" and CANT_ENTER_MEETINGROOM
	 * "meetingroomblocked". When renaming a constant, keep its text unchanged, since the text is
	 * what names the entry.
	 */
	public static final String KARAEXCEPTION_NO_KARA_IN_WORLD  = "language/$language/kawomodel/karaexception/nokarainworld";
	public static final String KARAEXCEPTION_KARA_NOT_IN_WORLD  = "language/$language/kawomodel/karaexception/karanotinworld";
	public static final String KARAEXCEPTION_NO_KARA_SELECTED  = "language/$language/kawomodel/karaexception/nokaraselected";
	public static final String KARAEXCEPTION_ALREADY_LEAF  = "language/$language/kawomodel/karaexception/alreadypainted";
	public static final String KARAEXCEPTION_NOT_LEAF  = "language/$language/kawomodel/karaexception/notpainted";
	public static final String KARAEXCEPTION_TREE_IN_FRONT  = "language/$language/kawomodel/karaexception/wallinfront";
	public static final String KARAEXCEPTION_KARA_IN_FRONT  = "language/$language/kawomodel/karaexception/karainfront";
	public static final String KARAEXCEPTION_CANT_MOVE_OBJECT  = "language/$language/kawomodel/karaexception/cantmoveobject";
	public static final String KARAEXCEPTION_CANT_ENTER_FIELD  = "language/$language/kawomodel/karaexception/wrongstreet";
	public static final String KARAEXCEPTION_CANT_ENTER_MONITOR  = "language/$language/kawomodel/karaexception/monitorbusy";
	public static final String KARAEXCEPTION_CANT_ENTER_MEETINGROOM  = "language/$language/kawomodel/karaexception/meetingroomblocked";
	public static final String KARAEXCEPTION_ILLEGALOBJECT_ADDITION  = "language/$language/kawomodel/karaexception/illegalobjectaddition";
	public static final String KARAEXCEPTION_ILLEGALOBJECT_REMOVAL  = "language/$language/kawomodel/karaexception/illegalobjectremoval";


	/** strings for the kararuntimeexception messages   */
	public static final String KARARUNTIMEEXCEPTION_ILLEGALTYPE   = "language/$language/kawomodel/kararuntimeexception/illegaltype";
	/**
	 * Runtime-exception keys live under kawomodel/kararuntimeexception/, a sibling of the
	 * karaexception/ branch above, so the two exception groups stay apart even where their last
	 * segments look alike.
	 */
	public static final String KARARUNTIMEEXCEPTION_ILLEGALSTREETTYPE   = "language/$language/kawomodel/kararuntimeexception/illegalstreettype";
	public static final String KARARUNTIMEEXCEPTION_RECURSIVEEVENTS   = "language/$language/kawomodel/kararuntimeexception/recursiveevents";
	public static final String KARARUNTIMEEXCEPTION_SETILLEGALDIRECTION   = "language/$language/kawomodel/kararuntimeexception/setillegaldirection";
	/**
	 * NOTINTWORLD and ALREADYINTWORLD hold "notinworld" and "alreadyinworld"; the extra letters in
	 * the constant names do not appear in the keys.
	 */
	public static final String KARARUNTIMEEXCEPTION_NOTINTWORLD  = "language/$language/kawomodel/kararuntimeexception/notinworld";
	public static final String KARARUNTIMEEXCEPTION_ALREADYINTWORLD   = "language/$language/kawomodel/kararuntimeexception/alreadyinworld";
	public static final String KARARUNTIMEEXCEPTION_ILLEGALFIELD = "language/$language/kawomodel/kararuntimeexception/illegalfield";

	/** String for the Actorfsm   */
	public static final String ACTORFSM_COMMANDLABEL = "language/$language/actorfsm/commandcolumnlabel";
	/**
	 * ActorFSM keys live under language/$language/actorfsm/. The editor keys that follow add
	 * editor/, and the row actions add statetableeditor/ as well, giving three depths within one
	 * family.
	 */
	public static final String ACTORFSM_NEXTSTATELABEL = "language/$language/actorfsm/nextstatelabel";
	public static final String ACTORFSM_AMBIGOUSTRANSITION = "language/$language/actorfsm/ambigoustransition";
	public static final String ACTORFSM_NOTRANSITION = "language/$language/actorfsm/notransition";
	public static final String ACTORFSM_NOSTARTSTATE = "language/$language/actorfsm/nostartstate";

	/** Strings for the Actorfsm Editor   */
	public static final String ACTORFSMEDITOR_INSERTROW = "language/$language/actorfsm/editor/statetableeditor/insertrow";
	public static final String ACTORFSMEDITOR_COPYROW = "language/$language/actorfsm/editor/statetableeditor/copyrow";
	public static final String ACTORFSMEDITOR_PASTEROW = "language/$language/actorfsm/editor/statetableeditor/pasterow";
	public static final String ACTORFSMEDITOR_FRAMETITLE = "language/$language/actorfsm/editor/frametitle";
	/**
	 * Confirmation texts come as a title key plus a message key: CONFIRMNEWFSMTITLE with
	 * CONFIRMNEW, whose key ends in "confirmnewfsm", and DONTMODIFYTITLE with DONTMODIFY.
	 */
	public static final String ACTORFSMEDITOR_CONFIRMNEWFSMTITLE = "language/$language/actorfsm/editor/confirmnewfsmtitle";
	public static final String ACTORFSMEDITOR_CONFIRMNEW = "language/$language/actorfsm/editor/confirmnewfsm";
	public static final String ACTORFSMEDITOR_DONTMODIFYTITLE = "language/$language/actorfsm/editor/dontmodifytitle";
	public static final String ACTORFSMEDITOR_DONTMODIFY = "language/$language/actorfsm/editor/dontmodify";
	public static final String ACTORFSMEDITOR_STOPSTATE = "language/$language/actorfsm/editor/stopstate";
	public static final String ACTORFSMEDITOR_STARTSTATE = "language/$language/actorfsm/editor/startstate";


	/**
	 * Tooltip keys add a tooltips/ level. Some share their final word with an ICONS_* path below:
	 * NEWSTATETOOLTIP with ICONS_NEWSTATE, EDITSTATETOOLTIP with ICONS_EDITSTATE, and
	 * STARTSTATETOOLTIP with ICONS_STARTSTATE.
	 */
	public static final String ACTORFSMEDITOR_DELETETOOLTIP = "language/$language/actorfsm/editor/tooltips/delete";
	public static final String ACTORFSMEDITOR_BARRIERTOOLTIP = "language/$language/actorfsm/editor/tooltips/barrier";
	public static final String ACTORFSMEDITOR_CRITICALSECTIONTOOLTIP = "language/$language/actorfsm/editor/tooltips/criticalsection";
	public static final String ACTORFSMEDITOR_NEWSTATETOOLTIP = "language/$language/actorfsm/editor/tooltips/newstate";
	public static final String ACTORFSMEDITOR_EDITSTATETOOLTIP = "language/$language/actorfsm/editor/tooltips/editstate";
	public static final String ACTORFSMEDITOR_STARTSTATETOOLTIP = "language/$language/actorfsm/editor/tooltips/startstate";

	/** Strings for the ActorFSM Editors JPopupMenu */
	public static final String ACTORFSMEDITOR_POPUP_CLEAR = "language/$language/actorfsm/editor/defaultpopup/clear";
	/**
	 * In this popup group, COPYFSM and PASTEFSM end in "copystatemachine" and "pastestatemachine",
	 * while the LAYOUT* and STYLE* keys follow their constant names directly.
	 */
	public static final String ACTORFSMEDITOR_POPUP_COPYFSM = "language/$language/actorfsm/editor/defaultpopup/copystatemachine";
	public static final String ACTORFSMEDITOR_POPUP_PASTEFSM = "language/$language/actorfsm/editor/defaultpopup/pastestatemachine";
	public static final String ACTORFSMEDITOR_POPUP_ADDSTATE = "language/$language/actorfsm/editor/defaultpopup/addstate";
	public static final String ACTORFSMEDITOR_POPUP_PASTESTATE = "language/$language/actorfsm/editor/defaultpopup/pastestate";
	/**
	 * LAYOUT is followed by four variants (fit, organic, circle, align) and STYLE by three (3d,
	 * contrast, diode). Each variant is a separate key at the same level under defaultpopup/, not
	 * nested under layout/ or style/.
	 */
	public static final String ACTORFSMEDITOR_POPUP_LAYOUT = "language/$language/actorfsm/editor/defaultpopup/layout";
	public static final String ACTORFSMEDITOR_POPUP_LAYOUTFIT = "language/$language/actorfsm/editor/defaultpopup/layoutfit";
	public static final String ACTORFSMEDITOR_POPUP_LAYOUTORGANIC = "language/$language/actorfsm/editor/defaultpopup/layoutorganic";
	public static final String ACTORFSMEDITOR_POPUP_LAYOUTCIRCLE = "language/$language/actorfsm/editor/defaultpopup/layoutcircle";
	public static final String ACTORFSMEDITOR_POPUP_LAYOUTALIGN = "language/$language/actorfsm/editor/defaultpopup/layoutalign";
	public static final String ACTORFSMEDITOR_POPUP_STYLE = "language/$language/actorfsm/editor/defaultpopup/style";
	public static final String ACTORFSMEDITOR_POPUP_STYLE3D = "language/$language/actorfsm/editor/defaultpopup/style3d";
	public static final String ACTORFSMEDITOR_POPUP_STYLECONTRAST = "language/$language/actorfsm/editor/defaultpopup/stylecontrast";
	public static final String ACTORFSMEDITOR_POPUP_STYLEDIODE = "language/$language/actorfsm/editor/defaultpopup/stylediode";
	public static final String ACTORFSMEDITOR_POPUP_EXPORTFSM = "language/$language/actorfsm/editor/defaultpopup/exportfsm";

	/** Strings for the ActorFSM ObjectsJPopupMenu */
	public static final String ACTORFSMEDITOR_STATEPOPUP_COPYSTATE = "language/$language/actorfsm/editor/statepopup/copy";
	/**
	 * State popup keys live under statepopup/, separate from the defaultpopup/ branch; the copy
	 * key declared just above ends in "copy", not "copystate".
	 */
	public static final String ACTORFSMEDITOR_STATEPOPUP_DELETE = "language/$language/actorfsm/editor/statepopup/delete";
	public static final String ACTORFSMEDITOR_STATEPOPUP_START = "language/$language/actorfsm/editor/statepopup/start";
	public static final String ACTORFSMEDITOR_STATEPOPUP_EDIT = "language/$language/actorfsm/editor/statepopup/edit";

	/** Statistics text for ActorFsm */
	public static final String ACTORFSMEDITOR_STATISTICS_TITLE = "language/$language/actorfsm/editor/statistics/title";
	public static final String ACTORFSMEDITOR_STATISTICS_TRANSITIONS = "language/$language/actorfsm/editor/statistics/transitions";
	public static final String ACTORFSMEDITOR_STATISTICS_NONEMPTYTRANS = "language/$language/actorfsm/editor/statistics/nonemptytrans";
	public static final String ACTORFSMEDITOR_STATISTICS_COMMANDS = "language/$language/actorfsm/editor/statistics/commands";

	/** Strings for the ActorFSM Export Dialogs */
	public static final String ACTORFSMEDITOR_EXPORT_OPTION_TITLE = "language/$language/actorfsm/editor/export/optiontitle";
	/**
	 * Export dialog keys sit directly under export/. QUALITY_MIN with QUALITY_MAX and ALLSTATES
	 * with SELECTEDSTATES come as pairs of opposite labels.
	 */
	public static final String ACTORFSMEDITOR_EXPORT_QUALITY_TITLE = "language/$language/actorfsm/editor/export/qualitytitle";
	public static final String ACTORFSMEDITOR_EXPORT_FILE_TITLE = "language/$language/actorfsm/editor/export/filetitle";
	public static final String ACTORFSMEDITOR_EXPORT_IMAGESIZE_TITLE = "language/$language/actorfsm/editor/export/imagesizetitle";
	public static final String ACTORFSMEDITOR_EXPORT_SELECTSTATES_TITLE = "language/$language/actorfsm/editor/export/selectstatestitle";
	public static final String ACTORFSMEDITOR_EXPORT_QUALITY_MIN = "language/$language/actorfsm/editor/export/qualitymin";
	public static final String ACTORFSMEDITOR_EXPORT_QUALITY_MAX = "language/$language/actorfsm/editor/export/qualitymax";
	public static final String ACTORFSMEDITOR_EXPORT_DIAGRAM = "language/$language/actorfsm/editor/export/diagram";
	public static final String ACTORFSMEDITOR_EXPORT_STATES = "language/$language/actorfsm/editor/export/states";
	public static final String ACTORFSMEDITOR_EXPORT_ALLSTATES = "language/$language/actorfsm/editor/export/allstates";
	public static final String ACTORFSMEDITOR_EXPORT_SELECTEDSTATES = "language/$language/actorfsm/editor/export/selectedstates";
	public static final String ACTORFSMEDITOR_EXPORT_MAXHEIGHT = "language/$language/actorfsm/editor/export/maxheight";

	/** Icons */
	public static final String DIALOGS_OK = "icons/ok";
	/**
	 * In this group, only ICONS_KARAS_DIAGRAM carries a language segment, ending in $language.
	 * DIALOGS_OK and DIALOGS_CANCEL use the icons/ root despite their prefix.
	 */
	public static final String DIALOGS_CANCEL = "icons/cancel";
	public static final String ICONS_KARAS_DIAGRAM = "icons/karasdiagram/$language";
	public static final String ICONS_JAVALOGO = "icons/javalogo";
	public static final String ICONS_ROWDELETE = "icons/rowdelete";
	public static final String ICONS_NEWSTATE = "icons/newstate";
	public static final String ICONS_EDITSTATE = "icons/editstate";
	public static final String ICONS_DELETESTATE = "icons/deletestate";
	public static final String ICONS_STARTSTATE = "icons/startstate";
	public static final String ICONS_BARRIERSTATE = "icons/barrierstate";
	public static final String ICONS_CRITICALSECTIONSTATE = "icons/criticalsectionstate";
	public static final String ICONS_NEWTRANSITION = "icons/newtransition";
	public static final String ICONS_TRASHCAN = "icons/trashcan";
	public static final String ICONS_ABOUT = "icons/about";
	public static final String ICONS_HELP = "icons/help";
	public static final String ICONS_PREFERENCES = "icons/preferences";
	public static final String ICONS_COPY = "icons/copy";
	public static final String ICONS_PASTE = "icons/paste";
	/**
	 * ICONS_NEW and ICONS_NEWFILE hold the same text, "icons/new", so both constants name one
	 * entry; giving one of them a new value would separate them.
	 */
	public static final String ICONS_NEW = "icons/new";
	/**
	 * The *_SMALL variants differ from ICONS_COPY, ICONS_PASTE and ICONS_NEW only by a "small"
	 * suffix in the last segment.
	 */
	public static final String ICONS_COPY_SMALL = "icons/copysmall";
	public static final String ICONS_PASTE_SMALL = "icons/pastesmall";
	public static final String ICONS_NEW_SMALL = "icons/newsmall";
	public static final String ICONS_NEWFILE = "icons/new";
	public static final String ICONS_SAVEFILE = "icons/save";
	public static final String ICONS_SAVEASFILE = "icons/saveas";
	public static final String ICONS_LOADFILE = "icons/load";
	public static final String ICONS_RELOADFILE = "icons/reload";
	public static final String ICONS_SETWORLDSIZE = "icons/setworldsize";
	public static final String ICONS_STATETABLE_ONE = "icons/statetable/one";
	public static final String ICONS_STATETABLE_ZERO = "icons/statetable/zero";
	public static final String ICONS_STATETABLE_DONTCARE = "icons/statetable/dontcare";
	public static final String ICONS_MENUOPENER = "icons/menuopener";

	/** Interpreter Toolbar Icons */
	public static final String ICONS_INTERPRETER_STEP = "icons/interpretertoolbar/stepbutton";
	/**
	 * Interpreter toolbar icons use the interpretertoolbar/ branch. The
	 * INTERPRETERTOOLBAR_*TOOLTIP keys further down live under
	 * language/$language/interpreter/toolbar/ and end in the same words: stepbutton, playbutton,
	 * pausebutton and stopbutton.
	 */
	public static final String ICONS_INTERPRETER_PLAY = "icons/interpretertoolbar/playbutton";
	public static final String ICONS_INTERPRETER_PAUSE = "icons/interpretertoolbar/pausebutton";
	public static final String ICONS_INTERPRETER_STOP = "icons/interpretertoolbar/stopbutton";

	/** cursor images, indexed by world object type */
	public static final String[] TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES = new String[9];
	static {
		// The array has nine slots, but only indices 1, 2, 4 and 8 are filled, so slots 0, 3, 5, 6
		// and 7 stay null. For example, index 4 yields "schemes/ladybugscheme/cursors/mushroom"
		// while index 3 yields null. The same four indices hold the tree, leaf, mushroom and
		// karaobject entries in WORLDOBJECT_DESCRIPTIONS. The static block runs once, during class
		// initialisation.
		TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[1] = "schemes/ladybugscheme/cursors/tree";
		TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[2] = "schemes/ladybugscheme/cursors/leaf";
		TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[4] = "schemes/ladybugscheme/cursors/mushroom";
		TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[8] = "schemes/ladybugscheme/cursors/kara";
	}

	/** World Defaults */
	public static final String WORLDEDITOR_DEFAULTSIZEY = "worldeditor/defaultsizey";
	/**
	 * The Y key is declared before the X key. Both are plain paths under worldeditor/ with no
	 * language segment.
	 */
	public static final String WORLDEDITOR_DEFAULTSIZEX = "worldeditor/defaultsizex";

	/** zoom and JPopupMenu -konstants */
	public static final String WORLDEDITOR_CONTEXTMENU = "worldeditor/contextmenu";
	/**
	 * CONTEXTMENU and ZOOMMENU have no language segment, while the titles and labels that follow
	 * do. The three popup labels share popupmenu/, and the CANNOT* messages sit one level higher,
	 * directly under worldeditor/.
	 */
	public static final String WORLDEDITOR_ZOOMMENU = "worldeditor/zoommenu";
	public static final String WORLDEDITOR_BORDERTITLE =  "language/$language/worldeditor/bordertitle";
	public static final String WORLDEDITOR_ZOOMTITLE =  "language/$language/worldeditor/zoomtitle";
	public static final String WORLDEDITOR_SIZETITLE =  "language/$language/worldeditor/sizetitle";
	public static final String WORLDEDITOR_COPY =  "language/$language/worldeditor/popupmenu/copy";
	public static final String WORLDEDITOR_PASTE =  "language/$language/worldeditor/popupmenu/paste";
	public static final String WORLDEDITOR_RESIZE =  "language/$language/worldeditor/popupmenu/resize";
	public static final String WORLDEDITOR_CANNOTCOPY = "language/$language/worldeditor/cannotcopy";
	public static final String WORLDEDITOR_CANNOTPASTE = "language/$language/worldeditor/cannotpaste";
	public static final String WORLDEDITOR_CANNOTRESIZE = "language/$language/worldeditor/cannotresize";
	public static final String WORLDEDITOR_CANNOTCLEARALL = "language/$language/worldeditor/cannotclearall";

	/**
	 * Export labels under worldeditor/export/, with keys ending in "world" and "visible".
	 */
	public static final String WORLDEDITOR_EXPORT_WORLD = "language/$language/worldeditor/export/world";
	public static final String WORLDEDITOR_EXPORT_VISIBLE = "language/$language/worldeditor/export/visible";

	/** WorldView Konstants */
	public static final String WORLDVIEW_SCHEMES = "schemes/ladybugscheme/";
	/**
	 * These suffixes begin with a slash and WORLDVIEW_SCHEMES ends with one, so the pieces join
	 * without doubled separators: WORLDVIEW_SCHEMES + "Kara" + WORLDVIEW_IMAGEBUGEAST gives
	 * "schemes/ladybugscheme/Kara/east", the first entry of WORLDOBJECT_ICONS. A new suffix
	 * without the leading slash would run two segments together.
	 */
	public static final String WORLDVIEW_IMAGEBUGEAST = "/east";
	public static final String WORLDVIEW_IMAGEBUGWEST = "/west";
	public static final String WORLDVIEW_IMAGEBUGNORTH = "/north";
	public static final String WORLDVIEW_IMAGEBUGSOUTH = "/south";
	public static final String WORLDVIEW_IMAGEBUGLEAFICON = "/paintedicon";
	public static final String WORLDVIEW_BUGBORDER = "/border";
	/**
	 * Unlike the suffixes above, these are complete paths under schemes/ladybugscheme/world/. They
	 * equal entries 1 to 3 of WORLDOBJECT_ICONS, and the matching cursor images sit in the
	 * parallel cursors/ branch.
	 */
	public static final String WORLDVIEW_IMAGETREE = "schemes/ladybugscheme/world/tree";
	public static final String WORLDVIEW_IMAGELEAF = "schemes/ladybugscheme/world/leaf";
	public static final String WORLDVIEW_IMAGEMUSHROOM = "schemes/ladybugscheme/world/mushroom";


	/** Facade Class needed for one controller instanciated by the c-tor */
	public static final String KARAMODEL_WORLDEDITORFACADE = "karamodel/$karamodel/facades/worldeditorfacade";
	/**
	 * Facade keys contain $karamodel but not $language, so their paths differ by model. The
	 * program editor key ends in "programeditorfacade".
	 */
	public static final String KARAMODEL_INTERPRETERFACADE = "karamodel/$karamodel/facades/interpreterfacade";
	public static final String KARAMODEL_PROGEDITORFACADE = "karamodel/$karamodel/facades/programeditorfacade";
	public static final String KARAMODEL_TASKSFACADE = "karamodel/$karamodel/facades/tasksfacade";

	/** app width and height and some other stuff*/
	public static final String KARAMODEL_PROGBUTTONICON = "karamodel/$karamodel/programbuttonicon";
	/**
	 * Size keys come in height/width pairs for the application and the program editor, with height
	 * declared first. APPLICATION_INIT_WIDTH and APPLICATION_INIT_HEIGHT near the top are separate
	 * keys without a model segment.
	 */
	public static final String KARAMODEL_APPHEIGHT = "karamodel/$karamodel/appheight";
	public static final String KARAMODEL_APPWIDTH = "karamodel/$karamodel/appwidth";
	public static final String KARAMODEL_PROGEDITORHEIGHT = "karamodel/$karamodel/progeditorheight";
	public static final String KARAMODEL_PROGEDITORWIDTH = "karamodel/$karamodel/progeditorwidth";

	/** Kara related Konstants */

	/** Kara-KaraCommand mapping*/
	public static final String COMMAND_LIST = "karamodel/$karamodel/commands";
	/**
	 * COMMAND_LIST and SENSOR_LIST are full per-model paths. COMMAND_ICONPREFIX and
	 * SENSOR_ICONPREFIX start and end with a slash, so they form a path only with text on both
	 * sides, e.g. "a" + COMMAND_ICONPREFIX + "b" gives "a/commands/b".
	 */
	public static final String SENSOR_LIST = "karamodel/$karamodel/sensors";
	public static final String COMMAND_ICONPREFIX = "/commands/";
	public static final String SENSOR_ICONPREFIX = "/sensors/";
	/**
	 * Both description prefixes end with a slash, but SENSOR_DESCRIPTIONPREFIX holds only
	 * $language, while COMMAND_DESC_PREFIX also has $karamodel before its final slash; the command
	 * description paths therefore differ by model and the sensor ones do not.
	 */
	public static final String SENSOR_DESCRIPTIONPREFIX = "language/$language/kawomodel/sensordescriptions/";
	public static final String COMMAND_DESC_PREFIX = "language/$language/commands/$karamodel/";

	/** World-Worldobject mapping*/
	public static final String WORLDOBJECT_LIST = "karamodel/$karamodel/worldobjects";

	/** Worldcontroller in the Editor*/
	public static final String WORLDEDITORTOOLBAR_TITLE =  "language/$language/worldeditor/worldcontroller/bordertitle";
	/**
	 * The toolbar title is a language path, but the three toolbar images use an images/ root
	 * rather than the icons/ root used elsewhere; compare "images/worldcontroller/copy" with
	 * ICONS_COPY, "icons/copy".
	 */
	public static final String WORLDEDITORTOOLBAR_CLEARALL =  "images/worldcontroller/clearall";
	public static final String WORLDEDITORTOOLBAR_PASTEICON =  "images/worldcontroller/paste";
	public static final String WORLDEDITORTOOLBAR_COPYICON =  "images/worldcontroller/copy";
	/**
	 * Size dialog keys share worldsizedialog/, and ERRMSG with ERRTITLE is another
	 * message-and-title pair.
	 */
	public static final String WORLDEDITORSIZEDIALOG_TITLE = "language/$language/worldeditor/worldsizedialog/title";
	public static final String WORLDEDITORSIZEDIALOG_XLABEL = "language/$language/worldeditor/worldsizedialog/sizexlabel";
	public static final String WORLDEDITORSIZEDIALOG_YLABEL = "language/$language/worldeditor/worldsizedialog/sizeylabel";
	public static final String WORLDEDITORSIZEDIALOG_ERRMSG = "language/$language/worldeditor/worldsizedialog/errmsg";
	public static final String WORLDEDITORSIZEDIALOG_ERRTITLE = "language/$language/worldeditor/worldsizedialog/errtitle";
	public static final String WORLDEDITORSETUPPANEL_TITLE = "language/$language/worldeditor/worldsetuppanel/title";
	/**
	 * The clock panel title lives under worldsetuppanel/, the same branch as the setup panel
	 * title, with its key ending in "clocktitle".
	 */
	public static final String WORLDEDITORCLOCKPANEL_TITLE = "language/$language/worldeditor/worldsetuppanel/clocktitle";
	/**
	 * An int with the value 12, used as a number rather than a path. CLOCK_ICONS below is indexed
	 * by digit: index 0 gives "icons/clock/digit0" and index 9 gives the last entry, so an index
	 * outside 0 to 9 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int WORLDEDITORCLOCKPANEL_CLOCKCICLE = 12;
	/** The images of the clock's digits 0 to 9. */
	public static final String[] CLOCK_ICONS = {"icons/clock/digit0", "icons/clock/digit1",
		"icons/clock/digit2", "icons/clock/digit3", "icons/clock/digit4", "icons/clock/digit5",
		"icons/clock/digit6", "icons/clock/digit7", "icons/clock/digit8", "icons/clock/digit9"};
	/**
	 * The scheduler panel title has its own schedulerpanel/ branch under worldeditor/.
	 */
	public static final String WORLDEDITORSCHEDULERPANEL_TITLE = "language/$language/worldeditor/schedulerpanel/title";

	/** Interpreter Toolbar*/
	public static final String INTERPRETERTOOLBAR_PROGWINCLOSED = "language/$language/interpreter/progwinclosed";
	/**
	 * PROGWINCLOSED sits directly under interpreter/, one level above the toolbar/ keys that
	 * follow it.
	 */
	public static final String INTERPRETERTOOLBAR_STEPTOOLTIP = "language/$language/interpreter/toolbar/stepbutton";
	public static final String INTERPRETERTOOLBAR_PLAYTOOLTIP = "language/$language/interpreter/toolbar/playbutton";
	public static final String INTERPRETERTOOLBAR_PAUSETOOLTIP = "language/$language/interpreter/toolbar/pausebutton";
	public static final String INTERPRETERTOOLBAR_STOPTOOLTIP = "language/$language/interpreter/toolbar/stopbutton";
	public static final String INTERPRETERTOOLBAR_SPEEDTITLE = "language/$language/interpreter/toolbar/speedtitle";
	public static final String INTERPRETERTOOLBAR_COMMANDSTITLE = "language/$language/interpreter/toolbar/commandstitle";
	public static final String INTERPRETERTOOLBAR_SLOWERLABEL = "language/$language/interpreter/toolbar/slowerlabel";
	public static final String INTERPRETERTOOLBAR_FASTERLABEL = "language/$language/interpreter/toolbar/fasterlabel";

	/** Sensor dialog */
	public static final String SENSORDIALOG_TITLE_NEW = "language/$language/actorfsm/editor/sensordialog/titlenew";
	/**
	 * Sensor dialog keys nest under actorfsm/editor/sensordialog/. The key of USEDSENSORSTITLE
	 * ends in "usedsensortitle", in the singular, and DUPNAMEERRORMSG and NONAMEERRORMSG are
	 * separate message keys.
	 */
	public static final String SENSORDIALOG_TITLE_EDIT = "language/$language/actorfsm/editor/sensordialog/titleedit";
	public static final String SENSORDIALOG_NAMELABEL = "language/$language/actorfsm/editor/sensordialog/namelabel";
	public static final String SENSORDIALOG_SENSORSELECTLABEL = "language/$language/actorfsm/editor/sensordialog/sensorselectlabel";
	public static final String SENSORDIALOG_DUPNAMEERRORMSG = "language/$language/actorfsm/editor/sensordialog/dupnameerrormsg";
	public static final String SENSORDIALOG_NONAMEERRORMSG = "language/$language/actorfsm/editor/sensordialog/nonameerrormsg";
	public static final String SENSORDIALOG_LIBRARYTITLE = "language/$language/actorfsm/editor/sensordialog/librarytitle";
	public static final String SENSORDIALOG_USEDSENSORSTITLE = "language/$language/actorfsm/editor/sensordialog/usedsensortitle";
	public static final String SENSORDIALOG_SENSORNAMELABEL = "language/$language/actorfsm/editor/sensordialog/sensornamelabel";
	/**
	 * The arrow icons use the shared icons/ root, while the four images after them are full paths
	 * under schemes/ladybugscheme/; the key of SENSORDIALOG_DONTCARE ends in "fielddontcare".
	 */
	public static final String SENSORDIALOG_UPARROW = "icons/uparrow";
	public static final String SENSORDIALOG_DOWNARROW = "icons/downarrow";
	public static final String SENSORDIALOG_NEUTRALBUG = "schemes/ladybugscheme/neutralbug";
	public static final String SENSORDIALOG_NEUTRALLEAF = "schemes/ladybugscheme/neutralleaf";
	public static final String SENSORDIALOG_OWNLEAF = "schemes/ladybugscheme/ownleaf";
	public static final String SENSORDIALOG_DONTCARE = "schemes/ladybugscheme/fielddontcare";
	public static final String SENSORDIALOG_SENSORTOOLBOXTITLE = "language/$language/actorfsm/editor/sensordialog/sensortoolboxtitle";
	public static final String SENSORDIALOG_SENSOR = "language/$language/actorfsm/editor/sensordialog/sensor";
	/**
	 * These three are bare attribute names, not paths. Two of them are in camel case (paramString,
	 * descPath), the only mixed-case values in this group, and Java string comparison is case
	 * sensitive, so "paramstring" would be a different name.
	 */
	public static final String SENSOR_ATTRIBUTE_PARAMS = "params";
	public static final String SENSOR_ATTRIBUTE_PARAMSTRING = "paramString";
	public static final String SENSOR_ATTRIBUTE_DESCRIPTIONPATH = "descPath";

	/** IO stuff */
	public static final String IOEXCEPTION = "language/$language/iomessages/error";
	/**
	 * The key of IOEXCEPTION_WRONGVERION ends in "wrongversion"; the neighbouring message keys
	 * also sit under iomessages/.
	 */
	public static final String IOEXCEPTION_WRONGVERION = "language/$language/iomessages/wrongversion";
	public static final String IOEXCEPTION_WRONGSYSTEMSENSOR = "language/$language/iomessages/wrongsystemsensor";
	public static final String IOEXCEPTION_OLDVERSION = "language/$language/iomessages/oldversion";
	/**
	 * Unlike its neighbours, this value starts with a slash and is not rooted at language/, so it
	 * is a suffix: some leading text + "/description/$language" forms the full path.
	 */
	public static final String IOEXCEPTION_INVALIDACTOR = "/description/$language";
	public static final String IOEXCEPTION_INVALIDACTORNAME = "language/$language/iomessages/invalidactorname";
	public static final String IOEXCEPTION_WRONGSTARTINGORDER = "language/$language/iomessages/wrongstartingorder";

	/** class -> icon mapping*/
	public static final String[] WORLDOBJECT_ICONS = {"schemes/ladybugscheme/Kara/east", 	//icon of the Kara
													  "schemes/ladybugscheme/world/tree",
													  "schemes/ladybugscheme/world/leaf",
													  "schemes/ladybugscheme/world/mushroom"};

	/**
	 * Twelve entries at indices 0 to 11: tree at 1, leaf at 2, mushroom at 4, karaobject at 8,
	 * forbidden at 9, meetingroom at 10 and monitor at 11. Indices 0, 3, 5, 6 and 7 hold empty
	 * strings rather than null. WORLDOBJECT_ICONS just above is indexed differently: it has four
	 * entries, with the Kara icon at 0 and tree, leaf and mushroom at 1 to 3, so index 4 throws
	 * there but gives the mushroom description here.
	 */
	public static final String[] WORLDOBJECT_DESCRIPTIONS = {"",
															  "language/$language/kawomodel/objectdescriptions/tree",
															  "language/$language/kawomodel/objectdescriptions/leaf",
															  "",
															  "language/$language/kawomodel/objectdescriptions/mushroom",
															  "",
															  "",
															  "",
															  "language/$language/kawomodel/objectdescriptions/karaobject",
															  "language/$language/kawomodel/objectdescriptions/forbidden",
															  "language/$language/kawomodel/objectdescriptions/meetingroom",
															  "language/$language/kawomodel/objectdescriptions/monitor"};

	/**
	 * KARA_DESCRIPTION ends in "kara", distinct from the "karaobject" entry at index 8 of
	 * WORLDOBJECT_DESCRIPTIONS; the four WORLDOBJECT_*_DESC keys below are single fields kept
	 * outside that array.
	 */
	public static final String KARA_DESCRIPTION = "language/$language/kawomodel/objectdescriptions/kara";
	public static final String WORLDOBJECT_OWNLEAF_DESC = "language/$language/kawomodel/objectdescriptions/ownleaf";
	public static final String WORLDOBJECT_ANYLEAF_DESC = "language/$language/kawomodel/objectdescriptions/anyleaf";
	public static final String WORLDOBJECT_EMPTYFIELD_DESC = "language/$language/kawomodel/objectdescriptions/emptyfield";
	public static final String WORLDOBJECT_DONTCARE_DESC = "language/$language/kawomodel/objectdescriptions/dontcare";

	/** color-Kara mapping*/
	public static final String KONFIG_KARAIDENTITIES = "karamodel/$karamodel/karaidentities";

	/**
	 * Shares the objectdescriptions/ branch with the array above but is a separate field.
	 * STREET_CURSORS below lists north, west, south and east at indices 0 to 3, so an index
	 * computed for it has to follow that order.
	 */
	public static final String STREETOBJECT_DESCRIPTION = "language/$language/kawomodel/objectdescriptions/street";

	/** icon for the default Streetobject*/
	public static final String STREETOBJECT_ICONS = "schemes/ladybugscheme/street/streeticon";

	/** arrows for Orientation.java */
	public static final String[] STREET_CURSORS = {"schemes/ladybugscheme/street/northcursor",
												   "schemes/ladybugscheme/street/westcursor",
												   "schemes/ladybugscheme/street/southcursor",
												   "schemes/ladybugscheme/street/eastcursor"};

	/** alternative empty fields icons*/
	public static final int EMPTYSTREET = 0;
	/**
	 * EMPTYSTREET (0) and WORLDEMPTYSTREET (1) index EMPTYSTREET_ICONS:
	 * EMPTYSTREET_ICONS[EMPTYSTREET] is "schemes/ladybugscheme/street/empty", and
	 * EMPTYSTREET_ICONS[WORLDEMPTYSTREET] is the path ending in "worldempty". A third kind would
	 * need both a new index constant and a new array entry.
	 */
	public static final int WORLDEMPTYSTREET = 1;
	public static final String[] EMPTYSTREET_ICONS = {"schemes/ladybugscheme/street/empty",
													  "schemes/ladybugscheme/street/worldempty"};

	/** Concurrency stuff */
	public static final String[] MEETINGROOMOBJECT_ICONS = {"schemes/ladybugscheme/concurrency/meetingroom0",
															"schemes/ladybugscheme/concurrency/meetingroom1"};

	/**
	 * Both concurrency icon arrays have two entries, with paths ending in 0 and 1, so 0 and 1 are
	 * their valid indices.
	 */
	public static final String[] MONITOROBJECT_ICONS = {"schemes/ladybugscheme/concurrency/monitor0",
		 												"schemes/ladybugscheme/concurrency/monitor1"};

	/**
	 * A single path in the same concurrency/ branch; the forbidden description is index 9 of
	 * WORLDOBJECT_DESCRIPTIONS.
	 */
	public static final String FORBIDDENFIELD_ICON = "schemes/ladybugscheme/concurrency/forbiddenfield";

	/** Scheduler stuff */
	public static final int KARAPRIORITY_LOW = 0;
	/**
	 * Two priority levels: 0 for LOW and 1 for HIGH. SCHEDULER_STANDARD_PRIORITY further down is
	 * 2, a value outside this pair.
	 */
	public static final int KARAPRIORITY_HIGH = 1;

	/** Karastatswindow Configuration Titles */
	public static final String KARASTATSWINDOW_CONFIGTITLE =  "language/$language/karaconfigdialog/statistics";
	/**
	 * "visible" is a bare word, not a language path, unlike the statistics configuration title
	 * above it.
	 */
	public static final String KARASTATSWINDOW_VISIBLE =  "visible";
	
	/** Tasks */
	public static final String TASKS_FRAME_WIDTH = "tasksframe/width";
	public static final String TASKS_FRAME_HEIGHT = "tasksframe/height";
	/**
	 * Task status icons under icons/tasks/ cover three cases: passed, failed and not tested.
	 */
	public static final String TASKS_ICONS_TESTPASSED = "icons/tasks/testpassed";
	public static final String TASKS_ICONS_TESTFAILED = "icons/tasks/testfailed";
	public static final String TASKS_ICONS_NOTTESTED = "icons/tasks/nottested";
	public static final String TASKS_GUI_FRAMETITLE = "language/$language/tasks/gui/frametitle";
	public static final String TASKS_GUI_BUTTONTEXT = "language/$language/tasks/gui/buttontext";
	public static final String TASKS_GUI_CHOOSETASKTITLE = "language/$language/tasks/gui/choosetasktitle";
	public static final String TASKS_GUI_TASKTEXTTITLE = "language/$language/tasks/gui/tasktexttitle";
	public static final String TASKS_GUI_TESTCASESTITLE = "language/$language/tasks/gui/testcasestitle";
	public static final String TASKS_GUI_WORLDSTITLE = "language/$language/tasks/gui/worldstitle";
	public static final String TASKS_GUI_RUNTESTCASES = "language/$language/tasks/gui/runtestcases";
	public static final String TASKS_GUI_STOPTESTCASES = "language/$language/tasks/gui/stoptestcases";
	public static final String TASKS_GUI_DONOTMODIFY = "language/$language/tasks/gui/donotmodify";
	public static final String TASKS_GUI_DONOTMODIFYTITLE = "language/$language/tasks/gui/donotmodifytitle";
	public static final String TASKS_GUI_DONOTSHOWPROGRAM = "language/$language/tasks/gui/donotshowprogram";
	public static final String TASKS_GUI_DONOTSTARTPROGRAM = "language/$language/tasks/gui/donotstartprogram";
	public static final String TASKS_GUI_DONOTSHOWWORLD = "language/$language/tasks/gui/donotshowworld";
	public static final String TASKS_GUI_WORLDPANELLABEL = "language/$language/tasks/gui/worldpanellabel";
	public static final String TASKS_GUI_SHOWPROGRAM = "language/$language/tasks/gui/showprogram";
	/**
	 * KARAMODEL_TASKS_FLAG and TASKS_LIST both combine model and language, but in different
	 * places: the first ends in $language after tasks/, while the second puts $karamodel after
	 * tasks/ and $language after list/. TASKS alone carries just $karamodel.
	 */
	public static final String KARAMODEL_TASKS_FLAG = "karamodel/$karamodel/tasks/$language";
	public static final String TASKS = "tasks/$karamodel";
	public static final String TASKS_SHOWPROGRAMS = "tasks/showprograms";
	public static final String TASKS_LIST = "tasks/$karamodel/list/$language";
	/**
	 * A marker word with underscores and no slash, so it differs from every slash path in this
	 * class.
	 */
	public static final String TASKS_SEPARATOR = "_separator_";
	/**
	 * The TASK_* values from here on are relative keys with no root or placeholder, and several
	 * extend another: TASK_TESTCASES_LIST is TASK_TESTCASES + "/list", TASK_TESTCASE_RANDOM_COUNT
	 * is TASK_TESTCASE_RANDOM + "/count", and TASK_WORLDS_LIST and TASK_PROGRAMS_LIST add "/list"
	 * to TASK_WORLDS and TASK_PROGRAMS.
	 */
	public static final String TASK_TESTCASES_ENABLED = "testcasesenabled";
	public static final String TASK_TITLE_KEY = "titlekey";
	public static final String TASK_TEXT_KEY = "textkey";
	public static final String TASK_TESTCASES = "testcases";
	public static final String TASK_TESTCASES_LIST = "testcases/list";
	public static final String TASK_TESTCASE_CLASS = "class";
	public static final String TASK_TESTCASE_RANDOM = "randomtestcase";
	public static final String TASK_TESTCASE_RANDOM_COUNT = "randomtestcase/count";
	public static final String TASK_NAME_KEY = "namekey";
	public static final String TASK_FILE_KEY = "filekey";
	public static final String TASK_FILE = "file";
	public static final String TASK_WORLDS = "worlds";
	public static final String TASK_WORLDS_LIST = "worlds/list";
	public static final String TASK_PROGRAMS = "programs";
	public static final String TASK_PROGRAMS_LIST = "programs/list";
	public static final String TASK_PROGRAM_EXECUTABLE = "executable";
	
	/** Priority Scheduler */
	public static final String[] SCHEDULER_KARA_PARK_ICONS = {"icons/scheduler/karapark0",
															"icons/scheduler/karapark1",
															"icons/scheduler/karapark2",
															"icons/scheduler/karapark3"};

	/**
	 * A numeric default of 2. The two scheduler icon arrays around it each have four entries,
	 * indices 0 to 3, with paths ending in 0 to 3.
	 */
	public static final int SCHEDULER_STANDARD_PRIORITY = 2;
	public static final String[] SCHEDULER_PRIORITY_SNAPPER_ICONS = {"icons/scheduler/priority_snapper0",
																	 "icons/scheduler/priority_snapper1",
																	 "icons/scheduler/priority_snapper2",
																	 "icons/scheduler/priority_snapper3"};

	/** MultiKara */
	public static final String[] MULTIKARA_MANUALSTEP_ICONS = {"icons/multikara/manualstep0",
															   "icons/multikara/manualstep1",
															   "icons/multikara/manualstep2",
															   "icons/multikara/manualstep3"};

	/** Cora */
	public static final String[] CORA_MANUALSTEP_ICONS = {"icons/cora/manualstep0",
														  "icons/cora/manualstep1",
														  "icons/cora/manualstep2",
														  "icons/cora/manualstep3"};

	/**
	 * The MultiKara and Cora manual-step arrays above each hold four paths ending in 0 to 3, under
	 * separate roots (icons/multikara/ and icons/cora/). DONTMODIFY and DONTMODIFYTITLE repeat the
	 * message-and-title pattern.
	 */
	public static final String MULTIKARA_SCHEDULER_DONTMODIFY = "language/$language/multikara/dontmodify";
	public static final String MULTIKARA_SCHEDULER_DONTMODIFYTITLE = "language/$language/multikara/dontmodifytitle";
	/**
	 * The two "more than one" messages cover a monitor and a critical section separately, under
	 * language/$language/multikara/.
	 */
	public static final String MULTIKARA_MORE_THAN_ONE_KARA_IN_MONITOR_ERROR = "language/$language/multikara/morethanonekarainmonitor";
	public static final String MULTIKARA_MORE_THAN_ONE_KARA_IN_CRITICAL_SECTION_ERROR = "language/$language/multikara/morethanonekaraincriticalsection";
	public static final String MULTIKARA_NO_KARA_READY_TO_RUN = "language/$language/multikara/nokarareadytorun";
	public static final String MULTIKARA_NOPROGRAM_ERROR = "language/$language/multikara/noprogramerror";
	/**
	 * These language paths end in "manualschedulermode" and "executionordermode", distinct from
	 * the bare MULTIKARA_*_MODE keys near the top ("manualscheduler", "executionorder").
	 */
	public static final String MULTIKARA_MANUAL_SCHEDULER_CONFIG = "language/$language/multikara/manualschedulermode";
	public static final String MULTIKARA_EXECUTION_ORDER_CONFIG = "language/$language/multikara/executionordermode";

	/** LegoKara */
	public static final String LEGOKARA_DOWNLOAD = "language/$language/legokara/download";
	/**
	 * The LegoKara keys below fall into language paths (download, hints, errors, tooltips,
	 * settings editor), values starting with /kappsresources/, icon paths under icons/legokara/,
	 * and settings prefixes under karamodel/legokara/.
	 */
	public static final String LEGOKARA_HINT_TITLE = "language/$language/legokara/hinttitle";
	public static final String LEGOKARA_ERROR_DOWNLOAD = "language/$language/legokara/errors/download";
	public static final String LEGOKARA_ERROR_NOSTARTSTATE = "language/$language/legokara/errors/nostartstate";
	public static final String LEGOKARA_ERROR_ILLEGALPROPERTYVALUE = "language/$language/legokara/errors/illegalpropertyvalue";
	public static final String LEGOKARA_TOOLTIP_RCXTURNLEFT = "language/$language/legokara/tooltips/rcxturnleft";
	public static final String LEGOKARA_TOOLTIP_RCXTURNRIGHT = "language/$language/legokara/tooltips/rcxturnright";
	public static final String LEGOKARA_TOOLTIP_SETTINGS = "language/$language/legokara/tooltips/settings";
	public static final String LEGOKARA_SETTINGS_EDITOR_FRAMETITLE = "language/$language/legokara/settingseditor/frametitle";
	public static final String LEGOKARA_SETTINGS_EDITOR_PROPERTIES = "language/$language/legokara/settingseditor/properties";
	public static final String LEGOKARA_SETTINGS_EDITOR_COMPILER = "language/$language/legokara/settingseditor/compiler";
	public static final String LEGOKARA_SETTINGS_EDITOR_TESTBUTTON = "language/$language/legokara/settingseditor/testbutton";
	public static final String LEGOKARA_SETTINGS_EDITOR_BROWSEBUTTON = "language/$language/legokara/settingseditor/browsebutton";
	/**
	 * The TITLES and DESCRIPTIONS prefixes end with a slash, and each of the four TITLES_*
	 * constants that follow is that prefix plus one word, e.g. LEGOKARA_SETTINGS_EDITOR_TITLES +
	 * "nqc" equals LEGOKARA_SETTINGS_EDITOR_TITLES_NQC.
	 */
	public static final String LEGOKARA_SETTINGS_EDITOR_TITLES = "language/$language/legokara/settingseditor/titles/";
	public static final String LEGOKARA_SETTINGS_EDITOR_DESCRIPTIONS = "language/$language/legokara/settingseditor/descriptions/";
	public static final String LEGOKARA_SETTINGS_EDITOR_TITLES_ROBO_MOVEMENTS = "language/$language/legokara/settingseditor/titles/robomovements";
	public static final String LEGOKARA_SETTINGS_EDITOR_TITLES_RCX_MOVEMENTS = "language/$language/legokara/settingseditor/titles/rcxmovements";
	public static final String LEGOKARA_SETTINGS_EDITOR_TITLES_LIGHTSENSORS = "language/$language/legokara/settingseditor/titles/lightsensors";
	public static final String LEGOKARA_SETTINGS_EDITOR_TITLES_NQC = "language/$language/legokara/settingseditor/titles/nqc";
	/**
	 * These two are the only values here containing /kappsresources/. The first names a single
	 * .properties file, while the second ends with a slash, so it is a directory prefix to be
	 * completed with a file name.
	 */
	public static final String LEGOKARA_STANDARD_SETTINGS_FILENAME = "/kappsresources/legokara/standardlegosettings.properties";
	public static final String LEGOKARA_CODEDIRECTORY = "/kappsresources/legokara/nqccode/";
	public static final String LEGOKARA_ICONS_RCXTURNLEFT = "icons/legokara/rcxturnleft";
	public static final String LEGOKARA_ICONS_RCXTURNRIGHT = "icons/legokara/rcxturnright";
	public static final String LEGOKARA_ICONS_SETTINGS = "icons/legokara/settings";
	/**
	 * The min and max prefixes end with a slash and spell out legokara instead of using
	 * $karamodel, so their text does not vary with the model; appending a name gives a full path,
	 * e.g. LEGOKARA_SETTINGS_VALUES_MIN + "p" gives "karamodel/legokara/settings/min/p".
	 */
	public static final String LEGOKARA_SETTINGS_VALUES_MIN = "karamodel/legokara/settings/min/";
	public static final String LEGOKARA_SETTINGS_VALUES_MAX = "karamodel/legokara/settings/max/";

}
