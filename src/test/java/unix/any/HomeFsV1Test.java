/*
 * Tests the home-directory collector: its parameter errors, its table for this machine's
 * /etc/passwd, and how it reads passwd text. execute builds the parameters as the host does, one
 * Vector of values per name, and calls setParameters before executeV2.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class HomeFsV1Test {
	/**
	 * Runs the collector on the machine's own /etc/passwd, with parameter names and their
	 * comma-separated values in turn.
	 */
	private static Message[] execute(String... sParameters) {
		Hashtable parameters = new Hashtable();
		for (int i = 0; i < sParameters.length; i += 2) {
			parameters.put(sParameters[i], new Vector(Arrays.asList(sParameters[i + 1].split(","))));
		}
		HomeFsV1 collector = new HomeFsV1();
		collector.setParameters(parameters);
		return collector.executeV2();
	}

	private static void assertError(String sExpected, Message[] messages) {
		assertEquals(1, messages.length);
		assertEquals(sExpected, messages[0].getCode() + ": " + messages[0].getText());
	}

	@Test
	public void reportsParameterErrors() {
		// " , " splits into two values of one space each, so FILES is given but blank, and it
		// still counts as missing.
		assertError("HCVHC0008E: Required parameter FILES is missing.", execute("FILES", " , "));
		assertError("HCVHC0010E: Parameter SCAN_LOCAL cannot have more than one value.",
			execute("FILES", ".", "SCAN_LOCAL", "0,1"));
		assertError("HCVHC0010E: Parameter SCAN_REMOTE cannot have more than one value.",
			execute("FILES", ".", "SCAN_REMOTE", "0,1"));
		assertError("HCVHC0009E: Incorrect values for parameter SCAN_LOCAL were specified.",
			execute("FILES", ".", "SCAN_LOCAL", "2"));
		assertError("HCVHC0009E: Incorrect values for parameter SCAN_REMOTE were specified.",
			execute("FILES", ".", "SCAN_REMOTE", "x"));
		assertError("HCVHC0015E: Both the SCAN_LOCAL and SCAN_REMOTE parameters have been set to 0 (false). At least one must be set to 1 (true).",
			execute("FILES", ".", "SCAN_LOCAL", "0", "SCAN_REMOTE", "0"));
	}

	@Test
	public void collectsEachExistingHome() throws Exception {
		Message[] messages = execute("FILES", ".");
		assertEquals(1, messages.length);
		assertEquals("UNIX_HOME_FS_V1", messages[0].getName());
		Vector vData = messages[0].getDataVector();
		assertArrayEquals(new String[] {"USER", "FILE", "TEXT_PERMISSIONS", "OCTAL_PERMISSIONS", "OWNER", "GROUP",
			"SIZE", "FILESYSTEM", "MOUNT_POINT"}, (Object[]) vData.elementAt(0));

		// split with -1 keeps trailing empty fields, so a seven-field line with an empty shell
		// still counts. Each such line whose home exists should give one row, and the header adds
		// one more.
		int iExpected = 0;
		for (String sLine : Files.readAllLines(Paths.get("/etc/passwd"))) {
			String [] sFields = sLine.split(":", -1);
			if (sFields.length == 7 && new File(sFields[5]).isDirectory()) {
				iExpected++;
			}
		}
		assertEquals(iExpected + 1, vData.size());
		boolean bRoot = false;
		for (int i = 1; i < vData.size(); i++) {
			Object[] row = (Object[]) vData.elementAt(i);
			assertTrue(new File((String) row[1]).isDirectory());
			// root's row is expected with FILE as the home followed by /., mode drwx------ (0700),
			// owner and group root, and a mount point that starts with /. Size and filesystem are
			// not checked.
			bRoot |= Arrays.equals(new Object[] {"root", "/root/.", "drwx------", "0700", "root", "root"},
				Arrays.copyOf(row, 6)) && ((String) row[8]).startsWith("/");
		}
		assertTrue(bRoot);
	}

	@Test
	public void readsHomeDirectoriesFromPasswd() throws Exception {
		String sPasswd = "alice:x:1:1::/home/a:/bin/sh\n"
			+ "bob:x:2:2::/home/a/:/bin/sh\n"
			+ "carol:x:3:3::/home/c:/bin/false\n"
			+ "dave:x:4:4::/home/d:/bin/sh\n"
			+ "+erin:x:5:5::/home/e:/bin/sh\n"
			+ "-frank:x:6:6::/home/f:/bin/sh\n"
			+ "short:x:7:7:/home/s:/bin/sh\n"
			+ "\n"
			+ "gina:x:8:8:G:a:/:/bin/sh\n";
		Hashtable homeDirs = new HomeFsV1().getHomeDirectories(new BufferedReader(new StringReader(sPasswd)),
			new Vector(Arrays.asList("/bin/false")), new Vector(Arrays.asList("dave")));

		// The expected table shows the rules. Homes are keyed with a trailing slash, so /home/a
		// and /home/a/ share one key and the users are joined by commas in file order. carol is
		// dropped for her listed shell and dave for his listed name. The + and - lines, the
		// six-field line and the empty line are dropped. gina's eight-field line is kept, with /
		// taken from the field before the shell.
		Hashtable expected = new Hashtable();
		expected.put("/home/a/", "alice,bob");
		expected.put("/", "gina");
		assertEquals(expected, homeDirs);
	}
}
