/*
 * Creates QR images with QRCodeFactory and reads them back with ZXing's MultiFormatReader,
 * checking size, decoded text, and whether a logo was drawn. logo writes a solid red 40×40 PNG,
 * and redCentre samples the middle pixel to see if that logo landed there. MatrixToImageWriter is
 * also checked writing to a stream. Failing inputs must give false without leaving an output file.
 */
package com.selnelor.qrcode;

import static org.junit.Assert.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QRCodeFactoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Mixing ASCII and Chinese makes the round trip cover non-ASCII encoding.
	 */
	private static final String TEXT = "hello 你好";
	/**
	 * Width and height are passed together as one array.
	 */
	private static final int[] SIZE = { 300, 300 };

	private static String decode(BufferedImage img) throws Exception {
		return new MultiFormatReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img)))).getText();
	}

	private String logo() throws Exception {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				img.setRGB(x, y, Color.RED.getRGB());
			}
		}
		File f = tmp.newFile("logo.png");
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	private static boolean redCentre(BufferedImage img) {
		Color c = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
		// The loose thresholds tolerate JPEG's lossy colour shift while still telling red apart
		// from black or white modules.
		return c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80;
	}

	@Test
	public void writesDecodableCodes() throws Exception {
		QRCodeFactory factory = new QRCodeFactory();
		String logo = logo();
		File plain = new File(tmp.getRoot(), "plain.png");
		assertTrue(factory.creatQrImage(TEXT, "png", plain.getPath(), null, SIZE));
		BufferedImage img = ImageIO.read(plain);
		assertEquals(300, img.getWidth());
		assertEquals(TEXT, decode(img));
		// Without a logo the centre is an ordinary black or white module, never red.
		assertFalse(redCentre(img));
		File withLogo = new File(tmp.getRoot(), "logo.jpg");
		assertTrue(factory.creatQrImage(TEXT, "jpg", withLogo.getPath(), logo, SIZE));
		img = ImageIO.read(withLogo);
		assertTrue(redCentre(img));
		// The code must still decode with the logo covering its middle, which depends on QR error
		// correction absorbing the hidden modules.
		assertEquals(TEXT, decode(img));

		BitMatrix m = new MultiFormatWriter().encode("stream", BarcodeFormat.QR_CODE, 200, 200);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		assertTrue(MatrixToImageWriter.writeToStream(m, "png", bos));
		assertEquals("stream", decode(ImageIO.read(new ByteArrayInputStream(bos.toByteArray()))));
	}

	@Test
	public void unreadableLogoGivesFalse() throws Exception {
		QRCodeFactory factory = new QRCodeFactory();
		File out = new File(tmp.getRoot(), "q.png");
		// A missing logo and an empty file that ImageIO cannot read both give false. The output is
		// never written, so the logo must be loaded before the image is saved.
		assertFalse(factory.creatQrImage(TEXT, "png", out.getPath(), out.getPath() + ".missing", SIZE));
		assertFalse(factory.creatQrImage(TEXT, "png", out.getPath(), tmp.newFile("bad.png").getPath(), SIZE));
		assertFalse(out.exists());
	}

	@Test
	public void emptyContentGivesFalse() {
		// Empty content is reported as false rather than thrown.
		assertFalse(new QRCodeFactory().creatQrImage("", "png", new File(tmp.getRoot(), "e.png").getPath(), null, SIZE));
	}
}
