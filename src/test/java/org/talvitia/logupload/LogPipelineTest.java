/*
 * Runs the sensor logger's log file through Robolectric tests: an event becomes a JSON line with a
 * time, a forced upload to a local LogServer sends every line and then deletes the file, and an
 * upload that fails or is refused leaves the lines as they were. Another test checks that growth
 * past one mebibyte posts a warning notification. Each test first calls freshLogger and then takes
 * the logger instance, and a server is stopped afterwards if one was started. The helpers poll
 * because the writes and uploads finish asynchronously.
 */
package org.talvitia.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talvitia.sns2.SensorLogger;
import org.talvitia.sns2.TestSupport;

import com.device.install.id.util.Installation;

import logserver.LogServer;

@RunWith(RobolectricTestRunner.class)
public class LogPipelineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context;
	private SensorLogger logger;
	private LogServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestSupport.freshLogger();
		logger = SensorLogger.getInstance(context);
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Logs n lines and waits until the log file holds total lines. */
	private List<String> logLines(int n, int total) throws Exception {
		for (int i = 0; i < n; i++) {
			logger.onDistractMeViewFinish("s", "LINE " + i, i, 0);
		}
		File file = logger.getDataBuffer().getLogFile();
		// Polls every 50 ms, for at most 100 rounds (about five seconds), until the file exists
		// and holds at least total lines; on timeout it returns whatever is there, and the
		// caller's asserts then fail.
		for (int i = 0; i < 100 && (!file.exists() || Files.readAllLines(file.toPath()).size() < total); i++) Thread.sleep(50);
		return Files.readAllLines(file.toPath());
	}

	/** Forces an upload and waits for it to end. */
	private void upload() throws Exception {
		logger.forceUploadData();
		// Waits up to 200 rounds of 50 ms (about ten seconds) for the uploading flag to drop, so a
		// hung upload fails the assert.
		for (int i = 0; i < 200 && logger.getDataBuffer().uploading; i++) Thread.sleep(50);
		assertFalse(logger.getDataBuffer().uploading);
	}

	@Test
	public void loggedEventLandsAsJsonLineWithTime() throws Exception {
		logger.onEsmNotificationIgnored("2026-12-17T10:00:00.000+0000");
		List<JSONObject> events = TestSupport.logged(context, "EsmIgnored");
		assertEquals(1, events.size());
		assertEquals("2026-12-17T10:00:00.000+0000", events.get(0).getJSONObject("SensVal").getString("PostedId"));
		assertTrue(events.get(0).has("Time"));
	}

	@Test
	public void uploadSendsAllLinesInChunksAndDropsTheFile() throws Exception {
		server = new LogServer(8642, folder.getRoot());
		logger.onDistractMeViewFinish("s", "NIÑO €", 0, 0); // non-ASCII text keeps its checksum
		// The line logged above plus 2500 more gives the 2501 lines waited for.
		List<String> lines = logLines(2500, 2501);
		upload();
		assertFalse(logger.getDataBuffer().getLogFile().exists());
		assertEquals(0, logger.getDataBuffer().getPendingData().length());
		List<String> stored = Files.readAllLines(server.linesOf(Installation.id(context)).toPath());
		assertEquals(lines.size(), stored.size());
		for (int i = 0; i < lines.size(); i++) {
			// Parses and re-serializes both sides, so only the JSON content is compared and not
			// the raw text.
			assertEquals(new JSONObject(lines.get(i)).toString(), new JSONObject(stored.get(i)).toString());
		}
	}

	@Test
	public void failedUploadKeepsTheLines() throws Exception {
		// No server is running yet, so this upload can't succeed and the three lines must remain.
		List<String> lines = logLines(3, 3);
		upload();
		assertEquals(lines, Files.readAllLines(logger.getDataBuffer().getLogFile().toPath()));

		// a line whose checksum the server can't confirm is refused and kept as well
		server = new LogServer(8642, folder.getRoot());
		logger.onEsmNotificationIgnored("a\\/b");
		// Logs nothing new and only waits for the event just logged to become the fourth line.
		lines = logLines(0, 4);
		upload();
		assertEquals(lines, Files.readAllLines(logger.getDataBuffer().getLogFile().toPath()));
		assertFalse(server.linesOf(Installation.id(context)).exists());
	}

	@Test
	public void crossingOneMebibytePostsAWarning() throws Exception {
		File file = logger.getDataBuffer().getLogFile();
		FileWriter writer = new FileWriter(file);
		// 1048400 characters with a newline at every 100th give 10484 lines, 176 bytes short of
		// one mebibyte; one more event makes the 10485 lines waited for, and no warning is
		// expected until the LAST event.
		for (int i = 0; i < 1048400; i++) writer.write(i % 100 == 99 ? '\n' : 'x');
		writer.close();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		logLines(1, 10485);
		assertEquals(0, shadowOf(nm).size());
		logger.onDistractMeViewFinish("s", "LAST", 0, 0);
		// The warning is posted asynchronously, so this polls for up to about five seconds.
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) Thread.sleep(50);
		assertEquals(context.getString(org.talvitia.sns2.R.string.warn_notif_title),
				shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
	}
}
