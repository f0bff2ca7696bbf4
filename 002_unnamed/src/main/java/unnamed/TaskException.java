/*
 * ChainedError subclass that passes a cause and message to its superclass constructor.
 */
package unnamed;

public class TaskException extends ChainedError
{
  public TaskException(ChainedException cause, String message)
  {
    super(cause, message);
  }
}
