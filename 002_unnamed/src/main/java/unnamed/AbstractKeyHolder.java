package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Properties;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * The known server keys of the SSH sites, kept in the file known_hosts of the config folder under
 * each site's id. A key seen the first time, or a key that differs from the known one, is shown
 * to the user, who decides whether to trust it; a trusted key is kept.
 */
public class AbstractKeyHolder implements ConnectListener
{
    public String uniqueId;
    /**
     * The host of the site.
     */
    public String path;
    public ConnectListener keys = this;

    private static File store()
    {
        return new File(AppDirectories.getConfigDirectory(), "known_hosts");
    }

    public synchronized boolean verifyHost(String host, String keyType, byte[] key, String fingerprint)
    {
        Properties known = new Properties();
        File file = store();
        boolean loaded = true;
        try
        {
            if (file.exists())
            {
                FileInputStream in = new FileInputStream(file);
                try
                {
                    known.load(in);
                }
                finally
                {
                    in.close();
                }
            }
        }
        catch (IOException e)
        {
            Assertions.bug("Cannot read " + file + ": " + e.getMessage());
            loaded = false;
        }
        String id = uniqueId + "@" + path;
        String value = keyType + " " + Base64.getEncoder().encodeToString(key);
        String old = known.getProperty(id);
        if (value.equals(old))
        {
            return true;
        }
        String message = (old == null ? StringUtil.tran("The server's key is not known yet.")
                : StringUtil.tran("WARNING: the server's key has changed!")) + "\n" + path + "\n" + keyType + " "
                + fingerprint + "\n" + StringUtil.tran("Do you trust this key?");
        if (JOptionPane.showConfirmDialog(AppSettings.getInstance().mainFrame, message, StringUtil.tran("Host Key"),
                JOptionPane.YES_NO_OPTION, old == null ? JOptionPane.QUESTION_MESSAGE : JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
        {
            return false;
        }
        known.setProperty(id, value);
        if (!loaded)
        {
            return true;
        }
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                known.store(out, "Known SSH server keys");
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            Assertions.bug("Cannot write " + file + ": " + e.getMessage());
        }
        return true;
    }
}
