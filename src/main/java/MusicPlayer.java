/*
 * Plays MIDI tracks on a low-priority thread that checks every 100 ms for a request. Other threads
 * load players with playTrack or loadSequence and request one with setTrackLoop or selectTrack,
 * which set currentIndex and loopCount. The run loop starts that player and resets currentIndex to
 * -1, so each request starts playback once. The thread ends only when currentIndex becomes -2.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer extends Thread { 
public int playerCount = 0;
public int currentIndex = -1;
public int loopCount;
public Player[] players;
public Player currentPlayer;
public MusicPlayer() {
	super();
	this.setPriority(Thread.MIN_PRIORITY);
	currentPlayer = null;
	playerCount = 0;
	currentIndex = -1;
}
/**
 * Closes every player and resets state.
 */
private synchronized void stopAll() {
	stopCurrent();
	if (players != null && players.length > 0) {
		for (int count = 0; count < players.length; count++) {
			try {
				players[count].stop();
				players[count].close();
			} catch (Exception e) {
			}
			players[count] = null;
		}
	}
	players = null;
	playerCount = 0;
	currentIndex = -1;
	System.gc();
}
/**
 * Replaces every loaded player with one prefetched player in slot 0.
 */
public final synchronized void playTrack(String fileName) {
	stopAll();
	playerCount = 1;
	// One player slot: the single track is fully prefetched right away.
	players = new Player[playerCount];
	try {
		InputStream muInpStr = getClass().getResourceAsStream(fileName);
		players[0] = Manager.createPlayer(muInpStr, "audio/midi");
		players[0].realize();	
		players[0].prefetch();
		players[0].setLoopCount(1);
	} catch (Exception e) {
	}
	System.gc();
}
public final synchronized void loadSequence(String prefix, String pExtension, int pCount) {
	stopAll();
	playerCount = pCount;
	players = new Player[playerCount];
	for (int count = 0; count < playerCount; count++) {
		try {
			// With "sg", "mid" and 5, the files are /sg0.mid to /sg4.mid; an empty extension adds
			// no dot.
			InputStream muInpStr = this.getClass().getResourceAsStream( "/" + prefix + count + ( pExtension.length() > 0 ? "." + pExtension : "" ) );
			players[count] = Manager.createPlayer(muInpStr, "audio/midi");
			players[count].realize();	
			players[count].setLoopCount(1);
		} catch (Exception e) {
			// A slot that fails to load is left null; startPlayback's catch then clears
			// currentPlayer.
			if (players[count] != null) {
				players[count].close();
			}
			players[count] = null;
		}
	}
}
private synchronized void stopCurrent() {
	if (currentPlayer != null) {
		try {
			currentPlayer.stop();
			currentPlayer.deallocate();
		} catch (Exception e) {
		}
		currentPlayer = null;
	}
}
private synchronized void startPlayback() {
	// If the requested player is already current, it is rewound and restarted rather than
	// deallocated and prefetched again.
	if (currentIndex > -1 && currentIndex < players.length && currentPlayer != null && currentPlayer == players[currentIndex] ) {
		try {
			if ( currentPlayer.getState() == Player.STARTED ) {
				currentPlayer.stop();
			}
			currentPlayer.setMediaTime(0);
			currentPlayer.setLoopCount(loopCount);
			currentPlayer.start();
		} catch (Exception e) { 
		}
	} else {
		stopCurrent();
		if (currentIndex > -1 && currentIndex < players.length ) {
			currentPlayer = players[currentIndex];
			try {
				currentPlayer.setLoopCount(loopCount);
				currentPlayer.prefetch();
				currentPlayer.start();
			} catch (Exception e) {
				currentPlayer = null;
			}
		}
	}
	// Clearing the request stops the run loop from restarting the track every tick.
	currentIndex = -1;
}
public final synchronized void selectTrack(int pIndex, int pSoundMode) {
	setTrackLoop(pIndex, 1, pSoundMode);
}
public final synchronized void setTrackLoop(int pIndex, int pLoopCount, int pSoundMode) {
	// Any sound mode other than 1 turns the request into a stop.
	currentIndex = ( pSoundMode == 1 ) ? pIndex : -1;
	// A count of 0 or below becomes -1, which Player treats as endless looping.
	loopCount = pLoopCount > 0 ? pLoopCount : -1;
	if (currentIndex == -1) {
		stopCurrent();
	}
}
public final synchronized boolean isPlaying() {
	try {
		if ( currentPlayer != null && currentPlayer.getState() == Player.STARTED ) {
			return true; 
		}
	} catch (Exception e) {
	}
	return false;
}
public final void run() {
	do {
		if ( currentIndex > -1 ) {
			startPlayback();
		}
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
	} while (currentIndex != -2);
	stopAll();
}
}
