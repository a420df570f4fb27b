/*
 * Drives the file chooser from the menu, from the toolbar and from a directory argument, and
 * checks which file loads, where the chooser starts and which names its filter accepts. It also
 * checks that "new window" opens a window only when a file is approved, and that quitting that
 * window leaves the first one open. The last tests show that the details panel and the details
 * dialog follow the table selection through buttons and arrow keys, and that the dialog's two wrap
 * toggles stay in step.
 */
package gianluca.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;

/**
 * Opening files through the chooser, in the same or a new window, and the record details.
 */
class OpenAndDetailsTest extends ViewerTestSupport {

	@Test
	void openFromMenuWithARowSelectedLoadsTheFileAndRemembersItsDirectory() throws Exception {
		LogViewer viewer = startLoaded("first.xml");
		// A row is selected so that the new file is loaded while the table has a selection.
		runOnEdt(() -> viewer.getLogTable().setRowSelectionInterval(2, 2));
		File logs = new File(dir, "logs");
		logs.mkdir();
		File second = new File(logs, "second.log");
		// A .log file in a subdirectory checks both the filter's second extension and that the
		// next chooser starts in that subdirectory.
		openLog(second, 0, 1, 2).close();

		click(button(viewer, "Open log file ..."));
		choose(second);
		waitFor(() -> viewer.getTitle().endsWith(" - second.log"));
		assertEquals(second.getCanonicalPath(), onEdt(() -> viewer.getFileName().getText()));
		assertEquals(3, onEdt(() -> viewer.getLogTable().getRowCount()));

		click(button(viewer, "Open log file ..."));
		JFileChooser chooser = chooser();
		assertEquals(logs.getCanonicalFile(), onEdt(() -> chooser.getCurrentDirectory().getCanonicalFile()));
		FileFilter filter = onEdt(chooser::getFileFilter);
		// The filter accepts directories so the user can move between them, accepts .xml and .log
		// files, and rejects other extensions.
		assertTrue(filter.accept(logs));
		assertTrue(filter.accept(new File("a.xml")));
		assertTrue(filter.accept(new File("a.log")));
		assertFalse(filter.accept(new File("a.txt")));
		runOnEdt(chooser::cancelSelection);
	}

	@Test
	void directoryArgumentOpensTheChooserThereLikeTheToolbarButton() throws Exception {
		File file = writeLog("app.xml");
		// A directory argument opens the chooser right away, starting in that directory.
		LogViewer viewer = start(dir.getPath());
		assertEquals(dir.getCanonicalFile(), onEdt(() -> chooser().getCurrentDirectory().getCanonicalFile()));
		choose(file);
		waitFor(() -> viewer.getLogTable().getRowCount() == 8);

		click(button(viewer, "Open log file"));
		JFileChooser chooser = chooser();
		assertEquals(dir.getCanonicalFile(), onEdt(() -> chooser.getCurrentDirectory().getCanonicalFile()));
		runOnEdt(chooser::cancelSelection);
	}

	@Test
	void newWindowOpensOnlyWhenAFileIsChosenAndClosesAlone() throws Exception {
		LogViewer first = startLoaded("first.xml");
		File second = writeLog("second.xml");

		click(button(first, "Open log file in a new window..."));
		runOnEdt(chooser()::cancelSelection);
		// After a cancel there is nothing to wait for, so a fixed pause gives a wrongly opened
		// window time to show before the count is checked.
		sleep(300);
		assertEquals(1, viewers().size());

		click(button(first, "Open log file in new window"));
		choose(second);
		waitFor(() -> viewers().size() == 2);
		// viewers() follows the order of Window.getWindows, so the new window is taken as
		// whichever one is not first.
		LogViewer opened = viewers().get(1) == first ? viewers().get(0) : viewers().get(1);
		assertEquals("Java Log Viewer v. 1.0 - second.xml", onEdt(opened::getTitle));

		click(button(opened, "Quit"));
		waitFor(() -> !opened.isDisplayable());
		assertTrue(onEdt(first::isShowing));
		assertTrue(exits.isEmpty());
	}

