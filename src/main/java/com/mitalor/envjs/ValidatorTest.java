/*
 * Runs ValidatorTest.js in the bootstrapped Rhino scope as one JUnit test.
 */
package com.mitalor.envjs;

public class ValidatorTest extends AbstractRhinoTestCase {

	public void testValidators() {
		processScript(BASE_SCRIPT_DIR + "ValidatorTest.js");
	}

}
