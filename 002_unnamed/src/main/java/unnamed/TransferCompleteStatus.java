package unnamed;

public final class TransferCompleteStatus extends PatternList
{

    /**
     * A pattern list with a single entry, the completion text.
     */
    public TransferCompleteStatus()
    {
        // Matches the transfer completion message.
        add("TRANSFER COMPLETE");
    }
}
