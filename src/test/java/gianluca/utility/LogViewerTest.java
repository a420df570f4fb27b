/*
 * Starts the viewer through its main method with no argument, with a log file or with two
 * arguments, and checks the title, the file-name label, the nine column headers, and every cell
 * value and row colour for the records that ViewerTestSupport writes. Other tests load a record
 * that carries an exception, a log with UTC dates and one with zone-less local dates, a log still
 * being written, and a file that is not a log. The last ones cover the About box and Quit, with
 * one window and with two.
 */
package gianluca.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.FileHandler;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * Starting the viewer, loading a file into the table, and the Help and Quit menus.
 */
class LogViewerTest extends ViewerTestSupport {

	@Test
	void startsEmptyWithoutArgumentAndRefusesTwo() {
		LogViewer viewer = start();
		// With no file loaded, the title ends in the separator and no name follows.
		assertEquals("Java Log Viewer v. 1.0 - ", onEdt(viewer::getTitle));
		assertEquals(0, onEdt(() -> viewer.getLogTable().getRowCount()));

		// Two arguments make main throw on the calling thread, before any window is opened.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> LogViewer.main(new String[] { "a", "b" }));
		assertEquals(LogViewer.SYNTAX_MSG, e.getMessage());
	}

	@Test
	void startsWithFileShowingEveryRecordColouredByLevel() throws Exception {
		File file = writeLog("app.xml");
		LogViewer viewer = start(file.getPath());
		waitFor(() -> viewer.getLogTable().getRowCount() == 8);

		assertEquals("Java Log Viewer v. 1.0 - app.xml", onEdt(viewer::getTitle));
		// The label shows the canonical path, while the title shows only the file name.
		assertEquals(file.getCanonicalPath(), onEdt(() -> viewer.getFileName().getText()));
		JTable table = viewer.getLogTable();
		String[] headers = { "Time", "Millisec", "Sequence", "Logger", "Level", "Class", "Method", "Thread", "Message" };
		// There is one colour per row, following LEVELS: SEVERE red, WARNING cyan, INFO white,
		// CONFIG gray, FINE, FINER and FINEST light gray, and INFO white again; every cell in a
		// row gets the same background.
		Color[] colours = { Color.RED, Color.CYAN, Color.WHITE, Color.GRAY, new Color(204, 204, 204),
				new Color(204, 204, 204), new Color(204, 204, 204), Color.WHITE };
		runOnEdt(() -> {
			assertEquals(headers.length, table.getColumnCount());
			for (int c = 0; c < headers.length; c++)
				assertEquals(headers[c], table.getColumnName(c));
			for (int row = 0; row < 8; row++) {
				// Row 3, for example, expects a Date and a long of 1700000003000 ms, sequence 3
				// and CONFIG; the thread column shows the ID 7 that publish sets, as text.
				Object[] expected = { new Date(BASE_MILLIS + row * 1000L), BASE_MILLIS + row * 1000L, row, "demo.app",
						LEVELS[row], "demo.Worker", "run", "7", "message " + row };
				for (int c = 0; c < headers.length; c++) {
					assertEquals(expected[c], table.getValueAt(row, c), headers[c]);
					assertEquals(colours[row], table.prepareRenderer(table.getCellRenderer(row, c), row, c).getBackground());
				}
			}
		});
	}

	@Test
	void showsARecordsOwnFieldsAndNotThoseOfItsException() throws Exception {
		File file = new File(dir, "exception.xml");
		FileHandler handler = openLog(file, 0);
		java.util.logging.LogRecord record = new java.util.logging.LogRecord(Level.SEVERE, "could not parse");
		record.setSourceClassName("demo.Worker");
		record.setSourceMethodName("run");
		// The exception is written with the record, and the test checks that row 1's Class, Method
		// and Message columns still show the record's own values, not those written for its
		// exception.
		record.setThrown(new NumberFormatException("For input string: \"x1\""));
		handler.publish(record);
		publish(handler, 2);
		handler.close();
		LogViewer viewer = start(file.getPath());
		waitFor(() -> viewer.getLogTable().getRowCount() == 3);

		int[] columns = { 5, 6, 8 };
		String[][] expected = { { "demo.Worker", "run", "message 0" }, { "demo.Worker", "run", "could not parse" },
				{ "demo.Worker", "run", "message 2" } };
		runOnEdt(() -> {
			for (int row = 0; row < 3; row++)
				for (int c = 0; c < columns.length; c++)
					assertEquals(expected[row][c], viewer.getLogTable().getValueAt(row, columns[c]));
		});
	}

