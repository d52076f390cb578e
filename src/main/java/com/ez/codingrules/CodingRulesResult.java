package com.ez.codingrules;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the outcome of one rule: result sets keyed by resource key, plus separate tallies of
 * failed, successful and not-applicable checks. The tallies live apart from the results map, so
 * isEmpty looks only at the map.
 */
public class CodingRulesResult {
	
	public static final String COPYRIGHT=
		"\n\n"+
		"Licensed Materials - Property of Example Corp\n"+
		"5737-B16\n"+
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private Map<Object, Set<RuleResult>> results;
	private Map succesNumberMap;
	private Set<Object> inputs;
	private String ruleID;
	private int failedNumbers;
	private int succesNumbers;
	private int notApplicable;
	
	public CodingRulesResult(String ruleID, Set inputs){
		super();
		this.inputs = inputs;
		this.ruleID = ruleID;
		succesNumberMap = new HashMap();
	}

	public Map getResults() {
		return results;
	}

	public void setResults(Map results) {
		this.results = results;
	}

	public Set<Object> getInputs() {
		return inputs;
	}

	public void setInputs(Set<Object> inputs) {
		this.inputs = inputs;
	}
	
	/**
	 * Keeps the results of a resource under its key.
	 * @param fileID
	 * @param fileResults
	 */
	public void addRulesResults(Object fileID, Set<RuleResult> fileResults){
		if(results == null)
			results = new HashMap<Object, Set<RuleResult>>();
		results.put(getKey(fileID), fileResults);
	}
	
	public Set getRulesResults(Object file){
		if(file != null && results != null)
			return results.get(getKey(file));
		
		return null;
	}
	
	/**
	 * Turns a resource into its key for both the results map and the success map. A resource is
	 * its own key here; a subclass may supply another.
	 */
	protected Object getKey(Object file){
		return file;
	}

	public String getRuleID() {
		return ruleID;
	}

	public void setRuleID(String ruleID) {
		this.ruleID = ruleID;
	}

	public int getFailedNumbers() {
		return failedNumbers;
	}

	public void setFailedNumbers(int failedNumbers) {
		this.failedNumbers = failedNumbers;
	}

	public int getSuccesNumbers() {
		return succesNumbers;
	}

	public void setSuccesNumbers(int succesNumbers) {
		this.succesNumbers = succesNumbers;
	}
	
	public boolean isEmpty(){
		if(results == null || results.isEmpty())
			return true;
		else
			return false;
	}
	
	public void incrementFailedNumber(){
		this.failedNumbers ++;
	}
	
	public void incrementSuccesNumber(){
		this.succesNumbers ++;
	}

	public int getNotApplicable() {
		return notApplicable;
	}

	public void setNotApplicable(int notApplicable) {
		this.notApplicable = notApplicable;
	}
	
	public void incrementNotApplicableNumber(){
		this.notApplicable ++;
	}
	
	/**
	 * Return the number of succes rules to a resource
	 * @param res
	 * @return
	 */
	public Integer getSuccesNumber(Object res){
		// Null, not zero, means the resource was never counted or has no key.
		Integer successNo = null;
		
		Object resId = getKey(res);
		
		if(resId != null)
			successNo = (Integer)succesNumberMap.get(resId);
			
		return successNo;
	}
	
	/**
	 * Increment with 1 the number of succes rules to a resource
	 * @param res
	 */
	public void modifySuccNoForRes(Object res){
		// The first call for a key stores 1 and each later call adds one, so three calls leave 3.
		Integer i = new Integer(1);
		
		Object resId = getKey(res);
		if(resId != null){
			if(succesNumberMap.containsKey(resId)){
				i = (Integer)succesNumberMap.get(resId);
				i = i.intValue() + 1;
			}
			succesNumberMap.put(resId, i);
		}
	}
}
