package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasourceUtils;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * ETBaseProcedureMainTab - is the base class for the Functions and Procedures
 * tabs that are displayed by the launch configuration dialog.
 */
public class ETBaseProcedureMainTab extends AbstractLaunchConfigurationTab
{
	private List<Image> images = new ArrayList<Image>();
	private static final int MAX_COMBO_WIDTH = 400;

	/**
	 * Listens for modification, selections, and focus lost events on the launch
	 * configuration controls.
	 */
	protected class WidgetListener implements ModifyListener, SelectionListener, FocusListener
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events
		 * .FocusEvent)
		 */
		public void focusGained(FocusEvent e)
		{
			// do not care about this event
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent
		 * )
		 */
		public void focusLost(FocusEvent e)
		{
			Object source = e.getSource();
			if(source == comDatasource)
			{
				handleDatasourceLoseFocus();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events
		 * .ModifyEvent)
		 */
		public void modifyText(ModifyEvent e)
		{
			Object source = e.getSource();
			if(source == comDatasource)
			{
				handleDatasourceModifyText();

			}
			updateLaunchConfigurationDialog();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
		 * .swt.events.SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e)
		{
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
		 * .events.SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e)
		{
			Object source = e.getSource();
			if(source == comDatasource)
			{
				handleDatasourceComboSelected();
			}
			updateLaunchConfigurationDialog();
		}
	}

	protected WidgetListener widgetListener = new WidgetListener();

	/*
	 * Datasource editor controls
	 */
	protected Combo comDatasource;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.AbstractLaunchConfigurationTab#createControl(org.eclipse
	 * .swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		createDatasourceEditorGroup(parent);
	}

	/**
	 * Creates the datasource label and the datasource combo.
	 */
	private void createDatasourceEditorGroup(Composite parent)
	{

		// /////////////////////////////////////////////////////////////////
		// row 1 - datasource label and combo
		// ////////////////////////////////////////////////////////////////

		GridData gd = new GridData(SWT.FILL);

		Label lblDatasource = new Label(parent, SWT.NONE);
		lblDatasource.setLayoutData(gd);
		lblDatasource.setText(ETMessages.etProcedureMainTab3);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;

		comDatasource = new Combo(parent, SWT.READ_ONLY);
		comDatasource.addSelectionListener(widgetListener);
		gd.widthHint = computeComboWidth(comDatasource);
		comDatasource.setLayoutData(gd);
		comDatasource.setVisibleItemCount(10);
	}

	/**
	 * @param control
	 * @return the preferred width of the control, at most MAX_COMBO_WIDTH
	 */
	private int computeComboWidth(Control control)
	{
		int width = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
		if(width > MAX_COMBO_WIDTH)
		{
			return MAX_COMBO_WIDTH;
		}
		return width;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getImage()
	 */
	public Image getImage()
	{
		Image image = ETIconManager.getSharedCachedImage(ETSharedImageEnum.DATASOURCE_NOT_CONNECTED);
		images.add(image);
		return image;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName()
	{
		return ETMessages.etProcedureMainTab22;
	}

	/**
	 * This method should be called after a selection has been made from the
	 * datasource combo.
	 */
	public void handleDatasourceComboSelected()
	{
		// we need to get the datasource object identifier
		// based on the datasource combo
		IETDatasource datasource = generateDatasourceFromPage();
		// need to enable or disable option panels to correspond to the selected
		// datasource
		setEnabledOptions(datasource);
	}

	/**
	 * This method should be called after the widget has lost focus
	 */
	public void handleDatasourceLoseFocus()
	{
		// we need to get the datasource object identifier
		// based on the datasource combo
		IETDatasource datasource = generateDatasourceFromPage();
		// need to enable or disable option panels to correspond to the selected
		// datasource
		setEnabledOptions(datasource);

	}

	/**
	 * This method should be called after the datasource combo text has changed.
	 */
	public void handleDatasourceModifyText()
	{
		// we need to get the datasource object identifier
		// based on the datasource combo
		IETDatasource datasource = generateDatasourceFromPage();
		// need to enable or disable option panels to correspond to the selected
		// datasource
		setEnabledOptions(datasource);
	}

	/**
	 * Enables or disables options for the given datasource; does nothing by
	 * default.
	 * 
	 * @param datasource
	 */
	protected void setEnabledOptions(IETDatasource datasource)
	{

	}

	/**
	 * will set all the info for the datasources combo
	 */
	protected void setDatasources()
	{
		// get all the datasources and set them on the datasources combo
		IETDatasource[] datasources = ETConfigurationManager.getDatasources();
		if(datasources != null)
		{
			String[] list = new String[datasources.length];
			for(int i = 0; i < datasources.length; i++)
			{
				IETDatasource datasource = datasources[i];
				list[i] = ETDatasourceUtils.getDatasourceAliasTypeVersion(datasource);
			}

			// sort the list now
			java.util.Arrays.sort(list, Collator.getInstance());

			comDatasource.setItems(list);

		} // end if
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug
	 * .core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration)
	{
		// set the datasource combo items with the list of datasources
		setDatasources();

		// set the datasource to the datasource id passed in the configuration of
		// this launch config
		// otherwise use the current datasource selected
		try
		{
			// need to get the datasource object from the configuration
			String datasourceID = configuration.getAttribute("com.lanronia.talon.ui.launch.routine.configuration.DATASOURCE_ID", ""); //$NON-NLS-1$
			String currentDatasource = "";

			if(!datasourceID.equals("")) //$NON-NLS-1$
			{
				IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceID);

				currentDatasource = ETDatasourceUtils.getDatasourceAliasTypeVersion(datasource);
				// get the the string representation of the datasources and select it in
				// the combo
				int indexOfDatasource = comDatasource.indexOf(currentDatasource);
				setDatasourceComboSelection(indexOfDatasource);

			}
			else
			// no datasourceID was set in the configuration
			if((ETConfigurationManager.getCurrentContentProvider() != null) && (ETConfigurationManager.getCurrentContentProvider().getDatasource() != null))
			{
				currentDatasource = ETDatasourceUtils.getDatasourceAliasTypeVersion(ETConfigurationManager.getCurrentContentProvider().getDatasource());
				// get the the string representation of the datasources and select it in
				// the combo
				int indexOfDatasource = comDatasource.indexOf(currentDatasource);
				setDatasourceComboSelection(indexOfDatasource);
			}
			else
			{
				// select the first element
				setDatasourceComboSelection(0);
			}
		}
		catch(CoreException e)
		{
		}
	}

	/**
	 * This method will set the display selection of the datasourcecombo widget.
	 * this is based on the indexOfDatasource
	 */
	private void setDatasourceComboSelection(int indexOfDatasource)
	{
		if(indexOfDatasource != -1)
		{
			comDatasource.select(indexOfDatasource);
		}
		else
		{
			// select the first element
			comDatasource.select(0);
		}
	}

	/*
	 * Is the specified text field non-empty?
	 */
	protected boolean isTextFilled(Text text)
	{
		return((text.getEnabled() == false) || (text.getText() != null && text.getText().trim().length() > 0));
	}

	/*
	 * Is the specified combo box non-empty?
	 */
	protected boolean isTextFilled(Combo text)
	{
		return((text.getEnabled() == false) || (text.getText() != null && text.getText().trim().length() > 0));
	}

	/*
	 * Override if needed (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.AbstractLaunchConfigurationTab#isValid(org.eclipse.debug
	 * .core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration launchConfig)
	{
		setErrorMessage(null);
		if(!isTextFilled(comDatasource))
		{
			setErrorMessage(ETMessages.etProcedureMainTab60);
			return false;
		}
		return true;
	}

	/**
	 * Helper method to get the datasource alias from the combo text.
	 */
	private String getDatasourceAlias()
	{
		String datasourceAlias = comDatasource.getText();
		int pPos = datasourceAlias.lastIndexOf("("); //$NON-NLS-1$
		if((datasourceAlias.length() > 0) && (pPos > -1))
		{
			datasourceAlias = datasourceAlias.substring(0, pPos);
		}
		return datasourceAlias.trim();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply
	 * (org.eclipse.debug .core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration)
	{
		IETDatasource datasource = generateDatasourceFromPage();
		String datasourceID = null;
		if(datasource != null)
		{
			datasourceID = datasource.getUniqueIdentifier();
		}
		configuration.setAttribute("com.lanronia.talon.ui.launch.routine.configuration.DATASOURCE_ID", datasourceID);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.AbstractLaunchConfigurationTab#setDefaults(org.eclipse
	 * .debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration)
	{
	}

	/**
	 * Finds the datasource whose alias matches the combo text.
	 * 
	 * @return IETDatasource - the matching datasource, or null if none matches
	 */
	protected IETDatasource generateDatasourceFromPage()
	{
		String dataSourceAlias = getDatasourceAlias();
		// should have a connection type list - need to refine this search
		IETDatasource[] dataSources = ETConfigurationManager.getDatasources();
		for(IETDatasource dataSource: dataSources)
		{
			if(dataSource.getAlias().equals(dataSourceAlias))
			{
				return dataSource;
			}
		}

		return null;
	}
	
	
	public void dispose()
	{
		ETIconManager.unregisterImages(images);
		super.dispose();
	}
}
