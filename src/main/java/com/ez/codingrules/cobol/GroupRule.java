package com.ez.codingrules.cobol;

import com.ez.codingrules.Rule;
import com.ez.codingrules.RuleResult;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A group of rules, and the root of the rules tree: it runs its checked children.
 */
public class GroupRule extends Rule {

	public GroupRule(String name) {
		super(name);
	}

	/**
	 * @return FAILED when a checked child failed, else OK when one was OK, else NOT_APPLICABLE
	 */
	@Override
	public RuleResult execute(IProgressMonitor monitor, Map<String, Object> params) {
		boolean failed = false;
		boolean ok = false;
		if (getChildren() != null) {
			for (Rule child : getChildren()) {
				if (child.isChecked()) {
					RuleResult childResult = child.execute(monitor, params);
					failed |= childResult.isFailed();
					ok |= childResult.getSucces() == RuleResult.OK;
				}
			}
		}
		RuleResult result = new RuleResult();
		result.setSucces(failed ? RuleResult.FAILED : ok ? RuleResult.OK : RuleResult.NOT_APPLICABLE);
		return result;
	}
}
