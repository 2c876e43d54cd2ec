package com.lanronia.talon.ui.wizards.sqlfile;

import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditor;
import com.lanronia.talon.core.utils.ETTalonCore;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.util.SelectionUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This is a "New" wizard for new SQL
 * files.
 *
 * This wizard may be called from SQL Editor
 * or from Data Navigator pane.
 *
 * If there are no projects in workspace this implementation creates one
 * with the name given on the wizard page.
 * If there're projects in the workspace this implementation
 * opens wizard page where one can choose the desired project
 * and a name for the new file that will be created in this project.
 */
public class NewSQLFileWizard extends NewFileWizard {

	protected IETNewSQLFileWizardPage page;

	private String dataSourceID;



	/**
	 * The save SQL file scenario is as following:
	 * <ol>
	 * 	<li>Will define if there any SQL nature project  in the workspace.</li>
	 * 		<ol>
	 * 			<li>If no create a new one and place this file in it..</li>
	 * 			<li>If yes put this file in desired location.</li>
	 * 		</ol>
	 * </ol>
	 *
	 *  @see NewFileWizard.performFinish()
	 */
	@Override
	public boolean performFinish(){
		// The flag is cleared again on a CoreException and after a successful finish; it is set
		// before updateButtons so the container refreshes its buttons while saving is in progress.
		saving = true;
		IWizardContainer container = getContainer();
		if (container != null) {
			container.updateButtons();
		}
		try{
			String fileLocation = null;
			// When there are no projects, addPages created an ETNewProjectWithSQLFileWizardPage,
			// which is what makes the cast below hold. The project must exist before the file
			// handle is resolved inside it.
			if(noProjects){
				//get the project name from page
				ETNewProjectWithSQLFileWizardPage wizardPage = (ETNewProjectWithSQLFileWizardPage)page;
				projectName = wizardPage.getProjectName();
				//create new project
				ETTalonCore.createNewProject(projectName,wizardPage.getLocationPath().toOSString(),wizardPage.getProjectNature());
			}
			//get the name and location of the new file
			fileName = page.getFileName();			
			fileLocation = page.getFileLocation();
			dataSourceID = page.getDatasourceID();
			//create file
			file = ETTalonCore.getWorkspace().getRoot().getFile(new Path(fileLocation).append(fileName));		
		}catch(CoreException e){
			saving = false;
			displayError(e);
		}
		// Returning false keeps the wizard open when no file handle was produced.
		if(getFile() == null){
			return false;
		}
		page.saveOptions();
		saving = false;
		return true;
	}
		
	@Override
	public void addPages(){
		// The datasource is computed first, from the selection as passed in, because the branch
		// below may replace currentSelection with a folder.
		String dataSourceID = suggestedDatasourceID();
		if(noProjects){
			page = new ETNewProjectWithSQLFileWizardPage();
		} else {
			
			// When the selection's first element is a String and the active editor is a multi-page
			// SQL editor with an existing input, the page is preselected with the folder of that
			// editor's file. The cast assumes the input is file based.
			if(currentSelection != null && !currentSelection.isEmpty() && currentSelection.getFirstElement() instanceof String){
				IWorkbenchPage activePage = ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage();
				IEditorPart activeEditor = activePage.getActiveEditor();
				if(activeEditor instanceof IMultiPageSQLEditor){
					IEditorInput input = activeEditor.getEditorInput();
					if(input.exists()){
						currentSelection = new StructuredSelection(((FileEditorInput)input).getFile().getParent());
					}
				}
			}
			page = new ETNewSQLFileWizardPage(currentSelection);				
		}
		page.setDefaultDatasourceID(dataSourceID);		
		page.setFileName(getSuggestedFileName());
		addPage(page);
		
	}
	
	public String getDatasourceID(){
		return dataSourceID;
	}
	/**
	 * Called to decide which datasource to
	 * select in datasource wizard page combo box.
	 *
	 */
	protected String suggestedDatasourceID(){
		
		String candidateDataSourceID = null;
		boolean isInitializedFromSQLEditorContent = (currentSelection != null && !currentSelection.isEmpty() && currentSelection.getFirstElement() instanceof ISQLEditor);
		
		if( isInitializedFromSQLEditorContent ){
			IEditorPart editorPart = (IEditorPart)currentSelection.getFirstElement();
			IETDBContentProvider provider = editorPart.getAdapter(IETDBContentProvider.class);
			// If the editor has no content provider adapter the result is null; there is no
			// fallback to the selection lookup.
			return ( (provider != null) ? provider.getUniqueIdentifier() : null);
		} else {
			candidateDataSourceID = SelectionUtil.getSelectionDataSourceID(currentSelection);
		}
		
		return candidateDataSourceID;
		
	}
	@Override
	protected String getSuggestedFileName() {
		// A name is suggested only when the wizard was opened with an SQL editor as the selection.
		// Otherwise null is returned.
		boolean isInitializedFromSQLEditorContent = (currentSelection != null && !currentSelection.isEmpty() && currentSelection.getFirstElement() instanceof ISQLEditor);
		if(isInitializedFromSQLEditorContent){
			IEditorPart editor =(IEditorPart) currentSelection.getFirstElement();
			return editor.getEditorInput().getName();
		}
		return null;
	}
}
