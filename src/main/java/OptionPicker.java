/*
 * Draws a framed selector whose header shows one label between left and right arrows, and whose
 * body shows that label's value text, word-wrapped to the panel width and scrollable line by line.
 * The constructor derives row metrics from the current font and wraps values[0]. handleKeys turns
 * key-state bits into one action per change: it moves the selection, scrolls, or returns the
 * chosen index on fire. When the selection lands on an enabled entry, moveSelection rewraps lines,
 * and paint draws from lines and scrollOffset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * OptionPicker is a custom UI control that lets players choose between several
 * text labels (for example settings or menu options). It draws a framed panel,
 * shows the currently selected item, allows scrolling through optional long
 * text descriptions, and handles joystick/keypad input.
 */
public final class OptionPicker {
	public int textColor, borderColor, backgroundColor, shadowColor, width,
			height, selectedIndex, contentTop, scrollOffset, rowHeight,
			visibleRows, rowY[];
	public String[] labels, values, lines;
	public boolean[] enabled;
	public Image[] arrowImages;

	// Pixel art for arrow/list glyphs we render with transparency
	public static int[][] arrowBitmaps = {
			{ 0, 0, 1, 0, 0, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1 },
			{ 1, 1, 1, 1, 1, 0, 1, 1, 1, 0, 0, 0, 1, 0, 0 },
			{ 0, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1 },
			{ 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 0 } };

	/**
	 * Stores the action from the previous handleKeys call, so a held key acts only once.
	 */
	public int lastKeyAction = 0;

	public OptionPicker(Graphics g, int width, int height, String[] labels,
			String[] values, boolean[] enabled, int fill, int border,
			int text, int shadow) {
		super();
		// textColor must be set before the arrow images are built, because createArrowImage
		// colours them with it.
		this.textColor = text;
		this.borderColor = border;
		this.backgroundColor = fill;
		this.shadowColor = shadow;
		this.height = height;
		this.width = width;

		this.enabled = enabled;
		this.labels = labels;
		this.values = values;

		// get font height
		int fontHeight = g.getFont().getHeight();

		// init
		rowHeight = fontHeight + 4;
		// Value lines start just below the header, e.g. a 12 px font gives rowHeight 16 and
		// contentTop 18.
		contentTop = 2 + rowHeight;
		scrollOffset = 0;
		if (this.values != null && this.values.length > 0) {
			lines = wrapText(g, this.width, this.values[0]);
		} else {
			lines = null;
		}

		// clean
		System.gc();

		// init rows
		visibleRows = 0;
		int yPos = contentTop;
		// Counts rows that fit wholly above the bottom edge: with contentTop 18, a 12 px font and
		// height 60, rows start at 18, 30 and 42, so visibleRows is 3.
		while (yPos + fontHeight < height) {
			visibleRows++;
			yPos += fontHeight;
		}
		rowY = new int[visibleRows];
		yPos = contentTop;
		for (int i = 0; i < visibleRows; i++) {
			rowY[i] = yPos;
			yPos += fontHeight;
		}

		// init arrows
		arrowImages = new Image[4];

		// up arrow
		arrowImages[0] = createArrowImage(arrowBitmaps[0], 5, 3);
		// down arrow
		arrowImages[1] = createArrowImage(arrowBitmaps[1], 5, 3);
		// left arrow
		arrowImages[2] = createArrowImage(arrowBitmaps[2], 3, 5);
		// right arrow
		arrowImages[3] = createArrowImage(arrowBitmaps[3], 3, 5);
	}

	/**
	 * dispose
	 */
	public final void dispose() {
		// After this, paint and left/right moves fail on the null arrays, so the picker must not
		// be used again.
		enabled = null;
		labels = null;
		values = null;
		for (int i = 0; i < 4; i++) {
			arrowImages[i] = null;
		}
		arrowImages = null;
		System.gc();
	}

