package com.lanronia.talon.ui.dialogs;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.facilities.actions.Action;
import com.lanronia.talon.commons.utils.MailtoURLHelper;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.ui.util.URLLauncher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Dialog to preview the DDL before executing it.
 */
public class ETPreviewDialog extends ETToolBarDialog
{

	/**
	 * Preview of the action's DDL. It offers save, print, mail and extract tools, and closes with
	 * EXECUTE_ID or EXTRACT_ID for the owning dialog to act on.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETPreviewDialog.class);

	/* fields */
	protected String previewString;
	protected String previewTitle;
	protected StyledText styledTextPreview;
	protected IDocument previewDocument;
	protected TextViewer textViewer;

	/* ToolItems */
	protected ToolItem saveAsItem;
	protected ToolItem printItem;
	protected ToolItem sendMailItem;
	protected ToolItem extractItem;

	private List<Image> images = new ArrayList<Image>();

	private static final String DEFAULT_SQL_FILENAME = "SQL "; //$NON-NLS-1$
	/**
	 * Shared by createExternalTempFile and getNextSQLFilename. Both are static synchronized, so
	 * each call takes a distinct number.
	 */
	private static int newDocCount = 0;

	/**
	 * setETAction must come before the preview call, which reads m_ETAction. The title is also set
	 * here, before configureShell needs it.
	 */
	public ETPreviewDialog(Shell parentShell, Action pETAction, Collection pObjectRootCollection)
	{
		super(parentShell);
		setETAction(pETAction);
		setObjectRoots(pObjectRootCollection);
		previewString = m_ETAction.preview(getObjectRoots());
		previewTitle = m_ETAction.getDisplay();
	}

	/**
	 * Configures the shell.
	 *
	 * @param newShell
	 *            the {@link Shell}.
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.ETPreviewDialog_0 + previewTitle);

	}

	/**
	 * Creates buttons for button bar.
	 *
	 * @param parent
	 *            the {@link Composite}.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		Button newButton = null;

		// create an "Execute" button
		newButton = createButton(parent, IETDialogConstants.EXECUTE_ID, IETDialogConstants.EXECUTE_LABEL, !getDestructive());
		if (!getDestructive())
		{
			newButton.setFocus();
		}

		// create a "Cancel" button
		newButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, getDestructive());
		if (getDestructive())
		{
			newButton.setFocus();
		}

		// create a "Help" button
		newButton = createButton(parent, IDialogConstants.HELP_ID, IDialogConstants.HELP_LABEL, false);
	}

	/**
	 * Creates the dialog's contents.
	 *
	 * @param parent
	 *            the parent composite.
	 * @return Control the dialog's contents Control.
	 */
	protected Control createDialogArea(Composite parent)
	{
		// top composite
		Composite composite = new Composite(parent, SWT.NONE);
		// set the layout
		GridLayout layout = new GridLayout();
		layout.marginTop = 0;
		layout.marginBottom = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginHeight = 0;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gridData = null;

		// create read-only text viewer for preview
		previewDocument = new Document(previewString);
		// Read-only, so the preview cannot be edited before it is saved, printed or mailed.
		textViewer = new TextViewer(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY | SWT.WRAP | SWT.FULL_SELECTION);
		textViewer.setDocument(previewDocument);
		styledTextPreview = textViewer.getTextWidget();

		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(80);
		gridData.heightHint = convertHeightInCharsToPixels(15);
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;

		styledTextPreview.setLayoutData(gridData);

		// Apply the dialog font
		applyDialogFont(composite);

		return composite;
	}

	/**
	 * Creates tool bar items.
	 *
	 * @param parent
	 *            the {@link Composite}.
	 */
	protected void createToolBarItems(ToolBar parent)
	{
		// Images go through getCachedImage so that close can unregister them.
		saveAsItem = createToolItem(parent, IETDialogConstants.SAVE_AS_ID, IETDialogConstants.SAVE_AS_TOOLTIP, getCachedImage(ETSharedImageEnum.SAVE));
		printItem = createToolItem(parent, IETDialogConstants.PRINT_ID, IETDialogConstants.PRINT_TOOLTIP, getCachedImage(ETSharedImageEnum.PRINT));
		sendMailItem = createToolItem(parent, IETDialogConstants.SEND_MAIL_ID, IETDialogConstants.SEND_MAIL_TOOLTIP, getCachedImage(ETSharedImageEnum.SEND_MAIL));
		extractItem = createToolItem(parent, IETDialogConstants.EXTRACT_ID, IETDialogConstants.EXTRACT_TOOLTIP, getCachedImage(ETSharedImageEnum.EXTRACT));
	}

	private Image getCachedImage(ETSharedImageEnum image){
		Image img = ETIconManager.getSharedCachedImage(image);
		images.add(img); //add the image to our list so that we dispose of it at the appropriate time
		return img;
	}

	/**
	 * Handles tool item pressed.
	 *
	 * @param id
	 *            the tool item identifier.
	 */
	protected void toolItemPressed(int id)
	{
		switch (id)
		{
			case IETDialogConstants.SAVE_AS_ID:
				saveAsPressed();
				break;
			case IETDialogConstants.PRINT_ID:
				printPressed();
				break;
			case IETDialogConstants.SEND_MAIL_ID:
				sendmailPressed();
				break;
			case IETDialogConstants.EXTRACT_ID:
				extractPressed();
				break;
			default:
				break;
		}
	}

