/*
 * Launches a saved routine configuration against a database. It reads the configuration and, if
 * the datasource is not connected, connects on the UI thread. It then stops if the target object
 * reports an INVALID status, loads the routine's parameter values, binds the user's saved values
 * to them and hands off to the subclass's launchConfiguration. The fields fETParameterValues and
 * connectionCanceled carry state between these steps, so loadParameterValues must run before
 * bindParametersValues or getParameterCollection. Failures are shown in error dialogs opened
 * synchronously on the display thread, and the monitor is marked canceled whenever the launch
 * stops early.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.ObjectNotFoundRuntimeException;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationUtility;
import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.dbobject.translator.FactoryTranslator;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.sqlengine.DefaultIndicator;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETInvalidArgumentException;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.lanronia.talon.ui.dialogs.StatusInfo;
import com.lanronia.talon.ui.launcher.contentprovider.ETINParameterContentProvider;
import com.lanronia.talon.ui.launcher.contentprovider.ETParameterRequest;
import com.lanronia.talon.ui.launcher.datatype.DatatypeFormat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Subclasses supply only launchConfiguration; datasourceID, objectIdentifier, launchConfiguration
 * and userParamValues come from the base class and are filled by initializeFrom at the start of
 * launch.
 */
public abstract class ETBaseProcedureLaunchConfigurationDelegate extends ProcedureLaunchConfigurationBase implements ILaunchConfigurationDelegate
{

	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(), ETBaseProcedureLaunchConfigurationDelegate.class);

	/**
	 * Ths list of parameter values for the object in launchConfiguration
	 */
	protected Collection<?> fETParameterValues = null;

	/**
	 * A launch shortcut should always retrieve this data.
	 */
	protected ETINParameterContentProvider fParameterContentProvider = new ETINParameterContentProvider();

	/**
	 * will be true of user tries to cancel connection
	 */
	protected boolean connectionCanceled;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse
	 * .debug.core.ILaunchConfiguration, java.lang.String,
	 * org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException
	{

		// Replacing a null monitor lets every later worked, done and setCanceled call run without
		// its own null check.
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		} // end if

		// share local variables from the stored ILaunchConfiguration object
		this.initializeFrom(configuration);
		// first test to see if were are connected if not, then connect
		IETContentProvider contentProvider = ETConfigurationManager.getContentProviderforDatasource(this.datasourceID);

		// A connection is attempted only when a provider exists but is disconnected; a null
		// provider goes straight to the failure branch below.
		if(contentProvider != null && !contentProvider.isConnected())
		{
			// attempt to connect to the datasource
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					// Runs through syncExec, so the launch thread waits until the blocking connect
					// command finishes, and the isConnected check below sees its result.
					ETDatasourceConnectProgress connectCommand = new ETDatasourceConnectProgress();
					connectCommand.setDatasourceID(datasourceID);
					// set props for the connect command
					Properties properties = new Properties();
					// we need to prompt the user for a password
					properties.setProperty("promt.user.on.connect", Boolean.TRUE.toString());
					// connect command needs to block
					properties.setProperty("block.on.connect", Boolean.TRUE.toString());
					connectCommand.setProperties(properties);
					// The cancel flag is kept so the failure branch can skip its error dialog when
					// the user dismissed the connect prompt.
					connectCommand.execute();
					// set canceled if user canceled connect command
					connectionCanceled = connectCommand.isCanceled();
				}
			});

		}

		// isConnected is tested again here because the connect attempt above may have failed or
		// been canceled.
		if(launchConfiguration != null && contentProvider != null && contentProvider.isConnected())
		{
			// found the session

			try
			{
				// The order matters: the configuration is saved, the parameter list is loaded, the
				// saved user values are bound onto it, and only then does the subclass launch.
				if(validateObject(contentProvider))
				{
					configuration.getWorkingCopy().doSave();
					loadParameterValues(monitor);
					bindParametersValues(monitor);
					monitor.worked(30);
					launchConfiguration(mode, launch, monitor);
					monitor.done();
				}
				else
				{
					// No dialog here; validateObject has already shown one for an invalid object.
					monitor.setCanceled(true);
				}

			}
			catch(RuntimeException re)
			{
				String errorMsg;
				// Connection failures get their own message and are not logged; any other runtime
				// exception is logged with its stack trace.
				if(re instanceof ConnectionRuntimeException)
				{
					// database connection exception
					errorMsg = ETMessages.etProcedureLaunchConfigurationDelegate7;
				}
				else
				{
					errorMsg = ETMessages.etProcedureLaunchConfigurationDelegate1;
					log.error(re, re);
				}
				displayErrorMessage(configuration, errorMsg);
				monitor.setCanceled(true);
			}
		}
		else
		{
			// failed to obtain session
			monitor.done();
			// didn't cancel the connection
			if(!connectionCanceled)
			{
				// Reached when there is no launch configuration, no provider, or no connection
				// after the attempt above.
				displayErrorMessage(configuration, ETMessages.etProcedureLaunchConfigurationDelegate6);
			} // end if
			monitor.setCanceled(true);
		}

	}

	/**
	 * Called only after the object has passed validation and every saved parameter value has been
	 * bound.
	 */
	protected abstract void launchConfiguration(String mode, ILaunch launch, IProgressMonitor monitor) throws ETInvalidArgumentException, ETRuntimeException;

	/**
	 * Returns false only when the object is found and its status is INVALID; an object that cannot
	 * be found is logged and still treated as valid.
	 */
	protected boolean validateObject(IETContentProvider contentProvider)
	{
		boolean validObject = true;
		// The cast assumes the datasource's provider is a database content provider.
		IETDBContentProvider dbContentProvider = (IETDBContentProvider) contentProvider;
		ObjectIdentifier objID = this.objectIdentifier;
		EnumObjectType type = this.objectIdentifier.getType_();
		// if Package Procedure then set Object Identifier given to the Package
		if(this.objectIdentifier.getParent() != null && (type == EnumObjectType.PACKAGEPROCEDURE || type == EnumObjectType.PACKAGEFUNCTION))
		{
			// For a package procedure or function, the parent package is checked, since that is
			// the object whose status is populated.
			type = this.objectIdentifier.getParent().getType_();
			objID = this.objectIdentifier.getParent();
		}

		// The translator is chosen by server type, server version and object type, and with all
		// requested properties cleared only ATTRIBUTES population is done.
		Translator translator = FactoryTranslator.create(dbContentProvider.getNativeDatasource().getServerType(), dbContentProvider.getNativeDatasource()
				.getServerVersion(), type);
		translator.clearAllRequestedProperties();
		ObjectRoot root = null;
		try
		{
			root = PopulationUtility.populateObject(dbContentProvider.getNativeDatasource(), translator, EnumPopulationType.ATTRIBUTES, objID);
		}
		catch(ObjectNotFoundRuntimeException onfrte)
		{
			log.error(onfrte, onfrte);
		}

		if(root != null && root.getObjectStatus() == EnumObjectStatus.INVALID)
		{
			// getCurrent returns null off the UI thread, so the default display is used instead.
			Display display = Display.getCurrent();

			if(display == null)
			{
				display = Display.getDefault();
			}
			// must wrap at top level
			display.syncExec(new Runnable()
			{
				public void run()
				{
					String title = null;
					String message = null;

					// For object types other than FUNCTION or PROCEDURE, title and message stay
					// null.
					if(EnumObjectType.FUNCTION.toString().equals(objectTypeName))
					{
						title = ETMessages.etProcedureLaunchShortcut19;
						message = MessageFormat.format(ETMessages.etProcedureLaunchShortcut20, objectName);
					}
					else if(EnumObjectType.PROCEDURE.toString().equals(objectTypeName))
					{
						title = ETMessages.etProcedureLaunchShortcut21;
						message = MessageFormat.format(ETMessages.etProcedureLaunchShortcut22, objectName);
					}
					ErrorDialog errorDialog = new ErrorDialog(null, title, null, new StatusInfo(IStatus.ERROR, message), IStatus.ERROR);
					errorDialog.open();
				}
			});
			validObject = false;
		}

		return validObject;
	}

	/**
	 * Needs fETParameterValues to be loaded first and returns the parameters in the same order as
	 * the loaded values.
	 */
	protected Collection<Parameter> getParameterCollection()
	{
		Collection<Parameter> parameters = new ArrayList<Parameter>();
		Iterator<?> iter = fETParameterValues.iterator();
		while(iter.hasNext())
		{
			ETParameterValueBase parameterValue = (ETParameterValueBase) iter.next();
			parameters.add(parameterValue.getParameter());
		}
		return parameters;
	}

	/**
	 * Returns null when no content provider is registered for datasourceID.
	 */
	protected ServerIdentifier getServerIdentifier()
	{
		IETDBContentProvider provider = (IETDBContentProvider) ETConfigurationManager.getContentProviderforDatasource(this.datasourceID);
		return (provider == null ? null : provider.getNativeDatasource());
	}

	private void loadParameterValues(IProgressMonitor monitor) throws ETInvalidArgumentException
	{
		if(monitor == null)
		{
			monitor = new NullProgressMonitor();
		}

		// Arrays.asList gives a fixed-size list backed by the provider's array.
		fETParameterValues = java.util.Arrays.asList(fParameterContentProvider.getElements(new ETParameterRequest(this.datasourceID, this.objectIdentifier,
				false)));
	}

	private void bindParametersValues(IProgressMonitor monitor)
	{
		Iterator<?> paramIter = fETParameterValues.iterator();

		while(paramIter.hasNext())
		{
			ETParameterValueBase parameterValue = (ETParameterValueBase) paramIter.next();
			// The key joins the parent's string form with the parameter name, with no separator; a
			// parent printing as EMP_PKG and a name P_ID give EMP_PKGP_ID, which must match the
			// keys in userParamValues.
			String key = parameterValue.getParameter().getParent() + parameterValue.getName();
			// Parameters with no saved value keep their loaded value and do not advance the
			// monitor.
			if(userParamValues.containsKey(key) == false)
			{
				continue;
			}
			String userValue = (String) userParamValues.get(key);
			parameterValue.fromStringMemento(userValue);
			Parameter parameter = parameterValue.getParameter();
			// The null flag is checked before the default flag. A null value clears both the value
			// and the parameter, a default value binds the DefaultIndicator singleton, and
			// anything else is converted from its string form.
			if(parameterValue.useNull())
			{
				parameterValue.setValue(null);
				parameter.setValue(null);
			}
			else if(parameterValue.useDefault())
			{
				parameter.setValue(DefaultIndicator.getInstance());
			}
			else
			{
				bind(parameter, parameterValue.getValue());
			}
			monitor.worked(5);
		}
	}

	private void bind(Parameter parameter, String value)
	{
		Datatype datatype = parameter.getDatatype();
		// The string is converted to an object that fits the parameter's datatype before binding.
		Object bindValue = DatatypeFormat.format(datatype, value, null);
		parameter.setValue(bindValue);
	}

	private void displayErrorMessage(ILaunchConfiguration configuration, String errorMessage)
	{

		// The prefix, the configuration name and the error text are joined with no separators.
		String statusErrorMessage = new StringBuffer(ETMessages.etProcedureLaunchConfigurationDelegate0).append(configuration.getName()).append(errorMessage)
				.toString();

		Display display = Display.getCurrent();
		String errorDialogTitle = ETMessages.etProcedureLaunchConfigurationDelegate2;

		// Off the UI thread the dialog also gets a different title along with the default display.
		if(display == null)
		{
			display = Display.getDefault();
			errorDialogTitle = ETMessages.etProcedureLaunchConfigurationDelegate3;
		}

		// The dialog is built on the calling thread but opened inside syncExec, so the caller
		// waits until it is closed.
		final ErrorDialog errorDialog = new ErrorDialog(null, errorDialogTitle, null, new StatusInfo(IStatus.ERROR, statusErrorMessage), IStatus.ERROR);

		display.syncExec(new Runnable()
		{
			public void run()
			{
				errorDialog.open();
			}
		});
	}
}
