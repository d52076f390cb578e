package com.ez.codingrules;

/**
 * Holds one check outcome as an int code: OK 0, FAILED 1, NOT_APPLICABLE 2. A new result holds 0,
 * which equals OK.
 */
public class RuleResult{

	public static final String COPYRIGHT=
		"\n\n"+
		"Licensed Materials - Property of Example Corp\n"+
		"5737-B16\n"+
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Represents success events (0)
	 */
	public static final Integer OK = new Integer(0);
	
	/**
	 * Represents failure events (1)
	 */
	public static final Integer FAILED = new Integer(1);
	
	/**
	 * Represents not applicable events (2)
	 */
	public static final Integer NOT_APPLICABLE = new Integer(2);

	/**
	 * Represents the result of the coding rule verification 
	 */
	protected int succes;

	public int getSucces() {
		return succes;
	}

	public void setSucces(int succes) {
		this.succes = succes;
	}
	
	/**
	 * Find if the result is a failed one
	 * @return
	 */
	public boolean isFailed(){
		// FAILED is unboxed here, so this compares numbers, not references.
		if(succes == FAILED)
			return true;
		else
			return false;
	}
	/**
	 * Find if the result is a not applicable one
	 * @return
	 */
	public boolean isNotApplicable(){
		if(succes == NOT_APPLICABLE)
			return true;
		else
			return false;
	}
	
}
