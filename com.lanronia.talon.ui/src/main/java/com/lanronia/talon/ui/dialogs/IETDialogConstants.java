/*
 * Defines the ids, labels and tooltips of the extra ET dialog buttons: six consecutive ids from
 * 1025 to 1030 plus a client-area id, with each text read from Messages.
 */
package com.lanronia.talon.ui.dialogs;

public interface IETDialogConstants {

  // ET Execute button
  public static final int EXECUTE_ID = 1025;

  // ET Preview button
  public static final int PREVIEW_ID = 1026;

  // Extract button
  public static final int EXTRACT_ID = 1027;

  // Save as button
  public static final int SAVE_AS_ID = 1028;

  // SendMail button
  public static final int SEND_MAIL_ID = 1029;

  // Print button
  public static final int PRINT_ID = 1030;
  
  /** Id of the client area */
  public static final int CLIENT_ID = 11264;

  /**
   * Copied from Messages when this interface initializes, which runs the Messages static block
   * first; keys _0 to _5 are labels and _6 to _11 tooltips, in the same button order.
   */
  public static final String EXECUTE_LABEL = Messages.IETDialogConstants_0;

  public static final String PREVIEW_LABEL = Messages.IETDialogConstants_1;

  public static final String EXTRACT_LABEL = Messages.IETDialogConstants_2;

  public static final String SAVE_AS_LABEL = Messages.IETDialogConstants_3;

  public static final String SEND_MAIL_LABEL = Messages.IETDialogConstants_4;

  public static final String PRINT_LABEL = Messages.IETDialogConstants_5;

  public static final String EXECUTE_TOOLTIP = Messages.IETDialogConstants_6;

  public static final String PREVIEW_TOOLTIP = Messages.IETDialogConstants_7;

  public static final String EXTRACT_TOOLTIP = Messages.IETDialogConstants_8;

  public static final String SAVE_AS_TOOLTIP = Messages.IETDialogConstants_9;

  public static final String SEND_MAIL_TOOLTIP = Messages.IETDialogConstants_10;

  public static final String PRINT_TOOLTIP = Messages.IETDialogConstants_11;

}
