/*
 * Adds audit columns to the text-keyed base model: who created and who last changed a record, when
 * each happened, and a deletion flag, each a plain @Column field with a getter and setter.
 */
package com.selnelor.base;

import java.util.Date;

import javax.persistence.Column;

/**
 * 业务领域模型基类：创建人、创建时间、修改人、修改时间、删除状态(1 已删除，2 未删除)<br>
 */
public class ServiceModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	@Column
	private String createId;

	@Column
	private Date createTime;

	@Column
	private String modifyId;

	@Column
	private Date modifyTime;

	/**
	 * Integer rather than int, so a record whose flag was never set holds null, which is distinct
	 * from both documented values 1 and 2.
	 */
	@Column
	private Integer isDel;

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getModifyId() {
		return modifyId;
	}

	public void setModifyId(String modifyId) {
		this.modifyId = modifyId;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getIsDel() {
		return isDel;
	}

	public void setIsDel(Integer isDel) {
		this.isDel = isDel;
	}
}
