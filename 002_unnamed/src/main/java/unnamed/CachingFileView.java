/*
 * Caches icons and type descriptions for a file chooser and for bookmarked sites. For sites,
 * getItemIcon serves a decoded favicon from resolvedIcons; if there is none, it queues the site in
 * pendingItems. flushPending, or the thread started by an immediate queueFetch, then calls
 * fetchFavicon, which reuses or downloads host.ico into the icon cache directory and passes it to
 * loadIconFile to be decoded into a 16x16 icon. For files, getIcon checks iconMap and then the
 * platform file system view, and cacheIcon records the result by file and by the first extension
 * seen. getNodeIcon chooses among these paths by the fileSystemIcon option, falling back to
 * MIME-type icons gathered by loadResourceIcons; the plain Hashtables are shared with the fetch
 * threads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.images.ImageLoader;

/**
 * A file view implentation that supports associating icons with files. A file
 * will only be queried once to determine its icon; then that icon will be
 * cached for subsequent access.
 */
public class CachingFileView extends FileView
	{
	public static Log log=LogFactory.getLog(CachingFileView.class);
	/**
	 * Holds two kinds of key: File objects mapped to their icon by cacheIcon, and site unique ids
	 * mapped to the generic bookmark icon when a favicon could not be obtained; queueFetch skips
	 * any site id found here.
	 */
	public Hashtable iconMap=new Hashtable();
	/**
	 * Site unique id to profile for fetches deferred until flushPending; a second queueFetch for
	 * the same id just replaces the entry.
	 */
	public Hashtable pendingItems=new Hashtable();
	/**
	 * Site ids whose fetch has been started; queueFetch and flushPending both check it, and this
	 * class adds entries without removing them, so each id starts at most one fetch per view.
	 */
	public Hashtable loadingItems=new Hashtable();
	/**
	 * Extension to the first icon cached for a non-directory file with that extension, filled only
	 * while the application is not busy.
	 */
	public Hashtable extensionIcons=new Hashtable();
	/**
	 * Extension to a type description string, filled by getTypeDescription.
	 */
	public Hashtable typeDescriptions=new Hashtable();
	/**
	 * Site unique id to a decoded 16x16 favicon, read by getItemIcon.
	 */
	public Hashtable resolvedIcons=new Hashtable();
	/**
	 * Keys are MIME types with '/' replaced by '_' (for example "image_png") and bare major types
	 * (for example "image").
	 */
	public Hashtable fileIcons=new Hashtable();
	/**
	 * Computed lazily by getDirectoryIcon from a real temporary directory.
	 */
	public Icon directoryIcon=null;
	public final JFileChooser chooser;
	/**
	 * Created lazily by fetchFavicon inside a block synchronized on this view.
	 */
	public HttpClient httpClient=null;
	/**
	 * Used as the image factory and observer when getIcon builds 16x16 thumbnails.
	 */
	private Component parentComponent=AppSettings.getInstance().getFileChooser();

	/**
	 * Creates a file view.
	 */
	public CachingFileView(JFileChooser parent)
		{
		this.chooser=parent;
		}

	/**
	 * A multi-threaded connection manager lets fetch threads started by queueFetch share one
	 * client; reads time out after 30000 ms.
	 */
	public final void initHttpClient()
		{
		this.httpClient=new HttpClient(new MultiThreadedHttpConnectionManager());
		this.httpClient.getHttpConnectionManager().getParams().setSoTimeout(30000);
		}

	/**
	 * Does nothing for a null profile, the default profile, a profile whose counter is not
	 * positive, or a site already marked in iconMap; otherwise either defers the site or starts
	 * one background fetch thread.
	 */
	public final void queueFetch(SiteProfile profile, boolean immediate)
		{
		if (profile!=null&&profile!=SiteProfile.getDefault())
			{
			if (profile.counter>0)
				{
				if (this.iconMap.get(profile.getUniqueId())==null)
					{
					if (!immediate)
						{
						this.pendingItems.put(profile.getUniqueId(), profile);
						}
					else
						{
						if (!this.loadingItems.containsKey(profile.getUniqueId()))
							{
							this.loadingItems.put(profile.getUniqueId(), profile);
							(new Thread() { 
									public SiteProfile site=null;
									{
									this.site=profile;
									} 
								public final void run() { fetchFavicon(site); } 
								}).start();
							}
						}
					}
				}
			}
		}

	/**
	 * For each bookmark whose site is active and has a host, loads an existing host.ico from the
	 * cache directory or defers a fetch, then refreshes the browser's bookmarks.
	 */
	public final void preloadIcons()
		{
		List sites=SiteManager.getInstance().getAllSites();
		BookmarkNode node;
		SiteProfile profile;
		Iterator iter=sites.iterator();
		String host;
		File iconFile;
		while (iter.hasNext())
			{
			// The list returned by getAllSites is expected to hold BookmarkNode objects; anything
			// else fails the cast and ends the loop with an exception.
			node=(BookmarkNode)iter.next();
			if ((profile=AppSettings.getInstance().getSite(node.getSiteName()))!=null)
				{
				if (profile.counter>0)
					{
					if ((host=profile.getHost2())!=null)
						{
						iconFile=null;
						try
							{
							File iconDir=AppDirectories.getIconCacheDir();
							if (iconDir!=null)
								{
								iconFile=new File(iconDir, host+".ico");
								if (iconFile.exists())
									{
									// An existing but empty file leads loadIconFile to mark the
									// site with the generic icon.
									this.loadIconFile(profile, iconFile);
									}
								else
									{
									queueFetch(profile, false);
									continue;
									}
								}
							else
								{
								// Without a cache directory the whole preload stops, and the
								// bookmark refresh below is skipped too.
								return;
								}
							}
						catch (Exception e)
							{
							// An error for one site is printed and the loop moves on to the next
							// site.
							e.printStackTrace();
							continue;
							}
						}
					}
				}
			}
		if (AppSettings.getInstance().browser!=null)
			{
			AppSettings.getInstance().browser.updateBookmarks(null);
			}
		}

	/**
	 * Runs every deferred fetch on the calling thread, one after another, skipping sites that
	 * already have a favicon or are being loaded elsewhere, then empties the queue and refreshes
	 * bookmarks.
	 */
	public final void flushPending()
		{
		Collection c=this.pendingItems.values();
		Iterator iter=c.iterator();
		SiteProfile item;
		while (iter.hasNext())
			{
			item=(SiteProfile)iter.next();
			if (item!=null)
				{
				if (this.resolvedIcons.get(item.getUniqueId())==null)
					{
					if (this.loadingItems.get(item.getUniqueId())==null)
						{
						this.loadingItems.put(item.getUniqueId(), item);
						fetchFavicon(item);
						}
					}
				}
			}
		// The queue is cleared only after the loop, so every entry present at the start is visited
		// once.
		this.pendingItems.clear();
		if (AppSettings.getInstance().browser!=null)
			{
			AppSettings.getInstance().browser.updateBookmarks(null);
			}
		}
	
	/**
	 * Resolves one site's favicon: reuses a non-empty cached file, gives up on stale empty files,
	 * and otherwise downloads the icon and decodes it.
	 */
	public final void fetchFavicon(SiteProfile site)
		{
		File iconCacheDir;
		File iconFile=null;
		String host;
		
		if (site==null||site==SiteProfile.getDefault()) return;
		
		if ((host=site.getHost2())==null)
			{
			return;
			}
		
		try
			{
			iconCacheDir=AppDirectories.getIconCacheDir();
			if (iconCacheDir==null)
				{
				return;
				}
			iconFile=new File(iconCacheDir, host+".ico");
			if (!iconFile.exists())
				{
				// An empty placeholder is created before the request, so later calls find the file
				// even if the download fails.
				iconFile.createNewFile();
				}
			else
				{
				if (iconFile.length()>0)
					{
					this.loadIconFile(site, iconFile);
					return;
					}
				// An empty file means an earlier download got nothing; if the site was last
				// accessed 72 hours (259,200,000 ms) or more ago, for example 80 hours ago, it
				// gets the generic icon and no request is made, while a more recent site is tried
				// again.
				if ((System.currentTimeMillis()-site.lastAccess)>=(long)(1000*60*60*72))
					{
					this.iconMap.put(site.getUniqueId(), AppSettings.bookmarksGenericIcon);
					return;
					}
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			return;
			}

		BufferedOutputStream ostream=null;
		BufferedInputStream bis=null;
		InputStream istream=null;
		int rc;
		StringBuffer urlBuffer=new StringBuffer();
		urlBuffer.append(host)
			.append(site.getPathPrefix())
			.append("favicon.ico");
		
		GetMethod httpGet=new GetMethod("http://"+urlBuffer.toString());
		httpGet.setFollowRedirects(true);
		// Synchronizing on the view stops two fetch threads from each creating a client.
		synchronized (this) { if (this.httpClient==null) initHttpClient(); }
		try
			{
			rc=this.httpClient.executeMethod(httpGet);
			// Only 2xx statuses (200 through 299) write the body to the file; any other status
			// leaves the placeholder empty and marks the site generic.
			if (rc>=0x00C8&&rc<0x012C)
				{
				// The file is truncated rather than appended to, so a retry replaces an earlier
				// body.
				ostream=new BufferedOutputStream(new FileOutputStream(iconFile, false));
				istream=httpGet.getResponseBodyAsStream();
				bis=new BufferedInputStream(istream);
				byte buf[]=new byte[1024];
				int len;
				while ((len=bis.read(buf, 0, 1024))>=0)
					{
					ostream.write(buf, 0, len);
					}
				}
			else
				{
				this.iconMap.put(site.getUniqueId(), AppSettings.bookmarksGenericIcon);
				}
			}
		catch (Exception e)
			{
			log.warn("Failed to retrieve icon for "+site.getDisplayName(), e);
			this.iconMap.put(site.getUniqueId(), AppSettings.bookmarksGenericIcon);
			}
		finally
			{
			// The connection goes back to the shared manager even when reading failed.
			httpGet.releaseConnection();
			if (bis!=null) try { bis.close(); } catch (IOException e ) {}
			if (ostream!=null) try { ostream.close(); } catch (IOException e) {}
			}
		
		// Runs for success and failure alike; an empty file becomes the generic icon inside
		// loadIconFile.
		if (iconFile.exists())
			{
			this.loadIconFile(site, iconFile);
			}
		}

	/**
	 * An empty or unreadable file, or a first entry that cannot become an image, marks the site
	 * generic in iconMap; only the first ICO entry is used, scaled to 16x16 and stored in
	 * resolvedIcons. An ICO with no entries leaves both tables unchanged.
	 */
	public final void loadIconFile(SiteProfile profile, File iconFile)
		{
		if (iconFile.length()>0)
			{
			ImageIcon icon;
			IcoFile ico=readIco(iconFile);
			if (ico==null)
				{
				this.iconMap.put(profile.getUniqueId(), AppSettings.bookmarksGenericIcon);
				return;
				}
			Iterator it=ico.entries.iterator();
			if (it.hasNext()) {
				Image image=toImage(ico, (GridSpec)it.next());
				if(image==null) {
					this.iconMap.put(profile.getUniqueId(), AppSettings.bookmarksGenericIcon);
					return;
				}
				icon=new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));
				this.resolvedIcons.put(profile.getUniqueId(), icon);
				}
			}
		else
			{
			this.iconMap.put(profile.getUniqueId(), AppSettings.bookmarksGenericIcon);
			}
		}

	/**
	 * 
	 * Returns null if there is a problem reading the entry.
	 * 
	 * @return Image or null (if there was a problem)
	 */
	static private Image toImage(IcoFile ico, GridSpec entry)
		{
		try
			{
			return entry.getImage();
			}
		catch (RuntimeException e)
			{
			log.warn("Could not create image from "+ico+", "+entry+" (reason "+e+")", e);
			return null;
			}
		}
	/**
	 * Turns I/O and runtime failures while parsing into a logged null, which callers treat as "use
	 * the generic icon"; the I/O case logs only the message.
	 */
	static private IcoFile readIco(File file)
		{
		try
			{
			return new IcoFile(file.getAbsolutePath());
			}
		catch (IOException e)
			{
			log.warn("Could not read ICO file "+file+" (reason: "+e+")");
			return null;
			}
		catch (RuntimeException e)
			{
			log.warn("ICO file Encoding problem?", e);
			return null;
			}
		}
		
	/**
	 * Clears the cache.
	 */
	public final void clearIconCache()
		{
		// Only iconMap is replaced, which drops per-file icons and failed-site markers; favicons,
		// extension icons and descriptions stay.
		this.iconMap=new Hashtable();
		}

	/**
	 * Returns the filename.
	 */
	public String getName(File f)
		{
		// Returns null for a null file.
		String filename=null;
		if (f!=null)
			{
			// Get the system display name.
			filename=chooser.getFileSystemView().getSystemDisplayName(f);
			}
		return filename;
		}
	/**
	 * A decoded favicon wins unless it is the generic icon; a site with no entry and a positive
	 * counter is deferred for fetching. Otherwise the icon depends on the protocol value and the
	 * counter: protocols 2, 3, 4, 5, 7 and 9 get the secure icon, others the generic one, and a
	 * counter of zero or less picks the disabled variant.
	 */
	public final Icon getItemIcon(SiteProfile item)
		{
		if (item==null) return null;
		
		Object cachedIcon=this.resolvedIcons.get(item.getUniqueId());
		if (cachedIcon!=null)
			{
			if (cachedIcon!=AppSettings.bookmarksGenericIcon) return (Icon)cachedIcon;
			}
		else
			{
			if (item.counter>0) queueFetch(item, false);
			}
		switch (item.protocol)
			{
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 9:
				if (item.counter>0)
					{
					return AppSettings.bookmarksSecureIcon;
					}
				else
					{
					return AppSettings.disabledBookmarksSecureIcon;
					}
			default:
				if (item.counter>0)
					{
					return AppSettings.bookmarksGenericIcon;
					}
				else
					{
					return AppSettings.disabledBookmarksGenericIcon;
					}
			}
		}
	/**
	 * Runs once, and only when system icons are off; for each extension known to MimeTypes it
	 * finds the type through a dummy name such as "a.png" and loads icons for the full type
	 * ("image_png") and its major type ("image").
	 */
	public final void loadResourceIcons()
		{
		if (GlobalOptions.getInstance().fileSystemIcon)
			{
			return;
			}
		else
			{
			if (this.fileIcons.size()>0) return;
			}
		MimeTypes mt=MimeTypes.getInstance();
		String[] extensions=mt.getExtensions();
		for (int i=0; i<extensions.length; i++)
			{
			String mimeType=mt.lookup("a."+extensions[i]);
			if (mimeType==null) continue;
			String iconName=mimeType.replaceAll("/", "_");
			String type=null;
			int index=mimeType.indexOf("/");
			if (index>0) { type=mimeType.substring(0, index); }
			// A full type already present was handled on an earlier pass, including its major
			// type.
			if (this.fileIcons.containsKey(iconName)) continue;
			Icon icon=ImageLoader.loadFIcon(iconName);
			if (icon!=null) { this.fileIcons.put(iconName, icon); }
			if (type!=null) {
				if (!this.fileIcons.containsKey(type)) {
					icon=ImageLoader.loadFIcon(type);
					if (icon!=null) { this.fileIcons.put(type, icon); }
					}
				}
			}
		}
	/**
	 * Directories get the folder type; otherwise a description already cached for the extension is
	 * reused. On other platforms a file with extension "txt" becomes "TXT " plus the localized
	 * word for File. Anything still null or empty falls back to the normal file type.
	 */
	public final String getTypeDescription(SiteFile m)
		{
		if (m.isDirectory())
			{
			return AppSettings.folderType;
			}
		String ext=null;
		String name=m.getName2();
		String type=null;
		ext=CachingFileView.getExtension(name);
		if (ext!=null)
			{
			type=(String)this.typeDescriptions.get(ext);
			if (type!=null)
				{
				return type;
				}
			}
		if (m.isLocal()&&!m.referenceOnly)
			{
			if (DesktopLauncher.isWindows())
				{
				// Local real files on Windows ask the system about the actual file.
				type=this.chooser.getFileSystemView().getSystemTypeDescription(m.getLocalFile());
				}
			else
				{
				if (ext==null)
					{
					type=AppSettings.normalFileType;
					}
				else
					{
					type=ext.toUpperCase()+" "+ResourceBundle.getBundle("resources/bundle/strings").getString("File");
					}
				}
			if (ext!=null&&type!=null&&!type.equals("")) { this.typeDescriptions.put(ext, type); }
			}
		else if (ext!=null&&!m.isDirectory())
			{
			if (DesktopLauncher.isWindows())
				{
				try
					{
					// Remote files on Windows get a temporary file named after them so the system
					// can describe the type; this result is not stored in typeDescriptions.
					File localFile=File.createTempFile(name, name);
					type=this.chooser.getFileSystemView().getSystemTypeDescription(localFile);
					localFile.delete();
					}
				catch (IOException ioe)
					{}
				}
			else
				{
				if (ext==null)
					{
					type=AppSettings.normalFileType;
					}
				else
					{
					type=ext.toUpperCase()+" "+ResourceBundle.getBundle("resources/bundle/strings").getString("File");
					}
				if (type!=null&&!type.equals("")) { this.typeDescriptions.put(ext, type); }
				}
			}
		if (type==null||type.equals("")) type=AppSettings.normalFileType;
		return type;
		}

	public final Icon getIconByExtension(String ext)
		{
		return (Icon)	this.extensionIcons.get(ext);
		}
	public final Icon getCachedIcon(File key)
		{
		return (Icon)this.iconMap.get(key);
		}
	/**
	 * Synchronized so fetch and UI threads do not interleave updates; null keys or icons are
	 * ignored.
	 */
	public final synchronized void cacheIcon(File key, Icon icon)
		{
		String ext;
		if (key==null||icon==null) return;
		this.iconMap.put(key, icon);
		// While busy, getIcon may return a thumbnail of one image, so it is kept out of the
		// extension table; directories are skipped as well.
		if (AppSettings.getInstance().busy||key.isDirectory())
			{
			}
		else
			{
			ext=getExtension(key.getName());
			if (ext!=null)
				{
				// A name ending in '.' yields an empty extension, which is not recorded.
				if (!ext.equals(""))
					{
					if (this.extensionIcons.get(ext)==null)
						{
						this.extensionIcons.put(ext, icon);
						}
					}
				}
			}
		}
	/**
	 * Strips after the last dot only when that dot is not the first character: "a.tar.gz" gives
	 * "a.tar", ".profile" stays ".profile".
	 */
	public static String stripExtension(String name)
		{
		String ext=null;
		int i=name.lastIndexOf('.');
		if (i>0)
			{
			ext=name.substring(0, i);
			}
		else
			{
			ext=name;
			}
		return ext;
		}
	/**
	 * Returns null when there is no dot; unlike stripExtension a leading dot counts, so ".profile"
	 * gives "profile" and "a." gives "".
	 */
	public static String getExtension(String name)
		{
		String ext=null;
		int i=name.lastIndexOf('.');
		if (i>=0)
			{
			ext=name.substring(i+1);
			}
		return ext;
		}
	/**
	 * Tries the full MIME key, then the major type, and otherwise returns the generic file icon,
	 * including when the type is unknown.
	 */
	public final Icon getResourceIcon(String filename)
		{
		Icon icon=AppSettings.fileIcon;
		MimeTypes mt=MimeTypes.getInstance();
		String type=null;
		String name=null;
		String mimeType=mt.lookup(filename);
		if (mimeType!=null)
			{
			type=mimeType.replaceAll("/", "_");
			if (this.fileIcons.containsKey(type))
				{
				icon=(Icon)this.fileIcons.get(type);
				}
			else
				{
				int index=mimeType.indexOf("/");
				if (index>0)
					{
					name=mimeType.substring(0, index);
					if (this.fileIcons.containsKey(name)) { icon=(Icon)this.fileIcons.get(name); }
					}
				}
			}
		return icon;
		}
	/**
	 * Reuses an extension icon if one is cached; otherwise makes a temporary file with the same
	 * name so getIcon can ask the system, which also caches that icon under its extension. Names
	 * without an extension, and any failure, give the generic file icon.
	 */
	public final Icon getIconByName(String name)
		{
		Icon icon;
		String ext=getExtension(name);
		File tmp=null;
		if (ext!=null)
			{
			icon=getIconByExtension(ext);
			if (icon!=null) return icon;
			try
				{
				tmp=File.createTempFile(name, name);
				icon=getIcon(tmp);
				tmp.delete();
				return icon;
				}
			catch (Exception e)
				{
				log.error(e);
				}
			}
		return AppSettings.fileIcon;
		}
	/**
	 * With system icons off this is the static directory icon; otherwise the system's folder icon
	 * is computed once and also written back into AppSettings.directoryIcon.
	 */
	public final Icon getDirectoryIcon()
		{
		File td, dir;
		if (!GlobalOptions.getInstance().fileSystemIcon)
			{
			return AppSettings.directoryIcon;
			}
		if (this.directoryIcon==null)
			{
			try
				{
				td=File.createTempFile("tmp", "tmp");
				// The temporary file is a regular file, so a sibling directory named after it plus
				// "dir" is made to get a folder icon.
				dir=new File(td.getAbsolutePath()+"dir");
				dir.mkdir();
				this.directoryIcon=this.getIcon(dir);
				}
			catch (IOException ioe)
				{
				this.directoryIcon=AppSettings.directoryIcon;
				}
			if (this.directoryIcon!=null) { AppSettings.directoryIcon=this.directoryIcon; }
			}
			
		return directoryIcon;
		}
	/**
	 * With system icons on, FtpFile type 2 gets the directory icon and every other type is
	 * resolved by name, while other site files use their name or, when not reference-only, the
	 * real local file; with system icons off, directories get the directory icon and files a MIME
	 * icon.
	 */
	public final Icon getNodeIcon(SiteFile m)
		{
		if (m==null) return null;
		if (GlobalOptions.getInstance().fileSystemIcon)
			{
			if (m instanceof FtpFile)
				{
				FtpFile f=(FtpFile)m;
				switch (f.getType())
					{
					case 0: return this.getIconByName(m.getName2());
					case 1: return this.getIconByName(m.getName2());
					case 2:
						{
						if (m.getSite()!=null)
							{
							if (((SiteProfile)m.getSite()).isS3())
								{
								String path=m.getPath();
								if (path!=null&&path.length()>0)
									{
									// A path whose only slash is the leading one, such as
									// "/bucket", is a top-level S3 entry and gets the bucket icon
									// when one is set.
									if (path.lastIndexOf("/")==0)
										{
										if (AppSettings.bucketIcon!=null)
											{
											return AppSettings.bucketIcon;
											}
										else
											{
											return getDirectoryIcon();
											}
										}
									}
								}
							}
						return getDirectoryIcon();
						}
					case 3: return this.getIconByName(m.getName2());
					default: return this.getIconByName(m.getName2());
					}
				}
			else if (m instanceof SiteFile)
				{
				if (m.referenceOnly)
					{
					if (m.isDirectory())
						{
						return getDirectoryIcon();
						}
					else
						{
						return getIconByName(m.getName2());
						}
					}
				else
					{
					return this.getIcon(((SiteFile)m).getLocalFile());
					}
				}
			else
				{
				return null;
				}
			}
		else
			{
			if (m.isDirectory())
				{
				return getDirectoryIcon();
				}
			else
				{
				return getResourceIcon(m.getName2());
				}
			}
		}
	/**
	 * Returns the icon for this file or type of file, depending on the system.
	 */
	public Icon getIcon(File f)
		{
		String name=null;
		// Every later lookup for the same File returns the cached icon, including fallback icons
		// cached for files that did not exist.
		Icon icon=getCachedIcon(f);
		if (icon!=null) { return icon; }
		ImageIcon scaledIcon=null;
		icon=AppSettings.fileIcon;
		FileSystemView view=chooser.getFileSystemView();
		if (f!=null&&f.exists())
			{
			boolean done=false;
			// While the application is busy, .jpg and .gif files show a 16x16 thumbnail of their
			// own image instead of a system icon.
			if (AppSettings.getInstance().busy)
				{
				name=f.getName().toLowerCase();
				if (name.endsWith(".jpg")||name.endsWith(".gif"))
					{
					scaledIcon=new ImageIcon(f.getAbsolutePath())
						{
						public final void paintIcon(Component c, Graphics g, int x, int y)
							{
							g.drawImage(this.getImage(), x, y, c);
							}

						public final int getIconWidth()
							{
							return 16;
							}

						public final int getIconHeight()
							{
							return 16;
							}
					
						// Scale the image down to a 16x16 thumbnail
						{
						Image image;
						image=CachingFileView.getParentComponent(CachingFileView.this).createImage(16, 16);
						image.getGraphics().drawImage(this.getImage(), 0, 0, 16, 16, CachingFileView.getParentComponent(CachingFileView.this));
						this.setImage(image);
						}
						};
					icon=scaledIcon;
					done=true;
					}
				}
			if (!done)
				{
				// On macOS the chooser is asked, elsewhere the file system view's system icon.
				if (DesktopLauncher.isMacOs())
					{
					icon=chooser.getIcon(f);
					}
				else
					{
					view=chooser.getFileSystemView();
					icon=view.getSystemIcon(f);
					}
				// The fallbacks are tried in order: floppy drive, drive, computer node, directory,
				// then plain file.
				if (icon==null)
					{
					if (view.isFloppyDrive(f))
						{
						icon=AppSettings.floppyDriveIcon;
						}
					else if (view.isDrive(f))
						{
						icon=AppSettings.hardDriveIcon;
						}
					else if (view.isComputerNode(f))
						{
						icon=AppSettings.computerIcon;
						}
					else if (f.isDirectory())
						{
						icon=AppSettings.directoryIcon;
						}
					else
						{
						icon=AppSettings.fileIcon;
						}
					}
				}
			}
		cacheIcon(f, icon);
		return icon;
		}
	/**
	 * Static accessor the anonymous thumbnail icon uses to reach this view's parent component.
	 */
	public static Component getParentComponent(unnamed.CachingFileView p) { return p.parentComponent; }
}
