package com.selnelor.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class QRCodeFactory {
	
	private static final Logger logger = Logger.getLogger(QRCodeFactory.class);
	
	/**
	 * Encodes content as a UTF-8 QR code with high error correction, size[0] wide and size[1]
	 * high, and writes it to outFileUri, with a logo in the centre when logUri is not empty.
	 * False when encoding or writing fails.
	 */
	public boolean creatQrImage(String content, String format, String outFileUri, String logUri, int[] size){
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size[0], size[1], hints);
			return MatrixToImageWriter.writeToFile(matrix, format, new File(outFileUri), logUri);
		} catch (WriterException | IllegalArgumentException e) {
			logger.error("Could not encode a QR code for "+outFileUri, e);
		}
		return false;
	}
	
	/**
	 * Draws the logo at logUri, scaled to a fifth of the code's width and height, in the centre of
	 * matrixImage and returns it. A missing or unreadable logo throws IOException.
	 */
	public BufferedImage setMatrixLogo(BufferedImage matrixImage, String logUri) throws IOException{
		BufferedImage logo = ImageIO.read(new File(logUri));
		if(logo == null){
			throw new IOException("Not a readable image: "+logUri);
		}
		int width = matrixImage.getWidth();
		int height = matrixImage.getHeight();
		int logoWidth = width / 5;
		int logoHeight = height / 5;
		Graphics2D g = matrixImage.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(logo, (width - logoWidth) / 2, (height - logoHeight) / 2, logoWidth, logoHeight, null);
		} finally {
			g.dispose();
		}
		return matrixImage;
	}
}
