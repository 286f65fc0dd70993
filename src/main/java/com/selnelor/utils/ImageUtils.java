/*
 * Resizes image files with Thumbnailator and reads image dimensions with ImageIO. Each resize
 * method reads the source path and writes the target path, returning true on success, or false
 * after printing the stack trace when an IOException occurs.
 */
package com.selnelor.utils;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.geometry.Position;

public class ImageUtils {
	/**
	 * @Description 等比例缩放图片，使其不超过指定的宽和高，将源图片路径下的图片变更为目标图片路径下的图片
	 * @param width			最大宽，单位为像素
	 * @param height		最大高，单位为像素
	 * @param $sourcePath	源文件路径
	 * @param $targetPath	变更后路径
	 * @return
	 */
	public static boolean zoomWithSizeAndScale(int width, int height, String $sourcePath, String $targetPath) {
		try {
			// size() alone preserves the aspect ratio, so the result fits inside width by height;
			// e.g. a 2000x1000 image fitted into 500x500 yields 500x250.
			Thumbnails.of($sourcePath).size(width, height).toFile($targetPath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println($targetPath);
		}
		return false;
	}

	/**
	 * @Description 按照0-1.0的倍率调整图片大小
	 * @param $scale		缩放倍率
	 * @param $sourcePath	源文件路径
	 * @param $targetPath	变更后路径
	 * @return
	 */
	public static boolean zoomWithScale(float $scale, String $sourcePath, String $targetPath) {
		try {
			Thumbnails.of($sourcePath).scale($scale).toFile($targetPath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @Description 按照指定大小调整图片大小
	 * @param width			宽		
	 * @param height		高
	 * @param $sourcePath	原文件路径
	 * @param $targetPath	变更后路径
	 * @return
	 */
	public static boolean zoomWithSize(int width, int height, String $sourcePath, String $targetPath) {
		try {
			// Turning off the aspect ratio stretches the image to exactly width by height.
			Thumbnails.of($sourcePath).size(width, height).keepAspectRatio(false).toFile($targetPath);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @Description 获取图片的尺寸
	 * @param $path
	 * @return
	 */
	public static int[] getImageSize(String $path) {
		int[] size = { 0, 0 };
		if (null == $path || "".equals($path)) {
			// A caller also gets {0, 0} for a missing file or an unreadable image.
			return size;
		}
		File file = new File($path);
		if (!file.exists()) {
			return size;
		}
		try {
			// 读取图片文件
			BufferedImage bi = ImageIO.read(file);
			// 得到长宽
			size[0] = bi.getWidth();
			size[1] = bi.getHeight();
		} catch (Exception e) {
			System.out.println(file.getAbsolutePath());
			e.printStackTrace();
		}
		return size;
	}
	
	public static void main(String[] args) {
		try {
			Thumbnails.of("E:\\codes\\demo-parent\\demo-web\\src\\main\\webapp\\images\\bg1.jpg").size(964,1502).watermark(new Position(){
				public Point calculate(int enclosingWidth, int enclosingHeight,
						int width, int height, int insetLeft, int insetRight,
						int insetTop, int insetBottom) {
					// Places the overlay 40 pixels left of the right inset and 300 above the
					// bottom inset: a 964-wide image with a 200-wide overlay and no insets gives x
					// = 724.
					int x = enclosingWidth-width-insetRight-40;
					int y = enclosingHeight-height-insetBottom-300;
					return new Point(x,y);
				}
			}, ImageIO.read(new File("E:\\codes\\demo-parent\\demo-web\\src\\main\\webapp\\images\\qrcode.png")), 1f).outputQuality(1.0f).toFile("E:\\codes\\demo-parent\\demo-web\\src\\main\\webapp\\images\\aa.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
