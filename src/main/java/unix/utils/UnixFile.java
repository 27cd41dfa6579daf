package unix.utils;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class UnixFile {
	/**
	 * Returns the attributes of a file, from ls, where the file passes the filters.
	 *
	 * @param sPath The path of the file.
	 * @param sPerm Comma-separated octal permissions, one of which the file must have, or null.
	 * @param sOwner Comma-separated user names, one of which must own the file, or null.
	 * @param sGroup Comma-separated group names, one of which must be the file's group, or null.
	 * @param bScanLocal Whether a file on a local filesystem is kept.
	 * @param bScanRemote Whether a file on a remote filesystem is kept.
	 * @return {sPath, text permissions, octal permissions, owner, group, size as a Long}, or null
	 *         where the file does not exist or does not pass the filters.
	 * @throws NumberFormatException Where the size field of ls is not a number.
	 */
	public static Object[] getAttributesWithSize(String sPath, String sPerm, String sOwner, String sGroup,
			boolean bScanLocal, boolean bScanRemote) throws IOException, InterruptedException {
		Vector vLines = FileSystem.runCommand(new String[] {"ls", "-ld", sPath});
		if (vLines == null || vLines.isEmpty()) {
			return null;
		}
		// For example "-rw-r--r-- 1 user1 staff 220 Jan 1 2020 /home/user1/.profile". The text
		// permissions may have an eleventh character, such as + or ., that marks an ACL.
		StringTokenizer st = new StringTokenizer((String) vLines.elementAt(0));
		String sTextPermissions = st.nextToken();
		st.nextToken();
		String sFileOwner = st.nextToken();
		String sFileGroup = st.nextToken();
		Long lSize = Long.valueOf(Long.parseLong(st.nextToken()));

		int iOctal = 0;
		for (int i = 1; i < 10; i++) {
			char c = sTextPermissions.charAt(i);
			// Each of the nine characters is one permission bit, from 0400 down to 0001.
			if (c != '-' && c != 'S' && c != 'T') {
				iOctal |= 1 << (9 - i);
			}
			// s or S in the owner's or the group's execute place sets setuid (4000) or setgid
			// (2000), and t or T in the others' sets the sticky bit (1000).
			if (c == 's' || c == 'S' || c == 't' || c == 'T') {
				iOctal |= 01000 << ((9 - i) / 3);
			}
		}
		String sOctal = String.format("%04o", Integer.valueOf(iOctal));

		if (!isListed(sPerm, sOctal, true) || !isListed(sOwner, sFileOwner, false) || !isListed(sGroup, sFileGroup, false)) {
			return null;
		}
		if (!bScanLocal || !bScanRemote) {
			Object [] fsData = FileSystem.getFSData(sPath, System.getProperty("os.name"));
			String sFileSystem = fsData == null ? "" : (String) fsData[1];
			// A filesystem that names a host, as host:/path or //host/share, is remote.
			boolean bRemote = sFileSystem.startsWith("//") || sFileSystem.matches("[^/]+:/.*");
			if (bRemote ? !bScanRemote : !bScanLocal) {
				return null;
			}
		}
		return new Object[] {sPath, sTextPermissions, sOctal, sFileOwner, sFileGroup, lSize};
	}

	/**
	 * Returns true where sList is null or one of its comma-separated values equals sValue.
	 *
	 * @param bOctal Whether the values are compared as octal numbers, so that 644 equals 0644.
	 */
	private static boolean isListed(String sList, String sValue, boolean bOctal) {
		if (sList == null) {
			return true;
		}
		StringTokenizer st = new StringTokenizer(sList, ",");
		while (st.hasMoreTokens()) {
			String sItem = st.nextToken().trim();
			if (bOctal ? Integer.parseInt(sItem, 8) == Integer.parseInt(sValue, 8) : sItem.equals(sValue)) {
				return true;
			}
		}
		return false;
	}
}
