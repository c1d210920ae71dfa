package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.StringUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import netapp.manage.NaElement;

/**
 * Maps annotated Java request objects to ZAPI calls and fills their output members from the
 * response by reflection.
 */
public class ZAPIRunner {

    public enum InvalidListContentAction {
        ERROR, DEBUG
    };
    
    static final NALogger logger = NALogger.getLogger(ZAPIRunner.class);
    /**
     * Nothing in this class changes it, so list children with an unexpected name are logged at
     * debug level and skipped.
     */
    private InvalidListContentAction invalidListContentAction = InvalidListContentAction.DEBUG;
    ZAPIExecutor executor;

    public ZAPIRunner(ZAPIExecutor executor) {
        this.executor = executor;
    }

    /**
     * Executes a ZAPI Call.  The Input class must be appropriately annotated to map the
     * input and output acceptably.
     * @param zapi input object defining the specific ZAPI call
     */
    public void run(Object zapi) throws ZAPIExecuteException {
        // Throws ZAPIRunnerException before any call is sent if a required input is unset.
        ZAPICommand command = buildCommand(zapi);
        logger.debug(MsgKey.ZAPI_RUNNER_ZAPI_REQUEST, zapi.getClass().getName());
        ZAPIResult result = executor.execute(command);
        // The same object is filled in place. Output fields absent from the response keep whatever
        // value they had.
        parseOutput(result, zapi);
    }


    /**
     * Converts an API or Field name in ZAPI format to Java format.  ZAPI uses
     * hyphenated names while Java traditionally does not.  This method uses
     * camel-hump conventions to convert a ZAPI name to Java.
     * For example, foo-bar becomes FooBar.
     * @param zapi ZAPI format string
     * @return camel-hump string
     */
    public static String zapiToJava(String zapi) {
        StringBuffer b = new StringBuffer();
        String[] words = zapi.split("-");
        for (String word : words) {
            b.append(StringUtils.initialUpperCase(word));
        }
        return b.toString();
    }

    /**
     * Converts an API or Field name in Java camel-hump format to ZAPI
     * format.  Essentially, inserts hypens where appropriate and makes
     * everything lower case.
     * @param javaName camel-hump name
     * @return ZAPI format string
     */
    public static String javaToZapi(String javaName) {
        // A hyphen goes between a lowercase letter and a following capital or digit, e.g.
        // VolumeInfo becomes volume-info and vol2 becomes vol-2, and between a capital and a
        // following digit, e.g. RAID4 becomes raid-4. Runs of capitals are not split, e.g. getURL
        // becomes get-url.
        return (javaName.replaceAll("(?:([a-z])([A-Z0-9])|([A-Z])([0-9]))","$1$3-$2$4").toLowerCase());
    }

