package com.obnero.deploy.util;

import com.obnero.deploy.common.jclass.util.JCStringTokenizer;

import java.util.Vector;

/**
 * This class encapsulates functionality for handling versions.  
 */
public class VersionUtils
{
    
    /***** Constants ***************************************************************************************************/

    /**
     * Version separator character.
     */
    private static final char SEPARATOR = '.';

    /**
     * Version segment separator as a string.
     */
    private static final String SEPARATOR_STRING = ".";

    /***** Interface ***************************************************************************************************/

    /**
     * Compares the version names.
     * @param first Version name.
     * @param second Another version name.
     * @return An integer less than, equal to or greater than 0 depending upon
     * whether the first argument is less than, equal to or greater than the second.
     */
    public static int compareVersionNames(String first, String second)
    {
        // Both versions are expanded so that every character is its own segment. They are padded
        // with "0" segments to equal length and compared segment by segment, and the first
        // differing segment decides. Both arguments must be non-null, since they are trimmed.
        int result = 0;

        first = first.trim();
        second = second.trim();

        // Check for an exact match
        if (first.equalsIgnoreCase(second))
        {
            // This shortcut runs before normalizing, so "1.2BETA2" and "1.2beta2" are equal here
            // already, while "1.2beta2" and "1/2beta2" only become equal after normalizing.
            return result;
        }

        // Normalize version names
        first = normalizeVersion(first, second, true);
        // The second version is padded against the already padded first, so both end with the same
        // number of separators. Example: "1.2beta2" against "1.2" gives "1.2.b.e.t.a.2" against
        // "1.2.0.0.0.0.0", and 'b' against '0' puts the beta below. Multi-digit numbers are split
        // too, so "1.10" becomes "1.1.0" and compares below "1.9".
        second = normalizeVersion(second, first, true);

        // Tokenize both versions
        JCStringTokenizer one = new JCStringTokenizer(first);
        JCStringTokenizer two = new JCStringTokenizer(second);

        // Compare token by token
        String string_one = null;
        String string_two = null;
        while (one.hasMoreTokens() || two.hasMoreTokens())
        {
            // Read next token
            string_one = one.nextToken(SEPARATOR);
            string_two = two.nextToken(SEPARATOR);

            // Check for end of string two
            if ((string_two == null) && (string_one != null))
            {
                result = 1;
                break;
            }

            // Check for end of string one
            if ((string_one == null) && (string_two != null))
            {
                result = -1;
                break;
            }

            // Take a quick shortcut and verify that the strings aren't equal to
            // skip doing a token comparision
            if (!string_one.equalsIgnoreCase(string_two))
            {
                // Compare the differing segments
                result = compareSegment(string_one, string_two);
                break;
            }
        }

        // Normalize result
        if (result > 0)
        {
            // compareSegment can return a raw character difference, such as '9' - '1' = 8, so it
            // is clamped here and callers only ever see -1, 0 or 1.
            result = 1;
        }
        else if (result < 0)
        {
            result =-1;
        }
        return result;
    }

    /**
     * Method to check whether two versions are in the same point release.
     * @param first A version.
     * @param second Another version.
     * @return true if both versions are the same point release, false otherwise.
     */
    public static boolean isPointRelease(String first, String second)
    {
        // Two versions are the same point release when everything before their last separator
        // matches, ignoring case. Versions are not expanded here, so letters stay in the last
        // segment. "1.3" and "1.3beta2" match, "1.1" and "1.2" match on the prefix "1", and "1"
        // and "2" match because neither has a separator.
        first = first.trim();
        second = second.trim();

        // Short circuit check
        if (first.equalsIgnoreCase(second))
        {
            return true;
        }

        first = normalizeVersion(first, second, false);
        // Padding lets a shorter version match its longer point releases: "1.2" becomes "1.2.0"
        // and so shares the prefix "1.2" with "1.2.1".
        second = normalizeVersion(second, first, false);

        // Compare everything before the last separator
        int one_last = first.lastIndexOf(SEPARATOR_STRING);
        int two_last = second.lastIndexOf(SEPARATOR_STRING);

        if (one_last != -1 && two_last != -1)
        {
            String one = first.substring(0, one_last);
            String two = second.substring(0, two_last);

            return one.equalsIgnoreCase(two);
        }
        else
        {
            // Match only if neither version has a separator
            return (one_last == two_last);
        }
    }

