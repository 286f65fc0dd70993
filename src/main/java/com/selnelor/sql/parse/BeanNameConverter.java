/*
 * Rewrites camelCase property names in SQL fragments into upper-case, underscore-terminated column
 * names, such as userName to USER_NAME_. camelToUnderline converts a single name. getSqlColumn,
 * getSelectColumn and getOnColumn split a fragment on dots, spaces, AS or =, convert each name
 * part and keep the table alias. Every method returns a fragment that already contains an
 * underscore unchanged, treating it as already converted.
 */
package com.selnelor.sql.parse;

import java.util.Locale;

/**
 * 类 名 称: BeanNameConverter
 * <P>
 *      命名转化工具类
 *      1. 将camelCase转换为大写下划线形式，并在末尾追加下划线：CAMEL_CASE_
 *      2. 不带表别名的select: userName => USER_NAME_, 带表别名的select: u.userName => u.USER_NAME_
 * <P>
 *  数据库表别名只有一个或两个，即: 单表或者两表join: FROM account_info a JOIN account_audit au ON a.account = au.account
 *  列一般为 一个(表中的别+列名): a.userName 两个(列名+别名): a.userName mobile
 *
 * <P>
 * 举例说明：
 * <blockquote><pre>
 * String userName = "userName"
 * System.out.println(BeanNameConverter.camelToUnderline(userName)); => USER_NAME_
 *
 * String sel = "a.userName mobile"
 * BeanNameConverter.getSelectColumn(sel) => a.USER_NAME_ AS MOBILE_
 *
 * String col = "a.userName"
 * BeanNameConverter.getSqlColumn(col) => A.USER_NAME_
 * </pre></blockquote>
 */
public class BeanNameConverter {

    /**
     * Each upper-case letter becomes an underscore plus the letter, a trailing underscore is
     * appended and the result is upper-cased with the root locale; null, blank and
     * underscore-containing input comes back as given.
     */
    public static String camelToUnderline(String param) {
        if (param == null || "".equals(param.trim()) || param.contains("_")) {
            return param;
        }
        int len = param.length();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = param.charAt(i);
            if (Character.isUpperCase(c)) {
                sb.append('_');
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        // The trailing underscore marks the name as converted, so passing the result in again
        // returns it unchanged through the underscore check above.
        sb.append('_');
        return sb.toString().toUpperCase(Locale.ROOT);
    }

    /**
     * 有列名的select
     * @param column
     * @return
     */
    public static String getSqlColumn(String column) {
        if (column.contains("_")) {
            return column;
        }
        if (!column.contains(".")) {
            return camelToUnderline(column);
        }
        // Only the first two dot parts are used, and the alias is upper-cased together with the
        // name, so u.userName becomes U.USER_NAME_.
        String[] temps = column.trim().split("\\.");
        StringBuilder result = new StringBuilder();
        result.append(temps[0]).append(".").append(camelToUnderline(temps[1]));
        return result.toString().toUpperCase(Locale.ROOT);
    }

    /**
     * 不带列名的select
     * @param column
     * @return
     */
    public static String getSelectColumn(String column) {
        if (column.contains("_") || column.contains("*")) {
            return column;
        }

        String col = column.trim();
        String[] temps = null;
        String[] firstColumns = null;

        // Each branch leaves temps holding the column and its alias and firstColumns holding the
        // column's dot parts; with no alias temps stays null and no AS is emitted.
        if (col.contains(" as ")) {
            temps = col.split(" as ");
            firstColumns = temps[0].trim().split("\\.");
        } else if (col.contains(" AS ")) {
            temps = col.split(" AS ");
            firstColumns = temps[0].trim().split("\\.");
        } else if (col.contains(" ")) {
            temps = col.split(" ");
            firstColumns = temps[0].trim().split("\\.");
        } else {
            firstColumns = col.split("\\.");
        }

        StringBuilder result = new StringBuilder();
        if (firstColumns.length == 1) {
            result.append(camelToUnderline(firstColumns[0]));
        } else if (firstColumns.length == 2) {
            result.append(firstColumns[0]).append(".");
            result.append(camelToUnderline(firstColumns[1]));
        }
        // For a.userName mobile, firstColumns is [a, userName] and temps[1] is mobile, giving
        // a.USER_NAME_ AS MOBILE_; unlike getSqlColumn, the table alias keeps its case.
        if (temps != null) {
            result.append(" AS ").append(camelToUnderline(temps[1]));
        }

        return result.toString();
    }

    /**
     * a.userName = b.userName
     * @param column
     * @return
     */
    public static String getOnColumn(String column) {
        // Both sides of the = must have the form alias.name; b.userName = a.id yields b.USER_NAME_
        // = a.ID_.
        if (column.contains("_")) {
            return column;
        }
        String col = column.trim();
        String[] temps = col.split("=");
        String[] cols = null;
        StringBuilder result = new StringBuilder();
        cols = temps[0].trim().split("\\.");
        result.append(cols[0]).append(".").append(camelToUnderline(cols[1]));
        result.append(" = ");
        cols = temps[1].trim().split("\\.");
        result.append(cols[0]).append(".").append(camelToUnderline(cols[1]));

        return result.toString();
    }
}
