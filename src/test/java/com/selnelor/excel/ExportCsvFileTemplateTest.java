package com.selnelor.excel;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.servlet.http.HttpServletResponse;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;

public class ExportCsvFileTemplateTest {

	@Controller
	public static class Export {
		@RequestMapping("/export")
		public void export(HttpServletResponse response) {
			response.setHeader("Pragma", "no-cache");
			ExportCsvFileTemplate<String> csv = new ExportCsvFileTemplate<>(Arrays.asList("a", "bc"));
			csv.setTitle(new String[] { "名称", "ok" });
			csv.buildFile(t -> {
				csv.appendData(t);
				csv.appendData(t.length() > 1);
			});
			csv.write(response, "报表");
		}
	}

	@Test
	public void writesCsvAttachmentAfterBom() throws Exception {
		MockHttpServletResponse r = MockMvcBuilders.standaloneSetup(new Export()).build().perform(get("/export"))
				.andReturn().getResponse();
		byte[] csv = "\ufeff名称,ok,\r\n\ta,false,\r\n\tbc,true,\r\n".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(csv, r.getContentAsByteArray());
		assertEquals("application/csv; charset=UTF-8", r.getContentType());
		assertEquals("attachment;filename=" + new String("报表.csv".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
				r.getHeader("Content-Disposition"));
		assertNull(r.getHeader("Pragma"));
	}
}
