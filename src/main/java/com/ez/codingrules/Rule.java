package com.ez.codingrules;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A rule, or a group of rules, read from configuration. Identity rests only on id: equals and
 * hashCode ignore name, children and every other field.
 */
public abstract class Rule implements Serializable {
	public static final String COPYRIGHT=
		"\n\n"+
		"Licensed Materials - Property of Example Corp\n"+
		"5737-B16\n"+
		"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
		"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private final static Logger L=LoggerFactory.getLogger(Rule.class);

	/**	 
	 * true if current element is a group
	 */
	private boolean isGroup=false;
	/**
	 *  the name of the element or group
	 */
	private String name;
	/**
	 * the description of current element or group
	 */
	private String descriptionPath;
	/**
	 * the GUI parent ID
	 */
	protected Set<String> guiParentID = new HashSet<String>();
	
	/**
	 * the customer identificator
	 */
	private String customerId;
	
	/**
	 * the group containing current element
	 */
	private String groupName;
	/**
	 * the image path for current element
	 */
	private String imagePath;
	/**
	 * Xml file containing query
	 */
	private String queryFile;
	/**
	 * Xml file containing query for file selection
	 */
	private String selectiveQueryFile;
	/**
	 * true if the rule is source based, false if is not.
	 */
	private boolean sourceBased = true;
	/**
	 * The query or template query to be executed
	 */
	private String query;
	/**
	 * The children of the group
	 */
	private Set<Rule> children;
	/**
	 * The parent elements of the current element
	 */
	private Set<Rule> parents = new HashSet<Rule>();
	/**
	 * True if the element is selected for execution
	 */
	protected boolean checked = true;

	/**
	 * Id, from config xml file, for element
	 */
	protected String id;
	/**
	 * The resource types for which this rule is applicable.
	 */
	protected Set<Integer> applicableResurceType = new HashSet<Integer>();
	/**
	 * The rule description
	 */
	protected String description;
	/**
	 * The weight for current Rule
	 */
	protected Integer weight = new Integer(0);
	/**
	 * Inputs for current Rule
	 */
	protected Map<String, RuleInput> inputs;
	/**
	 * Parameters for current Rule
	 */
	protected Map<String, RuleParameter> parameters;
	/**
	 * the title of current element or group
	 */
	protected String locTitle;

	/**
	 * No arg constructor
	 */
	protected Rule(){		
	}

