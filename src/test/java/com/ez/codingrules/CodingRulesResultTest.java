/*
 * Checks that CodingRulesResult keeps rule result sets and success counts per resource name, and
 * gives null for a resource that was never recorded.
 */
package com.ez.codingrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class CodingRulesResultTest {

	@Test
	void resultsAreKeptPerResource() {
		CodingRulesResult result = new CodingRulesResult("r", Set.of());
		RuleResult failed = new RuleResult();
		failed.setSucces(RuleResult.FAILED);
		Set<RuleResult> results = Set.of(failed);
		result.addRulesResults("a.cbl", results);

		assertFalse(result.isEmpty());
		// The stored set is the very instance passed in.
		assertSame(results, result.getRulesResults("a.cbl"));
		assertNull(result.getRulesResults("b.cbl"));
		assertTrue(failed.isFailed());
	}

	@Test
	void successesAreCountedPerResource() {
		CodingRulesResult result = new CodingRulesResult("r", Set.of());
		// Three calls give 3, so counting starts at the first call for a resource.
		result.modifySuccNoForRes("a.cbl");
		result.modifySuccNoForRes("a.cbl");
		result.modifySuccNoForRes("a.cbl");

		assertEquals(3, result.getSuccesNumber("a.cbl"));
		// An unseen resource gives null, not zero.
		assertNull(result.getSuccesNumber("b.cbl"));
	}
}
