// Stand-in for the AccuServer API (AccuServerBase.Utility): written from how ElbeVelNG and ElbeVel_2 use it.
package AccuServerBase;

import java.util.Vector;

public class Utility {

    // The text of the first <name>...</name> in xml, "" when there is none
    public static String getElement(String name, String xml) {
        Vector elements = getElementList(name, xml);
        if (elements.isEmpty()) {
            return "";
        }
        return (String) elements.get(0);
    }

    // The text of the first <name>...</name> as an int, 0 when absent or blank
    public static int getIntElement(String name, String xml) {
        String text = getElement(name, xml).trim();
        if (text.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(text);
    }

    // The texts of every <name>...</name> in xml, in order
    public static Vector getElementList(String name, String xml) {
        Vector result = new Vector();
        String open = "<" + name + ">";
        String close = "</" + name + ">";
        int start = xml.indexOf(open);
        while (start >= 0) {
            int end = xml.indexOf(close, start + open.length());
            if (end < 0) {
                break;
            }
            result.add(xml.substring(start + open.length(), end));
            start = xml.indexOf(open, end + close.length());
        }
        return result;
    }
}
