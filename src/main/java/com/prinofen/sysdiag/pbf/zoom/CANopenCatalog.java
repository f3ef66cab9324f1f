package com.prinofen.sysdiag.pbf.zoom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Catalog of CANopen modules loaded from ';'-separated lines, with each line holding seven fields,
 * looked up by vendor code, product number and version code.
 */
public class CANopenCatalog {

	/** Constant for File Management */
	private static int	NB_TOKEN = 7;
	private static String TOKEN_SEPARATOR =";";
	
	/** File name */
	protected String sourceFileName = null;
	
	/** Data structure */
	protected Hashtable catalog = null;
		
	/**
	 * Constructor
	 * 
	 */
	public CANopenCatalog(String fileName) {
		super();
		this.sourceFileName = fileName;
		catalog = new Hashtable();
	}
	
	/**
	 * Load data From distant file.
	 * 
	 * @throws java.io.IOException
	 */
	public void loadHTTP() throws IOException{
		URL url = null;
		URLConnection conn = null;
			url = new URL( sourceFileName);
			conn =  url.openConnection();
			// A content length of -1 means the length is unknown, and then nothing is loaded and
			// no error is raised.
			if (-1 != conn.getContentLength()) { // check if file exists
				parse(new BufferedReader(new InputStreamReader(
							conn.getInputStream())));
			}
	}
	
	/**
	 * Load data from file.
	 * 
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
	public void load() throws FileNotFoundException, IOException {
		File file = new File(sourceFileName);

		if (!file.exists()) {
			throw new FileNotFoundException("File does not exist : " + sourceFileName);
		}

		if (!file.isFile()) {
			throw new FileNotFoundException(sourceFileName + " is not a file.");
		}

		if (!file.canRead()) {
			throw new FileNotFoundException(sourceFileName + " is unreadable.");
		}

		parse(new BufferedReader(new FileReader(file)));
	}

	/**
	 * Parse the catalog file up to the first empty line. Store each line in 'catalog'
	 * 
	 * @throws java.io.IOException
	 */
	private void parse(BufferedReader stream) throws IOException {
		String line = null;
		// Parsing stops at end of input or at the first empty line, so lines after a blank one are
		// ignored.
		try {
			while ((line = stream.readLine()) != null && line.length() > 0) {
				// An empty field between two separators is kept as an empty string.
				String[] tokens = line.split(TOKEN_SEPARATOR, -1);
				// A line with the wrong number of fields is only reported; with fewer than seven
				// fields the reads below throw ArrayIndexOutOfBoundsException.
				if (NB_TOKEN != tokens.length) {
					System.err.println("Bad file format: "+sourceFileName);
				}
				CANopenCatalogElement data =
						new CANopenCatalogElement(
								tokens[0],
								tokens[1],
								tokens[2],
								tokens[3],
								tokens[4],
								tokens[5],
								tokens[6]);
				
				//store only the 4 first characters of
				// version code. Remove everything else to achieve generic parsing
				CANopenCatalogElementKey key =
						new CANopenCatalogElementKey(
								removeZero(data.vendorCode),
								removeZero( data.productNumber),
								versionKey(data.versionCode));
				// Keys are normalized with leading zeros removed, so "0012" and "12" find the same
				// entry; a later duplicate key replaces the earlier one.
				catalog.put(key, data);
			}
		} finally {
			stream.close();
		}
	}
	
	/** The first four characters of a version code, or all of a shorter one, without leading zeros. */
	private String versionKey(String versionCode) {
		return removeZero(versionCode.substring(0, Math.min(4, versionCode.length())));
	}

