/*
 * Contract for a service that finds, stores, checks and filters Request objects addressed by
 * string, int and flag arguments, removes collections of them, and turns one Request or an array
 * into a path string; protocol failures surface as ProtocolException2.
 */
package unnamed;

import java.util.Collection;

public interface RemoteFileService {

    public abstract Request[] find(String s, int i, String s1, boolean flag, Header header)
            throws ProtocolException2, IllegalArgumentException;

    public abstract Request[] find(String s, int i, String s1, String s2)
            throws ProtocolException2, IllegalArgumentException;

    public abstract void store(String s, int i, String s1, boolean flag,
                               Request request)
            throws ProtocolException2, IllegalArgumentException;

    public abstract void removeAll(Collection collection);

    public abstract boolean check(String s, int i, String s1, boolean flag, Request request);

    public abstract Request[] filter(String s, int i, String s1, boolean flag, Request requestArray[]);

    public abstract String toPath(Request request);

    public abstract String toPath(Request requestArray[])
            throws IllegalArgumentException;

    /**
     * Path separator character used by implementations, '/'.
     */
    public static final char SEPARATOR = "/".charAt(0);

}
