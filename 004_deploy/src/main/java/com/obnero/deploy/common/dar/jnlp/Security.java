/*
 * Models a JNLP security element whose only content is two optional empty flag elements,
 * all-permissions and j2ee-application-client-permissions. For each such start tag, getSubElement
 * sets a permission flag plus an in-progress flag and returns no delegate. The matching end tag
 * therefore reaches endElement here, which checks and clears the in-progress flag. The element
 * completes on its own end tag, and getXML writes back only the flags that are true.
 */
package com.obnero.deploy.common.dar.jnlp;

import com.obnero.deploy.common.SAXDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Security extends SAXDelegate
{
   protected boolean allPermissions = false;
   protected boolean j2eePermissions = false;
   /**
    * Mark a child tag as open so its end tag is accepted; unlike the permission flags, these are
    * cleared again at that end tag.
    */
   protected boolean inAllPerm = false;
   protected boolean inJ2eePerm = false;

   public Security()
   {
      super("security");
   }

   public Security(Attributes attrs) throws SAXException
   {
      this();
      isComplete = false;
      parseAttributes(attrs);
   }

   public boolean hasAllPermissions()
   {
      return(allPermissions);
   }

   public void setAllPermissions(boolean permissions)
   {
      allPermissions = permissions;
   }

   public boolean hasJ2EEPermissions()
   {
      return(j2eePermissions);
   }

   public void setJ2EEPermissions(boolean permissions)
   {
      j2eePermissions = permissions;
   }

   public String getXML(String indent)
   {
      StringBuffer sb = new StringBuffer(); 
      String indent_string = indent + "\t";

      sb.append(indent_string + "<security>\n");
      if (allPermissions)  sb.append(indent_string + "\t<all-permissions/>\n");
      if (j2eePermissions)  sb.append(indent_string + "\t<j2ee-application-client-permissions/>\n");
      sb.append(indent_string + "</security>\n");
      return(sb.toString());
   }

   /**
    * Overrides end handling because the child elements get no delegate object. A delegate, if set,
    * gets the event first and is dropped once it is complete; otherwise the end tag must be this
    * element's own or close a child that is open.
    */
   public void endElement(String uri, String localName, String fullName)
            throws SAXException
   {
      if (localName == null  ||  localName.equals("")) localName = fullName;
      if (delegate != null)  {
         delegate.endElement(uri, localName, fullName);
         if (delegate.isComplete())  {
            delegate = null;
         }
      } else if (localName.equalsIgnoreCase(ourType))  {
         // checkComplete runs before the flag is set, so it can still reject the element by
         // throwing.
         checkComplete();
         isComplete = true;

      } else if (localName.equalsIgnoreCase("all-permissions"))  {
         if (!inAllPerm) {
            throw new SAXException("Element " + ourType + " got end of " + localName + " but is not in it!");
         }
         inAllPerm = false;

      } else if (localName.equalsIgnoreCase("j2ee-application-client-permissions"))  {
         if (!inJ2eePerm) {
            throw new SAXException("Element " + ourType + " got end of " + localName + " but is not in it!");
         }
         inJ2eePerm = false;

      } else  {
         // Any other end tag reaching this element is a parse error.
         throw new SAXException("Element " + ourType + " got end of " + localName + ".");
      }
   }

   protected void parseAttributes(Attributes attrs) throws SAXException
   {
      // security takes no attributes, so the first one found is rejected
      for (int i=0; i < attrs.getLength(); i++)  {
         String att_name = attrs.getLocalName(i);
         if (att_name == null  ||  att_name.equals(""))  att_name = attrs.getQName(i);
         attrs.getValue(i);
         throw new SAXException("Unrecognized " + ourType + " attribute \"" +
            att_name + "\" (\"" + attrs.getQName(i) + " / " + attrs.getURI(i) + "\").");
      }
   }

   protected SAXDelegate getSubElement(String elementName, Attributes attrs) throws SAXException
   {
      // Names compare case-insensitively; a repeated child only sets the same flags again.
      if (elementName.equalsIgnoreCase("ALL-PERMISSIONS"))  {
         allPermissions = true;
         inAllPerm = true;
      } else if (elementName.equalsIgnoreCase("J2EE-APPLICATION-CLIENT-PERMISSIONS"))  {
         j2eePermissions = true;
         inJ2eePerm = true;
      } else  {
         throw new SAXException("Unrecognized element \"" + elementName + 
           "\" in \"" + ourType + "\".");
      }
      // Null means no delegate, so the child's end tag comes to endElement above.
      return(null);
   }
}