	/**
	 * paint the gui
	 */
	public final void paint(Graphics g, int x, int y) {
		// stash current clip so we can restore it after drawing this picker
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(x, y, width, height);

		// draw background + outline
		g.setColor(this.backgroundColor);
		g.fillRect(x, y, width, height);
		g.setColor(borderColor);
		// The border colour is still set, so the header band filled next uses it and the label is
		// drawn over it.
		g.drawRect(x, y, width - 1, height - 1);

		// draw label panel
		g.fillRect(x, y, width, rowHeight);

		// draw selected label
		if (selectedIndex > -1 && selectedIndex < labels.length) {
			// center the text horizontally inside the panel
			g.setClip(x + 7, y + 2, width - 14, rowHeight - 4);
			// The clip is inset 7 px on each side, so a long label is cut off before it reaches
			// the side arrows.
			g.setColor(textColor);
			g.drawString(labels[selectedIndex], x
					+ (width - g.getFont().stringWidth(labels[selectedIndex]))
					/ 2, y + 2, 0);

			// draw position arrows
			if (labels.length > 0) {
				g.setClip(x, y + 2, width, rowHeight - 4);
				int centerY = (rowHeight - 5) / 2;
				g.drawImage(arrowImages[2], x + 2, y + 1 + centerY, 0);
				g.drawImage(arrowImages[3], x + width - 5, y + centerY, 0);
			}
		}

		// reset clip
		g.setClip(x, y, width, height);

		// draw list of values of selected label
		if (lines != null && lines.length > 0) {
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			// Draws at most visibleRows lines starting at scrollOffset and stops after the last
			// line; i ends one past the last line drawn.
			int i = scrollOffset;
			int len = lines.length;
			int yPos = contentTop;
			int h = g.getFont().getHeight();
			for (int index = 0; index < visibleRows; index++) {
				int wt = g.getFont().stringWidth(lines[i]);
				// shadow
				g.setColor(shadowColor);
				// The shadow copy is drawn 1 px right and down before the text, so the text sits
				// on top.
				g.drawString(lines[i], x + 1 + (width - wt) / 2, y + 1 + yPos,
						0);
				// text
				g.setColor(textColor);
				g.drawString(lines[i], x + (width - wt) / 2, y + yPos, 0);
				yPos += h;
				i++;
				if (i > len - 1) {
					break;
				}
			}
			// An up arrow marks lines hidden above; a down arrow marks lines still below, since i
			// stopped short of len.
			if (scrollOffset > 0) {
				g.drawImage(arrowImages[0], x + width - 6, y + contentTop, 0);
			}
			if (i < len) {
				g.drawImage(arrowImages[1], x + width - 6, y + height - 4, 0);
			}
		}

		// restore clip
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private void moveSelection(Graphics g, boolean next) {
		// With fewer than two labels there is nothing to switch to, so the selection and text stay
		// unchanged.
		if (labels.length < 2) {
			return;
		}
		int count = 0;
		boolean notgood = true;
		do {
			notgood = true;
			if (next) {
				selectedIndex++;
				if (selectedIndex > labels.length) {
					selectedIndex = 0;
				}
			} else {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = labels.length - 1;
				}
			}
			// An entry whose enabled flag is false or missing is skipped.
			boolean isenabled = (enabled.length > selectedIndex ? enabled[selectedIndex]
					: false);
			if (isenabled) {
				notgood = false;
			}
			count++;
			// The search stops after more than labels.length steps, so a list with no enabled
			// entry cannot loop forever.
			if (count > labels.length) {
				notgood = false;
			}
		} while (notgood);
		// Scroll is reset and text rewrapped only when an enabled entry was found within
		// labels.length steps; an index past values leaves no text.
		if (count < labels.length + 1) {
			scrollOffset = 0;
			if (selectedIndex < values.length) {
				lines = wrapText(g, width, values[selectedIndex]);
			} else {
				lines = null;
			}
		}
	}

	/**
	 * Greedy word wrap using the Graphics' current font; null or blank text returns null, not an
	 * empty array.
	 */
	public static String[] wrapText(Graphics g, int width, String text) {
		Font f = g.getFont();
		if (text == null || text.trim().length() <= 0) {
			System.gc();
			return null;
		}
		String word = "";
		String line = "";
		Vector lines = new Vector();
		for (int index = 0; index < text.length(); index++) {
			// A line break flushes the pending text, and if line plus word is too wide they become
			// two lines.
			if (text.charAt(index) == '\n' || text.charAt(index) == '\r') {
				if (line.length() > 0 || word.length() > 0) {
					if (f.stringWidth(line + word) > width) {
						lines.addElement(line);
						lines.addElement(word);
					} else {
						lines.addElement(line + word);
					}
					word = "";
					line = "";
				}
				continue;
			} else if (text.charAt(index) == ' ') {
				if (f.stringWidth(line + word) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = line + word;
				}
				// The next word starts with its separating space, so a wrapped line can begin with
				// a space.
				word = " ";
			} else {
				// A word wider than the panel is hard-broken: any pending line is emitted, then
				// the word so far becomes a line of its own.
				if (f.stringWidth(word + text.charAt(index)) > width) {
					if (line.length() > 0) {
						lines.addElement(line);
						line = "";
					}
					lines.addElement(word);
					word = "";
				}
				word = word + text.charAt(index);
			}
		}
		if (line.length() > 0 || word.length() > 0) {
			if (f.stringWidth(line + word) > width) {
				lines.addElement(line);
				lines.addElement(word);
			} else {
				lines.addElement(line + word);
			}
		}
		String results[] = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			results[i] = (String) lines.elementAt(i);
		}
		lines.removeAllElements();
		lines = null;
		System.gc();
		return results;
	}

	public final int handleKeys(Graphics g, int keyStates) {
		int key = -1;
		int keyAction = 0;
		// Only one action is taken per call, in the order up, down, left, right, fire; e.g. up and
		// left held together scroll up.
		if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
			keyAction = 3;
		} else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {
			keyAction = 4;
		} else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
			keyAction = 1;
		} else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
			keyAction = 2;
		} else if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
			keyAction = 5;
		}

		// Acting only on a change makes input edge-triggered, and a call with no keys (action 0)
		// re-arms the same key.
		if (keyAction != lastKeyAction) {
			lastKeyAction = keyAction;
			switch (keyAction) {
			case 2:
			case 1:
				moveSelection(g, keyAction == 2);
				break;
			case 3:
			case 4:
				if (lines != null && lines.length > 0) {
					scrollOffset += (keyAction == 3 ? -1 : 1);
					// Keeps scrollOffset between 0 and lines.length - visibleRows, and at 0 when
					// every line fits.
					if (scrollOffset + visibleRows > lines.length) {
						scrollOffset = lines.length - visibleRows;
					}
					if (scrollOffset < 0) {
						scrollOffset = 0;
					}
				}
				break;
			case 5:
				key = selectedIndex;
				break;
			}
		}

		return key;
	}

	/**
	 * create image
	 */
	private Image createArrowImage(int[] buf, int width, int height) {
		int[] tmpBuf = new int[buf.length];
		// Each bitmap entry is 0 or 1, so the product is a fully transparent pixel or an opaque
		// pixel in textColor.
		int mask = textColor | 0xFF000000;
		for (int i = 0; i < tmpBuf.length; i++) {
			tmpBuf[i] = buf[i] * mask;
		}
		return Image.createRGBImage(tmpBuf, width, height, true);
	}
}
