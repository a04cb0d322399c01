/*
 * Integer helpers for clamping, inclusive range checks and random numbers.
 */
package net.daum.android.webtoon19.util;

import java.util.Random;

public class MathUtil {
	/**
	 * Bounds given in reverse order are swapped first. For example, minMax(15, 10, 0) becomes
	 * minMax(15, 0, 10) and returns 10.
	 */
	public static int minMax(final int val, final int min, final int max){
		if(max<min){
			return minMax(val, max, min);	
		}else{
			return Math.min( Math.max(min, val), max);
		}
		
	}
	
	public static boolean isBetween( final int x, final int min, final int max ) {
		return min <= x && x <= max;		
	}
	
	/**
	 * Both ends are inclusive. A new Random is created on every call.
	 */
	public static int randInt(int min, int max) {
		Random rand = new Random();
	    int randomNum = rand.nextInt((max - min) + 1) + min;
	    return randomNum;
	}
}
