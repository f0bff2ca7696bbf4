/*
 * Keeps the site bookmarks as a Swing tree model: a BookmarkDocument of nested categories and site
 * nodes is read from and written to UTF-8 XML, and each tree node wraps the document, a category
 * or a site. refreshTree builds the root from the document, and reload fills one level at a time,
 * registering categories in AppSettings.sessionTable and site profiles in AppSettings.siteTable.
 * The import, merge and insert methods then consult those tables to tell new ids from existing
 * ones. Stored passwords are encrypted with a master key whose digest-derived shadow is kept in
 * the document; loadBookmarks settles that key and changeMasterKey re-encrypts the stored
 * passwords when it changes. save sorts the categories, refreshes a backup copy and writes the
 * file, except for managers created by load, which are marked as importing and are only read.
 */
package unnamed;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.text.Collator;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * the bookmarks are hierarchical categories of File Sites.
 */
public class SiteManager extends DefaultTreeModel {

    private static Log log = LogFactory.getLog(SiteManager.class);

	/**
	 * Locale-sensitive comparison with the default locale, used by insertCategory and insertSite
	 * to find the sorted slot for a new name.
	 */
	public static Collator collator = Collator.getInstance();
	
	/**
	 * Shared orderings applied by sortCategories and sortSites each time save runs.
	 */
	public static CategoryComparator categoryComparator = new CategoryComparator();
    public static SiteComparator siteComparator = new SiteComparator();
	
	/**
	 * Both names are resolved inside AppDirectories.getConfigDirectory() by defaultSitesFile and
	 * getBackupFile.
	 */
	public static String sitesFileName = "sites.xml";
	public static String backupFileName =  "sites.xml.bak";

	/**
	 * Document behind the tree; the constructor gives an empty one, and loadBookmarks,
	 * initBookmarks or load replace it.
	 */
	public BookmarkDocument bookmarks = null;

	/**
	 * Lazily set to the default sites file by getSitesFile unless load assigns a file first;
	 * loadBookmarks reads it and save writes it.
	 */
	public SiteFile sitesFile = null;
	public  SiteFile backupFile = null;

	/**
	 * Plain key used to encrypt site passwords; set by loadBookmarks from the shadow check or the
	 * user's entry, and by changeMasterKey.
	 */
	public  String masterKey = null;

    /**
     * Built fresh on each call; save uses this location, not sitesFile, as the source it copies to
     * the backup.
     */
    public static SiteFile defaultSitesFile() {
        return SiteFile.fromFile(new File(AppDirectories.getConfigDirectory(), sitesFileName));
    }

    public final SiteFile getSitesFile() {
        if (sitesFile == null)
        {
            sitesFile = defaultSitesFile();
        }        
        return sitesFile;
    }

    public final SiteFile getBackupFile() {
        if (backupFile == null)
        {
            backupFile = SiteFile.fromFile(new File(AppDirectories.getConfigDirectory(),backupFileName));
        }        
        return backupFile;
    }
	
	final public static String title = "CrossFTP " + StringUtil.tran("Sites");
	
	public final static String quickLabel = StringUtil.tran("Quick_History");
	public final static String sitesLabel = StringUtil.tran("Sites");
	
	/**
	 * Loads the file into a separate importing manager, brings its passwords under this manager's
	 * master key, copies its tree under target (or merges it into the top level when target is
	 * null) and returns the number of sites counted by importTree. A return of 0 means a null
	 * file, a failed read or a failed re-key.
	 */
	public final int importBookmarks(CategoryHandler target, SiteFile file)
    {
	    if (file == null) {
	        return 0;
	    }
	    
	    SiteManager another = null;
	    
        // load returns null both when the file cannot be read and when the master key prompt is
        // cancelled.
        if ((another = load(file)) == null) {
            AppSettings.getInstance().createStatusView(null).showMessage(
                "Failed to import from file " + file.getName2() + ".");
            return 0; // means failure
        }
        
        // When this manager still uses the application name as its key and the imported file does
        // not, this manager is first re-keyed to the global password; a failed re-key ends the
        // import with 0.
        if (GlobalOptions.getInstance().appName.equals(masterKey)) {
            if (!GlobalOptions.getInstance().appName.equals(another.masterKey)) {
                if (!changeMasterKey(GlobalOptions.getInstance().appName,
                    GlobalOptions.getInstance().getPassword())) {
                    return 0;
                }
            }
        }
        
        // Any remaining difference is resolved by re-encrypting the imported copy under this key,
        // so its encrypted passwords can be copied across as they are.
        if (!masterKey.equals(another.masterKey)) {
            if (!another.changeMasterKey(another.masterKey, masterKey)) {
                return 0;
            }
        }
        
        int n = importTree(target, another.bookmarks);
        
        // Rebuilds the tree from the document that importTree has just changed and saved.
        refreshTree();
        return n;
    }
	
