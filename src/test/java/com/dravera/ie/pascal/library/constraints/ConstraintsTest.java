/*
 * Checks library constraints under a temporary libraries root. A library folder with no
 * constraints file gives one default, MissionTime of 20. A written list is read back in the order
 * it was written. A write for a library that has no folder creates nothing.
 */
package com.dravera.ie.pascal.library.constraints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravera.ie.pascal.library.common.LibraryCommonUtil;
import com.dravera.ie.pascal.library.common.TestLibraries;
import com.dravera.ie.pascal.library.constraints.model.Constraint;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Library constraints, written into a library folder and read back, with the bundle's defaults.
 */
class ConstraintsTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void bindHost() {
		TestLibraries.bindHost();
	}

	private static Constraint constraint(String name, String value) {
		Constraint constraint = new Constraint();
		constraint.setName(name);
		constraint.setValue(value);
		return constraint;
	}

	@Test
	void writtenConstraintsAreReadBackAndOthersGetTheDefaults() throws Exception {
		// Library folders sit at dir/Acme/<name>_<version>, matching the three arguments passed
		// below.
		LibraryCommonUtil.setLibrariesPath(dir.toString());
		Files.createDirectories(dir.resolve("Acme").resolve("Relays_1.0.0"));
		Files.createDirectories(dir.resolve("Acme").resolve("Valves_1.0.0"));

		// Valves has a folder but no constraints file, so the read falls back to the default.
		List<Constraint> defaults = LibraryCommonUtil.getLibraryConstraints("Acme", "Valves", "1.0.0");
		assertEquals(1, defaults.size());
		assertEquals("MissionTime", defaults.get(0).getName());
		assertEquals("20", defaults.get(0).getValue());
		assertFalse(LibraryCommonUtil.isLibraryConstraintsFileExist("Acme", "Valves", "1.0.0"));

		LibraryCommonUtil.writeLibraryConstants("Acme", "Relays", "1.0.0",
				Arrays.asList(constraint("MissionTime", "10"), constraint("MaxDevices", "100")));
		assertTrue(LibraryCommonUtil.isLibraryConstraintsFileExist("Acme", "Relays", "1.0.0"));
		List<Constraint> read = LibraryCommonUtil.getLibraryConstraints("Acme", "Relays", "1.0.0");
		assertEquals(2, read.size());
		// Index 1 checks that entries come back in written order.
		assertEquals("MaxDevices", read.get(1).getName());
		assertEquals("100", read.get(1).getValue());

		// No Missing_1.0.0 folder exists, so the write leaves the disk unchanged and a later read
		// still gives the default.
		LibraryCommonUtil.writeLibraryConstants("Acme", "Missing", "1.0.0", Arrays.asList(constraint("MissionTime", "10")));
		assertFalse(Files.exists(dir.resolve("Acme").resolve("Missing_1.0.0")));
		assertEquals("20", LibraryCommonUtil.getLibraryConstraints("Acme", "Missing", "1.0.0").get(0).getValue());
	}
}
