/*
 * Coordinates TransferThread workers: a control thread and a data thread that are created and
 * started lazily, plus a resizable list of numbered active threads. Threads removed by shrinking
 * are parked in an inactive list until they report idle. Public operations wake, pause or abort
 * every worker, then move the pool status through changeStatus, which notifies the QueueTableModel
 * listener. changeStatus sets status 2 (idle) only once every active thread reports 2 and the
 * control thread is not at 3. At that point it refreshes the transfer panel and may refresh
 * windows, play a sound or run a configured command.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransferThreadPool {
    // current status: 1 = going idle, 2 = idle, 3 = transferring
    public int status = 2;

    // notified whenever the status changes
    public QueueTableModel listener = null;

    /**
     * Built and started on the first call to getControlThread, with no status pane.
     */
    public TransferThread controlThread = null;

    /**
     * Built and started on the first call to getDataThread, using the application's status pane.
     */
    public TransferThread dataThread = null;

    // the list of each thread used for downloading / uploading
    public List activeThreads = Collections
            .synchronizedList(new ArrayList());

    // temporary inactive threads
    public List inactiveThreads = Collections
            .synchronizedList(new ArrayList());

    /**
     * Class used to name the logger; the static initializer fills it in only if it is still null.
     */
    public static Class cachedClass;

    /**
     * Set by the static initializer; the error and debug calls below need it to be non-null.
     */
    public static Log log;

    /**
     * Returns the same instance after the first call. toString, setTransferring, idleAll,
     * cancelAll and changeStatus all reach the control thread through here.
     */
    public final TransferThread getControlThread() {
        if (controlThread == null) {
            // Passes (short) -1 where numbered workers pass their index i and the data thread
            // passes -2.
            controlThread = new TransferThread(false, listener, null, (short) -1);
            controlThread.start();
        }
        return controlThread;
    }

    public final TransferThread getDataThread() {
        if (dataThread == null) {
            dataThread = new TransferThread(false, listener,
                    AppSettings.getInstance().statusPane, (short) -2);
            dataThread.start();
        }
        return dataThread;
    }

    public TransferThreadPool(QueueTableModel listener) {
        this.listener = listener;
    }

    /**
     * Counts the active threads plus two for the control and data threads; for example, 3 active
     * threads gives "5 Thread Workers:" followed by 5 thread lines. Calling it creates the control
     * and data threads if they do not exist yet.
     */
    public synchronized String toString() {
        StringBuffer slist = new StringBuffer();

        final String lineSep = System.getProperty("line.separator");
        slist.append(activeThreads.size() + 2 + " " + "Thread Workers:");

        slist.append(lineSep);

        slist.append(getControlThread().toString());
        slist.append(lineSep);
        slist.append(getDataThread().toString());
        slist.append(lineSep);

        TransferThread t;
        for (int i = 0; i < activeThreads.size(); i++) {
            t = (TransferThread) activeThreads.get(i);
            slist.append(t.toString());
            slist.append(lineSep);
        }
        AppSettings settings = AppSettings.getInstance();

        // Only in nightly builds are the queue model's items appended after the thread lines.
        if (AppSettings.isNightly) {
            slist.append("Tasks:");
            slist.append(lineSep);

            slist.append(settings.menuBar.queueModel.items.toString());
        }
        return slist.toString();
    }

    /**
     * Wakes every active worker, then the control and data threads. A repeated call only logs an
     * error, yet it still sets status 3 and notifies the listener.
     */
    public final synchronized void setTransferring() {

        // The thread tabs are refreshed only when a side panel exists.
        if (AppSettings.getInstance().sidePanel != null)
            AppSettings.getInstance().sidePanel.refreshThreadTabs();

        TransferThread t;

        for (int i = 0; i < activeThreads.size(); i++) {
            t = (TransferThread) activeThreads.get(i);
            t.wakeUp();
        }
        TransferThread transferThread = getControlThread();
        transferThread.wakeUp();

        TransferThread transferThread2 = getDataThread();
        transferThread2.wakeUp();

        if (status == 3) {
            log.error("The status has already been transferring!");
        }
        changeStatus(3);
    }

    /**
     * Pauses all threads and starts going idle.
     */
    public final synchronized void idleAll() {
        TransferThread t;

        for (int i = 0; i < activeThreads.size(); i++) {
            t = (TransferThread) activeThreads.get(i);
            t.pauseTransfer();
        }

        for (int i = 0; i < inactiveThreads.size(); i++) {
            t = (TransferThread) inactiveThreads.get(i);
            t.pauseTransfer();
        }

        getControlThread().pauseTransfer();
        getDataThread().pauseTransfer();

        // When the pool is not idle, changeStatus(1) may go straight to 2 if every active thread
        // already reports idle.
        if (status == 2)
            log.error("The status has already been idle!");
        else
            changeStatus(1);

        // Drops inactive threads that have reached status 2 after the pause.
        removeStoppedThreads();
    }

    /**
     * Aborts all threads and starts going idle. Idle inactive threads are
     * removed afterwards.
     */
    public final synchronized void cancelAll(boolean closeChannels) {
        TransferThread t;

        for (int i = 0; i < activeThreads.size(); i++) {
            t = (TransferThread) activeThreads.get(i);
            // Passes true as the first argument here, whereas cancelThread and setThreadCount pass
            // false.
            t.abortTransfer(true, closeChannels);
        }

        for (int i = 0; i < inactiveThreads.size(); i++) {
            t = (TransferThread) inactiveThreads.get(i);
            t.abortTransfer(true, closeChannels);
        }

        getControlThread().abortTransfer(true, closeChannels);
        getDataThread().abortTransfer(true, closeChannels);

        // Runs only after every worker, including the control and data threads, has been aborted.
        ServerProfile.flushAll();

        // Unlike idleAll, this runs even when the pool is already idle, so the listener is
        // notified and the idle actions can run again.
        changeStatus(1);

        removeStoppedThreads();
    }

    /**
     * Aborts the active thread at the given index, if there is one.
     */
    public final synchronized void cancelThread(int threadNum,
            boolean closeChannels) {
        TransferThread t = null;
        // Any out-of-range index, including every index on an empty list, returns with no effect.
        if (threadNum < 0 || threadNum >= activeThreads.size()) 
            return;
        t = (TransferThread) activeThreads.get(threadNum);
        // Only the transfer is aborted; the thread stays in the active list at the same index.
        t.abortTransfer(false, closeChannels);
        
    }

    /** Removes idle threads from the inactive list. */
    public final void removeStoppedThreads() {
        TransferThread t;

        for (int i = 0; i < inactiveThreads.size(); i++) {
            t = (TransferThread) inactiveThreads.get(i);
            if (t.status == 2) {
                // Removing index i shifts the next thread into i, so i is decremented to check it
                // too; with statuses [2,2,3], both idle threads go and the busy one stays.
                inactiveThreads.remove(i);
                i--; // the current index has used, we need use it again
            }
        }
    }

    /**
     * Get how many threads are available at the moment.
     * 
     * @return the number of threads available at the moment
     */
    public final int getThreadCount() {
        // Counts only the active list, not the control, data or inactive threads.
        return activeThreads.size();
    }

    /**
     * Adds or removes threads so that there are count active threads.
     * Removed threads are aborted and moved to the inactive list.
     */
    public final synchronized void setThreadCount(int count, Vector vector) {
        if (activeThreads.size() < count) {
            for (int i = activeThreads.size(); i < count; i++) {
                // Only thread 0 takes the bundle option from GlobalOptions. Thread i uses vector
                // element i+1 as its pane, so the vector needs at least count+1 entries, and
                // element 0 is not used.
                TransferThread t = new TransferThread(
                        i == 0 ? GlobalOptions.getInstance().transferToBundle
                                : false, listener,
                        (JTextPane) vector.get(i + 1), (short) i);
                activeThreads.add(t);
                t.start();
                if (status == 3) { // already transferring, so wake the
                                   // new thread at once
                    t.wakeUp();
                }
            }
        }
        else if (activeThreads.size() == count) {
            log
                    .debug("Same thread number, do not change current working threads.");
            return;
        }
        else { // count < activeThreads.size()
            // Each removal at index count shifts the next thread down, and i-- holds i at count
            // until the list has count threads. For example, going from 4 to 2 aborts threads 2
            // and 3.
            for (int i = count; i < activeThreads.size(); i++) {
                TransferThread t = (TransferThread) activeThreads.get(i);
                t.abortTransfer(false, false);
                // Moving aborted threads to the inactive list keeps them reachable by idleAll and
                // cancelAll until removeStoppedThreads finds them idle.
                inactiveThreads.add(activeThreads.remove(i));
                i--;
            }
        }
    }

    /**
     * Only 1 and 3 are handled. Any other value logs an error and leaves status unchanged, but the
     * listener is notified either way.
     */
    public final void changeStatus(int newStatus) {
        if (newStatus == 1) {
            status = 1;

            int i;
            TransferThread t = null;
            // The loop breaks at the first active thread whose status is not 2, so i reaches the
            // size only when all are idle; with no active threads the check passes at once.
            for (i = 0; i < activeThreads.size(); i++) {
                t = (TransferThread) activeThreads.get(i);
                if (t.status != 2) {
                    break;
                }
            }
            // idle only once every active thread is idle and the control thread is not transferring
            if (i >= activeThreads.size() &&
                    getControlThread().status != 3) {
                status = 2;
                AppSettings.getInstance().transferPanel.updateDisplay();
                if (GlobalOptions.getInstance().autoRefreshDir) {
                    Utils.refreshWindows();
                }
                // The sound plays only when sound is enabled and the path in soundSettings[0][1]
                // is not blank.
                if (GlobalOptions.getInstance().soundEnable &&
                    !GlobalOptions.getInstance().soundSettings[0][1].trim()
                                                                    .equals("")) {
                    Utils
                            .playSound(GlobalOptions.getInstance().soundSettings[0][1]);
                }
                // Runs soundSettings[1][1] with soundSettings[2][1] as its arguments; a blank
                // command is skipped.
                if (GlobalOptions.getInstance().triggerEnable) {
                    String soundName = GlobalOptions.getInstance().soundSettings[1][1]
                            .trim();
                    if (!soundName.equals(""))
                        Utils.runCommandWithArgs(soundName,
                                GlobalOptions.getInstance().soundSettings[2][1]
                                        .trim(), null, null);
                }
            }
        }
        else if (newStatus == 3) {
            status = 3;
        }
        else {
            log.error("Unknown new status");
        }
        // Runs on every call, so the listener given to the constructor must not be null.
        listener.statusChanged();
    }


    static {
        Class clazz;
        // Reuses cachedClass if it is already set, so the logger is bound to the same class either
        // way.
        if (cachedClass == null) {
            clazz = TransferThreadPool.class;
            cachedClass = clazz;
        }
        else {
            clazz = cachedClass;
        }
        log = LogFactory.getLog(clazz);
    }

}
