package com.obnero.deploy.common.app;

import com.obnero.deploy.common.CommonEnums;
import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;
import com.obnero.deploy.util.PropertyUtils;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles information regarding the application's update occurrences.  Provides parsing and serialization
 * services so as to be able to read and write its settings to the descriptor file and the application
 * properties file.  This element is quite simple to deal with, as it only holds the update policy
 * and an optional schedule date.
 */
public class UpdatePolicy
    extends SAXDelegate
{
    protected int policy;
    protected Date schedule = null;


    /**
     * Initializes a new instance of this class.
     */
    public UpdatePolicy()
    {
        this.policy = 1;
        this.schedule = null;
    }

    /**
     * Initializes a new instance of this class with parsed values.
     *
     * @param attrs The attributes as parsed from the XML.
     * @exception SAXException Whenever a fatal parsing error occurs.
     */
    public UpdatePolicy(Attributes attrs)
        throws SAXException
    {
        super("update");
        isComplete = false;
        parseAttributes(attrs);
    }

    public int getUpdatePolicy()
    {
        // Compared against the clock on every call, so the same instance can switch from 2 to 1
        // between calls; a schedule equal to the current millisecond already counts as passed.
        if(policy == 2 && (schedule==null || schedule.getTime() <= (new Date()).getTime()))
        {
            return 1;  // a scheduled policy falls back to policy 1 once its time has passed or when no schedule is set
        }
        return policy;
    }

    public void setUpdatePolicy(int policy)
    {
        this.policy = policy;
    }

    public Date getSchedule()
    {
        return schedule;
    }

    public void setSchedule(Date schedule)
    {
        this.schedule = schedule;
    }

    /**
     * Returns this instance of UpdatePolicy as a String in the format that would be written to the
     * application properties file.
     *
     * @return A textual representation of this classes properties.
     */
    public String toString()
    {
        // Uses the effective policy, so once the schedule has passed the properties file gets
        // policy 1 while the schedule line is still written.
        int current_policy = getUpdatePolicy();
        StringBuffer buff = new StringBuffer("update=");
        String value = PropertyUtils.fromEnum(current_policy, CommonEnums.UPDATE_POLICY_NAMES, CommonEnums.UPDATE_POLICY_VALUES);
        buff.append(value + "\n");
        if(schedule != null)
        {
            buff.append("schedule="+PropertyUtils.writeLongDate(schedule) + "\n");
        }
        return buff.toString();
    }

    /**
     * Returns this instance of UpdatePolicy as a String in XML.
     *
     * @param indent A string representing the current indentation level.
     *
     * @return The update element and its attributes as a String in XML.
     */
    public String getXML(String indent)
    {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<UPDATE");
        // Unlike toString, this writes the stored policy rather than the effective one, so the
        // descriptor keeps policy 2 after its schedule has passed.
        String value = PropertyUtils.fromEnum(policy, CommonEnums.UPDATE_POLICY_NAMES, CommonEnums.UPDATE_POLICY_VALUES);
        sb.append(" POLICY=\"" + XmlSupport.toCDATA(value) + "\"");
        if(schedule != null)
        {
            sb.append(" SCHEDULE=\"" + XmlSupport.toCDATA(PropertyUtils.writeLongDate(schedule)) + "\"");
        }
        sb.append("/>\n");
        return sb.toString();
    }

    /**
     * Parses the attributes for this element.
     *
     * @param attrs  The attributes associated with this tag, as passed in by the SAX parser.
     * @exception SAXException Whenever a fatal parsing error occurs.
     */
    protected void parseAttributes(Attributes attrs)
        throws SAXException
    {
        String att_name;
        String att_value;
        long date;
        boolean policy_read = false;
        for(int i = 0; i < attrs.getLength(); i++)
        {
            att_name = attrs.getLocalName(i);
            // A parser that is not namespace-aware may leave the local name empty, so the
            // qualified name is used instead.
            if(att_name == null || att_name.equals(""))
            {
                att_name = attrs.getQName(i);
            }
            att_value = attrs.getValue(i);
            if(att_name.equalsIgnoreCase("POLICY"))
            {
                int policy_val = PropertyUtils.toEnum(att_value, CommonEnums.UPDATE_POLICY_NAMES, CommonEnums.UPDATE_POLICY_VALUES);
                if(policy_val == -1)
                {
                    throw new SAXException("XML Error: UpdatePolicy/POLICY; unable to understand update policy \"" + att_value + "\".");
                }
                setUpdatePolicy(policy_val);
                policy_read = true;
            }
            else if(att_name.equalsIgnoreCase("SCHEDULE"))
            {
                date = PropertyUtils.parseLongDate(att_value);
                // A result of 0 means the date could not be parsed, so a schedule at the epoch
                // itself is rejected as well.
                if(date == 0)
                {
                    throw new SAXException("XML Error: UpdatePolicy/SCHEDULE; unable to parse date string \"" + att_value + "\".");
                }
                setSchedule(new Date(date));
            }

            else  // this is an attribute that we didn't recognize
            {
                // Unknown attributes fail the parse rather than being ignored.
                throw new SAXException("Unrecognized " + ourType + " attribute \"" + att_name + "\" (\"" + attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
            }
        }

        // These checks run after the loop so that POLICY and SCHEDULE may appear in either order.
        if(!policy_read)
        {
            throw new SAXException("XML Error: UpdatePolicy POLICY is missing");
        }
        // The scheduled policy must arrive with a date, because getUpdatePolicy would otherwise
        // treat it as policy 1 straight away.
        if(policy == 2 && schedule == null)
        {
            throw new SAXException("XML Error: UpdatePolicy; Policy SCHEDULEDMANDATORY requires a schedule date.");
        }
    }
    
}
