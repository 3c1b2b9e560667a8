package com.mitalor.htmlunit;

import com.gargoylesoftware.htmlunit.html.HtmlPage;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

/**
 * Abstract Test Case for running HtmlUnit tests.
 */
public abstract class AbstractHtmlUnitTest extends TestCase {
	
	private static final Logger logger = Logger.getLogger(AbstractHtmlUnitTest.class);
	
	/**
	 * Waits one second to give the page load time to finish.
	 */
	public void waitAfterPageLoad(HtmlPage htmlPage) {
		try {
			// wait() needs this monitor held, otherwise it throws IllegalMonitorStateException. It
			// returns after at most 1000 ms, or earlier on notify.
			synchronized(htmlPage) {
			htmlPage.wait(1000);
			}
		} catch (InterruptedException ie) {
			// An interrupt is logged and the test carries on.
			logger.error(ie.fillInStackTrace());
		}
	}
}
