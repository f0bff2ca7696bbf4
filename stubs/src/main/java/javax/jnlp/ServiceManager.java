/*
 * Stand-in for the Java Web Start service lookup, which Java 17 no longer has and no package
 * serves. The program never runs under Web Start here, so every lookup reports the service
 * unavailable and callers take their desktop fallback.
 */
package javax.jnlp;

public final class ServiceManager {

    private ServiceManager() {
    }

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException(name + " is available only under Java Web Start");
    }
}
