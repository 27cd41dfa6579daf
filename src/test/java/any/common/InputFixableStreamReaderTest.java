/*
 * Expects the byte 0xff to read as the replacement ?, which needs a default charset, such as
 * UTF-8, that rejects that byte.
 */
package any.common;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class InputFixableStreamReaderTest {
	@Test
	public void readsBytesThatAreNotValidAsTheReplacement() throws Exception {
		BufferedReader bIn = new BufferedReader(new InputFixableStreamReader(
			new ByteArrayInputStream(new byte[] {'a', (byte) 0xff, 'b'}), '?'));
		assertEquals("a?b", bIn.readLine());
	}
}
