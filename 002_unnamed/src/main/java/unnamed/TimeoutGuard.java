package unnamed;

/**
 * Runs a task in a new daemon thread and interrupts it if it does not
 * finish within the given timeout.
 */
public final class TimeoutGuard {
  private TimeoutGuard() {
  
  }
  
  /**
   * A timeout of 0 waits indefinitely. Interrupting only asks the task to stop.
   */
  private static void joinOrInterrupt(final Thread thread, long timeout) throws TimeoutError {
    thread.start();
    try {
      thread.join(timeout);
    } catch (final InterruptedException ex) {
      // Ask the task to stop and keep the caller's interrupt status.
      thread.interrupt();
      Thread.currentThread().interrupt();
      return;
    }
    if (thread.isAlive()) {
      thread.interrupt();
      throw new TimeoutError() {
        // empty
      };
    }
  }

  public static void runWithTimeout(final Runnable runnable, long timeout) 
  throws TimeoutError {
    final Thread thread = new Thread(runnable, "Timeout guard");
    // Daemon, so a task still running after a timeout does not keep the JVM alive.
    thread.setDaemon(true);
    joinOrInterrupt(thread, timeout);
  }
}
