/*
 * Checks ImageUtils size reading and its three resize modes on a generated PNG, using a JUnit
 * temporary folder that is removed after each test. It also checks that missing, empty or
 * unreadable inputs give {0, 0} sizes and false results rather than exceptions.
 */
package com.selnelor.utils;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zoomsAndMeasures() throws Exception {
		// The 2:1 source of 400x200 lets each resize mode give a different, checkable size.
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		File src = tmp.newFile("src.png");
		ImageIO.write(img, "png", src);
		String dir = tmp.getRoot().getPath() + "/";
		assertArrayEquals(new int[] { 400, 200 }, ImageUtils.getImageSize(src.getPath()));
		// Fitting into a 100x100 box keeps the ratio, so 400x200 times 0.25 gives 100x50.
		assertTrue(ImageUtils.zoomWithSizeAndScale(100, 100, src.getPath(), dir + "a.png"));
		assertArrayEquals(new int[] { 100, 50 }, ImageUtils.getImageSize(dir + "a.png"));
		// A scale of 0.5 gives 200x100, here written as JPEG.
		assertTrue(ImageUtils.zoomWithScale(0.5f, src.getPath(), dir + "b.jpg"));
		assertArrayEquals(new int[] { 200, 100 }, ImageUtils.getImageSize(dir + "b.jpg"));
		// This mode ignores the ratio and gives exactly 100x100.
		assertTrue(ImageUtils.zoomWithSize(100, 100, src.getPath(), dir + "c.png"));
		assertArrayEquals(new int[] { 100, 100 }, ImageUtils.getImageSize(dir + "c.png"));
	}

	@Test
	public void unreadableImages() throws Exception {
		int[] none = { 0, 0 };
		String missing = tmp.getRoot() + "/missing.png";
		assertArrayEquals(none, ImageUtils.getImageSize(null));
		assertArrayEquals(none, ImageUtils.getImageSize(""));
		assertArrayEquals(none, ImageUtils.getImageSize(missing));
		// A zero-byte file with a .png name still reads as size {0, 0}.
		assertArrayEquals(none, ImageUtils.getImageSize(tmp.newFile("bad.png").getPath()));
		assertFalse(ImageUtils.zoomWithSizeAndScale(10, 10, missing, tmp.getRoot() + "/a.png"));
		assertFalse(ImageUtils.zoomWithScale(0.5f, missing, tmp.getRoot() + "/b.png"));
		assertFalse(ImageUtils.zoomWithSize(10, 10, missing, tmp.getRoot() + "/c.png"));
	}
}
