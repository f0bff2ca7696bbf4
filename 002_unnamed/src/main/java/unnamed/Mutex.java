package unnamed;

import org.apache.commons.logging.LogFactory;

public class Mutex
{
    public Mutex()
    {
        fileStore = null;
        indexStore = null;
        metaStore = null;
        locked = false;
    }

    static
    {
        LogFactory.getLog(Mutex.class);
    }

    // Polls every 50 ms until the lock is free, then takes it.
    public final synchronized void acquire()
    {
        while(locked)
        {
            try
            {
                // wait releases the monitor so release() can run; interrupts are ignored and
                // waiting goes on.
                wait(50L);
            }
            catch(InterruptedException interruptedexception) { }
        }
        // Not reentrant: a second acquire() by the holder, without release(), waits forever.
        locked = true;
    }

    public final synchronized void release()
    {
        locked = false;
        // Wakes waiters at once instead of after their 50 ms timeout.
        notifyAll();
    }

    public Cipher fileStore;
    public KeyMaterial indexStore;
    public Authenticator metaStore;
    private boolean locked;


}