	@Test
	void readsTheInstantOfAUtcDateAndADateWithoutZoneAsLocalTime() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Rome is UTC+1 in November, so the zone-less copy can be made by adding one hour to the
		// UTC text.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
		try {
			File file = writeLog("utc.xml");
			// Older JDKs wrote the local time without a zone: here UTC+1
			File local = new File(dir, "local.xml");
			// Row 3 is written as 22:13:23Z, so replacing the hour and dropping the Z gives the
			// same instant as local time, and both files must show that instant in row 3.
			Files.writeString(local.toPath(),
					Files.readString(file.toPath()).replace("T22:13:", "T23:13:").replace("Z</date>", "</date>"));
			assertTrue(Files.readString(local.toPath()).contains("<date>2023-11-14T23:13:23</date>"));
			for (File f : new File[] { file, local }) {
				LogViewer viewer = start(f.getPath());
				waitFor(() -> viewer.getLogTable().getRowCount() == 8);
				assertEquals(new Date(BASE_MILLIS + 3000), onEdt(() -> viewer.getLogTable().getValueAt(3, 0)), f.getName());
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void keepsTheTableOnAParseErrorAndLoadsALogStillBeingWritten() throws Exception {
		File file = new File(dir, "running.xml");
		// The handler is still open, so the file has no closing root tag, and the viewer must
		// still show its three records.
		FileHandler handler = openLog(file, 0, 1, 2);
		Locale locale = Locale.getDefault();
		// The parser's messages for a missing end tag are in this locale's language
		Locale.setDefault(Locale.ITALY);
		LogViewer viewer;
		try {
			viewer = start(file.getPath());
			waitFor(() -> viewer.getLogTable().getRowCount() == 3);
		} finally {
			Locale.setDefault(locale);
		}

		File notALog = new File(dir, "notes.log");
		Files.writeString(notALog.toPath(), "just some text\n");
		click(button(viewer, "Open log file"));
		choose(notALog);
		// Two "Parse error" dialogs are expected for the plain text file, and each is disposed in
		// turn.
		for (int i = 0; i < 2; i++) {
			JDialog error = dialog("Parse error");
			runOnEdt(error::dispose);
		}
		// After the failed open, the earlier file's three rows and its title remain.
		waitFor(() -> viewer.getLogTable().getRowCount() == 3);
		assertEquals("Java Log Viewer v. 1.0 - running.xml", onEdt(viewer::getTitle));
		handler.close();
	}

	@Test
	void aboutShowsTheAboutText() {
		LogViewer viewer = start();
		click(button(viewer, "About"));
		// The About dialog is found with any title, and its option pane holds the text.
		JOptionPane pane = onEdt(() -> find(dialog(null), JOptionPane.class, p -> true));
		assertTrue(onEdt(pane::getMessage).toString().contains("java.util.logging"));
	}

	@Test
	void quitClosesTheWindowAndEndsWithTheLast() {
		LogViewer first = start();
		LogViewer second = start();
		// Quitting one of two windows closes only that one, and no exit status is recorded.
		click(button(second, "Quit"));
		waitFor(() -> !second.isDisplayable());
		assertTrue(onEdt(first::isShowing));
		assertTrue(exits.isEmpty());

		click(button(first, "Quit"));
		waitFor(() -> !first.isDisplayable());
		// Quitting the last window exits with status 0, which the security manager records because
		// the call comes on the event thread.
		waitFor(() -> exits.size() == 1);
		assertEquals(0, exits.get(0));
	}
}
