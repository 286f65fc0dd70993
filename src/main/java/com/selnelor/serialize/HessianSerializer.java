/*
 * Serializer using Hessian binary encoding, where the string forms wrap those bytes in Base64:
 * getString calls getByteArray, and the text getObject decodes and then calls the byte-array
 * getObject. Null or empty input throws NullPointerException. An IOException while writing or
 * reading is printed and becomes a null result instead of propagating.
 */
package com.selnelor.serialize;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.net.util.Base64;

public class HessianSerializer implements Serializer {

	@Override
	public String getString(Object object) {
		if (object == null) {
			throw new NullPointerException();
		}
		byte[] byteArray = getByteArray(object);
		String encoded = null;
		
		// byteArray is null when Hessian writing failed, so getString then returns null too.
		if (byteArray != null) {
			Base64 encoder = new Base64();
			encoded = encoder.encodeToString(byteArray);
		}
		return encoded;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public byte[] getByteArray(Object object) {
		if (object == null) {
			throw new NullPointerException();
		}
		ByteArrayOutputStream os=new ByteArrayOutputStream();
		HessianOutput ho=new HessianOutput(os);
		byte[] buffer=null;
		try {
			ho.writeObject(object);
			// The bytes are copied only once writeObject has returned, so buffer stays null if it
			// throws.
			buffer=os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Each close has its own try, so a failure closing the Hessian output still lets the
			// byte stream close.
			try {
				ho.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer;
	}

	@Override
	@SuppressWarnings("hiding")
	public <T> T getObject(String serializeText, Class<T> clazz) {

		if (serializeText == null || "".equals(serializeText)) {
			throw new NullPointerException();
		}
		Base64 decoder = new Base64();
		byte[] byteArray = decoder.decode(serializeText);
		// Text that decodes to no bytes yields null instead of reaching the byte-array overload,
		// which would throw on an empty array.
		if (byteArray != null && byteArray.length > 0) {
			return getObject(byteArray, clazz);
		}
		return null;
	}

	
	@Override
	@SuppressWarnings(value = { "unchecked", "hiding" })
	public <T> T getObject(byte[] serializeByteArray, Class<T> clazz) {
		if (serializeByteArray == null || serializeByteArray.length <= 0) {
			throw new NullPointerException();
		}
		
		ByteArrayInputStream is=new ByteArrayInputStream(serializeByteArray);	
		HessianInput hi= new HessianInput(is);
		
		try {
			// The cast is unchecked and clazz is never consulted, so a type mismatch surfaces as
			// ClassCastException at the caller's assignment.
			return (T) hi.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// HessianInput.close is called without a try, so it declares no IOException; only the
			// byte stream close needs wrapping.
			hi.close();

			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
