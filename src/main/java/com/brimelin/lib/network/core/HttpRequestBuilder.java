/*
 * Turns a SimpleHttpRequest into an Apache HttpClient request and supplies a client to send it.
 * The constructor picks a GET, POST, PUT or DELETE builder by request method; each builder gets
 * its URI from getDefaultURI, POST and PUT add a body from getEntity, and fillHeaders adds headers
 * and Basic auth last. getHttpClient builds a client whose https scheme uses MySSLSocketFactory,
 * where CompositeTrustManager asks the managers of a given key store and of the system store in
 * turn. getDefaultURI also writes query fields from the host URL back into the shared
 * SimpleHttpRequest through addGetField.
 */
package com.brimelin.lib.network.core;

import com.brimelin.lib.network.core.entity.MultipartProgressEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.UnsupportedCharsetException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * @hide
 */
public final class HttpRequestBuilder {

	// Debug
	private final String TAG = "HttpRequestBuilder";

	// The request
	private HttpUriRequest httpRequest;

	// The original SimpleHttpRequest
	private SimpleHttpRequest simpleHttpRequest;

	// If set to true, the HttpClient will be built without hostname verification
	private boolean disableCertificateChecks = false;

	/**
	 * The four checks are independent ifs on the same method value; if the method matches none of
	 * them, httpRequest stays null.
	 */
	public HttpRequestBuilder(SimpleHttpRequest simpleHttpRequest) {
		this.simpleHttpRequest = simpleHttpRequest;

		if (simpleHttpRequest.getRequestMethod() == SimpleHttpRequest.HTTP.GET) {
			this.httpRequest = constructGetRequest();
		}

		if (simpleHttpRequest.getRequestMethod() == SimpleHttpRequest.HTTP.POST) {
			this.httpRequest = constructPostRequest();
		}

		if (simpleHttpRequest.getRequestMethod() == SimpleHttpRequest.HTTP.PUT) {
			this.httpRequest = constructPutRequest();
		}

		if (simpleHttpRequest.getRequestMethod() == SimpleHttpRequest.HTTP.DELETE) {
			this.httpRequest = constructDeleteRequest();
		}
	}

	public SimpleHttpRequest getSimpleHttpRequestObject() {
		return this.simpleHttpRequest;
	}

	public HttpUriRequest getHttpRequest() {
		return this.httpRequest;
	}

	/**
	 * Builds a new client on every call. The key store is loaded with no stream, so it starts
	 * empty and the system trust managers added later carry the certificate checks.
	 */
	public DefaultHttpClient getHttpClient() {
		DefaultHttpClient client = null;

		try {
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			SSLSocketFactory socketFactory = new MySSLSocketFactory(trusted);
			// The verifier stored here is the one MySSLSocketFactory.createSocket calls after the
			// TLS socket is made.
			if (disableCertificateChecks) {
				socketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			} else {
				socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			}

			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			// Connect timeout is 20 * 1000 = 20,000 ms (20 s); read timeout is 60 * 60 * 1000 =
			// 3,600,000 ms (one hour).
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 60 * 1000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", socketFactory, 443));
			// A thread-safe connection manager lets one client serve requests from several
			// threads.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

			client = new DefaultHttpClient(ccm, httpParams);

		} catch (Exception e) {
			// Any exception in the setup above lands here and yields a client with default schemes
			// and a read timeout of 2 * 60 * 1000 = 120,000 ms (two minutes).
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			HttpConnectionParams.setSoTimeout(params, 2 * 60 * 1000);

			client = new DefaultHttpClient(params);
		}
		return client;
	}

	public URI getDefaultURI() {

		String components = "";
		URI uri = null;

		// Check if given URL already has GET components
		String url = simpleHttpRequest.getHttpHost();
		String getStr[] = url.split("\\?");

		// Only a URL with exactly one '?' has its query parsed; with two or more, split gives
		// three or more parts and the query is left to URI.create alone.
		if (getStr.length == 2) {

			// add the get fields of the url into the array for encoding...
			String params[] = getStr[1].split("\\&");
			for (String param : params) {

				String part[] = param.split("=");

				// A pair such as "x=a=b" splits into three parts, so it is kept raw in components
				// rather than decoded and re-encoded.
				if (part.length == 2) {
					simpleHttpRequest.addGetField(decodeQueryPart(part[0]), decodeQueryPart(part[1]));
				}
				else
				{
					if (components.length() > 0) components += "&";
					components += param;
				}
			}

		}


		// Construct URI
		uri = URI.create(url.replace(" ", "+"));

		// Create the URI
		try {
			// "&" is needed only when both raw components and encoded fields are present, so no
			// stray separator appears at either end.
			String separator = (components.length() > 0 && simpleHttpRequest.getGetParams().size() > 0) ? "&" : "";
			// Only scheme, host, port and path are taken from the parsed URL; the fragment is
			// passed as null, so any "#..." part is dropped, and the query is rebuilt from
			// components plus the UTF-8 encoded GET fields.
			URI temp = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), components.replace(" ", "+") + separator + URLEncodedUtils.format(simpleHttpRequest.getGetParams(), "UTF-8"), null);

