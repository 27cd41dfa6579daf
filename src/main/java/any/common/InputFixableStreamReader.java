package any.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * An InputStreamReader over the platform's default charset that reads every malformed or
 * unmappable byte sequence as a replacement character instead of failing.
 */
public class InputFixableStreamReader extends InputStreamReader {
	/**
	 * @param in The stream to read.
	 * @param cReplacement The character that stands for each byte sequence that is not valid.
	 */
	public InputFixableStreamReader(InputStream in, char cReplacement) {
		super(in, Charset.defaultCharset().newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE)
			.replaceWith(String.valueOf(cReplacement)));
	}
}
