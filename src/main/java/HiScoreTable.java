/*
 * Keeps a ranked list of names and scores in memory and stores it as one record in a record store
 * named after the game. addScore places a candidate in a spare slot past the kept entries and
 * sorts, so the lowest drops out, and lastRank remembers where it landed. save deletes and
 * rewrites the store, and load reads record 1 back. Failures are swallowed, leaving the entries as
 * they were.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// manager for the high score table
public final class HiScoreTable {
	// every table has at least one entry

	public int maxEntries;
	public String storeName;

	public ScoreEntry[] entries;
	public int lastRank = -1;

	public HiScoreTable(String gameName, int numEntries) {
		maxEntries = numEntries;
		if (maxEntries < 1)
			maxEntries = 1;

		storeName = gameName + ".HiScores";

		// add extra entry for sorting purposes
		entries = new ScoreEntry[maxEntries + 1];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new ScoreEntry();
		}
	}

	public final int addScore(String name, int value) {
		// add a score to the table
		// sort the table
		// keep track of the new score's rank

		int rank = maxEntries;

		// The new score goes into the spare slot past maxEntries, then the sort moves higher
		// scores to the front while rank follows that entry through each swap. Example: scores
		// 500, 300, maxEntries 2, new 400: only 300 < 400 swaps, so rank goes from 2 to 1 and the
		// table reads 500, 400, 300. A result of maxEntries means the score did not enter, and an
		// equal score never swaps, so it ranks below existing ties.
		entries[maxEntries].name = name;
		entries[maxEntries].score = value;

		for (int i = 0; i < maxEntries; i++) {
			for (int ii = i; ii < maxEntries + 1; ii++) {
				if (entries[i].score < entries[ii].score) {
					ScoreEntry tempEntry = entries[i];
					entries[i] = entries[ii];
					entries[ii] = tempEntry;
					if (rank == i)
						rank = ii;
					else if (rank == ii)
						rank = i;
				}
			}
		}

		lastRank = rank;

		return rank;
	}

	public final boolean qualifiesForHighScore(int score) {
		return (score > entries[maxEntries - 1].score);
	}

	private void deleteStore() {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
		}
	}

	public final void load() {
		RecordStore recordStore = null;

		try {
			recordStore = RecordStore.openRecordStore(storeName, true);

			if (recordStore.getNumRecords() > 0) {
				byte[] buffer = recordStore.getRecord(1);

				ByteArrayInputStream recordBuffer = new ByteArrayInputStream(
						buffer);

				DataInputStream dataStream = new DataInputStream(recordBuffer);
				// stored entry count is skipped
				dataStream.readUnsignedShort();

				for (int i = 0; i < maxEntries; i++) {
					entries[i].name = dataStream.readUTF();
					entries[i].score = dataStream.readUnsignedShort();
				}
			}
		} catch (Throwable e) {
		}

		if (recordStore != null)
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
				// not much you can do now
			}
		System.gc();
	}

	public final void save() {
		RecordStore recordStore = null;

		deleteStore();

		try {
			recordStore = RecordStore.openRecordStore(storeName, true);

			ByteArrayOutputStream recordBuffer = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(recordBuffer);

			// Scores are written as 16-bit shorts and read back unsigned, so only values 0 to
			// 65535 come back unchanged.
			dataStream.writeShort(maxEntries);

			for (int i = 0; i < maxEntries; i++) {
				dataStream.writeUTF(entries[i].name);
				dataStream.writeShort(entries[i].score);
			}

			byte[] buffer = recordBuffer.toByteArray();

			recordStore.addRecord(buffer, 0, buffer.length);
		} catch (Exception e) {
		}

		if (recordStore != null)
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
			}

		System.gc();
	}
}
