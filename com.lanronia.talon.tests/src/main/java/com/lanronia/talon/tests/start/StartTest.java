/*
 * Checks that both plugin bundles are in the ACTIVE state and that the shared image table knows
 * the not-found id. It also checks that the table image loads on the UI thread and is 16 pixels
 * wide.
 */
package com.lanronia.talon.tests.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

/**
 * Job S: both bundles are active in the workbench and the shared image table resolves ids to loadable images.
 */
public class StartTest
{
	@Test
	public void bundlesActiveAndSharedImageLoads()
	{
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.lanronia.talon.core").getState());
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.lanronia.talon.ui").getState());
		assertNotNull(ETTalonUIPlugin.getSharedImageInfo(ETSharedImageEnum.NOTFOUND));
		final Image[] image = new Image[1];
		// Images are SWT resources, so the cached image is fetched inside syncExec.
		Display.getDefault().syncExec(() -> image[0] = ETIconManager.getSharedCachedImage(ETSharedImageEnum.TABLE));
		assertNotNull(image[0]);
		assertEquals(16, image[0].getBounds().width);
	}
}
