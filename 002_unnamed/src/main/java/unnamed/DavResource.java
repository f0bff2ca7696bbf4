package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavResources;
import org.apache.webdav.lib.WebdavState;

/**
 * A resource of a WebDAV site, on Slide's WebdavResource: the site's proxy and the retries are set
 * on its HTTP client; uploads and downloads resume, report their progress and stop when the
 * transfer is cancelled, and in ASCII mode convert line endings; LOCK and COPY are sent as
 * servers expect them.
 */
public class DavResource extends WebdavResource {

	/**
	 * How often a request that failed on the network is sent again.
	 */
	public int retryCount = 0;

	/**
	 * The server's line separator, for ASCII transfers.
	 */
	public String lockToken = "\n";

	/**
	 * 1 ASCII, 2 binary.
	 */
	public int transferType = 2;

	/**
	 * What the site's listing shows of the resource besides name, size and date: its content type.
	 */
	public String metadata = null;

	private StatusListener listener = null;
	private long timeout = 0;

	/**
	 * Opens the resource at the URL with the site's proxy; the listener hears what is sent.
	 */
	public DavResource(HttpURL url, SiteProfile site, StatusListener listener) throws IOException {
		super();
		this.listener = listener;
		ConnectionSettings proxy = site.getProxy();
		// As in ConnectionFactory, every proxy type other than 1 (none) needs the initialized product.
		if (proxy.proxyType != 1) {
			if (!AppSettings.getInstance().initialized) {
				throw new IOException("Proxy function is only available in Acme Client Premium.");
			}
			if (proxy.proxyType != 2) {
				throw new IOException("WebDAV connects through an HTTP proxy only.");
			}
			setProxy(proxy.user, proxy.timeout);
			if (proxy.password != null && !proxy.password.equals("")) {
				setProxyCredentials(new UsernamePasswordCredentials(proxy.password, proxy.passphrase));
			}
		}
		setHttpURL(url);
	}

	protected DavResource(HttpClient client) {
		super(client);
	}

	protected WebdavResource createWebdavResource(HttpClient client) {
		return new DavResource(client);
	}

	protected void setGetContentType(String type) {
		super.setGetContentType(type);
		metadata = type;
	}

