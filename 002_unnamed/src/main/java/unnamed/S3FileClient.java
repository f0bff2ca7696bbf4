package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.CloudFrontService;
import org.jets3t.service.CloudFrontServiceException;
import org.jets3t.service.Constants;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.S3ObjectsChunk;
import org.jets3t.service.S3Service;
import org.jets3t.service.S3ServiceException;
import org.jets3t.service.acl.AccessControlList;
import org.jets3t.service.acl.CanonicalGrantee;
import org.jets3t.service.acl.GrantAndPermission;
import org.jets3t.service.acl.GroupGrantee;
import org.jets3t.service.acl.Permission;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.model.cloudfront.Distribution;
import org.jets3t.service.security.AWSCredentials;

public class S3FileClient implements RemoteFileClient {
	public static Log log = LogFactory.getLog(S3FileClient.class);

	private StatusListener listener = null;

	// default timeout to 60 seconds
	private int timeout = 60000;

	private TransferState transferStatus = new TransferState();

	// used when converting ascii files
	private String newline = String.valueOf('\n');

	private TransferType transferMode = TransferType.BINARY;

	/**
	 * Set by enableResume() and cleared after every download or upload, and by disableResume().
	 */
	private boolean resuming;

	public SiteProfile credentials = null;

	/**
	 * Always ends with "/" once set; null until connect2 runs.
	 */
	private String currentPath = null;

	private S3Service service = null;

	/**
	 * Replaced under this object's lock; findBucket reads it while holding the same lock.
	 */
	private S3Bucket[] bucketCache = null;

	private CloudFrontService distributionService;

	/**
	 * Being connected means service is non-null. true requires a connection; false requires none.
	 */
	public final void checkState(boolean forConnected) throws ServiceException {
		if (forConnected && !isBusy()) {
			throw new ServiceException("The requested action cannot be performed until after a connection has been established.");
		} else if (!forConnected && isBusy()) {
			throw new ServiceException("The requested action must be performed before a connection is established.");
		}
	}

	/**
	 * Returns timeout to use in milliseconds.
	 */
	public final int getStatus() {
		return this.timeout;
	}

	/**
	 * Set timeout to use from this point forward in milliseconds.
	 */
	public final void setMode(int timeout) throws IOException, ServiceException {
		this.timeout = timeout;
	}

	/**
	 * Set the listener to route updates to, every interval bytes (the queue's buffer size).
	 */
	public final void setListener(ProgressMonitor listener, long interval) {
		this.transferStatus.progressMonitor = listener;
		this.transferStatus.interval = interval;
	}

	public final void addListener(ProgressMonitor eventlistener) {
		this.transferStatus.progressMonitor = eventlistener;
	}

	public final void setPassive(boolean passive) {
	}

