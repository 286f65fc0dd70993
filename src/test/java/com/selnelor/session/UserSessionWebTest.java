/*
 * Runs a small Spring web context under three parameters: servlet-session storage when the
 * serializer is null, and Redis storage with the FastJson and Hessian serializers. The constructor
 * stores the serializer in a static field before refreshing the context, and Config.userSession
 * reads it to choose ServletSession or RedisSession. Every request goes through call, which reuses
 * one MockHttpSession and carries cookies forward like a browser. PostgreSQL and Redis come from
 * TestSettings, and createTable rebuilds T_W_ITEM once for the whole class. The tests cover login
 * lookup, logout, expiry reset, editor ids on insert and update, and verify-code storage.
 */
package com.selnelor.session;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.selnelor.TestSettings;
import com.selnelor.base.BaseModel;
import com.selnelor.base.ServiceDaoImpl;
import com.selnelor.base.ServiceModel;
import com.selnelor.serialize.FastJsonSerializer;
import com.selnelor.serialize.HessianSerializer;
import com.selnelor.serialize.Serializer;
import com.selnelor.sql.page.PageSql;
import com.selnelor.sql.page.PostgresqlPage;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.utils.KeyUtils;
import com.selnelor.utils.SpringContextHelper;
import com.selnelor.utils.WebUtils;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.servlet.http.Cookie;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

@RunWith(Parameterized.class)
public class UserSessionWebTest {

	/**
	 * Maps ServiceModel onto T_W_ITEM so that DAO writes fill in the create and modify id columns.
	 */
	@Entity
	@Table(name = "T_W_ITEM")
	public static class Item extends ServiceModel {
		private static final long serialVersionUID = 1L;
	}

	public static class ItemDao extends ServiceDaoImpl<Item, String> {
	}

	@Controller
	public static class LoginController {
		@Autowired
		UserSession session;
		@Autowired
		ItemDao dao;
		@Autowired
		JdbcTemplate jdbc;

		@RequestMapping("/login")
		@ResponseBody
		public String login(String id) {
			SessionModel model = new SessionModel();
			model.setToken(KeyUtils.getKey());
			model.setUser(new BaseModel());
			model.getUser().setId(id);
			return session.storageSessionModel(model) ? model.getToken() : "failed";
		}

		@RequestMapping("/me")
		@ResponseBody
		public String me() {
			SessionModel model = WebUtils.getLoginSessionModel();
			// A null model means no login is visible for this request, answered as "none".
			return model == null ? "none" : model.getUser().getId();
		}

		/**
		 * Holds the id of the last inserted Item. The controller is a singleton bean, so the value
		 * carries over from insert to update within one context.
		 */
		String last;

		private String ids() {
			// PostgreSQL's CONCAT treats NULL as empty, so a row with neither id reads back as
			// "/".
			return jdbc.queryForObject("SELECT CONCAT(CREATE_ID_, '/', MODIFY_ID_) FROM T_W_ITEM WHERE ID_ = ?", String.class, last);
		}

		@RequestMapping("/insert")
		@ResponseBody
		public String insert() {
			Item item = new Item();
			dao.insert(item);
			last = item.getId();
			return ids();
		}

		@RequestMapping("/update")
		@ResponseBody
		public String update() {
			// The entity is reloaded and saved unchanged, so only the modify id should move to the
			// current user.
			dao.update(dao.load(last));
			return ids();
		}

		@RequestMapping("/reset")
		@ResponseBody
		public String reset() {
			session.resetSessionTime();
			return "reset";
		}

		@RequestMapping("/logout")
		@ResponseBody
		public String logout() {
			return String.valueOf(session.removeSession());
		}

		@RequestMapping("/code")
		@ResponseBody
		public String code(String code) {
			if (code == null) {
				// String.valueOf turns a missing code into the text "null".
				return String.valueOf(session.getVerifyCode());
			}
			session.setVerifyCode(code);
			return "set";
		}
	}

	/**
	 * Static because Spring creates Config itself. The constructor must write this field before
	 * refresh, and it is shared by every parameter run.
	 */
	static Serializer serializer;

	@Configuration
	public static class Config {
		@Bean
		public SpringContextHelper springContextHelper() {
			return new SpringContextHelper();
		}

		@Bean
		public DomainModelContext domainModelContext() {
			return new DomainModelContext();
		}

		@Bean
		public JdbcTemplate jdbcTemplate() {
			return new JdbcTemplate(new DriverManagerDataSource(TestSettings.pgUrl("selnelor_master"),
					TestSettings.pgUser(), TestSettings.pgPassword()));
		}

		@Bean
		public PageSql pageSql() {
			return new PostgresqlPage();
		}

		@Bean
		public LettuceConnectionFactory redisConnectionFactory() {
			return new LettuceConnectionFactory(TestSettings.redisHost(), TestSettings.redisPort());
		}

		@Bean
		public StringRedisTemplate stringRedisTemplate(RedisConnectionFactory factory) {
			return new StringRedisTemplate(factory);
		}

		@Bean
		public UserSession userSession() {
			if (serializer == null) {
				return new ServletSession();
			}
			RedisSession session = new RedisSession();
			session.setSerializer(serializer);
			// With an active time of 5, tests expect a fresh token's Redis TTL above 290 seconds,
			// consistent with 5 minutes = 300 s.
			session.setActiveTime(5);
			return session;
		}

		@Bean
		public ItemDao itemDao() {
			return new ItemDao();
		}

		@Bean
		public LoginController loginController() {
			return new LoginController();
		}
	}

