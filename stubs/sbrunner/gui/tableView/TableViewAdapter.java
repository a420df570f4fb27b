/*
 * Stand-in for the sbrunner.gui.tableView table library, which no registry serves: only the
 * members that the log viewer calls.
 */
package sbrunner.gui.tableView;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The JTable model of a TableView. It keeps the row objects it has shown, so it still knows the
 * row of an object that the DefaultTableViewModel has already removed.
 */
public class TableViewAdapter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	final DefaultTableViewModel model;

	private Vector<Object> rows = new Vector<Object>();

	public TableViewAdapter(DefaultTableViewModel model) {
		this.model = model;
		for (int i = 0; i < model.getRowCount(); i++)
			rows.add(model.getRowObject(i));
		model.adapter = this;
	}

	/**
	 * The row object shown in the given row.
	 */
	public Object getNewRow(int row) {
		return rows.get(row);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return model.getColumns().length;
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumns()[column].getColumnClass();
	}

	public Object getValueAt(int row, int column) {
		return model.getColumns()[column].getValue(rows.get(row));
	}

	/**
	 * Every row object before the new one is shown already, so its model index is at most the
	 * number of rows shown.
	 */
	void rowInserted(Object rowObject) {
		int row = rows.size();
		while (row > 0 && model.getRowObject(row) != rowObject)
			row--;
		rows.add(row, rowObject);
		fireTableRowsInserted(row, row);
	}

	void rowDeleted(Object rowObject) {
		int row = rows.indexOf(rowObject);
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}
}