    /***** Private Implementation **************************************************************************************/

     /**
      * Method to do a character-based comparision on a segment.
      * @param first String to compare.
      * @param second String to compare.
      * @return An integer less than, equal to or greater than 0 depending upon
      * whether the first argument is less than, equal to or greater than the second.
      *
      * Digit greater than non-digit
      */
     protected static int compareSegment(String first, String second)
     {
         // Compare the first characters
         int char_one = (int) first.charAt(0);
         // Only the first character of each segment is compared, which is enough once
         // normalizeVersion has split versions into single-character segments. Both strings must
         // be non-empty, or charAt throws.
         int char_two = (int) second.charAt(0);

         if (char_one == char_two)
         {
             return 0;
        }
         else
        {
            if (isDigit(char_one) && !isDigit(char_two))
            {
                return 1;
        }
            else if (!isDigit(char_one) && isDigit(char_two))
            {
                return -1;
        }
            else
            {
                // Two digits order numerically and two non-digits order by code point, so 'B'
                // sorts below 'a'. Segments equal ignoring case never reach this method from
                // compareVersionNames.
                return char_one - char_two;
            }
    }
    }

    /**
     * Method to check a character to determine its value.
     * @param character Character to test.
     * @return true if the input character is a digit (0-9 inclusive) otherwise false.
     */
    public static boolean isDigit(int character)
    {
        // Verify input character against digit range
        if ((character >= (int) '0') && (character <= (int) '9'))
        {
            return true;
    }

        return false;
    }

    /**
     * Method to count the number of segments in a version.
     * @param version Version to count.
     * @return The number of segments in the input version.
     */
    public static int countSegments(String version)
    {
        // This counts separator characters, which is one less than the number of segments: "1.2.3"
        // gives 2 and "1" gives 0. Callers only compare two counts, so the offset cancels out.
        int result = 0;

        for (int i=0; i<version.length(); i++)
        {
            if (version.charAt(i) == SEPARATOR)
            {
                result++;
            }
        }
        return result;
    }

    /**
     * Method to normalize a version name.
     * @param version Version to normalize.
     * @param reference Reference version (used for segment count)
     * @param expand True if version should be expanded, false otherwise
     * @return Normalized version.
     */
    public static String normalizeVersion(String version, String reference, boolean expand)
    {
        StringBuffer result = new StringBuffer();

        // Replace alternative separator characters with the version separator
        version = version.replace('/',SEPARATOR);
        version = version.replace('|',SEPARATOR);
        version = version.replace('\\',SEPARATOR);

        // Split the version into single-character segments
        if (expand)
        {
            // Every character other than the separator becomes its own segment, with a separator
            // inserted before it unless one is already there. So "1/2beta2" becomes
            // "1.2.b.e.t.a.2" and "12" becomes "1.2". Digits and other characters get the same
            // treatment.
            char previous_char = 0;
            char token = 0;
            for (int i=0; i<version.length(); i++)
            {
                token = version.charAt(i);
                if ((token > '0') && (token < '9'))
                {
                    if ((previous_char != 0) && (previous_char != SEPARATOR))
                    {
                        result.append(SEPARATOR);
                    }
                    result.append(token);
                }
                else if (token == SEPARATOR)
                {
                    result.append(token);
                }
                else
                {
                    // Make sure there is a separator for the character portion
                    if ((previous_char != 0) && (previous_char != SEPARATOR))
                    {
                        result.append(SEPARATOR);
                    }
                    result.append(token);
                }
                previous_char = token;
            }
        }
        else
        {
            result.append(version);
        }

        // Match segment count if a reference is supplied
        if (reference != null)
        {
            // Fix reference
            String fixed_ref = normalizeVersion(reference, null, expand);

            // Check segments
            while (countSegments(result.toString()) < countSegments(fixed_ref.toString()))
            {
                // Padding only adds ".0" segments and never removes any. ("1", "2.0.0") gives
                // "1.0.0", and ("1.1.8", "1.2beta2") gives "1.1.8.0.0.0.0" because the reference
                // expands to seven segments. A version longer than its reference is left as is.
                result.append(SEPARATOR_STRING);
                result.append('0');
            }
        }

        return result.toString();
    }

