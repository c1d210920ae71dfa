/*
 * STAND-IN for the WMI service of a Windows host, which this machine lacks. It keeps WMI instances
 * in memory (each with its class, its properties and its path __RELPATH, such as
 * Win32_Volume.DeviceID="\\\\?\\Volume{1}\\") and the associations between them, and answers the
 * two WQL forms that WMIConnection sends:
 *
 *   SELECT * FROM <class>
 *   ASSOCIATORS OF {<path>} WHERE ResultClass = <class>
 *
 * A connection is replaced by it through WMIConnection's table of connections (the tests of the
 * Windows platform do this, since getConnection is static).
 */
package stubs.windows;

import com.soltevo.common.platform.windows.WMIConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WmiStandIn extends WMIConnection {

    private static final Pattern SELECT = Pattern.compile("(?i)SELECT \\* FROM (\\w+)");
    private static final Pattern ASSOCIATORS = Pattern.compile("(?i)ASSOCIATORS OF \\{(.+)\\} WHERE ResultClass = (\\w+)");

    private final Map<String, Map<String, String>> instances = new LinkedHashMap<String, Map<String, String>>();
    private final List<String[]> associations = new ArrayList<String[]>();

    public WmiStandIn(String namespace) {
        super(namespace);
    }

    /**
     * Adds an instance, named by its class and key property.
     * 
     * @param properties names and values, in turn; the key property among them
     * @return the instance's path
     */
    public String addInstance(String wmiClass, String keyProperty, String... properties) {
        Map<String, String> instance = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < properties.length; i += 2) {
            instance.put(properties[i], properties[i + 1]);
        }
        String key = instance.get(keyProperty).replace("\\", "\\\\").replace("\"", "\\\"");
        String path = wmiClass + "." + keyProperty + "=\"" + key + "\"";
        instance.put("__CLASS", wmiClass);
        instance.put("__RELPATH", path);
        instances.put(path, instance);
        return path;
    }

    /**
     * Associates two instances, both ways.
     */
    public void associate(String path, String otherPath) {
        associations.add(new String[] { path, otherPath });
    }

    @Override
    protected List<Map<String, String>> execQuery(String wql) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        Matcher select = SELECT.matcher(wql.trim());
        Matcher associators = ASSOCIATORS.matcher(wql.trim());
        if (select.matches()) {
            for (Map<String, String> instance : instances.values()) {
                if (instance.get("__CLASS").equalsIgnoreCase(select.group(1))) {
                    found.add(new LinkedHashMap<String, String>(instance));
                }
            }
        } else if (associators.matches()) {
            for (String[] association : associations) {
                for (int end = 0; end < 2; end++) {
                    Map<String, String> other = instances.get(association[1 - end]);
                    if (association[end].equals(associators.group(1))
                            && other.get("__CLASS").equalsIgnoreCase(associators.group(2))) {
                        found.add(new LinkedHashMap<String, String>(other));
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Invalid query: " + wql);
        }
        return found;
    }
}
