/*
 * Holds application settings parsed from one XML file as a process-wide table of string values,
 * keyed by the constants declared here. The file name is held statically and passed to
 * ConfigReader by the constructor, so reload(String) has to set it before the first read.
 * getParameter reads from the single lazily built instance, and reload discards that instance and
 * parses the file again under the class lock. The two installation roots come from system
 * properties; they are stored in the table and also used as prefixes by the relative path helpers.
 */
package com.ibm.sepblac.telematicas.common;

import java.util.Hashtable;

public class Config
{
    public static final String APP_MODE       = "mode";
    public static final String XMLSEC_PATH    = "xmlsec-path";
    public static final String TEMPLATE       = "template";
    public static final String EXPORT_CERT_XSLT = "export-xslt";
    public static final String JRE_PATH       = "jre-path";
    public static final String KEYSTORE_PATH  = "keystore-path";
    public static final String KEYSTORE_NAME  = "keystore-name";
    public static final String KEYSTORE_TYPE  = "keystore-type";
    public static final String KEYSTORE_PW    = "keystore-pw";
    public static final String KEY_PW         = "key-pw";
    public static final String USER_CONFIG    = "user-config";
    public static final String KEYS_CONFIG    = "keys-config";
    public static final String XMLFILE_MAX_SIZE = "max-size";
    public static final String CYPHER_PATTERN = "cypher-pattern";
    public static final String USERS_PATTERN  = "users-pattern";
    public static final String USERSATT_PATTERN  = "usersatt-pattern";
    public static final String DECYPHER_PATTERN = "decypher-pattern";
	public static final String REMOTE_PATH_KEY = "instalacion.common";
	public static final String LOCAL_PATH_KEY = "instalacion.client";
	public static final String AYUDA_PATH_KEY = "help-path";
	
    /**
     * Read once at class load. A missing property becomes the empty string in the static block
     * below, so the path helpers then prefix nothing.
     */
    private static String remotePathString = System.getProperty(REMOTE_PATH_KEY);
    private static String localPathString = System.getProperty(LOCAL_PATH_KEY);

    static
    {
        if (remotePathString == null)
            remotePathString = "";
        if (localPathString == null)
            localPathString = "";
    }
    
    private ConfigReader reader = null;
    private Hashtable htbConfiguration = null;
    private static String sXmlFile;
    private static Config instance = null;

    /**
     * Parses sXmlFile and adds both installation roots to the parsed table, overwriting any
     * element of the same name in the file.
     */
    private Config() throws InvalidConfigurationException
    {
        reader = new ConfigReader(sXmlFile);
        this.htbConfiguration = reader.getConfiguration();
        
        htbConfiguration.put( REMOTE_PATH_KEY,remotePathString );
        htbConfiguration.put( LOCAL_PATH_KEY, localPathString );
        instance = this;
    }

    public static void reload()
    {
        // While the new Config is being built, instance is null, so a concurrent getInstance
        // blocks on this same lock until it is set again.
        synchronized(Config.class) {
            try
            {
                instance = null;
                instance = new Config();
            }
            catch (InvalidConfigurationException confExc)
            {
                throw new ConfigurationError(confExc);
            }
        }
    }

    public static void reload(String sFile)
    {
        // The new file name stays in effect for later reloads and for the lazy creation in
        // getInstance.
        sXmlFile = sFile;
        reload();
    }

    /**
     * Returns null for a name the file did not define. A parse failure surfaces as the unchecked
     * ConfigurationError, so callers need no throws clause.
     */
    public static String getParameter(String sName)
    {
        try
        {
            return (String)getInstance().htbConfiguration.get(sName);
        }
        catch (InvalidConfigurationException confExc)
        {
            throw new ConfigurationError(confExc);
        }
    }

	/**
	 * Example: with the common root /opt/app/ and a parameter value conf/x.xml, the result is
	 * /opt/app/conf/x.xml. An undefined parameter appends the text null.
	 */
	public static String getRelativeCommonPathParameter(String _parameterNameString) {
		return new StringBuffer(remotePathString).append(getParameter(_parameterNameString)).toString();
	}
    
	public static String getRelativeLocalPathParameter(String _parameterNameString) {
		return new StringBuffer(localPathString).append(getParameter(_parameterNameString)).toString();
	}
    
    /**
     * Lazy creation under the class lock, the same lock reload holds, so no caller sees the null
     * that reload leaves while it builds the new Config, and two threads never both parse the file.
     */
    static synchronized Config getInstance() throws InvalidConfigurationException
    {
        if (instance == null)
        {
            synchronized(Config.class)
            {
                if (instance == null)
                {
                    instance = new Config();
                }
            }
        }

        return instance;
    }



    /**
     * Writes the reader's key: value listing to standard output; the string returned is empty.
     */
    public String toString()
    {
        System.out.println(reader.toString());
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }
}