    /**
     * Method to find a matching version in a list. A trailing "-" finds the
     * next version, "*" the latest version and "+" the latest point release.
     * @param version Version to find.
     * @param vendor Vendor name (if null or empty any vendor matches).
     * @param versions Vector of versions to search.
     * @return Matching version or null if not found.
     */
    public static Object findMatchingVersion(String version, String vendor,
        Vector versions)
    {
        // Only the last character is read as a modifier, and it is stripped before searching. The
        // rest goes through the same normalizing as any other version. version must be non-null.
        Object result = null;

        // Filter list by vendor
        Vector filtered = null;
        // A null or blank vendor searches the given list itself. Otherwise a new list holds the
        // entries whose getSpecificData equals the vendor ignoring case, so "sun" matches "Sun".
        // Every element must be a VersionInterface, or the cast throws.
        if ((vendor != null) && (vendor.trim().length() > 0))
        {
            filtered = new Vector();
            int size = (versions == null ? 0 : versions.size());
            for (int i=0; i<size; i++)
            {
                VersionInterface checker = (VersionInterface) versions.elementAt(i);
                if ((vendor == null) || vendor.equalsIgnoreCase(checker.getSpecificData()))
                {
                    filtered.addElement(checker);
                }
            }
        }
        else
        {
            filtered = versions;
        }

        // Check for next version
        if (version.endsWith("-"))
        {
            String stripped = version.substring(0, version.length()-1);
            result = findNextVersionMatch(stripped, filtered);
        }
        // Check for latest version
        else if (version.endsWith("*"))
        {
            String stripped = version.substring(0, version.length()-1);
            result = findLatestVersionMatch(stripped, filtered);
        }
        // Check for latest point release
        else if (version.endsWith("+"))
        {
            String stripped = version.substring(0, version.length()-1);
            result = findLatestPointVersion(stripped, filtered);
        }
        else
        {
            result = findExactVersionMatch(version, filtered);
        }
        return result;
    }

    /**
     * Method to find an exact version match in a list.
     * @param version Version to find.
     * @param versions Vector of versions to search.
     * @return Exact match or null if not found.
     */
    protected static Object findExactVersionMatch(String version, Vector versions)
    {
        // Compare versions
        int size = (versions == null ? 0 : versions.size());
        // This returns the first entry in list order that compares equal. Padding makes "1.2"
        // equal to "1.2.0", so list order decides which of them is returned.
        for (int i=0; i<size; i++)
        {
            VersionInterface checker = (VersionInterface) versions.elementAt(i);

            // Exact verision test
            int comparison = compareVersionNames(version, checker.getVersion());
            if (comparison == 0)
            {
                 return checker;
            }
        }
        return null;
    }

    /**
     * Method to find the next existing version.
     * @param version Version to find.
     * @param versions Vector of versions to search.
     * @return The next existing version.
     */
    protected static Object findNextVersionMatch(String version, Vector versions)
    {
        // Check for exact verision match
        Object exact = findExactVersionMatch(version, versions);
        if (exact != null)
        {
            return exact;
        }

        // Compare versions
        int size = (versions == null ? 0 : versions.size());
        // Without an exact match, this returns the first entry in list order that compares at or
        // above the input, not the smallest such entry. It is the next version only if the list is
        // sorted ascending.
        for (int i=0; i<size; i++)
        {
            VersionInterface checker = (VersionInterface) versions.elementAt(i);

            // Version that is great or equal to input, therefore next version > input
            int comparison = compareVersionNames(checker.getVersion(), version);
            if (comparison >= 0)
            {
                 return checker;
            }
        }
        return null;
    }