	/**
	 * remove leading '0'
	 * 
	 * @param number
	 * @return String 
	 */
	private String removeZero( String number){
		// Removes leading zeros, e.g. "00A3" gives "A3"; an all-zero or empty string gives "0".
		char[] conv  = number.toCharArray();
		int i = 0;
		for ( i = 0; i< conv.length; i++){
			if ( conv[i] != '0') { break;}
		}
		if (  i < conv.length)
			return new String(conv, i, conv.length - i);
		else 
			return "0";
	}
	
	
	/**
	 * Search a specific configuration depending on some keys
	 * @param vendorCode: vendor code
	 * @param productCode: product number
	 * @param versionCode: version code
	 * @return CANopenCatalogElement
	 */
	public CANopenCatalogElement getData(String vendorCode, String productCode, String versionCode) {
		// Only the first four characters of the version code are used, or all of a shorter one.
		Object o = catalog.get(
				new CANopenCatalogElementKey(removeZero(vendorCode),
						                     removeZero(productCode),
						                     versionKey(versionCode)));
//else is for catalogs that does not manage version
		if (o ==null){
			// Falls back to the entry stored with version "0", meaning a catalog line whose
			// version code starts with four zeros.
			o = catalog.get(
					new CANopenCatalogElementKey(removeZero(vendorCode),
							                     removeZero(productCode),
							                     "0"));
		}
		return (CANopenCatalogElement) o;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		CANopenCatalogElement element = null;
		Object key=null;
		for (Enumeration enu = catalog.keys(); enu.hasMoreElements();) {
			key = enu.nextElement();
			element = (CANopenCatalogElement) catalog.get(key);
			buffer.append(key + " " + element + "\n");
		}
		return buffer.toString();
	}



	/**
	 * Catalog element.
	 * 
	 */
	public class CANopenCatalogElement {
		
		/** vendor code */
		public String vendorCode= null;
		
		/** product number */
		public String productNumber= null;
		
		/** version code */
		public String versionCode= null;
		
		/** vendor name */
		public String vendorName= null;
		
		/** version */
		public String version= null;
		
		/** module name */
		public String moduleName= null;
		
		/** image name */
		public String imageName= null;
		
		
		/**
		 * Constructor
		 * @param vendorCode : vendor code
		 * @param productNumber : product number
		 * @param versionCode : versition code
		 * @param vendorName : vendor name
		 * @param moduleName : module name
		 * @param version : human readable version
		 * @param imageName : icon name 
		 */
		public CANopenCatalogElement(
				String vendorCode,
				String productNumber,
				String versionCode,
				String vendorName,				
				String moduleName,
				String version ,
				String imageName) {
			super();
			this.vendorCode =  vendorCode;
			this.productNumber = productNumber;
			this.vendorName =  vendorName;
			this.version = version;
			this.moduleName = moduleName;
			this.imageName = imageName;
			this.versionCode = versionCode;
		}
		
		
		/**
		 * {@inheritDoc}
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return "Data[ vendorCode = " + vendorCode + " productNumber = "
					+ productNumber + " vendorName = " + vendorName
					+ " version = " + version + " moduleName = "
					+ moduleName + " imageName = " + imageName +"] ";
		}
		
	}
		/**
	 * Catalog Key.
	 * 
	 */
	private class CANopenCatalogElementKey {
	
		/** vendor code */
		public String vendorCode= null;
		
		/** product number */
		public String productNumber= null;
		
		/** version code */
		public String versionCode= null;
		
		/**
		 * Constructor
		 * @param vendorCode : vendor code
		 * @param productNumber : product number
		 * @param version : version code
		 */
		public CANopenCatalogElementKey(String vendorCode, String productNumber, String version) {
			super();
			this.vendorCode = vendorCode;
			this.productNumber = productNumber;
			this.versionCode = version ;
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see java.lang.Object#equals(java.lang.Object) 
		 */
		public boolean equals(Object o){
			boolean r =false;
			if ( o instanceof CANopenCatalogElementKey){
				CANopenCatalogElementKey e = (CANopenCatalogElementKey) o;
				// Equality needs all three parts to match; the parts are expected to be non-null.
				r =   vendorCode.equals(e.vendorCode)
			        && productNumber.equals(e.productNumber)
			        && versionCode.equals(e.versionCode);
			}
			return   r ;
		}
		
		/**
		 * {@inheritDoc}
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return "Key[ vendorCode = " + vendorCode + " productNumber = "
					+ productNumber + " versionCode = " + versionCode + "] ";
		}
		
		/**
		 * {@inheritDoc}
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode(){
			// The three parts are concatenated for the hash, so keys that are equal always get the
			// same hash; different splits of the same text may collide, which only costs speed.
			String r =vendorCode + productNumber + versionCode;
			return r.hashCode();
		}
		
	}

}
