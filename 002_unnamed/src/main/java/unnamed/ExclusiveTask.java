package unnamed;

public class ExclusiveTask
        extends SecretHolder
        implements SftpPacket2
{

    /**
     * cleanup runs even if wipe throws. The method is synchronized, so two calls never interleave.
     */
    public final synchronized void init()
    {
        try {
            wipe();
        } finally {
            cleanup();
        }
    }


    /**
     *** This gets called upon completion of {@link #init()}, in any
     *** case. It's intended for internal clean up.
     ***/
    public void cleanup()
    {
    }
}
