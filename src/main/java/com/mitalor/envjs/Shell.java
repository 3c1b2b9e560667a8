/*
 * Serves as the global object for test scripts and supplies them with logging, script loading and
 * JUnit assertion functions. Loading goes from load or loadAllInDir to processSource, which opens
 * the file, and then to doSourceProcess, which evaluates it in this scope with the caller's
 * Context. The quitting flag is shared by every load on one Shell, so once quit() sets it, every
 * later file is skipped.
 */
package com.mitalor.envjs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import junit.framework.Assert;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;

/**
 * Rhino global scope offering logging, script loading and JUnit assertions to scripts.
 */
public class Shell extends ScriptableObject {

	/**
	 * Set by quit() and never cleared, so it stops evaluation for the rest of this Shell's life.
	 */
	private boolean quitting;

	private static final long serialVersionUID = -5638074146250193112L;
	
    private static final Logger logger = Logger.getLogger(Shell.class);
	
	/**
	 * Rhino reports this name as the class of the global object.
	 */
	public String getClassName() {
		return "global";
	}
	
	/**
	 * Logs each argument as its own entry, with a separate " " entry between them: info("a", 1)
	 * gives "a", " ", "1". debug and error do the same at their own levels.
	 */
	public static void info(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				logger.info(" ");
			}
			logger.info(Context.toString(args[i]));	
		}
	}
	
	public static void debug(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				logger.debug(" ");
			}
			logger.debug(Context.toString(args[i]));	
		}
	}
	
	public static void error(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				logger.error(" ");
			}
			logger.error(Context.toString(args[i]));	
		}
	}
    
    public void quit() {
        this.quitting = true;
    }

    /**
     * Returns the language version in force before the call. When an argument is given it also
     * sets a new version, truncated to int, so version(170.9) sets 170.
     */
    public static double version(Context cx, Scriptable thisObj, Object[] args,
                                 Function funObj)
    {
        double result = cx.getLanguageVersion();
        if (args.length > 0) {
            double d = Context.toNumber(args[0]);
            cx.setLanguageVersion((int)d);
        }
        return result;
    }

    public static void load(Context cx, Scriptable thisObj, Object[] args,
                            Function funObj)
    {
        // Scripts run through doSourceProcess use this Shell as their scope, so their top-level
        // scope is the Shell itself.
        Shell shell = (Shell)getTopLevelScope(thisObj);
        for (int i = 0; i < args.length; i++) {
            shell.processSource(cx, Context.toString(args[i]));
        }
    }
    
    public static void loadAllInDir(Context cx, Scriptable thisObj, Object[] args,
            Function funObj)
	{
    	Shell shell = (Shell)getTopLevelScope(thisObj);
			String[] extensions = {"js"};
		    for (int i = 0; i < args.length; i++) {
		    	// Only .js files directly inside each named directory are loaded, without
		    	// recursion, in whatever order listFiles returns them.
		    	Collection<File> files = FileUtils.listFiles(new File((String)args[i]), extensions, false);
		    	Iterator<File> iterator = files.iterator();
		    	while (iterator.hasNext()) {
		    		File file = iterator.next();
		    		shell.processSource(cx, file.getAbsolutePath());
		    	}
		    }
	}
    
    /*
     * Junit Assertions
    */
    public static void assertEquals(String expected, String actual) {
    	Assert.assertEquals(expected, actual);
    }
    
    public static void assertNotNull(Object object) {
    	// A script's undefined reaches Java as the Undefined instance rather than null, so both
    	// cases are checked.
    	Assert.assertTrue("Provided object is undefined", !(object instanceof Undefined));
    	Assert.assertTrue("Provided object is null", object != null);
    }
    
    public static void assertTrue(boolean condition) {
    	Assert.assertTrue(condition);
    }
    
    public static void assertFalse(boolean condition) {
    	Assert.assertFalse(condition);
    }

    /**
     * Read a file and process the javascript 'content'.
     */
    public Object processSource(Context cx, String filename) {
        // Only a file that cannot be opened is handled here; doSourceProcess handles everything
        // after opening and also closes the reader.
        try {
        	FileReader in = new FileReader(filename);
            return doSourceProcess(cx, in, filename);
        } catch (FileNotFoundException ex) {
            Context.reportError("Couldn't open file \""+filename+"\".");
        }
        return null;
    }
    
    /**
     * Read a file and process the javascript 'content'.
     */
    public Object processSource(Context cx, File file) {
        try {
        	FileReader in = new FileReader(file);
            // The absolute path is used as the source name, so script error messages show the full
            // file location.
            return doSourceProcess(cx, in, file.getAbsolutePath());
        } catch (FileNotFoundException ex) {
            Context.reportError("Couldn't open file \"" + file.getAbsolutePath() + "\".");
        }
        return null;
    }
    
    /**
     * Process the javascript 'content' in the given reader.
     */
    private Object doSourceProcess(Context cx, FileReader reader, String filename) {
    	// Script errors are logged and rethrown, so they fail the test. A read failure is only
    	// logged and leaves null.
    	Object result = null;
        try {
            // After a script's quit() nothing more is evaluated. The reader is still closed below.
            if (this.quitting) {
                return null;
            }
            // Evaluation on one Context is serialized by locking that Context; the source name and
            // first line number 1 appear in script error reports.
            synchronized(cx) {
                result = cx.evaluateReader(this, reader, filename, 1, null);
            }
        } catch (WrappedException we) {
        	// Java exceptions thrown from called Java code arrive wrapped, so the inner exception
        	// is logged before the wrapper is rethrown.
        	logger.error(we.getWrappedException().toString());
        	logger.error(we.fillInStackTrace());
        	throw we;
        } catch (EvaluatorException ee) {
        	logger.error("js: " + ee.getMessage());
        	throw ee;
        } catch (JavaScriptException jse) {
        	logger.error("js: " + jse.getMessage());
        	throw jse;
        } catch (IOException ioe) {
        	logger.error(ioe.toString());
        	logger.error(ioe.fillInStackTrace());
        } finally {
            try {
            	reader.close();
            } catch (IOException ioe) {
            	logger.error(ioe.toString());
            	logger.error(ioe.fillInStackTrace());
            }
        }
        return result;
    }
    
}
