/*
 * Runs one HTTP GET or POST on an AsyncTask and hands the response body to a listener on the main
 * thread. sendRequest first checks for an active network, stores the URL and starts a LoadTask.
 * The task reads the fields set by the constructors (url, postData, encoded, showLoading,
 * cancelable, loadingMessage) and may show a loading dialog. It then retries the request and calls
 * onHttpConnectionExecuted or onHttpConnectionFailed on the listener. When encoded is set, the raw
 * body first passes through decodeResponse. Each sendRequest call starts a new task that reads the
 * same shared fields.
 */
package com.dorlelio.connection;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.dorlelio.activity.Global;
import com.dorlelio.dialog.DialogLoading;
import com.dorlelio.dialog.GlobalDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionManager {

	public Context context = null;
	public boolean showLoading = false;
	public boolean cancelable = true;

	public OnHttpConnectionLoad listener = null;

	public String url = "";
	public String postData = null;
	public boolean encoded = false;

	public String loadingMessage = "";

	/**
	 * Leaves encoded false, so the body is read as characters in the default charset and delivered
	 * undecoded.
	 */
	public HttpConnectionManager(Context context, boolean showLoading, boolean cancelable, String postData,
								 OnHttpConnectionLoad listener) {
		this.context = context;
		this.showLoading = showLoading;
		this.cancelable = cancelable;
		this.postData = postData;
		this.listener = listener;
	}

	/**
	 * The only constructor that sets encoded. That switches the body to byte-per-char reading,
	 * runs decodeResponse on it and puts loadingMessage on the dialog.
	 */
	public HttpConnectionManager(Context context, boolean showLoading, boolean cancelable, String postData,
								 OnHttpConnectionLoad listener, String loadingMessage) {
		this.context = context;
		this.showLoading = showLoading;
		this.cancelable = cancelable;
		this.postData = postData;
		this.listener = listener;

		this.encoded = true;
		this.loadingMessage = loadingMessage;
	}

	/**
	 * The action gets the response text, or null when the request failed.
	 */
	public HttpConnectionManager(Context context, boolean showLoading, boolean cancelable, String postData,
								 final IHttpCompleteAction action) {
		// Adapts the callback to the listener interface through the non-encoded constructor, so
		// the action gets plain text.
		this(context, showLoading, cancelable, postData, new OnHttpConnectionLoad() {
			@Override
			public void onHttpConnectionExecuted(StringBuffer buffer) {
				action.onHttpComplete(buffer.toString());
			}

			@Override
			public void onHttpConnectionFailed() {
				action.onHttpComplete(null);
			}
		});
	}

	public interface IHttpCompleteAction {
		public void onHttpComplete(String result);
	}

	/**
	 * 发送网络请求
	 */
	public void sendRequest(String url) {
		// Network presence is checked before any task is created. With no cellular, Wi-Fi or
		// Ethernet transport (API 29 and up) or no connected active network (older), only a
		// message dialog appears and the listener is never called.
		boolean networkAccess = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				Network network = manager.getActiveNetwork();
				NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
				if (capabilities != null) {
					if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
							|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
							|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
						networkAccess = true;
				}
			} else {
				try {
					NetworkInfo networkInfo = manager.getActiveNetworkInfo();
					if (networkInfo != null) {
						if (networkInfo.isConnected())
							networkAccess = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (networkAccess) {
			// Spaces in the URL become underscores, for example "a b" becomes "a_b". The field is
			// then read by the task's background thread.
			this.url = url.replaceAll(" ", "_");
			LoadTask task = new LoadTask();
			task.execute();
		} else {
			GlobalDialog.showMessageDialog(context, "No internet connection", "Please check internet connection.");
		}
	}

	/**
	 * Implements the dialog's cancel listener so that cancelling the loading dialog cancels the
	 * task.
	 */
	public class LoadTask extends AsyncTask<Void, Void, StringBuffer> implements DialogInterface.OnCancelListener {

		public DialogLoading dialog = null;

		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) may interrupt the background thread. AsyncTask then skips
			// onPostExecute, so a cancelled request reaches neither listener callback.
			cancel(true);
			if (this.dialog != null)
				if (this.dialog.isShowing())
					this.dialog.dismiss();
		}

		@Override
		public void onPreExecute() {
			if (showLoading) {
				// The dialog exists only when showLoading is set. With cancelable false the user
				// cannot cancel it, so onCancel is not triggered.
				dialog = new DialogLoading(context, cancelable);
				dialog.setOnCancelListener(this);
				if (encoded) {
					dialog.setMessage(loadingMessage);
				}
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		public StringBuffer doInBackground(Void... params) {

			StringBuffer responseBuffer = null;
			HttpURLConnection connection = null;

			InputStream stream = null;
			java.io.InputStreamReader reader = null;
			java.io.BufferedOutputStream output = null;
			// Each pass is one attempt. A non-200 status, an exception or a body that fails
			// mid-read moves to the next pass, and a fully read 200 body breaks out. If
			// MAX_RETRY_CONNECTION is zero or less, no request is made and null is returned.
			for (int cnt = 0; cnt < Global.MAX_RETRY_CONNECTION; cnt++) {
				try {
					URL link = new URL(url);
					connection = (HttpURLConnection) link.openConnection();
					connection.setConnectTimeout(25000);
					connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
					// A non-null postData, even an empty one, makes the request a POST whose body
					// is the string's default-charset bytes.
					if (postData != null) {
						connection.setRequestMethod("POST");
						connection.setDoInput(true);
						connection.setDoOutput(true);
						output = new java.io.BufferedOutputStream(connection.getOutputStream());

						output.write(postData.getBytes());
						output.flush();
						output.close();
					} else {
						connection.setRequestMethod("GET");
					}
					final int status = connection.getResponseCode();
					connection.getResponseMessage();
					if (status == HttpURLConnection.HTTP_OK) {
						responseBuffer = new StringBuffer("");
						try {
							if (encoded) {
								// Reading one byte at a time and casting keeps each byte as one
								// char, which decodeResponse later narrows back through byte.
								stream = connection.getInputStream();
								int ch;
								while ((ch = stream.read()) != -1) {
									responseBuffer.append((char) ch);
								}
							} else {
								char[] buf = new char[1024];
								int count;
								reader = new java.io.InputStreamReader(connection.getInputStream());
								while ((count = reader.read(buf, 0, buf.length)) > 0)
									responseBuffer.append(buf, 0, count);
							}
						} catch (Exception e) {
							e.toString();
							// a body cut off while reading counts as a failed try
							responseBuffer = null;
							continue;
						}
						break;
					}
				} catch (Exception e) {
					e.toString();
				} finally {
					// After every attempt, successful or not, the connection and any stream or
					// reader opened are released.
					if (connection != null)
						try {
							connection.disconnect();
						} catch (Exception e) {
							Global.error(e);
						}
					if (stream != null)
						try {
							stream.close();
						} catch (Exception e) {
							Global.error(e);
						}
					if (reader != null)
						try {
							reader.close();
						} catch (Exception e) {
							Global.error(e);
						}
				}
			}

			// For an encoded response, decodeResponse can still turn a successfully read body into
			// null, which is then reported as a failure.
			if (responseBuffer != null) {
				if (encoded)
					responseBuffer = decodeResponse(HttpConnectionManager.this, responseBuffer);
				return responseBuffer;
			}
			return responseBuffer;
		}

		@Override
		public void onPostExecute(StringBuffer result) {
			super.onPostExecute(result);
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Runs on the main thread after the dialog is dismissed. A null result means every
			// attempt failed or decoding rejected the text.
			if (!isCancelled()) {
				if (result != null) {
					listener.onHttpConnectionExecuted(result);
				} else
					listener.onHttpConnectionFailed();
			}
		}
	}

	/**
	 * Decodes an encoded response: six hex digits of a key are hidden at fixed
	 * positions of the text, removed from it and then used to shift every
	 * remaining character. Returns null if the text cannot be decoded.
	 */
	public static StringBuffer decodeResponse(HttpConnectionManager manager, StringBuffer buffer) {
		// Needs at least 63 characters, because length (the total minus the six key characters)
		// must exceed 56. For a 106-character input, length is 100 and the key characters are read
		// at positions 28, 36, 21, 11, 55 and 13. Each one is offset by its constant, reduced by
		// the integer part of the divisor result over its cosine, and narrowed through byte to
		// char.
		StringBuffer result = null;
		if (buffer != null) {
			if (buffer.length() != 0) {
				StringBuilder sb = new StringBuilder(buffer.toString());
				int length = (buffer.length() - 6);
				buffer = new StringBuffer("");
				if (length > 56) {
					buffer.append((char) (byte) (5204876 + sb.charAt(length / 4 + 3) - (int) ((length / 4) / Math
							.cos(length / 4))));
					buffer.append((char) (byte) (7913955 + sb.charAt(length / 3 + 3) - (int) ((length / 3) / Math
							.cos(length / 3))));
					buffer.append((char) (byte) (2920297 + sb.charAt(length / 5 + 1) - (int) ((length / 5) / Math
							.cos(length / 5))));
					buffer.append((char) (byte) (14064975 + sb.charAt(length / 9) - (int) ((length / 9) / Math
							.cos(length / 9))));
					buffer.append((char) (byte) (1848486 + sb.charAt(length / 2 + 5) - (int) ((length / 2) / Math
							.cos(length / 2))));
					buffer.append((char) (byte) (1368792 + sb.charAt(length / 8 + 1) - (int) ((length / 8) / Math
							.cos(length / 8))));
					// Deletes the six key characters so only the payload remains. Each deletion
					// shifts every later position left by one.
					sb.deleteCharAt(length / 4 + 3);
					sb.deleteCharAt(length / 3 + 2);
					sb.deleteCharAt(length / 5 + 1);
					sb.deleteCharAt(length / 9);
					sb.deleteCharAt(length / 2 + 1);
					sb.deleteCharAt(length / 8);

					// All six derived characters must be hex digits, otherwise result stays null.
					// A negative byte becomes a char above 'f' after the cast, so it also fails
					// this check.
					int cnt = 0;
					for (int i = 0; i < buffer.length(); i++)
						if (((buffer.charAt(i) >= '0') && (buffer.charAt(i) <= '9'))
								|| ((buffer.charAt(i) >= 'A') && (buffer.charAt(i) <= 'F'))
								|| ((buffer.charAt(i) >= 'a') && (buffer.charAt(i) <= 'f')))
							cnt++;
					if (cnt == buffer.length()) {
						String hex = buffer.toString();
						// Six hex digits give at most 0xFFFFFF, which fits in an int.
						int hexValue = Integer.parseInt(hex, 16);
						buffer.setLength(0);
						for (int i = 0; i < sb.length(); i++)
							buffer.append((char) (byte) (hexValue + sb.charAt(i) - (int) (i / Math.cos(i))));
						result = buffer;
					}
				}
			}
		}
		return result;
	}

}
