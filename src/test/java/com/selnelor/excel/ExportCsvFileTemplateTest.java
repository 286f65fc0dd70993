/*
 * Tests ExportCsvFileTemplate, which builds CSV text row by row from a list and then returns it as
 * a string, writes it to a file or sends it as an HTTP download. buildFile calls the given
 * callback once per list item, and each appendData adds one field followed by a comma. Strings and
 * numbers are prefixed with a tab, while booleans are not, and each row ends with CRLF.
 */
package com.selnelor.excel;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import javax.servlet.http.HttpServletResponse;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;

public class ExportCsvFileTemplateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildsAndExports() throws Exception {
		final ExportCsvFileTemplate<String> t = new ExportCsvFileTemplate<String>(Arrays.asList("名字", "c"));
		t.setTitle(new String[] { "s", "n" });
		t.buildFile(s -> {
			t.appendData(s);
			t.appendData(s.length());
			t.appendData(s.length() * 0.5);
			t.appendData(1.5f);
			t.appendData(s.isEmpty());
		});
		// 名字 has length 2, giving 2 and 1.0; c gives 1 and 0.5.
		String csv = "s,n,\r\n\t名字,\t2,\t1.0,\t1.5,false,\r\n\tc,\t1,\t0.5,\t1.5,false,\r\n";
		assertEquals(csv, t.export());
		File out = new File(tmp.getRoot(), "sub/a.csv");
		// The missing sub directory is created, and the file holds the same text in UTF-8.
		t.export(out.getPath());
		assertEquals(csv, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void clearAndMissingInput() {
		final ExportCsvFileTemplate<String> t = new ExportCsvFileTemplate<String>(Collections.singletonList("x"));
		t.setTitle(new String[] { "s" });
		t.appendData("a");
		// After clear, the output is empty, the title no longer appears, and buildFile fails with
		// NullPointerException until setList supplies a list.
		t.clear();
		assertEquals("", t.export());
		assertThrows(NullPointerException.class, () -> t.buildFile(s -> t.appendData(s)));
		t.setList(Collections.<String>emptyList());
		// A null callback fails even with an empty list.
		assertThrows(NullPointerException.class, () -> t.buildFile(null));
		t.buildFile(s -> t.appendData(s));
		t.appendData("a,\"b\"\r\nc");
		t.appendData(true);
		t.newLine();
		// A field containing a comma, a quote or a line break is wrapped in quotes with the inner
		// quotes doubled, and the tab stays inside the quotes.
		assertEquals("\"\ta,\"\"b\"\"\r\nc\",true,\r\n", t.export());
	}


	@Controller
	public static class Export {
		@RequestMapping("/export")
		public void export(HttpServletResponse response) {
			// The test expects this header to be absent from the response after write.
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
		// write starts the body with a UTF-8 byte order mark.
		assertArrayEquals(csv, r.getContentAsByteArray());
		assertEquals("application/csv; charset=UTF-8", r.getContentType());
		// The UTF-8 bytes of the file name are sent as ISO-8859-1 characters in the header.
		assertEquals("attachment;filename=" + new String("报表.csv".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
				r.getHeader("Content-Disposition"));
		assertNull(r.getHeader("Pragma"));
	}
}
