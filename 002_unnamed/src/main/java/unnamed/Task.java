package unnamed;

import java.io.IOException;

/**
 * Work that a ConditionalAction runs when the task accepts the name it is given.
 */
public interface Task
{
    boolean shouldRun(String name);

    void execute() throws IOException;
}
