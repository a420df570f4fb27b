package gianluca.utility;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.logging.FileHandler;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the viewer as its main method starts it, in windows on the test's display, and writes log
 * files through java.util.logging's FileHandler and XMLFormatter.
 */
abstract class ViewerTestSupport {

	/** Whole seconds, so the Time column shows the same instant. */
	static final long BASE_MILLIS = 1_700_000_000_000L;

	static final String[] LEVELS = { "SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST", "INFO" };

	/** The statuses that LogViewer.dispose() passed to System.exit. */
	static final List<Integer> exits = new CopyOnWriteArrayList<>();

	@TempDir
	File dir;

	@BeforeAll
	static void keepExitFromEndingTheTests() {
		if (System.getSecurityManager() == null)
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					if (SwingUtilities.isEventDispatchThread()) {
						exits.add(status);
						throw new SecurityException("exit " + status);
					}
				}
			});
	}

	@AfterEach
	void closeWindows() {
		runOnEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isDisplayable())
					try {
						w.dispose();
					} catch (SecurityException e) {
					}
		});
		exits.clear();
	}

	/** A FileHandler writing file with the records of the given sequence numbers, left open. */
	static FileHandler openLog(File file, int... sequences) throws Exception {
		FileHandler handler = new FileHandler(file.getPath());
		handler.setLevel(Level.ALL);
		for (int sequence : sequences)
			publish(handler, sequence);
		return handler;
	}

	/** A closed log file holding one record per entry of LEVELS, sequences 0 to 7. */
	File writeLog(String name) throws Exception {
		File file = new File(dir, name);
		openLog(file, 0, 1, 2, 3, 4, 5, 6, 7).close();
		return file;
	}

	static void publish(FileHandler handler, int sequence) {
		java.util.logging.LogRecord record = new java.util.logging.LogRecord(
				Level.parse(LEVELS[sequence % LEVELS.length]), "message " + sequence);
		record.setMillis(BASE_MILLIS + sequence * 1000L);
		record.setSequenceNumber(sequence);
		record.setLoggerName("demo.app");
		record.setSourceClassName("demo.Worker");
		record.setSourceMethodName("run");
		record.setLongThreadID(7);
		handler.publish(record);
	}

	/** Starts the program as its main method does and waits for its window. */
	static LogViewer start(String... args) {
		int before = viewers().size();
		LogViewer.main(args);
		waitFor(() -> viewers().size() > before);
		return viewers().get(viewers().size() - 1);
	}

	/** Starts the program on a log written by writeLog and waits for its rows. */
	LogViewer startLoaded(String name) throws Exception {
		LogViewer viewer = start(writeLog(name).getPath());
		waitFor(() -> viewer.getLogTable().getRowCount() == 8);
		return viewer;
	}

	static List<LogViewer> viewers() {
		return onEdt(() -> {
			List<LogViewer> list = new CopyOnWriteArrayList<>();
			for (Window w : Window.getWindows())
				if (w instanceof LogViewer && w.isShowing())
					list.add((LogViewer) w);
			return list;
		});
	}

	static <T> T onEdt(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<>();
		try {
			if (SwingUtilities.isEventDispatchThread())
				return call.call();
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result.get();
	}

	static void runOnEdt(Runnable run) {
		onEdt(() -> {
			run.run();
			return null;
		});
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10_000;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				fail("condition not met in 10 s");
			sleep(50);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for a showing dialog with the given title, or any title when title is null. */
	static JDialog dialog(String title) {
		AtomicReference<JDialog> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& (title == null || title.equals(((JDialog) w).getTitle())))
					found.set((JDialog) w);
			return found.get() != null;
		});
		return found.get();
	}

	/** The chooser of the showing open dialog. */
	static JFileChooser chooser() {
		return onEdt(() -> find(dialog(null), JFileChooser.class, c -> true));
	}

	/** Chooses file in the showing open dialog. */
	static void choose(File file) {
		JFileChooser chooser = chooser();
		runOnEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** The first component of the given type, in tree order, that matches. */
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
		return findAll(root, type).stream().filter(match).findFirst().orElse(null);
	}

	/** The components of the given type in tree order, menu items included. */
	static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component child : children)
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		return found;
	}

	/** A menu item, toolbar button or dialog button by its text or its tooltip. */
	static AbstractButton button(Window window, String textOrTip) {
		return onEdt(() -> {
			Container root = window instanceof LogViewer ? ((LogViewer) window).getRootPane() : (Container) window;
			return find(root, AbstractButton.class,
					b -> textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()));
		});
	}

	/** Clicks later on the event thread, since the click may open a modal dialog. */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}
}
