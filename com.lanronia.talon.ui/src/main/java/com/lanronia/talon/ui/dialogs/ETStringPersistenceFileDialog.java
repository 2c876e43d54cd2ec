package com.lanronia.talon.ui.dialogs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ETStringPersistenceFileDialog {
  /** The parent shell */
  private Shell shell;
  /** The file name */
  private String fileName = ""; //$NON-NLS-1$
  /** The filter extensions */
  private String[] filterExtensions = new String[0];
  /**
   * A (possibly empty) array of user-friendly names for the corresponding
   * extensions in <code>filterExtensions</code>, to be displayed in the file
   * dialog.
   */
  private String[] filterNames = new String[0];
  /** The filter path */
  private String filterPath = ""; //$NON-NLS-1$
  /** The dialog text */
  private String dialogText = ""; //$NON-NLS-1$
  /** The file dialog */
  private FileDialog fileDialog;
  /** The contents to be written to the file */
  private String content = ""; //$NON-NLS-1$
  /** The error message title */
  private String errorTitle = Messages.ETStringPersistenceFileDialog_0;
  /** The hidden file error message */
  private String hiddenFileErrorMsg = Messages.ETStringPersistenceFileDialog_1;
  /** The file not modifiable error message */
  private String notModifiableErrorMsg = Messages.ETStringPersistenceFileDialog_2;
  /** The file replace message */
  private String fileReplaceMessage = Messages.ETStringPersistenceFileDialog_3;
  /** The write error message */
  private String writeErrorMessage = Messages.ETStringPersistenceFileDialog_4;

  /**
   * Default Constructor
   * 
   * @param parent
   */
  public ETStringPersistenceFileDialog(Shell parent) {
    super();
    // This constructor always opens a save dialog. The other constructor lets the caller choose
    // the style.
    fileDialog = new FileDialog(parent, SWT.SAVE);
    shell = parent;
  }

  /**
   * Constructor
   * 
   * @param parent
   * @param style
   */
  public ETStringPersistenceFileDialog(Shell parent, int style) {
    super();
    fileDialog = new FileDialog(parent, style);
    shell = parent;
  }

  /**
   * @return Returns the shell.
   */
  public Shell getShell() {
    return shell;
  }

  /**
   * Asks for a path and writes the contents there. Nothing is written if the dialog is cancelled,
   * the file is hidden, an existing file is read-only, or the user declines to replace it. The
   * hidden and read-only cases show an error dialog.
   */
  public void open() {
    // The stored values are pushed again on every open, so the dialog always starts from what the
    // setters last received.
    fileDialog.setText(dialogText);
    fileDialog.setFileName(fileName);
    fileDialog.setFilterExtensions(filterExtensions);
    fileDialog.setFilterNames(filterNames);
    fileDialog.setFilterPath(filterPath);
    String path = fileDialog.open();
    if (path == null) {
      return;
    }
    File file = new File(path);
    // The absolute path is passed as the only format argument of each message pattern.
    if (file.isHidden()) {
      String title = errorTitle;
      String message = MessageFormat.format(hiddenFileErrorMsg, new Object[] {
        file.getAbsolutePath() });
      MessageDialog.openError(getShell(), title, message);
      return;
    }
    if (file.exists() && !file.canWrite()) {
      String title = errorTitle;
      String message = MessageFormat.format(notModifiableErrorMsg, new Object[] {
        file.getAbsolutePath() });
      MessageDialog.openError(getShell(), title, message);
      return;
    }
    // FileWriter truncates the file, so an existing file is replaced only after the user confirms.
    if (!file.exists() || confirmOverwrite(file)) {
      PrintWriter output = null;
      try {
        output = new PrintWriter(new BufferedWriter(new FileWriter(file)));
        output.write(content);
        // PrintWriter does not throw on write failures. checkError after closing is the only way
        // to see them. It is turned into an IOException so that one handler reports both this and
        // a failure to open the file.
        output.flush();
        output.close();
        if (output.checkError()) {
          throw new IOException(writeErrorMessage);
        }
      }
      catch (IOException e) {
        if (output != null) {
          output.close();
        }
        // The dialog shows only writeErrorMessage, not the exception's own text.
        openWriteErrorDialog(e);
      }
    }
  }

  /**
   * Sets the filename
   * 
   * @param name
   */
  public void setFileName(String name) {
    // Null becomes an empty string, so open never passes null to the file dialog.
    name = (null == name) ? "" : name; //$NON-NLS-1$
    fileDialog.setFileName(name);
    fileName = name;
  }

  /**
   * Sets the names of the filter extensions.
   * <p>
   * The file dialog uses these in the file name field to filter the files that
   * are displayed. Each name is a wildcard expression such as <samp>*.txt</samp>
   * </p>
   * 
   * @param extensions
   */
  public void setFilterExtensions(String[] extensions) {
    extensions = (null == extensions) ? new String[0] : extensions;
    fileDialog.setFilterExtensions(extensions);
    filterExtensions = extensions;
  }

  /**
   * Sets the names of the filters in the file dialog.
   * <p>
   * The strings are user-friendly names that are suitable for display to the
   * user.
   * </p>
   * 
   * @param names
   */
  public void setFilterNames(String[] names) {
    names = (null == names) ? new String[0] : names;
    fileDialog.setFilterNames(names);
    filterNames = names;
  }

  /**
   * Sets the initial filter path
   * 
   * @param path
   */
  public void setFilterPath(String path) {
    path = (null == path) ? "" : path; //$NON-NLS-1$
    fileDialog.setFilterPath(path);
    filterPath = path;
  }

  /**
   * Sets the initial text
   * 
   * @param text
   */
  public void setText(String text) {
    text = (null == text) ? "" : text; //$NON-NLS-1$
    fileDialog.setText(text);
    dialogText = text;
  }

  /**
   * Sets the contents to be written to the file
   * 
   * @param contents
   */
  public void setContents(String contents) {
    // Null contents produce an empty file rather than a failure.
    contents = (null == contents) ? "" : contents; //$NON-NLS-1$
    content = contents;
  }

  /**
   * Sets the error message title
   * 
   * @param title
   */
  public void setErrorTitle(String title) {
    title = (null == title) ? "" : title; //$NON-NLS-1$
    errorTitle = title;
  }

  /**
   * Returns true only when the user answers yes. The question reuses the error title.
   */
  private boolean confirmOverwrite(File file) {
    return MessageDialog.openQuestion(getShell(),
      errorTitle,
      MessageFormat.format(fileReplaceMessage, new Object[] {
        file.getAbsolutePath() }));
  }

  private void openWriteErrorDialog(Exception e) {
    MessageDialog.openError(getShell(), errorTitle, writeErrorMessage);
  }
}
