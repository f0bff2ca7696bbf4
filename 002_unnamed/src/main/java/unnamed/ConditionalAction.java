package unnamed;

import java.io.IOException;

/**
 * An action that runs a task only if the task's check accepts the given name.
 *
 */
public final class ConditionalAction implements Action2 {
  /**
   * The task to run.
   */
  private final Task task;

  /**
   * The name passed to the task's check.
   */
  private final String name;

  /**
   * Makes a ConditionalAction instance.
   *
   * @throws ChainedException declared only.
   */
  public ConditionalAction(final Task task,
			   final String predicate) throws ChainedException {
    this.task = task;
    name = predicate;
  }
  
  /**
   * Executes the task if its check returns true.
   *
   * @throws IOException if runtime error occurs.
   */
  public final void perform() throws IOException {
    if (task.shouldRun(name)) {
      task.execute();
    }
  }
}
