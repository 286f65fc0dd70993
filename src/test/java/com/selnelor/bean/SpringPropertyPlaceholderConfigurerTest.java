/*
 * Checks that SpringPropertyPlaceholderConfigurer decrypts an encrypted property while leaving a
 * plain one unchanged. The encrypted value comes from EnDecryptUtils.d3esEncode. The placeholders
 * are resolved into a controller bean during refresh, and MockMvc reads them back over HTTP.
 */
package com.selnelor.bean;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.selnelor.utils.EnDecryptUtils;
import com.selnelor.utils.SpringContextHelper;
import java.util.Properties;
import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class SpringPropertyPlaceholderConfigurerTest {

	@Controller
	public static class Settings {
		String password, user;

		public void setPassword(String password) { this.password = password; }

		public void setUser(String user) { this.user = user; }

		@RequestMapping("/settings")
		@ResponseBody
		public String settings() {
			// Joins both resolved values with a bar, so one response shows both.
			return password + "|" + user;
		}
	}

	@Test
	public void decryptsMarkedValuesOnly() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("db.password", EnDecryptUtils.d3esEncode("s3cret"));
		// A plain value containing @ characters, which must pass through as it is.
		properties.setProperty("db.user", "@plain@@");
		SpringPropertyPlaceholderConfigurer configurer = new SpringPropertyPlaceholderConfigurer();
		configurer.setProperties(properties);
		try (GenericWebApplicationContext context = new GenericWebApplicationContext(new MockServletContext())) {
			context.registerBean(SpringContextHelper.class);
			context.addBeanFactoryPostProcessor(configurer);
			// The bean is registered by definition with placeholder strings, so the configurer
			// replaces them before the bean is created.
			context.registerBeanDefinition("settings", BeanDefinitionBuilder.genericBeanDefinition(Settings.class)
					.addPropertyValue("password", "${db.password}").addPropertyValue("user", "${db.user}").getBeanDefinition());
			context.refresh();
			// s3cret shows the password was decoded, while the user value comes back unchanged.
			MockMvcBuilders.webAppContextSetup(context).build().perform(get("/settings"))
					.andExpect(content().string("s3cret|@plain@@"));
		}
	}
}
