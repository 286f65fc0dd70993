/*
 * Generic transactional service that forwards each save, modify, remove and load call to a DAO
 * bean, whose type is given as the third type argument. init looks that DAO up in the
 * ApplicationContext supplied through setApplicationContext, so the context must be set before
 * init runs. save, batchSave, modify, modifyForce and the single-id remove carry
 * DataSourceChange(slave=false), while load carries slave=true.
 */
package com.selnelor.base;

import com.selnelor.sql.separation.DataSourceChange;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level Transactional covers every public method of the proxied bean.
 */
@Transactional
public class BaseServiceImpl<T extends BaseModel,PK extends Serializable,Dao extends BaseDao<T,PK>> implements BaseService<T, PK>, ApplicationContextAware{
	protected static final Logger log = Logger.getLogger(BaseServiceImpl.class);

	private Dao dao;
	protected ApplicationContext context;


	/**
	 * Resolves the DAO on first use if init has not run yet.
	 */
	protected Dao getDao(){
		if (dao != null) {
			return dao;
		}
		init();
		return dao;
	}

	@SuppressWarnings("unchecked")
	@PostConstruct
	public void init(){
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			// Index 2 is the Dao type argument, so the subclass must extend BaseServiceImpl
			// directly with all three type arguments; otherwise init throws.
			Class<Dao> daoClass = (Class<Dao>)((ParameterizedType) type).getActualTypeArguments()[2];
			dao = context.getBean(daoClass);
			return;
		}
		throw new RuntimeException("SubClass must give the ActualTypeArguments");
	}



	@Override
	@DataSourceChange(slave=false)
	public int save(T t) {
		return dao.insert(t);
	}
	@Override
	@DataSourceChange(slave=false)
	public int batchSave(List<T> list) {
		return dao.batchInsert(list);
	}
	@Override
	@DataSourceChange(slave=false)
	public int modify(T t) {
		return dao.update(t);
	}
	/**{@inheritDoc}   */
	@Override
	@DataSourceChange(slave=false)
	public int modifyForce(T t){
		return dao.updateForce(t);
	}
	/**
	 * 执行删除操作<br>
	 */
	@Override
	@DataSourceChange(slave=false)
	public int remove(PK id) {
		return dao.delete(id);
	}
	@Override
	public int remove(PK[] id) {
		return dao.delete(id);
	}

	/**
	 * 执行查询操作<br>
	 */
	@Override
	@DataSourceChange(slave=true)
	public T load(PK id) {
		return dao.load(id);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;
	}
}
