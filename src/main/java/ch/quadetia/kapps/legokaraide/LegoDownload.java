/*
 * Sends NQC programs to the robot. getConstants turns the settings into #define lines. download
 * optionally prepends those lines, writes the code to code.nqc in the directory of the NQC
 * executable, and runs NQC with the configured port. Every method is static synchronized, so these
 * calls are serialized on the class.
 */
package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.Application;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.StreamGobbler;
import ch.quadetia.util.StreamStringReader;

import java.io.File;
import java.io.FileWriter;

public final class LegoDownload {

	public synchronized static String getConstants() {
		LegoSettingsEditor settings = LegoKaraApplication.getSettingsEditor();
		// Each setting becomes one #define line. A trailing blank line separates the header from
		// the program that follows.
		StringBuffer header = new StringBuffer();

		header.append("#define MOVE_TIME " + settings.getValue("MOVE_TIME") + 
				"\n" + "#define TURN_TIME_LEFT " + settings.getValue("TURN_TIME_LEFT") + 
				"\n" + "#define TURN_TIME_RIGHT " + settings.getValue("TURN_TIME_RIGHT") + 
				"\n" + "#define LIGHT_SENSITY_RCX " + settings.getValue("LIGHT_SENSITY_RCX") + 
				"\n" + "#define LIGHT_SENSITY_RCX_MOVE " + settings.getValue("LIGHT_SENSITY_RCX_MOVE") + 
				"\n" + "#define LIGHT_SENSITY_GROUND " + settings.getValue("LIGHT_SENSITY_GROUND") + 
                "\n" + "#define RCX_TURN_TIME_LEFT_GO " + settings.getValue("RCX_TURN_TIME_LEFT_GO") + 
                "\n" + "#define RCX_TURN_TIME_LEFT_BACK " + settings.getValue("RCX_TURN_TIME_LEFT_BACK") + 
                "\n" + "#define RCX_TURN_TIME_RIGHT_GO " + settings.getValue("RCX_TURN_TIME_RIGHT_GO") + 
                "\n" + "#define RCX_TURN_TIME_RIGHT_BACK " + settings.getValue("RCX_TURN_TIME_RIGHT_BACK") + 
                "\n" + "#define RCX_CHECK_WAIT_TIME " + settings.getValue("RCX_CHECK_WAIT_TIME") + 
                "\n\n");
 
        return header.toString();
	}
    
    public static synchronized String loadPredefinedProgram(String programName) throws Exception {
        // The program name maps to a bundled resource, for example SET_DIRECTION_LEFT to
        // /kappsresources/legokara/nqccode/SET_DIRECTION_LEFT.nqc.
        return StreamStringReader.readString(Application.getInstance().getClass().getResourceAsStream("/kappsresources/legokara/nqccode/" + programName + ".nqc"));
    }

	public synchronized static void download(boolean withConstants, boolean runProgram, String theCode) throws Exception {
        LegoSettingsEditor settings;
        String path, command;
        String code = theCode;
		if (withConstants)
			code = getConstants() + code;
		try {

			settings = LegoKaraApplication.getSettingsEditor();

			path = settings.getStringValue("NQC_PATH");
			File f = new File(path);
            // The source file is written next to the executable named by NQC_PATH, and that path
            // is reused in the argument list below.
            FileWriter s_out = new FileWriter(f.getParent() + "/code.nqc");
            s_out.write(code);
            s_out.close();
            // This string is only printed for the log. The array built below is what actually
            // runs, so a path containing spaces stays a single argument.
            command = new String(settings.getStringValue("NQC_PATH") + 
								 " -d" + " -S" + settings.getStringValue("NQC_COM_PORT") + " " + 
								 f.getParent() + File.separator + "code.nqc" + " -far");
			if (runProgram)
				command += " -run";

			
			String codeFile = f.getParent() + File.separator + "code.nqc";
			String port = "-S" + settings.getStringValue("NQC_COM_PORT");
			String[] commandArray = runProgram
					? new String[] {path, "-d", port, codeFile, "-far", "-run"}
					: new String[] {path, "-d", port, codeFile, "-far"};
			Process p = Runtime.getRuntime().exec(commandArray);
			// Both output streams are drained on separate threads so the process cannot stall on a
			// full pipe. The threads are joined before waitFor.
			StreamGobbler err = new StreamGobbler(p.getErrorStream());
			StreamGobbler out = new StreamGobbler(p.getInputStream());
			
			err.start();
			out.start();
			
			err.join();
			out.join();

			p.waitFor();
			
			System.out.println("Command: " + command);
				
			// A failure is reported only when the exit code is nonzero and NQC printed something.
			// A silent nonzero exit passes without error.
			if ((p.exitValue() != 0) && 
                (!err.getMessage().equals("") || !out.getMessage().equals("")))
				throw new Exception(err.getMessage() + out.getMessage());
		} catch (Exception e) {
			// Any failure, including a write error or the NQC message above, is rethrown as the
			// localized download error with the original message inserted.
			throw new Exception(Configuration.getInstance().getFormatString("language/$language/legokara/errors/download",new String[] {e.getMessage()}));
		}
 	}

}
