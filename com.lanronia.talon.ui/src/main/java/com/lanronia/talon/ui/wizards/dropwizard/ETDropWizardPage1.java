/*
 * A confirmation page that lists the objects about to be dropped, each with an icon, under a label
 * whose wording depends on how many objects there are. The constructor fills displayNames and
 * objectMap from the object roots. createControl later builds the table from them, and this needs
 * the page to belong to an ETDropWizard so that the datasource can be looked up. Icons gathered in
 * setItems are handed back to ETIconManager on dispose. performFinish asks the wizard to load its
 * preview only when the preview-mode setting is on.
 */
package com.lanronia.talon.ui.wizards.dropwizard;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.core.ObjectIdentifierUtils;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class ETDropWizardPage1 extends WizardPage {
	protected Table lstObjectNames;
	protected String[] displayNames;
	/**
	 * Keyed by the formatted label, so two roots that format to the same label share one entry,
	 * and the later root wins.
	 */
	protected Map<String, ObjectRoot> objectMap = new HashMap<String, ObjectRoot>();
	private List<Image> images = new ArrayList<Image>();
	private Label lblAreYouSure;
	public static final String UNDER_LINE = "_";
	
	public ETDropWizardPage1(String pageName, Collection<ObjectRoot> objRoots) {
		super(pageName);
		setTitle(ETMessages.ETDropWizard_0);
		setDescription(ETMessages.ETDropWizard_1);
		setObjectRoots(objRoots);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));

		lblAreYouSure = new Label(container, SWT.NONE);
		lblAreYouSure.setText(ETMessages.ETDropWizard_3);
		lblAreYouSure.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		lstObjectNames = new Table(container, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		setItems();
		lstObjectNames.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		setControl(container);
		// Runs after the label and table exist, and may replace the label text and description set
		// above.
		updateLabels();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "com.lanronia.talon.help.drop_wizard_page_1"); 

		Dialog.applyDialogFont(parent);
	}

	public void setItems() {
		IETDatasource ds = ETConfigurationManager.getDatasourcebyID(((ETDropWizard) getWizard()).getDatasourceID());
		// The server type is used only to choose the icon for user messages.
		EnumServerType serverType = ds.getServerType();
		for (String name: displayNames) {
			TableItem item = new TableItem(lstObjectNames, SWT.NONE);
			ObjectRoot objRoot = objectMap.get(name);
			Image image = null;
			EnumObjectType objectType = objRoot.getObjectIdentifier().getType();
			if (objectType == EnumObjectType.TABLESPACE) {
				image = ETIconManager.getSharedCachedImage(ETSharedImageEnum.TABLE_SPACE);
			} else if (objectType == EnumObjectType.USERMESSAGE && (serverType.equals(EnumServerType.INTERBASE) || serverType.equals(EnumServerType.FIREBIRD))) {
				String imageName = splitWords(EnumObjectType.DATABASEEXCEPTION.getClassName(), UNDER_LINE).toUpperCase();
				image = ETIconManager.getSharedCachedImage(imageName); 
			} else {
				// The icon key comes from the class name: a name such as "StoredProcedure" becomes
				// "Stored_Procedure" and then "STORED_PROCEDURE".
				image = ETIconManager.getSharedCachedImage(splitWords(objectType.getClassName(), UNDER_LINE).toUpperCase());
			}
			images.add(image);
			item.setImage(image);
			item.setText(name);
		}
	}
	
	public void updateLabels() {
		// Exactly one object gets the singular wording; zero or several objects get the plural
		// wording.
		if (displayNames.length == 1) {
			setDescription(ETMessages.ETDropWizardSingle_1);
			lblAreYouSure.setText(ETMessages.ETDropWizardSingle_3);
		} else {
			lblAreYouSure.setText(ETMessages.ETDropWizard_3);
			setDescription(ETMessages.ETDropWizard_1);
		}
	}
	
	/**
	 * Inserts the delimiter before every uppercase ASCII letter after the first character, so
	 * "ABC" becomes "A_B_C". Null input returns null, and an empty string throws at substring(0,
	 * 1).
	 */
	private String splitWords(String input, String delimiter) {
		if (input == null)
			return null;
		String newName = input.substring(0, 1);
		for (int i = 1; i < input.length(); i++) {
			if (input.substring(i, i + 1).matches("[A-Z]")) { 
				newName = newName + delimiter;
			}
			newName = newName + input.charAt(i);
		}
		return newName;
	}
	
	private void setObjectRoots(Collection<ObjectRoot> objRoots) {
		displayNames = new String[objRoots.size()];
		Iterator<ObjectRoot> iter = objRoots.iterator();
		int curpos = 0;
		while (iter.hasNext()) {
			Object nextObj = iter.next();
			// A null element leaves its slot in displayNames null, because curpos still advances.
			if (nextObj instanceof ObjectRoot) {
				ObjectRoot objectRoot = (ObjectRoot) nextObj;
				StringBuffer pattern = new StringBuffer();
				ObjectIdentifier objectIdentifier = objectRoot.getObjectIdentifier();
				// The pattern includes only the parts that are present, and the catalog is never
				// included for a database. For example, a schema and a name alone give "%s.%o".
				if (objectIdentifier.getType_() !=  EnumObjectType.DATABASE
				 && objectIdentifier.getCatalog() != null) {
					pattern.append("%c."); 
				}
				if (objectIdentifier.getSchema() != null) {
					pattern.append("%s."); 
				}
				if (objectIdentifier.getParent() != null) {
					pattern.append("%p."); 
				}
				if (objectIdentifier.getName() != null) {
					pattern.append("%o"); 
				}
				
				
				displayNames[curpos] = ObjectIdentifierUtils.formatLabel(objectRoot.getObjectIdentifier(), null, pattern.toString());
				objectMap.put(displayNames[curpos], objectRoot);
			}
			curpos++;
		}
	}

	public void performFinish() {
		// Reads the boolean preview-mode setting from the wizard's dialog settings. The preview is
		// loaded only if the wizard also reports isLoadPreview.
		boolean openInEditor = getDialogSettings().getBoolean("dialog_setting_script_preview_mode");
		if (openInEditor && ((ETDropWizard) getWizard()).isLoadPreview()) {
			((ETDropWizard) getWizard()).loadPreview();
		}
	}
	
	@Override
	public void dispose() {
		// Unregisters the icons collected in setItems before the page itself is disposed.
		ETIconManager.unregisterImages(images);
		super.dispose();
	}
}
