/*
 * Builds a RulesManager that resolves the rules file's relative file names against the rules
 * file's folder, reads it as UTF-8, and parses it. It then puts the open database connection into
 * a params map and walks each top-level rule with print. The walk descends into groups without
 * executing them, and runs each leaf rule on its own. Reader and connection stay open for the
 * whole walk and are closed together when the try block ends.
 */
import com.ez.codingrules.Rule;
import com.ez.codingrules.RuleParameter;
import com.ez.codingrules.RuleResult;
import com.ez.codingrules.RulesManager;
import com.ez.codingrules.cobol.ExternalQueryRule;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a rules file, prints its tree and runs its rules on a repository database.
 * Arguments: the rules file and the JDBC URL of the database.
 */
public class RulesExample {

	public static void main(String[] args) throws Exception {
		// Made absolute so that getParentFile has a folder to return even for a bare name such as
		// rules.properties.
		File rulesFile = new File(args[0]).getAbsoluteFile();
		RulesManager manager = new RulesManager();
		manager.setFilePath(rulesFile.getParentFile());
		manager.setFileEncoding("UTF-8"); //$NON-NLS-1$
		try (Reader reader = new InputStreamReader(new FileInputStream(rulesFile), StandardCharsets.UTF_8);
				Connection connection = DriverManager.getConnection(args[1])) {
			manager.initRules(reader);
			Map<String, Object> params = new HashMap<String, Object>();
			// ExternalQueryRule looks up its JDBC connection under this key.
			params.put(ExternalQueryRule.CONNECTION, connection);
			for (Rule rule : manager.getTopLevelGroups()) {
				print(rule, "", params); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Groups print their name and recurse into their children with two more spaces of indent.
	 * Leaves are executed and print their result, and then the validity of each parameter value.
	 */
	private static void print(Rule rule, String indent, Map<String, Object> params) {
		if (rule.isGroup()) {
			System.out.println(indent + rule.getName() + " (group)"); //$NON-NLS-1$
			for (Rule child : rule.getChildren()) {
				print(child, indent + "  ", params); //$NON-NLS-1$
			}
			return;
		}
		RuleResult result = rule.execute(null, params);
		// FAILED is tested before NOT_APPLICABLE, and anything else prints as OK.
		String text = result.isFailed() ? "FAILED" : result.isNotApplicable() ? "NOT_APPLICABLE" : "OK"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		System.out.println(indent + rule.getName() + ": " + text); //$NON-NLS-1$
		if (rule.hasParameters()) {
			System.out.println(indent + "  parameters: " + rule.getParametersDescription()); //$NON-NLS-1$
			for (RuleParameter parameter : rule.getParameters().values()) {
				// isValid returns an empty string for a valid value, otherwise a message such as
				// "The value must be less than 50." for 50 against an upper bound of 50.
				String message = parameter.isValid(parameter.getValue());
				System.out.println(indent + "  " + parameter.getName() + ": " + (message.isEmpty() ? "valid" : message)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
}
