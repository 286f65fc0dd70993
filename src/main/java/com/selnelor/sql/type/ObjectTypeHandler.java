/*
 * Fallback handler that passes values through setObject and getObject, leaving the conversion
 * between Java and SQL types to the JDBC driver; BaseTypeHandler handles nulls.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads any other type through setObject and getObject.
 */
public class ObjectTypeHandler extends BaseTypeHandler<Object> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Object parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setObject(i, parameter);
	}

	@Override
	public Object getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getObject already returns null for SQL NULL; the class of the object depends on the
		// driver and the column, for example an Integer for an INTEGER column.
		return rs.getObject(columnName);
	}

	@Override
	public Object getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getObject(columnIndex);
	}

	@Override
	public Object getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getObject(columnIndex);
	}

	@Override
	public Class<Object> getClazz() {
		return Object.class;
	}
	
}