	/**
	 * Copies or merges doc into this document and returns the number of sites counted. With a
	 * parent, doc's top-level categories become subcategories of parent, except that a single
	 * top-level category is unpacked straight into parent; without one, top-level categories with
	 * matching ids are merged by mergeCategory. Either way the document is saved and the tree
	 * refreshed at the end.
	 */
	private int importTree(CategoryHandler parent, BookmarkDocument doc){
		int num = 0;
		if(parent != null){
			String msg = "Process the bookmarks import to category " + parent.getName() + ".";
			if(AppSettings.getInstance().createStatusView(null) != null)
				AppSettings.getInstance().createStatusView(null).showMessage(msg);	
			else
				System.out.println(msg);
			
			List subCategories = doc.getCategories();
			if(subCategories.size() == 1){
				CategoryHandler c2 = (CategoryHandler)subCategories.get(0);
				num += this.importCategory(parent, c2, true);
			}
			else{
				Iterator iter = subCategories.iterator();
				while(iter.hasNext()){
					CategoryHandler newCat = CategoryHandler.newInstance();
					CategoryHandler oldCat = (CategoryHandler)iter.next();
					newCat.setName(oldCat.getName());
					// A missing or empty id is filled from the clock before the lookup, since
					// Hashtable rejects a null key.
					if(oldCat.getId() == null || oldCat.getId().equals("")){

						oldCat.setId(String.valueOf(System.currentTimeMillis()));
					}
					// An id already in sessionTable means the category exists somewhere in this
					// document: reuse a subcategory of parent with that id, else try the id with
					// "1" appended, and only then allocate a free numeric id.
					Object obj = AppSettings.getInstance().sessionTable.get(oldCat.getId());
					if(obj != null){
						boolean done = false;
						List subs = parent.getSubCategories();
						Iterator iter2 = subs.iterator();
						while(iter2.hasNext() ){
							CategoryHandler tmpcat = (CategoryHandler)iter2.next();
							if(tmpcat.getId().equals(oldCat.getId())){
								tmpcat.setName(oldCat.getName());
								newCat = tmpcat;
								done = true;
								log.debug("Update category " + newCat.getName() + " to category " + parent.getName());
								break;
							}
						}
						if(!done){
							// Example: old id "42" becomes "421"; if a subcategory of parent
							// already has "421" it is reused, if "421" is free in sessionTable it
							// is kept, otherwise ids from one past the current time in
							// milliseconds are tried upward until one is unused.
							newCat.setId(oldCat.getId() + "1");
							iter2 = subs.iterator();
							while(iter2.hasNext()){
								CategoryHandler tmpcat = (CategoryHandler)iter2.next();
								if(tmpcat.getId().equals(newCat.getId())){
									done = true;
									tmpcat.setName(newCat.getName());
									newCat = tmpcat;
									break;
								}
							}
							
							if(!done){
								long n = System.currentTimeMillis();
								
								while(AppSettings.getInstance().sessionTable.get(newCat.getId()) != null){
									n = n + 1;
									newCat.setId(String.valueOf(n));
								}
								AppSettings.getInstance().sessionTable.put(newCat.getId(), newCat);
								parent.addSubCategory(newCat);
								log.debug("Added category " + newCat.getName() + " to category " + parent.getName());
							}
						}
						
						// The imported category's contents go into the matched or newly added
						// category.
						num += this.importCategory(newCat, oldCat, true);
					}
					else{
						// Unknown id: the category is added under parent with its id unchanged and
						// registered.
						newCat.setId(oldCat.getId());
						AppSettings.getInstance().sessionTable.put(newCat.getId(), newCat);
						parent.addSubCategory(newCat);
						log.debug("Added category " + newCat.getName() + " to category " + parent.getName());
						// recursive, to folder.
						num += this.importCategory(newCat, oldCat, true);
					}
				}
			}
		}
		else{
			// Without a target, only top-level categories whose ids match one of this document's
			// top-level categories are merged; the other categories in doc are not copied.
			List subCategories = doc.getCategories();
			
			List list = bookmarks.getCategories();
			Iterator iter = list.iterator();
			while(iter.hasNext()){
				CategoryHandler category = (CategoryHandler)iter.next();
				Iterator subIter = subCategories.iterator();
				while(subIter.hasNext()){
					CategoryHandler subCategory = (CategoryHandler)subIter.next();
					if(category.getId().equals(subCategory.getId()))
						num += this.mergeCategory(category, subCategory);
				}
			}
			
			// mergeCategory may have updated registered profiles through loadFrom, so each
			// bookmark node is rewritten from the profile registered for its site id, passwords
			// included.
			List siteList = this.getAllSites();
			iter = siteList.iterator();
			while(iter.hasNext()){
				BookmarkNode bm = (BookmarkNode)iter.next();
				SiteProfile si = AppSettings.getInstance().getSite(bm.getSiteId());
				si.saveTo(bm, true);
			}
		}
		
		// save(true) also rebuilds the tree through refreshTree.
		this.save(true);
		return num;
	}
	
	/**
	 * Recursively copies target's subcategories and sites into processedCat and returns how many
	 * sites were added or updated. Subcategories are matched by id as importTree matches them. A
	 * site whose unique id is already in siteTable updates the node with the same site id in
	 * processedCat; if there is none, the site gets a new unique id and its imported node is
	 * added. copyPassword applies to added sites; updates copy the password.
	 */
	public final int importCategory(CategoryHandler processedCat, CategoryHandler target, boolean copyPassword){
		int num = 0;
		// Either side null adds nothing and counts 0.
		if(target == null || processedCat == null){
			log.error("processed cat is null!");
			return 0;
		}
		List subCategories = target.getSubCategories();
		Iterator iter = subCategories.iterator();
		while(iter.hasNext()){
			CategoryHandler newCat = CategoryHandler.newInstance();
			CategoryHandler oldCat = (CategoryHandler)iter.next();
			newCat.setName(oldCat.getName());
			if(oldCat.getId() == null || oldCat.getId().equals("")){
				oldCat.setId(String.valueOf(System.currentTimeMillis()));
			}
			Object obj = AppSettings.getInstance().sessionTable.get(oldCat.getId());
			if(obj != null){
				// update old category.
				boolean done = false;
				List subs = processedCat.getSubCategories();
				Iterator iter2 = subs.iterator();
				while(iter2.hasNext() ){
					CategoryHandler tmpcat = (CategoryHandler)iter2.next();
					if(tmpcat.getId().equals(oldCat.getId())){
						done = true;
						tmpcat.setName(oldCat.getName());
						newCat = tmpcat;
						log.debug("Updated category " + newCat.getName() + " to category " + processedCat.getName());
						break;
					}
				}
				
				// conflict with other id
				if(!done){
					newCat.setId(oldCat.getId() + "1");
					iter2 = subs.iterator();
					while(iter2.hasNext()){
						CategoryHandler tmpcat = (CategoryHandler)iter2.next();
						if(tmpcat.getId().equals(newCat.getId())){
							done = true;
							tmpcat.setName(newCat.getName());
							newCat = tmpcat;
							break;
						}
					}
					
					if(!done){ // not existing, add it!
						long n = System.currentTimeMillis();
						
						while(AppSettings.getInstance().sessionTable.get(newCat.getId()) != null){
							n = n + 1;
							newCat.setId(String.valueOf(n));
						}
						AppSettings.getInstance().sessionTable.put(newCat.getId(), newCat);
						processedCat.addSubCategory(newCat);
						log.debug("Added category " + newCat.getName() + " to category " + processedCat.getName());
					}
				}
			}
			else{
				newCat.setId(oldCat.getId());
				AppSettings.getInstance().sessionTable.put(newCat.getId(), newCat);
				processedCat.addSubCategory(newCat);
				log.debug("Added category " + newCat.getName() + " to category " + processedCat.getName());
			}
			// Recurses for reused categories as well, so their nested content is merged too.
			num += this.importCategory(newCat, oldCat, copyPassword);
		}
		
		iter = target.getSites().iterator();
		while(iter.hasNext()){
			
			BookmarkNode bm = (BookmarkNode)iter.next();
			
			SiteProfile si = SiteProfile.of(bm);
			// The lookup uses the profile's unique id, while the search below compares the nodes'
			// site ids.
			if(AppSettings.getInstance().siteTable.get(si.getUniqueId()) != null){ // existing...
				List bms = processedCat.getSites();
				Iterator iter2 = bms.iterator();
				boolean done = false;
				while(iter2.hasNext()){
					BookmarkNode b = (BookmarkNode)iter2.next();
					if(b.getSiteId().equals(bm.getSiteId())){
						si.saveTo(b, true);
						done = true;
						log.debug("Updated site " + si.getDisplayName() + " to category " + processedCat.getName());
						break;
					}
				}
				if(!done){
					// same id used elsewhere: give the site a fresh id
					si.generateUniqueId();
					
					// The fresh id is registered, then the profile is written back into the
					// imported node before that node is added.
					AppSettings.getInstance().siteTable.put(si.getUniqueId(), si);
					si.saveTo(bm, copyPassword);
					processedCat.addSite(bm);
					log.debug("Added site " + si.getDisplayName() + " to category " + processedCat.getName());
					
				}
				// Counted both when an existing node was updated and when the site was added under
				// a new id.
				num++;
			}
			else{
				AppSettings.getInstance().siteTable.put(si.getUniqueId(), si);
				si.saveTo(bm, copyPassword);
				
				processedCat.addSite(bm);
				num++;
				log.debug("Added site " + si.getDisplayName() + " to category " + processedCat.getName());
			}
			
		}
		
		return num;
	}
	
