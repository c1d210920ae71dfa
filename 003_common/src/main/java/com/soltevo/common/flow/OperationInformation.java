package com.soltevo.common.flow;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains basic information for an operation including the inputs
 * and outputs that the operation accepts.
 */
public class OperationInformation {
   private String name;
   /**
    * Keyed by input or output name, which may differ from the register name. Both maps are
    * returned live and filled by getInformation after construction.
    */
   private Map<String, Type> inputs = new HashMap<String, Type>();
   private Map<String, Type> outputs = new HashMap<String, Type>();

   /**
    * Creates the information object.
    *
    * @param name The name of the operation.
    */
   OperationInformation(String name) {
      this.name = name;
   }

   /**
    * Returns the operation's name.
    *
    * @return The name.
    */
   public String getName() {
      return name;
   }

   /**
    * Returns the inputs to the operation. The method returns a map with the key set to the name of the
    * input and the value set to the type of the input.
    *
    * @return The map of inputs.
    */
   public Map<String, Type> getInputs() {
      return inputs;
   }

   /**
    * Returns the outputs from the operation. The method returns a map with the key set to the name of
    * the output and the value set to the type of the output.
    *
    * @return The map of outputs.
    */
   public Map<String, Type> getOutputs() {
      return outputs;
   }
}
