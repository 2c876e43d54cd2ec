/*
 * Runs the tests as a workbench startup hook: it finds the test classes in the bundle, runs them
 * in one JUnitCore pass, writes the failures and a summary to the results file, echoes that file
 * to standard output and exits the process.
 */
package com.lanronia.talon.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs every *Test class of this bundle once the workbench is up, when the system property talon.tests.results names
 * the results file (bin/eclipse.sh --test); then ends the program with 0 when all passed.
 */
public class WorkbenchTestRunner implements IStartup
{
	public void earlyStartup()
	{
		String results = System.getProperty("talon.tests.results");
		if (results == null)
			return;
		// Starts as failure, so an exception before the result is known still exits with 1.
		int code = 1;
		try (PrintWriter out = new PrintWriter(results, "UTF-8"))
		{
			Bundle bundle = FrameworkUtil.getBundle(getClass());
			List<Class<?>> classes = new ArrayList<Class<?>>();
			Enumeration<URL> entries = bundle.findEntries("com/lanronia/talon/tests", "*Test.class", true);
			while (entries != null && entries.hasMoreElements())
			{
				String path = entries.nextElement().getPath();
				// Entry paths start with "/" and end with ".class" (6 chars):
				// "/com/lanronia/talon/tests/FooTest.class" becomes
				// "com.lanronia.talon.tests.FooTest".
				classes.add(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
			}
			Result result = new JUnitCore().run(classes.toArray(new Class<?>[0]));
			for (Failure failure : result.getFailures())
			{
				out.println("FAILED " + failure.getTestHeader());
				out.println(failure.getTrace());
			}
			out.println("tests: " + result.getRunCount() + ", failures: " + result.getFailureCount() + ", classes: "
					+ classes.size());
			// Finding no test classes counts as failure, so an empty scan cannot pass.
			code = result.wasSuccessful() && !classes.isEmpty() ? 0 : 1;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		try
		{
			// Runs after try-with-resources has closed the writer, so every written line is on
			// disk before it is read back.
			System.out.println(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(results)), "UTF-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.exit(code);
	}
}
