/*
 * Checks that autorefresh turned on in an empty window carries over to the model of the file
 * opened next, and that this model then follows records appended to the file or removed from it.
 * The other tests check that the Preferences dialog applies refresh period, level colour and level
 * visibility only when closed with OK, including before any file is loaded. The helpers at the end
 * find the dialog's period field, checkboxes and colour buttons by type and by order in the
 * component tree.
 */
package gianluca.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.FileHandler;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.Test;

import sbrunner.gui.tableView.TableView;

/**
 * The autorefresh toggle and the Preferences dialog.
 */
class AutorefreshAndPreferencesTest extends ViewerTestSupport {

	@Test
	void autorefreshPressedBeforeLoadingFollowsTheLoadedLogAsItIsWritten() throws Exception {
		LogViewer viewer = start();
		TableView table = viewer.getLogTable();
		// The empty window's model is kept so the test can show that loading a file installs a new
		// model and moves the refresh flag onto it.
		LogTableModel empty = (LogTableModel) onEdt(table::getDataModel);
		runOnEdt(button(viewer, "Autorefresh")::doClick);
		File file = new File(dir, "running.xml");
		// The handler stays open, so the file is still being written while it is loaded, and
		// records 3 and 4 can be appended through it later.
		FileHandler handler = openLog(file, 0, 1, 2);

		click(button(viewer, "Open log file ..."));
		choose(file);
		waitFor(() -> table.getRowCount() == 3);
		LogTableModel model = (LogTableModel) onEdt(table::getDataModel);
		assertFalse(empty.isRefreshEnabled());
		assertTrue(model.isRefreshEnabled());
		runOnEdt(() -> {
			// A 100 ms period keeps each refresh well inside waitFor's 10 s limit, and row 1 is
			// selected to see where the selection goes when an earlier record is removed.
			model.setRefreshPeriod(100);
			table.setRowSelectionInterval(1, 1);
		});

		publish(handler, 3);
		publish(handler, 4);
		waitFor(() -> table.getRowCount() == 5);
		handler.close();
		String text = Files.readString(file.toPath());
		// The non-greedy (?s) pattern spans line breaks but stops at the first closing tag, so
		// only the record with sequence 0 is cut and the table drops from 5 rows to 4.
		Files.writeString(file.toPath(), text.replaceFirst("(?s)<record>.*?</record>", ""));
		waitFor(() -> table.getRowCount() == 4);
		// The selection stays on the record with sequence 1, now at row 0, rather than on row
		// index 1, and the last row, index 3, holds sequence 4.
		assertEquals(1, onEdt(() -> ((LogRecord) table.getSelectedRowObject()).getSequence()));
		assertEquals(4, onEdt(() -> table.getValueAt(3, 2)));
		// Closing the window leaves the timer running, so it is stopped before the folder goes
		runOnEdt(button(viewer, "Autorefresh")::doClick);
	}

	@Test
	void preferencesApplyPeriodColoursAndVisibilityOnOkOnly() throws Exception {
		LogViewer viewer = startLoaded("app.xml");
		TableView table = viewer.getLogTable();
		LogTableModel model = (LogTableModel) onEdt(table::getDataModel);
		try {
			JDialog preferences = openPreferences(viewer);
			setPeriod(preferences, "2");
			// Colour buttons run FINEST first, so index 6 is SEVERE's, which matches the title of
			// the chooser that opens.
			click(buttons(preferences).get(6));
			JDialog colours = dialog("Choose Severe Level Color");
			runOnEdt(() -> find(colours, JColorChooser.class, c -> true).setColor(Color.MAGENTA));
			click(button(colours, "OK"));
			waitFor(() -> !colours.isShowing());
			// Unticking index 2 hides FINE, the single FINE record at row 4, so 8 rows become 7;
			// the 2 seconds typed become 2000 ms, and row 0, a SEVERE record, turns magenta.
			hide(preferences, 2, "OK");

			assertEquals(2000, model.getRefreshPeriod());
			assertEquals(7, onEdt(table::getRowCount));
			assertEquals(Color.MAGENTA, onEdt(() -> table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground()));

			preferences = openPreferences(viewer);
			assertFalse(onEdt(checkBoxes(preferences).get(2)::isSelected));
			hide(preferences, 2, "OK");
			// Ticking FINE again puts its record back at row 4, between its neighbours, and not at
			// the end, so table rows and model rows match one for one.
			assertEquals(8, model.getRowCount());
			runOnEdt(() -> {
				assertEquals(8, table.getRowCount());
				for (int row = 0; row < 8; row++) {
					assertEquals(row, ((LogRecord) model.getRowObject(row)).getSequence());
					assertEquals(row, table.getValueAt(row, 2));
				}
			});

			preferences = openPreferences(viewer);
			setPeriod(preferences, "9");
			// With Cancel, neither the typed 9 seconds nor the unticked FINEST box is applied, and
			// a freshly opened dialog still shows FINEST ticked.
			hide(preferences, 0, "Cancel");
			assertEquals(2000, model.getRefreshPeriod());
			assertEquals(8, onEdt(table::getRowCount));
			assertTrue(onEdt(checkBoxes(openPreferences(viewer)).get(0)::isSelected));
		} finally {
			// severeColor is a static field shared by every window and test, so it is reset even
			// when an assertion fails.
			LogLevelCellRenderer.severeColor = Color.RED;
		}
	}

	@Test
	void preferencesOkBeforeAnyFileAppliesThePeriod() {
		LogViewer viewer = start();
		JDialog preferences = openPreferences(viewer);
		setPeriod(preferences, "3");
		click(button(preferences, "OK"));
		waitFor(() -> !preferences.isShowing());
		// Without a loaded file, OK sets the period on the empty window's model: 3 seconds gives
		// 3000 ms.
		assertEquals(3000, ((LogTableModel) onEdt(viewer.getLogTable()::getDataModel)).getRefreshPeriod());
	}

	private static JDialog openPreferences(LogViewer viewer) {
		click(button(viewer, "Preferences..."));
		return dialog("Log Viewer Preference");
	}

	private static void setPeriod(JDialog preferences, String seconds) {
		// The field is found by type alone: the first JFormattedTextField in tree order.
		runOnEdt(() -> find(preferences, JFormattedTextField.class, f -> true).setText(seconds));
	}

	/** Toggles the visibility checkbox of a level, FINEST being 0, and closes with the button. */
	private static void hide(JDialog preferences, int level, String closeButton) {
		runOnEdt(checkBoxes(preferences).get(level)::doClick);
		click(button(preferences, closeButton));
		waitFor(() -> !preferences.isShowing());
	}

	/** The colour buttons, FINEST first. */
	private static List<JButton> buttons(JDialog preferences) {
		// Only the first seven buttons in tree order are kept, one per level.
		return onEdt(() -> findAll(preferences, JButton.class).subList(0, 7));
	}

	private static List<JCheckBox> checkBoxes(JDialog preferences) {
		return onEdt(() -> findAll(preferences, JCheckBox.class));
	}
}
