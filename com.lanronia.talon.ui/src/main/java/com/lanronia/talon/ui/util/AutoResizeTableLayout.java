/*
 * Keeps weighted columns in proportion to the table's width. It records each column's layout data
 * alongside the TableLayout and, as the table's own resize listener, works out the widths again
 * from those weights on every resize.
 */
package com.lanronia.talon.ui.util;

import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;

/**
 * A table layout that spreads the weighted columns over the table's width again whenever the table is resized.
 */
public class AutoResizeTableLayout extends TableLayout implements ControlListener
{
	private final Table table;
	private final java.util.List<ColumnLayoutData> columns = new java.util.ArrayList<ColumnLayoutData>();

	public AutoResizeTableLayout(Table table)
	{
		this.table = table;
		table.addControlListener(this);
	}

	public void addColumnData(ColumnLayoutData data)
	{
		columns.add(data);
		super.addColumnData(data);
	}

	public void controlMoved(ControlEvent e)
	{}

	public void controlResized(ControlEvent e)
	{
		int width = table.getClientArea().width;
		// Skips a table that has not been laid out yet, and any call made before every recorded
		// column exists.
		if (width <= 1 || table.getColumnCount() < columns.size())
			return;
		int total = 0;
		for (ColumnLayoutData data : columns)
			total += data instanceof ColumnWeightData ? ((ColumnWeightData) data).weight : 0;
		if (total == 0)
			return;
		for (int i = 0; i < columns.size(); i++)
		{
			if (columns.get(i) instanceof ColumnWeightData)
				table.getColumn(i).setWidth(width * ((ColumnWeightData) columns.get(i)).weight / total);
		}
	}
}
