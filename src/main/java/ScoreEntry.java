// wrapper for player name and score
public final class ScoreEntry {
	/**
	 * An empty name is shown as [None] in the score view.
	 */
	public String name = "";
	public int score = 0;
}
