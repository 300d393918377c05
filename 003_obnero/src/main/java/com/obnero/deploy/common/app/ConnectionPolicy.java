/*
 * Holds an application's connection timing, access policy and optional schedule, filled either
 * through the setters or from the attributes of an XML element through SAXDelegate.
 * parseAttributes reads the WHEN, ACCESS and SCHEDULE attributes, turning names into ints with
 * PropertyUtils.toEnum against the CommonEnums tables. toString and getXML turn the ints back into
 * names with fromEnum. The schedule is written only when an interval is set.
 */
package com.obnero.deploy.common.app;

import com.obnero.deploy.common.CommonEnums;
import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.PropertyUtils;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
* The ConnectionPolicy class defines the connect mode of the
* application.It is just a container for the data.
*/
public class ConnectionPolicy extends SAXDelegate {

    // connection policy
    protected int when;
    
    // access policy
    protected int accessPolicy; 
    
    // a date, time, and possible interval
    protected Date schedule;    
    /**
     * Text after the semicolon of SCHEDULE, kept unparsed; while it is null, toString and getXML
     * leave out the schedule even if a start date is set.
     */
    protected String interval;



    /**
     * Default Constructor.
     */    
    public ConnectionPolicy( ) {
        // These are the same values that parseAttributes falls back on for unrecognized WHEN or
        // ACCESS names.
        when = 1;
        accessPolicy = 1;
        schedule = null;
    }
    
    
    /*
     * Constructor from XML.
     */
    public ConnectionPolicy ( Attributes attrs ) throws SAXException 
    {
        // Only the default constructor sets when and accessPolicy to 1, so an element without WHEN
        // or ACCESS leaves that field at the int default of 0.
        super ( "connection" );
        isComplete  = false;
        parseAttributes ( attrs );
    }
    

    public int getAccessPolicy() {
        return( accessPolicy );
    }

    public void setAccessPolicy(int access) {
        accessPolicy = access;
    }

    public int getWhen() {
        return( when );
    }

    public void setWhen(int time) {
       when = time;
    }
    
    public Date getStartScheduleDate(){
        return( schedule );
    }
    
    public void setStartScheduleDate( Date date ){
        schedule = date;
    }
    
    public String getScheduleInterval(){
        return( interval );
    }
    
    public void setScheduleInterval( String newInterval ){
        interval = newInterval;
    }
    
      
    /**
     * To string method.
     */
    public String toString( ){
        
        StringBuffer rep = new StringBuffer ( "access=" );
        String value = PropertyUtils.fromEnum ( accessPolicy, CommonEnums.ACCESS_POLICY_NAMES, CommonEnums.ACCESS_POLICY_VALUES);
        // A null result from fromEnum becomes a placeholder here, so the line is always written,
        // unlike getXML, which drops the attribute.
        if( value == null ) value = "--unknown--";
        rep.append( value + "\n" );
        
        rep.append( "connect=" );
        value = PropertyUtils.fromEnum( when, CommonEnums.CONNECTION_POLICY_NAMES, CommonEnums.CONNECTION_POLICY_VALUES);
        if( value == null ) value = "--unknown--";
        rep.append( value + "\n" );
        
        if( interval != null ) {
            // The leading newline leaves a blank line after the connect line; with no start date
            // the value is just ";" followed by the interval.
            rep.append("\nconnect.schedule=");
            if(schedule != null){
               rep.append(PropertyUtils.writeLongDate(schedule));
            }
            rep.append(";" + interval);
        }
        
        return rep.toString( );
    }
    
    
    /*
     * Generate xml.
     */
    public String getXML ( String indent ) {
        
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append     ( indent_string + "<CONNECTION" );
        String value = PropertyUtils.fromEnum( when, CommonEnums.CONNECTION_POLICY_NAMES, CommonEnums.CONNECTION_POLICY_VALUES);
        // An unmatched value omits the attribute, so parsing the output again leaves that field at
        // 0 rather than restoring it.
        if( value != null )
            sb.append   ( " WHEN=\"" + XmlSupport.toCDATA(value) + "\"" );
        value = PropertyUtils.fromEnum( accessPolicy, CommonEnums.ACCESS_POLICY_NAMES, CommonEnums.ACCESS_POLICY_VALUES);
        if( value != null )
            sb.append   ( " ACCESS=\"" + XmlSupport.toCDATA(value) + "\"" );
        if(interval != null){
            sb.append (" SCHEDULE=\"");
            if(schedule != null){
               // The date is written in the long-date form that parseAttributes reads back with
               // parseLongDate.
               sb.append(XmlSupport.toCDATA(PropertyUtils.writeLongDate(schedule)));
            }
            sb.append(";" + XmlSupport.toCDATA(interval) + "\"");
        }
        sb.append ( "/>\n" );
        return sb.toString();
    }
    
    
    // SAXDelegate method
    protected void parseAttributes ( Attributes attrs ) throws SAXException {
        
        int      i;
        boolean  haveSchedule = false;
        
        for ( i = 0 ; i < attrs.getLength() ; i++ ) {
            String    att_name  =  attrs.getLocalName(i);
            if ( att_name == null || att_name.equals("") ) {
                att_name = attrs.getQName(i);
            }
            String    att_value =  attrs.getValue(i);
            if (att_name.equalsIgnoreCase("WHEN")) {
                // toEnum returns -1 for a name that is not in the table; this falls back to 1
                // instead of rejecting the element.
                int connect_when = PropertyUtils.toEnum(att_value,CommonEnums.CONNECTION_POLICY_NAMES,CommonEnums.CONNECTION_POLICY_VALUES);
                if(connect_when == -1)
                    connect_when = 1;
                setWhen(connect_when);
            }
            else if (att_name.equalsIgnoreCase("ACCESS")) {
                int access = PropertyUtils.toEnum(att_value,CommonEnums.ACCESS_POLICY_NAMES,CommonEnums.ACCESS_POLICY_VALUES);
                if(access == -1)
                    access = 1;
                setAccessPolicy(access);
            }
            else if (att_name.equalsIgnoreCase("SCHEDULE")) {
                haveSchedule = true;
                //
                //The schedule has the format: start-date-time string;interval
                //The start date is parsed into a Date and the interval
                //after the semicolon is stored as is
                int index = att_value.indexOf(";");
                // A start date is parsed only when text comes before the semicolon. For "abc" the
                // index is -1, so no date is set and substring(0) makes the whole value the
                // interval. For ";x" the index is 0, which also skips the date.
                if(index > 0){
                    long time = PropertyUtils.parseLongDate(att_value);
                    // A zero result is taken as a parse failure.
                    if(time == 0){
                        throw new SAXException ( "XML Error: unable to parse time string '" + att_value + "'");
                    }
                    setStartScheduleDate(new Date(time));
                }
                // A trailing semicolon, as in "d;", leaves interval null, so the schedule is later
                // dropped from the output.
                if(index + 1 < att_value.length()){
                    setScheduleInterval(att_value.substring(index + 1));
                }
            }
            else {
                throw new SAXException ( "Unrecognized " + ourType
                                         + " attribute \"" + att_name + "\""
                                         + " (\"" + attrs.getQName(i)
                                         + " / " + attrs.getURI(i) + "\")."
                                         );
            }
        }
        
        //can only check the schedule after all the attributes are parsed
        if(when == 2
           && !haveSchedule ) {
            throw new SAXException ( "XML Error: connection policy is 'scheduled' and no schedule was provided");
        }
    }
}
