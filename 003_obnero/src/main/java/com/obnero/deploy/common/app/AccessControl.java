package com.obnero.deploy.common.app;

import com.obnero.deploy.AuthGroups;
import com.obnero.deploy.Authentication;
import com.obnero.deploy.Authorization;
import com.obnero.deploy.ClientAuthentication;
import com.obnero.deploy.GroupAuthorization;
import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class defines an entry for controlling security on a per bundle basis.
 */
public class AccessControl extends SAXDelegate{

    /**
     * Default Client Authentication class
     */
    public static final String DEFAULT_CLIENT_AUTHENTICATION_CLASS = "com.obnero.deploy.authentication.ClientAuthenticateAll";
    /**
     * Default Authentication class
     */
    public static final String DEFAULT_AUTHENTICATION_CLASS = "com.obnero.deploy.authentication.AuthenticateAll";
    /**
     * Default Authorization class
     */
    public static final String DEFAULT_AUTHORIZATION_CLASS = "com.obnero.deploy.authorization.AuthorizeAll";
    /**
     * Default AuthGroups class
     */
    public static final String DEFAULT_AUTHGROUPS_CLASS = "com.obnero.deploy.authentication.SimpleAuthGroups";
    /**
     * Default Password Cache setting
     */
    public static final String DEFAULT_PASSWORD_CACHE = "false";

    protected String allowCache              = "false";
    protected String clientAuthentication    = "com.obnero.deploy.authentication.ClientAuthenticateAll";
    protected String authentication          = "com.obnero.deploy.authentication.AuthenticateAll";
    protected String authorization           = "com.obnero.deploy.authorization.AuthorizeAll";
    protected String authGroups              = "com.obnero.deploy.authentication.SimpleAuthGroups";
    static Class groupAuthorizationClass     = null;
    static Class authenticationClass         = null;
    static Class authorizationClass          = null;
    static Class authGroupsClass             = null;
    static Class clientAuthenticationClass   = null;


    /**
     * Creates an access control structure with default access values.
     */
    public AccessControl(){
    }

    /**
     * Creates an access control structure with the specified attributes.
     * @param attrs The attributes for this entry
     * @exception SAXException
     */
    public AccessControl(Attributes attrs)throws SAXException{
	super("access");
	authGroups = null;
	isComplete = false;
	parseAttributes(attrs);
    }

    /**
     * Returns the client authentication class name
     * @return the client authentication class name to use
     */
    public String getClientAuthentication(){
	return(clientAuthentication);
    }

    /**
     * Set the client Authentication class name
     * @param className class name to use
     */
    public void setClientAuthentication(String  className){
	clientAuthentication  = className;
    }

    /**
     * Returns the authentication class name
     * @return the authentication class name to use
     */
    public String getAuthentication(){
	return(authentication);
    }

    /**
     * Set the Authentication class name
     * @param className class name to use
     */
    public void setAuthentication(String  className){
	authentication  = className;
    }

    /**
     * Returns the authorization class name
     * @return the authorization class name to use
     */
    public String getAuthorization(){
	return(authorization);
    }

    /**
     * Set the Authorization class name
     * @param className class name to use
     */
    public void setAuthorization(String  className){
	authorization  = className;
    }

    /**
     * Returns the authgroups class name
     * @return the authgroups class name to use
     */
    public String getAuthGroups() {
	return(authGroups);
    }


    /**
     * Set the AuthGroups class name
     * @param className class name to use
     */
    public void setAuthGroups(String className) {
	authGroups  = className;
    }



    /**
     * Returns the allow cache value
     * @return the allow cache mode to use
     */
    public String getAllowCache(){
	return(allowCache);
    }

    /**
     * Returns the allow cache mode to use
     * @return the allow cache mode to use
     */
    public boolean isAllowCache(){
	return(allowCache.equalsIgnoreCase("true"));
    }

    /**
     * Set the allow cache flag
     * @param allow  allow mode to set
     */
    public void setAllowCache( String  allow){
	allowCache  = allow;
    }

    /**
     * Set the allow cache flag
     * @param allow mode to set
     */
    public void setAllowCache(boolean allow){
	allowCache = allow?"true":"false";
    }


    /**
     * Return the class file name (without package) for a class name.
     */
    public String classNameToFileName(String classname){
	String filename = new String(classname);

	int index = classname.lastIndexOf(".");
	if( index != -1 ){
	    filename = filename.substring(index+1);
	}
	filename = filename.concat(".class");
	return filename;
    }

