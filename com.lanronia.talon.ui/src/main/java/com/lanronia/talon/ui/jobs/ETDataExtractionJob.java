/*
 * Runs as a user-visible job that writes one result set from a DataStorage to a UTF-8 text file,
 * one line per row, with fields joined by the configured delimiter. The constructor puts the
 * target filename into the job name. run checks the config, optionally writes a header of column
 * labels, then streams the rows through a FormatIterator. On success it passes the completed
 * action to handOnResults, which either shows the dialog at once through showResults or keeps it
 * in the Progress view. A failure becomes an ERROR status, and the writer is closed in the finally
 * block.
 */
package com.lanronia.talon.ui.jobs;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.sqlengine.DataStorage;
import com.lanronia.sqlengine.EnumDataType;
import com.lanronia.sqlengine.FormatIterator;
import com.lanronia.talon.commons.beans.IETDataExportConfigInfo;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.support.ETInvalidArgumentException;
import com.ibm.icu.text.MessageFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Exports a result set to a delimited text file.
 */
public class ETDataExtractionJob extends ETJob
{
	/**
	 * The logger.
	 */
	private static Log log = ETLogFactory.getLog(
										ETTalonCorePlugin.getDefault(),
										ETDataExtractionJob.class);

	/**
	 * Constructs the object.
	 * @param parent
	 * @param familyID
	 * @param data
	 */
	public ETDataExtractionJob(
		Object parent, 
		Object familyID, 
		IETDataExportConfigInfo data) 
	{
		// With null data the name gets no filename, and run later rejects the job.
		super(ETMessages.ETDataExtractionJob_0 + ((data != null) ? data.getFilename(): ""), parent, familyID, data);
		setUser(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lanronia.talon.ui.jobs.ETJob#run(org.eclipse.core.runtime
	 * .IProgressMonitor)
	 */
	public IStatus run(IProgressMonitor monitor) 
	{
		// This check sits outside the try, so the exception propagates instead of becoming an
		// ERROR status.
		if((!(getData() instanceof IETDataExportConfigInfo)) || 
		   (!(((IETDataExportConfigInfo)getData()).getDataStorage() instanceof DataStorage))) {
			// This should not happen. We should not be scheduling this job with invalid data
			throw new ETInvalidArgumentException();
		}

		Writer writer = null;
		StringBuffer header = null;
		StringBuffer body = null;
		try {
			IETDataExportConfigInfo info = (IETDataExportConfigInfo)getData();
			DataStorage dataStorage = (DataStorage) info.getDataStorage();
			int iResultSetID = info.getResultSetID();
			
			writer = new OutputStreamWriter(new FileOutputStream(info.getFilename()), "UTF-8"); //$NON-NLS-1$

			FormatIterator iter;

			int numCols = dataStorage.getNumberOfColumns(iResultSetID);
			// nLimit is the index of the last column. Columns 0 to nLimit-1 get a trailing
			// delimiter and the last one gets none; with 3 columns, labels 0 and 1 are each
			// followed by the delimiter, then label 2 ends the line.
			int nLimit = numCols - 1;
			String frmtFieldDel;
			// Only the tokens {space} and {tab} are mapped to real characters; any other string,
			// even several characters long, is used verbatim.
			if (info.getFieldDelimiter().equals("{space}")) //$NON-NLS-1$
				frmtFieldDel = " "; //$NON-NLS-1$
			else if (info.getFieldDelimiter().equals("{tab}")) //$NON-NLS-1$
				frmtFieldDel = "\t"; //$NON-NLS-1$
			else
				frmtFieldDel = info.getFieldDelimiter();
			
			/* Write the column headers, if required */
			if (info.getIncludeColumnNames()) {
				header = new StringBuffer();
				for (int i = 0; i < nLimit; i++) {
					// A cancel returns early and the finally block still closes the writer, so
					// whatever was already written stays in the file.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					
					header.append(dataStorage.getColumnLabel(iResultSetID, i)).append(frmtFieldDel);
				}
				header.append(dataStorage.getColumnLabel(iResultSetID, nLimit));
				writer.write(header.toString());
				writer.write(System.lineSeparator());
			}

			/* Get a FormatIterator for the result set */
			iter = dataStorage.getFormatIterator(iResultSetID);
			// One buffer is reused for every row and cleared after each write.
			body = new StringBuffer();

			while (iter.hasNext()) {
				iter.next();
				
				// Cancellation is checked after next() has advanced, so the current row is
				// dropped.
				if (monitor.isCanceled()) {
					return Status.CANCEL_STATUS;
				}

				for (int i = 0 ; i < nLimit; i++) {
					EnumDataType datatype = dataStorage.getDataType(iResultSetID, i);
					
					// string columns are wrapped in the text qualifier
					if (datatype.getType() == EnumDataType.STRING_VALUE && 
					    !(info.getTextQualifier().equals("{none}"))){//$NON-NLS-1$
						// Only STRING columns are quoted, and only when the qualifier isn't
						// {none}; the same qualifier goes on both sides.
						body.append(info.getTextQualifier()).
						append(iter.asString(i)).
						append(info.getTextQualifier()).
						append(frmtFieldDel);
					} else {
						body.append(iter.asString(i)).
						append(frmtFieldDel);
					}
				}
				
				// The last column is handled apart so the line ends without a delimiter.
				EnumDataType datatype = dataStorage.getDataType(iResultSetID, nLimit);
				
				if (datatype.getType() == EnumDataType.STRING_VALUE && 
				    !(info.getTextQualifier().equals("{none}"))){//$NON-NLS-1$
					body.append(info.getTextQualifier()).
					append(iter.asString(nLimit)).
					append(info.getTextQualifier());
				} else {
					body.append(iter.asString(nLimit));
				}
				writer.write(body.toString());
				writer.write(System.lineSeparator());
				
				// Without this reset each line would repeat all earlier rows.
				body.setLength(0);
			}
			// The logged count comes from the storage, not from the rows actually written.
			log.debug(MessageFormat.format(ETMessages.ETDataExtractionJob_6, new Object[] {String.valueOf(dataStorage.getNumberOfRows(iResultSetID))}));

			handOnResults(getCompletedAction());
			return Status.OK_STATUS;
		}
		catch (Exception e) {
			log.warn (e,e);
			return new Status(IStatus.ERROR, ETTalonCorePlugin.getPluginID(), 1, ETMessages.ETDataExtractionJob_1, e);
		}
		finally {
			header = null;
			body = null;
			if(writer != null) {
				try {
					writer.close();
				}
				catch (IOException e) 
				{
					// Nothing can do about this error
					log.error(e);
				}
			}
		}
	}

	/**
	 * Gets the success action
	 * 
	 * @return
	 */
	protected Action getCompletedAction() {
		// The action's run opens an information dialog on the job's shell.
		return new Action(ETMessages.ETDataExtractionJob_3) 
		{
			public void run() {
				MessageDialog.openInformation (
					getShell (), 
					ETMessages.ETDataExtractionJob_4, 
					ETMessages.ETDataExtractionJob_5); 
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.talon.ui.jobs.ETJob#showResults()
	 */
	protected void showResults() 
	{
		// The job runs off the UI thread, so the dialog is opened on the SWT display thread
		// asynchronously.
		Display.getDefault().asyncExec(new Runnable() 
		{
			public void run() {
				getCompletedAction ().run ();
			}
		});
	}
}
