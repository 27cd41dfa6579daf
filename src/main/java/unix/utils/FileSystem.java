package unix.utils;

import any.common.InputFixableStreamReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

public class FileSystem {
	/**
	 * Returns the filesystem that holds a path, from df.
	 *
	 * @param sPath The path.
	 * @param sOsName The os.name property. The df of SunOS has no -P, so -k is used there.
	 * @return {sPath, filesystem, mount point}: the first and the last column of df's data row,
	 *         or null where df fails or prints no data row.
	 */
	public static Object[] getFSData(String sPath, String sOsName) throws IOException, InterruptedException {
		Vector vLines = runCommand(new String[] {"df", "SunOS".equals(sOsName) ? "-k" : "-P", sPath});
		if (vLines == null) {
			return null;
		}
		// The first line is the header. A data row that df wraps onto two lines is joined.
		StringBuffer sbRow = new StringBuffer();
		for (int i = 1; i < vLines.size(); i++) {
			sbRow.append(vLines.elementAt(i)).append(" ");
		}
		String [] sFields = sbRow.toString().trim().split("\\s+");
		if (sFields[0].length() == 0) {
			return null;
		}
		return new Object[] {sPath, sFields[0], sFields[sFields.length - 1]};
	}

	/**
	 * Runs a command and returns the lines it prints. What it prints on standard error is
	 * dropped.
	 *
	 * @param sCommand The command and its arguments.
	 * @return A Vector of Strings, or null where the command exits with a status other than 0.
	 */
	static Vector runCommand(String [] sCommand) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(sCommand).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		Vector vLines = new Vector();
		BufferedReader bIn = new BufferedReader(new InputFixableStreamReader(process.getInputStream(), '?'));
		try {
			String sLine = null;
			while ((sLine = bIn.readLine()) != null) {
				vLines.add(sLine);
			}
		} finally {
			bIn.close();
		}
		return process.waitFor() == 0 ? vLines : null;
	}
}
