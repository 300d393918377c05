package com.obnero.deploy.common;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All deploy SAX parsers inherit from SAXDelegate.  This should give us a uniform
 * interface for responding to SAX start/end events.
 */
public abstract class SAXDelegate extends DefaultHandler{
    protected SAXDelegate delegate = null;
    protected boolean isComplete;
    protected String ourType = null;

    public SAXDelegate(){}

    /**
     * Create our delegate.
     *
     * @param type name of element we handle
     */
    public SAXDelegate(String type){
	super();
	ourType = type;
    }

    /**
     * The document has arrived.
     */
    public void startDocument(){
    }

    /**
     * The document has ended
     */
    public void endDocument(){
    }

    /**
     * Start an element, if we have a delegate send the element to the delegate.  Otherwise
     * if the element is new see if we have a subelement to handle it
     * @param uri xml schema URI (can be null)
     * @param localName element localName only
     * @param fullName element name with :
     * @param attrs tag attributes
     */
    public void startElement(String uri,String localName,String fullName,Attributes attrs)
	throws SAXException{

	if(localName == null || localName.equals("")){
	    localName = fullName;
	}

	if(delegate != null){
	    delegate.startElement(uri,localName,fullName,attrs);
	}

	else{
	    delegate = getSubElement(localName,attrs);
	}
    }

    /**
     * End an element, if we have a delegate send the element to the delegate.  Otherwise
     *   if the end message is for us handle it.  Complain if the end message isn't for us.
     * @param uri xml schema URI (can be null)
     * @param localName element localName only
     * @param fullName element name with :
     */
    public void endElement(String uri,String localName,String fullName)throws SAXException{
	if(localName == null || localName.equals("")){
	    localName = fullName;
	}

	if(delegate != null){
	    delegate.endElement(uri,localName,fullName);
	    if(delegate.isComplete()){
		delegate = null;
	    }
	}

	else{

	    if(!localName.equalsIgnoreCase(ourType)){
		throw new SAXException("Element " + ourType + " got end of " + localName + ".");
	    }
	    checkComplete();
	    isComplete = true;
	}
    }

    /**
     * If we have a delegate send all characters to it.
     */
    public void characters(char[] buf,int offset,int len)throws SAXException{
	if(delegate != null){
	    delegate.characters(buf,offset,len);
	}
    }

    /**
     * Returns whether this element is complete.
     */
    public boolean isComplete(){
	return(isComplete);
    }

    /**
     * Parse the attributes passed.
     */
    protected abstract void parseAttributes(Attributes attrs)throws SAXException;

    /**
     * Process subelements
     */
    protected SAXDelegate getSubElement(String elementName,Attributes attrs) throws SAXException{
	throw new SAXException("Unrecognized element \"" + elementName + "\" in \"" + ourType + "\".");
    }

    /**
     * Check if complete (throw SAXException if not complete).  Subclasses can override to perform
     * additional checks.
     */
    protected void checkComplete()throws SAXException{
    }
}
