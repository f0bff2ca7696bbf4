/*
 * Three tests. The first writes a category holding one site as XML and parses it back with SAX
 * into a fresh handler, comparing each field. The second starts the program in a new home, runs
 * the site manager's new and delete actions, and reloads sites.xml. It then loads a copy whose
 * DOCTYPE names a DTD file that does not exist. The third checks that encryption under one key is
 * repeatable and reversible, and that a null key leaves text unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The site manager's file: categories and sites written by hand and read back through SAX, with
 * site passwords encrypted under the master key; the site manager saves a new site into it.
 */
public class SitesFileTest {

    @Test
    public void sitesSurviveWritingAndParsing() throws Exception {
        CategoryHandler written = CategoryHandler.newInstance();
        written.setName("Site");
        written.setId("Site");
        BookmarkNode site = BookmarkNode.newInstance();
        // The ampersand, quotes, apostrophe and angle brackets must be escaped by writeTo.
        // Otherwise the parse fails or the name comes back altered.
        site.setHost("Tom & \"Jerry's\" <site>");
        site.setUniqueId("1234");
        site.setPath("ftp.example.org");
        site.setPort("2121");
        written.addSite(site);
        StringWriter out = new StringWriter();
        written.writeTo(out, "");

        CategoryHandler read = CategoryHandler.newInstance();
        read.currentHandler = read;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(read);
        reader.parse(new InputSource(new StringReader(out.toString())));

        assertEquals("Site", read.getId());
        assertEquals(1, read.getSites().size());
        BookmarkNode back = (BookmarkNode) read.getSites().get(0);
        assertEquals("Tom & \"Jerry's\" <site>", back.getName());
        assertEquals("1234", back.getSiteId());
        assertEquals("ftp.example.org", back.getPath());
        assertEquals("2121", back.getPort());
        // No path permissions were set, so nothing is written for them and the parsed site leaves
        // them null.
        assertNull(back.getPathPermissions());
    }

    @Test
    public void theSiteManagerOfTheRunningProgramSavesANewSite() throws Exception {
        ProgramStartTest.newHome();
        Dialogs.main(new String[0]);
        // Swing components are made and driven on the event thread. An assertion failing inside
        // comes back as an InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SiteManagerDialog dialog = new SiteManagerDialog(AppSettings.getInstance().mainFrame);
                dialog.siteToolbar.newAction.actionPerformed(null);
                assertEquals("New Site", dialog.siteToolbar.getSelectedNode().getName());
                dialog.siteToolbar.deleteAction.actionPerformed(null);
                dialog.close();
            }
        });
        SiteManager saved = SiteManager.load(SiteFile.fromFile(new File(AppDirectories.getConfigDirectory(), "sites.xml")));
        // After both actions the file holds exactly one site, named New Site.
        assertEquals(1, saved.getAllSites().size());
        assertEquals("New Site", ((BookmarkNode) saved.getAllSites().get(0)).getName());

        // A sites file naming a DTD that is not at hand still imports: no external DTD is loaded.
        File sites = new File(AppDirectories.getConfigDirectory(), "sites.xml");
        File imported = new File(sites.getParentFile(), "imported.xml");
        String text = new String(java.nio.file.Files.readAllBytes(sites.toPath()), "UTF-8");
        // The first "?>" closes the XML declaration, so the DOCTYPE lands right after it and
        // before the root element.
        java.nio.file.Files.write(imported.toPath(), text.replaceFirst("\\?>", "?><!DOCTYPE sites SYSTEM \"sites.dtd\">").getBytes("UTF-8"));
        assertEquals(1, SiteManager.load(SiteFile.fromFile(imported)).getAllSites().size());
    }

    @Test
    public void passwordsAreEncryptedTheSameWayUnderOneKey() throws Exception {
        String stored = CryptoFactory.create("master").encrypt("secret");
        assertFalse("secret".equals(stored));
        // Encrypting the same text twice under the same key gives equal output, so a stored
        // password compares equal across runs.
        assertEquals(stored, CryptoFactory.create("master").encrypt("secret"));
        assertEquals("secret", CryptoFactory.create("master").decrypt(stored));
        // With a null key the text passes through unencrypted.
        assertEquals("plain", CryptoFactory.create(null).encrypt("plain"));
        // A wrong key passes if it either decrypts to something other than the original or throws
        // CryptoException.
        try {
            assertFalse("secret".equals(CryptoFactory.create("other").decrypt(stored)));
        } catch (CryptoException wrongKey) {
            // a wrong key may also be refused outright
        }
    }
}
