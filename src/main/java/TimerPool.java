import java.util.Vector;

/**
 * Utility to track multiple millisecond timers inside the game loop.
 */
public final class TimerPool {
    public Vector timers;
    public long now;

    /**
     * Initializes an empty timer pool.
     */
    public TimerPool() {
        super();
        this.timers = new Vector();
    }

    /**
     * Removes all timers and requests garbage collection.
     */
    public final void clear() {
        timers.removeAllElements();
        System.gc();
    }

    /**
     * Creates a new timer initialized to the current time.
     *
     * @return timer index.
     */
    public final int addTimer() {
        long[] timer = new long[1];
        timer[0] = System.currentTimeMillis();
        timers.addElement(timer);
        return timers.size() - 1;
    }

    /**
     * Resets the timer to the current time.
     *
     * @param handle timer index.
     */
    public final void resetTimer(int handle) {
        // Out-of-range handles are ignored; handles stay valid only until clear, which drops every
        // timer.
        if (handle > -1 && handle < timers.size()) {
            updateNow();
            ((long[]) timers.elementAt(handle))[0] = now;
        }
    }

    /**
     * Checks whether the timer has exceeded the specified threshold.
     *
     * @param handle timer index.
     * @param delay  delay in milliseconds.
     * @return true if the delay has elapsed.
     */
    public final boolean isElapsed(int handle, long delay) {
        boolean elapsed = false;
        if (handle > -1 && handle < timers.size()) {
            long[] timer = (long[]) timers.elementAt(handle);
            // Needs updateNow to have been called this frame; on success the timer restarts from
            // that same now, so repeated checks fire at most once per delay.
            if (now - timer[0] > delay) {
                elapsed = true;
                timer[0] = now;
            }
        }
        return elapsed;
    }

    /**
     * Reads the system timer and stores it in the class state.
     */
    public final void updateNow() {
        now = System.currentTimeMillis();
    }
}