    /**
     * Method to find the latest version that is a super set of the input.
     * @param version Version to find.
     * @param versions Vector of versions to search.
     * @return The latest version that matches the input level.
     */
    protected static Object findLatestVersionMatch(String version, Vector versions)
    {
        // The first loop finds the first entry at or above the input. Entries before it are below
        // the input and are never considered.
        VersionInterface result = null;

        // Compare versions
        int size = (versions == null ? 0 : versions.size());
        boolean found_version = false;
        int i;
        for (i=0; i<size; i++)
        {
            VersionInterface checker = (VersionInterface) versions.elementAt(i);

            // Version that matches input
            int comparison = compareVersionNames(checker.getVersion(), version);
            if (comparison >= 0)
            {
                 result = checker;
                found_version = true;
                break;
            }
        }
        if (!found_version)
        {
            return null;
    }

        // Check remaining versions
        for (;i<size; i++)
        {
            // Scanning resumes at the first match itself, which compares equal to result and is
            // kept. Each later entry at or above the current result replaces it, so the greatest
            // version wins, and among equal ones the last listed wins. Example: for "1.2*" with no
            // vendor, "1.3" beats "1.3beta2", and the IBM "1.3", listed last, is returned.
            VersionInterface checker = (VersionInterface) versions.elementAt(i);

            // Version that matches input, therefore testing > input
            int comparison = compareVersionNames(checker.getVersion(), result.getVersion());
            if (comparison >= 0)
            {
                result = checker;
            }
        }
        return result;
    }

    /**
     * Method to find the latest point release of a version.
     * @param version Version to find.
     * @param versions Vector of versions to search.
     * @return The latest point release of a version
     */
    protected static Object findLatestPointVersion(String version, Vector versions)
    {
        VersionInterface result = null;

        // Compare versions
        int i;
        int size = (versions == null ? 0 : versions.size());
        boolean found_version = false;
        // Candidates must share everything before the last separator with the input, as
        // isPointRelease defines it, and must compare at or above the input.
        for (i=0; i<size; i++)
        {
            VersionInterface checker = (VersionInterface) versions.elementAt(i);

            // Version that matches input, therefore testing > input
            if (isPointRelease(checker.getVersion(), version))
            {
                int comparison = compareVersionNames(checker.getVersion(), version);
                if (comparison >= 0)
                {
                     result = checker;
                     found_version = true;
                    break;
                }
            }
        }
        if (!found_version)
        {
            return null;
    }

        // Check remaining versions
        for (; i<size; i++)
        {
            VersionInterface checker = (VersionInterface) versions.elementAt(i);

            // Version that matches input, therefore testing > input
            if (isPointRelease(checker.getVersion(), version))
            {
                int comparison = compareVersionNames(checker.getVersion(), result.getVersion());
                // Strictly greater is required here, so among equal versions the first listed is
                // kept, unlike findLatestVersionMatch. Example: "1.2.1+" with no vendor returns
                // the Sun "1.2.3", not the IBM one listed later. "1.2" and "1.2.0" are point
                // releases of "1.2.1" but lower, so they never become the result.
                if (comparison > 0)
                {
                     result = checker;
                }
            }
        }
        return result;
    }

    /***** Private Test Sections ***************************************************************************************/

    /**
     * Private static method to print the input data in a format that's easier
     * for humans to read.
     *
     * @param input_a first input string
     * @param input_b second input string
     * @param result result string
     */
    private static void printInputData(String input_a, String input_b, String result)
    {
        // Columns are padded to 15, 30 and 65 characters, and longer values push later columns
        // right. Nothing ends the line, so callers print the newline or a FAILED note after it.
        StringBuffer indent = new StringBuffer();

        indent.append("\t'"+input_a+"'");
        while (indent.length() < 15)
        {
            indent.append(" ");
        }

        if (input_b != null)
        {
            indent.append("'"+input_b+"'");
        }
        while (indent.length() < 30)
        {
            indent.append(" ");
        }

        indent.append("->         ");
        indent.append("'"+result+"'");
        while (indent.length() < 65)
        {
            indent.append(" ");
        }

        System.out.print(indent.toString());
    }

