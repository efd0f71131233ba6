/*
 * Loads text from the resources /0.sr and /1.sr into a map keyed by the decimal form of a two-byte
 * code, where each record is a high byte, a low byte, then a UTF string. Later records, including
 * those in the second file, replace earlier ones with the same code, and getString returns null
 * for unknown codes.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

// foreign language container
public final class StringTable {

	public Hashtable strings;

	public StringTable() {
		String text;
		InputStream inputStream = null;
		DataInputStream dataStream;
		int[] codeBuffer = new int[2];
		String key;

		strings = new Hashtable();

		for (int bank = 0; bank < 2; bank++) {
			try {
				inputStream = this.getClass().getResourceAsStream(
						"/" + bank + ".sr");
				dataStream = new DataInputStream(inputStream);

				while (true) {
					codeBuffer[0] = inputStream.read();
					if (codeBuffer[0] == -1)
						break;

					codeBuffer[1] = inputStream.read();
					text = dataStream.readUTF();
					key = Integer.toString(codeBuffer[0] * 256 + codeBuffer[1]);
					strings.remove(key);
					strings.put(key, text);
				}
			} catch (Exception e) {
			} finally {
				try {
					inputStream.close();
				} catch (Exception e) {}
			}
		}

		System.gc();
	}

	public final String getString(int code) {
		return (String) strings.get(Integer.toString(code));
	}
}
