/*
 * Loads a local HTML page in HtmlUnit, emulating Firefox 2, and checks that it holds four elements
 * whose class contains "describe focused". Each must have one direct child list whose class
 * contains "its", and that list must have exactly one direct child whose class contains "passed".
 * setUp waits one second after loading, and tearDown closes the client's windows.
 */
package com.mitalor.htmlunit;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlListItem;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlUnorderedList;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ValidationTest extends AbstractHtmlUnitTest {

	private final static String HTMLUNIT_RESOURCE_DIR = "test/com/mitalor/htmlunit/";
	
	private final static String HTML_FILE = HTMLUNIT_RESOURCE_DIR + "test.html";
	
	private static HtmlPage htmlPage;
	
	private static File htmlFile = new File(HTML_FILE);
	
	private WebClient webClient;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		webClient = new WebClient(BrowserVersion.FIREFOX_2);
		webClient.setIgnoreOutsideContent(true);
		webClient.setThrowExceptionOnScriptError(true);
		
		assertTrue(htmlFile.canRead());
		
		htmlPage = webClient.getPage(htmlFile.toURL());
		
		waitAfterPageLoad(htmlPage);
		
	}
	
	protected void tearDown() throws Exception {
		// Closes the page's windows and stops their scripts.
		webClient.closeAllWindows();
		super.tearDown();
	}
	
	public void testValidation() {
		
		List<HtmlListItem> elements = (List<HtmlListItem>) htmlPage.getByXPath("//*[contains(@class,'describe focused')]");
		assertTrue(elements.size() == 4);
		
		Iterator<HtmlListItem> itr = elements.iterator();
		
		while (itr.hasNext()) {
			
			HtmlListItem element = itr.next();
			// The ./ XPath searches only direct children of the current item, so nested elements
			// do not add to the count.
			List<HtmlUnorderedList> itsLists = (List<HtmlUnorderedList>) element.getByXPath("./*[contains(@class,'its')]");
			assertTrue(itsLists.size() == 1);
			HtmlUnorderedList its = itsLists.get(0);
			List<HtmlListItem> passed = (List<HtmlListItem>) its.getByXPath("./*[contains(@class,'passed')]");
			// Zero or several passed entries both fail the test, with no message.
			if (!(passed.size() == 1)) {
				fail();
			}
			
		}
		
	}
	
}
