package com.brimelin.lib.network.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brimelin.lib.network.core.entity.MultipartProgressEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

/**
 * A light-weight HTTP fetch/post request library for Android.
 * // TODO write logcat controllers that enable logging for individual threads / objects
 * //TODO restructure the logcat flow so it makes more sense (numbers to Strings for levels, for example)
 */
public class SimpleHttpRequest implements MultipartProgressEntity.ProgressListener
{
	public static final int STATUS_FILE_NOT_FOUND = -1700;
	public static final int STATUS_UNKNOWN_HOST = -1600;
	public static final int STATUS_TIMEOUT = -1500;
	public static final int STATUS_UNKNOWN = -1000;
	public static final int ABORT = -3000;
	private static int COUNTER = 0;
	public static boolean LOGCAT_LOGGING = false; //<-- true for debugging
	public static boolean LOGCAT_LOGGING_FULL_BODY = false;
	public static boolean SAVE_LOG = false; //appends to a file.
	private static final int LOG_E = 1;
	private static final int LOG_W = 2;
	private static final int LOG_D = 3;
	private static final int LOG_I = 4;
	private static final int LOG_V = 5;
	private static final String TAG = "SimpleHttpRequest";
	private HttpRequestBuilder mBuilder = null;
	private JSONObject          jsonObject       = null;
	private String              rawBody          = null;
	private List<BasicNameValuePair>              postParams = new ArrayList<>();
	private List<BasicNameValuePair>              getParams = new ArrayList<>();
	private Set<BasicNameValuePair>               headers    = new HashSet<>();
	private HashMap<String, File>                 postFiles = new HashMap<>();
	private HashMap<String, String>                 postFileNames = new HashMap<>();
	private HashMap<String, ContentType>                 postFileContentTypes = new HashMap<>();
	private Set<SimpleHttpRequestResponseListener> mListeners = new HashSet<>();
	private SimpleHttpRequestProgressListener      mProgressListener = null;
	private SimpleHttpRequestStreamConsumer        mStreamConsumer = null;
	private HTTP   mRequestMethod  = HTTP.GET;
	private final StringBuilder mLogString    = new StringBuilder();
	private       String        mHttpHost     = null;
	private       RequestTask   mRequestTask  = null;
	private File                mDownloadTarget   = null;
	private boolean mSkipDownloadWhenExists = false;
	private String               mResponseBody = null;
	private int mResponseCode = 0;
	private HttpEntity           mResponseHttpEntity = null;
	private boolean              mCancelled          = false;
	private boolean              mIsRunning          = false;
	private boolean mParallelExecution = false;
	private long                 mContentLength      = 0;
	private ProgressDialog mLoadingDialog   = null;
	private String               mUsername           = null;
	private String               mPassword           = null;
	private Object userReference = null;
	private FailHandler failHandler = null;
	public static FailHandler FAIL_HANDLER = null;
	private int instance = 0; //Identifier of this request in LOGs
	protected final Context mContext;

