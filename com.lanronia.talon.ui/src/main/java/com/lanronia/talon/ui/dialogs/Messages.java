/*
 * Holds the dialogs package's localized strings as public static fields, which NLS fills from a
 * properties bundle when this class first loads. Callers such as IETDialogConstants read a field
 * directly, so no lookup call or key string is needed at runtime.
 */
package com.lanronia.talon.ui.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  /**
   * Base name of the bundle, resolved as messages.properties in this package, with locale variants
   * such as messages_de.properties chosen by NLS.
   */
  private static final String BUNDLE_NAME = "com.lanronia.talon.ui.dialogs.messages"; //$NON-NLS-1$

  /**
   * Each field name must equal a bundle key. Fields stay non-final so NLS can assign them by
   * reflection, and their declaration order does not matter.
   */
  public static String ETDB2CompileDialog_0;
  public static String ETDB2CompileDialog_1;
  public static String ETDB2CompileDialog_2;
  public static String ETDB2CompileDialog_3;
  public static String ETDB2CompileDialog_4;
  public static String ETDB2CompileDialog_5;
  public static String ETDialogBase_0;
  public static String ETDialogBase_1;
  public static String ETDialogBase_2;
  public static String ETDropTablespaceDependencyDialog_0;
  public static String ETDropTablespaceDependencyDialog_1;
  public static String ETDropTablespaceDependencyDialog_2;
  public static String ETLengthValidator_0;
  public static String ETMultilineStatusInputDialog_0;
  public static String ETPreviewDialog_0;
  public static String ETPreviewDialog_1;
  public static String ETStringPersistenceFileDialog_0;
  public static String ETStringPersistenceFileDialog_1;
  public static String ETStringPersistenceFileDialog_2;
  public static String ETStringPersistenceFileDialog_3;
  public static String ETStringPersistenceFileDialog_4;
  public static String ETTitleAreaDialogBase_0;
  public static String ETTitleAreaDialogBase_1;
  public static String ETTitleAreaDialogBase_2;
  public static String ETTitleAreaDialogBase_3;
  public static String IETDialogConstants_0;
  public static String IETDialogConstants_1;
  public static String IETDialogConstants_10;
  public static String IETDialogConstants_11;
  public static String IETDialogConstants_2;
  public static String IETDialogConstants_3;
  public static String IETDialogConstants_4;
  public static String IETDialogConstants_5;
  public static String IETDialogConstants_6;
  public static String IETDialogConstants_7;
  public static String IETDialogConstants_8;
  public static String IETDialogConstants_9;
  public static String DatabaseObjectSelectionComponent_0;
  public static String DatabaseObjectSelectionComponent_showStatusLineLabel;
  public static String DatabaseObjectSelectionComponent_fullyQualifyDuplicatesLabel;
  public static String DatabaseObjectSelectionComponent_showObjectTypeLabel;
  public static String DatabaseObjectSelectionComponent_filterLabel;
  public static String DatabaseObjectSelectionComponent_resultViewerLabel;
  public static String DatabaseObjectSelectionComponent_menuToolTip;
  public static String DatabaseObjectViewer_0;
  public static String DatabaseObjectViewer_1;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private so the class is only a holder of static fields and is never instantiated.
   */
  private Messages() {
  }
}
