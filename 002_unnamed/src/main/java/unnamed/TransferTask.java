/*
 * Holds one queued transfer or file operation: its source and target files, queue state, counters,
 * timing, and options stored as a comma-separated key=value string. createTask parses that string
 * into a table and picks the subclass from the "to" and "et" keys. It then sets state, bytes and
 * files, and calls applyOptions, which subclasses extend; toOptionString writes the options back.
 * getOperation combines transferType with where source and target live to give an operation code,
 * which drives getSummary, getDetails, recordProgress and throttle. updateByteCount and throttle
 * share checkpointBytes and checkpointTime to pace transfers against the global speed limits.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class TransferTask {
    
    public static Log log = LogFactory.getLog(TransferTask.class); 
    
    public SiteFile source = null;
    
    public SiteFile target = null;
    
    /**
     * The default of 2 is shown by getStatusText as queued or scheduled; states 1 and 4 are shown
     * as processing and failed.
     */
    public short state = 2;
    
    public int retryCount = 0;
    
    /**
     * describeThread treats any value below -2 as an unknown thread, so an unassigned item shows
     * that text.
     */
    public short threadIndex = Short.MIN_VALUE;
    
    /**
     * Subtracted from bytesDone in getSpeed so that bytes already present do not count toward the
     * measured rate.
     */
    public long initialBytes = 0;
    
    public long bytesDone = 0;
    
    /**
     * The last cumulative count given to updateByteCount, used to turn cumulative counts into
     * increments.
     */
    public long lastBytes = 0;
    
    public long startTime = 0;
    
    /**
     * Set by throttle on each progress update; getSpeed measures elapsed time from startTime to
     * this value.
     */
    public long lastUpdate = 0;
    
    public long previousUpdate = 0;
    
    public String errorMessage = ""; 

    /**
     * The thread that ran the item when it last failed, and the last command, reply and error of
     * its source and target sessions then.
     */
    public int lastThreadIndex = -1;

    public String lastCommand = "";

    public String lastReply = "";

    public String targetCommand = "";

    public String targetReply = "";

    public String targetError = "";
    
    public String sourceName = "";
    
    public String destinationName = "";   
    
    public String tempName = "";
    
    public String serverMessage = "";
    
    public String remarks = "";
    
    public int queueIndex = -1;
    
    /**
     * Bytes counted since checkpointTime began the current one-second window; throttle compares
     * this against the speed limit.
     */
    public long checkpointBytes = 0;
    
    public long checkpointTime = 0;
    
    /**
     * Read from "ov" or "overwrite"; toOptionString writes it back only when it is 1, 2 or 3.
     */
    public int overwriteMode = 0;
    
    /**
     * Selects the subclass in createTask and the operation in getOperation. A value of 0 means the
     * operation follows only from where source and target live.
     */
    public short transferType = 0;
    
    public StateHandler localEntry = null;
    
    public StateHandler remoteEntry = null;
    
    /**
     * When set, getStatusText shows its start time for a queued item and toOptionString appends
     * its query string.
     */
    public ProxySettings3 schedule = null;
    
    /**
     * Set from "tid" only when the parsed id is zero or more; isPending looks it up in the queue
     * model.
     */
    public Integer taskId = null;
    
    public boolean locked = false;
    
    public boolean finished = false;
    
    public TransferTask() {}
    
    public final boolean isAsciiType() {
	return (transferType == 1);
    }

    public final boolean isSecureType() {
	return (
		(transferType == 3)
		|| (transferType == 4)
		|| (transferType == 5)
	);
    }

    public final boolean isBinaryType() {
	return (transferType == 2);
    }

    /**
     * Non-negative ids are shown one-based, so 0 becomes "thread 1". The values -1 and -2 have
     * their own bundle strings, and every other value maps to the unknown-thread string.
     */
    public static String describeThread(int threadId) {
	String retVal = "";
	if (threadId >= 0) {
	    retVal += StringUtil.tran("thread") + " " + (threadId + 1);
	} else if (threadId == -1) {
	    retVal += ResourceBundle.getBundle("resources/bundle/strings").getString("local_transfer_thread");
	} else if (threadId == -2) {
	    retVal += ResourceBundle.getBundle("resources/bundle/strings").getString("assistent_transfer_thread");
	} else {
	    retVal += ResourceBundle.getBundle("resources/bundle/strings").getString("unknown_transfer_thread");
	}
	return retVal;
    }
    

    /**
     * States other than 1, 2 and 4 give an empty string. A scheduled start is formatted with the
     * global date-time format.
     */
    public final String getStatusText() {
	String retVal = "";
	switch (state) {
	case 1: 
	    retVal = StringUtil.tran("Processing by") 
	    		+ " " + describeThread(threadIndex);
	    break;
	case 2:
	    if (schedule != null) {
		retVal = StringUtil.tran("Start on") + " " + 
		GlobalOptions.getInstance().getDateTimeFormat().format(
			new Date(schedule.startTime));
	    } else { 
		retVal = StringUtil.tran("Queuing");
	    }
	    break;
	case 4:
	    retVal = StringUtil.tran("Failed");
	}
	return retVal;
    }
    
    /**
     * Increments retryCount, then stamps the current time and the given duration on each site
     * profile involved: the source for a download, the target for an upload, and both for FXP.
     * Other operations only increment the counter.
     */
    public final void recordProgress(int duration) {
	retryCount++;
	long time = System.currentTimeMillis();
	switch (getOperation()) {
	case 0: {
	    SiteProfile site = (SiteProfile) source.getSite();
	    site.lastConnected = time;
	    site.maxIdle = duration;
	    break;
	}
	case 1: {
	    SiteProfile site = (SiteProfile) target.getSite();
	    site.lastConnected = time;
	    site.maxIdle = duration;
	    break;
	}
	case 3: {
	    SiteProfile site = (SiteProfile) target.getSite();
	    site.lastConnected = time;
	    site.maxIdle = duration;
	    site = (SiteProfile) source.getSite();
	    site.lastConnected = time;
	    site.maxIdle = duration;
	    break;
	}
	}
    }

    public final void resetRetries() {
        retryCount = 0;
    }


    /**
     * Returns bytes per second, treating the time difference as milliseconds. For example, 500000
     * bytes over 2000 ms gives 250000.0. It returns -1 before a start time exists and 0 when no
     * time has passed, which avoids dividing by zero.
     */
    public final double getSpeed() {
	if (startTime == 0) return -1.0;
	long trans = (bytesDone - initialBytes);
	long seconds = (lastUpdate - startTime);
	if (seconds == 0) return 0;
	return (((double) trans) / seconds * 1000.0);
    }
    
   /**
    * Builds "site:path" with "?" for each missing part; a null file gives "?:?".
    */
   public static String describeSite(SiteFile remote) {
	String retVal = "";
	if ((remote != null) && (remote.getSite() != null)) {
	    retVal += remote.getSite().getDisplayName(); 
	} else {
	    retVal += "?";
	}
	retVal += ":";
	retVal += (remote == null ? "?" : remote.getPath()) ;
	return retVal;
    }
    
    
    /**
     * Builds the kind, size and both endpoints. The size is "?" when getSize returns -1, and Sync
     * omits it. Operation codes outside 0 to 5 yield an empty string. An exception thrown while
     * building, such as from getOperation with a null source or target, is printed, and the text
     * built so far is returned.
     */
    public final String getSummary() {
	String retVal = "";
	try {
	    long size = getSize();
	    switch (getOperation()) {
	    
	    case 0:
		retVal += "Download";
		retVal += " ";
		retVal += (size >= 0 ? Utils.formatSize(size) : "?");
		retVal += " ";
		retVal += describeSite(source);
		retVal += " => ";
		retVal += describeSite(target);
		break;
		
	    case 1:
		retVal += "Upload";
		retVal += " ";
		retVal += (size >= 0 ? Utils.formatSize(size) : "?");
		retVal += " ";
		retVal += describeSite(source);
		retVal += " => ";
		retVal += describeSite(target);
		break;
		
	    case 2:
		retVal += "Copy";
		retVal += " ";
		retVal += (size >= 0 ? Utils.formatSize(size) : "?");
		retVal += " ";
		retVal += describeSite(source);
		retVal += " => ";
		retVal += describeSite(target);
		break;
		
	    case 3:
		retVal += "FXP";
		retVal += " ";
		retVal += (size >= 0 ? Utils.formatSize(size) : "?");
		retVal += " ";
		retVal += describeSite(source);
		retVal += " => ";
		retVal += describeSite(target);
		break;
		
	    case 4:
		retVal += "Sync";
		retVal += " ";
		retVal += describeSite(source);
		retVal += " <=> ";
		retVal += describeSite(target);
		break;

	    case 5:
		retVal += "Del ";
		retVal += (size >= 0 ? Utils.formatSize(size) : "?");
		retVal += " ";
		retVal += describeSite(source);
		break;

	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return retVal;
   }

    /**
     * Fails when the item is already locked. It also fails when checkPending is set, the item has
     * a taskId and isPending reports false. Being synchronized with unlock, the check and the set
     * happen as one step; the nested isPending call re-enters the same monitor.
     */
    public final synchronized boolean tryLock(boolean checkPending) {
	if (locked) {
	    log.debug("Already locked on queue item."); 
	    return false;
	    
	}
	if (checkPending && (taskId != null) && (!isPending())) {
	    return false;
	}
	locked = true;
	return true;
    }


    public final synchronized void unlock() {
	locked = false;
	locked = false;
    }

    /**
     * For transferType 2 with a file source, the item counts as pending without consulting the
     * queue. Otherwise it is pending only while the global queue model does not contain its
     * taskId.
     */
    public final synchronized boolean isPending() {
	if (transferType == 2) {
	    if ((source != null) && source.isFile()) {
		return true;
	    }
	}
	boolean running = AppSettings.getInstance().menuBar.queueModel.containsItem(taskId);
	return !running;
	
    }

    /**
     * Returns -1 for an unknown size: no source, an FTP entry whose type is 0, or a directory.
     * Otherwise the size is the source's fetched length.
     */
    public final long getSize() {
	
	if (source != null) {
	    if ((source instanceof FtpFile) 
	            && (((FtpFile) source).getType() == 0)) {
	        return -1;
	    }
	    if (source.isDirectory()) {
		return -1;
	    }
	    return source.fetchLength();
	}
	return -1;
    }
    
    /**
     * Returns bytesDone as a fraction of the size; for example, 250 of 1000 gives 0.25. A fetched
     * length of zero or less logs a warning and returns 0 instead of dividing.
     */
    public final double getProgress() {
	if (source != null) {
	    if ((source instanceof FtpFile) && (((FtpFile) source).getType() == 0)) {
		return 0.0;
	    }
	    if (source.isDirectory()) {
		return 0.0;
	    }
	    long length = getSize();
	    if (length > 0) {
		return (((double) bytesDone) / ((double) length));
	    } else {
		log.warn("Size is small or equal to zero!");
		return 0.0;
	    }
	}
	return 0.0;
    }

    /**
     * The count is cumulative, so only the growth since the previous call is added. Calls with
     * 3000 and then 5000 add 2000 to the current window.
     */
    public final void updateByteCount(long count) {
	checkpointBytes += (count - lastBytes);
	lastBytes = count;
    }

    /**
     * Nightly builds prefix the task id. Operation 9 casts this object to CommandParams, the class
     * createTask builds for et=10, which getOperation maps to 9. Type 8 has no entry in
     * getOperation's switch, so it reaches case 3 and reads as a move.
     */
    public final String getDetails() {
	String retVal = "";
	if (AppSettings.isNightly) {
	    retVal += "taskId=" + taskId + "; ";
	}
	switch (getOperation()) {
	case 0:
	      if ((source != null) && (source.getSite() != null)) {
		  retVal += StringUtil.tran("Download from") + " "
			+ source.getSite().getDisplayName();
	      } else {
		  retVal += "Download site is not defined";
	      }
	      break;
	case 1:
	    if ((target != null) && (target.getSite() != null)) {
		retVal += StringUtil.tran("Upload to") + " "
		      + target.getSite().getDisplayName();
	    } else {
		retVal += "Upload site is not defined";
	    }
	    break;
	case 2:
	    if (source.referenceOnly && target.referenceOnly) {
		retVal += StringUtil.tran("Direct archive copy");
	    } else if (source.referenceOnly && !target.referenceOnly) {
		retVal += StringUtil.tran("Extract from archive");
	    } else if (!source.referenceOnly && target.referenceOnly) {
		retVal += StringUtil.tran("Compress to archive");
	    } else {
		retVal += StringUtil.tran("Local copy");
	    }
	    break;
	case 3:
	    if ((source != null) && (source.getSite() != null)) {
		if ((target != null) && (target.getSite() != null)) {
		    if (transferType == 8) {
			retVal += StringUtil.tran("Move to") + " "
				+ target.getSite().getDisplayName();
		    } else {
			retVal += StringUtil.tran("FXP from") + " "
			+ source.getSite().getDisplayName()
			+ " " + StringUtil.tran("to") + " " 
			+ target.getSite().getDisplayName();
		    }
		} else {
		    retVal += "Fxp target site is not defined";
		}	
	    } else {
		retVal += "Fxp source site is not defined";
	    }
	    break;
	case 4:
	    if ((source != null) && (source.getSite() != null)) {
		if ((target != null) && (target.getSite() != null)) {
		    retVal += StringUtil.tran("Synchronize between") + " "
		    + source.getSite().getDisplayName()
		    + " and " + target.getSite().getDisplayName();
		} else {
		    retVal += "Synchronization target site is not defined";
		}	
	    } else {
		retVal += "Synchronization source site is not defined";
	    }
	    break;
	case 5:
	    if ((source != null) && (source.getSite() != null)) {
		retVal += StringUtil.tran("Delete from") + " "
		+ source.getSite().getDisplayName();
	    } else {
		retVal += "Delete file's site is not defined";
	    }
	    break;
	case 6:
	    if ((source == null) || (source.getSite() == null)) {
		retVal += "CHMOD source site is not defined";
	    } else {
		retVal += StringUtil.tran("CHMOD at") + " " 
	    		+ source.getSite().getDisplayName();
	    }
	    break;
	case 8:
	    if ((source == null) || (source.getSite() == null)) {
		retVal += "Change metadata's source site is not defined";
	    } else {
		retVal += StringUtil.tran("Change metadata at") + " " 
			+ source.getSite().getDisplayName();
	    }
	    break;
	case 9:
	    if ((source == null) || (source.getSite() == null)) {
		retVal += "Send command's source site is not defined";
	    } else {
		retVal += StringUtil.tran("Send command") + " \"" 
		+ ((CommandParams) this).command 
		+ "\" " + StringUtil.tran("at")
		+ " " + source.getSite().getDisplayName();
	    }
	    break;
	}
	return retVal;
    }


    /**
     * Builds a task from a comma-separated option line. Each token is split at its first '=';
     * tokens with no '=' or an empty key are dropped, keys are trimmed, and unquoted values are
     * kept as they are.
     */
    public static TransferTask createTask(short state,
	    				  SiteFile source, 
	    				  SiteFile target, 
	    				  long initialBytes, 
	    				  String optionLine) {
	Hashtable table = null;
	if (optionLine != null) {
	    StringTokenizer tokenizer = new StringTokenizer(optionLine, ",");
	    if (tokenizer.hasMoreTokens()) {
		table = new Hashtable();
		while (tokenizer.hasMoreTokens()) {
		    String token = tokenizer.nextToken();
		    int equalsIndex = token.indexOf('=');
		    String value = null;
		    String key = null;
		    if (equalsIndex > 0) {
			key = token.substring(0, equalsIndex).trim();
			value = token.substring(equalsIndex + 1);
			if (value.startsWith("\"")) {
			    // a quoted value may contain commas; join tokens until the quotes balance
			    while (tokenizer.hasMoreTokens()) {
				if (!value.trim().endsWith("\"")) {
				    value = value + "," + tokenizer.nextToken(); 
				    continue;
				}
				
				int count = 0;
				for (int i = 0; i < value.length(); i++) {
				    if (value.charAt(i) == '\"') {
					count++;
				    }
				}
				if (count % 2 == 0) {
				    break;
				}
				value = value + "," + tokenizer.nextToken(); 
			    }
			    // Strips the outer quotes and collapses doubled quotes. For example, the tokens
			    // ln="a and ""b""" are joined into "a,""b""", which then becomes a,"b".
			    String trimmed = value.trim();
			    value = trimmed.substring(1);
			    if (value.endsWith("\"")) {
				value = value.substring(0, value.length() - 1);
			    }
			    value = value.replaceAll("\"\"", "\"");
			}
			if ((value != null) && (key != null)) {
			    table.put(key, value);
			}
		    }
		
		}
	    }
	}

	
	TransferTask task = null;

	if (table != null) {
	   
	    // A true "to" takes priority over "et". The "et" values 1, 5, 7, 9 and 10 pick subclasses,
	    // and any other value yields a plain TransferTask with that type.
	    if (table.containsKey("to")
		    && FileUtils.parseBoolean((String) table.get("to"), false)) {
		task = new TodParams(); 
	    } else if (table.containsKey("et")) {
		short type = FileUtils.parseShort((String) table.get("et"), 
			(short) 0);
		switch (type) {
		case 1:
		    task = new ConfigMessage();
		    task.transferType = type;
		    break;
		case 5:
		    task = new CategoryAttribute();
		    task.transferType = type;
		    break;
		case 7:
		    task = new ChmodTask();
		    task.transferType = type;
		    break;
		case 9: 
		    task = new DefaultParams();
		    task.transferType = type;
		    break;
		case 10: 
		    task = new CommandParams();
		    task.transferType = type;
		    break;
		default:
		    task = new TransferTask();
		    task.transferType = type;
		}
	    } else {
		task = new TransferTask();
	    }
	} else {
	    task = new TransferTask();
	}
	
	// Fields are set before applyOptions because it reads source for the "ln" description. The
	// initialBytes field is still 0 here, so bytesDone becomes exactly the given count.
	task.state = state;
	task.setBytesDone(initialBytes);
	task.source = source;
	task.target = target;

	if (table != null) {
	    task.applyOptions(table);
	} 
	
	return task;
    }


    /**
     * "overwrite" is read after "ov", so it wins when both keys are present. "ln" is stored only
     * on a remote link source, which is cast to FtpFile. A schedule is built from the same table
     * only when "se" parses as true.
     */
    public void applyOptions(Hashtable table) {
	if (table.containsKey("ov")) { 
	    overwriteMode = FileUtils.parseInt(
		    (String) table.get("ov"), 0);
	} 
	
	if (table.containsKey("overwrite")) {
	    overwriteMode = FileUtils.parseInt(
		    (String) table.get("overwrite"), 0);
	}
	
	if (table.containsKey("et")) {
	    transferType = FileUtils.parseShort(
		    (String) table.get("et"), (short) 0);
	}
	
	if (table.containsKey("ln") && (source != null)
		&& source.remote && source.isLink()) {
	    FtpFile file = (FtpFile) source;
	    file.description = (String) table.get("ln");
	}
	
	if (table.containsKey("tid")) {
	    int id = FileUtils.parseInt((String) table.get("tid"), -1);
	    if (id >= 0) {
		taskId = new Integer(id);
	    }
	}
	
	if (table.containsKey("se")) {
	    boolean sched = FileUtils.parseBoolean((String) table.get("se"), false);
	    if (sched) {
	        ProxySettings3 settings = new ProxySettings3();
	        settings.load(table);
	        schedule = settings;
	    }
	}
    }
    
    
    /**
     * Emits ln, ov, et, the schedule and tid in that order, with commas only between entries. The
     * link description is quoted with inner quotes doubled, so a,"b" is written as "a,""b""",
     * which createTask can rejoin and unquote.
     */
    public String toOptionString() {
        String retVal = "";
   
        String description = null;
        if ((source != null) && source.remote && source.isLink()) {
	    FtpFile file = (FtpFile) source;
	    description = file.getDescription();
	    if (description != null) {
		if (retVal.length() > 0) {
    		    retVal += ",";
    		}
		String escaped = "\"" + description.replaceAll("\"", "\"\"") + "\"";
		retVal += "ln=" + escaped;
	    }
	}
        
        if ((overwriteMode > 0) && (overwriteMode < 4)) {
            if (retVal.length() > 0) {
        	retVal += ",";
            }
            retVal += "ov=" + String.valueOf(overwriteMode); 
        }
        if (transferType > 0) {
            if (retVal.length() > 0) {
        	retVal += ",";
            }
            retVal += "et=" + String.valueOf(transferType); 
        }
        if (schedule != null) {
            if (retVal.length() > 0) {
        	retVal += ",";
            }
            retVal += schedule.toQueryString();
        }
        if (taskId != null) {
            if (retVal.length() > 0) {
        	retVal += ",";
            }
            retVal += "tid=" + taskId;
        }
        return retVal;
    }


    /**
     * Operation codes: 0 download, 1 upload, 2 local copy, 3 FXP, 4 sync,
     * 5 delete, 6 chmod, 8 change metadata, 9 send command,
     * -1 remote source into an archive target.
     */
    public final short getOperation() {
	// Explicit types map straight to codes. Any other type needs both source and target set, since
	// their remote flags decide the code: local to remote gives upload (1), remote to local gives
	// download (0), and both remote gives FXP (3).
	switch (transferType) {
        case 1: return 4;
        case 2: return 5;
        case 7: return 6;
        case 9: return 8;
        case 10: return 9;
	default:
	    if (!source.remote && target.remote) {
		return 1;
	    } else if (source.remote && !target.remote) {
		if (target.referenceOnly) {
		    return -1;	    	
		} else {
		    return 0;
		}
	    } else if (source.remote && target.remote) {
		return 3; 
	    } else {
		return 2;
	    }
   }
    }


    /**
     * Adds the initialBytes field to the given count.
     */
    public final void setBytesDone(long bytes) {
	bytesDone = bytes + initialBytes;
    }	  

    /**
     * Records the update time, then applies the global limit only to downloads and uploads. Each
     * limit setting is multiplied by 1024. Unthrottled operations just reset checkpointBytes.
     */
    public final void throttle(long time) { 
	previousUpdate = lastUpdate;
        lastUpdate = time;
        boolean throttle = false;
        long limit = 0;
        short operation = getOperation();
    	if (operation == 0) {
    	    throttle = GlobalOptions.getInstance().isObeyDownloadSpeedLimit();
    	    limit = GlobalOptions.getInstance().downloadSpeedLimit * 1024L;
    	} else if (operation == 1) {
    	    throttle = GlobalOptions.getInstance().isObeyUploadSpeedLimit();
    	    if (throttle) {
    		limit = GlobalOptions.getInstance().uploadSpeedLimit * 1024L;
    	    }
    	}
    	if (!throttle) {
    	    checkpointBytes = 0;
    	    return;
    	}
    	synchronized(this) {
    	    // If more than the limit has passed within one second of the checkpoint, the thread
    	    // waits out the rest of that second and starts a new window. For example, with a
    	    // checkpoint at 10000 and an update at 10400, it waits 600 ms. wait needs this
    	    // object's monitor, which the synchronized block holds.
    	    if ((checkpointBytes > limit)
    		    && (lastUpdate - checkpointTime) < 1000L) {
    		try {
    		    long waitTime = checkpointTime - lastUpdate
    		    + 1000L;
    		    log.debug("Checkpoint transferred: " 
    			    	+ checkpointBytes 
    				+ ", wait time: " + waitTime);
    		    wait(waitTime);
    		} catch (InterruptedException ex) {
    		    log.error(ex);
    		}
    		checkpointTime = System.currentTimeMillis();
    		checkpointBytes = 0;
    	    } else if ((previousUpdate - checkpointTime) 
    		    > 1000L) {
    		checkpointTime = System.currentTimeMillis();
    		checkpointBytes = 0;
    	    }
    	}
    }
}
