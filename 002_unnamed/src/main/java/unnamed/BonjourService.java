package unnamed;

/**
 * One service found over mDNS: its announced name, the URL that a site profile is made from, and
 * the scheme that BonjourDiscovery read it under. Two services are the same when all three match.
 */
public class BonjourService {

    public String name;
    public String url;
    public String scheme;

    public BonjourService(String name, String url, String scheme) {
        this.name = name;
        this.url = url;
        this.scheme = scheme;
    }

    public boolean equals(Object o) {
        if (!(o instanceof BonjourService)) {
            return false;
        }
        BonjourService other = (BonjourService) o;
        return String.valueOf(name).equals(String.valueOf(other.name))
                && String.valueOf(url).equals(String.valueOf(other.url))
                && String.valueOf(scheme).equals(String.valueOf(other.scheme));
    }

    public int hashCode() {
        return String.valueOf(name).hashCode() ^ String.valueOf(url).hashCode();
    }

    public String toString() {
        return name + " (" + url + ")";
    }
}
