/*
 * Exposes ids from ObjectId either as a string or as the absolute value of its long id.
 */
package com.selnelor.utils;

import com.selnelor.key.generator.ObjectId;

import java.util.HashMap;
import java.util.Map;

/**
 * ID生成器
 * @ClassName KeyUtils
 */
public class KeyUtils {

	private KeyUtils(){}

	/**
	 * 生成字符串形式的ID
	 */
	public static String getKey() {
		return ObjectId.get().toString();
	}

	/**
	 * 分布式ID生成器,有可能出现负数，所以要取绝对值
	 * @return long
	 */
	public static long getDistributedId(){
		return Math.abs(ObjectId.getLongId());
	}

	//分布式id去重校验
	public static void main(String[] args) {
		// Generates 10000 long ids, prints any negative ones, then prints the distinct count; a
		// count below 10000 means duplicates occurred.
		Map<Long, Boolean> map = new HashMap<Long, Boolean>();
		for (int i = 0; i < 10000; i++) {
			long u = ObjectId.getLongId();
			if(u < 0){
				System.out.println(u);
			}
			map.put(u, true);
		}
		System.out.println(map.size());
	}

}