	public static final String getLogFile(Context context)
	{
		final File rootLoc = new File(context.getFilesDir().getAbsoluteFile(), "log");
		rootLoc.mkdirs();
		final File utFile;
		final Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH counts from zero, so the month part of the name is one lower than the
		// calendar month.
		final String fileName = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH) + ".txt";
		utFile = new File(rootLoc, fileName);
		// Only the bare name is returned, because saveLog passes it to openFileOutput, which does
		// not accept path separators.
		return utFile.getName();
	}

	/**
	 * The Context object will be used in ProgressDialog (if used) and use required permissions for URL lookups for example.
	 *
	 * @param context context of this request
	 */
	public SimpleHttpRequest(Context context)
	{
		mRequestMethod = HTTP.GET;
		// A per-object number used in the logcat tag, so that interleaved requests can be told
		// apart. The static counter is shared by all instances.
		instance = COUNTER++;

		mContext = context;

		// The static default is copied at construction, so changing FAIL_HANDLER later does not
		// affect requests already created.
		failHandler = FAIL_HANDLER;
	}

	/**
	 * Set a FailHandler for this SimpleHttpRequest instance.
	 *
	 * @param failHandler failHandler of this request
	 */
	public void setFailHandler(FailHandler failHandler)
	{
		this.failHandler = failHandler;
	}

	/**
	 * Get the Context in which this instance of SimpleHttpRequest is running.
	 *
	 * @return Context of this request
	 */
	public Context getContext()
	{
		return mContext;
	}

	/**
	 * Checks whether the HTTP protocol used is secured (https).
	 *
	 * @return whether this URL uses https
	 */
	public boolean isSecure()
	{
		// Requires setHttpHost to have been called with a non-null value. The comparison is
		// case-sensitive.
		return mHttpHost.startsWith("https");
	}

	/**
	 * Whether this request is still running.
	 *
	 * @return true if still running, otherwise false
	 */
	public boolean isRunning()
	{
		return mIsRunning;
	}

	/**
	 * Whether this request should be executed on the parallel thread pool executor.
	 *
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest setParallelExecution(boolean bParallelExecution)
	{
		mParallelExecution = bParallelExecution;

		return this;
	}


	/**
	 * Set a specific File to store any HTTP response data in. <br> Example: if you're downloading an image, you should call this method with a File object to store the image in instead of relying on <code>setStreamConsumer</code> and do the storing by yourself. This way the
	 * progress listener can be used, unlike with a stream consumer.
	 *
	 * @param target the target file
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest setDownloadTarget(File target)
	{
		return setDownloadTarget(target, false);
	}


	/**
	 * Set a specific File to store any HTTP response data in. <br> Example: if you're downloading an image, you should call this method with a File object to store the image in instead of relying on <code>setStreamConsumer</code> and do the storing by yourself. This way the
	 * progress listener can be used, unlike with a stream consumer.
	 *
	 * @param target            the target file
	 * @param skipWhenTargetSet whether or not this request should be skipped when the File is already in place
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest setDownloadTarget(File target, boolean skipWhenTargetSet)
	{
		mDownloadTarget = target;
		mSkipDownloadWhenExists = skipWhenTargetSet;
		return this;
	}

	public File getDownloadTarget()
	{
		return mDownloadTarget;
	}

	public SimpleHttpRequest setHttpHost(String host)
	{
		mHttpHost = host;
		return this;
	}

	public String getHttpHost()
	{
		return mHttpHost;
	}

	public SimpleHttpRequest setRequestMethod(HTTP method)
	{
		mRequestMethod = method;
		return this;
	}

	public HTTP getRequestMethod()
	{
		return mRequestMethod;
	}


	/**
	 * Set the account to be used for this request. <br>
	 */
	public SimpleHttpRequest setAccount(String username, String password)
	{
		mUsername = username;
		mPassword = password;
		return this;
	}

	/**
	 * Get the UsernamePasswordCredentials from the set username and password
	 */
	public UsernamePasswordCredentials getAccount()
	{
		if ((mUsername != null) && (mPassword != null))
			return new UsernamePasswordCredentials(mUsername, mPassword);
		else
			return null;
	}

	public SimpleHttpRequest registerListener(SimpleHttpRequestResponseListener listener)
	{
		// Listeners are kept in a set, so registering the same listener twice notifies it once.
		// The notification order is unspecified.
		mListeners.add(listener);
		return this;
	}

	public boolean unregisterListener(SimpleHttpRequestResponseListener listener)
	{
		return mListeners.remove(listener);
	}


	/**
	 * Sets a custom progress listener. Note that this is only actively used if there is not StreamConsumer set using <code>setStreamConsumer(...)</code>.
	 */
	public SimpleHttpRequest setProgressListener(SimpleHttpRequestProgressListener listener)
	{
		mProgressListener = listener;
		return this;
	}

	public SimpleHttpRequest setStreamConsumer(SimpleHttpRequestStreamConsumer consumer)
	{
		mStreamConsumer = consumer;
		return this;
	}

	/**
	 * Set the JSONObject to be sent with this request.
	 *
	 * @param jo the JSONObject to be sent
	 * @return SimpleHttpRequest instance for chaining
	 * @deprecated use setRawBody instead.
	 */
	@Deprecated
	public SimpleHttpRequest setJSONObject(JSONObject jo)
	{
		jsonObject = jo;
		// A null object removes the Content-Type header and a non-null one adds it. The header set
		// ignores an identical pair added twice.
		if (jsonObject == null)
			delHeader("Content-Type");
		else
			addHeader("Content-Type", "application/json; utf-8");
		return this;
	}

	/**
	 * Gets the JSON object used for this request.
	 *
	 * @return JSONObject of this request
	 */
	@Deprecated
	public JSONObject getJSONObject()
	{
		return jsonObject;
	}

	/**
	 * Set a raw String as the body of ths request. This will be sent as the body (entity) of this request.
	 * This method should be used exclusively to send String-based data in the entity 
	 * (as opposed to query parameters or from-elements used in for example file uploads).
	 * <br>
	 * Note that when using raw request bodies, it is up to the developer to make sure the correct headers are set. 
	 * (Like Content-Type: application/json) 
	 *
	 * @param body the request body to be sent
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest setRawBody(String body)
	{
		rawBody = body;
		return this;
	}

	/**
	 * Gets the raw String used as the request body for this request.
	 *
	 * @return the body of this request, null if not set.
	 */
	public String getRawBody()
	{
		return rawBody;
	}

	/**
	 * Add a key/value parameter to be sent in the body of this request.
	 *
	 * @param key   the key of the parameter
	 * @param value the value of the parameter
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest addPostField(String key, Object value)
	{
		addField(key, value, postParams);
		return this;
	}


	/**
	 * Remove a parameter based on the given key.
	 *
	 * @param key the key of the parameter to be removed
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest delPostField(String key)
	{
		// removeField returns a new list, so a list obtained earlier from getPostParams no longer
		// reflects later changes.
		postParams = removeField(key, postParams);
		return this;
	}


	/**
	 * Wipe all post parameters
	 * This also removes the PUT parameters
	 *
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest clearPost()
	{
		postParams.clear();
		return this;
	}


	public List<BasicNameValuePair> getPostParams()
	{
		return postParams;
	}


	/**
	 * Just like POST fields, name-value pairs can be removed from PUT requests. Use this method to do that.
	 */
	public SimpleHttpRequest delPutField(String key)
	{
		// PUT and POST share the same parameter list.
		delPostField(key);
		return this;
	}


	/**
	 * Just like POST fields, name-value pairs can be added to PUT requests. Use this method to do that.
	 */
	public SimpleHttpRequest addPutField(String key, Object value)
	{
		addPostField(key, value);
		return this;
	}


	/**
	 * Wipes all PUT parameters
	 *
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest clearPut()
	{
		clearPost();
		return this;
	}


	public List<BasicNameValuePair> getPutParams()
	{
		return postParams;
	}


	/**
	 * Add a file to be included in this POST request, identified using the given key.
	 *
	 * @param key
	 * @param file
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest addFile(String key, File file)
	{
		// Re-adding a key with this overload keeps any file name and content type stored for it by
		// the four-argument overload.
		postFiles.put(key, file);
		return this;
	}

	public SimpleHttpRequest addFile(String key, File file, ContentType contentType, String fileName)
	{
		postFiles.put(key, file);
		postFileNames.put(key, fileName);
		postFileContentTypes.put(key, contentType);
		return this;
	}


	public HashMap<String, File> getFiles()
	{
		return postFiles;
	}

	public HashMap<String, String> getFilenames()
	{
		return postFileNames;
	}
	
	public HashMap<String, ContentType> getFileContentTypes()
	{
		return postFileContentTypes;
	}

	/**
	 * Remove a file previously added to this request
	 *
	 * @param key
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest delFile(String key)
	{
		postFiles.remove(key);
		postFileNames.remove(key);
		postFileContentTypes.remove(key);
		return this;
	}


	public SimpleHttpRequest clearFiles()
	{
		postFiles.clear();
		postFileNames.clear();
		postFileContentTypes.clear();
		return this;
	}


	public SimpleHttpRequest addGetField(String key, String value)
	{
		addField(key, value, getParams);
		return this;
	}


	public SimpleHttpRequest delGetField(String key)
	{
		getParams = removeField(key, getParams);
		return this;
	}


	public SimpleHttpRequest clearGet()
	{
		getParams.clear();
		return this;
	}


	public List<BasicNameValuePair> getGetParams()
	{
		return getParams;
	}


	public SimpleHttpRequest addHeader(String key, String value)
	{
		addField(key, value, headers);
		return this;
	}


	public SimpleHttpRequest delHeader(String key)
	{
		headers = removeField(key, headers);
		return this;
	}


	public SimpleHttpRequest clearHeaders()
	{
		headers.clear();
		return this;
	}


	public Set<BasicNameValuePair> getHeaders()
	{
		return headers;
	}


	/**
	 * An Object reference can be stored at will using this method <br> This can be for example a list of files related to this request to be used in the listeners
	 *
	 * @param reference
	 * @return SimpleHttpRequest instance for chaining
	 */
	public SimpleHttpRequest setReference(Object reference)
	{
		userReference = reference;
		return this;
	}

	public Object getReference()
	{
		return userReference;
	}

	public long getContentLength()
	{
		long length = mContentLength;
		// Requires run() to have been called, since mBuilder is null before that. For a multipart
		// upload, the length of the request body replaces the response length.
		if (mBuilder.getHttpRequest() instanceof HttpEntityEnclosingRequestBase)
		{
			HttpEntityEnclosingRequestBase rq = (HttpEntityEnclosingRequestBase) mBuilder.getHttpRequest();
			if (rq.getEntity() instanceof MultipartProgressEntity)
			{
				length = ((MultipartProgressEntity) rq.getEntity()).getContentLength();
			}
		}
		return length;
	}

	/**
	 * Returns the response body string. This value is null when a custom stream consumer has been set to deal with the response outside the current thread.
	 *
	 * @return the response body as a raw string
	 */
	public String getResponseBody()
	{
		return mResponseBody;
	}


	/**
	 * Returns the response code of this request.
	 * Special codes (used by this class)
	 *     STATUS_UNKNOWN_HOST 					-1600
	 *     STATUS_TIMEOUT 						-1500
	 *     STATUS_UNKNOWN 						-1000
	 * 
	 * Responses in the 400 and 500 ranges and
	 * negative codes indicate a failure, anything
	 * else is treated as a successful server
	 * interaction.
	 *
	 * @return the response code
	 */
	public int getResponseCode()
	{
		return mResponseCode;
	}


	/**
	 * Returns the HttpEntity of the received response.
	 *
	 * @return the response entity, null if none was received
	 */
	public HttpEntity getResponseHttpEntity()
	{
		return mResponseHttpEntity;
	}


	/**
	 * Shows an indeterminate loading dialog that cancels this request when it is cancelled.
	 *
	 * @param context context in which the dialog is shown
	 * @return the shown dialog
	 */
	public ProgressDialog showIndeterminateProgressDialog(Context context)
	{
		mLoadingDialog = new ProgressDialog(context);
		mLoadingDialog.setIndeterminate(true);
		mLoadingDialog.setTitle("Loading");
		mLoadingDialog.setMessage("Loading");
		mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				SimpleHttpRequest.this.cancel();
			}
		});
		mLoadingDialog.show();
		return mLoadingDialog;
	}


	/**
	 * Execute this SimpleHttpRequest. The HTTPS protocol can be used by simply giving the child class an http link starting with "https://"
	 *
	 * @return true always
	 */
	@SuppressLint("InlinedApi")
	public boolean run()
	{
		mCancelled = false;
		// The builder must exist before the hookup below, which inspects the request entity it
		// produced.
		mBuilder = new HttpRequestBuilder(this);

		if (mBuilder.getHttpRequest() instanceof HttpEntityEnclosingRequestBase)
		{
			HttpEntityEnclosingRequestBase rq = (HttpEntityEnclosingRequestBase) mBuilder.getHttpRequest();
			HttpEntity rqEntity = rq.getEntity();
			// Upload progress only flows when the builder produced a MultipartProgressEntity.
			// Other bodies report no upload progress.
			if (rqEntity instanceof MultipartProgressEntity)
			{
				((MultipartProgressEntity) rqEntity).setProgressListener(this);
			}
		}

		mRequestTask = new RequestTask();
		mIsRunning = true;
		// Parallel execution needs Honeycomb or later. When it is off, or the platform is older,
		// execute() runs the task on AsyncTask's default executor.
		if (mParallelExecution && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
		{
			if (LOGCAT_LOGGING)
				Log.i(TAG, "Parallel execution is enabled!");
			mRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBuilder);
		} else
			mRequestTask.execute(mBuilder);
		return true;
	}


	/**
	 * Cancels this SimpleHttpRequest. If it has not been started yet, the listeners are notified directly.
	 */
	public void cancel()
	{
		// If run() has not created a task yet, listeners are notified right here. Otherwise
		// AsyncTask.cancel(true) interrupts the worker, and onCancelled notifies the listeners and
		// dismisses the dialog. The read loop also polls mCancelled.
		mCancelled = true;
		if (mRequestTask != null)
			mRequestTask.cancel(true);
		else
		{
			onCancel();

			if(mLoadingDialog != null)
				mLoadingDialog.dismiss();
		}
			
	}
	

	/**
	 * Whether this request has been cancelled.
	 */
	public boolean isCancelled()
	{
		return mCancelled;
	}


	/**
	 * The distinct, basic cancellation methods. This is called when the requesttask has been cancelled, both during and after completion. It calls the cancellation methods defined in all listeners.
	 */
	protected void onCancel()
	{
		// Null entries are skipped. This runs both for a request cancelled before it started and
		// after the task itself was cancelled.
		for (SimpleHttpRequestResponseListener listener : mListeners)
		{
			if (listener != null)
			{
				listener.onSimpleHttpRequestCancelled(this);
			}
		}
	}


	/**
	 * The distinct, basic failing methods. This is called when the requesttask has failed after execution. It calls the failing methods defined in all listeners. <br> This method is not called on a cancellation or successful execution.
	 */
	protected void onFail()
	{
		for (SimpleHttpRequestResponseListener listener : mListeners)
		{
			if (listener != null)
			{
				listener.onSimpleHttpRequestFailed(this);
			}
		}

		// Runs after all listeners, using the handler captured at construction unless
		// setFailHandler replaced it.
		if (failHandler != null)
		{
			failHandler.onFail(this, getContext());
		}
	}

	/**
	 * The distinct, basic completion methods. This is called when the requesttask has finished successful. It calls the completion methods defined in all listeners. <br> This method is NOT called when there is a special response code <0, which is used to cancel for example.
	 */
	protected void onSuccess()
	{
		for (SimpleHttpRequestResponseListener listener : mListeners)
		{
			if (listener != null)
			{
				listener.onSimpleHttpRequestCompleted(this);
			}
		}
	}


	/**
	 * Add a key+value to the given Set or List, auto-formatted for this class.
	 */
	private void addField(String key, Object value, Collection<BasicNameValuePair> dataSet)
	{
		// The value is stored in its String.valueOf form, so null becomes the text "null". Lists
		// keep duplicate keys; in the header set only pairs with identical name and value
		// collapse.
		BasicNameValuePair field = new BasicNameValuePair(key, String.valueOf(value));
		dataSet.add(field);
	}


	/**
	 * Remove the parameter with the given key from the given list of parameters
	 *
	 * @param key
	 * @param dataList
	 * @return the updated list
	 */
	private List<BasicNameValuePair> removeField(String key, List<BasicNameValuePair> dataList)
	{
		List<BasicNameValuePair> newDataList = new ArrayList<>();
		for (BasicNameValuePair dataField : dataList)
		{
			if (!dataField.getName().equals(key))
				newDataList.add(dataField);
		}

		return newDataList;
	}


	private Set<BasicNameValuePair> removeField(String key, Set<BasicNameValuePair> dataList)
	{
		Set<BasicNameValuePair> newDataList = new HashSet<>();
		for (BasicNameValuePair dataField : dataList)
		{
			if (!dataField.getName().equals(key))
				newDataList.add(dataField);
		}

		return newDataList;
	}


	/**
	 * Progress method, used for file uploading to show network progress to the user.
	 */
	@Override public void onMultipartProgress(MultipartProgressEntity entity, long bytesSent)
	{
		// Example: a content length of 2000 with 500 bytes sent gives 100 / 2000 * 500 = 25. The
		// result is capped at 100. A zero length divides to infinity; the cap turns that into 100
		// once any bytes are sent, and into 0 when none are.
		int percentage = (int) Math.min(100.0F, 100.0F / getContentLength() * bytesSent);
		if (mProgressListener != null)
		{
			mProgressListener.onSimpleHttpRequestProgress(this, bytesSent, percentage);
		}
	}

	private class RequestTask extends AsyncTask<HttpRequestBuilder, Integer, Object>
	{
		@SuppressLint("NewApi")
		private InputStream mInputStream = null;

		/**
		 * Executes the request and reads the response into the response body, the download target or the stream consumer.
		 *
		 * @param params the builder of the request to execute
		 */
		@Override
		protected Object doInBackground(HttpRequestBuilder... params)
		{
			HttpResponse response = null;
			InputStream is = null;
			OutputStream os = null; //Not for storing the response, but if a custom download target has been set

			try
			{
				if (LOGCAT_LOGGING || SAVE_LOG)
				{
					log(LOG_E, "============================================================");
					log(LOG_W, getRequestMethod() + " - " + params[0].getDefaultURI().toString());
					log(LOG_E, "Headers:");
					for (Header casualHeader : params[0].getHeaders())
						log(LOG_W, casualHeader.getName() + " : " + casualHeader.getValue());

					BasicHttpParams basic_params = (BasicHttpParams) params[0].getHttpClient().getParams();

					// For logging, a raw body takes precedence over the JSON object, and the JSON
					// object over the form fields and files.
					if (params[0].getSimpleHttpRequestObject().getRawBody() != null) {
						log(LOG_E, "Params:");
						log(LOG_W, params[0].getSimpleHttpRequestObject().getRawBody());
					}
					else if (params[0].getSimpleHttpRequestObject().getJSONObject() != null) {
						log(LOG_E, "Params:");
						log(LOG_W, params[0].getSimpleHttpRequestObject().getJSONObject().toString());
					}
					else 
					{
						log(LOG_E, "Params:");
						List<BasicNameValuePair> paramList = params[0].getSimpleHttpRequestObject().getPostParams();
						if (paramList.size() > 0) {
							for (BasicNameValuePair basicNameValuePair : paramList) {
								log(LOG_W, basicNameValuePair.getName() + ": " + basicNameValuePair.getValue());
							}
						}

						HashMap<String, File> files = params[0].getSimpleHttpRequestObject().getFiles();
						Iterator<String> fileIterator = files.keySet().iterator();
						if (fileIterator.hasNext()) {
							log(LOG_E, "Files:");
							while (fileIterator.hasNext()) {
								String key = fileIterator.next();
								log(LOG_W, key + ": " + files.get(key));
							}
						}
					}
				}

				// A download target that is already in place is kept, and the request completes
				// without fetching it.
				if (mSkipDownloadWhenExists && mDownloadTarget != null && mDownloadTarget.exists())
					return null;

				response = params[0].getHttpClient().execute(params[0].getHttpRequest());
				HttpEntity respEntity = response.getEntity();
				Header contentEncoding = response.getFirstHeader("content-encoding");
				mResponseHttpEntity = respEntity;
				if (respEntity == null)
				{
					if (LOGCAT_LOGGING || SAVE_LOG)
						log(LOG_E, "Response entity is EMPTY (" + respEntity + ")");
				} 
				else 
				{
					// Only a content-encoding of gzip, in any letter case, wraps the stream for
					// decompression. Other encodings are read as they are.
					boolean gzipped = (contentEncoding != null) && contentEncoding.getValue().equalsIgnoreCase("gzip");
					mResponseCode = response.getStatusLine().getStatusCode();
					mContentLength = respEntity.getContentLength();
					
					// TODO is this line correct? Should work to determine if HTTP request 
					// went smoothly and content can be saved to a file
					boolean successfullyConnected = String.valueOf(mResponseCode).startsWith("2");
					
					//cancellation recognition
					if (mCancelled || isCancelled())
					{
						// Checked after the status line arrives and before any body is read, so a
						// request cancelled by now never opens the download target.
						log(LOG_E, "Task was cancelled!");
						return null;
					}
					//external stream consume recognition
					else 
					{
						byte[] buffer = new byte[1024];

						if (gzipped)
							is = new GZIPInputStream(respEntity.getContent());
						else
							is = new BufferedInputStream(respEntity.getContent());
						
						// Only a 2xx response is handed to the stream consumer. Any other status
						// falls through to the string or file path, so the error body stays
						// readable in getResponseBody. The consumer owns the stream from here:
						// every close in the finally blocks skips it while a consumer is set.
						if (String.valueOf(mResponseCode).startsWith("2") && is != null && mStreamConsumer != null) 
						{
							log(LOG_V, "Custom stream consumer is set. Calling method and exiting request.");
							mInputStream = is;
							// A single value of -100 is the signal onProgressUpdate uses to pass
							// the stream to the consumer on the main thread. Download progress
							// always publishes two values, so the two cannot be confused.
							publishProgress(-100);
							// Returning ABORT skips the closing saveLog step, which only logs
							// non-2xx responses; onPostExecute reports the 2xx status as success.
							return ABORT;
						} 
						else
						{
							// The bytes are kept and decoded once at the end, so a character split
							// across two reads is not garbled.
							ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();

							//If downloading to a specific target, this will store down progress
							long downProg = 0; 
							// Missing parent directories are created. The target is opened, and so
							// created or truncated, even when the status is not 2xx.
							if (mDownloadTarget != null)
							{
								File dirs = new File(mDownloadTarget.getParent());
								dirs.mkdirs();
								os = new FileOutputStream(mDownloadTarget);
							}

							int read = -1;
							while (((read = is.read(buffer)) != -1))
							{
								// Checked on every chunk, so a cancel stops reading within one
								// 1024-byte buffer. Returning null still runs the outer finally,
								// which closes the streams.
								if (mCancelled || isCancelled())
								{
									is.close();
									if (SAVE_LOG)
									{
										if (!String.valueOf(mResponseCode).startsWith("2"))
										{
											saveLog();
										}
									}
									return null;
								}

								downProg += read;
								if (mContentLength > 0)
								{
									int percent = Math.round(100 / ((float) mContentLength) * downProg);
									// The first value is the total content length, not the bytes
									// read so far; onProgressUpdate passes it on as the listener's
									// bytes argument. Example: a length of 4000 with 1000 bytes
									// read gives 100 / 4000 * 1000 = 25 percent. Nothing is
									// published when the length is unknown (zero or negative).
									publishProgress((int) mContentLength, percent);
								}

								// If os is set (download target)
								if (os != null && successfullyConnected) 
								{
									// Only a 2xx body reaches the target file. Otherwise the chunk
									// is collected into the response string, even when a target is
									// set.
									os.write(buffer, 0, read);
								} 
								else 
								{
									bodyBytes.write(buffer, 0, read);
								}
							}
							// When the body went to the download target, this string is replaced
							// below by a marker naming the target and length.
							mResponseBody = bodyBytes.toString();
							// Files are not stored in response body,
							// replace response string to inform
							// developer that there was no accident
							if (os != null && successfullyConnected) 
							{
								mResponseBody = "\u00ab DATA STORED IN " + mDownloadTarget + ", "
										+ mContentLength + " bytes \u00bb";
							}

							if (LOGCAT_LOGGING || SAVE_LOG)
							{
								log(LOG_E, "Response:");
								log(LOG_W, "Status " + mResponseCode);
								if (gzipped)
								{
									log(LOG_W, "Content is gzipped!");
								}
								log(LOG_W, "========= BODY =========");
								if (LOGCAT_LOGGING_FULL_BODY)
								{
									log(LOG_W, mResponseBody);
								} else
									log(LOG_W, mResponseBody.substring(0, Math.min(mResponseBody.length(), 512)));
							}
						}
					}
				}
			}
			catch (SocketTimeoutException ste)
			{
				try
				{
					mResponseCode = STATUS_TIMEOUT;
					ste.printStackTrace();
				}
				finally
				{
					if (response != null && mResponseCode == 0)
					{
						mResponseCode = response.getStatusLine().getStatusCode();
					}
					try
					{
						if (is != null && mStreamConsumer == null) 
							is.close();
						if (os != null) 
							os.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (UnknownHostException uhe)
			{
				try
				{
					mResponseCode = STATUS_UNKNOWN_HOST;
					uhe.printStackTrace();
				}
				finally
				{
					if (response != null && mResponseCode == 0)
					{
						mResponseCode = response.getStatusLine().getStatusCode();
					}
					try
					{
						if (is != null && mStreamConsumer == null) is.close();
						if (os != null) os.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

			}
			catch (IOException io)
			{
				try
				{
					io.printStackTrace();
					// An IOException whose message mentions an authentication challenge is
					// reported as 401, so it fails like a server 401. Other I/O errors become
					// STATUS_UNKNOWN.
					if (io.getMessage() != null && io.getMessage().toLowerCase().contains("authentication challenge"))
					{
						mResponseCode = 401;
					} else mResponseCode = STATUS_UNKNOWN;
				}
				finally
				{
					if (response != null && mResponseCode == 0)
					{
						mResponseCode = response.getStatusLine().getStatusCode();
					}
					try
					{
						if (is != null && mStreamConsumer == null) 
							is.close();
						if (os != null) 
							os.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (Exception e)
			{
				try
				{
					Log.e(TAG, "Unknown exception");
					mResponseCode = STATUS_UNKNOWN;
					e.printStackTrace();
				}
				finally
				{
					if (response != null && mResponseCode == 0)
					{
						mResponseCode = response.getStatusLine().getStatusCode();
					}
					try
					{
						if (is != null && mStreamConsumer == null)
							is.close();
						if (os != null)
							os.close();
					}
					catch (IOException closeException)
					{
						closeException.printStackTrace();
					}
				}
			}
			finally
			{
				// Runs on every path, including the early returns inside the try. If nothing set a
				// code, the status line of a received response fills it in, so a response without
				// an entity still gets its status.
				if (response != null && mResponseCode == 0)
				{
					mResponseCode = response.getStatusLine().getStatusCode();
				}
				try
				{
					if (is != null && mStreamConsumer == null) is.close();
					if (os != null) os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// Negative STATUS_* codes are also non-2xx, so timeouts and unknown hosts are written
			// to the log file too.
			if (SAVE_LOG && !String.valueOf(mResponseCode).startsWith("2"))
			{
				saveLog();
			}

			return null;
		}


		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// Every other call carries two values: the content length first and the percentage
			// second.
			if ((values.length == 1) && (values[0] == -100))
			{
				if ((mStreamConsumer != null) && (mInputStream != null))
				{
					mStreamConsumer.onSimpleHttpRequestInputStreamReceived(mInputStream);
				}
			} else
			{
				int prog = values[0];
				int total = values[1];
				if (mProgressListener != null)
				{
					mProgressListener.onSimpleHttpRequestProgress(SimpleHttpRequest.this, prog, total);
				}
				super.onProgressUpdate(values);
			}
		}


		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			mIsRunning = false;
			// Resets the running flag and notifies listeners of the cancellation. AsyncTask does
			// not call onPostExecute for a cancelled task.
			onCancel();
			if (mLoadingDialog != null) mLoadingDialog.dismiss();
		}


		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);

			if (mLoadingDialog != null) mLoadingDialog.dismiss();

			mIsRunning = false;


			// A stream consumer's request (ABORT) ends here too, and its 2xx status reports
			// success. A cancellation that lands after doInBackground has finished still
			// suppresses both onSuccess and onFail.
			if (!mCancelled && !isCancelled())
			{
				boolean error = false;
				// A status is a failure when its decimal form starts with 4 or 5, or when it is
				// negative (the STATUS_* codes). So 404 and 500 fail, while 200, 302 and 0 count
				// as success.
				if (String.valueOf(mResponseCode).startsWith("4") || String.valueOf(mResponseCode).startsWith("5") || mResponseCode < 0)
				{
					error = true;
				}
				
				if (error)
				{
					onFail();
				} else
				{
					onSuccess();
				}
			}
		}


		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}

	/* OTHER UTILITY METHODS */
	private void log(int severity, String msg)
	{
		if (LOGCAT_LOGGING)
		{
			switch (severity)
			{
				case LOG_E:
					// Each tag ends with this object's instance number.
					Log.e(TAG + " " + instance, msg);
					break;
				case LOG_W:
					Log.w(TAG + " " + instance, msg);
					break;
				case LOG_D:
					Log.d(TAG + " " + instance, msg);
					break;
				case LOG_I:
					Log.i(TAG + " " + instance, msg);
					break;
				case LOG_V:
					Log.v(TAG + " " + instance, msg);
					break;
			}
		}
		if (SAVE_LOG)
		{
			final Date date = new Date();
			final Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// The month counts from zero here too.
			final String time = new StringBuffer().append(cal.get(Calendar.DAY_OF_MONTH)).append("-").
					append(cal.get(Calendar.MONTH)).append("-").
					append(cal.get(Calendar.YEAR)).append(" ").
					append(cal.get(Calendar.HOUR_OF_DAY)).append(":").
					append(cal.get(Calendar.MINUTE)).append(":").
					append(cal.get(Calendar.SECOND)).append(".").
					append(cal.get(Calendar.MILLISECOND)).toString();
			final int maxBytesPerLine = 1024;
			// Each entry in the saved log is cut to 1024 characters. The limit counts characters,
			// not bytes.
			final int maxBytesPerLog = Math.min(maxBytesPerLine, msg.length());
			mLogString.append("[" + time + "] " + msg.substring(0, maxBytesPerLog) + "\r\n");
		}
	}

	private void saveLog()
	{
		String fileName = getLogFile(getContext());
		FileOutputStream fos;
		try
		{
			if (LOGCAT_LOGGING)
				Log.i(TAG, mLogString.toString());

			// Appends to a file in the app's private files directory. getBytes uses the platform
			// default charset.
			fos = getContext().openFileOutput(fileName, Context.MODE_APPEND);
			// The buffer is never cleared, so each save appends everything this instance has
			// logged so far.
			fos.write(mLogString.toString().getBytes());
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public enum HTTP
	{
		GET("GET"), PUT("PUT"), POST("POST"), DELETE("DELETE");

		private String type;

		HTTP(String type)
		{
			this.type = type;
		}

		/**
		 * Implementing toString() allows this enum to be automatically converted to a string-value.
		 **/
		@Override
		public String toString()
		{
			// This verb string is what appears in the log line of each request.
			return type;
		}

	}

	public interface SimpleHttpRequestResponseListener
	{
		public void onSimpleHttpRequestCompleted(SimpleHttpRequest request);

		public void onSimpleHttpRequestFailed(SimpleHttpRequest request);

		public void onSimpleHttpRequestCancelled(SimpleHttpRequest request);
	}

	public interface SimpleHttpRequestStreamConsumer
	{
		public void onSimpleHttpRequestInputStreamReceived(InputStream is);
	}

	public interface SimpleHttpRequestProgressListener
	{
		public void onSimpleHttpRequestProgress(SimpleHttpRequest request, long bytes, int percentage);
	}
	
	public interface FailHandler
	{
		public void onFail(SimpleHttpRequest request, Context callingContext);
	}

}