    /**
     * Return xml corresponding to this object.
     * @param indent  indentation string
     */
    public String getXML(String indent){
	StringBuffer sb = new StringBuffer();

	String indent_string = indent + "\t";

	sb.append(indent_string + "<ACCESS");

	if (allowCache != null) {
	    sb.append(" ALLOWCACHE=\"" + XmlSupport.toCDATA(allowCache) + "\"");
	}
	if (clientAuthentication != null && clientAuthentication.trim().length() > 0) {
	    sb.append(" CLIENTAUTHENTICATION=\"" + XmlSupport.toCDATA(clientAuthentication) + "\"");
	} else {
	    sb.append(" CLIENTAUTHENTICATION=\"" + "\"");
	}
	if (authentication != null && authentication.trim().length() > 0){
	    sb.append(" AUTHENTICATION=\"" + XmlSupport.toCDATA(authentication) + "\"");
	} else {
	    sb.append(" AUTHENTICATION=\"" + "\"");
	}
	if (authorization != null && authorization.trim().length() > 0){
	    sb.append(" AUTHORIZATION=\"" + XmlSupport.toCDATA(authorization) + "\"");
	} else {
	    sb.append(" AUTHORIZATION=\"" + "\"");
	}
	if (authGroups != null && authGroups.trim().length() > 0 &&
	    (authorization != null && authorization.trim().length() > 0)) {
	    Class auth_class = null;
	    try {
		auth_class = Class.forName(authorization);

		groupAuthorizationClass = groupAuthorizationClass == null ?lookupClass("com.obnero.deploy.GroupAuthorization"):groupAuthorizationClass;
		if (groupAuthorizationClass.isAssignableFrom(auth_class)) {
		    sb.append(" AUTHGROUPS=\"" + XmlSupport.toCDATA(authGroups) + "\"");
		}
	    } catch (ClassNotFoundException cnfe) {
		sb.append(" AUTHGROUPS=\"" + XmlSupport.toCDATA(authGroups) + "\"");
	    }
	}

	sb.append("/>\n");

	return(sb.toString());
    }

    /**
     * Return a properties file of the attributes that are set.
     *
     * @return a string containing a simple list of property values
     */
    public String getPropertiesFile(){
	StringBuffer sb = new StringBuffer();

	if (allowCache != null) {
	    sb.append("allowcache" + "=" + allowCache + "\n");
	}
	if (clientAuthentication != null) {
	    sb.append("clientauthentication" + "=" + clientAuthentication + "\n");
	}
	if (authentication != null) {
	    sb.append("authentication"  + "=" + authentication + "\n");
	}
	if (authorization != null) {
	    sb.append("authorization"  + "=" + authorization + "\n");
	}
	if (authGroups != null) {
	    sb.append("authgroups"   + "=" + authGroups + "\n");
	}

	return(sb.toString());
    }

    /**
     * Get the name of this class' authentication file from the name of our class.
     * @return the name of this class' authentication file
     */
    public String getAuthenticationFileName(){
    	return getAuthenticationFileName(authentication);
    }

    /**
     * Get the name of an authentication class' authentication file from name of its class.
     * @return the name of a class' authentication file
     */
    public static String getAuthenticationFileName(String authClass){
    	return authClass + "." + Authentication.AUTHENTICATION_FILENAME;
    }

    /**
     * Get the name of this class' authorization file from the name of our class.
     * @return the name of this class' authorization file
     */
    public String getAuthorizationFileName(){
    	return getAuthorizationFileName(authorization);
    }


    /**
     * Get the name of this authorization class' authorization file from name of its class.
     * @return the name of a class' authorization file
     */
    public static String getAuthorizationFileName(String authClass){
    	return authClass + "." + Authorization.AUTHORIZATION_FILENAME;
    }


    /**
     * Get the name of this class' authgroups file from the name of our class.
     * @return the name of this class' authgroups file
     */
    public String getAuthGroupsFileName() {
	return getAuthGroupsFileName(authGroups);
    }


    /**
     * Get the name of this authgroups class' authgroups file from name of its class.
     * @return the name of a class' authgroups file
     */
    public static String getAuthGroupsFileName(String authGroupsClass) {
	return authGroupsClass + "." + AuthGroups.AUTHGROUPS_FILENAME;
    }



    /**
     * Create and return an instance of the authentication class we defined.
     * @return an instance of the Authentication class or null if class is not loadable
     */
    public Authentication createAuthenticationInstance(){
	Object obj = loadCreateInstance(authentication);
	if(obj == null){
	    return null;
	}
	authenticationClass =  authenticationClass == null?lookupClass("com.obnero.deploy.Authentication"):authenticationClass;
	if(!authenticationClass.isAssignableFrom(obj.getClass())){
	    System.err.println("Class " + authentication + " is not an instance of Authentication");
	    return null;
	}
	return((Authentication)obj);
    }

    /**
     * Create and return an instance of the authorization class we defined.
     * @return an instance of the Authorization class or null if class is not loadable
     */
    public Authorization createAuthorizationInstance(){
	Object obj = loadCreateInstance(authorization);
	if(obj == null){
	    return null;
	}
	authorizationClass = authorizationClass == null?lookupClass("com.obnero.deploy.Authorization"):authorizationClass;
	if(!authorizationClass.isAssignableFrom(obj.getClass())){
	    System.err.println("Class " + authorization + " is not an instance of Authorization");
	    return null;
	}
	if (obj instanceof GroupAuthorization) {
	    ((GroupAuthorization) obj).setAuthGroups(createAuthGroupsInstance());
	}
	return((Authorization)obj);
    }


