/*
 * Runs the Compile action from the explorer's context menu on the DB2 datasource, reusing static
 * helpers of OracleJobsTest to connect, find nodes, run actions, confirm the wizard and find
 * editors. A DialogCatcher is started after run and before the wizard is confirmed, so the result
 * dialog shown after the job is caught. The first test compares the wizard's preview SQL for two
 * procedures. The second checks the error row reported for a broken function, then checks that the
 * editor holding its source reports the same batch, line and position.
 */
package com.lanronia.talon.tests.thunderbolt;

import static com.lanronia.talon.tests.thunderbolt.OracleJobsTest.editor;
import static com.lanronia.talon.tests.thunderbolt.OracleJobsTest.error;
import static com.lanronia.talon.tests.thunderbolt.OracleJobsTest.nodeIn;
import static com.lanronia.talon.tests.thunderbolt.OracleJobsTest.page;
import static com.lanronia.talon.tests.thunderbolt.OracleJobsTest.run;
import static com.lanronia.talon.tests.thunderbolt.OracleJobsTest.ui;
import static com.lanronia.talon.tests.thunderbolt.OracleJobsTest.wizard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lanronia.sqlengine.SQLEngineException;
import com.lanronia.talon.tests.explorer.DialogCatcher;
import com.lanronia.talon.ui.actions.thunderbolt.ETMessages;
import com.lanronia.talon.ui.editors.MultiPageSQLEditor;

/**
 * J7 on the stand-in DB2 server, started from the Datasource Explorer's context menu as a user does (with the helpers
 * of OracleJobsTest): Compile of the two procedures (wizard, preview, success message); the broken function's error
 * table (batch, line, position, message), then its source re-run in the SQL editor with the same error.
 */
public class DB2JobsTest
{
	private static final String DB2 = "Local DB2 (stand-in)";

	@BeforeClass
	public static void connect() throws Exception
	{
		// Connects once for the whole class, before either test.
		OracleJobsTest.connect(DB2);
	}

	@Test
	public void compileTwoValidProcedures() throws Exception
	{
		run("Compile", nodeIn(DB2, "TALON", "Procedures", "LOG_SALE"), nodeIn(DB2, "TALON", "Procedures", "RECORD_SALE"));
		DialogCatcher result = DialogCatcher.start(ETMessages.ETUserFeedbackDecorator_0);
		// wizard(false) returns the preview text. Each object becomes one revalidation call with
		// type, schema, name and two flags, followed by a blank line.
		assertEquals("CALL SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS('PROCEDURE', 'TALON', 'LOG_SALE', 'Y', 'N');\n\n"
				+ "CALL SYSPROC.ADMIN_REVALIDATE_DB_OBJECTS('PROCEDURE', 'TALON', 'RECORD_SALE', 'Y', 'N');\n\n", wizard(false));
		String text = result.await();
		assertTrue(text, text.contains("Compilation of 2 Procedure object(s) completed."));
	}

	@Test
	public void compileOfBrokenFunctionShowsErrorsThenItsSourceFailsAlikeInTheEditor() throws Exception
	{
		// Editors are closed first, so the editor found below by its text cannot be one left from
		// before.
		ui(() -> page().closeAllEditors(false));
		run("Compile", nodeIn(DB2, "TALON", "Functions", "ARCHIVED_TOTAL"));
		DialogCatcher result = DialogCatcher.start(ETMessages.ETUserFeedbackDecorator_0);
		wizard(false);
		String text = result.await();
		String sql0104 = "SQL0104N  Line 7, position 29: an unexpected token \";\"";
		assertTrue(text, text.contains("1 error(s) occurred while compiling the Function object(s).")
				&& text.contains("1\t7\t29\tTALON.ARCHIVED_TOTAL: " + sql0104));

		MultiPageSQLEditor editor = editor("CREATE OR REPLACE FUNCTION archived_total");
		SQLEngineException error = error(editor);
		// The expected list mixes Integer and Long, matching the getters: the line number is
		// compared as a Long.
		assertEquals(Arrays.asList(1, 7L, 29), Arrays.asList(error.getBatchNumber(), error.getBatchLineNumber(), error.getBatchLinePosition()));
		assertTrue(error.getMessage(), error.getMessage().contains(sql0104));
	}
}
