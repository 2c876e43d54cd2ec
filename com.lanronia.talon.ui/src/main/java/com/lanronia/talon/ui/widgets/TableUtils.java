package com.lanronia.talon.ui.widgets;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table helpers.
 */
public final class TableUtils
{
	private TableUtils()
	{}

	/**
	 * @param point a point in table coordinates
	 * @return the column under the point, or null
	 */
	public static TableColumn getTableColumn(Table table, Point point)
	{
		int x = -table.getHorizontalBar().getSelection();
		for (int index : table.getColumnOrder())
		{
			TableColumn column = table.getColumn(index);
			if (point.x >= x && point.x < x + column.getWidth())
				return column;
			x += column.getWidth();
		}
		return null;
	}

	/**
	 * @return the index of the column, or -1
	 */
	public static int getColumnIndex(Table table, TableColumn column)
	{
		return column == null ? -1 : table.indexOf(column);
	}

	/**
	 * @return whether the viewer's cell modifier lets the cell change; the column text is the property
	 */
	public static boolean canModify(TableViewer viewer, TableItem item, TableColumn column)
	{
		return viewer.getCellModifier() != null && column != null
				&& viewer.getCellModifier().canModify(item.getData(), column.getText());
	}
}