	/**
	 * Merges target into processedCat, keyed on the registered tables rather than on
	 * processedCat's own children: a subcategory whose id is already in sessionTable is merged
	 * into that registered category wherever it sits, and only unknown ids create new
	 * subcategories here. Returns the number of sites added; sites already in siteTable only
	 * update their registered profile and are not counted.
	 */
	public static int mergeCategory(CategoryHandler processedCat, CategoryHandler target){
		int num = 0;
		List subCategories = target.getSubCategories();
		Iterator iter = subCategories.iterator();
		while(iter.hasNext()){
			
			CategoryHandler oldCat = (CategoryHandler)iter.next();
			Object obj = AppSettings.getInstance().sessionTable.get(oldCat.getId());
			if(obj != null){
				num += mergeCategory((CategoryHandler)obj, oldCat);
			}
			else{
				CategoryHandler newCat = CategoryHandler.newInstance();
				newCat.setName(oldCat.getName());
				newCat.setId(oldCat.getId());
				AppSettings.getInstance().sessionTable.put(newCat.getId(), newCat);
				processedCat.addSubCategory(newCat);
				log.debug("Added category " + newCat.getName() + " to category " + processedCat.getName());
				num += mergeCategory(newCat, oldCat);
			}
		}
		
		iter = target.getSites().iterator();
		while(iter.hasNext()){
			
			BookmarkNode bm = (BookmarkNode)iter.next();
			// Sites are looked up by the node's site id, and a new one is registered under its
			// profile's unique id.
			Object obj =  AppSettings.getInstance().siteTable.get(bm.getSiteId());
			if(obj == null){
				// The imported node itself is attached, not a copy.
				processedCat.addSite(bm);
				SiteProfile si = SiteProfile.of(bm);
				AppSettings.getInstance().siteTable.put(si.getUniqueId(), si); // to hashtable..
				num++;
				log.debug("Added site " + bm.getName() + " to category " + processedCat.getName());
			}
			else{
				
				SiteProfile si = (SiteProfile)obj;
				// The registered profile takes the imported values; importTree later rewrites this
				// document's node from that profile.
				si.loadFrom(bm);
				AppSettings.getInstance().createStatusView(null).showMessage("Site " + si.getDisplayName() + " already exists and its content is updated.");
			}
		}
		return num;
	}
	
	/**
	 * Makes sure the top-level Quick and Site categories exist, then replaces the root with a
	 * fresh node over the document and reloads every level. Missing categories are written with
	 * save(false), since save(true) would call back into this method.
	 */
	public final void refreshTree(){
    	boolean refresh = false; 
		if(this.getQuickCategory() == null){
			CategoryHandler p0 = CategoryHandler.newInstance();
			p0.setId("Quick");
			p0.setName("Quick");
			this.bookmarks.addCategory(p0);
			refresh = true;
		}
		if(this.getSiteCategory() == null){
			CategoryHandler p0 = CategoryHandler.newInstance();
			p0.setId("Site");
			p0.setName("Site");
			this.bookmarks.addCategory(p0);
			refresh = true;
		}
		if(refresh) this.save(false);
		// The protected root field of DefaultTreeModel is assigned and then passed to setRoot,
		// which notifies listeners of the new structure.
		root = new DefaultMutableTreeNode(bookmarks);
		setRoot(root);
        reloadAll(root);
        initialized = true;
	}
    
    /**
     * Starts with no root; refreshTree supplies one.
     */
    public SiteManager(){
        super(null);
        this.bookmarks = BookmarkDocument.createInstance();
    }
	
	/**
	 * Reloads the node and then each child, depth first, so one call rebuilds and registers a
	 * whole subtree, while reload alone fills only one level.
	 */
	public final void reloadAll(TreeNode node){
		reload(node); 
		for(int i = 0; i < node.getChildCount(); i++){
			if(!isLeaf(node)){
				TreeNode child = node.getChildAt(i);
				reloadAll(child); 
			}
		}
	}
	
