/*
 * Wraps an EntryList of SiteFile items for AWT data transfer and offers it as four flavors: the
 * in-JVM list itself, a File list, newline-separated text and a text/uri-list. Each flavor has its
 * own enable flag, all true here. getTransferDataFlavors, isDataFlavorSupported and
 * getTransferData read the same flags, so they agree on what is offered. fromTransferable goes the
 * other way and rebuilds an EntryList from another transferable, trying the local object first,
 * then files, then plain text.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ItemTransferable
    implements Transferable
{
  private static Log log = LogFactory.getLog(ItemTransferable.class);

  private EntryList items;
  private boolean localFlavorEnabled = true;
  private boolean fileListEnabled = true;
  private boolean stringEnabled = true;
  private boolean uriListEnabled = true;
  /**
   * When true, the string flavor uses getName2 for each item instead of its absolute path.
   */
  private boolean useFullText = false;

  public static DataFlavor uriListFlavor;
  public static DataFlavor localObjectFlavor;

  public static Class stringClass;

  /**
   * Builds the two custom flavors once per class load; if DataFlavor cannot resolve a class, the
   * error is only logged and the flavor fields stay null.
   */
  static
  {
    try {
      localObjectFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + (EntryList.class).getName());
      // stringClass is filled on first use, so the uri-list flavor carries its data as a String.
      uriListFlavor = new DataFlavor("text/uri-list;class=" + (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass).getName());
    }
    catch (ClassNotFoundException e)
    {
      log.error(e);
    }
  }

  public ItemTransferable(EntryList items)
  {
    this.items = items; }

  /**
   * Returns null when no known flavor is offered, when any step throws (the exception is logged),
   * or when a text line cannot be parsed.
   */
  public static EntryList fromTransferable(Transferable transferable) { try {
      if (transferable.isDataFlavorSupported(localObjectFlavor)) {
        return (EntryList)transferable.getTransferData(localObjectFlavor);
      }
      if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        List list = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
        int n = list.size();
        EntryList items = new EntryList();

        for (int i = 0; i < n; i++) {
          // Null entries in the file list are skipped instead of failing the whole list.
          File f = (File)list.get(i);

          if (f != null) {
            items.add(SiteFile.fromFile(f));
          }
        }

        return items;
      }if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        BufferedReader reader = null;
        try {
          // Reads the text one line at a time, one SiteFile per line; the reader is closed in
          // finally, and close errors are ignored.
          reader = new BufferedReader(DataFlavor.stringFlavor.getReaderForText(transferable));
          EntryList items = new EntryList();

          while (true) {
            String line = reader.readLine();

            if (line == null) {
              break;
            }

            SiteFile item = SiteFile.parse(line);

            // a single unparsable line rejects the whole text
            if (item == null)
            {
              return null;
            }
            items.add(item);
          }return items;
        } finally {
          if (reader != null) {
            try {
              reader.close();
            }
            catch (IOException ignored)
            {
            }
          }
        }
      }
    } catch (Exception exc) {
      log.error(exc);
    }
    return null;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // Flavors are listed from richest to plainest, the same order fromTransferable tries them.
    Vector flavors = new Vector();

    if (this.localFlavorEnabled) {
      flavors.add(localObjectFlavor);
    }
    if (this.fileListEnabled) {
      flavors.add(DataFlavor.javaFileListFlavor);
    }
    if (this.stringEnabled) {
      flavors.add(DataFlavor.stringFlavor);
    }
    if (this.uriListEnabled) {
      flavors.add(uriListFlavor);
    }

    DataFlavor[] result = new DataFlavor[flavors.size()];

    flavors.toArray(result);

    return result;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    if (flavor.equals(localObjectFlavor)) {
      return this.localFlavorEnabled;
    }
    if (flavor.equals(DataFlavor.javaFileListFlavor)) {
      return this.fileListEnabled;
    }
    if (flavor.equals(DataFlavor.stringFlavor)) {
      return this.stringEnabled;
    }
    return ((flavor.equals(uriListFlavor)) && (this.uriListEnabled));
  }

  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // Each branch re-checks its flag, so a disabled flavor falls through to
    // UnsupportedFlavorException even when it is requested directly.
    int n = this.items.size();

    if ((flavor.equals(localObjectFlavor)) && (this.localFlavorEnabled)) {
      // Hands out the held list itself, not a copy.
      return this.items;
    }if ((flavor.equals(DataFlavor.javaFileListFlavor)) && (this.fileListEnabled)) {
      Vector v = new Vector(n);

      for (int i = 0; i < n; i++) {
        SiteFile s = (SiteFile)this.items.get(i);

        if (s != null)
        {
          // Reference-only items and items with no local file are left out, so this list can be
          // shorter than the entry list.
          if (s.referenceOnly) continue;
          File f = s.getLocalFile();

          if (f != null) {
            v.add(f);
          }
        }

      }

      return v;
    }if ((flavor.equals(DataFlavor.stringFlavor)) && (this.stringEnabled)) {
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < n; i++) {
        SiteFile s = (SiteFile)this.items.get(i);
        // Lines are joined by a newline with none after the last, so two items give the first
        // path, a newline, then the second.
        String str = this.useFullText ? s.getName2() : s.getAbsolutePath();

        sb.append(str);

        if (i != n - 1) {
          sb.append('\n');
        }
      }
      return sb.toString();
    }if ((flavor.equals(uriListFlavor)) && (this.uriListEnabled)) {
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < n; i++) {
        SiteFile s = (SiteFile)this.items.get(i);

        if (s != null) {
          String str = null;

          // Local items become file URIs built from their absolute path, and others are written by
          // toUri; entries are separated by CR LF, as the uri-list format uses.
          if (s.isLocal())
            str = new File(s.getAbsolutePath()).toURI().toString();
          else {
            str = s.toUri(false, true);
          }
          sb.append(str);

          if (i != n - 1) {
            sb.append("\r\n");
          }
        }
      }

      return sb.toString();
    }

    throw new UnsupportedFlavorException(flavor);
  }

  /**
   * Turns a missing class into an Error instead of a checked exception, so it can be called inside
   * the static initializer's expression.
   */
  public static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException exc) {
      throw new NoClassDefFoundError(exc.getMessage());
    }
  }
}
