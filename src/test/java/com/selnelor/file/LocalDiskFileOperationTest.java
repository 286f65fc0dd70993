/*
 * Exercises LocalDiskFileOperation on temporary folders: setup through afterPropertiesSet, saving
 * from a File or a stream, reading, and removing. It also checks that paths escaping the root are
 * refused and leave files outside the root alone.
 */
package com.selnelor.file;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalDiskFileOperationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LocalDiskFileOperation op(File root) throws Exception {
		LocalDiskFileOperation op = new LocalDiskFileOperation();
		op.setRootPath(root.getPath());
		op.afterPropertiesSet();
		return op;
	}

	/**
	 * After setup the root must hold the numbered folders 10 to 29.
	 */
	private static void assertFolders(File root) {
		for (int i = 10; i < 30; i++) {
			assertTrue(new File(root, String.valueOf(i)).isDirectory());
		}
	}

	@Test
	public void savesReadsAndRemoves() throws Exception {
		// The root does not exist yet, so setup is expected to create it together with its
		// numbered folders.
		File root = new File(tmp.getRoot(), "files");
		LocalDiskFileOperation op = op(root);
		assertFolders(root);
		File src = tmp.newFile("a.txt");
		Files.write(src.toPath(), "file".getBytes());
		String p1 = op.save(src);
		assertTrue(p1, p1.matches("/[12]\\d/.+\\.txt"));
		assertArrayEquals("file".getBytes(), op.read(p1));
		String p2 = op.save(new ByteArrayInputStream("stream".getBytes()), "b.bin");
		// A stream save keeps the given name, here b.bin, inside one of the numbered folders.
		assertTrue(p2, p2.matches("/[12]\\d/b\\.bin"));
		assertArrayEquals("stream".getBytes(), op.read(p2));
		assertTrue(op.remove(p1));
		assertFalse(new File(root, p1).exists());
		assertNull(op.read(p1));
		// Removing a file that is already gone still returns true.
		assertTrue(op.remove(p1));
	}

	@Test
	public void rootsAndRefusedPaths() throws Exception {
		File empty = tmp.newFolder("empty");
		LocalDiskFileOperation op = op(empty);
		assertFolders(empty);
		assertNotNull(op.save(new ByteArrayInputStream(new byte[1]), "x"));

		File used = tmp.newFolder("used");
		// When the root already contains a folder, new files go into that existing folder and no
		// numbered folders are made.
		new File(used, "only").mkdir();
		op = op(used);
		assertTrue(op.save(new ByteArrayInputStream(new byte[1]), "y").startsWith("/only/"));
		assertFalse(new File(used, "10").exists());

		// A name or path using ".." to leave the root gives null from save and read and false from
		// remove. Removing "/" is also false. The secret file beside the root survives all of
		// this.
		assertNull(op.save(new ByteArrayInputStream(new byte[1]), "../../out.txt"));
		assertFalse(new File(tmp.getRoot(), "out.txt").exists());
		tmp.newFile("secret");
		assertNull(op.read("/../secret"));
		assertFalse(op.remove("/../secret"));
		assertFalse(op.remove("/"));
		assertTrue(new File(tmp.getRoot(), "secret").exists());
		try {
			// A missing source file surfaces as FileNotFoundException instead of a null result.
			op.save(new File(used, "missing"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
