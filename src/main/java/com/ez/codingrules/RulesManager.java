package com.ez.codingrules;

import com.ez.codingrules.internal.Activator;
import com.ez.internal.utils.PathMappingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RulesManager
{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2018.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private final static Logger  L = LoggerFactory.getLogger(RulesManager.class);

	/**
	 * id for fake but the most outside rule, required for dependencies.
	 */
	public static final String ROOT_ID = "root"; //$NON-NLS-1$

	/**
	 * Dependency graph root element.
	 */
	private Rule root = null;

	public static final String INCLUDES_TOTAL = "includes"; //$NON-NLS-1$

	public static final String GROUPS_TOTAL = "groups"; //$NON-NLS-1$

	public static final String PARAMETERS_TOTAL = "parameters"; //$NON-NLS-1$

	public static final String RULES_TOTAL = "rules"; //$NON-NLS-1$

	/** property for rule id */
	public static final String RULE_ID = ".rule.id";  //$NON-NLS-1$

	/** property for rule name */
	public static final String RULE_NAME = ".rule.name"; //$NON-NLS-1$

	/** property for source based flag */
	public static final String RULE_SOURCE_BASED = ".rule.sourceBased"; //$NON-NLS-1$

	/** property for weight */
	public static final String RULE_WEIGHT = ".rule.weight"; //$NON-NLS-1$

	/** property for query path */
	public static final String RULE_QUERY = ".rule.query"; //$NON-NLS-1$

	/** property for selective query path */
	public static final String RULE_SELECTIVE_QUERY = ".rule.selectiveQuery"; //$NON-NLS-1$

	/** property for rules class.*/
	public static final String RULE_CLASS = ".rule.class";  //$NON-NLS-1$

	/** property for rule's group */
	public static final String RULE_GROUPS = ".rule.groups";  //$NON-NLS-1$

	/** property for rule description */
	public static final String RULE_DESCRIPTION = ".rule.description"; //$NON-NLS-1$

	/** property to hold reference to parameters */
	public static final String RULE_PARAMS = ".rule.params";  //$NON-NLS-1$

	/** property to hold reference to inputs */
	public static final String RULE_INPUTS = ".rule.inputs";  //$NON-NLS-1$

	/** property to hold name of group. */
	public static final String GROUP_NAME = ".group.name"; //$NON-NLS-1$

	/** property to hold group description. */
	public static final String GROUP_DESCRIPTION = ".group.description"; //$NON-NLS-1$

	/**
	 * property for group parent
	 */
	public static final String GROUP_PARENT_GROUP_ID = ".group.parent"; //$NON-NLS-1$

	/**
	 * property for input name.
	 */
	public static final String INPUT_NAME = ".input.name"; //$NON-NLS-1$

	/**
	 * property for input key.
	 */
	public static final String INPUT_KEY = ".input.key"; //$NON-NLS-1$

	/**
	 * property for input query.
	 */
	public static final String INPUT_QUERY = ".input.query"; //$NON-NLS-1$

	/** property for format */
	public static final String INPUT_FORMAT = ".input.firstColumnType"; //$NON-NLS-1$

	/**
	 * property for entity name parameters.
	 */
	public static final String PARAM_NAME = ".param.name"; //$NON-NLS-1$

	/**
	 * property for entity default value parameters.<br>
	 */
	public static final String PARAM_DEF_VALUE = ".param.default.value"; //$NON-NLS-1$

	/**
	 * property for entity key parameters.<br>
	 */
	public static final String PARAM_KEY = ".param.key"; //$NON-NLS-1$

	/**
	 * property for parameter query.<br>
	 */
	public static final String PARAM_QUERY = ".param.query"; //$NON-NLS-1$

	/**
	 * property for entity length parameters.<br>
	 */
	public static final String PARAM_LENGTH = ".param.length"; //$NON-NLS-1$

	/**
	 * property for entity pattern parameters.<br>
	 */
	public static final String PARAM_PATTERN = ".param.pattern"; //$NON-NLS-1$

	/**
	 * property for entity value less parameters.<br>
	 */
	public static final String PARAM_VAL_LESS = ".param.value.lessThan"; //$NON-NLS-1$

	/**
	 * property for entity value greater parameters.<br>
	 */
	public static final String PARAM_VAL_GREATER = ".param.value.greaterThan"; //$NON-NLS-1$

	/**
	 * property for entity preffix parameters.<br>
	 */
	public static final String PARAM_PREFFIX = ".param.preffix"; //$NON-NLS-1$

	/**
	 * property for entity suffix parameters.<br>
	 */
	public static final String PARAM_SUFFIX = ".param.suffix"; //$NON-NLS-1$

	/**
	 * preffix for rule ids.<br>
	 */
	public static final String RULE_PREFFIX = ".id.coding.rule."; //$NON-NLS-1$

	/** name for top display group */
	public static final String TOP_GROUP_NAME = "top.group"; //$NON-NLS-1$

	/** prefix for rule weight parameter in control end */
	public static final String WEIGHT_PREFIX = ".weight"; //$NON-NLS-1$

	/** substring to identify param type */
	public static final String PARAM_SUBSTRING = ".param."; //$NON-NLS-1$


	/** rules class. With no query. */
	private static final String EXTERNAL_QUERY_RULE_CLASS = "com.ez.codingrules.cobol.ExternalQueryRule";  //$NON-NLS-1$

	/** group rule class. */
	private static final String GROUP_RULE_CLASS = "com.ez.codingrules.cobol.GroupRule"; //$NON-NLS-1$

	public static final String LOCATION_TITLE = ".locationTitle";  //$NON-NLS-1$

	/**
	 * Default weight if none is provided
	 */
	public static final Integer DEFAULT_RULE_WEIGHT = new Integer(1);

	/**
	 * Lists every program row matching the WHERE filter. PathStr is filled only when the same
	 * AliasName and ProgramTypeID occur in more than one program, because the Paths join also
	 * requires f.Flag = 1. For unique aliases PathStr comes back null.
	 */
	private static final String QUERY_ALL_COBOL = "SELECT als.ProgramID, als.AliasName AS ProgramName, Paths.PathStr " +
						"FROM Programs AS pgm " +
						"\tINNER JOIN ProgramAliases AS als " +
						"\t\tON pgm.ProgramID = als.ProgramId " +
						"\t\tAND als.AliasType = 0 " +
						"\tLEFT OUTER JOIN ( SELECT 1 AS Flag, AliasName, ProgramTypeID " +
						"\t\tFROM Programs  " +
						"\t\tINNER JOIN ProgramAliases " +
						"\t\t\tON Programs.ProgramID = ProgramAliases.ProgramId and ProgramAliases.AliasType = 0 " +
						"\t    GROUP BY AliasName, ProgramTypeID " +
						"\t    HAVING COUNT(*) > 1           " +
						") f " +
						"\tON f.AliasName = als.AliasName AND f.ProgramTypeID = pgm.ProgramTypeID " +
						" LEFT JOIN Occurrences " +
						"\t\tON pgm.OccurId = Occurrences.OccurId " +
						"LEFT JOIN Paths " +
						"\t\tON Paths.PathId = Occurrences.PathID AND f.Flag = 1 " +
						"WHERE pgm.ProgramTypeID = 1 " +
						"\tAND pgm.occurid > 0 ";

	/**
	 * string format with Rules key and value
	 */
	private Properties codingProperties;

	private List<RuleParameter> predefinedParameters;

	private Map<String, String> predefinedInputs;

	private String fileEncoding;

	private File path = null;

	private Properties drivesMapping;

	/**
	 * Constructor with the predefined "allCobolPrograms" input.
	 */
	public RulesManager()
	{
		// The two-argument constructor sets no inputs, so the map with the single
		// "allCobolPrograms" entry replaces it. handleInputs calls containsKey on this map.
		this(null, null);
		Map<String, String> predefinedInputs = new HashMap<String, String>();
		predefinedInputs.put(RuleInput.INPUT_KEY_ALL_COBOL, QUERY_ALL_COBOL);
		setPredefinedInputs(predefinedInputs);
	}

	/**
	 * Constructor
	 */
	public RulesManager(List<RuleParameter> predefinedParameters, Map<String, String> predefinedInputs) {
		// A null parameter list means no predefined parameters are appended to rules (see
		// handleParams).
		this.predefinedParameters = predefinedParameters;
		setPredefinedInputs(predefinedInputs);
	}

	private void setPredefinedInputs(Map<String, String> predefinedInputs) {
		this.predefinedInputs = predefinedInputs;
	}

	/**
	 * Initialize rules using a stream
	 * @param reader
	 */
	public void initRules(final Reader reader)
	{
		// Each call starts from an empty Properties. If the stream cannot be read, root keeps its
		// value from the previous call, or null on the first call.
		codingProperties = new Properties();
		try {
			codingProperties.load(reader);

			// maps parameter and input keys to their ids
			Map<String, String> parametersInfoMap = new HashMap<String, String>();
			Map<String, String> inputsInfoMap = new HashMap<String, String>();

			// First pass. Rules refer to parameters and inputs by key, and Properties iteration
			// order is unspecified, so all key-to-id maps must exist before any rule is read. If
			// two ids declare the same key, the one that survives is unspecified.
			for (Iterator iterator = codingProperties.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				if (key.endsWith(PARAM_KEY) == true)
				{
					String id = extractId(PARAM_KEY, key);

					parametersInfoMap.put(codingProperties.getProperty(key), id);
				} else {
					if (key.endsWith(INPUT_KEY) == true)
					{
						String id = extractId(INPUT_KEY, key);
						inputsInfoMap.put(codingProperties.getProperty(key), id);
					}
				}
			}

			// read all inputs and put into inputs map
			Map<String, RuleInput> inputs = new HashMap<String, RuleInput>();

			// Rules set for dependencies
			Set<Rule> rules = new HashSet<Rule>();

			Map<String, Rule> groupsMap = new HashMap<String, Rule>();

			/*
			 * Rules group for the entire dependencies and rules tree.
			 */
			root = getRule(ROOT_ID, GROUP_RULE_CLASS);

			// Loaded once per call and used by getRealPath to rewrite drive letters in query
			// paths.
			drivesMapping = PathMappingUtils.getDrivesMapping(null);

			Set<String> propertiesKeys = codingProperties.stringPropertyNames();

			// Groups and rules are met in arbitrary order. Rules are therefore attached to groups
			// only after this loop, once groupsMap is complete.
			for (String key : propertiesKeys) {
				String name = codingProperties.getProperty(key);

				// Uses contains, not endsWith. Any key holding ".group.name" is taken as a group,
				// and its id is the text before the first occurrence.
				if (key.contains(GROUP_NAME) == true)
				{
					if (name.trim().isEmpty() == true)
					{
						L.error("group will be ignored becouse name cannot be read."); //$NON-NLS-1$
						continue;
					}

					// extract id
					String groupIdString = key.substring(0, key.indexOf(GROUP_NAME));

					// A group is a GroupRule whose rule name is the group's display name. The id
					// is set separately from the key prefix.
					Rule codingRule = getRule(name, GROUP_RULE_CLASS);
					codingRule.setId(groupIdString);
					codingRule.setGroup(true);

					String description = codingProperties.getProperty(groupIdString.concat(GROUP_DESCRIPTION));
					if (description != null && description.length() > 0)	{
						codingRule.setDescription(description);
					}

					String parentGroupId = codingProperties.getProperty(groupIdString.concat(GROUP_PARENT_GROUP_ID));
					if (parentGroupId != null && parentGroupId.length() > 0)	{
						codingRule.addGuiParentID(parentGroupId);
					}

					groupsMap.put(groupIdString, codingRule);
					continue;
				}

				if (key.contains(RULE_NAME) == true)
				{
					if (name.trim().isEmpty() == true) {
						L.error("rule will be ignored because name cannot be read."); //$NON-NLS-1$
						continue;
					}

					// extract id
					String ruleIdString = key.substring(0, key.indexOf(RULE_NAME));

					String className = codingProperties.getProperty(ruleIdString.concat(RULE_CLASS));

					// A missing or blank class gives an ExternalQueryRule (see getRule). Such a
					// rule is then required to have a query file.
					Rule codingRule = getRule(name, className);
					if (codingRule == null)	{
						L.error("rule {} will be ignored because class cannot be found", name); //$NON-NLS-1$
						continue;
					}

					boolean ignoreRule = false;

					// read all parameters and add to rule
					ignoreRule = handleParams(parametersInfoMap, ruleIdString, codingRule);

					if (ignoreRule == true)
					{
						L.error("rule {} will be ignored because parameter is not defined.", name); //$NON-NLS-1$
						continue;
					}

					// read all inputs and add to rule
					ignoreRule = handleInputs(inputsInfoMap, ruleIdString, codingRule, inputs);

					if (ignoreRule == true)
					{
						continue;
					}

					// The id is set only once parameters and inputs are accepted. handleQueryFile
					// and handleGroups read properties by ruleIdString, not by this id.
					codingRule.setId(ruleIdString);

					handleDescription(ruleIdString, codingRule);
					handleSourceBased(ruleIdString, codingRule);
					handleWeight(ruleIdString, codingRule);


					// Only rules without an explicit class are dropped for lacking .rule.query.
					// Rules with a class may have none.
					boolean queryMustExists = (className == null || className.trim().isEmpty() == true);  // true = is external
					ignoreRule = handleQueryFile(ruleIdString, codingRule, queryMustExists);
					if (ignoreRule == true) {
						continue;
					}

					handleGroups(ruleIdString, codingRule);

					rules.add(codingRule);
				}
			}

			// A rule listed in several groups is added to each. Every parent id that is not a
			// known group adds it under root again, with an error logged.
			for (Rule r : rules) {
				Set<String> parentIds = r.getGuiParentID();
				// Rules that name no group go straight under root.
				if (parentIds.isEmpty()) {
					// add as child of rule
					root.addChild(r, true);
				} else {
					for (String groupId : parentIds) {
						Rule group = groupsMap.get(groupId);
						if (group != null) {
							group.addChild(r, true);
						} else {
							// add as child of rule
							root.addChild(r, true);
							L.error("rule {} cannot be added to group {}, so will be added on first level", r.getName(), groupId);
						}
					}
				}
			}

			// Nested groups are linked by their parent ids. A group whose parent is unknown is put
			// under root even if it holds no rules.
			for (Rule group : groupsMap.values()) {
				for (String pId : group.getGuiParentID()) {
					Rule pgroup = groupsMap.get(pId);
					if (pgroup != null) {
						pgroup.addChild(group, true);
					} else {
						// add as child of rule
						root.addChild(group, true);
						L.error("group {} cannot be added to group {}, so will be added on first level", group.getName(), pId);
					}
				}
			}

			// a top level group without rules (also in its subgroups) is not displayed
			for (Rule group: groupsMap.values()) {
				// Only groups with no parent at all are checked here. Their subtree is searched
				// level by level, and the search stops at the first non-group child.
				if (group.getGuiParentID().isEmpty() == true) {
					L.debug("group without parent: {}", group.getName());
					boolean hasRule = false;
					Set<Rule> groupChildren = group.getChildren();
					Set<Rule> children = new HashSet<Rule>();
					if (groupChildren != null) {
						children.addAll(groupChildren);
					}

					while (hasRule == false && children.isEmpty() == false) {
						// se exploreaza copii
						Set<Rule> localChildren = new HashSet<Rule>();
						for (Rule child : children) {
							if (child.isGroup() == false) {
								hasRule = true;
								break;
							} else {
								// se prelucreaza copii grupului
								if (child.getChildren() != null)	{
									localChildren.addAll(child.getChildren());
								}
							}
						}
						// Moves one level down. When a level has no subgroups, children becomes
						// empty and the loop ends with hasRule false.
						if (hasRule == false) {
							children.clear();
							children.addAll(localChildren);
						}
					}
					if (hasRule == true) {
						root.addChild(group, true);
					} else {
						L.debug("group {} will be ignored in wizard because has not rules", group.getName());
					}
				}
			}
		} catch (IOException e) {
			L.error("cannot read stream", e); //$NON-NLS-1$
		}
	}

	/**
	 *
	 * @param suffix
	 * @param key
	 * @return the key without the suffix and what follows it
	 */
	private String extractId(String suffix, String key)
	{
		// Cuts at the first occurrence of the suffix, e.g. "p1.param.key" gives "p1".
		return key.substring(0, key.indexOf(suffix));
	}

	/**
	 * @param ruleIdString
	 * @param codingRule
	 */
	private void handleGroups(String ruleIdString, Rule codingRule)	{
		String groups = codingProperties.getProperty(ruleIdString.concat(RULE_GROUPS));
		if (groups != null && groups.length() > 0) {
			// Comma-separated group ids, each trimmed. "g1, g2" gives parents "g1" and "g2".
			String[] groupsArray = groups.split(","); //$NON-NLS-1$
			for (String groupId: groupsArray) {
				codingRule.addGuiParentID(groupId.trim());
			}
		}
	}

	/**
	 * @param ruleIdString
	 * @param codingRule
	 */
	private void handleDescription(String ruleIdString, Rule codingRule) {
		String description = codingProperties.getProperty(ruleIdString.concat(RULE_DESCRIPTION));
		if (description != null && description.length() > 0)	{
			codingRule.setDescription(description);
		}
	}

	/**
	 * @param ruleIdString
	 * @param codingRule
	 */
	private void handleSourceBased(String ruleIdString, Rule codingRule) {
		String sourceBased = codingProperties.getProperty(ruleIdString.concat(RULE_SOURCE_BASED));
		// Only "false", in any case, changes the flag. Any other value or a missing property
		// leaves the rule's own setting.
		if ("false".equalsIgnoreCase(sourceBased)) {
			codingRule.setSourceBased(false);
		}
	}

	/**
	 * Default encoding
	 * @param encoding
	 */
	public void setFileEncoding(String encoding)
	{
		fileEncoding = encoding;
	}

	public String getFileEncoding()
	{
		return fileEncoding;
	}

	/**
	 * Get Rule instance using reflection.
	 * @param ruleName
	 * @param className
	 * @return the rule, or null if it cannot be instantiated
	 */
	@SuppressWarnings("unchecked")
	private Rule getRule(String ruleName, String className)	{
		Rule codingRule = null;
		try {
			Class clazz = null;
			// A null or blank class name selects ExternalQueryRule.
			if (className == null || className.trim().isEmpty() == true)
			{
				className = EXTERNAL_QUERY_RULE_CLASS;
			}

			// The bundle class loader is tried first. Class.forName is tried only on
			// NoClassDefFoundError. A ClassNotFoundException goes to the outer catch and the rule
			// is skipped.
			try {
				// load with the bundle class loader
				clazz = Activator.class.getClassLoader().loadClass(className);
			} catch (NoClassDefFoundError e) {
				// fall back to Class.forName
				clazz = Class.forName(className);
			}

			// The class must have a public constructor taking the rule name as a single String.
			codingRule = (Rule)clazz.getConstructor(new Class[]{String.class}).newInstance(new Object[] {ruleName});
		} catch (Exception e) {
			L.error("error at instantiate rule {}", ruleName, e); //$NON-NLS-1$
			L.info("skipping rule {}", ruleName); //$NON-NLS-1$
			return null;
		}
		// The encoding is copied when the rule is created, so setFileEncoding must be called
		// before initRules to take effect.
		codingRule.setFileEncoding(getFileEncoding());
		return codingRule;
	}

	private void handleWeight(String id, Rule codingRule)
	{
		String weight = codingProperties.getProperty(id + RulesManager.RULE_WEIGHT);
		// Unboxed default of 1. " 7 " gives 7. "abc" keeps 1 and logs a warning. Negative values
		// are accepted.
		int weightValue = RulesManager.DEFAULT_RULE_WEIGHT;
		if (weight != null
				&& weight.trim().length() > 0)
		{
			try
			{
				weightValue = Integer.parseInt(weight.trim());
			} catch (NumberFormatException e)
			{
				L.warn("Parse exception caused by non integer value of weight", e); //$NON-NLS-1$
			}
		}
		codingRule.setWeight(weightValue);
	}

	/**
	 *
	 * @param inputsInfoMap
	 * @param ruleid
	 * @param codingRule
	 * @param inputs
	 * @return true if some error occurs
	 */
	private boolean handleInputs(Map<String, String> inputsInfoMap, String ruleid, Rule codingRule, Map<String, RuleInput> inputs) {
		// add inputs not null
		String inputsProp = codingProperties.getProperty(ruleid + RULE_INPUTS);
		if (inputsProp != null && inputsProp.trim().isEmpty() == false) {
			String[] inputArray = inputsProp.split(","); //$NON-NLS-1$
			for (String inputKey : inputArray)
			{
				String inputKeyTrim = inputKey.trim();

				// The first input key with no definition drops the whole rule.
				String inputId = inputsInfoMap.get(inputKeyTrim); // id for input

				if (inputId == null)
				{
					L.warn("rule with input without definition - rule id = {}", ruleid); //$NON-NLS-1$
					return true;
				}

				// Rules naming the same input share one RuleInput, kept under its id.
				RuleInput inp = inputs.get(inputId);

				if (inp == null)
				{
					String format = "numeric"; // default //$NON-NLS-1$

					String name = codingProperties.getProperty(inputId.concat(INPUT_NAME));
					inp = new RuleInput(name);

					inp.setId(inputId);
					String key = codingProperties.getProperty(inputId.concat(INPUT_KEY));

					inp.setKey(key);
					// A predefined input takes its query text directly and keeps the "numeric"
					// format. The firstColumnType property is read only for file-based inputs.
					if (predefinedInputs.containsKey(key)) {
						inp.setQuery(predefinedInputs.get(key));
					} else {
						String queryPath = codingProperties.getProperty(inputId.concat(INPUT_QUERY));
						queryPath = getRealPath(queryPath);
						if (queryPath == null || queryPath.trim().isEmpty() == true) {
							L.warn("rule with input without query - rule id = {} - input.key = {}", ruleid, key); //$NON-NLS-1$
							return true;
						}

						// readFileContent returns null for a missing or unreadable file. The input
						// then keeps a null query, and the rule is still accepted.
						inp.setQuery(readFileContent(queryPath, codingRule.getFileEncoding()));
						format = codingProperties.getProperty(inputId.concat(INPUT_FORMAT), format);
					}
					// Only the exact, case-sensitive "numeric" sets the flag. "Numeric" or "text"
					// gives false.
					inp.setFormat(format.equals("numeric")); //$NON-NLS-1$

					inputs.put(inputId, inp);
				}
				// put input in Rule
				codingRule.addInput(inputId, inp);
			}
		}
		return false;
	}

	/**
	 *
	 * @param parametersInfoMap
	 * @param ruleid
	 * @param codingRule
	 * @return true if some error occurs
	 */
	private boolean handleParams(Map<String, String> parametersInfoMap, String ruleid, Rule codingRule)
	{
			String paramsProp = codingProperties.getProperty(ruleid + RULE_PARAMS);
		boolean ignoreRule = false;
		// add parameters not null
		if (paramsProp != null && paramsProp.trim().isEmpty() == false)
		{
			String[] paramArray = paramsProp.split(","); //$NON-NLS-1$
			for (String paramKey : paramArray)
			{
				String paramKeyTrim = paramKey.trim();
				// The first undefined parameter key stops the loop and marks the rule to be
				// ignored. Parameters added before it stay only on the discarded rule.
				if (parametersInfoMap.containsKey(paramKeyTrim) == false)
				{
					ignoreRule = true;
					L.warn("rule with parameter without definition - rule id = {}", ruleid); //$NON-NLS-1$
					break;
				}

				String paramId = parametersInfoMap.get(paramKeyTrim); // id for parameter

				String name = codingProperties.getProperty(paramId.concat(PARAM_NAME));
				RuleParameter p = new RuleParameter(name);

				String defvalue = codingProperties.getProperty(paramId.concat(PARAM_DEF_VALUE));
				p.setValue(defvalue);

				p.setId(paramId);
				String key = codingProperties.getProperty(paramId.concat(PARAM_KEY));
				p.setKey(key);

				// Not trimmed, so " 5" fails to parse. A value that does not parse is logged and
				// left unset, and the rule is kept. The same applies to valueGreater and valueLess
				// below.
				String length = codingProperties.getProperty(paramId.concat(PARAM_LENGTH));
				if (length != null) {
					try {
						p.setLength(Integer.parseInt(length));
					} catch (NumberFormatException e) {
						L.warn("parameter length is not a number: {}", name); //$NON-NLS-1$
					}
				}

				String valueGreater = codingProperties.getProperty(paramId.concat(PARAM_VAL_GREATER));
				if (valueGreater != null) {
					try {
						p.setValueGreater(Integer.parseInt(valueGreater));
					} catch (NumberFormatException e) {
						L.warn("parameter valueGreater is not a number: {}", name); //$NON-NLS-1$
					}
				}

				String valueLess = codingProperties.getProperty(paramId.concat(PARAM_VAL_LESS));
				if (valueLess != null) {
					try {
						p.setValueLess(Integer.parseInt(valueLess));
					} catch (NumberFormatException e) {
						L.warn("parameter valueLess is not a number: {}", name); //$NON-NLS-1$
					}
				}

				String patt = codingProperties.getProperty(paramId.concat(PARAM_PATTERN));
				p.setPattern(patt);

				codingRule.addParameter(name, p);
			}
		}
		// Predefined parameters are added after the file's parameters, and only when every
		// declared parameter was found.
		if (ignoreRule == false && this.predefinedParameters != null) {
			for (RuleParameter rp: predefinedParameters) {
				codingRule.addParameter(rp.getName(), rp);
			}
		}
		return ignoreRule;
	}

	/**
	 * Reads a file using UTF-8 encoding.
	 * @param path
	 * @return the file content, or null if it cannot be read
	 */
	public static String readFileContent(String path) {
		return readFileContent(path, "UTF-8");
	}

	public static String readFileContent(String path, String encoding) {
		// A null or blank path is a caller error. A missing file, or one that cannot be read, is
		// logged and yields null.
		if (path == null
				|| path.trim().isEmpty() == true)
		{
			throw new IllegalArgumentException();
		}

		String query = null;

		File file = new File(path);
		if (file.exists() == true && file.isFile() == true) {
			Reader reader = null;
			try {
				reader = new InputStreamReader(new FileInputStream(file), encoding);
				StringBuffer srcBuf = new StringBuffer();

				char[] buf = new char[512];
				// Reads in 512-char chunks for as long as the reader reports ready.
				while (reader.ready()) {
					int read = reader.read(buf, 0, 512);
					if (read > -1) {
						srcBuf.append(new String(buf, 0, read));
					}
				}
				query = srcBuf.toString();
			} catch (IOException ioex) {
				L.error("get query from {}", file, ioex);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						L.error("close file {}", file, e);
					}
				}
			}
		} else {
			L.warn("file not exists: {}", file);
		}
		return query;
	}

	/**
	 *
	 * @param id
	 * @param codingRule
	 * @param queryMustExists
	 * @return true if the rule must be ignored
	 */
	private boolean handleQueryFile(String id, Rule codingRule, boolean queryMustExists)	{
		boolean ignoreRule = false;

		String path = codingProperties.getProperty(id + RULE_QUERY);
		path = getRealPath(path);
		// getRealPath returns a path even when that file does not exist. Such a rule is kept, with
		// only a warning logged.
		if (path != null)	{
			codingRule.setQueryFile(path);
		} else {
			// External rule without file, skip it!
			if (queryMustExists == true) {
				ignoreRule = true;
			}
		}

		// The selective query is optional and never causes a rule to be ignored.
		path = codingProperties.getProperty(id + RULE_SELECTIVE_QUERY);
		path = getRealPath(path);
		if (path != null) {
			codingRule.setSelectiveQueryFile(path);
		}

		return ignoreRule;
	}

	/**
	 * Util method that calculate real file path: <br>
	 * resolve it against the rules file directory and change drive
	 * @param path
	 * @return the resolved path, or null if none is given
	 */
	private String getRealPath(String path) {
		if (path != null && path.trim().isEmpty() == false) {
			// Requires setFilePath to have been called before initRules whenever any query path is
			// present. Relative paths are resolved against the rules file directory, then drive
			// mapping is applied.
			String rpath = PathMappingUtils.getAbsolutePath(this.path.getAbsolutePath(), path);
			rpath = PathMappingUtils.convertToMapped(rpath, drivesMapping);
			if (rpath != null) {
				File f = new File(rpath);
				// A path that does not exist is returned as mapped, not made absolute.
				if (f == null || f.exists() == false) {
					L.warn("path {} not exists or is not accessible!", rpath);
				} else {
					rpath = f.getAbsolutePath();
				}
			}
			return rpath;
		}
		return null;
	}

	/**
	 * Returns graph's root.
	 * @return the root
	 */
	public Rule getInput()
	{
		// Despite the name, this returns the root group built by initRules.
		return root;
	}

	public List<Rule> getTopLevelGroups() {
		// Returns a new list, so changing it does not alter the tree. It holds top-level groups
		// with rules, groups with unknown parents, and rules with no group.
		List<Rule> l = new ArrayList<Rule>();
		if (root.getChildren() != null) {
			l.addAll(root.getChildren());
		}
		return l;
	}

	/**
	 * @param str
	 * @return true if the string has only letters, digits and spaces
	 */
	public static boolean isAlphanumericSpace(String str)
	{
		// Null gives false, but the empty string gives true. Letters and digits in any script
		// pass. Only the plain space is allowed as whitespace, so a tab fails.
		if (str == null)
		{
			return false;
		}
		int sz = str.length();
		for (int i = 0; i < sz; i++)
		{
			if (Character.isLetterOrDigit(str.charAt(i)) == false
					&& str.charAt(i) != ' ')
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Directory of the rules properties, used to resolve relative query paths.
	 * @param parentFile
	 */
	public void setFilePath(File parentFile) {
		// Must be set before initRules if any query path is configured (see getRealPath).
		path = parentFile;
	}
}
