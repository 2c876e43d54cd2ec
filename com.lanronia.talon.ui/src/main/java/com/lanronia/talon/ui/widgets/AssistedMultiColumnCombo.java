package com.lanronia.talon.ui.widgets;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This custom combo adds auto-complete functionality to a combo-box.
 */
public class AssistedMultiColumnCombo extends MultiColumnCombo {

	private ArrayList<String[]> list;
	private boolean assisting;
	private boolean sorted = false;

	private static final int COLUMN_MAX_WIDTH = 150;

	/**
	 * Implements a class to hide the popup list.
	 */
	private class PopupHider implements Listener {
		/**
		 * Hides the drop-down list when the parent shell is moved, painted
		 * or resized and the drop-down list is visible.
		 *            Event e
		 */
		@Override
		public void handleEvent(Event e) {
			// Called on every move, paint and resize of the parent shell; it does nothing until
			// the popup exists.
			if (popup != null) {
				synchronized (popup) {
					if (isDropped()) {
						hidePopup();
					}
				}
			}
		}
	}

	/**
	 * Listener to hide the popup list.
	 */
	private final Listener shellListener = new PopupHider();

	/**
	 * Class constructor.
	 * 
	 *            Composite parent parent
	 *            int style style
	 *            int columnCount amount of columns the combo is to have
	 */
	public AssistedMultiColumnCombo(Composite parent, int style,
			int columnCount) {
		super(parent, style, columnCount);

		// variable used for popup suggestions
		this.assisting = false;

		this.list = new ArrayList<String[]>();

		// When the shell is moved, painted and resized the drop-down list
		// should be hidden.
		Shell shell = getShell();
		shell.addListener(SWT.Move, shellListener);
		shell.addListener(SWT.Paint, shellListener);
		shell.addListener(SWT.Resize, shellListener);

	}

	/**
	 * hides the popup
	 */
	@Override
	protected void hidePopup() {
		// text entered into the text-field before the popup is hidden
		if (indexOf(text.getText()) < 0 && isDropped()
				&& table.getItemCount() > 0) {
			// Text that is not an exact first-column value commits the default row first.
			// selectDefault calls hidePopup again, but by then the text equals a listed value, so
			// this branch is not taken a second time.
			selectDefault();
		}

		// With no matching rows the current row is reselected, falling back to row 0.
		if (table.getItemCount() == 0 && this.list.size() > 0) {
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			select(currentIndex);
		}

		this.assisting = false;
		super.hidePopup();

	}

	/**
	 * Shows the popup suggestions
	 */
	@Override
	protected void showPopup() {
		if (currentIndex < 0 && list.size() > 0) {
			currentIndex = 0;
		}

		if ((isDropped())) {
			return;
		}
		setPopupSelection(currentIndex);

		getProposals();
		createColumns();
		setColumnSize();
		calculateBounds();

		if (!this.assisting) {
			table.setSelection(currentIndex);
		}

		popup.setVisible(true);

		// While assisting, focus stays in the text field so typing keeps filtering; otherwise the
		// table takes focus with the current row selected.
		if (!this.assisting && table != null) {
			table.setFocus();
			table.select(currentIndex);
		} else {
			text.setFocus();
		}
	}

	/**
	 * Gets the proposals for an auto-completion.
	 * 
	 */
	private void getProposals() {
		table.removeAll();

		String suggestion = "";
		if (this.assisting) {
			suggestion = text.getText();
		}

		for (int i = 0; i < list.size(); i++) {
			String string = list.get(i)[0];
			// Case-insensitive prefix match on the first column; when not assisting the prefix is
			// empty, so every row is listed.
			if (string.toLowerCase().startsWith(suggestion.toLowerCase())
					|| string.toLowerCase().equals(suggestion.toLowerCase())) {
				TableItem item = new TableItem(table, SWT.NONE);
				String[] str = list.get(i);
				item.setText(str);
			}

		}
	}

	/**
	 * Sets the multi column drop downs width size to a specified max if the strings length is greater
	 */
	private void setColumnSize() {
		for (int j = 0; j < table.getColumnCount(); j++) {
			int width = getColumnSize(j);
			TableColumn column = table.getColumn(j);
			column.setWidth(width);
		}
	}

