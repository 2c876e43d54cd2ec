/*
 * Shows license dialogs on the SWT UI thread and can open the vendor's online store in an external
 * browser. handleUnsupportedFeature shows a plain notice naming the server platform.
 * handleUnavailableFeature builds a message from the activated products and hands it to
 * handleLicenseLimitation. That method adds a hint about the buy button and calls
 * redirectToOnlineStore when the buy button is pressed. Dialogs run through Display.syncExec, so a
 * caller on another thread blocks until the user closes them.
 */
package com.lanronia.talon.ui.license;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.license.IETProductInfo;
import com.lanronia.talon.core.license.IInvalidLicenseHandler;
import com.lanronia.talon.ui.ETTalonUIPlugin;

import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Defines a set of handlers in case of lack of a valid license
 */
public class InvalidLicenseHandler implements IInvalidLicenseHandler
{

    private static Log log=ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),InvalidLicenseHandler.class);

    private static final String VENDOR_STORE = "https://store.example";

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanronia.talon.core.license.IInvalidLicenseHandler#handleUnsupportedFeature
     * (com.lanronia.dbconnection.EnumServerType)
     */
    public void handleUnsupportedFeature(final EnumServerType platform)
    {
        // syncExec runs the dialog on the UI thread, where SWT widgets must be used, and waits
        // until it returns.
        Display.getDefault().syncExec(new Runnable()
        {

            /*
             * (non-Javadoc)
             * 
             * @see java.lang.Runnable#run()
             */
            public void run()
            {
                MessageDialog.openInformation(Display.getDefault().getActiveShell(),
                        ETLicenseManager.getTalonApplicationName(),
                        NLS.bind(Messages.InvalidLicenseHandler_3, platform.getName()));
            }
        });
    }

    /**
     * Handles features that are supposed to be available but are not.
     */
    public void handleUnavailableFeature()
    {

        String message = Messages.InvalidLicenseHandler_1;

        IETProductInfo[] products =
                ETLicenseManager.getActivatedProductsInfo();

        // Exactly one activated product replaces the generic text with one naming that product and
        // its edition; zero or several products keep the generic text.
        if (products.length == 1)
        {
            // capitalize upper-cases only the first letter, so an edition "professional" is shown
            // as "Professional".
            message = NLS.bind(Messages.InvalidLicenseHandler_0, products[0].getFullName(),
                    StringUtils.capitalize(products[0].getEdition()));
        }

        handleLicenseLimitation(MessageDialog.INFORMATION, message);
    }

    /**
     * Handles license limitations
     * @param messageType Message type: {@link MessageDialog#INFORMATION},
     *            {@link MessageDialog#QUESTION}, {@link MessageDialog#WARNING}
     *            or CONFIRM
     * @param message The message to be displayed.
     */
    public void handleLicenseLimitation(final int messageType,
                                        final String message)
    {
        Display.getDefault().syncExec(new Runnable()
        {
            public void run()
            {
                Shell shell = Display.getDefault().getActiveShell();

                String buyButtonMsg = Messages.InvalidLicenseHandler_2;

                // The caller's message comes first, then a space, then the sentence that names the
                // buy button label.
                StringBuilder msg = new StringBuilder(message);

                String clickMessage =
                        NLS.bind(Messages.InvalidLicenseHandler_4, buyButtonMsg);

                msg.append(" ").append(clickMessage);

                // The buy label is button 0 and also the default button, and open returns the
                // index of the pressed button, so Cancel gives 1.
                int result =
                        new MessageDialog(shell, ETLicenseManager
                                .getTalonApplicationName(), null, msg
                                .toString(), messageType, new String[]{
                                buyButtonMsg,
                                IDialogConstants.CANCEL_LABEL}, 0).open();

                if (result == 0) // 'Buy' button was pressed
                {
                    redirectToOnlineStore();
                }
            }
        });
    }

    /**
     * Redirects to online store.
     */
    public void redirectToOnlineStore()
    {
        IWebBrowser browser = null;
        try
        {

            browser =
                    PlatformUI.getWorkbench().getBrowserSupport()
                            .getExternalBrowser();
        }
        catch (PartInitException e)
        {
            // If no external browser can be created, the user sees an error and browser stays
            // null, so nothing is opened.
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    ETLicenseManager.getTalonApplicationName(),
                    Messages.InvalidLicenseHandler_5);
        }

        if (browser != null)
        {

            try
            {
                browser.openURL(new URL(VENDOR_STORE));
            }
            catch (Exception e)
            {
                // Failures while building or opening the URL are only logged, and no dialog is
                // shown.
                log.error(e);
            }
        }
    }

}