    /**
     * Builds a ZAPICommand given the input.  The root cause of this method is to
     * translate a list of Fields into a list of parameters for ZAPI.
     * @param zapi input object defining the ZAPI call
     * @return a ZAPICommand that can be executed
     */
    protected static ZAPICommand buildCommand(Object zapi) {
        ApiData apiData = ApiData.getApiData(zapi);
        ZAPICommand command = new ZAPICommand(apiData.zapiName);
        Collection<FieldData> fields = apiData.inputFields.values();
        for (FieldData field: fields) {
            NaElement param = buildFieldElement(zapi, field);
            if (param != null) {
                command.addParameter(param);
            } else if (!field.isOptional()) {
                throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_RUNNER_REQUIRED_INPUT_NOT_SET, field.getZapiFieldName(), apiData.zapiName));
            }
        }
        return command;
    }

    /**
     * Builds an NaElement for the given field of the given input object.  If the Field is Optional
     * it may be null.  In this case, null is returned.  Otherwise, the field must be mapped.
     * @param container object for lookup of particular data
     * @param field field specification
     * @return the elements for the built field
     */
    protected static NaElement buildFieldElement(Object container, FieldData field) {
        NaElement element = null;
        Object fieldValue = field.getFieldValue(container);
        // null means "not set". The caller decides whether that is allowed.
        if (fieldValue == null) {
            return null;
        }
        element = new NaElement(field.getZapiFieldName());
        if (fieldValue instanceof Collection) {
            // build one element for each object in the collection
            Class<?> clazz = field.getObjectClass();
            if (clazz.isAnnotationPresent(Typedef.class)) {
                for (Object child: (Collection<?>) fieldValue) {
                    element.addChildElem(buildTypedefElement(child));
                }
            } else {
                // handle collections of scalar values
                String elementName = field.getZapiType().replaceAll("\\[\\]", "");
                for (Object child: (Collection<?>)fieldValue) {
                    NaElement childElem = new NaElement(elementName);
                    childElem.setContent(child.toString());
                    element.addChildElem(childElem);
                }
            }
        } else if (fieldValue.getClass().isAnnotationPresent(Typedef.class)) {
            // build as a typedef.  Now, there are two cases to consider:
            // (1)  <field><zapi-name>value</zapi-name></field>
            //        single nested case.  Field may have a name, but the zapi-name will be the same as the typedef name
            // (2)  <field><typedef-name><zapi-name1>value1</zapi-name1><zapi-name2>value2</zapi-name2>...</typedef-name></field>
            //        double nested case. Field has a name (field.getZapiName) and zapi-name the same as the typedef name
            NaElement child = buildTypedefElement(fieldValue);
            if (child.getName().equals(field.getZapiFieldName())) {
                // could occur in single-element case
                element = child;
            } else {
                // construct double-packed element
                element.addChildElem(buildTypedefElement(fieldValue));
            }
        } else if (fieldValue instanceof Date) {
            // ZAPI times are whole seconds since the epoch. Milliseconds are truncated, e.g. 1500
            // ms becomes 1.
            long seconds = ((Date) fieldValue).getTime() / 1000;
            element.setContent(Long.toString(seconds));
        } else {
            // Any other value is sent through toString, e.g. Boolean true becomes "true".
            element.setContent(fieldValue.toString());
        }
        return element;
    }

    /**
     * Builds an NaElement (typedef) for the given typedef object.
     * Throws if a required element is missing.  The caller must take
     * care of non-typedef class entries
     * @param typedef object containing typedef info
     * @return the element built from the typedef
     */
    protected static NaElement buildTypedefElement(Object typedef) {
        TypedefData typedefData = TypedefData.getTypedefData(typedef);
        NaElement element = new NaElement(typedefData.zapiTypedefName);
        for (FieldData field: typedefData.zapiElements.values()) {
            NaElement child = buildFieldElement(typedef, field);
            if (child != null) {
                element.addChildElem(child);
            } else if (!field.isOptional()) {
                // Same rule as for API inputs: only @Optional typedef elements may be null.
                throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_RUNNER_REQUIRED_INPUT_NOT_SET, field.getZapiFieldName(), typedefData.zapiTypedefName));
            }
        }
        return element;
    }

    /**
     * Processes the ZAPIResult by dispatching to parseOutput(NaElement, Object)
     * @param result result from the call
     * @param zapi object instance to map the output data to
     */
    protected void parseOutput(ZAPIResult result, Object zapi) {
        parseOutput(result.getZapiResponse(), zapi);
    }


    /**
     * Parses the given NaElement instantiated from the ZAPI Call into the given Object.  The
     * Object has been through the buildCommand stage.
     * @param result the root element of the result
     * @param zapi object into which to store the parsed output
     */
    protected void parseOutput(NaElement result, Object zapi) {
        Map<String, FieldData> outputs = ApiData.getApiData(zapi).outputFields;
        fillObject(zapi, outputs, result);
    }

    /**
     * Fills up the elements of container from the given ZAPI Output described by the element.
     * Here we do the mapping for the given element.  For example, if element is the NaElement
     * for some nested known complex type, like typedef::result, then for each scalar
     * type in the result (for example, int foo; and String bar), we set the values
     * in the container object.  This method can recurse for deeply nested data.  To continue
     * the example, suppose container is an instance of typedef, where
     * <pre>
     * public class Typedef {
     *  private String bar;
     * }
     * </pre>
     * And there is a Class StructOfStruct:
     * <pre>
     * public class StructOfStruct {
     *  private int foo;
     *  private Typedef typedef;
     * }
     * </pre>
     * Then fillObject(SOS sos, ..., <structOfStruct> </structOfStruct>) recurses into
     * fillObject(typedef, ..., element) with the appropriate element, perhaps <typedef/>,
     * building up an instance of Typedef.
     * @param container - object whose annotated fields are to be filled in
     * @param fieldMap meta-data about what fields in the object are being mapped, field name, class, type
     * @param element - root ZAPI element to load into container
     */
    protected void fillObject(Object container, Map<String, FieldData> fieldMap, NaElement element) {
        // Driven by the response, so only children that are present are mapped. A repeated child
        // name overwrites the earlier value.
        for (Object o: element.getChildren()) {
            NaElement child = (NaElement) o;
            String outputName = child.getName();
            FieldData fieldData = fieldMap.get(outputName);
            // A child named is-foo falls back to field foo when no is-foo field exists, e.g.
            // is-online maps to online.
            if (fieldData == null && outputName.startsWith("is-")) {
                outputName = outputName.replaceAll("^is-", "");
                fieldData = fieldMap.get(outputName);
            }
            if (fieldData == null) {
                // Output field, not specified by application
                logger.debug(MsgKey.ZAPI_RUNNER_OUTPUT_FIELD_NOT_FOUND, outputName, element.getName());
                continue;
            } else {
                logger.internal("Mapping %s to %s (%s)", child.getName(), fieldData.getJavaFieldName(), fieldData.getType());
            }
            Object fieldValue = null;
            // Collection fields are always read as lists of typedefs. A collection of a
            // non-typedef class throws from TypedefData.
            if (fieldData.isCollection()) {
                logger.internal("Field %s is Collection (%s)", outputName, fieldData.getObjectClass());
                fieldValue = createCollectionFromElement(fieldData, child);
            } else if (fieldData.getObjectClass().isAnnotationPresent(Typedef.class)) {
                TypedefData fieldTypedef = TypedefData.getTypedefData(fieldData.getObjectClass());
                logger.internal("Field %s is typedef of %s",outputName, fieldTypedef.getTypedefClass());
                // Single nesting when the child name equals the typedef name. Otherwise the
                // typedef is looked up one level deeper, inside the field element.
                if (outputName.equals(fieldTypedef.getZapiTypedefName())) {
                    // single nesting
                    logger.internal("Field %s is singly packed", outputName);
                    fieldValue = createTypedefObject(fieldTypedef, child);
                } else {
                    // double Nesting
                    logger.internal("Field %s is doubly packed %s", outputName,fieldTypedef.getZapiTypedefName());
                    NaElement contents = child.getChildByName(fieldTypedef.getZapiTypedefName());
                    // If the inner element is missing, fieldValue stays null and null is still
                    // passed to setFieldValue.
                    if (contents != null) {
                        fieldValue = createTypedefObject(fieldTypedef, contents);                
                    }
                }
            } else {
                logger.internal("Field %s is simple type", outputName,fieldData.getObjectClass());
                fieldValue = createSimpleObject(fieldData.getObjectClass(), child.getContent());
            }
            fieldData.setFieldValue(container, fieldValue);
        }        
    }

    /**
     * Converts the string content for a simple class (e.g., not a TypeDef type) to an object.
     * For example, createSimpleObject(Integer.class, "1001") returns Integer(1001).
     * @param clazz class to map to
     * @param content string content
     * @return the converted object
     */
    protected static Object createSimpleObject(Class<?> clazz, String content) {
         // Only the classes listed here are converted. Primitives such as int, or types such as
         // Double, end in ZAPIRunnerException. Boolean.parseBoolean never throws and maps anything
         // but "true" (any case) to false.
         try {
           if (clazz.equals(String.class)) {
               return content;
           } else if (clazz.equals(Integer.class)) { 
               return Integer.parseInt(content);
           } else if (clazz.equals(Long.class)) {
               return Long.parseLong(content);
           } else if (clazz.equals(BigInteger.class)) {
               return new BigInteger(content);
           } else if (clazz.equals(Boolean.class)) {
               return Boolean.parseBoolean(content);
           } else if (clazz.equals(Date.class)) {
               // Seconds to milliseconds, e.g. "90" becomes 90000 ms after the epoch.
               return new Date(Long.parseLong(content) * 1000);
           }
         } catch (NumberFormatException e) {
            throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_RUNNER_CANNOT_PARSE_VALUE, e, content, clazz.getSimpleName()), e);
         }
         throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_RUNNER_NO_CONVERSION_AVAILABLE, clazz.getSimpleName()));
    }

    /**
     * Creates a collection of fields given a collection of typedef elements.  Typically used for
     * creating collections for list types, e.g., creating a list of licenses from a list of {@code <license>}
     * elements.
     * @param fieldData meta-data about the field to create
     * @param element element whose contents list a collection of same-typedef values
     * @return the collection of objects
     */
    protected Collection createCollectionFromElement(FieldData fieldData, NaElement element) {
        TypedefData typedef = TypedefData.getTypedefData(fieldData.getObjectClass());
        Collection<Object> col = new ArrayList<Object>();
        for (Object o: element.getChildren()) {
            NaElement child = (NaElement) o;
            // Children with another name are skipped, not rejected. The action only chooses the
            // log level.
            if (!typedef.getZapiTypedefName().equals(child.getName())) {
                if (invalidListContentAction == InvalidListContentAction.ERROR) { 
                    logger.error(MsgKey.ZAPI_RUNNER_COLLECTION_ELEMENT_NOT_EXPECTED_TYPE, child.getName(),element.getName(), typedef.getZapiTypedefName());
                } else if (invalidListContentAction == InvalidListContentAction.DEBUG) {
                    logger.debug(MsgKey.ZAPI_RUNNER_COLLECTION_ELEMENT_NOT_EXPECTED_TYPE, child.getName(),element.getName(), typedef.getZapiTypedefName());
                }
                continue;
            }
            Object obj = createTypedefObject(typedef, child);
            col.add(obj);
        }
        return col;
    }

    /**
     * Creates an instance of the typedef class and fills it from the given element.
     * @param typedefData meta-data about the typedef construction, most notably, typedefdata.getTypedefClass()
     * @param element the root element for the object
     * @return object created from the element
     */
    public Object createTypedefObject(TypedefData typedefData, NaElement element) {
        Object obj = null;
        Exception reflectException = null;
        try {
            // Requires an accessible no-argument constructor. Class.newInstance also passes on
            // checked exceptions from that constructor unchecked.
            obj = typedefData.typedefClass.newInstance();
        } catch (InstantiationException e) {
            reflectException = e;
        } catch (IllegalAccessException e) {
            reflectException = e;
        }
        if (reflectException != null) {
            throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_RUNNER_INSTANTIATE_REFLECTION_EXCEPTION, reflectException, typedefData.typedefClass.getName(), typedefData.getZapiTypedefName()), reflectException);
        }
        // Recurses through fillObject for typedefs nested inside this one.
        fillObject(obj, typedefData.getZapiElements(), element);
        return obj;
    }
}
