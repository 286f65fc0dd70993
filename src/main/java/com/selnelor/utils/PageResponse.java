/*
 * Response carrying one page of results: code and message come from a ReturnCode (SUCCESS by
 * default), while total and rows are copied from a Page.
 */
package com.selnelor.utils;

import java.io.Serializable;
import java.util.List;

public class PageResponse extends Response implements Serializable {
    
	private static final long serialVersionUID = 1L;

	private long total;
    private List<?> rows; //注意重写toString
    
    public PageResponse() {
    }

    public PageResponse(Page<?> page) {
        this(CommonReturnCode.SUCCESS, page);
    }

    public PageResponse(ReturnCode returnCode, Page<?> page) {
        this.setCode(returnCode.code());
        this.setMessage(returnCode.message());
        // A null page leaves total at 0 and rows null while still recording the code and message.
        if (page != null) {
            this.total = page.getTotal();
            this.rows = page.getData();
        }
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<?> getRows() {
        return rows;
    }

    public void setRows(List<?> rows) {
        this.rows = rows;
    }

	@Override
	public String toString() {
		// rows is printed through the list's own toString, so row elements need a readable
		// toString.
		return String.format("Response [state=%s, message=%s, total=%d, rows=%s]", this.getCode(), this.getMessage(), total, rows);
	}
}
