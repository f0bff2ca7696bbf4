/*
 * Makes a blocking input stream drain continuously. A daemon thread reads the source into a
 * growable in-memory buffer, and callers read from that buffer. The pump and readers share buffer,
 * readPos, writePos, eof, error and closed under one lock. The pump calls notifyAll after each
 * chunk, at end of stream and on error, so waiting readers wake up. Buffered bytes are always
 * handed out before a stored end or error is reported.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class StreamGobbler
  extends InputStream
{
  /**
   * Unread bytes are buffer[readPos..writePos); both indices only change while holding lock.
   */
  private InputStream source=null;
  private Thread pump=null;
  private Object lock=new Object();
  private boolean eof=false;
  private boolean closed=false;
  private IOException error=null;
  private byte[] buffer=new byte[2048];
  private int readPos=0;
  private int writePos=0;
  public StreamGobbler(InputStream source)
  {
    this.source=source;
    this.pump=new Thread()
    {
      public final void run()
      {
        int bufferSize=8*1024;
        byte[] local=new byte[bufferSize];
        try
        {
          for (;;)
          {
            // The read happens outside the lock, so a blocking source read never holds up readers
            // or close.
            int count=StreamGobbler.this.source.read(local);
            synchronized (StreamGobbler.this.lock)
            {
              if (count>0)
              {
                int needed=StreamGobbler.this.buffer.length-
                  StreamGobbler.this.writePos;
                // Example: buffer of 2048 with readPos 1000, writePos 2000 and count 500 leaves 48
                // free at the tail. Used is 1000 and needed is 1500, which is at most 2048, so the
                // unread bytes move to the front of the same array. With readPos 0, writePos 2048
                // and count 8192, needed is 10240 and increase is 10240/3=3413, within 256..8192,
                // giving a new array of 13653.
                if (needed<count)
                {
                  // compact the unread bytes to the front, growing the buffer if needed
                  int used=StreamGobbler.this.writePos-StreamGobbler.this.readPos;
                  needed=used+count;
                  byte[] newbuf=StreamGobbler.this.buffer;
                  if (needed>StreamGobbler.this.buffer.length)
                  {
                    int increase=needed/3;
                    if (increase<256)
                    {
                      increase=256;
                    }else if (increase>8*1024)
                    {
                      increase=8*1024;
                    }
                    newbuf=new byte[needed+increase];
                  }
                  if (used>0)
                  {
                    // When newbuf is the same array this copy overlaps, which System.arraycopy
                    // handles correctly.
                    System.arraycopy(StreamGobbler.this.buffer,
                      StreamGobbler.this.readPos,newbuf,0,used);
                  }
                  StreamGobbler.this.buffer=newbuf;
                  StreamGobbler.this.readPos=0;
                  StreamGobbler.this.writePos=used;
                }
                System.arraycopy(local,0,StreamGobbler.this.buffer,
                  StreamGobbler.this.writePos,count);
                StreamGobbler.this.writePos+=count;
              }else
              {
                // A count of zero or less ends pumping; readers then return -1 once the buffer is
                // drained.
                StreamGobbler.this.eof=true;
                StreamGobbler.this.lock.notifyAll();
                return;
              }
              StreamGobbler.this.lock.notifyAll();
            }
          }
        }
        catch (IOException e)
        {
          synchronized (StreamGobbler.this.lock)
          {
            // The same exception object is thrown to every later read once buffered bytes run out.
            StreamGobbler.this.error=e;
            StreamGobbler.this.lock.notifyAll();
          }
        }
      }
    };
    // Daemon, so a source that never ends does not keep the JVM alive.
    this.pump.setDaemon(true);
    this.pump.start();
  }
  /**
   * Blocks until a byte is buffered, the stream ends, or an error is stored. Interrupts are
   * swallowed and waiting resumes.
   */
  public final int read()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.closed)
      {
        throw new IOException("This StreamGobbler is closed.");
      }
      // A loop rather than an if, so spurious or unrelated wakeups re-check the state.
      while (this.readPos==this.writePos)
      {
        if (this.error!=null)
        {
          throw this.error;
        }else if (this.eof)
        {
          return -1;
        }else
        {
          try
          {
            this.lock.wait();
          }
          catch (InterruptedException ie)
          {
          }
        }
      }
      // Masking maps byte -1 to 255, keeping -1 free to signal end of stream.
      int b=this.buffer[this.readPos]&0xFF;
      this.readPos++;
      return b;
    }
  }
  /**
   * Counts only bytes already pumped in; it never waits for the source.
   */
  public final int available()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.closed)
      {
        throw new IOException("This StreamGobbler is closed.");
      }
      return (this.writePos-this.readPos);
    }
  }
  public final int read(byte[] b)
    throws IOException
  {
    return read(b,0,b.length);
  }
  /**
   * Idempotent. Setting eof makes readers already waiting return -1, because they do not re-check
   * closed. New calls throw instead. Closing the source is what unblocks the pump thread's pending
   * read.
   */
  public final void close()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.closed)
      {
        return;
      }else
      {
        this.closed=true;
        this.eof=true;
        this.lock.notifyAll();
        this.source.close();
      }
    }
  }
  /**
   * Argument checks follow the InputStream contract; off+len<0 catches int overflow. It returns
   * whatever is buffered, up to len, without waiting to fill it: with 100 bytes buffered and len
   * 4096, it returns 100.
   */
  public final int read(byte[] b,int off,int len)
    throws IOException
  {
    if (b==null)
    {
      throw new NullPointerException();
    }
    else if (off<0||len<0||off+len>b.length||off+len<0||off>b.length)
    {
      throw new IndexOutOfBoundsException();
    }
    else if (len==0)
    {
      return 0;
    }else
    {
      synchronized (this.lock)
      {
        if (this.closed)
        {
          throw new IOException("This StreamGobbler is closed.");
        }
        while (readPos==writePos)
        {
          if (this.error!=null)
          {
            throw this.error;
          }else if (this.eof)
          {
            return -1;
          }else
          {
            try
            {
              this.lock.wait();
            }
            catch (InterruptedException ie)
            {
            }
          }
        }
        int available=this.writePos-this.readPos;
        int copycount=(available>len)?len:available;
        System.arraycopy(this.buffer,this.readPos,b,off,copycount);
        this.readPos+=copycount;
        return copycount;
      }
    }
  }
}
