package unnamed;

/**
 * Follows a walk over files, such as a search: it handles each file the walk reaches, and hears
 * when the walk has ended, however it ended.
 */
public interface OperationCallback extends PacketHandler
{
    void finish();
}
