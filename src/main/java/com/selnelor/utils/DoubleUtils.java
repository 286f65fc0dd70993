/*
 * Performs add, subtract, multiply and divide on doubles through BigDecimals built from each
 * value's decimal string, then rounds half-up, to two places by default.
 */
package com.selnelor.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算，包括加减乘除和四舍五入。
 */
public class DoubleUtils {

    private static final Integer DEF_DIV_SCALE = 2;

    /**
     * 将double转换为BigDecimal
     *
     * @param v 数值
     * @return 对应的BigDecimal
     */
    private static BigDecimal getDeciaml(double v) {
        // Using Double.toString keeps 0.1 as exactly 0.1 instead of the long binary expansion that
        // new BigDecimal(0.1) would give.
        return new BigDecimal(Double.toString(v));
    }

    //加
    public static double add(double v1, double v2) {
        BigDecimal b1 = getDeciaml(v1);
        BigDecimal b2 = getDeciaml(v2);
        // Sums are always rounded to two places: add(0.1, 0.2) gives 0.30, returned as 0.3.
        return b1.add(b2).setScale(DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //减
    public static double sub(double v1, double v2) {
        BigDecimal b1 = getDeciaml(v1);
        BigDecimal b2 = getDeciaml(v2);
        return b1.subtract(b2).setScale(DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //乘
    public static double mul(double v1, double v2) {
        BigDecimal b1 = getDeciaml(v1);
        BigDecimal b2 = getDeciaml(v2);
        // mul(0.333, 0.5) is exactly 0.1665, which rounds half-up to 0.17.
        return b1.multiply(b2).setScale(DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //除
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 除法用的是四舍五入
     * @param v1
     * @param v2
     * @param scale
     * @return
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = getDeciaml(v1);
        BigDecimal b2 = getDeciaml(v2);
        // A zero divisor makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    //四舍五入
    public static double round(Double v, Integer scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one at the given scale only rounds: round(2.345, 2) gives 2.35; a null v or
        // scale throws NullPointerException on unboxing.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
