/*
 * Loads a local HTML desktop page in HtmlUnit, emulating Firefox 2, and checks that clicking the
 * start button opens an apps panel with one child list of five entries. setUp creates a client,
 * loads the page into htmlPage and waits for its scripts; tearDown closes the client's windows.
 * Script errors raise exceptions, so a failing page script fails setUp.
 */
package com.mitalor.htmlunit;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlDivision;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DesktopTest extends AbstractHtmlUnitTest{

	private final static String HTMLUNIT_RESOURCE_DIR = "test/com/mitalor/htmlunit/test/resource/desktop";
	
	private final static String HTML_FILE = HTMLUNIT_RESOURCE_DIR + "/test.html";
	
	private static HtmlPage htmlPage;
	
	private static File htmlFile = new File(HTML_FILE);
	
	private WebClient webClient;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		webClient = new WebClient(BrowserVersion.FIREFOX_2);
		webClient.setIgnoreOutsideContent(true);
		webClient.setThrowExceptionOnScriptError(true);
		
		// Fails early with a plain assertion if the resource is missing, rather than inside
		// getPage.
		assertTrue(htmlFile.canRead());
		
		htmlPage = webClient.getPage(htmlFile.toURL());
		
		waitAfterPageLoad(htmlPage);
		
	}
	
	protected void tearDown() throws Exception {
		// Closes the page's windows and stops their scripts.
		webClient.closeAllWindows();
		super.tearDown();
	}
	
	public void testGetStartMenu() throws IOException {
		// contains() matches a substring of the class attribute, so the element may carry further
		// classes.
		List<HtmlButton> elements = (List<HtmlButton>) htmlPage.getByXPath("//*[contains(@class,'x-btn-text start')]");
		assertTrue(elements.size() == 1);
		HtmlButton button = elements.get(0);
		
		button.click();
		
		List<HtmlDivision> panels = (List<HtmlDivision>) htmlPage.getByXPath("//*[contains(@class,'x-panel x-border-panel ux-start-menu-apps-panel')]");
		assertTrue(panels.size() == 1);
		
		HtmlDivision div = panels.get(0);
		
		Iterable<HtmlElement> list = div.getChildElements();
		
		assertNotNull(list);
		
		int count = 0;
		HtmlElement ulElement = null;
		// getChildElements gives only an Iterable, so the elements are counted by hand; ulElement
		// ends up as the last child.
		for (HtmlElement element : list) {
			count++;
			ulElement = element;
		}

		assertNotNull(ulElement);
		assertTrue(count == 1);
		
		list = ulElement.getChildElements();
		count = 0;
		for (HtmlElement element : list) {
			count++;
		}
		
		assertTrue(count == 5);
		
	}
	
}
