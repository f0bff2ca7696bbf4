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
        boolean interrupted = false;
        while(locked)
        {
            try
            {
                // wait releases the monitor so release() can run; an interrupt is remembered
                // and the thread's interrupt flag is set again once the lock is taken.
                wait(50L);
            }
            catch(InterruptedException interruptedexception) { interrupted = true; }
        }
        // Not reentrant: a second acquire() by the holder, without release(), waits forever.
        locked = true;
        if(interrupted)
            Thread.currentThread().interrupt();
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
