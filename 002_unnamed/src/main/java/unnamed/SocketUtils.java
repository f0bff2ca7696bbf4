/*
 * Asks a socket whether it is connected by calling Socket.isConnected through reflection, loading
 * and caching the Socket class on first use. If the call cannot be made, it logs at debug level
 * and reports the socket as connected.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides some reflection based utility methods for sockets.
 */
public class SocketUtils 
{

    private static Log log = LogFactory.getLog(SocketUtils.class);

    /**
     * Returns the result of Socket.isConnected(), called through reflection.
     * Returns true if that method cannot be called.
     */
    public static boolean isSocketConnected(Socket socket) throws IOException {
        Boolean connected;
        Method m;
        try {
            // Loads java.net.Socket once and keeps it in the static socketClass.
            Class socketClass = (SocketUtils.socketClass == null ? (SocketUtils.socketClass = loadClass("java.net.Socket")) : SocketUtils.socketClass);
            m = socketClass.getMethod("isConnected", (Class<?>[])null);
            connected = (Boolean)m.invoke(socket, (Object[])null);
            return connected.booleanValue();
        } catch (InvocationTargetException ite) {
            Throwable t = ite.getTargetException();
            // An IOException thrown by isConnected itself goes to the caller; any other target
            // exception falls through to the default result.
            if (t instanceof IOException) {
                throw (IOException)t;
            }
            log.debug("Could not use Socket.isConnected (" + ite.toString() + ")");
        } catch (Exception e) {
            log.debug("Could not use Socket.isConnected (" + e.toString() + ")");
        }
        return true;
    }

    public static Class socketClass;

    /**
     * A missing class becomes NoClassDefFoundError, an Error, so the catch of Exception above does
     * not absorb it.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