	@Test
	void selectingARowShowsItsFieldsInTheDetailsPanel() throws Exception {
		LogViewer viewer = startLoaded("app.xml");
		runOnEdt(() -> viewer.getLogTable().setRowSelectionInterval(3, 3));
		java.awt.Container panel = (java.awt.Container) onEdt(() -> viewer.getJSplitPane().getBottomComponent());
		// These are row 3's fields: 1700000003000 ms, sequence 3 and CONFIG from LEVELS[3]; the
		// message is in a text area, not a label.
		for (String value : new String[] { "1700000003000", "3", "demo.app", "CONFIG", "demo.Worker", "run", "7" })
			assertTrue(onEdt(() -> find(panel, JLabel.class, l -> value.equals(l.getText())) != null), value);
		assertEquals("message 3", onEdt(() -> find(panel, JTextArea.class, a -> true).getText()));
	}

	@Test
	void detailsDialogMovesTheSelectionAndWrapsInStep() throws Exception {
		LogViewer viewer = startLoaded("app.xml");
		runOnEdt(() -> {
			// Narrower than the table, so a sideways scroll would show
			viewer.setSize(400, 600);
			viewer.validate();
			viewer.getLogTable().setRowSelectionInterval(1, 1);
			// A double-click, with click count 2, on the table opens the details dialog for the
			// selected row 1.
			viewer.getLogTable().dispatchEvent(new MouseEvent(viewer.getLogTable(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, 2, false));
		});
		JDialog details = dialog("Log Record Details");
		JTextArea message = onEdt(() -> find(details, JTextArea.class, a -> true));
		assertEquals("message 1", onEdt(message::getText));

		String[] moves = { ">", "<<", ">>", "<", "First |<<-", "Next ->", "Last ->>|", "Previous <-" };
		// Traced from row 1: ">" goes to 2, "<<" to 0, ">>" to 7 and "<" to 6, and the labelled
		// buttons repeat First 0, Next 1, Last 7, Previous 6; the viewport never scrolls sideways.
		int[] rows = { 2, 0, 7, 6, 0, 1, 7, 6 };
		for (int i = 0; i < moves.length; i++) {
			runOnEdt(button(details, moves[i])::doClick);
			assertEquals(rows[i], onEdt(viewer.getLogTable()::getSelectedRow), moves[i]);
			assertEquals("message " + rows[i], onEdt(message::getText), moves[i]);
			assertEquals(0, onEdt(() -> viewer.getTableScrollPane().getViewport().getViewPosition().x), moves[i]);
		}
		// Keys sent to the message area move the same way: LEFT to the first row, DOWN to the
		// next, RIGHT to the last, UP to the previous, so starting from 6 they give 0, 1, 7 and 6.
		int[] keys = { KeyEvent.VK_LEFT, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT, KeyEvent.VK_UP };
		int[] keyRows = { 0, 1, 7, 6 };
		for (int i = 0; i < keys.length; i++) {
			int key = keys[i];
			runOnEdt(() -> {
				message.dispatchEvent(new KeyEvent(message, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key,
						KeyEvent.CHAR_UNDEFINED));
			});
			assertEquals(keyRows[i], onEdt(viewer.getLogTable()::getSelectedRow));
			assertEquals("message " + keyRows[i], onEdt(message::getText));
		}

		// "w" and "Wrap line" are two toggles kept in step: clicking either one sets the other and
		// the message area's line wrap.
		runOnEdt(button(details, "w")::doClick);
		assertTrue(onEdt(button(details, "Wrap line")::isSelected));
		assertTrue(onEdt(message::getLineWrap));
		runOnEdt(button(details, "Wrap line")::doClick);
		assertFalse(onEdt(button(details, "w")::isSelected));
		assertFalse(onEdt(message::getLineWrap));
	}
}
