package com.soltevo.common.zapi.generator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.zapi.StatusEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

/**
 * Specialization of the {@link Type} class to represent an API definition.
 */
class Api extends Type {

    private static final NALogger logger = NALogger.getLogger(Api.class);

    /**
     * Stays UNSUPPORTED unless a STATUS tag names a known StatusEnum value; an unknown name is
     * logged and leaves the previous value in place.
     */
    StatusEnum status = StatusEnum.UNSUPPORTED;
    /**
     * Sorted sets drop duplicates and keep the generated Errno and Family annotations in a stable
     * order.
     */
    Set<String> family = new TreeSet<String>();
    Set<String> errno = new TreeSet<String>();

    public Api(ZapiGenerator generator, String name) {
        super(generator, name);
    }

    /**
     * Find the definition of a field.
     * @param fieldName The Zapi name of the field.
     * @return A class describing that field or null
     * if a field with the specified name is not found.
     */
    protected ApiField getField(String fieldName) {
        // The cast holds because addField only ever adds ApiField instances. Returns the first
        // match by ZAPI name.
        ApiField field = null;
        for (Field f : fields) {
            if (fieldName.equals(f.getName())) {
                field = (ApiField) f;
                break;
            }
        }
        return field;
    }

    /**
     * Check if a field with the same name is already
     * present.  If so, then combine the field definitions.
     */
    private void addField(ApiField field) {
        // A same-named field with the same type merges its flags, so a field declared both as
        // input and as output gets both annotations.
        ApiField existing = getField(field.getName());
        if (existing != null) {
            // If the types match, combine the existing field with the new one.
            if (existing.getType().equals(field.getType())) {
                logger.info(MsgKey.ZAPI_GENERATOR_API_FIELD_DEFINED_TWICE,
                    getName(), field.getName());
                existing.input |= field.input;
                existing.output |= field.output;
                existing.optional |= field.optional;
            }

            // If a field of the same name but different type is found, separate
            // them into input and output types based on their origin.
            else if (existing.input != field.input
                    && existing.output != field.output
                    && !existing.getJavaFieldName().endsWith("Input")
                    && !existing.getJavaFieldName().endsWith("Output")) {
                // Reached only when one definition is input-only, the other is output-only, and
                // neither was renamed yet; any other type clash drops the new definition.
                logger.warn(MsgKey.ZAPI_GENERATOR_API_FIELD_RENAMED,
                    getName(), field.getName());
                // compareTo orders fields by javaName, so the field is taken out before the rename
                // and added back afterwards.
                fields.remove(existing);
                // For example, javaName "size" becomes "sizeInput" here and "sizeOutput" for the
                // new field.
                String suffix = (existing.input ? "Input" : "") +
                    (existing.output ? "Output" : "");
                existing.setJavaName(existing.javaName + suffix);
                fields.add(existing);
                suffix = (field.input ? "Input" : "") +
                    (field.output ? "Output" : "");
                field.setJavaName(field.javaName + suffix);
                fields.add(field);
            }
        }
        else {
            fields.add(field);
        }
    }