    /**
     * Create and return an instance of the authgroups class we defined.
     * @return an instance of the AuthGroups class or null if class is not loadable
     */
    public AuthGroups createAuthGroupsInstance() {
	Object obj = loadCreateInstance(authGroups);
	if(obj == null){
	    return null;
	}
	authGroupsClass = authGroupsClass == null?lookupClass("com.obnero.deploy.AuthGroups"):authGroupsClass;
	if(!authGroupsClass.isAssignableFrom(obj.getClass())){
	   System.err.println("Class " + authGroups + " is not an instance of AuthGroups");
        new Throwable().printStackTrace( System.err );
	   return null;
	}
	return((AuthGroups)obj);
    }

    /**
     * Create and return an instance of the client authentication class we defined.
     * @return an instance of the ClientAuthentication class or null if class is not loadable
     */
    public ClientAuthentication createClientAuthenticationInstance(){
	Object obj = loadCreateInstance(clientAuthentication);
	if(obj == null){
	    return null;
	}
	clientAuthenticationClass = clientAuthenticationClass == null?lookupClass("com.obnero.deploy.ClientAuthentication"):clientAuthenticationClass;
	if(!clientAuthenticationClass.isAssignableFrom(obj.getClass())){
	    System.err.println("Class " + clientAuthentication + " is not an instance of ClientAuthentication");
	    return null;
	}
	return((ClientAuthentication)obj);
    }


    /**
     * Try to load a named class and instantiate it.
     * @param className  class name to load
     * @return an instance of the class type or null if it cannot be created
     */
    protected static Object loadCreateInstance(String className){
	if(className == null || className.equals("")){
	    return null;
	}

	Class  clz = null;
	try{
	    clz = Class.forName(className);
	}
	catch(ClassNotFoundException cnfe){
	    System.err.println("Class " + className + " not found");
	    return null;
	}
	if(clz == null){
	    System.err.println("No class loaded for " + className);
	    return null;
	}

	try{
	    return(clz.newInstance());
	}
	catch(InstantiationException ie1){
	    System.err.println("Could not instantiate instance of " + className);
	}
	catch(IllegalAccessException iae){
	    System.err.println("Could not access no-argument constructor for " + className);
	}
	return null;
    }

    /**
     * Parses the attributes and puts them where they belong.
     * @param attrs The attributes for this entry
     * @exception SAXException
     */
    protected void parseAttributes(Attributes attrs)throws SAXException{

	boolean haveClientAuth     = false;
	boolean haveAuthentication = false;
	boolean haveAuthorization  = false;
	boolean haveAllowCache     = false;
	for(int i=0;i<attrs.getLength();i++){
	    String att_name = attrs.getLocalName(i);
	    if(att_name == null || att_name.equals("")){
		att_name = attrs.getQName(i);
	    }
	    String att_value = attrs.getValue(i);


	    if(att_name.equalsIgnoreCase("CLIENTAUTHENTICATION")){
		setClientAuthentication(att_value);
		haveClientAuth = true;
	    }
	    else if(att_name.equalsIgnoreCase("AUTHENTICATION")){
		setAuthentication(att_value);
		haveAuthentication = true;
	    }
	    else if(att_name.equalsIgnoreCase("AUTHORIZATION")){
		setAuthorization(att_value);
		haveAuthorization = true;
	    }
	    else if(att_name.equalsIgnoreCase("AUTHGROUPS")){
		setAuthGroups(att_value);
	    }
	    else if(att_name.equalsIgnoreCase("ALLOWCACHE")){
		setAllowCache(att_value);
		haveAllowCache = true;
	    }
	    else{
		throw new SAXException("Unrecognized "+ourType+" attribute \""+att_name+"\" (\""+attrs.getQName(i)+" / " + attrs.getURI(i) + "\").");
	    }
	}
	if(!haveClientAuth){
	    throw new SAXException("XML Error: AccessControl CLIENTAUTHENTICATION is missing");
	}
	if(!haveAuthentication){
	    throw new SAXException("XML Error: AccessControl AUTHENTICATION is missing");
	}
	if(!haveAuthorization){
	    throw new SAXException("XML Error: AccessControl AUTHORIZATION is missing");
	}
	if(!haveAllowCache){
	    throw new SAXException("XML Error: AccessControl ALLOWCACHE is missing");
	}
    }


    static Class lookupClass( String className )
    {
        Class clazz = null;
        try {
            clazz = Class.forName( className );
        } catch( ClassNotFoundException err ){
            throw new NoClassDefFoundError( err.getMessage() );
        }

        return clazz;
    }
}
