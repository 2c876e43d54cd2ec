package com.lanronia.talon.ui.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Subclass of <code>IInputValidator</code> that validates text length.
 */
public class ETLengthValidator implements IInputValidator
{
   /* (non-Javadoc)
    * @see IInputValidator#isValid(java.lang.String)
    */
   public String isValid(String newText)
   {
   	/* message displayed in the error area for an invalid entry */
      return ((newText != null) && (newText.length() > 0)) ? null : Messages.ETLengthValidator_0;
   }
}
