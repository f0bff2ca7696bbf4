/*
 * Keeps a live list of network services announced over multicast DNS for four service types. One
 * shared listener object receives the JmDNS callbacks, and all state lives in static fields.
 * setActive(true) must run first to create the JmDNS instance and register the listener. Each
 * added event starts a background resolve; each resolved or removed event is turned into a
 * BonjourService and added to or taken from resolvedServices. setActive(false) closes JmDNS and
 * empties the list.
 */
package unnamed;

import java.io.IOException;
import java.net.Inet6Address;
import java.util.Vector;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BonjourDiscovery implements ServiceListener {

    private static Log log = LogFactory.getLog(BonjourDiscovery.class);
    /**
     * The single listener registered for every service type; its monitor also guards the list
     * updates in serviceResolved and serviceRemoved.
     */
    private static BonjourDiscovery instance = new BonjourDiscovery();
    /**
     * Non-null exactly while discovery is active; isActive and every callback test it.
     */
    private static JmDNS jmdns;
    // Vector<BonjourService>
    private static Vector resolvedServices = new Vector();
    /**
     * Each row pairs a DNS-SD service type with a scheme name; toService also uses that name as
     * the TXT property key for a ready-made URL.
     */
    private static final String[][] SERVICE_TYPES = {
        new String[]{"_webdav._tcp.local.", "webdav"},
        new String[]{"_ftp._tcp.local.", "ftp"},
        new String[]{"_ssh._tcp.local.", "sftp"},
        new String[]{"_ftps._tcp.local.", "ftps"}
    };

    private BonjourDiscovery() {
    }

    public static void setActive(boolean active) {
        if (active && getJmdns() == null) {
            try {
                // If create throws, the IOException is swallowed and jmdns stays null, so isActive
                // keeps reporting false.
                jmdns = JmDNS.create();
                int i = 0;
                for (int l = SERVICE_TYPES.length; i < l; i++) {
                    getJmdns().addServiceListener(SERVICE_TYPES[i][0], instance);
                }

            } catch (IOException ioe) {
                // errors while starting discovery are ignored
            }
        } else {
            if (!active && getJmdns() != null) {
                try {
                    getJmdns().close();
                } catch (IOException ioe) {
                    // errors while stopping discovery are ignored
                }
                // Clearing before jmdns is nulled means getServices returns an empty array once
                // discovery stops.
                resolvedServices.clear();
                jmdns = null;
            }
        }
    }

    public static boolean isActive() {
        return getJmdns() != null;
    }

    public static BonjourService[] getServices() {
        // The Vector's own toArray takes a snapshot, so callers get a separate array that later
        // events do not change.
        BonjourService[] result = (BonjourService[]) resolvedServices.toArray(new BonjourService[0]);
        return result;
    }

    private static BonjourService toService(ServiceInfo service) {
        String type = service.getType();
        for (int i = 0, l = SERVICE_TYPES.length; i < l; i++) {
            if (SERVICE_TYPES[i][0].equals(type)) {
                String url = service.getPropertyString(SERVICE_TYPES[i][1]);
                if (url == null) {
                    url = SERVICE_TYPES[i][1] + "://" + service.getHostAddress() + ":" + service.getPort();
                }
                // replaceAll turns a ":///" sequence into "://", so a URL with an empty host part
                // keeps the scheme's double slash.
                return new BonjourService(service.getName(), url.replaceAll(":///", "://"), SERVICE_TYPES[i][1]);
            }
        }
        // Types outside SERVICE_TYPES give null, and both callers skip a null result.
        return null;
    }

    public final void serviceAdded(final ServiceEvent event) {
        log.debug("name=" + event.getName() + "; type=" + event.getType());
        if (!isActive()) {
            return;
        }
        // Resolution is requested on a separate thread with a 10000 ms timeout so the JmDNS
        // callback thread is not held; the result arrives later through serviceResolved.
        new Thread() {

            @Override
            public void run() {
                getJmdns().requestServiceInfo(event.getType(), event.getName(), 10000);
            }
        }.start();
    }

    public final void serviceResolved(ServiceEvent event) {
        log.debug("name=" + event.getName() + "; type=" + event.getType() + "; info=" + event.getInfo());
        if (!isActive()) {
            return;
        }

        ServiceInfo service = event.getInfo();
        if (service != null) {
            // Services reached over IPv6 are dropped here and in serviceRemoved, so only IPv4
            // entries ever reach the list.
            if (service.getInetAddress() instanceof Inet6Address) {
                log.debug("ignore the IPV6 services");
                return;
            }
            BonjourService rs = toService(service);
            synchronized (instance) {
                // Duplicates are detected with BonjourService's equals, so a service resolved
                // twice is stored once.
                if (rs != null && !resolvedServices.contains(rs)) {
                    log.debug("Bonjour Service " + rs + " added.");
                    resolvedServices.add(rs);
                }
            }
        }
    }

    public final void serviceRemoved(ServiceEvent event) {
        log.debug("Service removed: name=" + event.getName() + "; type=" + event.getType());
        if (!isActive()) {
            return;
        }

        // The removed service is looked up again through JmDNS to rebuild the same BonjourService
        // key; if the lookup returns null, nothing is removed.
        ServiceInfo service = getJmdns().getServiceInfo(event.getType(), event.getName());
        if (service != null) {
            if (service.getInetAddress() instanceof Inet6Address) {
                log.debug("Ingore IPV6 Services");
                return;
            }
            BonjourService rs = toService(service);
            synchronized (instance) {
                if (rs != null && resolvedServices.contains(rs)) {
                    log.debug("Bonjour Service " + rs + " removed.");
                    resolvedServices.remove(rs);
                }
            }
        }
    }


    public static Class loadClass(String className) {

        Class result = null;
        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return result;
    }

    public static JmDNS getJmdns() {
        return jmdns;
    }

}
