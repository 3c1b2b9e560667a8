/*
 * Runs each JUnit test against a fresh Rhino interpreter. setUp enters a Context, builds a Shell
 * global scope, registers the Shell's helper methods as script functions and runs bootstrap.js.
 * Subclasses then call processScript to evaluate more files in that same scope, and tearDown exits
 * the Context.
 */
package com.mitalor.envjs;

import junit.framework.TestCase;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * Abstract Test Case for running Rhino tests.
 */
public abstract class AbstractRhinoTestCase extends TestCase {

	private Context context;
	
	private Shell shell;
	
	public static final String BASE_SCRIPT_DIR = "test/com/mitalor/envjs/";

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		this.context = Context.enter();
		try	{
			// Level -1 makes Rhino interpret scripts instead of compiling them to bytecode.
			this.context.setOptimizationLevel(-1);
			this.shell = new Shell();
			context.initStandardObjects(this.shell);
			String[] names = {
				"info", "debug", "error",
				"quit", "version", "load", "assertEquals",
				"assertNotNull", "loadAllInDir", "assertTrue", "assertFalse" };
			// The functions are defined before bootstrap.js runs so that it can already call them;
			// DONTENUM hides them from for-in loops.
			this.shell.defineFunctionProperties(names, Shell.class, ScriptableObject.DONTENUM);
			this.shell.processSource(context, BASE_SCRIPT_DIR + "bootstrap.js");
		} catch (Exception e) {
			e.printStackTrace();
			// tearDown does not run after a failed setUp, so the Context is left here.
			Context.exit();
			throw e;
		}
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		Context.exit();
	}
	
	protected void processScript(String fileName) {
		this.shell.processSource(this.context, fileName);
	}
	
}