			// Without GET parameters or bare parts the query part is stripped
			String parts[] = temp.toString().split("\\?");

			// With no GET fields and no raw components, the empty query after '?' is dropped.
			if (simpleHttpRequest.getGetParams().size() == 0 && components.length() == 0) {
				uri = URI.create(parts[0]);
			}
			else
			{
				uri = temp;
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
			// A null URI is then handed to the request constructors; an IllegalArgumentException
			// from URI.create above is not caught here.
			uri = null;
		}


		return uri;
	}

	/**
	 * URLDecoder turns "+" into a space and "%xx" into bytes; a bad escape such as "%zz" throws
	 * IllegalArgumentException, and the text is then kept as given.
	 */
	private static String decodeQueryPart(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * Reads from the built request, so the list includes the Authorization header added by
	 * fillHeaders.
	 */
	public Header[] getHeaders() {
		return this.httpRequest.getAllHeaders();
	}

	private HttpUriRequest constructGetRequest() {
		URI uri = getDefaultURI();
		HttpGet getRequest = new HttpGet(uri);

		// Add headers and authentication
		this.fillHeaders(getRequest);

		return getRequest;
	}

	private HttpUriRequest constructDeleteRequest() {
		URI uri = getDefaultURI();
		HttpDelete getRequest = new HttpDelete(uri);

		// Add headers and authentication
		this.fillHeaders(getRequest);
		return getRequest;
	}

	/**
	 * The body is set before fillHeaders, so headers and Basic auth apply to a request that
	 * already carries its entity.
	 */
	private HttpUriRequest constructPostRequest() {
		URI uri = getDefaultURI();
		HttpPost postRequest = new HttpPost(uri);

		// Build the POST body
		HttpEntity entity = getEntity(this.simpleHttpRequest);
		postRequest.setEntity(entity);

		this.fillHeaders(postRequest);
		return postRequest;
	}

	private HttpUriRequest constructPutRequest() {
		URI uri = getDefaultURI();
		HttpPut putRequest = new HttpPut(uri);

		// Build the PUT body
		HttpEntity entity = getEntity(this.simpleHttpRequest);
		putRequest.setEntity(entity);

		this.fillHeaders(putRequest);
		return putRequest;
	}

	/**
	 * Constructs the entity by reading the request property. This method
	 * supports raw POST's ans POST parameters in combination with multipart
	 * POST.
	 * 
	 * @param r
	 *            the SimpleHttpRequest
	 * @return the HttpEntity
	 */
	private HttpEntity getEntity(SimpleHttpRequest r) {

		// Order decides the body: a raw body wins over a JSON object, and either wins over the
		// multipart form of POST fields and files.
		StringEntity entity = null;

		// Raw body?
		if (r.getRawBody() != null) {

			try {
				entity = new StringEntity(r.getRawBody(), "UTF-8");
			} catch (UnsupportedCharsetException e) {
				// UTF-8 is always supported, so this catch never runs.
				e.printStackTrace();
			}
			return entity;
		}

		// The user set a JSON object to add to the body
		if (r.getJSONObject() != null) {
			try {
				entity = new StringEntity(r.getJSONObject().toString(), "UTF-8");
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
			return entity;
		}

		// Build the POST parameters
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		List<BasicNameValuePair> params = r.getPostParams();
		for (BasicNameValuePair nameValuePair : params) {
			// Every text field is sent as its own part tagged application/json.
			builder.addTextBody(nameValuePair.getName(), nameValuePair.getValue(), ContentType.APPLICATION_JSON);
		}

		// Set files
		for (String key : r.getFiles().keySet()) {
			String fileName = r.getFilenames().get(key);
			ContentType contentType = r.getFileContentTypes().get(key);
			// A file gets the stored name and content type only when both are set; otherwise
			// FileBody picks its own defaults.
			if (fileName != null && contentType != null) {
				builder.addBinaryBody(key, r.getFiles().get(key), contentType, fileName);

			} else {
				builder.addPart(key, new FileBody(r.getFiles().get(key)));
			}
		}

		// Multipart entity with progress control
		MultipartProgressEntity multipart = new MultipartProgressEntity();
		// The built multipart entity is wrapped rather than returned directly, so the caller
		// receives a MultipartProgressEntity.
		multipart.setEntityReference(builder.build());
		return multipart;

	}

	/**
	 * addHeader keeps every value, so two headers with the same name are both sent.
	 */
	private void fillHeaders(HttpUriRequest request) {

		// Set given headers
		// Add the headers
		for (NameValuePair h : simpleHttpRequest.getHeaders()) {
			request.addHeader(h.getName(), h.getValue());
		}

		// Using Http Basic Auth?
		if (simpleHttpRequest.getAccount() != null) {
			BasicScheme scheme = new BasicScheme();
			try {
				// BasicScheme builds the Authorization header from the account; if that fails, the
				// error is printed and the request goes out without it.
				request.addHeader(scheme.authenticate(simpleHttpRequest.getAccount(), request));
			} catch (AuthenticationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first manager that accepts a chain ends the check; the last rejection is thrown only
	 * after every manager has rejected it.
	 */
	private static final class CompositeTrustManager implements X509TrustManager {
		private final List<X509TrustManager> managers = new ArrayList<X509TrustManager>();

		private CompositeTrustManager(final List<TrustManager> managers) {
			for (final TrustManager tm : managers) {
				// Each manager is cast to X509TrustManager, so a non-X509 manager in the list
				// throws ClassCastException here.
				this.managers.add((X509TrustManager) tm);
			}
		}

		@Override
		public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			CertificateException exception = null;
			for (final X509TrustManager tm : this.managers) {
				try {
					tm.checkClientTrusted(chain, authType);
					return;
				} catch (final CertificateException e) {
					exception = e;
				}
			}
			if (exception != null) {
				throw exception;
			}
		}

		@Override
		public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			CertificateException exception = null;
			for (final X509TrustManager tm : this.managers) {
				try {
					tm.checkServerTrusted(chain, authType);
					return;
				} catch (final CertificateException e) {
					exception = e;
				}
			}
			if (exception != null) {
				throw exception;
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			final List<X509Certificate> chain = new ArrayList<X509Certificate>();
			for (final X509TrustManager tm : this.managers) {
				// The accepted issuers of all managers are joined in list order, duplicates
				// included.
				chain.addAll(Arrays.asList(tm.getAcceptedIssuers()));
			}
			return chain.toArray(new X509Certificate[] {});
		}
	}

	private TrustManagerFactory prepareTrustManagerFactory(final KeyStore truststore) throws GeneralSecurityException {
		final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(truststore);
		return trustManagerFactory;
	}

	private TrustManagerFactory prepareSystemTrustMangerFactory() throws GeneralSecurityException {
		final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing a null key store makes the factory use the platform's default trust store.
		trustManagerFactory.init((KeyStore) null);
		return trustManagerFactory;
	}

	private TrustManager[] collectTrustManagers(final KeyStore truststore) throws GeneralSecurityException {
		final TrustManagerFactory trustManagerFactory = prepareTrustManagerFactory(truststore);
		final TrustManagerFactory systemTrustManagerFactory = prepareSystemTrustMangerFactory();

		// Managers from the given store come first and system managers after, which is the order
		// CompositeTrustManager tries them in.
		final List<TrustManager> trustManagers = new ArrayList<TrustManager>(Arrays.asList(trustManagerFactory.getTrustManagers()));
		trustManagers.addAll(Arrays.asList(systemTrustManagerFactory.getTrustManagers()));
		return new TrustManager[] { new CompositeTrustManager(trustManagers) };
	}

	private class MySSLSocketFactory extends SSLSocketFactory {

		/**
		 * This initializer runs after super(truststore) returns and before the constructor body
		 * calls sslContext.init.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws GeneralSecurityException {
			super(truststore);

			TrustManager[] trustManagers = collectTrustManagers(truststore);

			// trustManagers holds one element, the composite; null key managers and null
			// randomness leave both to the TLS defaults.
			sslContext.init(null, new TrustManager[] { trustManagers[0] }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Wraps an already connected socket in TLS from sslContext, then checks the host name
			// with the verifier chosen in getHttpClient, which throws on a mismatch before the
			// socket is returned.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// The unconnected socket comes from the same TLS context, so it uses the same
			// composite trust manager as the layered path.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
