package com.ralritor.hotstarvpn.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomUtils {

	/**
	 * Draws len distinct values from [start, end] inclusive, removing each pick so it cannot
	 * repeat. It returns null when len exceeds the range size; for example, 0..9 holds 10 values,
	 * so len 11 gives null.
	 */
	public static int[] getRandoms(int start, int end, int len) {
		int[] result = new int[len];
		List<Integer> list = new ArrayList<>();
		if (len > end-start+1) {
			return null;
		}
		for(int i=start;i<=end;i++) {
			list.add(i);
		}
		for(int i=0;i<len;i++) {
			int index = getRandom(0,list.size()-1);
			result[i] = list.get(index);
			list.remove(index);
		}
		return result;
	}

	/**
	 * Both bounds are inclusive: getRandom(0, 3) yields 0, 1, 2 or 3. A new Random is built on
	 * every call.
	 */
	public static int getRandom(int Min,int Max){
		Random random = new Random();
		return Min + random.nextInt(Max-Min+1);
	}

	/**
	 * 随机一个0 到 end 的int值
	 * 
	 * @return 0 &lt;= random &lt; end
	 */
	public static int randomInt(int end) {
		return ThreadLocalRandom.current().nextInt(end);
	}

	/**
	 * 随机一个从begin到end的int值
	 * 
	 * @return 如果 start == end，返回start的值，否则返回 start &lt;= random &lt; end
	 */
	public static int randomInt(int begin, int end) {
		if (begin == end) {
			return begin;
		}
		return ThreadLocalRandom.current().nextInt(begin, end);
	}
	
	/**
	 * 随机一个从begin到end的float值，三位小数 <br/>
	 * 如果begin== end，返回 begin <br/>
	 * 
	 * @return begin &lt;= random &lt; end
	 */
	public static float randomFloat(float begin, float end) {
		if (begin == end) {
			return begin;
		}
		// The result is rounded half-up to three decimals, so a value just below end can round up
		// to end itself, e.g. 0.9996 becomes 1.000 when end is 1.
		float f = ThreadLocalRandom.current().nextFloat() * (end - begin) + begin;
	    return new BigDecimal(f)
	      .setScale(3, BigDecimal.ROUND_HALF_UP)
	      .floatValue();
	}

	/**
	 * 随机一个boolean值
	 * 
	 * @return true or false
	 */
	public static boolean randomBoolean() {
		return ThreadLocalRandom.current().nextBoolean();
	}
	
	/**
	 * 概率随机一个boolean值
	 * 
	 * @param a
	 *            参数a为命中概率 <br/>
	 *            a / b <br/>
	 * @param b
	 *            参数不能为负数
	 * @return 如果 a / b的概率命中，返回true，否则返回false
	 */
	public static boolean randomBoolean(int a, int b) {
		// b must be positive, since nextInt rejects a bound of zero or less. When a >= b the
		// result is always true.
		return (randomInt(b) < a);
	}

	/**
	 * 利用从min（含）到max（不含）的随机数从数组中获取对应index的值 <br/>
	 * 等价于：array[{@link #randomInt(int, int)} ()]
	 * 
	 * @param array
	 *            数组
	 * @return 等价于：array[{@link #randomInt(int, int)} ]
	 */
	public static int randomByArray(int[] array) {
		// For an empty array, randomInt(0, 0) returns 0, and index 0 then throws
		// ArrayIndexOutOfBoundsException.
		return array[randomInt(0, array.length)];
	}

	public static void main(String[] args) {
		int[] rand=RandomUtils.getRandoms(0,9,10);
		for (int i = 0; i < rand.length; i++) {
			System.out.print(rand[i]);
		}

	}

}
