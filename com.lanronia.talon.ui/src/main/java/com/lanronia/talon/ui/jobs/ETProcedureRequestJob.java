/*
 * Runs a stored procedure request as a job: addSQLEngineRequest passes the content provider a
 * clone of the request held as job data, with this job as its callback and getObjectID as its
 * engine key. getCompletedAction builds the action that later reports the parent's last request
 * error, or a fixed message when there is none.
 */
package com.lanronia.talon.ui.jobs;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.db.ETProcedureRequest;
import com.lanronia.talon.core.db.IETProcedureRequest;
import com.lanronia.talon.core.db.IETSQLRequestParameters;
import com.lanronia.talon.core.db.IETSQLRequestParent;
import com.lanronia.talon.core.transaction.IETTransactionHandler;
import com.ibm.icu.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

public class ETProcedureRequestJob extends ETSQLEngineRequestJobBase {
    private String objectIdentifierString;

	public ETProcedureRequestJob(IETSQLRequestParent parent, Object familyID, IETProcedureRequest aRequest, IETDatasource datasource, IETTransactionHandler txnHandler)  {
		// The name shortens the identifier to 250 characters; a 300-character one becomes 247 plus
		// an ellipsis, while the full string is kept for the dialog.
		super(MessageFormat.format(ETMessages.ETSQLRequestJob_0, new Object[] {StringUtils.abbreviate(aRequest.getObjectIdentifier().toString(), 250)}), parent, familyID, aRequest, datasource,txnHandler);
		objectIdentifierString = aRequest.getObjectIdentifier().toString();
	}

	protected Action getCompletedAction () {
		return new Action (ETMessages.ETSQLRequestJob_2) { 
			public void run () {
				IETSQLRequestParent parentRequest = (IETSQLRequestParent)getParent();
				String msg = null;
				// The parent is read only when the action runs, so it shows the error current at
				// that moment, followed by the full identifier.
				if (parentRequest.getLastSQLRequestError() != null)
                    msg = parentRequest.getLastSQLRequestError().getMessage() + " - " + objectIdentifierString; //$NON-NLS-1$
				else
                    msg = ETMessages.ETSQLRequestJob_4;
				MessageDialog.openInformation (getShell (), ETMessages.ETSQLRequestJob_1, msg); 
			}
		};
	}

	protected IETSQLRequestParameters getRetargettedRequest () {
		// We ultimately want the same request...
		ETProcedureRequest origRequest = (ETProcedureRequest)getData();
		// Cloning leaves the job's data unchanged, so the callback and engine key are set only on
		// the copy.
		ETProcedureRequest retargettedRequest = (ETProcedureRequest)origRequest.clone();
		retargettedRequest.setRequestCallback(this);
		
		retargettedRequest.setEngineKey(getObjectID());

		return retargettedRequest;
	}
	
	/**
	 * @see com.lanronia.talon.ui.jobs.ETSQLEngineRequestJobBase#addSQLEngineRequest()
	 */
	protected void addSQLEngineRequest()
	{
		this.getContentProvider().addSQLEngineRequest((IETProcedureRequest)getRetargettedRequest());
	}
}
