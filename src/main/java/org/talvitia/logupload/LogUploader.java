package org.talvitia.logupload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sensor.NumberFormatter;
import org.talvitia.sns2.NotificationPoster;
import org.talvitia.sns2.R;
import org.talvitia.sns2.ServerComm;
import org.talvitia.sns2.Util;

import com.device.install.id.util.Installation;

/**
 * Buffers log entries in a queue, appends them from a worker thread to one file per uuid under
 * logDir, and uploads those files in chunks of at most 1000 lines.
 */
public class LogUploader implements Runnable {

	final static String TAG = LogUploader.class.getSimpleName();

	// protects all file operations
	private final static Object FILE_LOCK = new Object();

	public boolean enabled;

	public String host;
	private String appId;

	public int flushInterval = 2000;

	private Context context;
	private LogQueue queue;

	private Thread worker;

	private boolean running;

	public boolean active = false;

	public boolean stopped = false;

	private ConnectivityManager connectivity;

	private int versionCode = 0;

	File logDir;

	private File logFile;

	boolean uploading = false;


	/**
	 * Builds the queue, log directory and connectivity manager. If the version code cannot be
	 * read, it stays 0 and construction still succeeds.
	 */
	public LogUploader(Context context, String appId, String host) {

		this.context = context;
		this.appId = appId;
		this.host = host;

		Installation.init(context);

		// initialize queue
		queue = new LogQueue();

		DateFormatter.init();

		// initialize logDir
		this.logDir = Util.getAppDirectory(context, "logs");

		// initialize log file
		this.logFile = new File(this.logDir, Installation.id(context));
		android.util.Log.i(TAG, "default log file: " + logFile);

		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			PackageManager pkgMgr = context.getPackageManager();
			PackageInfo pi = pkgMgr.getPackageInfo(context.getPackageName(), 0);
			this.versionCode = pi.versionCode;
		} catch (Exception e) {
			android.util.Log.e(TAG, "Cannot obtain version code due to "+ e, e);
		}
	}


	// returns 8 md5 chars
	public static String checksum(String s) {
		// An empty input gives "", not a hash. If MD5 is unavailable the result is null.
		if (s.length() == 0) return "";

		// salt the message before hashing
		String salt = "434u23u3z4z47";
		String tohash = s + salt;

		MessageDigest m;
		String res = null;
		try {
			m = MessageDigest.getInstance("MD5");

			byte[] bytes = m.digest(tohash.getBytes());
			String resultString = "";
			
			for (int i=0; i< bytes.length; i++)
				resultString += Integer.toString( ( bytes[i] & 0xff ) + 0x100, 16).substring( 1 );

			int MD5_SIZE = 8;
			
			// MD5 yields 16 bytes, i.e. 32 hex characters. Only the last 8 are kept.
			res = resultString.substring(
					resultString.length()-MD5_SIZE, resultString.length());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return res;
	}


	// uploads all files in the log directory
	void flush() {
		// listFiles() returns null if the directory cannot be listed, so null is treated like an
		// empty directory.
		File[] files = this.logDir.listFiles();

		if (files != null && files.length != 0) {
			for (File file : files) {
				android.util.Log.i(TAG, "upload " + file + " with " + file.length() + " bytes");
				try {
					// upload chunk by chunk as long as data remains
					boolean remaining = file.exists() && file.length() > 0;
					while (remaining) {
						// uploadFile returns true only after a partial upload left lines behind,
						// so the loop ends on a full upload, a failure or an empty file.
						remaining = uploadFile(file);
					}
				} catch (Exception e) {
					android.util.Log.e(TAG, e + " in flush() while uploading " + file.getName(), e);
				}
			}
		} else {
			android.util.Log.d(TAG, "Nothing to flush");
		}
	}


	private boolean uploadFile(File fileToUpload) throws IOException {

		boolean res = false;

		// The lock is held through the network post as well, so appends to any log file wait until
		// this chunk is uploaded and the file is rewritten.
		synchronized (FILE_LOCK) {
			if (fileToUpload.exists()) {


				BufferedReader ready = new BufferedReader(new FileReader(fileToUpload));

				JSONArray lines = new JSONArray();

				String line;
				int nofLines = 0;

				final int MAX_LINES = 1000;

				// readLine() runs before the limit test. When the limit stops the loop, the 1001st
				// line is already held in 'line' and is written to the temp file first.
				while ((line = ready.readLine()) != null && nofLines < MAX_LINES) {
					try {
						JSONObject jo = new JSONObject(line);
						// Lines that fail to parse still count toward the 1000-line limit but are
						// not sent.
						lines.put(jo);
					} catch (JSONException e) {
						// skip invalid line
						android.util.Log.e(TAG, "ERROR: Could not parse log to JSON: '" + line +"'", e);
					}
					nofLines++;
				}

				// If no line parsed, false is returned and the file is left as it is.
				if (lines.length() == 0) {
					// log file is empty, nothing to do
					ready.close();
					return res;
				}

				boolean ok = postLines(fileToUpload, lines);
				
				if (!ok) {
					ready.close();
					android.util.Log.i(TAG, "upload not successful, try again later");
					return res;
				}
				
				android.util.Log.d(TAG, "successfully uploaded " + nofLines + " lines from " + fileToUpload.getName());


				// A null line means the whole file fit into this chunk, so the file is deleted
				// instead of rewritten.
				if (line == null) {
					// there are no more data in the log file
					ready.close();

					// delete file since there is no more data in it
					boolean deleted = fileToUpload.delete();

					if (!deleted) {
						String msg = "no more data in log, log file deleted == "
								+ deleted;
						android.util.Log.e(TAG, msg);
					}
					return res;
				}

				// there are unsynced data remaining in the log file, write to a
				// file to temporary file and rename it
				File tempFile = new File(fileToUpload.getAbsolutePath() + "tmp");
				FileWriter fw = new FileWriter(tempFile);

				int len = 0;
				// The do-while writes the already-read line before reading the next one, so no
				// line is lost.
				do {
					fw.write(line);
					fw.write("\r\n");
					len++;
				} while ((line = ready.readLine()) != null);
				fw.close();
				ready.close();

				// The delete and the rename run inside this message expression. Removing the log
				// line would skip them.
				String msg = "uploaded partially. Wrote remaining " + len
						+ " lines into temp file and renamed to original. original deleted == "
						+ fileToUpload.delete()     
						+ ", tmp renamed == "
						+ tempFile.renameTo(fileToUpload);
				android.util.Log.d(TAG, msg);

				res = true;  
			}
		}

		return res;
	}

	
	// returns false if upload is not suceessful
	private boolean postLines(File fileToUpload, JSONArray lines) {
		// Returns true only when the server's JSON reply has "status" equal to "success". Any
		// exception returns false, so the file is kept for a later try.
		boolean res = false;
		String fileName = fileToUpload.getName();
		
		// JSON escapes "/" as "\/". The checksum is taken after turning "\/" back into "/", e.g.
		// "a\/b" -> "a/b".
		String linesString = lines.toString().replaceAll("\\\\/", "/");
		String hash = checksum(linesString);
				
		try

		{
			JSONObject data;

			data = new JSONObject();
			
			data.put("AppId", appId);
			data.put("AppUid", fileName);
			data.put("AppCs", hash);
			data.put("vc", versionCode);
			data.put("AppData", lines);

			// Send the request
			URL url;
			
			String dataString;
			
				android.util.Log.d(TAG, "Connecting to host: " + host);

			HttpURLConnection connection;
				url = new URL(host);
				
			if (url.getProtocol().toLowerCase().equals("https")) { 
				connection = (HttpsURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", "GYUserAgentAndroid");
			connection.setRequestProperty("Content-Type",
					"application/json");
			connection.setUseCaches(false);

			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());
			
			// Replaces each backslash-backslash-backslash-slash sequence in the request body with
			// "/".
			dataString = data.toString().replaceAll("\\\\\\\\\\\\/", "/");
			
			android.util.Log.v(TAG, "dataString: " + dataString);
			android.util.Log.v(TAG, dataString.length() + " bytes, hash: " + hash);
			
			wr.write(dataString.getBytes("UTF-8"));
			wr.flush();
			wr.close();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(
							connection
							.getInputStream()));
			
			String line = ServerComm.readAll(reader);

			JSONObject doc = new JSONObject(line);
			
			res = doc.getString("status").equals("success");
			
			String msg = host + ", " + fileName 
					+ ", " + lines.length() + " lines" 
					+ ", " + NumberFormatter.format(dataString.length()/1024.) + " kb"
					+ ", response: '" + doc + "' == " + ((res) ? "success" : "failed");
		
			android.util.Log.i(TAG, msg );
		}

		// Handle Exceptions.
		catch (IOException e)

		{
			android.util.Log.w(TAG, e + " in upload()");

		} catch (Exception e)

		{
			android.util.Log.w(TAG, e + " in upload()");
		}
		
		return res;
	}


	/**
	 * Starts the worker thread only once; later calls do nothing while running is set.
	 */
	public final void start() {
		if (!this.running) {
			this.running = true;
			this.worker = new Thread(this);
			this.worker.start();
		}
	}

	
	public final void enqueue(String uuid, JSONObject msg) {
		String m = msg.toString();
		LogEntry e = new LogEntry(uuid, m);
		queue.add(e);
	}


	/**
	 * Synchronized, so only one UploadTask starts while 'uploading' is set. An upload starts only
	 * on Wi-Fi unless force is true.
	 */
	public final synchronized void startUpload(boolean force) {
		
		if (!uploading) {

			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() || force)
			{
				uploading = true;

				new Thread(new UploadTask(this)).start();
			}
		} else {
			android.util.Log.w(TAG, "startUploadFiles(..) - already uploading");
		}
	}


	public final boolean isRunning() {
		return running;
	}


	public final File getLogFile() {
		return logFile;
	}


	/**
	 * The logged text that is not uploaded yet: the contents of every file in the log folder.
	 */
	public final String getPendingData() throws IOException {
		StringBuilder data = new StringBuilder();
		synchronized (FILE_LOCK) {
			File[] files = this.logDir.listFiles();
			if (files != null) {
				for (File file : files) {
					BufferedReader reader = new BufferedReader(new FileReader(file));
					data.append(ServerComm.readAll(reader));
				}
			}
		}
		return data.toString();
	}

	
	/**
	 * An entry is removed from the queue only after it has been handled. If something outside the
	 * write fails, the loop sleeps 1 s and retries the same head entry.
	 */
	@Override
	public void run() {
		startUpload(false);
		int countEnqueuedEntries = 0;
		do {
			try {
				LogEntry entry = queue.peek();
				if (entry != null) {
					try {
						File logFile = new File(this.logDir, entry.uuid);

						synchronized(FILE_LOCK) {
							if (!logFile.exists()) logFile.createNewFile();

							long fileSize = logFile.length();
							
							final long SIZE_LIMIT = 100L*1024*1024;     // 100 MB
							
							// Above 100 MB the entry is still removed from the queue, so it is
							// dropped.
							if (fileSize > SIZE_LIMIT) {
								android.util.Log.w(TAG, "log file size has crossed limit (" + SIZE_LIMIT/(1024*1024) + "MB): " + fileSize + " bytes - won't write to log file!");
								
							} else {
								BufferedWriter fw =	new BufferedWriter(
										new FileWriter(logFile, true));
								fw.append(entry.message);
								fw.append("\r\n");
								fw.close();
								
								long newFileSize = logFile.length();
								
								boolean showWarning = false;
								// A notification is posted only by the append that moves the size
								// from below to at or above 1, 2 or 5 MiB. For example, 1,048,000
								// -> 1,048,700 crosses 1 MiB (1,048,576 bytes).
								showWarning |= fileSize < 5 *1024*1024 && newFileSize >= 5 *1024*1024;
								showWarning |= fileSize < 1 *1024*1024 && newFileSize >= 1 *1024*1024;
								showWarning |= fileSize < 2 *1024*1024 && newFileSize >= 2 *1024*1024;
								
								if (showWarning) {
									android.util.Log.i(TAG, logFile.getName() + " size crossed thresh: "  + fileSize + " --> " + newFileSize);
									NotificationPoster.postNotification(
											context, R.string.warn_notif_title, R.string.warn_notif_text);
								}
							}																		
						}

					} catch (Exception e) {
						android.util.Log.e(TAG, "could not write message to file", e);
					}

					// flush by timer
					if (countEnqueuedEntries % this.flushInterval == 0) {
						startUpload(false);
					}
					countEnqueuedEntries++;
					queue.removeHead();
				}
			} catch (Exception e) {
				android.util.Log.e(TAG, "unexpected exception in run()", e);
				try { Thread.sleep(1000); } catch (InterruptedException e1) {}
			}
		} while (this.running);

		// One last upload is attempted after running is cleared.
		startUpload(false);

		android.util.Log.i(TAG, "run() left");
	}
}
