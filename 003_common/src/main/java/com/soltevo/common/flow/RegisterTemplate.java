package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.xmlbeans.RegisterDeclarationType;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.StringUtils;

import java.lang.reflect.Type;

/**
 * The <code>RegisterTemplate</code> class represents a template register variable declared
 * within the operation.
 */
class RegisterTemplate implements Comparable<RegisterTemplate> {
   /** The logger. */
   private static final NALogger logger = NALogger.getLogger(RegisterTemplate.class);

   /** The name of the register. */
   private String name;
   /** The type of the register. */
   private Type type;
   /** The name of the input that sets this value. */
   private String inputName;
   /** The name of the output that gets this value. */
   private String outputName;

   /**
    * Creates a register template.
    *
    * @param name The name of the register.
    * @param type The type of the register.
    */
   public RegisterTemplate(String name, Type type) {
      // This form sets no input or output name, so the register is neither an input nor an output.
      this.name = name;
      this.type = type;
   }

   /**
    * Creates a register template.
    * @param name The name of the register.
    * @param inputName The name of the input or null if the register doesn't come from an operation input.
    * @param outputName The name of the output or null if the register doesn't store operation output.
    * @param typeName The type name in text form.
    */
   public RegisterTemplate(String name, String inputName, String outputName, String typeName) {
      this.name = name;
      this.inputName = inputName;
      this.outputName = outputName;

      try {
         // Unresolvable classes and malformed declarations are reported with the same message.
         this.type = ClassUtils.parseTypeDeclaration(typeName);
      } catch (ClassNotFoundException ex) {
         throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
      } catch (IllegalArgumentException ex) {
         throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
      }
   }

   /**
    * Creates a register template.
    *
    * @param xml The register definition as an XML object.
    */
   public RegisterTemplate(RegisterDeclarationType xml) {
      name = xml.getName();

      String typeName;

      // The type attribute takes precedence over type2. When both are empty the register is typed
      // as "Object".
      if (!StringUtils.isEmpty(xml.getType())) {
         typeName = xml.getType();
      } else if (!StringUtils.isEmpty(xml.getType2())) {
         typeName = xml.getType2();
      } else {
         typeName = "Object";
      }

      try {
         type = ClassUtils.parseTypeDeclaration(typeName);
      } catch (ClassNotFoundException ex) {
         throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
      } catch (IllegalArgumentException ex) {
         throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
      }

      if (xml.getInput() != null) {
         // An input without its own name uses the register name. For example, register "vol" with
         // an unnamed input is read from the params key "vol".
         inputName = StringUtils.coalesce(xml.getInput().getName(), name);
      }

      if (xml.getOutput() != null) {
         // An output without its own name is published under the register name.
         outputName = StringUtils.coalesce(xml.getOutput().getName(), name);
      }
   }

   /**
    * Returns the name of the register.
    *
    * @return The name.
    */
   public String getName() {
      return name;
   }

   /**
    * Returns the type of the register.
    *
    * @return The type.
    */
   public Type getType() {
      return type;
   }

   /**
    * Returns whether this register is assigned an input.
    *
    * @return Whether this register is assigned an input.
    */
   public boolean isInput() {
      // Both null and empty strings count as no input.
      return !StringUtils.isEmpty(inputName);
   }

   /**
    * Returns the name of the input from which this register gets it value or null if
    * the register doesn't get it value from an operation input.
    *
    * @return The name of the input.
    */
   public String getInputName() {
      return inputName;
   }

   /**
    * Returns whether this register is assigned to an output.
    *
    * @return Whether this register is assigned to an output.
    */
   public boolean isOutput() {
      // Both null and empty strings count as no output.
      return !StringUtils.isEmpty(outputName);
   }

   /**
    * Returns the name of the output to which this register's value is assigned.
    *
    * @return The name of the output.
    */
   public String getOutputName() {
      return outputName;
   }


   /**
    * Returns a text version of the register.
    *
    * @return The type and name of the register.
    */
   @Override
   public String toString() {
      return type.toString() + " " + name;
   }

   /**
    * Returns the hashcode for comparing with other templates.
    *
    * @return The hashcode.
    */
   @Override
   public int hashCode() {
      // Hashing and ordering both use only the register name.
      return name.hashCode();
   }

   /**
    * Sorts based on the register's name.
    *
    * @param o The object to compare to.
    * @return The result of the comparison.
    */
   public int compareTo(RegisterTemplate o) {
      return name.compareTo(o.name);
   }
}
