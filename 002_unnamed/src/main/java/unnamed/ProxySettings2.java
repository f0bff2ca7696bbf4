package unnamed;

/**
 * The port range for active-mode data connections, from text such as "50000-50100" or a single
 * port "50000". An empty text or "0" gives 0-0: no range, any port. Text that is not a range of
 * ports from 1 to 65535 throws IllegalArgumentException.
 */
public class ProxySettings2
{
    public int start = 0;
    public int end = 0;

    public ProxySettings2(String range)
    {
        range = range.trim();
        if (range.length() == 0 || range.equals("0"))
        {
            return;
        }
        int dash = range.indexOf('-');
        start = Integer.parseInt(dash < 0 ? range : range.substring(0, dash).trim());
        end = dash < 0 ? start : Integer.parseInt(range.substring(dash + 1).trim());
        if (start < 1 || end > 65535 || start > end)
        {
            throw new IllegalArgumentException("Not a port range: " + range);
        }
    }
}
