/*
 * Checks that Main writes a Java properties XML file holding the version code and name from an
 * AndroidManifest.xml, plus the build date and time. One test starts Main in a child JVM inside a
 * subfolder whose parent holds the manifest. The other tests call generateVersionInfo directly
 * with a manifest path and read the result back. All files live in a per-test temporary folder.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test
	public void commandWritesVersionInfoFromParentManifest() throws Exception {
		manifest(tmp.getRoot(), "android:versionCode=\"7\" android:versionName=\"1.2.0\"");
		File dir = tmp.newFolder("app");
		// Uses the running JDK's launcher and this test's class path, so the child JVM can find
		// Main.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Main")
				.directory(dir).inheritIO().start();
		// inheritIO shows the child's output in the test log; a nonzero exit fails here.
		assertEquals(0, p.waitFor());
		Properties props = load(new File(dir, "AppVersionInfo.xml"));
		assertEquals("7", props.getProperty("VersionCode"));
		assertEquals("1.2.0", props.getProperty("VersionName"));
		// Date is two digits, a month text without dashes and a four-digit year; time is
		// hours:minutes.
		assertTrue(props.getProperty("BuildDate").matches("\\d\\d-[^-]+-\\d{4}"));
		assertTrue(props.getProperty("BuildTime").matches("\\d\\d:\\d\\d"));
	}
	
	@Test
	public void missingManifestStillWritesBuildDateAndTime() throws Exception {
		Properties props = generate(new File(tmp.getRoot(), "none.xml"));
		// With no manifest, exactly two keys are written and no version entries.
		assertEquals(2, props.size());
		assertNotNull(props.getProperty("BuildDate"));
		assertNotNull(props.getProperty("BuildTime"));
	}
	
	@Test
	public void manifestWithVersionNameOnlyKeepsIt() throws Exception {
		Properties props = generate(manifest(tmp.getRoot(), "android:versionName=\"2.1.0\""));
		assertEquals("2.1.0", props.getProperty("VersionName"));
		assertNull(props.getProperty("VersionCode"));
	}
	
	private File manifest(File dir, String attributes) throws IOException {
		File file = new File(dir, "AndroidManifest.xml");
		// Attributes are inserted verbatim, so callers pass complete quoted android: attributes.
		Files.writeString(file.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
				+ "package=\"com.example.app\" " + attributes + "/>");
		return file;
	}
	
	//	generate		Run the public call into a file, check it closed the stream and read the file back.
	private Properties generate(File manifest) throws IOException {
		File out = tmp.newFile();
		FileOutputStream stream = new FileOutputStream(out);
		Main.generateVersionInfo(stream, manifest.getPath());
		assertFalse(stream.getChannel().isOpen());
		return load(out);
	}
	
	private Properties load(File file) throws IOException {
		Properties props = new Properties();
		try(InputStream in = new FileInputStream(file)) {
			// loadFromXML accepts only the Properties XML format, so it also checks the output's
			// format.
			props.loadFromXML(in);
		}
		return props;
	}

}
