/*
 * Root of the persisted models: gives every subclass a text primary key, marked with @Id and
 * @Column, and makes it Serializable.
 */
package com.selnelor.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;

/**
 * 所有领域模型的基类，主键为文本id，列名 ID_<br>
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
