/*
 * Regenerates web.xml in the directory given as the first argument: an existing web.xml is renamed
 * to web.xml.bak, the text of generated_web.xml is passed as the servletMapping variable to the
 * FreeMarker template web.ftl from the same directory, and the result is written to web.xml in
 * UTF-8. Errors inside the try block are printed and the program ends normally.
 */
package cn.com.talvevo.pki.util.jsp;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;

/**
 * 产生Web.xml
 *
 */
public class CreateWebXML {
	public static void main(String[] args) {
		String webInfDir = args[0];
		String ftlFile = "web.ftl";
		String webFile = webInfDir + "/" + "generated_web.xml";
		String outPutFile = webInfDir + "/" + "web.xml";
		
		Configuration cfg = new Configuration();
		try{
			File file=new File(outPutFile);
			if(file.exists()) file.renameTo(new File(outPutFile + ".bak"));
			cfg.setDirectoryForTemplateLoading(new File(webInfDir));
			cfg.setDefaultEncoding("UTF-8");
			Template template = cfg.getTemplate(ftlFile);
			template.setEncoding("UTF-8");
			FileInputStream fin = new FileInputStream(webFile);
			byte data[] = new byte[fin.available()];
			fin.read(data);
			fin.close(); 
			// The bytes are decoded with the platform default charset, not UTF-8.
			String servletMapping = new String(data);
			Hashtable<String,String> values = new Hashtable<String,String>();
			values.put("servletMapping", servletMapping);
			Writer writter = new OutputStreamWriter(new FileOutputStream(outPutFile),"UTF-8");
			template.process(values,writter);
			writter.flush();
			writter.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
