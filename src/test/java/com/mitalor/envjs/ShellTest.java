/*
 * Tests that scripts run through processScript can call assertion, loading, version, quit and
 * logging functions, and that script failures reach the caller as Java exceptions. Each test gets
 * a fresh temporary directory from setUp, which tearDown deletes. The write helper puts scripts
 * into that directory, and run executes one script while a temporary appender captures what the
 * Shell logger writes.
 */
package com.mitalor.envjs;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import junit.framework.AssertionFailedError;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.WrappedException;

/**
 * Runs scripts written to a temporary folder in the scope that AbstractRhinoTestCase prepares.
 */
public class ShellTest extends AbstractRhinoTestCase {

	private File dir;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// createTempFile reserves a unique name; deleting that file and calling mkdir turns the
		// name into an empty directory.
		this.dir = File.createTempFile("shell", "");
		this.dir.delete();
		this.dir.mkdir();
	}

	@Override
	protected void tearDown() throws Exception {
		FileUtils.deleteDirectory(this.dir);
		super.tearDown();
	}

	/**
	 * Names may contain subfolders such as lib/sub/d.js, because commons-io creates missing parent
	 * directories. The returned path is spliced into script text.
	 */
	private String write(String name, String script) throws IOException {
		File file = new File(this.dir, name);
		FileUtils.writeStringToFile(file, script, "UTF-8");
		return file.getPath();
	}

	/**
	 * Runs the script and then a last info(), and answers what the Shell logged meanwhile, which
	 * must end with that info().
	 */
	private String run(String script) throws IOException {
		StringWriter out = new StringWriter();
		// Each event becomes level, space, message and a bar, so info('a') is captured as "INFO
		// a|" and a whole log fits on one line.
		WriterAppender appender = new WriterAppender(new PatternLayout("%p %m|"), out);
		Logger logger = Logger.getLogger(Shell.class);
		logger.addAppender(appender);
		try {
			processScript(write("test.js", script + "\ninfo('end');"));
		} finally {
			// Removing the appender in finally keeps it from collecting output in later tests,
			// even when the script throws.
			logger.removeAppender(appender);
		}
		// Ending with "INFO end|" shows that the script ran past every earlier statement; the
		// captured log becomes the failure message.
		assertTrue(out.toString(), out.toString().endsWith("INFO end|"));
		return out.toString();
	}

	/**
	 * The script assertions must throw JUnit's AssertionFailedError, whose message is compared
	 * here. A null message matches a bare assertTrue(false).
	 */
	private void assertFails(String script, String message) throws IOException {
		try {
			run(script);
		} catch (AssertionFailedError e) {
			assertEquals(message, e.getMessage());
			return;
		}
		fail("No failure from: " + script);
	}

	public void testAssertionsFailTheTest() throws IOException {
		run("assertEquals('a', 'a'); assertTrue(true); assertFalse(false); assertNotNull(0);");
		assertFails("assertEquals('a', 'b');", "expected:<[a]> but was:<[b]>");
		assertFails("assertTrue(false);", null);
		assertFails("assertFalse(true);", null);
		assertFails("assertNotNull(undefined);", "Provided object is undefined");
		assertFails("assertNotNull(null);", "Provided object is null");
	}

	public void testScriptErrorsFailTheTest() throws IOException {
		try {
			processScript(write("syntax.js", "var = 1;"));
			fail("No error for a syntax error");
		} catch (EvaluatorException e) {
			// expected
		}
		try {
			processScript(write("throw.js", "throw 'broken';"));
			fail("No error for a thrown exception");
		} catch (JavaScriptException e) {
			// A prefix check allows extra text after the thrown value.
			assertTrue(e.getMessage().startsWith("broken"));
		}
		try {
			processScript(write("java.js", "java.lang.Integer.parseInt('x');"));
			fail("No error for a Java exception");
		} catch (WrappedException e) {
			assertTrue(e.getWrappedException() instanceof NumberFormatException);
		}
	}

	public void testSetUpFailureFailsTheTest() throws Exception {
		Object key = new Object();
		// A sealed Context refuses the settings that setUp makes.
		Context.getCurrentContext().seal(key);
		try {
			super.setUp();
			fail("setUp hid its failure");
		} catch (IllegalStateException e) {
			// expected
		} finally {
			// Unsealing in finally leaves the shared Context usable for tearDown and for later
			// tests.
			Context.getCurrentContext().unseal(key);
		}
	}

	public void testLoading() throws IOException {
		String a = write("lib/a.js", "a = 1;");
		String b = write("lib/b.js", "b = 1;");
		write("lib/c.txt", "c = 1;");
		write("lib/sub/d.js", "d = 1;");
		// Only .js files directly inside lib are expected to load, so c.txt and sub/d.js stay
		// undefined. Afterwards, load with two paths is expected to run both files.
		run("loadAllInDir('" + new File(this.dir, "lib").getPath() + "');"
			+ "assertEquals(1, a); assertEquals(1, b);"
			+ "assertEquals('undefined', typeof c); assertEquals('undefined', typeof d);"
			+ "a = b = 0; load('" + a + "', '" + b + "'); assertEquals(1, a); assertEquals(1, b);");
	}

	public void testVersionReturnsThePreviousOne() throws IOException {
		// version(n) sets n and returns the previous value, while version() only reads it. The
		// chain is before, then 170, then 160.
		run("var before = version(); assertEquals(before, version(170)); assertEquals(170, version(160)); assertEquals(160, version());");
	}

	public void testNothingIsLoadedAfterQuit() throws IOException {
		String script = write("x.js", "x = 1;");
		// After quit(), load is expected to do nothing, yet the closing info('end') must still be
		// logged.
		run("quit(); load('" + script + "'); assertEquals('undefined', typeof x);");
	}

	public void testLogging() throws IOException {
		// info('a', 'b') is expected to log each argument with a single-space event between them,
		// which gives "INFO  |".
		assertEquals("INFO a|INFO  |INFO b|DEBUG c|ERROR d|INFO end|", run("info('a', 'b'); debug('c'); error('d');"));
	}

	public void testMissingFileIsReported() {
		File missing = new File(this.dir, "missing.js");
		try {
			processScript(missing.getPath());
			fail("No error for a missing file by name");
		} catch (EvaluatorException e) {
			assertTrue(e.getMessage().startsWith("Couldn't open file"));
		}
		try {
			// Passing a File straight to processSource is expected to fail with the same message
			// as passing the path by name.
			new Shell().processSource(Context.getCurrentContext(), missing);
			fail("No error for a missing file");
		} catch (EvaluatorException e) {
			assertTrue(e.getMessage().startsWith("Couldn't open file"));
		}
	}

}
