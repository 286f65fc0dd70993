/*
 * Data access for User with String ids, with all its behavior inherited from ServiceDaoImpl.
 */
package example;

import com.selnelor.base.ServiceDaoImpl;

public class UserDao extends ServiceDaoImpl<User, String> {
}
