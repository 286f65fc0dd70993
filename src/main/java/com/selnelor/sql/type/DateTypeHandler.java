/*
 * Maps java.util.Date to JDBC timestamps: values are bound with setTimestamp, and columns are read
 * with getTimestamp and then copied into a plain Date, so callers never receive a Timestamp
 * subclass.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Binds java.util.Date as a timestamp and reads DATE, TIME and TIMESTAMP columns back as a plain
 * java.util.Date.
 */
public class DateTypeHandler extends BaseTypeHandler<Date> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Date parameter, JdbcType jdbcType)
			throws SQLException {
		// Built from getTime(), so the bound value carries the full millisecond instant of the
		// Date.
		ps.setTimestamp(i, new Timestamp(parameter.getTime()));
	}

	@Override
	public Date getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		return toDate(rs.getTimestamp(columnName));
	}

	@Override
	public Date getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return toDate(rs.getTimestamp(columnIndex));
	}

	@Override
	public Date getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return toDate(cs.getTimestamp(columnIndex));
	}

	private static Date toDate(Timestamp timestamp) {
		// Null stays null; getTime drops any sub-millisecond nanoseconds of the Timestamp.
		return timestamp == null ? null : new Date(timestamp.getTime());
	}

	@Override
	public Class<Date> getClazz() {
		return Date.class;
	}
	
}