	/**
	 * Returns the column size.
	 * 
	 *            int column
	 */
	private int getColumnSize(int column) {
		int width = 0;
		GC gc = new GC(table);
		int spacer = gc.stringExtent(" ").x;
		for (int i = 0; i < list.size() && width < COLUMN_MAX_WIDTH; i++) {
			String[] str = list.get(i);
			if (str.length > column) {
				// Width is the widest text plus four spaces, capped at 150; e.g. a 100-pixel
				// string with a 4-pixel space gives 116. Rows too short for the column are
				// skipped, the loop stops once the cap is reached, and an empty list gives 0.
				width = Math.min(COLUMN_MAX_WIDTH, Math.max(gc
						.stringExtent(str[column]).x + 4 * spacer, width));
			}
		}
		gc.dispose();
		return width;
	}

	/**
	 * Handles events from the drop-down table.
	 * 
	 *            Event event
	 */
	@Override
	protected void tabEvent(Event event) {
		if (Character.isSpaceChar(event.character)
				&& ((event.stateMask & SWT.CTRL) != 0 && (event.stateMask & SWT.ALT) != 0)) {
			return;// CTRL + ALT + SPACE is not handled here
		}

		Event e = new Event();
		switch (event.type) {
		case SWT.KeyDown:
			if (event.character == SWT.ESC) {
				// Escape key cancels popup list
				hidePopup();
				break;
			}
			if ((event.stateMask & SWT.CTRL) != 0
					&& (event.stateMask & SWT.SHIFT) != 0
					&& (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN)) {
				if (isDropped()) {
					hidePopup();
				} else {
					showPopup();
				}

			}
			if (event.character == SWT.CR && table.getItemCount() != 0) {
				// Enter causes default selection
				String item;
				// While assisting, the top proposal is taken because no row has been chosen;
				// otherwise the highlighted row is used.
				if (this.assisting) {
					item = table.getItem(0).getText();
				} else {
					item = table.getItem(table.getSelectionIndex()).getText();
				}

				text.setText(item);
				hidePopup();
				getProposals();
				currentIndex = getItemIndex(item);
				table.select(currentIndex);

				// Notify listeners that default selection occurred
				e.time = event.time;
				e.stateMask = event.stateMask;
				notifyListeners(SWT.DefaultSelection, e);
			}

			break;

		case SWT.MouseDown:
			if (event.button != 1) {
				return;
			}

			if (!this.assisting) {
				// single clicking the item, enter the item
				currentIndex = table.getSelectionIndex();
				hidePopup();
			}

			// Notify listeners that default selection occurred
			e.time = event.time;
			e.stateMask = event.stateMask;
			notifyListeners(SWT.DefaultSelection, e);

			break;

		case SWT.Dispose:
			if (getShell() != popup.getParent()) {
				popup = null;
				table = null;
			}
			this.assisting = false;
			break;

		case SWT.Selection:
			this.assisting = false;
			int index = table.getSelectionIndex();
			currentIndex = index;
			if (index == -1) {
				return;
			}
			text.setText(table.getItem(index).getText());
			table.setSelection(index);
			break;

		case SWT.FocusIn:
			handleFocus(SWT.FocusIn);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles Key events inorder to use auto-completion.
	 * 
	 *            Event event
	 */
	@Override
	protected void textEvent(Event event) {
		// CTRL + ALT + SPACE shows the proposals for the current text
		if (Character.isSpaceChar(event.character)
				&& ((event.stateMask & SWT.CTRL) != 0 && (event.stateMask & SWT.ALT) != 0)) {
			// assisting is set first so getProposals filters by the typed text instead of listing
			// every row.
			this.assisting = true;
			getProposals();
			showPopup();
			event.doit = false; // don't add char to text field.
			return;
		}

		// NOTE: handle SWT event here due to the large number of sub event
		// types for the event case
		switch (event.type) {
		case SWT.KeyDown:
			if (event.character == SWT.ESC && isDropped()) {
				// Escape key cancels popup list
				hidePopup();
				if (!list.isEmpty()) {
					text.setText(list.get(currentIndex)[0]);
				}
				return;
			}
			if (event.character == SWT.CR) {
				// Enter causes default selection
				if (table.getItemCount() == 0) {
					hidePopup();
					if (!list.isEmpty()) {
						text.setText(list.get(currentIndex)[0]);
					}
					return;
				}
				if (!isDropped()) {
					return;
				}
				this.selectDefault();
				// Notify listeners that default selection occurred
				Event e = new Event();
				e.time = event.time;
				e.stateMask = event.stateMask;
				// selectDefault has closed the popup through hidePopup, so listeners are notified
				// after the list is closed.
				if (!isDropped()) {
					notifyListeners(SWT.DefaultSelection, e);
				}
			}

			if (isDisposed()) {
				return;
			}

			if (event.keyCode == SWT.ARROW_UP
					|| event.keyCode == SWT.ARROW_DOWN) {
				// Cancels the key's default handling in the text field.
				event.doit = false;
				// The first arrow after assisting only moves focus into the list at row 0.
				if (this.assisting) {
					this.assisting = false;
					this.select(0);
					table.setFocus();
					return;
				}

				if ((event.stateMask & SWT.CTRL) != 0
						&& (event.stateMask & SWT.SHIFT) != 0) {
					boolean dropped = isDropped();
					if (!dropped) {
						setFocus();
					}
					getProposals();
					// not currently showing list navigate dropdown
					if (!dropped) {
						showPopup();
					} else {
						// currently showing list navigate down dropdown via
						// scrolling, hide
						hidePopup();
					}
					return;
				}

				int oldIndex = getSelectionIndex();
				if (oldIndex < 0) {
					oldIndex = (currentIndex > 0) ? currentIndex : 0;
				}

				// The index is clamped to the list; e.g. Up at row 0 stays at 0, and Down at the
				// last row stays there.
				if (event.keyCode == SWT.ARROW_UP) {
					select(Math.max(oldIndex - 1, 0));
				} else {
					select(Math.min(oldIndex + 1, getItemCount() - 1));
				}
				currentIndex = table.getSelectionIndex();
				if (oldIndex != getSelectionIndex()) {
					Event e = new Event();
					e.time = event.time;
					e.stateMask = event.stateMask;
					if (!isDropped()) {
						notifyListeners(SWT.Selection, e);
					}
				}
				return;
			}
			break;
		case SWT.MouseDown:
			if (event.button != 1) {
				return;
			}
			if (text.getEditable()) {
				return;
			}
			boolean dropped = isDropped();
			currentIndex = table.getSelectionIndex();
			if (!dropped) {
				setFocus();
			}
			return;

		case SWT.FocusIn:
			handleFocus(SWT.FocusIn);
			return;

		case SWT.FocusOut:
			handleFocus(SWT.FocusOut);
			return;

		// modify, fires after keydown on the SWT.Text control. This is a
		// modified event, and the key bit is not passed into the event.
		case SWT.Modify:
			break;

		default:
			return;
		}

		// Other key presses and modify events refresh the proposals
		table.deselectAll();
		if (this.assisting) {
			getProposals();
			table.redraw();
		}
	}

	/**
	 * Selects the default proposed value of a auto-complete.
	 */
	private void selectDefault() {
		String item;
		if (this.assisting) {
			item = table.getItem(0).getText();
		} else {
			item = table.getItem(table.getSelectionIndex()).getText();
		}
		text.setText(item);
		hidePopup();
		getProposals();
		currentIndex = getItemIndex(item);
		table.select(currentIndex);
	}

	/**
	 * Processes Combo events.
	 * 
	 *            Event event
	 */
	@Override
	protected void comboEvent(Event event) {
		switch (event.type) {
		case SWT.Dispose:
			if (popup != null && !popup.isDisposed()) {
				table.removeListener(SWT.Dispose, listener);
				popup.dispose();
			}
			Shell shell = getShell();
			// The three shellListener removals mirror the listeners added in the constructor, so
			// the disposed combo gets no more callbacks.
			shell.removeListener(SWT.Deactivate, listener);
			shell.removeListener(SWT.Move, shellListener);
			shell.removeListener(SWT.Paint, shellListener);
			shell.removeListener(SWT.Resize, shellListener);
			Display display = getDisplay();
			display.removeFilter(SWT.FocusIn, filter);
			popup = null;
			shell = null;
			// Later calls that use the list see null; sort() checks for it.
			this.list = null;
			event.doit = false;
			break;

		case SWT.Move:
			hidePopup();
			break;
		case SWT.Resize:
			internalLayout(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds a string[] to the multi-column list.
	 * 
	 *            String[] list
	 */
	@Override
	public void add(String[] list) {
		// When multiple columns the first column should be the column that the
		// value will be returned on.
		super.add(list);
		this.list.add(list);
		this.sorted = false;
	}

	/**
	 * Adds the string at the specified index.
	 * 
	 *            String object
	 * @param string
	 *            String[] list
	 * @param index
	 *            int index
	 */
	public void add(String[] string, int index) {
		checkWidget();
		if (string == null)
		 {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		// Only the local list changes here, unlike add(String[]), which also calls super.add.
		list.add(index, string);
		this.sorted = false;
	}

	/**
	 * Returns the value at the given index
	 * 
	 *            int index
	 *            int column
	 */
	public String getItemText(int index, int column) {
		checkWidget();
		String[] string = list.get(index);
		return string[column];
	}

	/**
	 * Returns the amount of items in the multi-column list.
	 */
	@Override
	public int getItemCount() {
		checkWidget();
		return this.list.size();

	}

	/**
	 * returns the position of the passed String[].
	 * 
	 *            String[] string
	 */
	public int indexOf(String[] string) {
		checkWidget();
		if (string == null)
		 {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		return list.indexOf(string);
	}

	/**
	 * returns the position of the passed string
	 * 
	 *            String string
	 */
	public int indexOf(String string) {
		checkWidget();
		if (string == null)
		 {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		for (int i = 0; i < this.list.size(); i++) {
			// Exact, case-sensitive match on the first column; the first matching row wins,
			// otherwise -1.
			if (string.equals(this.list.get(i)[0])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the index
	 * 
	 *            int index
	 */
	@Override
	public void remove(int index) {
		super.remove(index);
		this.list.remove(index);
	}

	// remove all the items
	@Override
	public void removeAll() {
		super.removeAll();
		this.list.clear();
	}

	/**
	 * sort the data according to the first column values
	 */
	public void sort() {
		// The list is null after dispose, and fewer than two rows are already in order.
		if (this.list == null || this.list.size() < 2) {
			return;
		}
		// Every row must have at least numberOfColumns cells, because each is copied cell by cell.
		String[][] temp = new String[list.size()][numberOfColumns];
		String[] sort = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < numberOfColumns; j++) {
				temp[i][j] = list.get(i)[j];
			}
			sort[i] = list.get(i)[0].toUpperCase();
		}

		Arrays.sort(sort);
		list.clear();
		for (int i = 0; i < sort.length; i++) {
			// Keys are compared upper-cased, so "abc" and "ABC" are one key. All rows with that
			// key are added at its first position, in their original order, and later copies of
			// the key are skipped so no row is added twice.
			if (i > 0 && sort[i].equals(sort[i - 1])) {
				continue;// rows of a repeated key are all added at its first
			}
			for (int j = 0; j < sort.length; j++) {
				if (sort[i].toUpperCase().equals(temp[j][0].toUpperCase())) {
					list.add(temp[j]);// stored in the list place
				}
			}
		}
		this.sorted = true;
	}

	/**
	 * returns true if the list is sorted
	 */
	public boolean isSorted() {
		return this.sorted;
	}

	// set the items at once
	@Override
	public void setItems(String[][] items) {
		list.clear();
		// The list holds the given row arrays themselves, not copies, so later changes to them
		// show here.
		list.addAll(Arrays.asList(items));
		getProposals();
		resizeTextWidth(items);
	}

}