	// find the bookmark with site id
	public final BookmarkNode findSite(String siteId){
		// Searches top-level categories in order and, within each, the sites of subcategories
		// before the category's own, returning the first node whose site id matches, or null.
		List list = bookmarks.getCategories();
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			CategoryHandler cat = (CategoryHandler)iter.next();
			List siteList = getSitesIn(cat);
			Iterator siteIter = siteList.iterator();
			while(siteIter.hasNext()){
				BookmarkNode bm = (BookmarkNode)siteIter.next();
				if(bm.getSiteId().equals(siteId))
					return bm;
			}
		}
		return null;
	}
	
	/**
	 * Flattens the document's site nodes in the order getSitesIn gives; the list is new but the
	 * nodes are the document's own.
	 */
	public final List getAllSites(){
		List siteList = new Vector();
		List list = bookmarks.getCategories();
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			CategoryHandler cat = (CategoryHandler)iter.next();
			List sites = getSitesIn(cat);
			siteList.addAll(sites);
		}
		return siteList;
	}
	
	/**
	 * Collects sites depth first: all sites of the subcategories, in order, then parent's own;
	 * null for a null parent. Example: a category holding site a and a subcategory with site b
	 * gives [b, a].
	 */
	public final List getSitesIn(CategoryHandler parent){
		if(parent == null) return null;
		Vector siteList = new Vector();
		List list = parent.getSubCategories();
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			CategoryHandler sub = (CategoryHandler)iter.next();
			List sites = getSitesIn(sub);
			siteList.addAll(sites);
		}
		siteList.addAll(parent.getSites());
		return siteList;
	}
	
	/**
	 * Only site nodes are leaves, so a category with no children still shows as a folder; the
	 * argument must be a DefaultMutableTreeNode.
	 */
	public boolean isLeaf(Object arg0) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)arg0;
		Object obj = node.getUserObject();
		if(obj instanceof BookmarkNode){
			return true;
		}
		else
			return false;
	}
	
	/**
	 * rebuilds the child nodes of the given node from its category or document,
	 * registering categories and sites in the lookup tables.
	 */
	public void reload(TreeNode node){
		if(node == null) return;
		DefaultMutableTreeNode model = (DefaultMutableTreeNode)node;
	    // Old children are dropped first, so repeated reloads do not duplicate nodes.
	    model.removeAllChildren();
	    
		Object obj = model.getUserObject();
		if(obj instanceof CategoryHandler){
			CategoryHandler root = (CategoryHandler)obj;
			
			// Subcategory nodes are added before site nodes; insertCategory and insertSite depend
			// on this order for their child indexes.
			List list = root.getSubCategories();
			for(int n = 0; n < list.size() ; n++){ // add sub category.
				CategoryHandler bmc = (CategoryHandler)list.get(n);
				model.add(new DefaultMutableTreeNode(bmc)); // add child node to model...
				
				//saves sub cat to the table.
				if(bmc.getId() != null && !bmc.getId().equals("")){
					Object obj2 = AppSettings.getInstance().sessionTable.get(bmc.getId());
					if(obj2 == null){
						AppSettings.getInstance().sessionTable.put(bmc.getId(), bmc);
						log.debug("Put category " + bmc.getName() + " in hashtable. id: " + bmc.getId());
					}
					else{
						// A repeated id replaces the earlier entry, so the table points at the
						// category met last.
						AppSettings.getInstance().sessionTable.put(bmc.getId(), bmc);
						log.debug("Duplicated category id. Update category " + bmc.getName() + " in hashtable. id: " + bmc.getId());
					}
				}
				else {
					if(bmc.getName() != null && !bmc.getName().equals("")){
						log.error("Category id is null!");
						// Takes the first free numeric id counting up from the current time in
						// milliseconds.
						long n2 = System.currentTimeMillis();
						while(AppSettings.getInstance().sessionTable.get(String.valueOf(n2)) != null){
							n2++;
						}
						bmc.setId(String.valueOf(n2));
						AppSettings.getInstance().sessionTable.put(bmc.getId(), bmc);
						log.debug("Put category " + bmc.getName() + " in hashtable, id: " + bmc.getId());
					}
					else{
						// An unnamed category without id is renamed "Category" but gets no id and
						// is not registered.
						bmc.setName("Category");
						log.error("Category name is null or empty!");
					}
				}
				log.debug("Add category node " + bmc.getName());
			}
			
			list = root.getSites();
			for(int i = 0; i < list.size(); i++){ // leaves of the site.
				BookmarkNode bm = (BookmarkNode)list.get(i);
				
				model.add(new DefaultMutableTreeNode(bm));
				
				Hashtable table = AppSettings.getInstance().siteTable;
				// A site id already in siteTable keeps its existing profile; only unknown ids are
				// registered.
				if(bm.getSiteId() != null && !bm.getSiteId().equals("")){
					Object obj2 = table.get(bm.getSiteId());
					if(obj2 == null){
						SiteProfile si = SiteProfile.of(bm);
						
						table.put(si.getUniqueId(), si);
						log.debug("Put site " + bm.getName() + " in siteTable, id = " + bm.getSiteId());
					}
				}
				else{
					log.error("site id is null!");
					if(bm.getName() == null)
						bm.setName("Empty Site");
					
					// A site without id gets a generated unique id and is registered under it.
					SiteProfile si = SiteProfile.of(bm);
					si.generateUniqueId();
					
					table.put(si.getUniqueId(), si);
					log.debug("Put site " + bm.getName() + " in siteTable, id = " + bm.getSiteId());
				}
				log.debug("Add site node " + bm.getName());
			}
		}
		else if(obj instanceof BookmarkDocument){
			
			// At document level only top-level categories with a non-blank name and id Quick or
			// Site become children, and at most two of them.
			BookmarkDocument doc = (BookmarkDocument)obj;
			List list = doc.getCategories();
			int num = 0;
			for(int i = 0; i < list.size() ; i++){
				if(num >= 2) break;
				CategoryHandler category = (CategoryHandler)list.get(i);
				String name = category.getName();
				if(name == null || name.trim().equals("")) continue;
				if("Quick".equals(category.getId()) || "Site".equals(category.getId())){
					if(category.getId() != null && !category.getId().equals("")){
						if(AppSettings.getInstance().sessionTable.get(category.getId()) == null){
							AppSettings.getInstance().sessionTable.put(category.getId(), category);
							log.debug("Put category " + category.getName()  + " in hashtable. id: " + category.getId());
						}
					}
					else {
						log.error("Category id is null!");
						long n = System.currentTimeMillis();
						while(AppSettings.getInstance().sessionTable.get(String.valueOf(n)) != null){
							n++;
						}
						category.setId( String.valueOf(n));
						AppSettings.getInstance().sessionTable.put(category.getId(), category);
						log.debug("Put category " + category.getName()  + "in hashtable, id: "+ category.getId());
					}
					model.add(new DefaultMutableTreeNode( category));
					num++;
					log.debug("Add Category node " + category.getName() + " in bookmark, children cat num: " + category.getSubCategories().size());
				}
			}
		}
	    // DefaultTreeModel.reload fires the structure change for this node after its children are
	    // rebuilt.
	    super.reload(node);
	}
	
	/**
	 * Sorts every top-level category tree except the one with id Quick, whose order is kept.
	 */
	public final void sortAllCategories(){
		BookmarkDocument bookmark = this.bookmarks; 
		List list = bookmark.getCategories();
		
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			CategoryHandler root = (CategoryHandler)iter.next();

			if(root.getId().equals("Quick")) continue; // quick category does not need sorting.
			sortCategory(root); // category that needs sorting
			
		}
	}
	
	/**
	 * Sorts this category's subcategories and sites in place, then recurses into the sorted
	 * subcategories.
	 */
	public final void sortCategory(CategoryHandler category){
		List subs = category.getSubCategories();
		List sites = category.getSites();
		sortCategories(subs);
		sortSites(sites);
		Iterator iter = subs.iterator();
		while(iter.hasNext()){
			CategoryHandler cat = (CategoryHandler)iter.next();
			sortCategory(cat);
		}
	}
	
	/**
	 * Collections.sort is stable, so categories that compare equal keep their relative order.
	 */
	public static void sortCategories(List categories){
		// sort the categories by char.
		Collections.sort(categories, categoryComparator);
	}
	
	public static void sortSites(List sites){
		// sort the sites.
		Collections.sort(sites, siteComparator);
	}
	
	/**
	 * loads a site manager from the given file, or creates an empty one when no file is given.
	 */
	public static SiteManager load(SiteFile file){
		SiteManager sitemanager = new SiteManager(); //create
		
		// Marking the manager as importing makes save return without writing and makes a read
		// failure return null instead of offering the backup dialog.
		if(file != null){
			sitemanager.sitesFile = file;
			sitemanager.importing = true;
			if(!sitemanager.loadBookmarks()) return null;
		}
		else{ // new file
			sitemanager.bookmarks = BookmarkDocument.createInstance();
		}
		return sitemanager;
	}
	
	/**
	 * creates the shared instance.
	 */
	public static SiteManager createInstance(){
		// Replaces any earlier shared instance; getInstance returns null until this has run.
		instance = new SiteManager();
		return instance;
	}
	
	/**
	 * A copy of the category with copies of its sites, user names and passwords only when asked for;
	 * the saved sites stay as they are.
	 */
	public static CategoryHandler copyCategory(CategoryHandler oldCategory, boolean withPassword){
		Hashtable registry = new Hashtable(); // recording the visited categories
		return cloneCategory(oldCategory, registry, withPassword);
	}
	
	// recursively
	private static CategoryHandler cloneCategory(CategoryHandler oldCategory, Hashtable registry, boolean withPassword){
		CategoryHandler newCategory = CategoryHandler.newInstance();
		newCategory.setId(oldCategory.getId());
		newCategory.setName(oldCategory.getName());
		
		// The original is recorded before its children are visited, so a subcategory leading back
		// to it is skipped.
		registry.put(oldCategory, oldCategory);
		
		List list = oldCategory.getSites();
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			BookmarkNode bm = (BookmarkNode)iter.next();

			SiteProfile si = SiteProfile.of(bm);
			BookmarkNode nbm = BookmarkNode.newInstance();
			// withPassword decides whether the copied node receives the password.
			si.saveTo(nbm, withPassword);
			newCategory.addSite(nbm);
		}
		
		List subList = oldCategory.getSubCategories();
		Iterator iter2 = subList.iterator();
		while(iter2.hasNext()){
			CategoryHandler subCat = (CategoryHandler)iter2.next();
			if(!registry.containsKey(subCat))
				newCategory.addSubCategory(cloneCategory(subCat, registry, withPassword));
		}
		
		return newCategory;
	}
	
	private static SiteManager instance = null;
	
	public static SiteManager getInstance(){
		return instance;
	}
		
	/**
	 * Set by insertCategory and insertSite to the path of the node they created.
	 */
	public TreeNode[] selectedPath = null;
		
	/**
	 * Set by refreshTree once the tree has been built.
	 */
	public boolean initialized = false;

	/**
	 * Loaded from a file to import: no backup is offered and nothing is written back.
	 */
	public boolean importing = false;

	/**
	 * Reads the sites file, recovers or recreates it on failure, fixes the ids of the Site and
	 * Quick top-level categories and settles masterKey. Returns false when an importing read fails
	 * or the master key prompt ends without a password, true otherwise.
	 */
	public final boolean loadBookmarks(){
		int result = 0;
        try
        {        
        	// Parsed as UTF-8, the encoding save and saveTo write.
        	bookmarks =  BookmarkDocument.parse(new InputStreamReader(getSitesFile().openInputStream(), "UTF-8"), false);
			log.debug("Load bookmarks from file " + getSitesFile().getAbsolutePath());
        }
        catch(IOException ioException)
        {
        	log.error("Failed to load bookmarks");
        	log.trace(ioException);
        	// An import stops here; recovery and defaults apply only to the main sites file.
        	if (importing) return false;
        	bookmarks = null;
			
			// With GlobalOptions.loadError set the prompt is skipped and the bookmarks are
			// recreated without asking.
			if(!GlobalOptions.getInstance().loadError && !importing){
	        	result = JOptionPane.showConfirmDialog(null,
	                "Failed to load sites, press Yes to recover the lastest backup, press No to reset the bookmarks.",
	                                             "Recover sites",
	                                             JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION)
				        {
				        	// Yes copies the backup over the sites file and parses it again; a
				        	// failed copy or parse leaves bookmarks null.
				        	if(FileUtils.copyFile(getBackupFile(), getSitesFile())){
								try
						        { 
						        	bookmarks =  BookmarkDocument.parse(new InputStreamReader(getSitesFile().openInputStream(), "UTF-8"), false);
									log.debug("Load bookmarks from file " + getSitesFile().getAbsolutePath());
								}
								catch(IOException ioException2)
								{
									// falls back to fresh bookmarks below
								}
									
							}
						}
			}
			// No, a failed recovery or a skipped prompt ends in fresh default bookmarks, which
			// initBookmarks also saves.
			if (bookmarks == null) initBookmarks();
        }
		
		// Top-level categories named Site or Quick get the matching id, since reload and
		// sortAllCategories find them by id.
		boolean needsSaving = false;
		
		// make sure the top level categories named Site and Quick carry their fixed ids.
		Iterator topLevelCats = bookmarks.getCategories().iterator();
		while (topLevelCats.hasNext())
		{
			CategoryHandler category = (CategoryHandler) topLevelCats.next();
			if (category.getName().equals("Site"))
			{
				if (!category.getId().equals("Site"))
				{
					category.setId("Site");
					needsSaving = true;
				}
			}
			if (category.getName().equals("Quick"))
			{
				if (!category.getId().equals("Quick"))
				{
					category.setId("Quick");
					needsSaving = true;
				}
			}
		}
		
		if(needsSaving) this.save(false);
// A non-blank shadow is compared with the digest-derived value of the application name, then of
// the global password; the first match becomes masterKey without asking the user.
if(bookmarks.getShadow() != null && !bookmarks.getShadow().trim().equals("")){

	if(bookmarks.getShadow().equals(LicenseValidator.pickCharacters(LicenseValidator.sha1Hex(GlobalOptions.getInstance().appName))))
		masterKey = GlobalOptions.getInstance().appName;
	else if(bookmarks.getShadow().equals(LicenseValidator.pickCharacters(LicenseValidator.sha1Hex(GlobalOptions.getInstance().getPassword())))) // no changes to master key...
		masterKey = GlobalOptions.getInstance().getPassword();
	else{
		// show dialog to confirm password
		final LoginDialog ld = new LoginDialog("Master key for site manager", false);
		// Otherwise the user is asked until the entered key matches the shadow; a null password
		// from the dialog ends the load with false.
		while(true){
			ld.setVisible(true);
			String pwd = ld.password;
			if(pwd == null){
				
				return false;
			}
			if(pwd != null && bookmarks.getShadow().equals(LicenseValidator.pickCharacters(LicenseValidator.sha1Hex(pwd)))){
				masterKey = pwd;
				break;
			}
			else Utils.showErrorOn((Frame) null, "Incorrect password entered?", (Exception) null);
			
		}
	}
}
else{
// use default password here to save.
	if(changeMasterKey(null, GlobalOptions.getInstance().getPassword())){
		// The document had no shadow, so changeMasterKey(null, ...) has encrypted the stored
		// password values under the global password and set the shadow; the result is written at
		// once.
		this.save(false);
	}
}

return true;
	}
	
	/**
	 * <p>saves the Tree to XML</p>
	 *
	 */
	public final boolean saveTo(SiteFile saveFile, boolean withEncryptedPassword){
		// Writes an export copy rather than the live document: same version and shadow, categories
		// deep-copied with passwords only when withEncryptedPassword is set. Returns false for a
		// null file or a write error; it does not sort, back up or check importing.
		if(saveFile == null) return false;
		BookmarkDocument bookmark = new BookmarkDocument();
		bookmark.setVersion(this.bookmarks.getVersion());
		bookmark.setShadow(this.bookmarks.getShadow());

		List list = bookmarks.getCategories();
		// One counter serves all copied sites, each taking the next value, from the current time
		// in milliseconds upward, that is not a key in siteTable. Example: starting at 5000 with
		// 5001 registered, three sites get 5000, 5002 and 5003.
		long id = System.currentTimeMillis();
		for(int i = 0; i < list.size() ; i++){
			CategoryHandler copy = copyCategory((CategoryHandler)list.get(i), withEncryptedPassword);
			bookmark.addCategory(copy);
			// the copies get ids of their own, so that an import adds them beside the saved sites
			Iterator iter = getSitesIn(copy).iterator();
			while(iter.hasNext()){
				while(AppSettings.getInstance().siteTable.get(String.valueOf(id)) != null) id++;
				((BookmarkNode)iter.next()).setUniqueId(String.valueOf(id++));
			}
		}
		bookmark.setOutputEncoding("UTF-8");
		try
		{
			bookmark.write(new OutputStreamWriter(saveFile.openOutputStream(), "UTF-8"));
			log.info("Bookmarks Saved successfully");
			return true;
		}
		catch(IOException ioException)
		{
			log.warn("Bookmarks saved failed");
			return false;
		}
		
	}
	
	/**
	 * Backs up, sorts and writes the document to the sites file, then refreshes the tree if
	 * needRefresh is set; returns false only when the write fails, and then skips the refresh.
	 * Managers marked importing report success without touching any file.
	 */
	public final boolean save(boolean needRefresh){
		// A site file being imported is only read, never written.
		if (importing) return true;
		try
		{
			// The backup step compares the default sites file, not sitesFile, with the backup.
			if(defaultSitesFile().fetchLength() > getBackupFile().fetchLength()){
				// only back up when the current file is larger than the backup
				if(FileUtils.copyFile(defaultSitesFile(),getBackupFile())){
					log.debug("Site bookmarks backup sucessfully");
				}
				else{
					log.warn("Site bookmarks backup failed");
				}
			}
			
			
		}
		catch(Exception e)
		{
			// Backup errors are printed and do not stop the save.
			e.printStackTrace();
		}
		
		// before save to file, sort data structure
		this.sortAllCategories();
		
		bookmarks.setOutputEncoding("UTF-8");
		try
		{
			bookmarks.write(new OutputStreamWriter(getSitesFile().openOutputStream(), "UTF-8"));
			log.debug("Bookmarks Saved successfully");
			// The message is shown only when a status view exists.
			if(AppSettings.getInstance().createStatusView(null) != null)
				AppSettings.getInstance().createStatusView(null).showMessage("Bookmarks saved.");
		}
		catch(IOException ioException)
		{
			log.warn("Bookmarks saved failed");
			return false;
		}
		if(needRefresh)
			this.refreshTree();
		return true;
	}
	
