package com.soltevo.common.zapi.generator;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.zapi.ZAPIRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base for generated ZAPI types. Hashing and ordering use the qualified Java name, so namespace
 * and category must be set before either is used.
 */
abstract class Type implements Comparable {
    private static final NALogger logger = NALogger.getLogger(Type.class);

    public static final String ANNOTATION_PACKAGE = "com.soltevo.common.zapi";

    protected String name;
    protected ZapiGenerator generator;
    protected Category category;
    protected String desc;
    protected Namespace namespace;

    protected Set<Field> fields;

    protected Type(ZapiGenerator generator, String name) {
        this.fields = new TreeSet<Field>();
        this.generator = generator;
        // The category is fixed at construction: a type belongs to whichever CATEGORY tag was
        // processed last before it.
        this.category = generator.getCurrentCategory();
        this.name = name;
    }

    /**
     * Returns the ZAPI name
     * 
     * @return the ZAPI name
     */
    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Returns the java class name
     * 
     * @return the java class name
     */
    String getJavaName() {
        return ZAPIRunner.zapiToJava(name);
    }

    /**
     * Returns the package name
     * 
     * @return the package name
     */
    String getPackageName() {
        return namespace.getPackageName() + "." + category.getJavaName();
    }

    /**
     * Returns the fully qualified java class name
     * 
     * @return the fully qualified java class name
     */
    String getQualifiedName() {
        return getPackageName() + "." + getJavaName();
    }

    protected void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the description of the object
     * 
     * @return the description of the object
     */
    public String getDesc() {
        return desc;
    }

    void setNamespace(String namespaceName) {
        setNamespace(generator.getNamespace(namespaceName));
    }

    /**
     * A namespace can be assigned only once; later calls log and keep the first. Registering with
     * the namespace and updating the generator's last namespace happen only on that first
     * assignment.
     */
    void setNamespace(Namespace namespace) {
        if (this.namespace != null && this.namespace == namespace) {
            // This condition should not happen. Just a sanity check.
            logger.warn(MsgKey.ZAPI_GENERATOR_REDEFINE_NAMESPACE_SAME, toString(), this.namespace);
            return;
        }
        else if (this.namespace != null) {
            // Log an error and keep the existing namespace
            logger.error(MsgKey.ZAPI_GENERATOR_REDEFINE_NAMESPACE, toString(), this.namespace, namespace);
            return;
        }
        this.namespace = namespace;
        this.namespace.addType(this);
        generator.setLastNamespace(namespace);
    }

    Namespace getNamespace() {
        return namespace;
    }

    abstract void populate(Queue<Tag> q);

    /**
     * Returns the names of the referenced classes
     * 
     * @return the names of the referenced classes
     */
    Set<String> getImports() {
        Set<String> imports = new HashSet<String>();
        // Every type imports the annotation named after its own simple class name, matching the
        // one added by getClassAnnotations.
        imports.add(ANNOTATION_PACKAGE + "." + getClass().getSimpleName());
        for (Field f : fields) {
            imports.addAll(f.getImports());
        }
        return imports;
    }

    Collection<Field> getFields() {
        return fields;
    }

    Collection<Type> getReferencedTypes() {
        Set<Type> references = new HashSet<Type>();
        for (Field f : fields) {
            Type destType = f.getTypedefType();
            if (destType != null) {
                references.add(destType);
            }
        }
        return references;
    }

    /**
     * Returns the list of annotations for the class
     * 
     * @return the list of annotations for the class
     */
    List<String> getClassAnnotations() {
        List<String> annotations = new ArrayList<String>();
        // For example, a Typedef named "volume-info" yields Typedef("volume-info").
        annotations.add(getClass().getSimpleName() + "(\"" + name + "\")");
        return annotations;
    }

    boolean isAlias() {
        return false;
    }

    /**
     * Returns a java annotation used to provide meta data
     * 
     * @param annotation
     *            the name of the annotation
     * @param values
     *            the values used to generate the annotation
     * @return a java annotation used to provide meta data
     */
    protected static String stringAnnotation(String annotation, Collection<String> values) {
        // Returns null rather than an empty annotation, so callers must skip a null result.
        if (values.isEmpty()) {
            return null;
        }

        // For example, ("Foo", ["a", "b"]) gives Foo({"a", "b"}).
        StringBuilder buf = new StringBuilder(annotation + "({");
        Iterator iter = values.iterator();
        while (iter.hasNext()) {
            buf.append("\"").append(iter.next()).append("\"");
            if (iter.hasNext()) {
                buf.append(", ");
            }
        }
        buf.append("})");
        return buf.toString();
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + getName() + "]";
    }

    /**
     * Both hash and order depend on the qualified name, which changes when the namespace is set.
     * Keep a type out of hashed or sorted sets until then.
     */
    public int hashCode() {
        return getQualifiedName().hashCode();
    }

    public int compareTo(Object obj) {
        return getQualifiedName().compareTo(((Type) obj).getQualifiedName());
    }

}