	/**
	 * Constructor
	 * @param name
	 */
	public Rule(String name){
		super();
		this.name = name;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only id feeds the hash. A null id hashes to 31, as 31 * 1 + 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Instances of different subclasses are never equal, even when their ids match.
		if (getClass() != obj.getClass())
			return false;
		Rule other = (Rule) obj;
		// Two rules with null ids count as equal, so a set keeps just one of them. Changing id
		// after a rule is in a children or parents set leaves it under its old hash, and the set
		// can no longer find or remove it.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * @return <code>true</code> if the node is a group
	 */
	public boolean isGroup(){
		return isGroup;
	}
	/**
	 * @return the name of the element or group
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the resource path to the description
	 */
	public String getDescriptionPath() {
		return descriptionPath;
	}

	/**
	 * @return the children of the current element. <code>null</code> if there are none.
	 */
	public Set<Rule> getChildren() {
		return children;
	}
		
	/**
	 * @return a <code>Set<{@link #Rule}></code> containing all parents Rule of current element
	 */
	public Set<Rule> getParents(){
		return parents;
	}
	
	/**
	 * Set <code>isGroup</code> value
	 * @param isGroup
	 */
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	
	/**
	 * Sets <code>descriptionPath</code> value
	 * @param descriptionPath
	 */
	public void setDescriptionPath(String descriptionPath) {
		this.descriptionPath = descriptionPath;
	}
	
	/**
	 * Adds a child <code>child</code> to the specified parent
	 * @param child
	 * @param setParent
	 */
	public void addChild(Rule child, boolean setParent){
		// The children set is created lazily, so getChildren returns null, not an empty set, until
		// the first addChild. A child whose id matches one already present is not added.
		if(children == null)
			children = new HashSet<Rule>();
		children.add(child);
		// With setParent false, the child's parents set stays untouched and the link runs one way
		// only. addParent does not add the child back either.
		if(setParent)
			child.addParent(this);
	}
	
	/**
	 * Adds a parent to current element 
	 * @param parent
	 */
	public void addParent(Rule parent){
		parents.add(parent);
	}
	
	/**
	 * @param parentId
	 */
	public void addGuiParentID(String parentId){
		guiParentID.add(parentId);
	}
		
	/**
	 * @return the guiParentID
	 */
	public Set<String> getGuiParentID() {
		return guiParentID;
	}

	/**
	 * Set the check value to <code>true</code> or <code>false</code>
	 * @param executeIt
	 */
	public void setChecked(boolean executeIt){
		this.checked = executeIt;
	}
	
	/**
	 * @return check value
	 */
	public boolean isChecked(){
		return this.checked;
	}
	
	/**
	 * @return the ID of the node. 
	 */
	public String getId() {
		return id;
	}
	/**
	 * Sets the ID of the node with <code>id</code>
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return true if the rule is source based. 
	 */	
	public boolean isSourceBased() {
		return sourceBased;
	}

	/**
	 * Sets the sourceBased for current node.
	 * @param sourceBased
	 */
	public void setSourceBased(boolean sourceBased) {
		this.sourceBased = sourceBased;
	}	
	
	/**
	 * @return the resource types for which this rule is applicable.
	 */
	public Set<Integer> getApplicableResurceType() {
		return applicableResurceType;
	}

	/**
	 * Set the resource types for which this rule is applicable.
	 * @param applicableResurceType
	 */
	public void setApplicableResurceType(Set<Integer> applicableResurceType) {
		this.applicableResurceType = applicableResurceType;
	}

	public abstract RuleResult execute(IProgressMonitor monitor, Map<String, Object> params);
	
	/**
	 * Get the rule description
	 * @return
	 */
	public String getDescription(){
		// Never null: a missing description comes back as an empty string.
		return (this.description != null ? this.description : "");
	}
	
	/**
	 * Set the rule description
	 * @param description
	 */
	public void setDescription(String description){
		this.description = description;
	}
	
	/**
	 * Return the query from current rule.
	 * @return
	 */
	public String getQuery(){
		
		// The query is read from queryFile once and then cached. After setQuery or the first
		// successful read, the file is not read again. Set the encoding before the first call,
		// because later changes do not reach a cached query.
		if((query == null) && (this.queryFile != null)){
			String content = RulesManager.readFileContent(this.queryFile, getFileEncoding());
			// A null read leaves query null, so the next call tries the file again.
			if ( content!=null )
				query = content;
		}
		
		return query;
	}
	
	/**
	 * Set the query for current rule.
	 * @param query
	 */
	public void setQuery(String query){
		this.query = query;
	}
	
	/**
	 * Get the weight for current rule.
	 * @return
	 */
	public Integer getWeight() {
		return weight;
	}
	
	/**
	 * Set the weight for current rule.
	 * @param weight
	 */
	public void setWeight(Integer weight) {
		this.weight = weight;
	}
	
	/**
	 * True if current rule has inputs
	 * @return
	 */
	public boolean hasInputs(){
		return (this.inputs != null && !this.inputs.isEmpty());
	}
	
	/**
	 * Return the rule inputs.
	 * @return
	 */
	public Map<String, RuleInput> getInputs() {
		return inputs;
	}
	
	/**
	 * Adds an input for current rule
	 * @param inputID
	 * @param inpValue
	 */
	public void addInput(String inputID, RuleInput inpValue){
		if(this.inputs == null)
			this.inputs = new HashMap<String, RuleInput>();
		
		this.inputs.put(inputID, inpValue);
	}
	
	/**
	 * True if current rule has parameters
	 * @return
	 */
	public boolean hasParameters(){
		return (this.parameters != null && !this.parameters.isEmpty());	
	}
	
	/**
	 * Get the rule parameters.
	 * @return
	 */
	public Map<String, RuleParameter> getParameters() {
		return parameters;
	}
	
	/**
	 * Adds a parameter for current rule
	 * @param paramName
	 * @param paramValue
	 */
	public void addParameter(String paramName, RuleParameter paramValue){
		if(this.parameters == null)
			this.parameters = new HashMap<String, RuleParameter>();
		
		this.parameters.put(paramName, paramValue);
	}
	
	
	/**
	 * Return the parameters description
	 * @return
	 */
	public String getParametersDescription(){
		String ret="";
		// No parameters gives an empty string, never null.
		if(!hasParameters()){
			return ret;
		}
		// Lines follow HashMap order, which is not fixed. With parameters a=1 and b=2 the result
		// may be "a is 1\nb is 2" or the reverse, with no trailing newline. A null value prints as
		// "null".
		Set<String> keys=parameters.keySet();
		for(String paramName: keys){
			RuleParameter param=parameters.get(paramName);
			if(!ret.isEmpty()){
				ret=ret.concat("\n");
			}
			ret=ret.concat(paramName+" is "+param.getValue());
		}
		return ret;
	}
	
	/**
	 * @return the customerId
	 */
	public String getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * @param imagePath the imagePath to set
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	/**
	 * @return the queryFile
	 */
	public String getQueryFile() {
		return queryFile;
	}

	/**
	 * @param queryFile the queryFile to set
	 */
	public void setQueryFile(String queryFile) {
		this.queryFile = queryFile;
	}
	
	/**
	 * @return the selectiveQueryFile
	 */
	public String getSelectiveQueryFile() {
		return selectiveQueryFile;
	}

	/**
	 * @param selectiveQueryFile the selectiveQueryFile to set
	 */
	public void setSelectiveQueryFile(String selectiveQueryFile) {
		this.selectiveQueryFile = selectiveQueryFile;
	}
	
	/**
	 * @param locationTitle to set
	 */
	public void setLocationTitle(String locTitle) {
		this.locTitle = locTitle;
	}
	
	/**
	 * @return  locationTitle
	 */
	public String getLocationTitle() {
		return locTitle;
	}
	
	@Override
	public String toString() {
		return name;
	}

	private String queryFileEncoding;

	public void setFileEncoding(String fileEncoding) {
		this.queryFileEncoding=fileEncoding;
	}
	public String getFileEncoding(){
		return this.queryFileEncoding;
	}
}