// MASTER KEY CHANGE
	
	public final boolean changeMasterKey(String oldKey, String newKey){
		
		// oldKey must match the document: null only when there is no shadow, otherwise a key whose
		// digest-derived value equals the shadow; on any mismatch nothing changes and false is
		// returned. Then each stored password is re-encrypted, masterKey becomes newKey and the
		// shadow is recomputed from it.
		BookmarkDocument bookmark = this.bookmarks;
		
		if(oldKey != null && (bookmark.getShadow() == null || bookmark.getShadow().trim().equals("")))
			return false;
		
		if(oldKey == null && bookmark.getShadow() != null && !bookmark.getShadow().trim().equals("")) // oldkey null
			return false;	
		
		if(oldKey != null && !LicenseValidator.pickCharacters(LicenseValidator.sha1Hex(oldKey)).equals(bookmark.getShadow()))
			return false;
		
		// reencrypt
		List list = bookmark.getCategories();
		Iterator iter = list.iterator();
		while(iter.hasNext()){
			CategoryHandler category = (CategoryHandler)iter.next();
			reencryptCategory(oldKey, newKey, category);
		}
		this.masterKey = newKey;
		// This shadow is what loadBookmarks checks candidate keys against on the next load.
		bookmark.setShadow(LicenseValidator.pickCharacters(LicenseValidator.sha1Hex(this.masterKey)));
		return true;
	}
	
	/**
	 * Re-encrypts subcategories first, then this category's sites. With a null oldKey the stored
	 * value is encrypted as it stands; otherwise it is decrypted with oldKey and encrypted with
	 * newKey. A CryptoException is printed and logged, leaves that site's value unchanged, and the
	 * loop goes on to the next site.
	 */
	public final void reencryptCategory(String oldKey, String newKey, CategoryHandler category){
		List subCats = category.getSubCategories();
		Iterator iter = subCats.iterator();
		while(iter.hasNext()){
			CategoryHandler subCat = (CategoryHandler)iter.next();
			reencryptCategory(oldKey, newKey, subCat);
		}
		
		List sites = category.getSites();
		iter = sites.iterator();
		while(iter.hasNext()){
			BookmarkNode bm = (BookmarkNode)iter.next();
			// Sites with no stored password are left alone.
			if(bm.getEncryptedPassword() != null && !bm.getEncryptedPassword().trim().equals("")){
				String pwd = bm.getEncryptedPassword();
				if(oldKey == null){
					try{
						bm.setEncryptedPassword(CryptoFactory.create(newKey).encrypt(pwd));
					}catch(CryptoException cryptoException){
						System.out.println(cryptoException.getMessage());
						log.error(cryptoException);
					}
				}
				else{
					try{
						pwd = CryptoFactory.create(oldKey).decrypt(pwd);
						bm.setEncryptedPassword(CryptoFactory.create(newKey).encrypt(pwd));
					}catch(CryptoException cryptoException){
						System.out.println(cryptoException.getMessage());
						log.error(cryptoException);
					}
				}
				
			}
		}
	}

