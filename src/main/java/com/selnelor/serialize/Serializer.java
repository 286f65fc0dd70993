package com.selnelor.serialize;

/**
 * Implementations here throw NullPointerException on null input. A getString result is read back
 * through the same implementation's getObject(String, ...).
 */
public interface Serializer {
	/**
     * 序列化对象到字符串
     * @param object 待序列化对象
     * @return 序列化字符串
     */
	String getString(Object object);
	
	/**
     * 序列化对象到byte[]
     * @param object 待序列化对象
     * @return 序列化字节数组
     */
	byte[] getByteArray(Object object);
	
	 /**
     * 反序列化到对象
     * @param serializeText 反序列化文本
     * @param clazz 对象类型
     * @return 反序列化后对象
     */
	 <T> T getObject(String serializeText,Class<T> clazz); 
	  /**
     * 反序列化到对象
     * @param serializeByteArray 反序列化对象的字节数组
     * @param clazz 对象类型
     * @return 反序列化后对象
     */
	 <T> T getObject(byte[] serializeByteArray,Class<T> clazz); 
}
