/*
 * Checks that isValid returns an empty string for an accepted value and the bundle's message
 * naming the first broken constraint otherwise.
 */
package com.ez.codingrules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RuleParameterTest {

	@Test
	void isValidGivesTheBundleText() {
		RuleParameter sized = new RuleParameter("n");
		sized.setLength(2);
		sized.setValueGreater(0);
		sized.setValueLess(50);
		// "42" has 2 characters, is a whole number, and lies between 0 and 50.
		assertEquals("", sized.isValid("42"));
		assertEquals("The value cannot be empty.", sized.isValid(""));
		// The length check fails here, even though "123" is a whole number.
		assertEquals("The value must have 2 characters.", sized.isValid("123"));
		assertEquals("The value must be a whole number.", sized.isValid("ab"));
		assertEquals("The value must be greater than 0.", sized.isValid("-1"));
		// The upper bound is exclusive, since 50 is rejected.
		assertEquals("The value must be less than 50.", sized.isValid("50"));

		RuleParameter patterned = new RuleParameter("p");
		patterned.setPattern("[A-Z]+");
		assertEquals("", patterned.isValid("ABC"));
		assertEquals("The value must match the pattern [A-Z]+.", patterned.isValid("abc"));
	}
}
