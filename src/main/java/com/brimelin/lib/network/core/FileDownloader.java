package com.brimelin.lib.network.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Easelly download files Depricated
 * 
 */
@Deprecated
public class FileDownloader {

	private final String TAG = "FileDownloader";

	/**
	 * Object for reference to the owner of this downloader
	 */
	private Object mReference = null;

	/**
	 * Current used context
	 */
	private Context mContext;

	/**
	 * Listener for download events
	 */
	private FileDownloadListener mListener = null;

	/**
	 * Destination file
	 */
	private File mDestination = null;

	/**
	 * Remote URL of file
	 */
	private String mUrl = null;

	/**
	 * Enable parallel execution, default is disabled
	 */
	private boolean mAllowParallel = false;

	/**
	 * Cancelled download?
	 */
	private boolean mIsCancelled = false;

	/**
	 * Used downloader task
	 */
	private Downloader mDownloader = null;

	/**
	 * The LogCat logging global variable. Default is <b>[false]</b>.
	 */
	public static boolean LOGCAT_LOGGING = false;

	/**
	 * Target path of downloaded file
	 */
	private String mTarget;

	/**
	 * Directly add header to the request
	 */
	private Map<String, String> mHeaders = new HashMap<String, String>();

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Current context
	 * @param listener
	 *            Listener for download events
	 */
	public FileDownloader(Context context, FileDownloadListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	/**
	 * Download a file from url
	 * 
	 * @param url
	 * @param target
	 */
	public boolean download(String url, String target) {
		return download(url, target, false);
	}

	/**
	 * Download a file from url
	 * 
	 * @param url
	 * @param target
	 * @param skipWhenExists
	 * @return True if created download task
	 */
	public boolean download(String url, String target, boolean skipWhenExists) {
		mUrl = url;
		mDestination = new File(target);

		if (LOGCAT_LOGGING)
			Log.e(TAG, "Downloading: " + mUrl + "\nTo: " + mDestination.getAbsolutePath());

		// Destination exists and skipping existing files is enabled
		if (skipWhenExists == true && mDestination.exists()) {
			if (mListener != null) {
				mListener.onFileDownloaded(this, mDestination);
			}

		} else {
			// mTarget is only set when a task starts, so after a skipped download getDestination()
			// keeps its earlier value, or null.
			this.mTarget = target;
			// A new download is not cancelled by an earlier cancel().
			mIsCancelled = false;
			// Without parallel mode, execute() is used, and on API 11 and above AsyncTasks then
			// run one after another on a shared serial executor.
			if (mAllowParallel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new Downloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

			} else {
				new Downloader().execute(url);
			}
		}
		return true;
	}

	/**
	 * Enable or disable parallel execution of downloads. <br>
	 * This is disabled by default. <br>
	 * <br>
	 * <b>This should only be used for API >= 11.</b>
	 * 
	 * @param enable
	 * @return
	 */
	public FileDownloader setParallelExecution(boolean enable) {
		mAllowParallel = enable;
		return this;
	}

	/**
	 * Get the remote URL for this download
	 * 
	 * @return
	 */
	public String getUrl() {
		return this.mUrl;
	}

	/**
	 * Get the destination for this download
	 * 
	 * @return
	 */
	public String getDestination() {
		return this.mTarget;
	}

	/**
	 * Set a reference of this download to a object, mostly the parent which created this download
	 * 
	 * @param object
	 */
	public void setReference(Object object) {
		mReference = object;
	}

	/**
	 * Get the reference object which is set by setReference(object)
	 * 
	 * @return
	 */
	public Object getReference() {
		return mReference;
	}

	/**
	 * Cancel the download tasks
	 */
	public void cancel() {
		// This follows SimpleHttpRequest.LOGCAT_LOGGING, not this class's own flag.
		if (SimpleHttpRequest.LOGCAT_LOGGING)
			Log.e(TAG, "Cancel file download");

		mIsCancelled = true;
		if (mDownloader != null)
			mDownloader.cancel(true);
	}

	/**
	 * Add header
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public FileDownloader addHeader(String key, String value) {
		mHeaders.put(key, value);
		return this;
	}

	/**
	 * Remove a header
	 * 
	 * @param key
	 * @return
	 */
	public FileDownloader removeHeader(String key) {
		mHeaders.remove(key);
		return this;
	}

	/**
	 * Remove all headers
	 * 
	 * @return
	 */
	public FileDownloader clearHeaders() {
		mHeaders.clear();
		return this;
	}

	/**
	 * AsyncTask for downloading a file
	 * 
	 * 
	 */
	private class Downloader extends AsyncTask<String, Float, File> {

		// Each task keeps the URL and files of the download() call that started it, so a later
		// call on this instance does not change them.
		private final String mUrl = FileDownloader.this.mUrl;
		private final File mDestination = FileDownloader.this.mDestination;
		private final String mTarget = FileDownloader.this.mTarget;

		private int mFilesize;

		@Override
		protected File doInBackground(String... url) {
			// Handles cancel() being called before the background work begins.
			if (mIsCancelled) {
				return null;
			}

			InputStream in = null;
			HttpURLConnection urlConnection = null;
			OutputStream output = null;

			try {
				// Spaces become '+' before the URL is parsed; "a b.png" is requested as "a+b.png".
				urlConnection = (HttpURLConnection) new URL(mUrl.replace(" ", "+")).openConnection();
				urlConnection.addRequestProperty("Accept-Encoding", "gzip");

				for (Map.Entry<String, String> h : mHeaders.entrySet()) {
					urlConnection.addRequestProperty(h.getKey(), h.getValue());
					// Only header names are logged, and this happens whether or not logging is
					// enabled.
					Log.d(TAG, "Add header: " + h.getKey());
				}

				urlConnection.connect();

				// Any status but 200 counts as failure, including other 2xx codes; returning null
				// makes onPostExecute report a failed download.
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					if (SimpleHttpRequest.LOGCAT_LOGGING)
						Log.e(TAG, "Can't download file form " + mUrl + ". Error " + urlConnection.getResponseCode());
					return null;
				}

				if (SimpleHttpRequest.LOGCAT_LOGGING)
					Log.v(TAG, "Downloading " + mUrl + " to " + mTarget);

				int filesize = urlConnection.getContentLength();
				// Kept for onProgressUpdate; it is -1 when the server sends no Content-Length.
				mFilesize = filesize;
				long total = 0;
				// Asking for gzip turns off the connection's own decompression, so a gzip body is
				// unpacked here.
				in = "gzip".equalsIgnoreCase(urlConnection.getContentEncoding())
						? new GZIPInputStream(urlConnection.getInputStream()) : urlConnection.getInputStream();
				output = new FileOutputStream(mDestination);

				byte data[] = new byte[1024];
				int count;
				while ((count = in.read(data)) != -1) {
					// Cancellation is checked once per chunk of up to 1024 bytes; the partial file
					// is removed later in onPostExecute.
					if (mIsCancelled) {
						in.close();
						return null;
					}
					// Progress is a percentage of the Content-Length; for a 2048-byte file, total
					// 1024 gives 50.0. It is only published when the length is known and positive,
					// which also avoids dividing by zero or -1.
					total += count;
					// publishing the progress....

					if (filesize > 0)
						publishProgress((100.0f / filesize) * (float) total);

					output.write(data, 0, count);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;

			} catch (IOException e) {
				e.printStackTrace();
				// A file cut off by the error is not the download.
				if (output != null)
					mDestination.delete();
				return null;

			} finally {
				try {
					if (output != null)
						output.close();
					if (in != null)
						in.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			return mDestination;
		}

		@Override
		protected void onProgressUpdate(Float... progress) {
			if (mListener != null) {
				mListener.onFileDownloadProgress(FileDownloader.this, this.mFilesize, progress[0]);
			}
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(File file) {
			super.onPostExecute(file);

			// mTarget and mDestination name the same path, so this removes whatever was written
			// before the cancel.
			if (mIsCancelled) {
				File f = new File(mTarget);
				if (f.exists())
					f.delete();
			}

			if (mListener != null) {
				// A cancelled download fires neither callback; only a null result without
				// cancellation is reported as a failure.
				if (mIsCancelled || file == null) {
					if (mIsCancelled == false) {
						mListener.onFileDownloadedFailed(FileDownloader.this);
					}
				} else {
					mListener.onFileDownloaded(FileDownloader.this, file);
				}
			}
		}
	}

	/**
	 * Listener interface for handling downloads events
	 * 
	 * 
	 */
	public interface FileDownloadListener {
		/**
		 * Indication that a file is downloaded
		 * 
		 * @param downloader
		 *            Downloader which fired this event
		 * @param file
		 *            Downloaded file
		 */
		public void onFileDownloaded(FileDownloader downloader, File file);

		/**
		 * Indication that a file download is failed
		 * 
		 * @param downloader
		 *            Downloader which fired this event
		 */
		public void onFileDownloadedFailed(FileDownloader downloader);

		/**
		 * Indication of the current progress of the download
		 * 
		 * @param downloader
		 *            Downloader which fired this event
		 * @param filesize
		 * @param progress
		 *            Progress of the download
		 */
		public void onFileDownloadProgress(FileDownloader downloader, int filesize, float progress);
	}

	/**
	 * Get the context
	 * 
	 * @return
	 */
	protected Context getContext() {
		return mContext;
	}

}
