/*
 * Builds and caches metadata for classes annotated with Typedef: the ZAPI element name and a map
 * from ZAPI element name to FieldData for each declared method carrying Element. Callers go
 * through getTypedefData, which scans a class on first request and returns the stored instance
 * afterwards. A class without Typedef, or with two methods mapping to one element name, fails with
 * ZAPIRunnerException.
 */
package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class TypedefData {
    /**
     * Shared across threads, so it is read and written only inside the synchronized
     * getTypedefData.
     */
    private static Map<Class<?>, TypedefData> typedefs = new HashMap<Class<?>, TypedefData>();

    protected Class<?> typedefClass;
    protected String zapiTypedefName;
    protected Map<String, FieldData> zapiElements;

    private TypedefData(Class<?> javaClass) {
        typedefClass = javaClass;
        Typedef typedef = typedefClass.getAnnotation(Typedef.class);
        if (typedef == null) {
            throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_CLASS_NOT_ZAPI_TYPEDEF, typedefClass));
        }
        // An empty annotation value falls back to the hyphenated simple name, e.g. VolumeInfo
        // becomes volume-info.
        if (typedef.value().length() > 0) {
            zapiTypedefName = typedef.value();
        } else {
            zapiTypedefName = ZAPIRunner.javaToZapi(typedefClass.getSimpleName());
        }
        zapiElements = new HashMap<String, FieldData>();
        // Only methods declared here are scanned; inherited annotated methods are ignored.
        Method[] methods = typedefClass.getDeclaredMethods();
        for (Method m: methods) {
            boolean optional = m.isAnnotationPresent(Optional.class);
            Element element = m.getAnnotation(Element.class);
            if (element != null) {
                FieldData fieldData = new FieldData(m, element.value(), optional);
                if (zapiElements.containsKey(fieldData.getZapiFieldName())) {
                    throw new ZAPIRunnerException(ZAPIRunner.logger.error(MsgKey.ZAPI_RUNNER_ELEMENT_DECLARED_TWICE, fieldData.getZapiFieldName(), typedefClass));
                }
                zapiElements.put(fieldData.getZapiFieldName(), fieldData);
            }
        }
    }

    public Class<?> getTypedefClass() {
        return typedefClass;
    }

    public String getZapiTypedefName() {
        return zapiTypedefName;
    }

    public Map<String, FieldData> getZapiElements() {
        return zapiElements;
    }

    static TypedefData getTypedefData(Object obj) {
        return getTypedefData(obj.getClass());
    }

    /**
     * A failed build throws before put, so the class is retried on its next request.
     */
    static synchronized TypedefData getTypedefData(Class<?> clazz) {
        TypedefData typedefData = typedefs.get(clazz);
        if (typedefData == null) {
            typedefData = new TypedefData(clazz);
            typedefs.put(clazz, typedefData);
        }
        return typedefData;
    }    
}