	public HttpClient getSessionInstance(HttpURL url, boolean reset) throws IOException {
		HttpClient client = super.getSessionInstance(url, reset);
		client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(retryCount, false));
		if (timeout > 0) {
			client.getHttpConnectionManager().getParams().setSoTimeout((int) timeout);
			client.getHttpConnectionManager().getParams().setConnectionTimeout((int) timeout);
		}
		return client;
	}

	public final void setTimeout(long timeout) {
		this.timeout = timeout;
		if (client != null) {
			client.getHttpConnectionManager().getParams().setSoTimeout((int) timeout);
			client.getHttpConnectionManager().getParams().setConnectionTimeout((int) timeout);
		}
	}

	/**
	 * The folder's members, each a DavResource.
	 */
	public final Vector<DavResource> getChildList() throws IOException {
		WebdavResources children = getChildResources();
		WebdavResource[] list = children.listResources();
		Vector<DavResource> result = new Vector<DavResource>(list.length);
		for (int i = 0; i < list.length; i++) {
			result.add((DavResource) list[i]);
		}
		return result;
	}

	private String report(String message) {
		if (listener != null) {
			listener.onInfo(message);
		}
		return message;
	}

	private int run(HttpMethod method) throws IOException {
		report(method.getName() + " " + method.getPath());
		generateIfHeader(method);
		int status = executeHttpRequestMethod(client, method);
		setStatusCode(status, method.getStatusText());
		if (listener != null) {
			listener.onWarning(status + " " + method.getStatusText());
		}
		return status;
	}

	private String url(String path) throws IOException {
		HttpURL base = getHttpURL();
		return base.getScheme() + "://" + base.getEscapedAuthority() + URIUtil.encodePath(path);
	}

	/**
	 * Uploads the stream to the path. With resume or append and an offset, the bytes from the
	 * offset on are sent as that range of a file of the given length.
	 */
	public final boolean put(InputStream in, String path, TransferState state, boolean append, boolean resume,
			long offset, long length) throws IOException, UserCanceledException {
		PutMethod method = new PutMethod(url(path));
		try {
			if ((resume || append) && offset > 0) {
				long skipped = in.skip(offset);
				if (skipped < offset) {
					throw new IOException("The local file is shorter than the part already sent");
				}
				method.setRequestHeader("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
			}
			long size = length - ((resume || append) ? offset : 0);
			if (transferType == 1) {
				in = new SftpChannel.LineEndings(in, System.getProperty("line.separator"), lockToken);
				size = -1;
			}
			StreamEntity body = new StreamEntity(in, size);
			body.progressListener = state;
			method.setRequestEntity(body);
			int status = run(method);
			if (state != null && state.isCancelled()) {
				throw new UserCanceledException();
			}
			return status >= 200 && status < 300;
		}
		finally {
			in.close();
			method.releaseConnection();
		}
	}

	/**
	 * Downloads the path into the local file, resumed from the size the local file has.
	 */
	public final boolean get(String path, String localPath, TransferState state, boolean resume)
			throws IOException, UserCanceledException {
		File local = new File(localPath);
		long offset = resume && local.exists() ? local.length() : 0;
		GetMethod method = new GetMethod(url(path));
		try {
			if (offset > 0) {
				method.setRequestHeader("Range", "bytes=" + offset + "-");
			}
			int status = run(method);
			if (status < 200 || status >= 300) {
				return false;
			}
			// A server that ignores the range sends the whole file again.
			OutputStream out = new FileOutputStream(local, status == 206);
			try {
				InputStream in = method.getResponseBodyAsStream();
				if (in == null) {
					return true;
				}
				if (transferType == 1) {
					in = new SftpChannel.LineEndings(in, lockToken, System.getProperty("line.separator"));
				}
				byte[] buffer = new byte[FtpClientImpl.bufferSize];
				int n;
				while ((n = in.read(buffer)) >= 0) {
					if (state != null && state.isCancelled()) {
						method.abort();
						throw new UserCanceledException();
					}
					out.write(buffer, 0, n);
					if (state != null) {
						state.addProgress(n);
					}
				}
			}
			finally {
				out.close();
			}
			if (state != null) {
				state.finish();
			}
			return true;
		}
		finally {
			method.releaseConnection();
		}
	}

	/**
	 * Locks the path with a lock request body, which servers require; the token is kept for the
	 * requests that follow. Scope 0 is exclusive, 1 shared; the timeout is in seconds, and
	 * Integer.MAX_VALUE is infinite.
	 */
	public final boolean lock(String path, String owner, int timeout, short scope) throws IOException {
		EntityEnclosingMethod method = new EntityEnclosingMethod(url(path)) {
			public String getName() {
				return "LOCK";
			}
		};
		try {
			String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<D:lockinfo xmlns:D=\"DAV:\"><D:lockscope>" + (scope == 1 ? "<D:shared/>" : "<D:exclusive/>")
					+ "</D:lockscope><D:locktype><D:write/></D:locktype>"
					+ (owner == null ? "" : "<D:owner>" + escape(owner) + "</D:owner>") + "</D:lockinfo>";
			method.setRequestEntity(new StringRequestEntity(body, "text/xml", "UTF-8"));
			method.setRequestHeader("Timeout", timeout == Integer.MAX_VALUE ? "Infinite" : "Second-" + timeout);
			method.setRequestHeader("Depth", isCollection() && path.equals(getPath()) ? "infinity" : "0");
			int status = run(method);
			Header token = method.getResponseHeader("Lock-Token");
			if (status >= 200 && status < 300 && token != null) {
				String value = token.getValue().trim();
				if (value.startsWith("<") && value.endsWith(">")) {
					value = value.substring(1, value.length() - 1);
				}
				((WebdavState) client.getState()).addLock(path, value);
			}
			return status >= 200 && status < 300;
		}
		finally {
			method.releaseConnection();
		}
	}

	/**
	 * Copies the path to the destination, a folder with all its members.
	 */
	public final boolean copy(String path, String destination) throws IOException {
		EntityEnclosingMethod method = new EntityEnclosingMethod(url(path)) {
			public String getName() {
				return "COPY";
			}
		};
		try {
			method.setRequestHeader("Destination", url(destination));
			method.setRequestHeader("Depth", "infinity");
			method.setRequestHeader("Overwrite", getOverwrite() ? "T" : "F");
			int status = run(method);
			return status >= 200 && status < 300;
		}
		finally {
			method.releaseConnection();
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
