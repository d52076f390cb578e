package com.ez.codingrules.cobol;

import com.ez.codingrules.Rule;
import com.ez.codingrules.RuleInput;
import com.ez.codingrules.RuleParameter;
import com.ez.codingrules.RuleResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A rule whose query file is run on the repository database: a row returned means the rule failed.
 */
public class ExternalQueryRule extends Rule {

	private final static Logger L = LoggerFactory.getLogger(ExternalQueryRule.class);

	/** key in the execute params of the java.sql.Connection to the repository database */
	public static final String CONNECTION = "connection"; //$NON-NLS-1$

	public ExternalQueryRule(String name) {
		super(name);
	}

	@Override
	public RuleResult execute(IProgressMonitor monitor, Map<String, Object> params) {
		RuleResult result = new RuleResult();
		result.setSucces(RuleResult.NOT_APPLICABLE);
		String query = getQuery();
		if (query == null) {
			return result;
		}

		// each parameter key becomes a ?, bound in order of appearance to the parameter's value
		Map<String, RuleParameter> parametersByKey = new HashMap<String, RuleParameter>();
		if (hasParameters()) {
			for (RuleParameter p : getParameters().values()) {
				if (p.getKey() != null && p.getKey().isEmpty() == false) {
					parametersByKey.put(p.getKey(), p);
				}
			}
		}
		List<String> values = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		if (parametersByKey.isEmpty() == false) {
			// longest keys first, so that a key holding another one is taken whole
			String alternatives = parametersByKey.keySet().stream().sorted(Comparator.comparing(String::length).reversed())
					.map(Pattern::quote).collect(Collectors.joining("|")); //$NON-NLS-1$
			Matcher matcher = Pattern.compile(alternatives).matcher(query);
			while (matcher.find()) {
				RuleParameter p = parametersByKey.get(matcher.group());
				values.add((p.getPrefix() == null ? "" : p.getPrefix()) + p.getValue() //$NON-NLS-1$
						+ (p.getSuffix() == null ? "" : p.getSuffix())); //$NON-NLS-1$
				matcher.appendReplacement(sql, "?"); //$NON-NLS-1$
			}
			matcher.appendTail(sql);
		} else {
			sql.append(query);
		}

		// each input key is replaced by the input's query
		String text = sql.toString();
		if (hasInputs()) {
			for (RuleInput input : getInputs().values()) {
				if (input.getKey() != null && input.getQuery() != null) {
					text = text.replace(input.getKey(), input.getQuery());
				}
			}
		}

		Connection connection = (Connection) params.get(CONNECTION);
		try (PreparedStatement statement = connection.prepareStatement(text)) {
			for (int i = 0; i < values.size(); i++) {
				statement.setString(i + 1, values.get(i));
			}
			try (ResultSet rows = statement.executeQuery()) {
				result.setSucces(rows.next() ? RuleResult.FAILED : RuleResult.OK);
			}
		} catch (SQLException e) {
			L.error("cannot run the query of rule {}", getName(), e); //$NON-NLS-1$
		}
		return result;
	}
}
