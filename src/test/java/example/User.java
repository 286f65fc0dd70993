/*
 * Entity mapped to T_USER that adds one name column to the fields inherited from ServiceModel.
 */
package example;

import com.selnelor.base.ServiceModel;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "T_USER")
public class User extends ServiceModel {
	@Column
	private String name;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }
}
