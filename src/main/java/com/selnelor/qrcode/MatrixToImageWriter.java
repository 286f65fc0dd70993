/*
 * Renders a ZXing BitMatrix as a black-and-white RGB image and writes it to a file or an output
 * stream. When a logo path is given, the image is first passed through
 * QRCodeFactory.setMatrixLogo. The write methods return true on success and false after logging an
 * IOException, so callers check the result rather than catch. The overloads without a logo
 * argument pass null, which skips the logo step.
 */
package com.selnelor.qrcode;

import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MatrixToImageWriter {
	
	private static final Logger logger = Logger.getLogger(MatrixToImageWriter.class);
	
	private static final int BLACK = 0xFF000000;//黑色
	private static final int WHITE = 0xFFFFFFFF;//白色
	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private MatrixToImageWriter(){	}
	
	public static BufferedImage toBufferedImage(BitMatrix matrix){
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// Each set bit becomes an opaque black pixel and each clear bit opaque white; a 400x400
		// matrix takes 160,000 setRGB calls.
		for(int x=0;x<width;x++){
			for(int y=0;y<height;y++){
				image.setRGB(x, y, matrix.get(x, y)?BLACK:WHITE);
			}
		}
		return image;
	}
	
	public static boolean writeToFile(BitMatrix matrix,String format,File file,String logUri){
		BufferedImage image = toBufferedImage(matrix);
		try {
			// isNotEmpty treats both null and "" as no logo, so only a non-empty path triggers the
			// overlay.
			if(StringUtils.isNotEmpty(logUri)){
				QRCodeFactory logoConfig = new QRCodeFactory();
				image = logoConfig.setMatrixLogo(image, logUri);
			}
			ImageIO.write(image, format, file);
			return true;
		} catch (IOException e) {
			logger.error("Could not write an image of format "+format+" to "+file,e);
		}
		return false;
	}

	public static boolean writeToFile(BitMatrix matrix,String format,File file){
		return writeToFile(matrix, format, file, null);
	}
	
	/**
	 * Same flow as writeToFile, but aimed at a caller-owned stream, which ImageIO.write neither
	 * flushes nor closes.
	 */
	public static boolean writeToStream(BitMatrix matrix,String format,OutputStream stream,String logUri){
		BufferedImage image = toBufferedImage(matrix);
		try {
			if(StringUtils.isNotEmpty(logUri)){
				QRCodeFactory logoConfig = new QRCodeFactory();
				image = logoConfig.setMatrixLogo(image, logUri);
			}
			ImageIO.write(image, format, stream);
			return true;
		} catch (IOException e) {
			logger.error("Could not write an image of format "+format,e);
		}
		return false;
	}
	
	public static boolean writeToStream  (BitMatrix matrix,String format,OutputStream stream ){
		return writeToStream(matrix, format, stream, null);
	}
}
