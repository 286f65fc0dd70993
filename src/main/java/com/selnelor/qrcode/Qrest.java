/*
 * Standalone main that writes a 400x400 JPEG QR code for fixed text with a logo overlay, using
 * hard-coded Windows paths.
 */
package com.selnelor.qrcode;

public class Qrest {
	public static void main(String[] args) {
		String content = "大家好，很高兴认识大家";
		String logUri = "F:\\workspace\\PROJ-A2\\06开发区\\JAVA代码\\demo-parent\\demo-web\\src\\main\\webapp\\images\\logo-small.png";
		String outFileUri = "E:\\files\\bb.jpg";
		int[] size = {400, 400};
		String format = "jpg";
		new QRCodeFactory().creatQrImage(content, format, outFileUri, logUri, size);
	}
}
