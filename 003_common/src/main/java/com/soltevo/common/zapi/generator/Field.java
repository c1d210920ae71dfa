/*
 * Describes one field of a generated type and turns its declared type into a Java type,
 * annotations and imports. populate reads DESC, TYPE, RANGE and ATTRIBUTE tags from the shared
 * queue. The first TYPE tag fixes the type name and whether it is a list, and the range comes from
 * a "Range: [...]" phrase in the description or from a RANGE tag. When code is generated,
 * getQualifiedTypeClass first tries the simple-type table, which narrows integers by name suffix
 * or range width. Otherwise it looks the name up in the declaring type's namespace.
 */
package com.soltevo.common.zapi.generator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.StringUtils;
import com.soltevo.common.zapi.ZAPIRunner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Field implements Comparable {

    private static final NALogger logger = NALogger.getLogger(Api.class);

    /**
     * Finds a "Range: [..]" phrase anywhere in the description and captures the bracketed part,
     * including the brackets, for setRange.
     */
    static final Pattern DESC_RANGE_PATTERN =
        Pattern.compile("Range\\s*:\\s*(\\[[^\\]]+\\])");
    /**
     * Each bound is an optional minus sign followed by either a decimal number or 2^n, which may
     * end in "-1". The two bounds are separated by "-" or "..", so "[0..2^32-1]" gives min "0" and
     * max "2^32-1".
     */
    static final Pattern PARSE_RANGE_PATTERN = Pattern.compile(
        "\\[(\\-?(?:\\d+" + "|2\\^\\d+(?:-1)?))\\s*(?:-" +
            "|\\.\\.)\\s*(\\-?(?:\\d+|2\\^\\d+(?:-1)?))\\]");
    /**
     * Group 1 holds a plain decimal number. For the power form, group 2 holds the leading minus,
     * group 3 the exponent and group 4 the "-1" suffix.
     */
    static final Pattern PARSE_RANGE_ARG =
        Pattern.compile("(-?\\d+)|(-)?2\\^(\\d+)(-1)?");
    /**
     * "unsigned integer" and "signed integer" are logged and treated as "integer".
     */
    static final Pattern SIGN_MODIFIER =
        Pattern.compile("((?:un)?signed)\\s+(\\S+)");
    /**
     * Maps the lower-cased type name from a TYPE tag to a Java class. getBuiltinType may still
     * narrow "integer" further.
     */
    static Map<String, String> simpleTypes = new HashMap<String, String>();

    static {
        simpleTypes.put("string", "java.lang.String");
        simpleTypes.put("boolean", "java.lang.Boolean");
        simpleTypes.put("integer", "java.lang.Integer");
        simpleTypes.put("bool", "java.lang.Boolean");
        simpleTypes.put("empty", "java.lang.Object");
    }

    /**
     * These names are not valid as Java field identifiers, so getJavaFieldName adds a prefix to
     * them; "class" becomes "zapiClass".
     */
    private static Set<String> unsafeFieldSet;

    static {
        unsafeFieldSet = new HashSet<String>();
        unsafeFieldSet.add("protected");
        unsafeFieldSet.add("private");
        unsafeFieldSet.add("public");
        unsafeFieldSet.add("default");
        unsafeFieldSet.add("class");
        unsafeFieldSet.add("interface");
    }

    String name;
    String javaName;
    String desc;
    String type;
    boolean collection;
    Range range;
    boolean optional;
    Type declaringType;

    /**
     * The Java name is built from the name with a leading "is-" removed and the rest lower-cased,
     * then converted by zapiToJava and given a lower-case first letter. name keeps the original
     * text for annotations and lookups.
     */
    public Field(Type declaringType, String name) {
        this.declaringType = declaringType;
        this.name = name;
        String tmpName = this.name.replaceAll("^is-", "").toLowerCase();
        javaName = StringUtils.initialLowerCase(ZAPIRunner.zapiToJava(tmpName));
    }

    public String getName() {
        return name;
    }

    /**
     * A range found in the description is applied at once. A later RANGE tag, or a later
     * description with a range, replaces it.
     */
    protected void setDesc(String desc) {
        this.desc = desc;
        Matcher m = DESC_RANGE_PATTERN.matcher(desc);
        if (m.find()) {
            setRange(m.group(1));
        }
    }

    protected String getDesc() {
        return this.desc;
    }

    protected Range getRange() {
        return this.range;
    }

    private void setRange(String range) {
        // Parentheses and spaces are stripped before matching, so "[0 - (2^32)-1]" becomes
        // "[0-2^32-1]". find() allows text around the brackets. If nothing matches, a warning is
        // logged and any earlier range is kept.
        range = range.replaceAll("[\\(\\)\\s]", "");
        Matcher m = PARSE_RANGE_PATTERN.matcher(range);
        if (m.find()) {
            this.range = new Range(m.group(1), m.group(2));
        }
        else {
            logger.warn(MsgKey.ZAPI_GENERATOR_INVALID_RANGE,
                range, this.name);
        }
    }

    /**
     * Signedness words are dropped and a "[]" suffix sets the list flag, so "unsigned integer[]"
     * becomes type "integer" with collection true. Only the first call stores anything. A later
     * call that disagrees on name or list flag is only logged.
     */
    private void setType(String type) {
        type = type.trim().toLowerCase();
        Matcher signMatcher = SIGN_MODIFIER.matcher(type);
        if (signMatcher.matches()) {
            logger.warn(MsgKey.ZAPI_GENERATOR_FIELD_MODIFIER_INVALID,
                signMatcher.group(1), this.name);
            type = signMatcher.group(2);
        }
        boolean newCollection = false;
        if (type.endsWith("[]")) {
            newCollection = true;
            type = type.substring(0, type.length() - 2);
        }
        if (this.type == null) {
            this.type = type;
            this.collection = newCollection;
        }
        else if (!this.type.equals(type) || this.collection != newCollection) {
            logger.warn(MsgKey.ZAPI_GENERATOR_FIELD_TYPE_REDEFINED,
                declaringType, this.name, this.type, type);
        }
    }

    public String getType() {
        return type;
    }

    public boolean isCollection() {
        return collection;
    }

    void setJavaName(String javaName) {
        this.javaName = javaName;
    }

    void populate(Queue<Tag> q) {
        logger.internal("Processing Field " + name);
        for (Tag tag = q.peek(); tag != null; tag = q.peek()) {
            if (tag.is(TagEnum.DESC)) {
                setDesc(tag.getValue());
            }
            else if (tag.is(TagEnum.TYPE)) {
                // The TYPE value is split on commas. The first word is the type, and any later
                // word equal to "optional" in any case marks the field optional, so "string,
                // optional" gives type "string" and optional true.
                String[] words = tag.getValue().split(",");
                setType(words[0]);
                type = type.trim();
                for (int i = 1; i < words.length; i++) {
                    if (words[i].trim().equalsIgnoreCase("optional")) {
                        optional = true;
                        break;
                    }
                }
            }

            else if (tag.is(TagEnum.RANGE)) {
                setRange(tag.getValue());
            }
            else if (tag.is(TagEnum.ATTRIBUTE)) {
                // Do nothing.
            }
            else {
                // The tag that ends the field is left in the queue so that the caller can handle
                // it.
                logger.internal("Stopping Field on " + tag.getType());
                break;
            }
            q.poll();
        }
    }

    public boolean isOptional() {
        return optional;
    }

    private String getBuiltinType() {
        String javaType = simpleTypes.get(this.type);
        // For example, the name "start-time" gives Date. A range of [0..2^32-1] is 33 bits and
        // gives Long, and [0..2^64-1] is 65 bits and gives BigInteger. An integer with no range
        // stays Integer and only logs a note. Types outside the table return null.
        if (javaType != null && javaType.equals("java.lang.Integer")) {
            if (name.endsWith("-time") || name.endsWith("-timestamp")) {
                javaType = "java.util.Date";
            }
            else if (range == null) {
                logger.info(MsgKey.ZAPI_GENERATOR_FIELD_SHOULD_HAVE_RANGE,
                    name, declaringType.name);
            }
            else if (range.bits > 64) {
                javaType = "java.math.BigInteger";
            }
            else if (range.bits > 32) {
                javaType = "java.lang.Long";
            }
        }

        return javaType;
    }

    public Type getTypedefType() {
        // Returns null when the declaring type's namespace has no type with this name.
        return declaringType.getNamespace().getType(type);
    }

    /**
     * When neither the simple-type table nor the namespace knows the type, an error is logged and
     * Object is returned, so generation goes on.
     */
    public String getQualifiedTypeClass() {
        String javaType = getBuiltinType();
        if (javaType == null) {
            Type t = getTypedefType();
            if (t == null) {
                logger.error(MsgKey.ZAPI_GENERATOR_FIELD_TYPE_NOT_FOUND,
                    type, name, declaringType);
                // Default to object if we can't find a type.
                javaType = "java.lang.Object";
            }
            else {
                javaType = t.getQualifiedName();
            }
        }
        return javaType;
    }

    public String getUnqualifiedTypeClass() {
        return ClassUtils.extractUnqualifiedClassName(
                getQualifiedTypeClass());
    }

    public String getTypeDeclaration() {
        String typeName = getUnqualifiedTypeClass();
        if (collection) {
            // A list of strings is declared as "List<String>". Only the unqualified name is used
            // here, so the matching qualified import comes from getImports.
            typeName = "List<" + typeName + ">";
        }
        return typeName;
    }

    public String getMethodSuffix() {
        return StringUtils.initialUpperCase(getJavaFieldName());
    }

    public String getJavaFieldName() {
        String tmpName = javaName;
        if (unsafeFieldSet.contains(tmpName)) {
            tmpName = "zapi" + StringUtils.initialUpperCase(tmpName);
        }
        return tmpName;
    }

    public Set<String> getImports() {
        Set<String> imports = new HashSet<String>();
        imports.add("com.soltevo.common.zapi.Type");
        if (isCollection()) {
            imports.add("java.util.List");
        }
        if (range != null) {
            imports.add("com.soltevo.common.zapi.Range");
        }
        if (optional) {
            imports.add("com.soltevo.common.zapi.Optional");
        }
        // The field's own resolved class is always imported, even java.lang types, alongside the
        // Type annotation import.
        imports.add(getQualifiedTypeClass());
        return imports;
    }

    public List<String> getFieldAnnotations() {
        List<String> res = new ArrayList<String>();
        // Rebuilds the declared form, such as Type("integer[]"). The Range annotation keeps the
        // bound text exactly as parsed, so "2^32-1" is written unchanged.
        res.add("Type(\"" + type + (collection ? "[]" : "") + "\")");
        if (range != null) {
            res.add("Range(min = \"" + range.min + "\", max = \"" + range.max +
                    "\")");
        }
        if (optional) {
            res.add("Optional");
        }
        return res;
    }


    /**
     * The argument may be a plain String or another Field, and comparison uses javaName rather
     * than the prefixed field name. Any other argument type raises ClassCastException.
     */
    public int compareTo(Object arg0) {
        String otherName;
        if (arg0 instanceof String) {
            otherName = (String)arg0;
        }
        else {
            otherName = ((Field)arg0).javaName;
        }
        return javaName.compareTo(otherName);
    }

    @Override
    public String toString() {
        return type + " " + name;
    }

    private class Range {
        String min, max;
        int bits;

        Range(String min, String max) {
            this.min = min;
            this.max = max;
            // The width is that of the wider bound, and getBuiltinType uses it to pick Integer,
            // Long or BigInteger.
            this.bits = Math.max(bitCount(min), bitCount(max));
        }

        /**
         * Returns the magnitude bits plus one sign bit. "2147483647" has bitLength 31, which gives
         * 32. "2^32-1" uses 32 bits, giving 33. "-2^31" uses 31 bits, giving 32. An unparseable
         * bound logs an error and returns 1.
         */
        private int bitCount(String num) {
            Matcher m = PARSE_RANGE_ARG.matcher(num);
            int uBits = 0;
            if (m.matches()) {
                if (m.group(1) != null) {
                    BigInteger i = new BigInteger(m.group(1));
                    uBits = i.bitLength();
                }
                else {
                    uBits = Integer.parseInt(m.group(3));
                    // A positive 2^n without "-1" needs one more bit.
                    if (m.group(2) == null && m.group(4) == null) {
                        uBits++;
                    }
                }
            }
            else {
                logger.error(MsgKey.ZAPI_GENERATOR_INVALID_RANGE_COMPONENT,
                    num, Field.this.name);
            }
            return uBits + 1;
        }
    }
}
