/*
 * Reads a version string from the "JIT-Version" attribute in the "JIT" named section of a JAR
 * manifest, by path or by File, with the same steps in both overloads. A missing manifest, a
 * missing section, or any exception (whose stack trace is printed) gives "". try-with-resources
 * closes the JAR on every path.
 */
package cn.com.talvevo.pki.util;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class VersionReader {
	
	public static String getVersion(String jarFilePath) {
		try (JarFile file = new JarFile(jarFilePath)) {
			Manifest mani = file.getManifest();
			if(mani == null)
				return "";
			// This looks up a named per-entry section, not the manifest's main attributes.
			Attributes attr = mani.getAttributes("JIT");
			if(attr == null)
				return "";
			// Returns null, not "", when the section exists but lacks this attribute.
			return attr.getValue(new Attributes.Name("JIT-Version"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String getVersion(File jarFile){
		try (JarFile file = new JarFile(jarFile)) {
			Manifest mani = file.getManifest();
			if(mani == null)
				return "";
			Attributes attr = mani.getAttributes("JIT");
			if(attr == null)
				return "";
			return attr.getValue(new Attributes.Name("JIT-Version"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static void main(String[] args){
		String jarFilePath = "./dist/pki-test.jar";
		String version = VersionReader.getVersion(jarFilePath);
		System.out.println(version);
			
	}
}