	/**
	 * credentials must already be set through download(). Protocol 8 turns SSL off; every other
	 * value turns it on. The current path starts at "/" so relative names resolve from the root.
	 */
	public final void connect2() throws IOException, ServiceException {
		checkState(false);
		String accessKey = credentials.getUserNameSafe();
		String safedKey = credentials.getPasswordOrAlias();
		AWSCredentials cred = new AWSCredentials(accessKey, safedKey);
		HostConfiguration hostConfig = new HostConfiguration();
		CredentialsProvider proxyLogin = proxyOf(credentials.getProxy(), hostConfig);
		try {
			Jets3tProperties properties = new Jets3tProperties();
			properties.loadAndReplaceProperties(Jets3tProperties.getInstance(Constants.JETS3T_PROPERTIES_FILENAME),
												Constants.JETS3T_PROPERTIES_FILENAME);
			properties.setProperty("s3service.https-only", String.valueOf(credentials.protocol != 8));
			service = new RestS3Service(cred, null, proxyLogin, properties, hostConfig);

			this.setPath("/");
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	/**
	 * Hands the site's proxy to the library: an HTTP proxy goes into the host configuration, and
	 * its login, when one is set, comes back as the credentials provider. As in ConnectionFactory,
	 * every proxy type other than 1 (none) needs the initialized product.
	 */
	private static CredentialsProvider proxyOf(final ConnectionSettings proxy, HostConfiguration hostConfig)
			throws IOException {
		if (proxy.proxyType == 1) {
			return null;
		}
		if (!AppSettings.getInstance().initialized) {
			throw new IOException("Proxy function is only available in Acme Client Premium.");
		}
		if (proxy.proxyType != 2) {
			throw new IOException("S3 connects through an HTTP proxy only.");
		}
		hostConfig.setProxy(proxy.user, proxy.timeout);
		if (proxy.password == null || proxy.password.equals("")) {
			return null;
		}
		return new CredentialsProvider() {
			public Credentials getCredentials(AuthScheme scheme, String host, int port, boolean proxying) {
				return new UsernamePasswordCredentials(proxy.password, proxy.passphrase);
			}
		};
	}

	/**
	 * Only paths with a key have a size; a bucket or root path is rejected.
	 */
	public final long getFileSize(String fileName) throws IOException, ServiceException {
		String path = this.resolvePath(fileName);
		try {
			reportStatus("GET SIZE for " + path, true);
			String objectKey = keyOf(path);
			if (objectKey == null) {
				throw new ServiceException("This is not a file");
			} else {
				S3Object obj = service.getObjectDetails(findBucket(path), objectKey);
				reportStatus("Succeeded", false);
				return obj.getContentLength();
			}
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	public final void upload(TransferType transferType) throws IOException, ServiceException {
		this.transferMode = transferType;
	}

	public final void download(SiteProfile profile) throws IOException, ServiceException {
		this.credentials = profile;
	}

	public final SiteProfile getSession() {
		return credentials;
	}

	/**
	 * Marks the next transfer as a resume. The check uses the mode last set through upload(),
	 * since transfers reset the mode only for their own duration.
	 */
	public final void enableResume() throws ServiceException {
		// resuming is only supported in BINARY transfer mode
		if (this.transferMode.equals(TransferType.ASCII)) {
			throw new ServiceException("Resume only supported for BINARY transfers");
		}
		this.resuming = true;
	}

	public final void flush() {
		log.debug("cancel Transfer performed");

		// notify the transfer state that the transfer should stop
		transferStatus.cancel();
	}

	/**
	 * Stores a local file on the remote site under the given name.
	 */
	public final void transferFile(SiteFile file, String fileName, boolean ifNotExists) throws IOException, ServiceException
	{
		checkState(true);
		TransferType saveMode = transferMode;

		try
		{
			fileName = resolvePath(fileName);

			resetTransferMode();
			StringBuffer sb = new StringBuffer("PUT  to "); // friendly description of the file to be transferred
			sb.append(fileName).append(", ");
			sb.append("Transfer Mode:").append(transferMode.getName());
			reportStatus(sb.toString(),true);

			fileName = resolvePath(fileName);

			S3Bucket bucket = findBucket(fileName);
			if (bucket == null) {
				throw new ServiceException("Bucket is not found");
			}
			String objectKey = keyOf(fileName);
			if (objectKey == null) {
				throw new ServiceException("Key is not found");
			}

			if (transferStatus != null)
			{
				// an upload starts from nothing; the count of the last transfer is not carried on
				transferStatus.reset();
				transferStatus.start();
			}
			// The object's stream reports upload progress to the same state object started above.
			S3Object item = ObjectUtils.buildObject(objectKey, file, false, transferStatus);
			
			service.putObject(bucket, item);

			if (transferStatus != null)
			{
				transferStatus.finish();
			}

			reportStatus("Succeeded", false);
		}
		catch (Exception e)
		{
			handleError(e);
		}
		finally
		{
			transferMode = saveMode;
			resuming = false;
		}
	}

	/**
	 * Downloads the remote object named by sourceFileName into the local file destFileName. When
	 * enableResume() has set resuming, the request starts at the local file's length and the output
	 * is opened in append mode, so existing bytes are kept. The finally block restores the
	 * transfer mode and clears resuming, so a resume applies to one transfer only.
	 */
	public final void rename(String destFileName, String sourceFileName) throws IOException, ServiceException
	{
		checkState(true);
		TransferType saveMode = transferMode;

		try
		{
			sourceFileName = resolvePath(sourceFileName);
			String destSourceName = destFileName;

			S3Bucket bucket = findBucket(sourceFileName);
			if (bucket == null) {
				throw new ServiceException("Bucket is not found");
			}
			String objectKey = keyOf(sourceFileName);
			// A key ending in "/" is a directory placeholder and cannot be downloaded.
			if (objectKey == null || objectKey.endsWith("/")) {
				throw new ServiceException("Key is not found");
			}

			resetTransferMode();
			StringBuffer sb = new StringBuffer("GET "); // friendly description of the file to be transferred
			sb.append(sourceFileName).append(", ");
			sb.append("Transfer Mode:").append(transferMode.getName());
			reportStatus(sb.toString(),true);

			S3Object item = new S3Object(bucket, objectKey);
			// Create the new destination file if need be
			File destFile = new File(destSourceName);
			// The file exists before the GET, so a new file gives a restart offset of 0.
			if (!destFile.exists())
			{
				destFile.createNewFile();
			}

			// Resume the download from the end of the existing local file
			long restartAt = 0L;

			if (resuming)
			{
				restartAt = destFile.length();
			}

			ObjectOutputOpener opener = ObjectUtils.createDownload(item, new File(destSourceName), true, false,
																   null);
			opener.append = resuming;
			OutputStream out = opener.openOutputStream();
			InputStream in = null;
			try
			{
				S3Object full = null;
				full = service.getObject(bucket, objectKey, null, null, null, null, new Long(restartAt), null);
				in = full.getDataInputStream();

				if (transferStatus != null)
				{
					transferStatus.reset();
				}

				// Stream the data
				if ((transferMode == TransferType.ASCII) && !opener.gzipped)
				{
					copyAsciiStream(in, out, newline.getBytes(), FtpClientImpl.crlfBytes, transferStatus);
				}
				else
				{
					copyStream(in, out, transferStatus);
				}
			}
			finally
			{
				try
				{
					if (in != null)
					{
						in.close();
					}
				}
				finally
				{
					out.close();
				}
			}

			if (transferStatus != null)
			{
				transferStatus.finish();
			}

			reportStatus("Succeeded", false);
		}
		catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
		catch (Exception e)
		{
			handleError(e);
		}
		finally
		{
			transferMode = saveMode;
			resuming = false;
		}
	}

	/**
	 * resetTransferMode() - Sets the transfer mode back to its original state
	 * (BINARY by default) It's simply a timesaver - this method does not
	 * perform error-checking.
	 */
	private void resetTransferMode() {
		transferMode = TransferType.BINARY;
	}

	/**
	 * Objects under the prefix become files and common prefixes become directories, with
	 * directories placed first. At the root, buckets are listed instead and the bucket cache is
	 * refreshed.
	 */
	public final FtpFile[] parseListing(String path) throws IOException, ServiceException, ParseException {
		checkState(true);

		ArrayList list = null;
		ArrayList prefixList = null;

		/*
		 * S3 has no real directories. Objects are listed under a prefix with
		 * "/" as delimiter; the objects returned are shown as files and the
		 * common prefixes returned are shown as directories.
		 */

		try {
			path = this.resolvePath(path);
			reportStatus("LIST " + path, true);

			S3Bucket findBucket = this.findBucket(path);
			if (findBucket != null) {
				// Prefix of the listed directory, ending with a slash
				String p = keyOf(path);
				if (p == null) {
					p = "";
				} else if (!p.endsWith("/")) {
					p = p + "/";
				}

				// Since we're receiving this in a set of chunks, we need to get the
				// next chunk when the previous is returned. Keep getting them until
				// there are no more chunks to get.
				String priorLastKey = null;

				// Array of items received, these are files
				// Array of prefixes, these are directories
				list = new ArrayList();
				prefixList = new ArrayList();
				// Pages of up to 1000 keys are fetched until no continuation marker is returned or
				// the transfer state is cancelled.
				do {
					S3ObjectsChunk objectsChunk = service.listObjectsChunked(findBucket.getName(),
						p, "/", 1000L, priorLastKey);

					S3Object[] objects = objectsChunk.getObjects();

					// Add the objects, these are files under the prefix
					for (int i = 0; i < objects.length; i++) {
						S3Object object = objects[i];
						String name = object.getKey();

						// Skip the entry for the listed directory itself
						if (name.equals(p)) {
							continue;
						}

						String vp = "/" + findBucket.getName() + "/" + name;

						Date date = object.getLastModifiedDate();

						int permission = 3;

						FtpFile file = FtpFile.create(permission, (short) 1, object.toString(),
							vp, object.getContentLength(), date);
						list.add(file);
					}

					String[] prefixes = objectsChunk.getCommonPrefixes();
					// Add the prefixes into a list for processing before the
					// array of root objects, they'll be listed first that way.
					for (int i = 0; i < prefixes.length; i++) {
						// Root directory appears in list for bucket prefix, skip it.
						if (prefixes[i].equals("/")) {
							log.warn("Skipping prefix " + prefixes[i]);
							continue;
						}
						String name = prefixes[i];

						// Prefixes end with a slash, strip it
						if (name.endsWith("/")) {
							name = name.substring(0, name.length() - 1);
						}

						name = "/" + findBucket.getName() + "/" + name;

						prefixList.add(FtpFile.create(3, (short) 2, name, name, 0L, null));
					}

					priorLastKey = objectsChunk.getPriorLastKey();
				} while (priorLastKey != null && !this.transferStatus.cancelled);
			} else {
				// List the buckets we can see
				S3Bucket[] objects = service.listAllBuckets();
				synchronized (this) {
					bucketCache = objects;
				}
				list = new ArrayList(objects.length);
				for (int i = 0; i < objects.length; i++) {
					S3Bucket object = objects[i];
					String name = object.getName();

			 		Date date = object.getCreationDate();
			 		FtpFile file = FtpFile.create(3, (short) 2, object.toString(), name, 0L, date);

			 		if (object.getOwner() != null) {
						file.note = object.getOwner().getDisplayName();
			 		}

			 		list.add(file);
				}
			}
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}

		// Add to the front
		if (prefixList != null) {
			list.addAll(0, prefixList);
		}

		// Copy the collected entries into an array we can return
		FtpFile[] fileArray = new FtpFile[list.size()];
		list.toArray(fileArray);
		reportStatus("Succeeded", false);
		return fileArray;
	}

	public final String[] listNames(String path, boolean includePrefix) throws IOException, ServiceException
	{
		checkState(true);
		try {
			path = resolvePath( path );
			reportStatus("LIST " + path, true);

			S3Bucket bucket = findBucket(path);
			if ( bucket == null )
			{
				S3Bucket[] buckets = service.listAllBuckets();
				String[] bucketNames = new String[buckets.length];
				for (int i = 0; i < bucketNames.length; i++) {
					bucketNames[i] = buckets[i].getName();
				}
				reportStatus("Succeeded", false);
				return bucketNames;
			}
			else
			{
				// At a bucket's root the key is null, so the whole bucket is listed with "/" as
				// delimiter.
				String objectKey = keyOf(path);
				if (objectKey != null && !objectKey.endsWith("/")) {
					objectKey = objectKey + "/";
				}
				String delim = null;
				delim = "/";

				S3Object[] objects = service.listObjects(bucket, objectKey, delim);
				String[] names = new String[objects.length];
				for (int i = 0; i < names.length; i++) {
					names[i] = objects[i].getKey();
				}
				reportStatus("Succeeded", false);
				return names;
			}
		}
		catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	/**
	 * Returns the metadata of the object at the given path.
	 *
	 * @param path
	 *            java.lang.String
	 * @return java.util.Map
	 */
	public final Map getMetadata(String path) throws IOException, ServiceException {
		checkState(true);
		try {
			path = resolvePath( path );
			reportStatus("GET Metadata: " + path,true);

			S3Bucket findBucket = findBucket(path);
			if (findBucket == null) {
				throw new ServiceException("Bucket is not found");
			}
			String objectKey = keyOf(path);
			if (objectKey == null) {
				throw new ServiceException("Key is not found");
			}

			S3Object object = service.getObjectDetails(findBucket, objectKey);
			reportStatus("Succeeded", false);
			return object.getMetadataMap();
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	/**
	 * Deletes the single object at the path; a path naming only a bucket is rejected.
	 */
	public final void changeDirectory(String nextFileName) throws IOException, ServiceException {
		checkState(true);
		try {
			String path = resolvePath(nextFileName);
			reportStatus("DELETE " + path, true);
			S3Bucket findBucket = findBucket(path);
			if (findBucket == null) {
				throw new ServiceException("Bucket is not found");
			}
			String objectKey = keyOf(path);
			if (objectKey == null) {
				throw new ServiceException("Key is not found");
			}
			service.deleteObject(findBucket, objectKey);
			reportStatus("Succeeded", false);
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	/**
	 * Moves the object from dirName to nextFileName; both paths need a bucket and a key.
	 */
	public final void copyFile(String dirName, String nextFileName) throws IOException, ServiceException
	{
		checkState(true);
		String sourcePath = resolvePath(dirName);
		String destPath = resolvePath(nextFileName);
		reportStatus("RENAME " + sourcePath + " to " + destPath, true);

		try {
			S3Bucket findSourceBucket = findBucket(sourcePath);
			S3Bucket findDestBucket = findBucket(destPath);

			String sourceKey = keyOf(sourcePath);
			String destKey = keyOf(destPath);

			if (findSourceBucket == null) {
				throw new ServiceException("Source bucket is not found");
			}
			if (findDestBucket == null) {
				throw new ServiceException("Target bucket is not found");
			}
			if (sourceKey == null) {
				throw new ServiceException("Source key is not found");
			}
			if (destKey == null) {
				throw new ServiceException("Target key is not found");
			}

			S3Object toObject = new S3Object(destKey);

			service.moveObject(findSourceBucket.getName(), sourceKey,
							   findDestBucket.getName(), toObject, false);
			reportStatus("Succeeded", false);
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	/**
	 * deleteFile(String fileName) - Removes the bucket or the directory at the
	 * given path.
	 */
	public final void deleteFile(String fileName) throws IOException, ServiceException
	{
		checkState(true);
		try
		{
			fileName = resolvePath( fileName );
			reportStatus("RMDIR " + fileName, true);

			S3Bucket bucket = findBucket(fileName);

			if ( bucket == null ) {
				throw new ServiceException("Bucket should not be empty");
			}

			String key = keyOf(fileName);

			if ( key == null )
			{
				service.deleteBucket(bucket);
			} else
			{
				try{
					if (!key.endsWith("/")) {
						key = key + "/";
					}
					service.deleteObject(bucket, key);
				} catch (S3ServiceException ex) {
					if (key.endsWith("/")) {
						key = key.substring(0, key.length() -1);
					}
					reportStatus("Failed, try to delete the path with /", true);
					service.deleteObject(bucket, key);
				}

			}
			reportStatus("Succeeded", false);
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	/**
	 * A path without a key creates a bucket, in location "EU" only when region is exactly "EU",
	 * else the default location. A path with a key creates an empty placeholder object whose key
	 * ends with "/". The root is a no-op.
	 */
	public final void createLink(String dirName, String region) throws IOException, ServiceException
	{
		checkState(true);
		String key = null;
		try
		{
			String path = resolvePath(dirName);
			if (isRootPath(path)) {
				reportStatus("No need to created the root directory", false);
			} else {
				reportStatus("MKDIR " + path, true);
				String bucketName = bucketOf(path);
				// A path without a key names a bucket
				key = keyOf(path);
				if (key == null)
				{
					String bucketLocation = S3Bucket.LOCATION_US;
					if (region != null && region.equals("EU")) {
						bucketLocation = "EU";
					}
					service.createBucket(bucketName, bucketLocation);
				}
				else
				{
					if (!key.endsWith("/")) {
						key = key + "/";
					}
					S3Object item = new S3Object(key);
					service.putObject(bucketName, item);
				}
				reportStatus("Succeeded", false);
			}
		}
		catch (S3ServiceException ex) {
			// key is still null only when the failure came from bucket creation, so the
			// shared-namespace hint is added only in that case.
			throw new ServiceException(ex.getMessage() +
				(key == null ? ". The requested bucket name is not available. " +
				"The bucket namespace is shared by all users of the system. " : ""));
		}
	}

	/**
	 * Changes the current path only if the target bucket is accessible; otherwise it reports a
	 * warning and leaves the current path unchanged.
	 */
	public final void makeDirectory(String dirName) throws IOException, ServiceException
	{
		checkState(true);

		try
		{
			// The slash added here makes "/photos" and "/photos/" resolve alike before the key
			// test.
			dirName = resolvePath(dirName + "/");
			String objectKey = keyOf(dirName);
			if (objectKey == null) {
				// Without a key the path names the root or a bucket
				if (isRootPath(dirName)) {
					this.setPath(dirName);
					return;
				} else {
					String bucketname = bucketOf(dirName);
					if (bucketname == null) {
						return;
					}
					if (!service.isBucketAccessible(bucketname)) {
						reportWarning("Bucket is not found");
						return;
					}
					this.setPath(dirName);
					return;
				}
			}

			S3Bucket bucket = findBucket( dirName );
			if (bucket != null) {
				if (!service.isBucketAccessible(bucket.getName())) {
					reportWarning("Bucket is not accessible");
					return;
				}
				this.setPath(dirName);
				return;
			} else {
				reportWarning("Bucket is not found");
				return;
			}
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	/**
	 * getCurrentPath() - Returns the current path we are on.
	 *
	 * @return java.lang.String
	 * @throws IOException
	 */
	public final String getCurrentPath() throws IOException, ServiceException
	{
		reportStatus("Current path: " + currentPath, false);
		return currentPath;
	}

	/**
	 * Shuts the service down and drops the connection.
	 */
	public final void keepAlive2() throws IOException, ServiceException
	{
		checkState(true);
		try {
			service.shutdown();
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		} finally {
			service = null;
		}
	}

	/**
	 * Reloads the bucket cache from the service.
	 */
	public final void abort() throws IOException, ServiceException {
		try {
			this.checkState(true);
			S3Bucket[] bucketArray = service.listAllBuckets();
			synchronized (this) {
				bucketCache = bucketArray;
			}
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	public final void setFilter(StatusListener filter) {
		listener = filter;
	}

	/**
	 * Cancels any running transfer before shutting down; throws when not connected.
	 */
	public final void close() throws IOException, ServiceException {
		flush();
		refresh();
	}

	public final void removeDirectory(String dirName) throws ServiceException, IOException {
		throw new ServiceException("Operation not supported.");
	}

	/**
	 * Paths are not passed through resolvePath, so they must be absolute: a name without a leading
	 * slash yields no bucket and fails. The copy runs through this client's service, which must
	 * already be connected.
	 */
	public final void transferTo(String sourceFileName, RemoteFileClient targetClient,
								 String destFileName, boolean ifNotExists, long transMode) throws IOException, ServiceException {
		if (targetClient != null && targetClient instanceof S3FileClient) {
			try {
				reportStatus("COPY " + sourceFileName + " to " + destFileName, true);
				S3Bucket findSourceBucket = findBucket(sourceFileName);
				S3Bucket findDestBucket = findBucket(destFileName);

				String sourceKey = keyOf(sourceFileName);
				String destKey = keyOf(destFileName);

				if (findSourceBucket == null) {
					throw new ServiceException("Source bucket is not found");
				}
				if (findDestBucket == null) {
					throw new ServiceException("Target bucket is not found");
				}
				if (sourceKey == null) {
					throw new ServiceException("Source key is not found");
				}
				if (destKey == null) {
					throw new ServiceException("Target key is not found");
				}

				S3Object toObject = new S3Object(findDestBucket, destKey);

				service.copyObject(findSourceBucket.getName(), sourceKey,
								   findDestBucket.getName(), toObject, false);
				reportStatus("Succeeded", false);
			} catch (S3ServiceException ex) {
				throw new ServiceException(ex.getMessage());
			}
		} else {
			throw new ServiceException("Operation not supported.");
		}
	}

	/**
	 * Returns whether the next transfer resumes a previous one.
	 */
	public final boolean isResumeEnabled() {
		return resuming;
	}

	public final void disableResume() {
		resuming = false;
	}

	/**
	 * Returns whether a connection has been established.
	 */
	public final boolean isBusy() {
		if (service != null) {
			return true;
		}
		return false;
	}

	public final void refresh() throws IOException, ServiceException {
		keepAlive2();
	}

	public final String[] listRoots() throws IOException, ServiceException {
		return new String[0];
	}

	/**
	 * perm is parsed as an integer for DavLock. Only the all-users grants are removed before being
	 * re-added from the flags; owner and authenticated-user grants are only ever added here. With
	 * no ACL returned, nothing is written and no status is reported.
	 */
	public final void moveFile(String filename, String perm) throws IOException, ServiceException {
		checkState(true);

		DavLock lock = null;

		filename = resolvePath( filename );
		reportStatus("CHOMD " + filename, true);

		try {
			S3Bucket bucket = findBucket( filename );
			if (bucket != null) {
				String key = keyOf(filename);
				AccessControlList acl = null;

				try {
					lock = new DavLock(Integer.parseInt(perm));
				} catch (NumberFormatException ex) {
					throw new ServiceException("CHOMD permission format is not correct.");
				}

				if (key == null) {
					acl = service.getBucketAcl(bucket);
				} else {
					acl = service.getObjectAcl(bucket, key);
				}

				if (acl != null) {
					CanonicalGrantee owner = new CanonicalGrantee(acl.getOwner().getId());
					if (lock.ownerPermissions[0] == true) {
						acl.grantPermission(owner, Permission.PERMISSION_READ);
					}
					if (lock.ownerPermissions[1] == true) {
						acl.grantPermission(owner, Permission.PERMISSION_WRITE);
					}
					if (lock.authenticatedPermissions[0] == true) {
						acl.grantPermission(GroupGrantee.AUTHENTICATED_USERS, Permission.PERMISSION_READ);
					}
					if (lock.authenticatedPermissions[1] == true) {
						acl.grantPermission(GroupGrantee.AUTHENTICATED_USERS, Permission.PERMISSION_WRITE);
					}
					acl.revokeAllPermissions(GroupGrantee.ALL_USERS);
					if (lock.allUsersPermissions[0] == true) {
						acl.grantPermission(GroupGrantee.ALL_USERS, Permission.PERMISSION_READ);
					}
					if (lock.allUsersPermissions[1] == true) {
						acl.grantPermission(GroupGrantee.ALL_USERS, Permission.PERMISSION_WRITE);
					}
					if (key == null ) {
						service.putBucketAcl(bucket.getName(), acl);
					} else {
						service.putObjectAcl(bucket.getName(), key, acl);
					}
					reportStatus("Succeeded", false);
				}
			} else {
				reportWarning("Bucket is not found");
			}
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
	}

	public final void setModified(String filename) throws ServiceException {
		return;
	}

	/**
	 * Replaces the string whose bytes rename passes to copyAsciiStream as the pattern to match in
	 * ASCII downloads.
	 */
	public final void setOwner(String fileName) {
		this.newline = fileName;
	}

	/**
	 * Normalize a path from the user and make it fully qualified. This means looking
	 * for relative paths and converting them to qualified paths. This method also
	 * allows you to specify inside names with . or .. in them and those are parsed
	 * out of the string on the fly.
	 *
	 * @param path Path for the next operation
	 * @return Canonical path
	 */
	private static String normalizePath(String path) {
		// Quick check for NULLs
		if (path == null) {
			return null;
		}

		// Examples: "a\b" becomes "/a/b"; "/a/./b" becomes "/a/b"; "/a/b/../c" becomes "/a/c". The
		// "/../" pass runs before double slashes are collapsed, and a "/../" at the very start
		// returns "/" and drops the rest.
		int state = 0;
		int index = 0;
		String newPath = path;
		
		// Switch any native path separators to forward slashes
		if (newPath.indexOf('\\') >= 0) {
			newPath = newPath.replace('\\', '/');
		}

		// Make sure the path starts with a slash
		if (!newPath.startsWith("/")) {
			newPath = "/" + newPath;
		}

		// Get rid of remaining . forms
		while ((index = newPath.indexOf("/./")) >= 0) {
			newPath = newPath.substring(0, index) + newPath.substring(index + 2);
		}

		// Get rid of .. by backing up one level when we find one
		while ((index = newPath.indexOf("/../")) >= 0) {
			if (index == 0) {
				// can't go up from the root
				return "/";
			}

			state = newPath.lastIndexOf('/', index - 1);
			newPath = newPath.substring(0, state) + newPath.substring(index + 3);
		}

		// Remove double slashes
		while ((index = newPath.indexOf("//")) >= 0) {
			newPath = newPath.substring(0, index) + newPath.substring(index + 1);
		}

		return newPath;
	}

	/**
	 * Sets the path we are currently working from - path is qualified and
	 * has a trailing slash so we know all further work is based at this
	 * dir level.
	 *
	 * @param dirName Directory name to make current
	 */
	private void setPath(String dirName) {
		// The path must terminate with a / for later string manipulation to work
		if (!dirName.endsWith("/")) {
			dirName = dirName + "/";
		}

		currentPath = normalizePath(dirName);
		reportStatus("Current path: " + dirName, false);
	}

	/**
	 * Make a qualified path for this operation. If the specified name is relative
	 * then we make it relative to our current location.
	 *
	 * @param dirName Directory name to resolve
	 * @return Resolved directory name
	 */
	private String resolvePath(String dirName) throws ServiceException {
		checkState(true);

		if (dirName == null) {
			dirName = "/";
		}

		// Start with an absolute path, no relative paths to confuse ourselves
		if (!dirName.startsWith("/")) {
			dirName = currentPath + dirName;
		}

		return normalizePath(dirName);
	}

	/**
	 * Tests whether the path names the root.
	 *
	 * @param path Path to test
	 * @return true if we should display root directory
	 */
	private static boolean isRootPath(String path) {
		if (path == null || path.equals("") || path.equals("/")) {
			return true;
		}

		return false;
	}

	/**
	 * This will turn the passed in string into the name of the bucket.
	 *
	 * @param path Path to convert to name
	 * @return Converted bucket name
	 */
	public static String bucketOf(String path) {
		// Root values (null, "" or "/") come back unchanged. Otherwise the first segment is
		// returned: "/photos/2020" gives "photos". A path without a leading slash gives "/", which
		// findBucket treats as root.
		if (isRootPath(path)) {
			return path;
		}

		String name = null;

		if (!path.startsWith( "/" )) {
			log.warn("S3 file name does not start with /");
			return "/";
		}

		int index = path.indexOf( "/", 1 );
		if (index < 0) {
			// top level folder entry
			name = path.substring( 1 );
		} else {
			// listing inside bucket
			name = path.substring( 1, index );
		}

		return name;
	}

	/**
	 * Returns the listing of buckets. The bucket list is cached and can be
	 * refreshed by passing the right parameter. Otherwise the cached values
	 * are returend.
	 *
	 * @param refreshList
	 * @return S3Bucket[]
	 */
	public final S3Bucket[] getBuckets(boolean refreshList) throws ServiceException, S3ServiceException {
		// The cache is filled on first use or on request; it needs a connection only then.
		if (refreshList || bucketCache == null) {
			this.checkState(true);
			bucketCache = service.listAllBuckets();
		}

		return bucketCache;
	}

	/**
	 * Returns null for the root and throws if the bucket is not accessible. A bucket missing from
	 * the cache still yields a new S3Bucket with just the name, so null always means root.
	 * Synchronized because parseListing and abort replace bucketCache under the same lock.
	 */
	private synchronized S3Bucket findBucket(String fullPath) throws ServiceException, S3ServiceException {
		if (isRootPath(fullPath) ) {
			return null;
		}

		String name = bucketOf(fullPath);
		if (isRootPath(name)) {
			return null;
		}

		if (!service.isBucketAccessible(name)) {
			throw new S3ServiceException("Bucket not available: " + name);
		}

		S3Bucket[] bucketArray = getBuckets(false);
		for (int i = 0; i < bucketArray.length; i++) {
			if (bucketArray[i].getName().equals(name)) {
				return bucketArray[i];
			}
		}

		// Pass the client a representation of this object
		log.warn("Bucket not found with name:" + name);
		return new S3Bucket(name);
	}

	/**
	 * The location with the bucket is considered the key. Search for the first
	 * slash, the rest becomes the key. The path should start with a slash so skip it.
	 *
	 * @param path Path in bucket
	 * @return Key in bucket or null if it does not exist
	 */
	public static String keyOf(String path) {
		// Examples: "/photos/2020/a.jpg" gives "2020/a.jpg"; "/photos" and "/photos/" both give
		// null, as does the root, so null means the path names a bucket or the root.
		if (isRootPath(path)) {
			return null;
		}

		int index = 0;
		if ((index = path.indexOf("/", 1)) < 0) {
			return null;
		}

		if ( index < (path.length() - 1)) {
			String key = path.substring(index + 1);
			return key;
		}

		return null;
	}

	/**
	 * Rows are owner, authenticated users and all users; columns are read and write. FULL_CONTROL
	 * sets both columns. The owner row matches grants to the bucket owner's id, also for object
	 * ACLs.
	 */
	private static DavLock toPermissions(Set grants, S3Bucket bucket) {
		boolean[][] lock = new boolean[3][3];

		for (GrantAndPermission authCache : (Set<GrantAndPermission>) grants) {
			Permission perm = authCache.getPermission();

			// Full control sets both the read and the write flag.
			if (authCache.getGrantee().equals(GroupGrantee.ALL_USERS)) {
				if (perm.equals(Permission.PERMISSION_READ) || perm.equals(Permission.PERMISSION_FULL_CONTROL)) {
					lock[2][0] = true;
				}
				if (perm.equals(Permission.PERMISSION_WRITE) || perm.equals(Permission.PERMISSION_FULL_CONTROL)) {
					lock[2][1] = true;
				}
			}
			if (authCache.getGrantee().equals(GroupGrantee.AUTHENTICATED_USERS)) {
				if (perm.equals(Permission.PERMISSION_READ) || perm.equals(Permission.PERMISSION_FULL_CONTROL)) {
					lock[1][0] = true;
				}
				if (perm.equals(Permission.PERMISSION_WRITE) || perm.equals(Permission.PERMISSION_FULL_CONTROL)) {
					lock[1][1] = true;
				}
			}
			if (bucket.getOwner() != null && authCache.getGrantee().equals(new CanonicalGrantee(bucket.getOwner().getId()))) {
				if (perm.equals(Permission.PERMISSION_READ) || perm.equals(Permission.PERMISSION_FULL_CONTROL)) {
					lock[0][0] = true;
				}
				if (perm.equals(Permission.PERMISSION_WRITE) || perm.equals(Permission.PERMISSION_FULL_CONTROL)) {
					lock[0][1] = true;
				}
			}
		}

		return new DavLock(lock);
	}

	/**
	 * Each full run of serverCrlf in the input is written as clientCrlf. A partial match is held
	 * in readAhead, kept across reads, and written unchanged when the next byte breaks it or the
	 * stream ends. serverCrlf must hold at least one byte. Progress counts output bytes: a
	 * 100-byte chunk with three one-byte matches and a two-byte clientCrlf reports 103.
	 */
	private static void copyAsciiStream(InputStream in, OutputStream out, byte[] serverCrlf,
										byte[] clientCrlf, TransferState monitor) throws IOException, ServiceException {
		log.debug("ENTRY - getASCIIFile");
		long beginOffset = 0;

		byte[] buffer = new byte[FtpClientImpl.bufferSize];
		byte[] readAhead = new byte[serverCrlf.length];
		int readAheadLength = 0;
 		ByteArrayOutputStream asciiStream = new ByteArrayOutputStream( (2 * FtpClientImpl.bufferSize));
		int bytesTransferred = -2;

		// tell the cancel thread its ok to stop the stream now
		if (monitor != null) {
			monitor.start();
		}

		while ( (bytesTransferred = in.read(buffer)) > -1) {
			if ( monitor != null && monitor.isCancelled()) {
				throw new UserCanceledException();
			}

			// Empty the ASCII Stream
			asciiStream.reset();

			if (bytesTransferred <= 0) {
				continue;
			}


			for (int i = 0; i < bytesTransferred; i++) {
				if (buffer[i] == serverCrlf[readAheadLength]) {
					readAhead[readAheadLength] = buffer[i];
					readAheadLength++;
					if (readAheadLength == serverCrlf.length) {
						// Got a CRLF
						asciiStream.write(clientCrlf);
						beginOffset += clientCrlf.length;
						readAheadLength = 0;
					}
				} else {
					if (readAheadLength > 0) {
						asciiStream.write(readAhead, 0, readAheadLength);
						beginOffset += readAheadLength;
					}
					asciiStream.write(buffer[i]);
					beginOffset++;
					readAheadLength = 0;
				}
			}

			byte[] outData = asciiStream.toByteArray();
			out.write(outData, 0, outData.length);

			// notify the monitor how much we've done thus far
			if (monitor != null) {
				monitor.updateBytes(beginOffset);
			}
		}

		// A partial match left at end of stream is plain data, not a line break.
		if (readAheadLength > 0) {
			out.write(readAhead, 0, readAheadLength);
		}

		log.debug("EXIT - getASCIIFile");
		return;
	}

	/**
	 * Reads of zero bytes are skipped. Cancellation is checked after each read, so the chunk just
	 * read is dropped and UserCanceledException ends the copy.
	 */
	private static void copyStream(InputStream in, OutputStream out, TransferState monitor)
		throws IOException, UserCanceledException {
		long beginOffset = 0;

		byte[] BinaryBuffer = new byte[FtpClientImpl.bufferSize];
		int bytesTransferred = -2;

		// tell the cancel thread its ok to stop the stream now
		if (monitor != null) {
			monitor.start();
		}

		while ((bytesTransferred = in.read(BinaryBuffer)) > -1) {
			if ( monitor != null && monitor.isCancelled()) {
				throw new UserCanceledException();
			}
			if (bytesTransferred > 0) {
				out.write(BinaryBuffer, 0, bytesTransferred);
				beginOffset += bytesTransferred;

				// notify the monitor how much we've done thus far
				if (monitor != null) {
					monitor.updateBytes(beginOffset);
				}
			}
		}
	}

	/**
	 * Sent the given message to the registered listener if any. Messages sent
	 * this way are expected to be informational meaning we're not in an error
	 * situation.
	 *
	 * @param message Inofrmational message string to log and display in UI.
	 */
	public final void reportStatus(String message, boolean command) {
		// command true goes to onInfo; results, with command false, go to onWarning, not onError.
		log.info(message);
		if (listener != null) {
			if (command) {
				listener.onInfo(message);
			} else {
				listener.onWarning(message);
			}
		}
	}

	/**
	 * Sent the given message to the registered listeer if any. Messages sent this
	 * way should be considered error meesages so the remote system is smart enough
	 * to know we had an error.
	 *
	 * @param message Error message string
	 */
	public final void reportWarning(String message) {
		log.warn(message);
		if (listener != null) {
			listener.onError(message);
		}
	}

	/**
	 * Convert an exception into the right output. If it's an IOException then
	 * we just rethrow it. If it's some other exception then we want to make
	 * sure it's not just lost and log it.
	 *
	 * @param e Exception to handle
	 * @throws ServiceException If we should turn the exception
	 */
	private void handleError(Exception e) throws ServiceException, IOException {
		// An IOException is rethrown as is; anything else is reported through reportWarning and
		// wrapped in a ServiceException, so this method never returns normally.
		e.printStackTrace();
		if (e instanceof IOException) {
			throw (IOException) e;
		}

		if (e instanceof CloudFrontServiceException) {
			CloudFrontServiceException awsException = (CloudFrontServiceException) e;
			reportWarning("Fatal Error: " + awsException.getMessage() + " (" + awsException.toString() + " )");
			throw new ServiceException(awsException.getMessage() + " (" + ((CloudFrontServiceException) e).getErrorMessage() + ")");
		} else {
			reportWarning("Fatal Error: " + e.getMessage());
			throw new ServiceException(e.getMessage());
		}
	}

	/**
	 * Generate the URL for this file on S3.
	 *
	 * @param file File used to generate
	 * @return URL for the file
	 */
	public static String getUrl(FtpFile file) {
		// Returns null when the path names only a bucket or the root.
		String url = null;

		String path = file.getPath();
		String bucketName = bucketOf(path);
		String objectKey = keyOf(path);

		if ((bucketName != null) && (objectKey != null)) {
			url = "http://" + Jets3tProperties.getInstance(Constants.JETS3T_PROPERTIES_FILENAME)
				.getStringProperty("s3service.s3-endpoint", Constants.S3_DEFAULT_HOSTNAME)
				+ "/" + bucketName + "/" + objectKey;
		}

		return url;
	}

	/**
	 * This generates a URL that is signed with the credentials of the file's site.
	 *
	 * @param file File to generate URL for
	 * @param timeout Expiry passed to the URL signer
	 * @return Valid URL to the file specified
	 */
	public static String getSignedUrl(FtpFile file, long timeout) {
		String url = null;

		String path = file.getPath();
		String bucketName = bucketOf(path);
		String objectKey = keyOf(path);

		if ((bucketName != null) && (objectKey != null)) {
			SiteProfile profile = (SiteProfile) file.getSite();
			// A signing failure is logged and null is returned.
			try {
				url = S3Service.createSignedUrl(
					"GET", bucketName, objectKey, null, null,
					new AWSCredentials(profile.getAccessKey(), profile.getSecretKey()),
					timeout);
			} catch (S3ServiceException ex) {
				log.error(ex.getMessage());
			}
		}

		return url;
	}

	/**
	 * Returns null after a warning when the bucket or its ACL is not found.
	 */
	public final DavLock getFileInfo(String filterText) throws IOException, ServiceException {
		checkState(true);

		filterText = resolvePath(filterText);
		reportStatus("GET Permission: " + filterText, true);
		try {
			S3Bucket bucket = findBucket(filterText);
			String key = keyOf(filterText);
			AccessControlList acl = null;
			if (bucket != null) {
				if (key == null) {
					acl = service.getBucketAcl(bucket);
				} else {
					acl = service.getObjectAcl(bucket, key);
				}

				if (acl != null) {
					reportStatus("Succeeded", false);
					return toPermissions(acl.getGrants(), bucket);
				} else {
					reportWarning("Access Control List is not found");
				}
			} else {
				reportWarning("Bucket is not found");
			}
		} catch (S3ServiceException ex) {
			throw new ServiceException(ex.getMessage());
		}
		return null;
	}

	public final Distribution createDistribution(boolean isenabled, String origin, String[] cname,
												 String comment) throws IOException, ServiceException {

		try {
			String host = "s3.amazonaws.com";
			
			// Caller reference from the current time in milliseconds; two calls in the same
			// millisecond would share it.
			String callerReference = String.valueOf(System.currentTimeMillis());

			reportStatus("CREAT Distribution", true);
			// The origin is a bucket name; "media" becomes "media.s3.amazonaws.com".
			Distribution response = getDistributionService().createDistribution(
				origin + "." + host, callerReference, cname, comment, isenabled, null);
			reportStatus("Succeeded", false);
			return response;
		} catch (CloudFrontServiceException e) {
			handleError(e);
			// handleError always throws; Java still requires a return or throw at the end of this
			// path.
			throw new ServiceException("Should not reach here");
		}
	}

	public final void updateDistribution(boolean isenabled, Distribution distributionId, String[] cname,
										 String comment) throws IOException, ServiceException {

		try {
			reportStatus("UPDATE Distribution", true);
			getDistributionService().updateDistributionConfig(distributionId.getId(), cname, comment, isenabled, null);
			reportStatus("Succeeded", false);

		} catch (CloudFrontServiceException e) {
			handleError(e);
		}
	}

	public final Distribution[] listDistributions(String bucketName) throws IOException, ServiceException {
		try {
			if (bucketName == null) {
				reportStatus("LIST Distributions", true);
				Distribution[] response = getDistributionService().listDistributions();
				reportStatus("Succeeded", false);
				return response;
			} else {
				// bucketName is given as a path: "/media/x" reduces to "media". An empty name or
				// the profile's default bucket is rejected.
				bucketName = bucketOf(bucketName);
				if (bucketName == null || bucketName.equals("") || bucketName.equals(credentials.getDefaultBucket())) {
					throw new ServiceException("S3 Bucket name is not found");
				}

				reportStatus("LIST Distributions for bucket " + bucketName, true);

				Distribution[] response = getDistributionService().listDistributions(bucketName);
				reportStatus("Succeeded", false);
				return response;
			}
		} catch (CloudFrontServiceException e) {
			handleError(e);
			throw new ServiceException("Should not reach here");
		}
	}

	public final void deleteDistribution(Distribution distributionId) throws IOException, ServiceException {
		try {
			reportStatus("DELETE Distribution", true);
 			getDistributionService().deleteDistribution(distributionId.getId());
			reportStatus("Succeeded", false);
		} catch (CloudFrontServiceException e) {
			handleError(e);
		}
	}

	/**
	 * Created once on first use; credentials are read only then, so later profile changes do not
	 * reach it. Anonymous profiles get null credentials.
	 */
	private CloudFrontService getDistributionService() throws CloudFrontServiceException {
		if ( null == distributionService){
			AWSCredentials cred = null;
			if (credentials.anonymous) {
				cred = null;
			} else {
				String accessKey = credentials.getAccessKey();
				String secretKey = credentials.getSecretKey();
				cred = new AWSCredentials(accessKey, secretKey);
			}
			distributionService = new CloudFrontService(cred, AppSettings.getInstance().productName, null,
				new Jets3tProperties(), new HostConfiguration());
		}
		return distributionService;
	}
}