    /**
     * Private test for the normalizeVersion method.
     * @param inputs Test input.
     * @return Status.
     */
    private static boolean testNormalize(String[][] inputs)
    {
        boolean status = true;

        for (int i=0; i<inputs.length; i++)
        {
            String input_a = inputs[i][0];
            String input_b = inputs[i][1];
            String correct = inputs[i][2];

            // Each row holds the version, the reference (which may be null) and the expected
            // expanded result.
            String converted = normalizeVersion(input_a, input_b, true);

            printInputData(input_a, input_b, converted);
            if (!converted.equals(correct))
            {
                status = false;
                System.out.println("(FAILED, correct='"+correct+"')");
            }
            else
            {
                System.out.println("");
            }
        }
        return status;
    }

    /**
     * Private test for the compareVersionNames method.
     * @param inputs Test input.
     * @return Status.
     */
    private static boolean testNameCompare(String[][] inputs)
    {
        boolean status = true;

        for (int i=0; i<inputs.length; i++)
        {
            String input_a = inputs[i][0];
            String input_b = inputs[i][1];
            String correct = inputs[i][2];

            // Expected values are written as "-1", "0" or "1", which only works because
            // compareVersionNames clamps its result.
            String converted = ""+compareVersionNames(input_a, input_b);

            printInputData(input_a, input_b, converted);
            if (!converted.equals(correct))
            {
                status = false;
                System.out.println("(FAILED, correct='"+correct+"')");
            }
            else
            {
                System.out.println("");
            }
        }
        return status;
    }

    /**
     * Private test for the findMatchingVersion method.
     * @param versions Vector of versions to search.
     * @param ver Version to find.
     * @param vendor Vendor to find.
     * @return Status.
     */
    private static boolean testVersionSearch(Vector versions, String ver, String vendor)
    {
        boolean status = true;

        // Check variations
        String[] modifiers = new String[]
            {
                "",
                "-",
                "+",
                "*"
            };

        for (int i=0; i<modifiers.length; i++)
        {
            // Each version is searched plain and with every modifier, and the found vendor and
            // version are printed.
            String version = ver + modifiers[i];

            // Find match
            VersionInterface v = (VersionInterface) findMatchingVersion(version, vendor, versions);
            if (v == null)
            {
                printInputData(version, vendor, "nothing");
            }
            else
            {
                printInputData(version, vendor, v.getSpecificData()+" "+v.getVersion());
            }
            System.out.println("");
        }
        System.out.println("\t-------------------------------------------------------");
        return status;
    }

    /**
     * Private test for the isPointRelease method.
     * @param ver1 Version to check.
     * @param ver2 Version to check.
     * @param match True if its a point release
     * @return Status.
     */
    private static boolean testPointRelease(String ver1, String ver2, String match)
    {
        String result = (isPointRelease(ver1, ver2) ? "true" : "false");
        printInputData(ver1, ver2, result);
        if (match.equalsIgnoreCase(result))
        {
            System.out.println("");
            return true;
}
        else
{
            System.out.println("(FAILED, correct='"+match+"')");
            return false;
        }
    }

    /***** Inner Class *************************************************************************************************/

    /**
     * Private class to implement the VersionInterface interface for testing.
     */
    private class VersionTest implements VersionInterface
    {
        /**
         * Member variables
         */
        protected String version = null;
        protected String vendor = null;

        /**
         * Constructor.
         * @param version Version this object represents.
         * @param vendor Vendor this object represents
         */
        public VersionTest(String version, String vendor)
        {
            this.version = version;
            this.vendor = vendor;
        }


        /**
         * Method to return the version this represents.
         * @return Version string this is associated with.
         */
        public String getVersion()
        {
            return version;
        }

        /**
         * Method to return extra data associated with the version, here the vendor.
         * @return The vendor.
         */
        public String getSpecificData()
        {
            return vendor;
        }
    }

    /***** Private Test Code *******************************************************************************************/