    /**
     * Set the status for this api.  The status is looked up by the String
     * name of the enumerated value from the {@link StatusEnum}.  The names
     * from ZAPI are a bit different in that "SUPPORTED" indicates that the api
     * is public.  As a result, we map that to the
     * {@link StatusEnum#PUBLIC} value.
     */
    protected void setStatus(String status) {
        // The parameter shadows the field. Matching ignores case and surrounding blanks, so "
        // supported " becomes PUBLIC.
        status = status.trim().toUpperCase();
        if (status.equals("SUPPORTED")) {
            status = "PUBLIC";
        }
        try {
            this.status = StatusEnum.valueOf(status);
        }
        catch (IllegalArgumentException e) {
            logger.error(MsgKey.ZAPI_GENERATOR_API_STATUS_TYPE_UNKNOWN,
                status, this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void populate(Queue<Tag> q) {
        logger.internal("Processing Api " + name);
        // Tags are peeked and polled only once accepted. The first tag that belongs to no Api
        // stays queued for the caller. The tags listed below are consumed and ignored.
        for (Tag tag = q.peek(); tag != null; tag = q.peek()) {
            ApiField field = null;
            Typedef typedef = null;
            if (tag.is(TagEnum.DESC)) {
                setDesc(tag.getValue());
            }
            else if (tag.is(TagEnum.NAMESPACE)) {
                setNamespace(tag.getValue());
            }
            else if (tag.is(TagEnum.STATUS)) {
                setStatus(tag.getValue());
            }
            else if (tag.is(TagEnum.FAMILY)) {
                String str = tag.getValue();
                // A comma-separated list; each entry is trimmed.
                for (String f : str.split(",")) {
                    family.add(f.trim());
                }
            }
            else if (tag.is(TagEnum.ERRNO)) {
                // Only the first word of an ERRNO tag is kept.
                errno.add(tag.getFirstWord());
            }
            else if (tag.is(TagEnum.INPUT)) {
                field = new ApiField(tag.getFirstWord());
                field.input = true;
            }
            else if (tag.is(TagEnum.OUTPUT)) {
                field = new ApiField(tag.getFirstWord());
                field.output = true;
            }
            else if (tag.is(TagEnum.TYPEDEF)) {
                typedef = new Typedef(generator, tag.getFirstWord());
            }
            else if (!tag.is(TagEnum.ATTRIBUTE)
                    && !tag.is(TagEnum.DISCUSSION)
                    && !tag.is(TagEnum.DOMAIN)
                    && !tag.is(TagEnum.JAVA)
                    && !tag.is(TagEnum.LICENSE)
                    && !tag.is(TagEnum.STREAMING)
                    && !tag.is(TagEnum.TEST)
                    && !tag.is(TagEnum.VERSION)
                    && !tag.is(TagEnum.VFILER)) {
                logger.internal("Stopping Api on " + tag.getType());
                break;
            }
            // Polling first lets the nested field or typedef consume the tags after its own.
            // Otherwise it would stop at its opening tag, and this loop would see that tag again
            // forever.
            q.poll(); // Remove the tag from the queue
            if (field != null) {
                field.populate(q);
                addField(field);
            }
            if (typedef != null) {
                typedef.populate(q);
            }
        }
        // Apis without a NAMESPACE tag are placed in "filer".
        if (namespace == null) {
            logger.info(MsgKey.ZAPI_GENERATOR_API_DEFAULT_NAMESPACE, this);
            setNamespace("filer");
        }
    }

    @Override
    Set<String> getImports() {
        Set<String> imports = super.getImports();
        imports.add("com.soltevo.common.zapi.Api");
        imports.add("com.soltevo.common.zapi.Status");
        imports.add("com.soltevo.common.zapi.StatusEnum");
        // These conditions must match getClassAnnotations so that every emitted annotation is
        // imported.
        if (!errno.isEmpty()) {
            imports.add("com.soltevo.common.zapi.Errno");
        }
        if (!family.isEmpty()) {
            imports.add("com.soltevo.common.zapi.Family");
        }
        return imports;
    }

    @Override
    List<String> getClassAnnotations() {
        List<String> annotations = super.getClassAnnotations();
        // The enum constant name is written verbatim, e.g. Status(StatusEnum.PUBLIC).
        annotations.add("Status(StatusEnum." + status + ")");
        if (!errno.isEmpty()) {
            annotations.add(stringAnnotation("Errno", errno));
        }
        if (!family.isEmpty()) {
            annotations.add(stringAnnotation("Family", family));
        }
        return annotations;
    }


    /**
     * Extension of the {@link Field} class to support the input
     * and output annotation elements needed by this class type.
     */
    private class ApiField extends Field {

        boolean input, output;

        public ApiField(String name) {
            super(Api.this, name);
        }

        @Override
        public Set<String> getImports() {
            Set<String> imports = super.getImports();
            if (input) {
                imports.add("com.soltevo.common.zapi.Input");
            }
            if (output) {
                imports.add("com.soltevo.common.zapi.Output");
            }
            return imports;
        }

        @Override
        public List<String> getFieldAnnotations() {
            List<String> list = new ArrayList<String>();
            if (input) {
                // These carry the ZAPI name, not the Java name, so renamed fields still map to the
                // original element. Input and Output come before the inherited annotations.
                list.add("Input(\"" + name + "\")");
            }
            if (output) {
                list.add("Output(\"" + name + "\")");
            }
            list.addAll(super.getFieldAnnotations());
            return list;
        }
    }
}
