/*
 * Lists the column kinds a field can declare through @ColumnExtend. Each kind carries a numeric
 * code, a SQL type name and a bind placeholder, and the PostgreSQL kinds add a cast such as
 * ?::JSONB. The lookup methods scan values() linearly and are instance methods, so they are called
 * on any constant.
 */
package com.selnelor.sql.record;

public enum ExtendType {

    DEFAULT(1, "", "?"),

    PG_JSONB(2, "JSONB", "?::JSONB"),

    PG_JSON(3,"JSON", "?::JSON"),

    ;

    private final int code;

    private final String type;

    private final String placeholder;

    ExtendType(int code, String type, String placeholder) {
        this.code = code;
        this.type = type;
        this.placeholder = placeholder;
    }

    /**
     * Code 2 gives ?::JSONB; a code matching no constant, such as 4, gives null.
     */
    public String valueAtPlaceholder(int code) {
        for (ExtendType extendType : ExtendType.values()) {
            if (code == extendType.getCode()) {
                return extendType.getPlaceholder();
            }
        }
        return null;
    }

    /**
     * Matching is case-sensitive, so JSONB returns 2 while jsonb finds no match and returns -1.
     */
    public int valueAtCode(String type) {
        for (ExtendType extendType : ExtendType.values()) {
            if (type.equals(extendType.getType())) {
                return extendType.getCode();
            }
        }
        return -1;
    }

    /**
     * Returns the SQL type name for a code, or null when no constant has it.
     */
    public String valueOf(int code) {
        for (ExtendType extendType : ExtendType.values()) {
            if (code == extendType.getCode()) {
                return extendType.getType();
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExtendType{");
        sb.append("code=").append(code);
        sb.append(", type='").append(type).append('\'');
        sb.append(", placeholder='").append(placeholder).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
