/*
 * Runnable wrapper whose run either posts the task to the Swing event dispatch thread through
 * invokeLater, returning at once, or runs it inline on the caller's thread; a null task does
 * nothing.
 */
package unnamed;

import javax.swing.SwingUtilities;

public class EdtRunnable implements Runnable {
    public Runnable task;
    public long delay;
    public long interval = -1;
    private boolean edt = false;

    public EdtRunnable(Runnable task, long delay, boolean onEDT) {
        this.task = task;
        this.delay = delay;
        edt = onEDT;
    }

    public EdtRunnable() {
    }

    public final void run() {
        if (task != null) {
            if (edt) {
                SwingUtilities.invokeLater(task);
            } else {
                task.run();
            }
        }
    }
}
