/*
 * Groups three SWT widgets, a text field, a combo box and a button, that each edit one
 * ServerOption through the same two-way protocol. Calling sync with pSaveState false copies the
 * option's value into the widget for a given server type, enabling the widget when the option is
 * relevant and disabling it otherwise. Calling sync with pSaveState true copies the widget's value
 * back into the option, but only when the option is relevant. isComplete reports whether a
 * relevant option has been filled in, so irrelevant options never block completion.
 */
package com.lanronia.talon.ui.controls.serveroptions;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.manager.ServerOption;
import com.lanronia.talon.core.support.ETInvalidArgumentException;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class ETServerOptionControls
{
	/**
	 * Text field for editing string value of a ServerOption
	 */
	public static class TextControl extends Text implements IETServerOptionControl
	{
		private ServerOption serverOption;
		
		public TextControl(Composite parent, int style, ServerOption pServerOption)
		{
			super(parent, style);
			
			Assert.isNotNull(pServerOption, "ServerOption should not be null");
			serverOption = pServerOption;
		}

		/*
		 * @see com.lanronia.talon.ui.controls.serveroptions.IETServerOptionControl#sync(com.lanronia.dbconnection.EnumServerType, boolean)
		 */
		public void sync(EnumServerType pServerType, boolean pSaveState)
		{
			if (pServerType == null)
				throw new ETInvalidArgumentException();
			
			// Saving skips irrelevant options, so their stored value is left untouched.
			if (pSaveState)
			{
				if (serverOption.isRelevant(pServerType))
					serverOption.setValue(getText());
			}
			else
			{
				if (!serverOption.isRelevant(pServerType))
				{
					// Loading an irrelevant option clears and disables the field, so a stale value
					// is neither shown nor edited.
					setText("");
					setEnabled(false);
				}
				else
				{
					setEnabled(true);
					// A value that is not a String, including null, is shown as an empty field.
					setText(serverOption.getValue() instanceof String ? (String) serverOption.getValue() : "");
				}
			}
		}
	
		/*
		 * @see com.lanronia.talon.ui.controls.serveroptions.IETServerOptionControl#isComplete(com.lanronia.dbconnection.EnumServerType)
		 */
		public boolean isComplete(EnumServerType pServerType)
		{
			if (pServerType == null)
				throw new ETInvalidArgumentException();
			
			// A relevant option needs at least one character; for an irrelevant option the field's
			// content does not matter.
			if (serverOption.isRelevant(pServerType))
				return (getText() != null && getText().length() > 0);
			
			return true;
		}
		
		/**
		 * Overridden as a no-op so that the SWT Text control may be subclassed.
		 */
		protected void checkSubclass()
		{
			// No-op
		}
	}
	
	/**
	 * A combo box for editing string value of a ServerOption
	 */
	public static class ComboControl extends Combo implements IETServerOptionControl
	{
		private ServerOption serverOption;
		
		public ComboControl(Composite parent, int style, ServerOption pServerOption)
		{
			super(parent, style);
			
			Assert.isNotNull(pServerOption, "ServerOption should not be null");
			serverOption = pServerOption;
		}

		/*
		 * @see com.lanronia.talon.ui.controls.serveroptions.IETServerOptionControl#sync(com.lanronia.dbconnection.EnumServerType, boolean)
		 */
		public void sync(EnumServerType pServerType, boolean pSaveState)
		{
			if (pServerType == null)
				throw new ETInvalidArgumentException();

			if (pSaveState)
			{
				if (serverOption.isRelevant(pServerType))
				{
					serverOption.setValue(getText());
				}
			}
			else
			{
				if (!serverOption.isRelevant(pServerType))
				{
					setText("");
					setEnabled(false);
				}
				else
				{
					setEnabled(true);
					// A non-String value leaves the current text and selection as they are.
					if (serverOption.getValue() instanceof String)
                    {
						if (indexOf((String)serverOption.getValue()) > -1)
						{
							select(indexOf((String)serverOption.getValue()));
						}
						else
						{
							// A stored value that is missing from the list is appended first so
							// that it can be selected; for example, with items {"x","y"} and value
							// "z", "z" becomes item 2 and is selected.
							add((String)serverOption.getValue());
							select(indexOf((String)serverOption.getValue()));
						}
                    }
				}
			}
		}
	
		/*
		 * @see com.lanronia.talon.ui.controls.serveroptions.IETServerOptionControl#isComplete(com.lanronia.dbconnection.EnumServerType)
		 */
		public boolean isComplete(EnumServerType pServerType)
		{
			if (pServerType == null)
				throw new ETInvalidArgumentException();
			
			if (serverOption.isRelevant(pServerType))
				return (getText() != null && getText().length() > 0);
			
			return true;
		}
		
		/**
		 * Overridden as a no-op so that the SWT Combo control may be subclassed.
		 */
		protected void checkSubclass()
		{
			// No-op
		}
	}

	/**
	 * A button for editing boolean value of a ServerOption
	 */
	public static class ButtonControl extends Button implements IETServerOptionControl
	{
		private ServerOption serverOption;
		
		public ButtonControl(Composite parent, int style, ServerOption pServerOption)
		{
			super(parent, style);
			
			Assert.isNotNull(pServerOption, "ServerOption should not be null");
			serverOption = pServerOption;
		}

		/*
		 * @see com.lanronia.talon.ui.controls.serveroptions.IETServerOptionControl#sync(com.lanronia.dbconnection.EnumServerType, boolean)
		 */
		public void sync(EnumServerType pServerType, boolean pSaveState)
		{
			if (pServerType == null)
				throw new ETInvalidArgumentException();

			if (pSaveState)
			{
				if (serverOption.isRelevant(pServerType))
				{
					// Stores the selection as a Boolean, which is the type the load branch casts
					// back to.
					serverOption.setValue(getSelection());
				}
			}
			else
			{
				if (!serverOption.isRelevant(pServerType))
				{
					// Unlike the text and combo controls, the button keeps its selection rather
					// than resetting it when the option is irrelevant.
					setEnabled(false);
				}
				else
				{
					setEnabled(true);
					// The option's value must be a non-null Boolean here; anything else fails the
					// cast or the unboxing.
					setSelection((Boolean)serverOption.getValue());
				}
			}
		}
	
		/*
		 * @see com.lanronia.talon.ui.controls.serveroptions.IETServerOptionControl#isComplete(com.lanronia.dbconnection.EnumServerType)
		 */
		public boolean isComplete(EnumServerType pServerType)
		{
			// A boolean always has a value, so the button never blocks completion, and this method
			// does not reject a null server type.
			return true;
		}
		
		/**
		 * Overridden as a no-op so that the SWT Button control may be subclassed.
		 */
		protected void checkSubclass()
		{
			// No-op
		}
	}

	/**
	 * Private constructor to prevent instantiation of this class
	 */
	private ETServerOptionControls()
	{
		// nothing here
	}
}
