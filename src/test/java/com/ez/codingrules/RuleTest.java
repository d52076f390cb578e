/*
 * Checks the parameters description text, and the execution of rules loaded from
 * examples/rules.properties on an in-memory H2 database filled by examples/repository.sql.
 */
package com.ez.codingrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.codingrules.cobol.ExternalQueryRule;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RuleTest {

	@Test
	void parametersDescription() {
		Rule rule = new ExternalQueryRule("r");
		assertEquals("", rule.getParametersDescription());

		RuleParameter a = new RuleParameter("a");
		a.setValue("1");
		RuleParameter b = new RuleParameter("b");
		b.setValue("2");
		rule.addParameter("a", a);
		rule.addParameter("b", b);
		// Compared as sets because the order of the lines is not fixed.
		assertEquals(Set.of("a is 1", "b is 2"), Set.of(rule.getParametersDescription().split("\n")));
	}

	@Test
	void executeOnTheRepository() throws Exception {
		RulesManager manager = new RulesManager();
		manager.setFilePath(new File("examples"));
		manager.setFileEncoding("UTF-8");
		try (Reader reader = new FileReader("examples/rules.properties", StandardCharsets.UTF_8);
				Connection connection = DriverManager.getConnection("jdbc:h2:mem:ruletest;INIT=RUNSCRIPT FROM 'examples/repository.sql'")) {
			manager.initRules(reader);
			Map<String, Object> params = Map.of(ExternalQueryRule.CONNECTION, connection);
			Rule root = manager.getInput();
			Rule programs = RulesManagerTest.find(root.getChildren(), "Programs");
			Rule shortNames = RulesManagerTest.find(RulesManagerTest.find(programs.getChildren(), "Naming").getChildren(), "Short program names");

			// the allCobolPrograms input finds AB, shorter than 3
			assertEquals(RuleResult.FAILED, shortNames.execute(null, params).getSucces());
			// With a minimum of 2, AB no longer breaks the rule.
			shortNames.getParameters().get("Minimum name length").setValue("2");
			assertEquals(RuleResult.OK, shortNames.execute(null, params).getSucces());
			// Restored to 3 so the root run below still sees the failure.
			shortNames.getParameters().get("Minimum name length").setValue("3");

			assertTrue(root.execute(null, params).isFailed());
			// GroupRule skips unchecked children, so the root becomes OK once Programs is left
			// out.
			programs.setChecked(false);
			assertEquals(RuleResult.OK, root.execute(null, params).getSucces());

			connection.close();
			// The closed connection makes the query throw SQLException, which is logged, so the
			// result stays NOT_APPLICABLE.
			assertTrue(shortNames.execute(null, params).isNotApplicable());
		}
	}
}
