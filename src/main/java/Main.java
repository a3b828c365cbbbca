import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class Main extends DefaultHandler {
	
	private static final String IN_FILENAME = "../AndroidManifest.xml";			//input Android manifest XML file
	private static final String OUT_FILENAME = "AppVersionInfo.xml";			//output XML properties file
	private static Properties props;											//Properties object
	
	public static void main(String[] args) {
		try {
			FileOutputStream oFile = new FileOutputStream(OUT_FILENAME);		//Output file
			generateVersionInfo(oFile, IN_FILENAME);
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	//	generateVersionInfo		Generate an XML file with the application's version information.
	//
	//	IN:		OutputStream:	outStream		properties output stream, closed when done.
	//			String:	inputFileName		Manifest input file name.
	
	public static void generateVersionInfo(OutputStream outStream, String inputFileName) {

		// One instant feeds both fields so the date and time agree.
		Date buildDateTime = Calendar.getInstance().getTime();
		// This is static and rebuilt on every call because the handler writes into it, so calls
		// must not overlap.
		props = new Properties();
		props.put("BuildDate", new SimpleDateFormat("dd-MMM-yyyy").format(buildDateTime));
		props.put("BuildTime", new SimpleDateFormat("HH:mm").format(buildDateTime));
		
		try(Reader reader = new InputStreamReader(new FileInputStream(new File(inputFileName)),"UTF-8")) {	//get values input Android manifest.xml file, closed when done
			InputSource is = new InputSource(reader);
			is.setEncoding("UTF-8");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			//do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			Main handler = new Main();
			saxParser.parse(is, handler);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// This is written even when parsing failed, which keeps the build date and time.
		try {								//Convert saved values into an XML file with the output stream
			props.storeToXML(outStream, "Android App Version Info File");
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		try {
			outStream.close();					//Close the properties file
		} catch(IOException e) {
			
		}
	}
	
	@Override
	public void startElement(String namespaceURL, String localName, String qname, Attributes attributes) {
		
		// The parser is not namespace-aware, so matching uses qualified names. Attributes are
		// found only under the literal "android:" prefix.
		if(qname.compareTo("manifest") == 0) {
			// Properties rejects null values, so an attribute the manifest lacks is left out.
			String versionCode = attributes.getValue("android:versionCode");
			String versionName = attributes.getValue("android:versionName");
			if(versionCode != null) props.put("VersionCode", versionCode);
			if(versionName != null) props.put("VersionName", versionName);
		}
	}

}