    /**
     * Private constructor for testing.
     */
    private VersionUtils()
    {
        // Running the tests is the constructor's only job, and it ends by calling System.exit. A
        // failing normalize, compare or point release check exits with status 1 right away.
        boolean status = true;

        // Test digit finder
        System.out.println("\nTesting digit identification");

        String[][] digits =new String[][]
            {
                {"0","true"},{"1","true"},{"2","true"},  {"3","true"},
                {"4","true"},{"5","true"},{"6","true"},  {"7","true"},
                {"8","true"},{"9","true"},{"a","false"}, {"b","false"},
                {".","false"},{"_","false"}
            };

        for (int i=0; i<digits.length; i++)
        {
            String result = (isDigit(digits[i][0].charAt(0)) ? "true" : "false");

            printInputData(digits[i][0], null, result);
            if (!result.equalsIgnoreCase(digits[i][1]))
            {
                System.out.println("(FAILED, correct='"+digits[i][1]+"')");
            }
            else
            {
                System.out.println("");
            }
        }

        // Base test for normalize with no reference case
        System.out.println("\nTesting name normalize with no reference");

        String[][] noref_inputs =new String[][]
            {
                {"1", null, "1"},
                {"1.0", null, "1.0"},
                {"1.1.5", null, "1.1.5"},
                {"1.1.6", null, "1.1.6"},
                {"1.1.7", null, "1.1.7"},
                {"1.1.8", null, "1.1.8"},
                {"1.1|7b", null, "1.1.7.b"},
                {"1/2beta2", null, "1.2.b.e.t.a.2"},
                {"1.2.beta2", null, "1.2.b.e.t.a.2"},
                {"1|2beta2.2", null, "1.2.b.e.t.a.2.2"},
                {"beta2.2", null, "b.e.t.a.2.2"}
            };

        if (!testNormalize(noref_inputs))
        {
            System.exit(1);
        }

        // Base test for normalize case
        System.out.println("\nTesting name normalize with reference");

        String[][] ref_inputs =new String[][]
            {
                {"1", "2", "1"},
                {"1.0", "2", "1.0"},
                {"1", "2.0.0", "1.0.0"},
                {"1.0", "2.0", "1.0"},
                {"1/1|0", "1.2.2", "1.1.0"},
                {"1.1.8", "1.2", "1.1.8"},
                {"1.2", "1|1/8", "1.2.0"},
                {"1.2beta2", "1.1.8", "1.2.b.e.t.a.2"},
                {"1.1.8", "1.2beta2", "1.1.8.0.0.0.0"}
            };

        if (!testNormalize(ref_inputs))
        {
            System.exit(1);
        }

        // Base test for name comparison case
        System.out.println("\nTesting version name comparison");

        String[][] comp_input =new String[][]
            {
                {"1.2", "1.2", "0"},
                {"1.1.9", "1.2", "-1"},
                {"1.1.8", "1.2", "-1"},
                {"1/2", "1|1|8", "1"},
                {"1.2beta2", "1.2", "-1"},
                {"1.2beta2", "1/2.2", "-1"},
                {"1.2.2", "1.2beta", "1"},
                {"1.2beta2", "1|3", "-1"},
                {"1|3", "1|3", "0"},
                {"1.2beta2", "1/2beta2", "0"},
                {"1/3", "1.2beta2", "1"}
            };

        if (!testNameCompare(comp_input))
        {
            System.exit(1);
        }

        // Run the point release tests
        System.out.println("\nTest point release verification code");

        String[][] releases = new String[][]
            {
                {"1.1.8", "1.1.9", "true"},
                {"1.1.9", "1.1.8", "true"},
                {"1.1.3", "1.1.9", "true"},
                {"1.2", "1.1.5", "false"},
                {"1.2.1", "1.2.2", "true"},
                {"1.2.2", "1.2", "true"},
                {"1.1.8", "1.2", "false"},
                {"1.1.9", "1.2", "false"},
                {"1.2", "1.2.1", "true"},
                {"1.2.1", "1.2", "true"},
                {"1.3", "1.3beta2", "true"},
                {"1.3beta2", "1.3", "true"},
                {"1.1", "1.2", "true"},
                {"1", "1", "true"},
                {"1", "2", "true"},
                {"2", "1", "true"},
            };

        for (int i=0; i<releases.length; i++)
        {
            if (!testPointRelease(releases[i][0], releases[i][1], releases[i][2]))
            {
                System.exit(1);
            }
        }

        // Create list of supported versions
        String[][] version_list = new String[][]
            {
                {"1.1.5", "Sun"},
                {"1.1.6", "Sun"},
                {"1.1.7", "Sun"},
                {"1.2", "Sun"},
                {"1.2.0", "Sun"},
                {"1.2.1", "Sun"},
                {"1.2.2", "Sun"},
                {"1.2.3", "Sun"},
                {"1.3beta2", "Sun"},
                {"1.3", "Sun"},
                {"1.1.5", "IBM"},
                {"1.1.6", "IBM"},
                {"1.1.7", "IBM"},
                {"1.2", "IBM"},
                {"1.2.1", "IBM"},
                {"1.2.3", "IBM"},
        	    {"1.2beta2","IBM"},
        	    {"1.2.beta2","IBM"},
                {"1.3", "IBM"}
            };

        // Create versions
        Vector versions = new Vector(version_list.length);
        for (int i=0; i<version_list.length; i++)
        {
            // VersionTest is an inner class, not a static nested one, so it can only be created
            // where a VersionUtils instance exists, as here.
            VersionTest v = new VersionTest(version_list[i][0], version_list[i][1]);
            versions.addElement(v);
        }

        // Test matching code for no vendor cases
        System.out.println("\nTest the version matching code (no vendor specified)");

        String[][] novendor_inputs = new String[][]
            {
                {"1.0", null},
                {"1.1", null},
                {"1.0.0", null},
                {"1.1.0", null},
                {"1.1.3", null},
                {"1.1.5", null},
                {"1.1.8", null},
                {"1.1.9", null},
                {"1.2", null},
                {"1.2.1", null},
                {"1.2.1", null},
                {"1.3", null},
                {"1.3.1", null},
                {"1.4", null},
            };

        for (int i=0; i<novendor_inputs.length; i++)
        {
            if (!testVersionSearch(versions, novendor_inputs[i][0], novendor_inputs[i][1]))
            {
                System.exit(1);
            }
        }

        System.out.println("\nTest the version matching code (vendor specified)");

        String[][] vendor_inputs = new String[][]
            {
                {"1.1.3", "sun"},
                {"1.1.5", "Sun"},
                {"1.1.6", "sun"},
                {"1.1.7", "sun"},
                {"1.1.8", "sun"},
                {"1.2", "sun"},
                {"1.2.1", "sun"},
                {"1.2.1", "sun"},
                {"1.3.1", "sun"},
                {"1.4", "sun"},
                {"1.1.3", "IBM"},
                {"1.1.5", "IBM"},
                {"1.1.6", "IBM"},
                {"1.1.7", "IBM"},
                {"1.1.8", "IBM"},
                {"1.2", "IBM"},
                {"1.2.1", "IBM"},
                {"1.2.1", "IBM"},
                {"1.3.1", "IBM"},
                {"1.4", "IBM"},
            };

        for (int i=0; i<vendor_inputs.length; i++)
        {
            if (!testVersionSearch(versions, vendor_inputs[i][0], vendor_inputs[i][1]))
            {
                System.exit(1);
            }
        }

        // Print final result
        System.out.println("\n");
        System.out.println("========================================================");
        int exit_code = 0;
        if (status)
        {
            exit_code = 0;
            System.out.println("             ALL TESTS PASSED!");
        }
        else
        {
            System.out.println("             FAILED AT LEAST ONE TEST!");
            exit_code = 1;
        }

        System.out.println("========================================================");

        System.exit(exit_code);
    }

    public static void main(String[] args)
    {
        // Constructing the object runs every test and terminates the JVM, so nothing after this
        // line runs.
        new VersionUtils();
    }
}