// MODEL INSERT
	
	public final int insertCategory(MutableTreeNode parent, CategoryHandler category){
		// Inserts category into the parent's list and the tree at its sorted position and returns
		// that index, or -1 when the parent node holds no category or is the top-level Quick
		// category. The index serves directly as the child index because subcategory nodes come
		// before site nodes.
		Object pobj = ((DefaultMutableTreeNode)parent).getUserObject();
		if(pobj instanceof CategoryHandler){
			CategoryHandler pCat = (CategoryHandler)pobj;
			List list = pCat.getSubCategories();

			int n = 0;
			// parent.getParent() is the root only for top-level categories, so nested categories
			// named Quick still accept subcategories.
			if(parent.getParent().equals(getRoot()) && pCat.getName().equals("Quick")){
				log.error("Category cannot be added in Quick.");
				return -1;
			}
			Iterator iter = list.iterator();
            // sort by name
			String name = category.getName();
			int size = list.size();
			// Finds the first existing name that the new one sorts before or equals. Example: with
			// Alpha and Gamma, Beta passes Alpha (n becomes 1) and stops at Gamma, so it goes in
			// at 1; a name after all others goes at the end.
			while(n < size){
				CategoryHandler cat = (CategoryHandler)iter.next();
				if(collator.compare(name, cat.getName()) <= 0){
					break;
				}
				n++;
			}
			
			list.add(n, category);
			AppSettings.getInstance().sessionTable.put(category.getId(), category);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
			
			insertNodeInto(node, parent, n);
			// Fills the new node's children when the inserted category already has contents.
			reloadAll(node);
			
			selectedPath = node.getPath();
			return n;
		}
		
		log.error("Parent is not a category, cannot insert!");
		
		return -1;
		
	}
    
    /**
     * Hands the profile to insertSite under the top-level category named Quick and returns 0; -1
     * when there is no root or no such category.
     */
    public final int addToQuick(SiteProfile profile){
    	
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
        if(root == null) return -1;
		for(int i = 0; i < root.getChildCount(); i++){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(i);
			Object obj = child.getUserObject();
			if(obj instanceof CategoryHandler){
				CategoryHandler pCat = (CategoryHandler)obj;
				if(pCat == null)
					return -1;
				
				if(pCat.getName().equals("Quick")){
					insertSite(child, profile);
					return 0;
				}
			}
		}
		
		return -1;
    }

    /**
     * Returns the first top-level category whose id or name is Site, checking both per category in
     * list order; otherwise a warning is shown, or printed when there is no status view, and null
     * is returned.
     */
    public final CategoryHandler getSiteCategory(){
        if(bookmarks != null){
        	List categories = bookmarks.getCategories();
        	Iterator iter = categories.iterator();
        	while(iter.hasNext()){
        		CategoryHandler cat = (CategoryHandler)iter.next();
        		if(cat.getId().equals("Site")){
        			return cat;
        		}
        		else if(cat.getName().equals("Site")){
        			return cat;
        		}
        	}
        }
        String msg = "Cannot find the category Site";
		if(AppSettings.getInstance().createStatusView(null) != null){
			AppSettings.getInstance().createStatusView(null).showWarning(msg);
		}
		else
			System.out.println(msg);
        return null;
    } 
    
	/**
	 * Same lookup for Quick; refreshTree uses the null result to recreate the category, so the
	 * warning appears in that case too.
	 */
	public final CategoryHandler getQuickCategory(){
        if(bookmarks != null){
        	List categories = bookmarks.getCategories();
        	Iterator iter = categories.iterator();
        	while(iter.hasNext()){
        		CategoryHandler cat = (CategoryHandler)iter.next();
        		if(cat.getId().equals("Quick")){
        			return cat;
        		}
        		else if(cat.getName().equals("Quick")){
        			return cat;
        		}
        	}
        }
        String msg = "Cannot find the category Quick";
		if(AppSettings.getInstance().createStatusView(null) != null){
			AppSettings.getInstance().createStatusView(null).showWarning(msg);
		}
		else
			System.out.println(msg);
        return null;
    }  
	
	/**
	 * Creates a new site node from si, password included, adds it to the parent category's sites
	 * and to the tree, registers si under the node's site id and returns the index among the
	 * sites, or -1 when the parent node is not a category.
	 */
	public final int insertSite(MutableTreeNode parent, SiteProfile si){
		
		Object pobj = ((DefaultMutableTreeNode)parent).getUserObject();
		if(pobj instanceof CategoryHandler){
			CategoryHandler pCat = (CategoryHandler)pobj;
			List list = pCat.getSites();
			
			Iterator iter = list.iterator();
			BookmarkNode bm = BookmarkNode.newInstance();
			si.saveTo(bm, true); 
			
			String name = bm.getName();
			// n stays 0 for the top-level Quick category, so each new site goes to the front
			// there.
			int n = 0;
			// the top level Quick category keeps insertion order
			if(!parent.getParent().equals(getRoot()) || !pCat.getName().equals("Quick")){
				int size = list.size();
				while(n < size){
					BookmarkNode nd2 = (BookmarkNode)iter.next();
					if(collator.compare(name, nd2.getName()) <= 0){
						break;
					}
					n++;
				}
			}
			
			list.add(n, bm);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(bm);
			
			// Tree children list subcategories first, so the child index is the site index plus
			// the subcategory count. Example: two subcategories and sites a and c; inserting b
			// gives n = 1 and child index 3.
			insertNodeInto(node, parent, n + pCat.getSubCategories().size());
			
			AppSettings.getInstance().siteTable.put(bm.getSiteId(), si);
			selectedPath = node.getPath();
			return n;
		}
		
		log.error("Parent is not a category, cannot insert!");
		
		return -1;
		
	}
	
	/**
	 * Replaces the document with a new one and, when it starts without categories, builds the
	 * Quick and Site top-level categories and a Default subcategory under Site with three sample
	 * sites, registers them all and saves without refreshing. Returns the document.
	 */
	public final BookmarkDocument initBookmarks(){
		
		log.debug("Initialize the bookmarks");
		bookmarks = BookmarkDocument.createInstance();
		
		List categories = bookmarks.getCategories();
		if(categories.size() == 0){
			// One timestamp seeds the ids: with n = 1000 the Default category gets "1000" and the
			// sample sites "1004", "1005" and "1006".
			long n = System.currentTimeMillis();

			CategoryHandler quick = CategoryHandler.newInstance();
			quick.setName("Quick");
			quick.setId("Quick");
			AppSettings.getInstance().sessionTable.put(quick.getId(), quick);
			categories.add(quick);
			
			CategoryHandler site = CategoryHandler.newInstance();
			site.setName("Site");
			site.setId("Site");
			AppSettings.getInstance().sessionTable.put(site.getId(), site);
			categories.add(site);
			
			CategoryHandler cat = CategoryHandler.newInstance();
			cat.setName("Default");
			cat.setId(String.valueOf(n));
			AppSettings.getInstance().sessionTable.put(cat.getId(), cat);
			
			site.addSubCategory(cat);
			
			addSite(cat, "Firefox", "ftp://ftp.mozilla.org/pub/mozilla.org/firefox/", 21, 
				true, null, null, null, 1, n + 4);
			addSite(cat, "Linux Kernel", "ftp://ftp.kernel.org", 21, 
				true, null, null, null, 1, n + 5);
			addSite(cat, "Microsoft Windows", "ftp://ftp.microsoft.com", 21, 
				true, null, null, null, 1, n + 6);
			
			bookmarks.setVersion("1");
			this.save(false);
		}
		
		return bookmarks;
	}
	
	/**
	 * Builds a profile from the arguments, writes it into a new node with its password, registers
	 * it in siteTable by its unique id and adds the node to cat. A MalformedURLException raised on
	 * the way is logged and not rethrown.
	 */
	public static void addSite(CategoryHandler cat, String host, String url, int port,
					boolean anonymous, String userName, String encryptedPass, String comments, int protocol, long id){
        try{
			SiteProfile si = SiteProfile.createNew();
			si.setUrl(url);
			si.name = host;
			si.setPort(port);
			// The id is taken as given; it is not checked against siteTable here.
			si.uniqueId = String.valueOf(id);
			si.anonymous = anonymous;
			if(userName != null)
				si.setUserName(userName);
			if(encryptedPass != null)
				si.setPassword(encryptedPass);
			si.comments = comments;
			si.protocol = protocol;
			BookmarkNode bm = BookmarkNode.newInstance();
			si.saveTo(bm, true);
			AppSettings.getInstance().siteTable.put(si.getUniqueId(), si);
			cat.addSite(bm);
        } catch(MalformedURLException e){
			log.error(e);
		}
	}
	
	
}