	private void sendmailPressed()
	{
		URL sendmailURL = null;
		try
		{
			// The preview is written to a temp file and attached to a mailto URL. When the file
			// could not be created, the attachment path is null.
			File file = createExternalTempFile("PREVIEW_", previewString); //$NON-NLS-1$
			MailtoURLHelper urlHelper = new MailtoURLHelper();
			urlHelper.setSubject(Messages.ETPreviewDialog_1 + previewTitle);
			urlHelper.setAttachmentPath(file != null ? file.getAbsolutePath() : null);
			sendmailURL = urlHelper.toURL();
			URLLauncher launcher = new URLLauncher(getShell());
			launcher.openBrowser(sendmailURL);
		}
		catch (MalformedURLException e)
		{
			log.debug(e, e);
		}
	}

	/**
	 * With a null or empty name the prefix becomes "SQL " plus the counter, for example "SQL 0".
	 * createTempFile then adds its own unique part and ".sql". An IOException is logged and the
	 * current file reference is returned, which is null only if the temp file itself could not be
	 * created.
	 */
	public static synchronized File createExternalTempFile(String pName, String pContent)
	{
		File file = null;
		String textContent = (pContent != null) ? pContent : "";
		try
		{
			String filename = ((pName == null) || (pName.length() <= 0)) ? DEFAULT_SQL_FILENAME + newDocCount++ : pName;
			file = File.createTempFile(filename, ".sql"); //$NON-NLS-1$
			file.deleteOnExit();
			try (BufferedWriter out = new BufferedWriter(new FileWriter(file)))
			{
				out.write(textContent);
			}
		}
		catch (IOException e)
		{
			log.error(e, e);
		}
		return file;
	}

	/**
	 *
	 * @return String the next SQL editor filename
	 */
	public static synchronized String getNextSQLFilename()
	{
		// Produces "SQL " plus the counter plus "sql" with no dot, for example "SQL 3sql".
		return DEFAULT_SQL_FILENAME + newDocCount++ + "sql"; //$NON-NLS-1$
	}

	private void saveAsPressed()
	{
		// Open a File Dialog
		FileDialog fileDialog = new FileDialog(getParentShell(), SWT.SAVE | SWT.APPLICATION_MODAL);
		// A null result means the user cancelled, so nothing is written.
		if (fileDialog.open() == null)
		{
			return;
		}

		String strFullPath = fileDialog.getFilterPath() + File.separator + fileDialog.getFileName();
		IPath path = new Path(strFullPath);

		// make sure the file has an extension
		if (path.getFileExtension() == null || path.getFileExtension().length() == 0)
		{
			// A name without an extension gets ".SQL", for example "report" becomes "report.SQL".
			// FileWriter overwrites an existing file.
			path = path.addFileExtension("SQL"); //$NON-NLS-1$
		}

		File f = path.toFile();

		try
		{
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(f)));
			out.write(previewString);
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			log.error(e, e);
		}
	}

	private void printPressed()
	{
		PrintDialog printDialog = new PrintDialog(styledTextPreview.getShell(), SWT.APPLICATION_MODAL);
		PrinterData data = printDialog.open();
		if (data == null)
		{
			return;
		}

		// Printing runs on its own thread so the UI is not held. The printer is disposed only
		// after the print runnable returns, so it stays open for the whole job.
		final Printer printer = new Printer(data);
		Runnable styledTextPrinter = styledTextPreview.print(printer);
		Thread printingThread = new Thread("Printing") //$NON-NLS-1$
		{
			public void run()
			{
				styledTextPrinter.run();
				printer.dispose();
			}
		};
		printingThread.start();
	}

	protected void extractPressed()
	{
		// create an editor name from the next SQL file name
		String editorName = getNextSQLFilename();
		if (editorName.toUpperCase().endsWith(".SQL")) { //$NON-NLS-1$
			editorName = editorName.subSequence(0, editorName.lastIndexOf( ".")).toString(); //$NON-NLS-1$
		}

		// set the return code to EXTRACT
		setReturnCode(IETDialogConstants.EXTRACT_ID);
		// close the dialog
		close();
	}

	protected void executePressed()
	{
		// set the return code to EXECUTE
		setReturnCode(IETDialogConstants.EXECUTE_ID);
		// close the dialog
		close();
	}

	/**
	 * Closes the dialog.
	 *
	 * @return boolean <code>true</code> if the dialog is closed.
	 */
	public boolean close()
	{
		// Widgets are disposed only when the close succeeded. Each check skips widgets that are
		// null or already disposed.
		boolean returnValue = super.close();
		if (returnValue)
		{
			widgetDispose(styledTextPreview);
			widgetDispose(extractItem);
			widgetDispose(printItem);
			widgetDispose(saveAsItem);
			widgetDispose(sendMailItem);
		}
		ETIconManager.unregisterImages(images);
		return returnValue;
	}

	/**
	 * Disposes of the given Widget, if and only if it's not <code>null</code>
	 * and not already disposed.
	 *
	 * @param disposable
	 *            The Widget to be disposed
	 */
	private void widgetDispose(Widget disposable)
	{
		if (disposable != null && !disposable.isDisposed())
		{
			disposable.dispose();
		}
	}
	
	public void setPreviewTitle(String previewTitle)
	{
		this.previewTitle = previewTitle;
	}

} /* end public class ETPreviewDialog extends ETToolBarDialog */
