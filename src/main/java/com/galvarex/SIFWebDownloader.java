/*
 * Downloads the whole body of a URL into memory and reports the result to native code on the
 * render thread. Download moves to the UI thread to start an AsyncTask. The task's background step
 * copies the stream into a byte buffer, and onPostExecute posts either the success callbacks or
 * the error callback, each keyed by the handle thiz, which Destroy zeroes.
 */
package com.galvarex;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SIFWebDownloader 
{
	private long thiz = 0;

	SIFWebDownloader( long thiz ) {
		this.thiz = thiz;
	}

	void Destroy() {
		thiz = 0;
	}
	
	/**
	 * A malformed URL gets no task; native code gets OnDownloadError on the render thread.
	 */
	void Download(final String url_string ) {
		UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
		activity.runOnUiThread(new Runnable() { 
			@Override 
			public void run() { 
				try {
					// Each Download gets a new task with its own buffer, so overlapping downloads
					// keep separate data.
					new DownloadTask().execute( new URL( url_string ) );
				} catch (MalformedURLException e) {
					activity.runOnRenderThread(new Runnable() {
						@Override
						public void run() {
							OnDownloadError( thiz );
						}
					});
				}
			} 
		});
	}

	class DownloadTask extends AsyncTask<URL, Void, Boolean> {
		private ByteArrayOutputStream output = null;
		
		public DownloadTask(){
			output = new ByteArrayOutputStream();
		}

	     
		@Override
		protected Boolean doInBackground(URL... urls) {
			boolean downloadSuccessful = true;
			HttpURLConnection urlConnection = null;
			try {
				// Any exception ends the download as failed, including the one getInputStream
				// throws for an HTTP error status.
				urlConnection = (HttpURLConnection) urls[0].openConnection();
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				try {
					byte[] buffer = new byte[1024];
					int bytes = 0;
					// read returns up to 1024 bytes at a time and -1 at end of stream; only the
					// count actually read is copied.
					while ((bytes = in.read(buffer)) != -1) {
						output.write(buffer, 0, bytes);
					}
				} finally {
					in.close();
				}
			} catch ( Exception ex ) {
				// Bytes already buffered before the failure are never delivered; native code only
				// gets OnDownloadError.
				downloadSuccessful = false;
			}finally{
				if (urlConnection != null){
					urlConnection.disconnect();
				}
			}
			return downloadSuccessful;
		}    
	     
		@Override
		protected void onPostExecute(final Boolean success) {
			UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
			activity.runOnRenderThread(new Runnable() { 
				@Override 
				public void run() { 
					if ( success ) {
			        	// Both success callbacks run in one runnable, so native code always sees
			        	// the connection success before the data.
			        	OnConnectionSuccess( thiz );
			        	OnDownloadComplete( thiz, output.toByteArray() );
			        } else {
			        	OnDownloadError( thiz );
			        }
				} 
			});
	    }
	}
	
	/**
	 * These are static, so native code identifies the request by thiz rather than by the Java
	 * object.
	 */
	private static native void OnConnectionSuccess( long thiz );
	private static native void OnDownloadError( long thiz );
	private static native void OnDownloadComplete( long thiz, byte[] data );
}
