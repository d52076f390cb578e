package com.ez.codingrules;

import com.ez.codingrules.internal.Messages;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.Assert;

/**
 * A named rule parameter whose value can be checked by isValid against a length, numeric bounds
 * and a regular expression.
 */
public class RuleParameter {

	public static final String COPYRIGHT=
		"\n\n"+
		"Licensed Materials - Property of Example Corp\n"+
		"5737-B16\n"+
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * the name of current parameter
	 */
	private String name;
	/**
	 * the id of current parameter
	 */
	private String id;
	/**
	 * the query to be executed to get associated nodes with the input key.
	 */
	private String key;
	/**
	 * pattern that validate the value
	 */
	private String pattern;
	/**
	 * length for number parameters validate the value
	 */
	private Integer length;
	/**
	 * number must be less than valueLess value
	 */
	private Integer valueLess;
	/**
	 * number must be greater than valueGreater value
	 */
	private Integer valueGreater;
	/**
	 * the prefix of parameter value to be inserted into query
	 */
	private String prefix;
	/**
	 * the suffix of parameter value to be inserted into query
	 */
	private String suffix;
	/**
	 * the include key
	 */
	private String includeKey = "0";
	/**
	 * the value of the parameter
	 */
	private String value = null;
	
	public RuleParameter(String name){
		super();
		// Eclipse Assert throws on a null name, so every parameter has a name.
		Assert.isNotNull(name);
		this.name = name;
	}
	
	/**
	 * @return the the query for the parameter key
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @return the the value of the parameter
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
	 * @return the parameter ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the parameter ID
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return the pattern of the parameter
	 */
	public String getPattern() {
		return pattern;
	}
	
	/**
	 * @param pattern
	 */
	public void setPattern(String pattern){
		this.pattern = pattern;
	}
	
	/**
	 * @return length
	 */
	public Integer getLength() {
		return length;
	}
	
	/**
	 * @param length
	 */
	public void setLength(Integer length) {
		this.length = length;
	}
	
	/**
	 * @return the valueLess
	 */
	public Integer getValueLess() {
		return valueLess;
	}
	
	/**
	 * @param valueLess the valueLess to set
	 */
	public void setValueLess(Integer valueLess) {
		this.valueLess = valueLess;
	}
	
	/**
	 * @return the valueGreater
	 */
	public Integer getValueGreater() {
		return valueGreater;
	}
	
	/**
	 * @param valueGreater the valueGreater to set
	 */
	public void setValueGreater(Integer valueGreater) {
		this.valueGreater = valueGreater;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}
	
	/**
	 * @param prefix the prefix to set
	 */
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	
	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}
	
	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(String suffix){
		this.suffix = suffix;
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
	 * Check if parameter value is valid
	 * @param param
	 * @return error message if parameter is not valid
	 * 			empty string if parameter is valid
	 */
	public String isValid(String param){
		// Checks run in a fixed order: empty, length, bounds, pattern. Only the first failure's
		// message is returned, and an empty string means valid. A null param throws at isEmpty.
		String message ="";
		
		if(param.isEmpty()){
			message = Messages.getString(RuleParameter.class, "is.valid.no.empty");
			return message;
		}
		// Length counts characters, so with length 2 both "42" and "-5" pass.
		if((length != null)&&(param.length() != length)){
			message = Messages.getString(RuleParameter.class, "is.valid.match.length", new String[]{length.toString()});
			return message;
		}
		
		// Both bounds are exclusive: with valueGreater 0 and valueLess 10, only 1 to 9 pass. Once
		// either bound is set, non-integers and values outside int range fail as not a number.
		if((valueGreater != null) || (valueLess != null)){
			Integer paramInt =  null;
			try{
				paramInt = Integer.parseInt(param);
			}catch(NumberFormatException n){
				message = Messages.getString(RuleParameter.class, "is.valid.number");
				return message;
			}
			if((valueGreater != null) && (paramInt <= valueGreater)){
				message = Messages.getString(RuleParameter.class, "is.valid.greater.than", new String[]{valueGreater.toString()});
				return message;
			}
			if((valueLess != null) && (paramInt >= valueLess)){
				message = Messages.getString(RuleParameter.class, "is.valid.less.than", new String[]{valueLess.toString()});
				return message;
			}
		}
		
		if((pattern != null) && (!pattern.isEmpty())){
			// The whole value must match, and the expression is compiled on every call. A
			// malformed pattern throws PatternSyntaxException instead of returning a message.
			if(!Pattern.matches(pattern, param)){
				message = Messages.getString(RuleParameter.class, "is.valid.pattern", new String[]{pattern});
				return message;
			}
		}
		
		return message;
	}
}
