/*
 * Loads rules configurations into a RulesManager whose file path is a temporary folder, then
 * checks the built tree. It also checks the shared inputs, query reading through a drive mapping,
 * and the static readFileContent and isAlphanumericSpace helpers.
 */
package com.ez.codingrules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.codingrules.cobol.ExternalQueryRule;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesManagerTest {

	/**
	 * Entries are id.kind.property. Groups nest through parent, and rules name their groups,
	 * parameter keys and input keys. R2 has no group, and bad1 and bad2 name a parameter and an
	 * input that are never defined.
	 */
	private static final String CONFIG = String.join("\n", //
			"top.group.name=Top", "sub.group.name=Sub", "sub.group.parent=top", "empty.group.name=Empty", //
			"p.param.key=$p", "p.param.name=P", "p.param.default.value=5", //
			"in.input.key=shared", "in.input.name=Shared", "in.input.query=in.sql", //
			"r1.rule.name=R1", "r1.rule.groups=sub", "r1.rule.weight=4", "r1.rule.query=r1.sql", //
			"r1.rule.params=$p", "r1.rule.inputs=shared", //
			"r2.rule.name=R2", "r2.rule.query=r1.sql", "r2.rule.inputs=shared", //
			"bad1.rule.name=Bad param", "bad1.rule.query=r1.sql", "bad1.rule.params=$undefined", //
			"bad2.rule.name=Bad input", "bad2.rule.query=r1.sql", "bad2.rule.inputs=undefined");

	@TempDir
	Path dir;

	/**
	 * The temporary folder is where relative query file names such as r1.sql are resolved.
	 */
	private RulesManager load(String config) {
		RulesManager manager = new RulesManager();
		manager.setFilePath(dir.toFile());
		manager.setFileEncoding("UTF-8");
		manager.initRules(new StringReader(config));
		return manager;
	}

	/**
	 * Returns the first rule with that name, or null. RuleTest also uses it.
	 */
	static Rule find(Collection<Rule> rules, String name) {
		return rules.stream().filter(r -> r.getName().equals(name)).findFirst().orElse(null);
	}

	private static Set<String> names(Collection<Rule> rules) {
		return rules.stream().map(Rule::getName).collect(Collectors.toSet());
	}

	@Test
	void initRulesBuildsTheTree() throws Exception {
		Files.writeString(dir.resolve("r1.sql"), "SELECT 1");
		RulesManager manager = load(CONFIG);

		// R2 is top level because it names no group. The childless Empty group and the rules with
		// undefined references are expected to be absent.
		assertEquals(Set.of("Top", "R2"), names(manager.getTopLevelGroups()));
		Rule top = find(manager.getTopLevelGroups(), "Top");
		assertTrue(top.isGroup());
		Rule sub = find(top.getChildren(), "Sub");
		assertEquals(Set.of("R1"), names(sub.getChildren()));

		Rule r1 = find(sub.getChildren(), "R1");
		assertInstanceOf(ExternalQueryRule.class, r1);
		assertEquals(4, r1.getWeight());
		// The parameter is found by its name P, not its key $p, and carries the default value 5.
		assertEquals("5", r1.getParameters().get("P").getValue());
		// The query file name is stored as an absolute path inside the temporary folder.
		assertEquals(dir.resolve("r1.sql").toFile().getAbsolutePath(), r1.getQueryFile());
		assertEquals("SELECT 1", r1.getQuery());
	}

	@Test
	void rulesNamingOneInputShareIt() throws Exception {
		Files.writeString(dir.resolve("in.sql"), "SELECT 2");
		RulesManager manager = load(CONFIG);
		Rule r1 = find(find(find(manager.getTopLevelGroups(), "Top").getChildren(), "Sub").getChildren(), "R1");
		Rule r2 = find(manager.getTopLevelGroups(), "R2");

		// Inputs are keyed by their id in, not their key shared, and both rules hold the same
		// instance.
		assertSame(r1.getInputs().get("in"), r2.getInputs().get("in"));
		assertEquals("SELECT 2", r2.getInputs().get("in").getQuery());
	}

	@Test
	void mappedDriveQueryIsRead() throws Exception {
		Path drive = Files.createDirectory(dir.resolve("x"));
		Files.writeString(drive.resolve("q.sql"), "SELECT 3");
		Path mapping = dir.resolve("drives.properties");
		// In a properties file the colon after X is escaped, and backslashes of a Windows path
		// must be doubled to survive loading.
		Files.writeString(mapping, "X\\:=" + drive.toString().replace("\\", "\\\\"));
		// The drive mapping is read from the file named by this system property, since no mapping
		// file is given.
		System.setProperty("ez.drives.mapping", mapping.toString());
		try {
			RulesManager manager = load("r.rule.name=R\nr.rule.query=X:/q.sql");
			assertEquals("SELECT 3", find(manager.getTopLevelGroups(), "R").getQuery());
		} finally {
			// Cleared in finally so that the property never reaches other tests.
			System.clearProperty("ez.drives.mapping");
		}
	}

	@Test
	void readFileContent() throws Exception {
		File file = dir.resolve("latin.sql").toFile();
		Files.writeString(file.toPath(), "SELECT 'é'", StandardCharsets.ISO_8859_1);

		// The content is decoded with the charset given, so é survives.
		assertEquals("SELECT 'é'", RulesManager.readFileContent(file.getPath(), "ISO-8859-1"));
		// A missing file gives null rather than an exception.
		assertNull(RulesManager.readFileContent(dir.resolve("missing.sql").toString()));
		assertThrows(IllegalArgumentException.class, () -> RulesManager.readFileContent(" "));
	}

	@Test
	void isAlphanumericSpace() {
		assertTrue(RulesManager.isAlphanumericSpace("Rule 42"));
		// Only the space character counts as a space, so a tab is rejected.
		assertFalse(RulesManager.isAlphanumericSpace("Rule\t42"));
		assertFalse(RulesManager.isAlphanumericSpace("Rule-42"));
		// Null is rejected rather than throwing.
		assertFalse(RulesManager.isAlphanumericSpace(null));
	}
}
