/*
 * Turns the tag queue that follows a typedef into one of two shapes. The first is an alias for a
 * simple type, set by a TYPE tag when no elements have been added. The second is a compound type
 * whose ELEMENT tags each become a TypedefField. After each ELEMENT tag is removed from the queue,
 * that field's populate consumes the tags that belong to it. Parsing stops at the first tag kind
 * this class does not handle. A typedef with no NAMESPACE tag falls back to the generator's last
 * namespace. For an alias, the qualified name is the mapped simple type rather than a generated
 * class.
 */
package com.soltevo.common.zapi.generator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Typedef extends Type {
    private static final NALogger logger = NALogger.getLogger(Typedef.class);

    /**
     * Splits a type value that has a modifier after a comma, e.g. "integer, optional" gives group
     * 1 "integer" and group 2 "optional".
     */
    private static final Pattern TYPE_MODIFIER_PATTERN = Pattern.compile("(\\S+)\\s*,\\s*(.*)");

    /**
     * Holds the lower-cased simple type name for an alias, or "empty" when that name was unknown.
     * It stays null for a compound typedef.
     */
    private String type;

    Typedef(ZapiGenerator generator, String name) {
        super(generator, name);
    }

    /**
     * Searches the fields one by one by ZAPI name and returns null on no match. The cast holds
     * because populate adds only TypedefField instances.
     */
    protected TypedefField getField(String fieldName) {
        TypedefField field = null;
        for (Field f : fields) {
            if (fieldName.equals(f.getName())) {
                field = (TypedefField) f;
                break;
            }
        }
        return field;
    }

    public void populate(Queue<Tag> q) {
        logger.internal("Processing Field " + name);

        // Peeks rather than polls, so the first tag it does not handle stays in the queue for the
        // caller. Each handled tag is polled at the end of the loop body.
        for (Tag tag = q.peek(); tag != null; tag = q.peek()) {
            TypedefField field = null;

            if (tag.is(TagEnum.DESC)) {
                setDesc(tag.getValue());
            }
            else if (tag.is(TagEnum.TYPE)) {
                // An alias is accepted only while no element has been added. A TYPE tag after
                // elements is logged and ignored.
                if (fields.isEmpty()) {
                    // Simple type definition
                    String destinationType = tag.getValue().toLowerCase();
                    Matcher matcher = TYPE_MODIFIER_PATTERN.matcher(destinationType);
                    if (matcher.matches()) {
                        logger.warn(MsgKey.ZAPI_GENERATOR_TYPEDEF_ALIAS_MODIFER, this, matcher.group(2));
                        destinationType = matcher.group(1);
                    }

                    if (Field.simpleTypes.containsKey(destinationType)) {
                        type = destinationType;
                    }
                    else {
                        logger.error(MsgKey.ZAPI_GENERATOR_INVALID_TYPEDEF_ALIAS_TYPE, destinationType, this);
                        // Falling back to "empty" still makes isAlias true, so later ELEMENT tags
                        // are rejected.
                        type = "empty";
                    }
                }
                else {
                    logger.error(MsgKey.ZAPI_GENERATOR_INVALID_TYPEDEF_ALIAS, this);
                }
            }
            else if (tag.is(TagEnum.ELEMENT)) {
                // Elements are valid only for compound typedefs. Once a TYPE tag has set the alias
                // type, further elements are logged and dropped.
                if (type == null) {
                    field = getField(tag.getFirstWord());
                    if (field == null) {
                        field = new TypedefField(tag.getFirstWord());
                        fields.add(field);
                    }
                    else {
                        // The error is logged, but field still points at the earlier field, so the
                        // tags after this duplicate feed into that field.
                        logger.error(MsgKey.ZAPI_GENERATOR_API_FIELD_DEFINED_TWICE, this, field.name);
                    }
                }
                else {
                    logger.error(MsgKey.ZAPI_GENERATOR_INVALID_TYPEDEF_ALIAS, this);
                }
            }
            else if (tag.is(TagEnum.NAMESPACE)) {
                setNamespace(tag.getFirstWord());
            }

            // XXX - deal with attributes!
            else if (tag.is(TagEnum.ATTRIBUTE)) {
                logger.info(MsgKey.ZAPI_GENERATOR_UNHANDLED_TYPEDEF_ATTRIBUTE, tag.getFirstWord(), this);
            }
            else {
                logger.internal("Stopping Field on " + tag.getType());
                break;
            }

            // The poll must come before field.populate so the field starts at the tags after the
            // ELEMENT tag, not at the tag itself.
            q.poll();

            if (field != null) {
                field.populate(q);
            }
        }

        if (namespace == null) {
            // setNamespace also records the namespace as the generator's last one, so consecutive
            // typedefs without NAMESPACE tags share it.
            setNamespace(generator.getLastNamespace());
        }
    }

    /**
     * Returns whether this typedef is for an alias or a compound member
     * 
     * @return true if this typedef is for an alias, false otherwise
     */
    public boolean isAlias() {
        return type != null;
    }

    /**
     * Returns the fully qualified java class name
     * 
     * @return the fully qualified java class name
     */
    public String getQualifiedName() {
        String javaType = null;
        // Aliases resolve to their entry in Field.simpleTypes. Because hashCode and compareTo in
        // Type use getQualifiedName, this also changes how aliases hash and sort.
        if (isAlias()) {
            javaType = Field.simpleTypes.get(type);
        }
        else {
            javaType = super.getQualifiedName();
        }
        return javaType;
    }

    private class TypedefField extends Field {
        public TypedefField(String name) {
            super(Typedef.this, name);
        }

        /**
         * Returns the names of the referenced classed
         * 
         * @return the names of the referenced classed
         */
        public Set<String> getImports() {
            Set<String> imports = super.getImports();
            // Adds the Element annotation's import to whatever the base field needs.
            imports.add(ANNOTATION_PACKAGE + ".Element");
            return imports;
        }

        /**
         * Returns the annotations for the field
         * 
         * @return the annotations for the field
         */
        public List<String> getFieldAnnotations() {
            List<String> list = new ArrayList<String>();
            // The Element annotation carrying the ZAPI name comes before the base field's
            // annotations.
            list.add("Element(\"" + name + "\")");
            list.addAll(super.getFieldAnnotations());
            return list;
        }
    }

}
