/*
 * Copies the real web.ftl template into a temporary directory beside a generated_web.xml holding
 * one servlet mapping. It runs CreateWebXML.main on that directory and expects the web.xml written
 * there to hold the web-app root and the mapping verbatim.
 */
package cn.com.talvevo.pki.util.jsp;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CreateWebXML (009) renders WEB-INF/web.ftl with the servlet mappings of generated_web.xml.
 */
public class CreateWebXMLTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void rendersWebXml() throws Exception {
		File webInf = dir.getRoot();
		// The template path is relative, so the working directory must be the module directory.
		Files.copy(Paths.get("src/main/webapp/WEB-INF/web.ftl"), new File(webInf, "web.ftl").toPath());
		String mapping = "<servlet-mapping><servlet-name>index</servlet-name><url-pattern>/index.jsp</url-pattern></servlet-mapping>";
		Files.write(new File(webInf, "generated_web.xml").toPath(), mapping.getBytes("UTF-8"));
		CreateWebXML.main(new String[] { webInf.getPath() });
		String web = new String(Files.readAllBytes(new File(webInf, "web.xml").toPath()), "UTF-8");
		assertTrue(web.contains("<web-app") && web.contains(mapping));
	}
}
