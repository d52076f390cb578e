package com.ez.codingrules;

import java.util.Set;

/**
 * One input of a rule: the query for its key, the query to run, its value and an optional wrap of
 * query results. includeKey starts as "0" unless set.
 */
public class RuleInput {

	public static final String COPYRIGHT=
		"\n\n"+
		"Licensed Materials - Property of Example Corp\n"+
		"5737-B16\n"+
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Static constant that represents a string for specifying queries for all sources
	 */ 
	public static final String INPUT_KEY_ALL_COBOL = "allCobolPrograms";

	/**
	 * the name of current input
	 */
	private String name;
	/**
	 * the id of current input
	 */
	private String id;
	/**
	 * the query to be executed to get associated nodes with the input key.
	 */
	private String key;
	/**
	 * the query to be executed.
	 */
	private String query;
	/**
	 * the include key
	 */
	private String includeKey = "0";
	/**
	 * the value of the input
	 */
	private String value = null;
	/**
	 * Helps us set a format for the value of input element
	 */
	private boolean isNumeric;
	/**
	 * The wrap applied to the query result
	 */
	private InputWrap wrap;
	
	public RuleInput(String name){
		super();
		this.name = name;
	}
	
	/**
	 * @return the the query for the input key
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @return the the value of the input
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * @param value
	 */
	public void setValue(String value){
		this.value = value;
	}
	
	/**
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * @return the input ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the input ID
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return the query of the input
	 */
	public String getQuery() {
		return query;
	}
	
	/**
	 * @param query
	 */
	public void setQuery(String query){
		this.query = query;
	}
	
	/**
	 * @return includeKey
	 */
	public String getIncludeKey() {
		return includeKey;
	}
	
	/**
	 * @param includeKey
	 */
	public void setIncludeKey(String includeKey) {
		this.includeKey = includeKey;
	}
	
	/**
	 * @return the name of current element or group
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param isNumericValue bit returned by <Format> element
	 */
	public void setFormat(boolean isNumericValue){
		this.isNumeric = isNumericValue;
	}
	
	/**
	 * @return true if the value of input element is numeric.
	 */
	public boolean isNumeric(){
		return isNumeric;		
	}

	/**
	 * @param wrap the wraps to set
	 */
	public void setWrap(InputWrap wrap) {
		this.wrap = wrap;
	}

	/**
	 * @return wraps the input wrap
	 */
	public InputWrap getWrap() {
		return wrap;
	}

	/**
	 * An inner, not static, class, so each instance needs an enclosing RuleInput, as in input.new
	 * InputWrap(). Its isNumeric flag is separate from the enclosing input's flag set through
	 * setFormat.
	 */
	public class InputWrap{
		public boolean isNumeric = false;
		public String tblName;
		public Set<Object> values;
		@Override
		public String toString() {
			return "InputWrap [isNumeric=" + isNumeric + ", tblName=" + tblName + ", values=" + values + "]";
		}
	}
}
