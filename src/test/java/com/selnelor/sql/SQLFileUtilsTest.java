/*
 * Writes two .sql files under sql/postgresql, three parent levels above the test classpath root,
 * then runs SQLFileUtils.main with stdout captured. Each statement must print on its own line with
 * its source lines joined by a space, and the comment line must be dropped. A final statement
 * without a semicolon must still be printed.
 */
package com.selnelor.sql;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;

public class SQLFileUtilsTest {

	@Test
	public void printsEachStatementWithItsLinesJoinedBySpaces() throws Exception {
		File top = new File(SQLFileUtils.class.getResource("/").getPath()).getParentFile().getParentFile().getParentFile();
		File sqlDir = new File(top, "sql");
		// The test refuses to run if sql already exists, since its finally block deletes that
		// whole folder.
		assertFalse("already there: " + sqlDir, sqlDir.exists());
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			Path dir = Files.createDirectories(sqlDir.toPath().resolve("postgresql"));
			Files.write(dir.resolve("a.sql"), Arrays.asList("-- note", "SELECT a", "FROM t;", "DROP TABLE x;", "SELECT 2"));
			Files.write(dir.resolve("b.sql"), Arrays.asList("INSERT INTO y", "VALUES (1);"));
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			SQLFileUtils.main(new String[0]);
		} finally {
			// Stdout is restored and the folder removed even when main throws.
			System.setOut(out);
			org.apache.commons.io.FileUtils.deleteDirectory(sqlDir);
		}
		// Output is compared as a set, so the order of files and statements is not checked. \R
		// splits on any line break.
		Set<String> lines = new HashSet<>(Arrays.asList(new String(buf.toByteArray(), StandardCharsets.UTF_8).split("\\R")));
		assertEquals(new HashSet<>(Arrays.asList("SELECT a FROM t;", "DROP TABLE x;", "SELECT 2", "INSERT INTO y VALUES (1);")), lines);
	}
}
