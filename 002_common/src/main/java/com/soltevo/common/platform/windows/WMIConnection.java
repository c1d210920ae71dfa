package com.soltevo.common.platform.windows;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.platform.PlatformException;
import com.sun.jna.platform.win32.COM.COMException;
import com.sun.jna.platform.win32.COM.COMUtils;
import com.sun.jna.platform.win32.COM.Wbemcli;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;
import com.sun.jna.platform.win32.OleAuto;
import com.sun.jna.platform.win32.Variant;
import com.sun.jna.platform.win32.WinNT;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A connection to a WMI namespace of this host, such as root\cimv2. Query results are bound to
 * classes whose String fields are named after the WMI properties in any case: an instance of
 * Win32_Volume gives a {@link com.soltevo.common.platform.windows.cimv2.Win32Volume} whose field
 * deviceID holds the property DeviceID. WMI is reached through COM with JNA, on Windows only.
 */
public class WMIConnection {

    private static final NALogger logger = NALogger.getLogger(WMIConnection.class);

    /** The system property that names an instance in an ASSOCIATORS OF query. */
    private static final String RELPATH = "__RELPATH";

    /** The connection of each namespace, made on first use. */
    static final Map<String, WMIConnection> connections = new HashMap<String, WMIConnection>();

    private final String namespace;

    /** The WMI path of each object this connection has returned. */
    private final Map<Object, String> paths = Collections.synchronizedMap(new WeakHashMap<Object, String>());

    protected WMIConnection(String namespace) {
        this.namespace = namespace;
    }

    /**
     * @param namespace a WMI namespace, such as "root\\cimv2"
     */
    public static synchronized WMIConnection getConnection(String namespace) {
        WMIConnection connection = connections.get(namespace);
        if (connection == null) {
            connection = new WMIConnection(namespace);
            connections.put(namespace, connection);
        }
        return connection;
    }

    /**
     * @param type the class that each instance found is bound to
     * @param wql a WQL query, such as "SELECT * FROM Win32_Volume"
     * @return the instances found, in WMI's order
     */
    public <T> Collection<T> query(Class<T> type, String wql) {
        List<T> objects = new ArrayList<T>();
        for (Map<String, String> properties : execQuery(wql)) {
            objects.add(bind(type, properties));
        }
        return objects;
    }

    /**
     * @param type the class that each instance found is bound to
     * @param source an object that this connection returned
     * @param resultClass the WMI class of the associated instances, such as "Win32_Directory"
     * @return the instances of resultClass that are associated with source
     */
    public <T> Collection<T> associatorsOf(Class<T> type, Object source, String resultClass) {
        String path = paths.get(source);
        if (path == null) {
            throw new IllegalArgumentException(source + " did not come from WMI namespace " + namespace);
        }
        return query(type, "ASSOCIATORS OF {" + path + "} WHERE ResultClass = " + resultClass);
    }

    /**
     * Runs a WQL query.
     * 
     * @return the properties of each instance found, system properties such as __RELPATH included;
     *         values are text, null where WMI has none
     * @throws UnsupportedOperationException on a host without COM
     * @throws PlatformException when WMI reports an error
     */
    protected List<Map<String, String>> execQuery(String wql) {
        logger.internal("WMI %s: %s", namespace, wql);
        try {
            return execComQuery(wql);
        } catch (LinkageError e) {
            throw new UnsupportedOperationException(logger.error(MsgKey.PLATFORM_WMI_METHOD_DEPENDS_ON_NATIVE_LIBRARY), e);
        } catch (COMException e) {
            throw new PlatformException(e);
        }
    }

    private List<Map<String, String>> execComQuery(String wql) {
        // S_OK and S_FALSE must be paired with CoUninitialize; RPC_E_CHANGED_MODE means this
        // thread already uses COM in another mode, which serves as well.
        WinNT.HRESULT init = Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED);
        try {
            // Fails with RPC_E_TOO_LATE once the process has its security set, which is fine.
            Ole32.INSTANCE.CoInitializeSecurity(null, -1, null, null, Ole32.RPC_C_AUTHN_LEVEL_DEFAULT,
                    Ole32.RPC_C_IMP_LEVEL_IMPERSONATE, null, Ole32.EOAC_NONE, null);
            Wbemcli.IWbemServices services = WbemcliUtil.connectServer(namespace);
            try {
                Wbemcli.IEnumWbemClassObject enumerator = services.ExecQuery("WQL", wql,
                        Wbemcli.WBEM_FLAG_FORWARD_ONLY | Wbemcli.WBEM_FLAG_RETURN_IMMEDIATELY, null);
                try {
                    List<Map<String, String>> instances = new ArrayList<Map<String, String>>();
                    for (Wbemcli.IWbemClassObject[] next = enumerator.Next(Wbemcli.WBEM_INFINITE, 1); next.length > 0; next = enumerator
                            .Next(Wbemcli.WBEM_INFINITE, 1)) {
                        instances.add(properties(next[0]));
                        next[0].Release();
                    }
                    return instances;
                } finally {
                    enumerator.Release();
                }
            } finally {
                services.Release();
            }
        } finally {
            if (COMUtils.SUCCEEDED(init)) {
                Ole32.INSTANCE.CoUninitialize();
            }
        }
    }

    private static Map<String, String> properties(Wbemcli.IWbemClassObject object) {
        Map<String, String> properties = new HashMap<String, String>();
        for (String name : object.GetNames(null, 0, null)) {
            Variant.VARIANT.ByReference value = new Variant.VARIANT.ByReference();
            COMUtils.checkRC(object.Get(name, 0, value, null, null));
            try {
                int type = value.getVarType().intValue();
                if (type == Variant.VT_BSTR) {
                    properties.put(name, value.stringValue());
                } else if (type == Variant.VT_BOOL) {
                    properties.put(name, Boolean.toString(value.booleanValue()));
                } else if (type != Variant.VT_NULL && type != Variant.VT_EMPTY && (type & Variant.VT_ARRAY) == 0) {
                    properties.put(name, String.valueOf(value.getValue()));
                } else {
                    properties.put(name, null);
                }
            } finally {
                OleAuto.INSTANCE.VariantClear(value);
            }
        }
        return properties;
    }

    private <T> T bind(Class<T> type, Map<String, String> properties) {
        T object;
        try {
            object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    if (field.getType() == String.class && field.getName().equalsIgnoreCase(property.getKey())) {
                        field.setAccessible(true);
                        field.set(object, property.getValue());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new PlatformException(e);
        }
        if (properties.get(RELPATH) != null) {
            paths.put(object, properties.get(RELPATH));
        }
        return object;
    }
}
