/*
 * Tests UnixFile.getAttributesWithSize on temporary files whose mode is set with chmod. It checks
 * the octal value derived from ls's text permissions, including setuid, setgid and sticky, and the
 * permission, owner, group and local or remote filters.
 */
package unix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UnixFileTest {
	private static String createFile(String sMode) throws Exception {
		File file = File.createTempFile("unixfile", null);
		file.deleteOnExit();
		Files.write(file.toPath(), "abc".getBytes());
		new ProcessBuilder("chmod", sMode, file.getPath()).start().waitFor();
		return file.getPath();
	}

	@Test
	public void readsSpecialPermissionBits() throws Exception {
		// 7644 leaves execute off where the special bits show, so ls prints S, S and T. 7711 turns
		// execute on, giving s, s and t. Both must map back to their octal value.
		Object[] attributes = UnixFile.getAttributesWithSize(createFile("7644"), null, null, null, true, true);
		assertEquals("-rwSr-Sr-T", attributes[1]);
		assertEquals("7644", attributes[2]);
		attributes = UnixFile.getAttributesWithSize(createFile("7711"), null, null, null, true, true);
		assertEquals("-rws--s--t", attributes[1]);
		assertEquals("7711", attributes[2]);
	}

	@Test
	public void keepsOnlyFilesThatMatchTheFilters() throws Exception {
		String sPath = createFile("640");
		Object[] attributes = UnixFile.getAttributesWithSize(sPath, null, null, null, true, true);
		assertEquals("0640", attributes[2]);
		assertEquals(Long.valueOf(3), attributes[5]);
		String sOwner = (String) attributes[3];
		String sGroup = (String) attributes[4];

		assertNotNull(UnixFile.getAttributesWithSize(sPath, "644,640", "nobody," + sOwner, sGroup, true, true));
		assertNull(UnixFile.getAttributesWithSize(sPath, "0644", null, null, true, true));
		assertNull(UnixFile.getAttributesWithSize(sPath, null, "no-such-user", null, true, true));
		assertNull(UnixFile.getAttributesWithSize(sPath, null, null, "no-such-group", true, true));
		// A temporary file is expected on a local filesystem, so it is kept when only local
		// scanning is on and dropped when only remote is on.
		assertNotNull(UnixFile.getAttributesWithSize(sPath, null, null, null, true, false));
		assertNull(UnixFile.getAttributesWithSize(sPath, null, null, null, false, true));
		assertNull(UnixFile.getAttributesWithSize(sPath + ".missing", null, null, null, true, true));
	}
}
