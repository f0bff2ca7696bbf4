/*
 * Represents one local file or directory as a SiteFile, delegating queries and streams to a
 * wrapped NativeFile built with the ARCHIVES detector so archives can be entered like directories.
 * Nodes come from fromPath, resolveChild and getParent; listFiles resolves each child name back
 * through resolveChild, and walkTree and deleteAll use it to recurse depth first while passing one
 * progressListener down the tree. The path field caches the canonical path, falling back to the
 * absolute path or the raw argument when canonicalization fails.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.archive.tar.TarBZip2Driver;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.FileOutputStream;
import resources.bundle.StringUtil;

public final class LocalFileNode
        extends SiteFile {

    /**
     * The wrapped file; hashCode, walkTree and deleteAll throw AbortException when it is null.
     */
    public NativeFile file2 = null;

    private LocalFileNode(String s) {
        referenceOnly = true;
        file2 = new NativeFile(s, ARCHIVES);
        // The path is the canonical form; if that throws, the raw argument s is kept instead.
        try {
            path = file2.getCanonicalPath();
        } catch (IOException ioexception) {
            path = s;
        }
    }

    private LocalFileNode(NativeFile nativeFile) {
        referenceOnly = true;
        file2 = nativeFile;
        // Here the fallback is the absolute path rather than the argument.
        try {
            path = file2.getCanonicalPath();
        } catch (IOException ioexception) {
            path = file2.getAbsolutePath();
        }
    }

    /**
     * Leaves path unset; resolveChild fills it with setPathIfEmpty, and getPath otherwise computes
     * it lazily.
     */
    private LocalFileNode(NativeFile nativeFile, String s, ArchiveDetector fileFactory) {
        referenceOnly = true;
        file2 = new NativeFile(nativeFile, s, fileFactory);
    }

    private static LocalFileNode of(NativeFile nativeFile) {
        return new LocalFileNode(nativeFile);
    }

    public static LocalFileNode fromPath(String s) {
        // The path is normalized with the platform separator before the node is built.
        String s1 = SystemInfo.getInstance().getSeparator();
        s = normalize(s, s1);
        return new LocalFileNode(s);
    }

    public static final String archiveExtensions[] = ".ear|.jar|.war|.zip".split("\\|");

    /**
     * Null gives false. The zip-family suffixes always count, while tar suffixes count only when
     * GlobalOptions enables doubleClickTarSupport; the test is a case-sensitive endsWith, so
     * "a.ZIP" does not match.
     */
    public static boolean isArchive(String s) {
        String a1[];
        if (s == null)
            return false;
        for (int i = 0; i < (a1 = archiveExtensions).length; i++)
            if (s.endsWith(a1[i]))
                return true;

        if (GlobalOptions.getInstance().doubleClickTarSupport) {
            for (int j = 0; j < (a1 = tarExtensions).length; j++)
                if (s.endsWith(a1[j]))
                    return true;

        }
        return false;
    }

    public static final String tarExtensions[] = ".tar|.tgz|.tar.gz|.tbz2|.tar.bz2|.tar.bzip2".split("\\|");

    /**
     * Detects the archives of both lists, which TrueZIP's default detector does only for the first.
     */
    public static final ArchiveDetector ARCHIVES = new DefaultArchiveDetector(
            new DefaultArchiveDetector("ear|jar|war|zip|tar|tgz|tar.gz|tar.bz2"), "tbz2|tar.bzip2", new TarBZip2Driver());

    /**
     * An absolute s ignores the parent. A null normalized path becomes the bare separator.
     * Absolute paths, or flag, build the node from the full path. Otherwise the node is built as a
     * child of the parent's NativeFile with ArchiveDetector.NULL.
     */
    public static LocalFileNode resolveChild(LocalFileNode parentNode, String s, boolean flag) {
        String s1 = SystemInfo.getInstance().getSeparator();
        String s2 = null;
        boolean flag1 = false;
        if (FileUtils.isAbsolutePath(s)) {
            s2 = normalize(s, s1);
            flag1 = true;
        } else {
            // A relative name is joined to the parent's path with the separator's first character,
            // e.g. parent /home/u and child docs give /home/u/docs before normalization.
            s2 = normalize(joinWith(parentNode.getPath(), s, s1.charAt(0)), s1);
        }
        if (s2 == null)
            s2 = s1;
        LocalFileNode localFileNode = null;
        if (flag1 || flag) {
            localFileNode = new LocalFileNode(s2);
        } else {
            // ArchiveDetector.NULL recognizes no archives, so a listed archive child stays a plain
            // file until walkTree re-wraps it with ARCHIVES.
            localFileNode = new LocalFileNode(parentNode.file2, s, ArchiveDetector.NULL);
            localFileNode.setPathIfEmpty(s2);
        }
        return localFileNode;
    }

    public final int hashCode() {
        if (file2 == null)
            throw new AbortException();
        else
            return file2.hashCode();
    }

    public final boolean createDirectory(String s) {
        return file2.mkdir();
    }

    public final boolean mkdirs() {
        return file2.mkdirs();
    }

    /**
     * Always false; local nodes are never treated as links.
     */
    public final boolean isLink() {
        return false;
    }

    public final boolean walkTree(MessageListModel messagelistmodel, int i, FileMatcher filematcher)
            throws UserCanceledException {
        if (file2 == null)
            throw new AbortException();
        // A non-recursive matcher ends the walk at once, and this node itself is then neither
        // tested nor reported.
        if (!filematcher.recursive)
            return false;
        // Depth is counted before the test: with timeMode 2 and a start of 0, the root reaches
        // depth 1 and lists its children, whose depth 2 fails the test, so they are matched but
        // not listed.
        if (++i < filematcher.timeMode) {
            // An archive file is re-wrapped with the archive detector before it is listed.
            if (!isDirectory() && filematcher.recursive && isArchive(getName2()))
                file2 = new NativeFile(file2.getAbsolutePath(), ARCHIVES);
            SiteFile asitefile[];
            if (isDirectory() && (asitefile = listFiles()) != null) {
                for (int j = 0; j < asitefile.length; j++) {
                    // The shared progressListener is handed to each child so the whole walk
                    // reports to one listener; a child's return value is not used.
                    progressListener.handle(this);
                    asitefile[j].progressListener = progressListener;
                    asitefile[j].walkTree(messagelistmodel, i, filematcher);
                }

            }
        }
        // Children are visited before this node is matched, so matches reach the model in
        // post-order.
        if (filematcher.matches2(this)) {
            messagelistmodel.addMessage(this);
            return true;
        } else {
            return false;
        }
    }

    public final String[] list() {
        return file2.list();
    }

    public final SiteFile[] listFiles() {
        String as[];
        // A null listing gives an empty array; each name is resolved with flag false, so every
        // relative child is built on this node's file2.
        if ((as = file2.list()) == null)
            return new SiteFile[0];
        SiteFile asitefile[] = new SiteFile[as.length];
        for (int i = 0; i < as.length; i++)
            asitefile[i] = resolveChild(this, as[i], false);

        return asitefile;
    }

    public final String getCanonicalPath() throws IOException {
        return file2.getCanonicalPath();
    }

    public final String getName2() {
        return file2.getName();
    }

    public final boolean deleteAll() throws UserCanceledException {
        if (file2 == null)
            throw new AbortException();
        SiteFile asitefile[];
        // Deletion is depth first: children go before this node, and the first child that fails
        // ends the loop with false, leaving this node and later siblings in place.
        if (isDirectory() && (asitefile = listFiles()) != null) {
            for (int i = 0; i < asitefile.length; i++) {
                progressListener.handle(this);
                asitefile[i].progressListener = progressListener;
                if (!asitefile[i].deleteAll())
                    return false;
            }

        }
        boolean flag1;
        // The outcome goes to a ProgressDialog listener as the translated "ok" or "Error" plus
        // this node's path; other listeners get no message.
        if ((flag1 = file2.delete()) && (progressListener instanceof ProgressDialog))
            ((ProgressDialog) progressListener).addMessage(
                    (new StringBuffer())
                            .append(StringUtil.tran("ok"))
                            .append(" ")
                            .append(getPath()).toString());
        else if (!flag1 && (progressListener instanceof ProgressDialog))
            ((ProgressDialog) progressListener).addMessage(
                    (new StringBuffer())
                            .append(StringUtil.tran("Error"))
                            .append(" ")
                            .append(getPath()).toString());
        return flag1;
    }

    public final boolean createNewFile() throws IOException {
        return file2.createNewFile();
    }

    public final boolean renameTo(SiteFile dest) {
        // Only a dest flagged referenceOnly is accepted, as every constructor here flags its node,
        // and the cast then requires dest to be a LocalFileNode.
        if (!dest.referenceOnly) {
            return false;
        } else {
            return file2.renameTo(((LocalFileNode) dest).file2);
        }
    }

    public final boolean exists2() {
        return file2.exists();
    }

    /**
     * Null at the file-system root. Unparsable or missing parents are rebuilt from the path. An
     * existing archive file is wrapped directly.
     */
    public final SiteFile getParent() {
        String parent;
        if ((parent = file2.getParent()) != null) {
            SiteFile resultFile = null;
            if ((resultFile = SiteFile.parse(parent)) == null || !resultFile.exists2()) {
                resultFile = fromPath(parent);
            } else {
                // Rebuilt with ARCHIVES only to ask whether the existing parent is an archive
                // file.
                NativeFile parentFile = new NativeFile(parent, ARCHIVES);
                if (parentFile.isArchive())
                    resultFile = of(parentFile);
            }
            return resultFile;
        } else {
            return null;
        }
    }

    public final long fetchLength() {
        return file2.length();
    }

    public final Date getLastModified() {
        return new Date(file2.lastModified());
    }

    public final boolean isDirectory() {
        return file2.isDirectory();
    }

    public final String getAbsolutePath() {
        return file2.getAbsolutePath();
    }

    public final boolean canWrite() {
        return file2.canWrite();
    }

    public final String getPath() {
        // Fills the cache for nodes whose path was never set, using the same
        // canonical-then-absolute fallback as the NativeFile constructor.
        if (path == null)
            try {
                path = file2.getCanonicalPath();
            } catch (IOException ioexception) {
                path = file2.getAbsolutePath();
            }
        return path;
    }

    public final boolean isFile() {
        return file2.isFile();
    }

    public final boolean isHidden() {
        return file2.isHidden();
    }

    public final InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(file2);
    }

    public final OutputStream openOutputStream() throws FileNotFoundException {
        return new FileOutputStream(file2);
    }

    /**
     * flag is the stream's append flag: true writes after the existing content, false truncates.
     */
    public final OutputStream openOutputStream(boolean flag)
            throws FileNotFoundException {
        return new FileOutputStream(file2, flag);
    }
}