	@Parameters(name = "{0}")
	public static List<Object[]> serializers() {
		return Arrays.asList(new Object[][] { { "servlet", null }, { "fastjson", new FastJsonSerializer() },
				{ "hessian", new HessianSerializer() } });
	}

	private final boolean redis;
	private final AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
	private final MockMvc mvc;
	private final StringRedisTemplate redisTemplate;
	private final MockHttpSession httpSession = new MockHttpSession();
	/**
	 * Starts with an unrelated cookie, so the request carries cookies but none of the session
	 * ones.
	 */
	private Cookie[] cookies = { new Cookie("other", "x") };

	public UserSessionWebTest(String name, Serializer serializer) {
		UserSessionWebTest.serializer = serializer;
		redis = serializer != null;
		context.setServletContext(new MockServletContext());
		context.register(Config.class);
		context.refresh();
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		redisTemplate = context.getBean(StringRedisTemplate.class);
	}

	@BeforeClass
	public static void createTable() {
		// Config is instantiated by hand because no Spring context exists yet in this static hook.
		JdbcTemplate jdbc = new Config().jdbcTemplate();
		jdbc.execute("DROP TABLE IF EXISTS T_W_ITEM");
		jdbc.execute("CREATE TABLE T_W_ITEM (ID_ VARCHAR(24) PRIMARY KEY, CREATE_ID_ VARCHAR(24), CREATE_TIME_ TIMESTAMP, "
				+ "MODIFY_ID_ VARCHAR(24), MODIFY_TIME_ TIMESTAMP, IS_DEL_ INTEGER)");
	}

	@After
	public void close() {
		context.close();
	}

	private MockHttpServletResponse call(MockHttpServletRequestBuilder request) throws Exception {
		MockHttpServletResponse response = mvc.perform(request.session(httpSession).cookie(cookies)).andReturn().getResponse();
		// The stored cookies are replaced only when a response sets some, so earlier cookies
		// persist as in a browser. New ones replace the whole array rather than merging.
		if (response.getCookies().length > 0) {
			cookies = response.getCookies();
		}
		return response;
	}

	private String text(String url) throws Exception {
		return call(get(url)).getContentAsString();
	}

	@Test
	public void loginSessionServesTheRequest() throws Exception {
		assertEquals("none", text("/me"));
		assertEquals("/", text("/insert"));
		String token = text("/login?id=u1");
		assertEquals("u1", text("/me"));
		assertEquals("u1/u1", text("/insert"));
		if (redis) {
			// In Redis mode, login sets a user_token cookie whose value is the token.
			assertEquals("user_token", cookies[0].getName());
			assertEquals(token, cookies[0].getValue());
			// A bogus cookie finds nobody. An Authorization header with the token still works, and
			// an authority-id header takes precedence over a wrong Authorization value.
			cookies = new Cookie[] { new Cookie("user_token", "nobody") };
			assertEquals("none", text("/me"));
			assertEquals("u1", call(get("/me").header("Authorization", token)).getContentAsString());
			assertEquals("u1", call(get("/me").header("authority-id", token).header("Authorization", "nobody"))
					.getContentAsString());
			// Restores the valid cookie so logout targets the real token.
			cookies = new Cookie[] { new Cookie("user_token", token) };
		}
		assertEquals("true", text("/logout"));
		assertEquals("none", text("/me"));
		if (redis) {
			assertFalse(redisTemplate.hasKey(token));
			// Logout deletes the Redis key and answers with a cookie whose max age is 0, expiring
			// it.
			assertEquals(0, cookies[0].getMaxAge());
		}
	}

	@Test
	public void updateRecordsTheLoggedInEditor() throws Exception {
		text("/login?id=u6");
		assertEquals("u6/u6", text("/insert"));
		text("/login?id=u7");
		// The creator stays u6 while the modifier becomes u7, because the second login replaces
		// the session in place.
		assertEquals("u6/u7", text("/update"));
	}

	@Test
	public void resetRestartsExpiry() throws Exception {
		String token = text("/login?id=u2");
		if (redis) {
			// The TTL is cut to 10 seconds, then reset must restore it to over 290.
			assertTrue(redisTemplate.getExpire(token) > 290);
			redisTemplate.expire(token, 10, TimeUnit.SECONDS);
			assertEquals("reset", text("/reset"));
			assertTrue(redisTemplate.getExpire(token) > 290);
		}
		assertEquals("u2", text("/me"));
		assertEquals("true", text("/logout"));
		if (redis) {
			// Resetting with a stale token after logout must not recreate the Redis key.
			cookies = new Cookie[] { new Cookie("user_token", token) };
			assertEquals("reset", text("/reset"));
			assertFalse(redisTemplate.hasKey(token));
			assertEquals("none", text("/me"));
		}
	}

	@Test
	public void verifyCodeKeptPerClient() throws Exception {
		assertEquals("null", text("/code"));
		assertEquals("set", text("/code?code=AbC"));
		if (redis) {
			// Redis mode keys the verify code by a vc_token cookie and stores it lower-cased
			// ("AbC" becomes "abc"). Servlet mode keeps it exactly as given.
			assertEquals("vc_token", cookies[0].getName());
		}
		assertEquals(redis ? "abc" : "AbC", text("/code"));
		// Dropping the cookies loses the Redis code, while servlet mode still finds it in the
		// shared MockHttpSession.
		cookies = new Cookie[] { new Cookie("other", "x") };
		assertEquals(redis ? "null" : "AbC", text("/code"));
	}
}
