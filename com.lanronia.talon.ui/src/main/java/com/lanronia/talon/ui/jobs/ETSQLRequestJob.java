/*
 * Runs one SQL request as a background job: it hands a cloned copy of the request, pointed back at
 * this job, to the content provider, and reports the batch being executed on the progress monitor.
 * The job name and the completion dialog both show the request's SQL text. onRequestBegin fetches
 * the batch collection that updateBatchExecutionInfo later reads for each result set. If that
 * collection is null, each result set shows only the no-batch-info warning.
 */
package com.lanronia.talon.ui.jobs;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.sqlengine.BatchInfo;
import com.lanronia.sqlengine.BatchInfoCollection;
import com.lanronia.talon.core.db.ETSQLRequest;
import com.lanronia.talon.core.db.IETSQLRequest;
import com.lanronia.talon.core.db.IETSQLRequestParameters;
import com.lanronia.talon.core.db.IETSQLRequestParent;
import com.lanronia.talon.core.transaction.IETTransactionHandler;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;

public class ETSQLRequestJob extends ETSQLEngineRequestJobBase
{

	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),
			ETSQLRequestJob.class);

	/**
	 * Caps the batch text in the progress sub-task; the job name allows five times this, 250
	 * characters.
	 */
	public static final int MAX_CHARACTERS_IN_SQL_JOB_NAME = 50;

	private String sqlText;

	private BatchInfoCollection sqlEngineBatchInfo;

	public ETSQLRequestJob(IETSQLRequestParent parent, final Object familyID,
			IETSQLRequest sqlRequest, IETDatasource datasource,
			IETTransactionHandler transactionHandler)
	{
		// StringUtils.abbreviate cuts SQL longer than 250 characters and ends it with "...", so
		// long scripts keep a bounded job name.
		super(MessageFormat.format(ETMessages.ETSQLRequestJob_0,
				StringUtils.abbreviate(sqlRequest.getSQLText(), MAX_CHARACTERS_IN_SQL_JOB_NAME * 5)),
				parent, familyID, sqlRequest, datasource, transactionHandler);
		
		// The full, unabbreviated text is kept for the completion dialog and getSQLText.
		this.sqlText = sqlRequest.getSQLText();
		
	}

	protected Action getCompletedAction() {
		return new Action(ETMessages.ETSQLRequestJob_2) {
			public void run() {
				IETSQLRequestParent parent = (IETSQLRequestParent) getParent();
				String msg;
				// If the parent recorded an error from the last request, the dialog shows that
				// error's message with the SQL; otherwise it shows a fixed message followed by the
				// SQL.
				if (parent.getLastSQLRequestError() != null) {
					msg = MessageFormat.format(ETMessages.ETSQLRequestJob_3,
							parent.getLastSQLRequestError().getMessage(), sqlText);
				} else {
					msg = ETMessages.ETSQLRequestJob_4 + sqlText;
				}

				MessageDialog.openInformation(getShell(),
						ETMessages.ETSQLRequestJob_1, msg);
			}
		};
	}

	public String getSQLText() {
		return this.sqlText;
	}

	/**
	 * {@inheritDoc}
	 */
	protected IETSQLRequestParameters getRetargettedRequest() {

		ETSQLRequest origRequest = (ETSQLRequest) getData();
		// The copy gets this job as callback and this job's object ID as engine key, while the
		// request stored as job data keeps its own settings; onRequestBegin looks up batch info by
		// that same ID.
		ETSQLRequest retargettedRequest = (ETSQLRequest) origRequest.clone();
		retargettedRequest.setRequestCallback(this);
		retargettedRequest.setEngineKey(this.getObjectID());

		return retargettedRequest;
	}

	/**
	 * @see com.lanronia.talon.ui.jobs.ETSQLEngineRequestJobBase#addSQLEngineRequest()
	 */
	@Override
	protected void addSQLEngineRequest() {
		// retrieve the content provider interface
		getContentProvider().addSQLEngineRequest(
				(IETSQLRequest) getRetargettedRequest());
	}

	/**
	 * @see com.lanronia.sqlengine.RequestCallback#onRequestBegin()
	 */
	public void onRequestBegin() {
		// The SQL Engine for this SQL Engine Request has been
		// created at this point, so its batch collection can be obtained.
		this.sqlEngineBatchInfo = getContentProvider()
				.getSQLEngineBatchInfo(getObjectID());

		// A missing collection is only logged, at debug level; execution continues and progress
		// falls back to the warning text.
		if (this.sqlEngineBatchInfo == null) {
			if (log.isDebugEnabled()) {
				String parentTitle = null;
				// Any Throwable from reading the parent's title is swallowed, so logging cannot
				// stop the request from beginning.
				try {
					Object parent = getParent();
					if (parent instanceof IEditorPart) {
						IEditorPart editorPart = (IEditorPart) parent;
						String title = editorPart.getTitle();
						if (title != null) {
							parentTitle = title;
						}
					} else if (parent != null) {
						parentTitle = parent.toString();
					}

				} catch (Throwable e) {
					// the title is only used for logging
					parentTitle = null;
				}
				String debugMsg = MessageFormat.format(
						ETMessages.ETSQLRequestJob_7, parentTitle,
						this.getObjectID());
				log.debug(debugMsg);
			}
		}

		super.onRequestBegin();
	}

	public void onResultSetBegin() {
		super.onResultSetBegin();
		updateBatchExecutionInfo();
	}

	/**
	 * Based on the current batch ID and current result set ID the progress
	 * monitor is updated to reflect the current statement being executed in the
	 * current batch command.
	 */
	private void updateBatchExecutionInfo() {
		if (this.sqlEngineBatchInfo != null) {
			// Batches are looked up by result set ID; a missing entry leaves the current sub-task
			// text unchanged.
			BatchInfo batchInfo = this.sqlEngineBatchInfo
					.get(super.currResultSetID);
			if (batchInfo == null) {
				return;
			}
			String batchText = batchInfo.getBatchText();

			if (batchText == null) {
				updateProgressMonitorNoBatchInfoWarning();
				return;
			}

			// Only the first line is shown: "  SELECT a\nFROM t" becomes "SELECT a". A
			// 70-character first line is cut to 47 characters plus "...".
			batchText = batchText.trim();
			int newlineIndex = batchText.indexOf('\n');
			if (newlineIndex >= 0) {
				batchText = batchText.substring(0, newlineIndex);
			}

			batchText = StringUtils.abbreviate(batchText.trim(),
					MAX_CHARACTERS_IN_SQL_JOB_NAME);

			batchText = batchText.trim();

			// The batch number is shown one-based, so currBatchID 0 displays as 1.
			batchText = MessageFormat.format(
					ETMessages.ETSQLRequestJob_5, new Integer(super.currBatchID + 1),
					batchText);

			super.progressMonitor.subTask(batchText);
		} else {
			updateProgressMonitorNoBatchInfoWarning();
		}
	}

	private void updateProgressMonitorNoBatchInfoWarning() {
		// Same format as a normal sub-task, with the warning text in place of the SQL.
		String noBatchInfoWarning = MessageFormat.format(
				ETMessages.ETSQLRequestJob_5,
				new Integer(super.currBatchID + 1),
				ETMessages.ETSQLRequestJob_6);
		super.progressMonitor.subTask(noBatchInfoWarning);
	}
}
