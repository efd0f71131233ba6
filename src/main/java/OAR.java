/*
 * Entry MIDlet that stores itself in the static oar, which other classes read to reach main and
 * sound. startApp starts the game thread only on its first call, when midletState is 0.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class OAR extends MIDlet {
 public byte sound = 1;
 public static OAR oar;
 public GameScreen main = null;
 public int midletState = 0;
 public Display display;
 private Thread gameThread;
 public Displayable currentScreen = null;
 public OAR() {
  super();
  oar = this;
  this.display = Display.getDisplay(this);
  main = new GameScreen();
  gameThread = new Thread(main);
  currentScreen = main;
 }
 public final void startApp() {
  this.display.setCurrent(currentScreen);
  if (midletState == 0) {
   gameThread.start();
  }
  midletState = 1;
 }
 public final void pauseApp() {
  midletState = 2;
 }
 public final void destroyApp(boolean pUnconditional) {
  this.notifyDestroyed();
 }
}
