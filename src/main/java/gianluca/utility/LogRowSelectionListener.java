package gianluca.utility;

import java.awt.Dimension;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class LogRowSelectionListener implements ListSelectionListener {

	private LogViewer logViewer_ = null;

	public LogRowSelectionListener(LogViewer logViewer) {
		logViewer_ = logViewer;
	}

	/**
	 * Skips the intermediate events sent while a selection is being dragged, so the details update
	 * once per change, and a cleared selection, which leaves the details as they were.
	 */
	public void valueChanged(ListSelectionEvent e) {

		if (e.getValueIsAdjusting() || logViewer_.getLogTable().getSelectedRowObject() == null)
			return;

		LogRecord logRecord = (LogRecord)logViewer_.getLogTable().getSelectedRowObject();
		logViewer_.getLogRecordDetailsPanel().setLogRecord(logRecord);
		// The divider position is saved before the bottom component is replaced. It is restored
		// only if the split pane has had a divider position before (last location above 0).
		int dividerLocation = logViewer_.getJSplitPane().getDividerLocation();
		logViewer_.getJSplitPane().setBottomComponent(logViewer_.getLogRecordDetailsPanel().getContentPane());
		// The minimum size limits how far the divider can be dragged over the details.
		logViewer_.getJSplitPane().getBottomComponent().setMinimumSize(new Dimension(297, 300));

		if (logViewer_.getJSplitPane().getLastDividerLocation() > 0)
			logViewer_.getJSplitPane().setDividerLocation(dividerLocation);
		// The dialog is updated only while it is visible. A hidden dialog keeps the older record
		// until setLogRecord is called again.
		if (logViewer_.getLogRecordDetailsDialog().isVisible())
			logViewer_.getLogRecordDetailsDialog().setLogRecord(logRecord);
	}
}
