/*
 * Fans each message out to a list of LoggingSession collectors, after first writing it to a
 * Commons Logging log at info level, whatever its kind. Collectors can be added, removed by
 * equality, removed by their OutputPane target, or cleared. The four send methods are synchronized
 * on this instance.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompositeCollector implements LoggingSession {

  private static Log log = LogFactory.getLog(
      CompositeCollector.class);
  /**
   * Public and raw-typed, so the send methods cast each element to LoggingSession.
   */
  public Vector collectors;

  public final void addCollector(LoggingSession collector) {
    // A null collector is dropped with only a debug line, so nothing is added for it.
    if (collector != null)
      collectors.add(collector);
    else {
      log.debug("Collector is null!");
    }
  }

  public final void removeCollector(LoggingSession collector) {
    // Vector.remove(Object) matches by equals and removes only the first match, returning false
    // when there is none.
    var remove = collectors.remove(collector);
    if (!remove)
      log.warn("Failed to remove the collector");
  }

  // Removes the first scoped collector bound to the given target.
  public final void removeCollectorsFor(StateHandler target) {
    Iterator iterator;
    LoggingSession collector;
    for (iterator = collectors.iterator(); iterator.hasNext(); ) {
      collector = (LoggingSession) iterator.next();
      if (collector instanceof OutputPane) {
        var scopedSink = (OutputPane) collector;
        // Matched by identity; collectors that are not OutputPane are skipped.
        if (target == scopedSink.target) {
          // Removing through the iterator keeps the loop valid. The return stops after the first
          // match, so later collectors with the same target stay.
          iterator.remove();
          return;
        }
      }
    }
    // Reached only when no OutputPane in the list has this target.
    log.warn("Failed to remove the collector");
  }

  public final void clearCollectors() {
    collectors.clear();
  }

  public final synchronized void sendMessage(String s) {
    // The message is logged at info before it goes to each collector in list order.
    log.info(s);
    for (var o : collectors) {
      LoggingSession loggingSession = (LoggingSession) o;
      var collector = loggingSession;
      collector.sendMessage(s);
    }
  }

  public final synchronized void sendWarning(String s) {
    log.info(s);
    for (var o : collectors) {
      LoggingSession loggingSession = (LoggingSession) o;
      var collector = loggingSession;
      collector.sendWarning(s);
    }
  }

  public final synchronized void sendError(String s) {
    log.info(s);
    for (var o : collectors) {
      LoggingSession loggingSession = (LoggingSession) o;
      var collector = loggingSession;
      collector.sendError(s);
    }
  }

  public final synchronized void sendDebug(String s) {
    log.info(s);
    for (var o : collectors) {
      LoggingSession loggingSession = (LoggingSession) o;
      var collector = loggingSession;
      collector.sendDebug(s);
    }
  }

  public CompositeCollector() {
    collectors = new Vector<>();
  }
}
