/*
 * Maps JSONB values to and from JDBC string columns: it writes the value's toString as a string
 * parameter and rebuilds a JSONB from the string read back.
 */
package com.selnelor.sql.type;

import com.selnelor.sql.record.JSONB;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JSONBTypeHandler extends BaseTypeHandler<JSONB> {
	
	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, JSONB parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setString(i, parameter.toString());
	}

	@Override
	public JSONB getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		String value = rs.getString(columnName);
		// A SQL NULL column comes back as null rather than as a JSONB wrapping null; the index and
		// callable overloads follow the same rule.
		return value == null ? null : new JSONB(value);
	}

	@Override
	public JSONB getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		String value = rs.getString(columnIndex);
		return value == null ? null : new JSONB(value);
	}

	@Override
	public JSONB getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		String value = cs.getString(columnIndex);
		return value == null ? null : new JSONB(value);
	}

	@Override
	public Class<JSONB> getClazz() {
		return JSONB.class;
	}
	
}
