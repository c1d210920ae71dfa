package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.xmlbeans.CheckpointType;
import com.soltevo.common.flow.xmlbeans.ForLoopType;
import com.soltevo.common.flow.xmlbeans.OperationType;
import com.soltevo.common.flow.xmlbeans.RegisterDeclarationType;
import com.soltevo.common.flow.xmlbeans.TaskListType;
import com.soltevo.common.flow.xmlbeans.TaskType;
import com.soltevo.common.logging.NALogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * The <code>OperationTemplate</code> class is a template of a particular operation which can be
 * run. Operation contexts are created from a template which may be reused.
 */
class OperationTemplate implements StackFrameTemplate {
   /** The logger. */
   private static final NALogger logger = NALogger.getLogger(OperationTemplate.class);
   /** The regular expression that an operation name must match to be considered valid. */
   public static final Pattern VALID_NAME_REGEX = Pattern.compile("[a-zA-Z][a-zA-Z0-9_\\-]*");

   /** The unique operation name. */
   private String name;
   /** The threadpool to use to run the task. */
   private String threadpool;
   /** The registers defined in the operation. */
   protected Map<String, RegisterTemplate> registerVars;
   /** The list of task steps. */
   protected List<? extends ExecutionStep> taskSteps;
   /** The list of abort steps. */
   protected List<? extends ExecutionStep> abortSteps;
   /** The engine which is running this operation. */
   protected EngineConfiguration engine;

   /**
    * Constructor which loads an operation from the definition file.
    *
    * @param engine The engine which loaded the operation.
    * @param op     The operation information.
    */
   OperationTemplate(EngineConfiguration engine, OperationType op) {
      this.engine = engine;

      this.name = op.getName();
      this.threadpool = op.getThreadpool();

      // Validate the operation name
      if (!VALID_NAME_REGEX.matcher(name).matches()) {
         // Names must start with a letter followed by letters, digits, underscores or hyphens. For
         // example, "copy-vol_2" passes, while "2copy" and "copy vol" fail.
         throw new FlowException(
            logger.error(MsgKey.FLOW_INVALID_OPERATION_NAME_DEFINED, name)
         );
      }

      logger.internal("Defining operation " + name);

      // Load the registers, tasks and abort tasks from the operation template
      registerVars = loadRegisters(op.getRegisterList());
      taskSteps = loadSteps(op.getTasks());
      abortSteps = loadSteps(op.getAbortTasks());

      // validate needs both step lists loaded, since task checkpoints are checked against abort
      // checkpoints.
      validate();
   }

   /**
    * Constructor which sets only the name and threadpool.
    *
    * @param engine The engine which loaded the operation.
    * @param name The name of the operation.
    * @param threadPool The threadpool to use to run the task.
    */
   OperationTemplate(EngineConfiguration engine, String name, String threadPool) {
      // This form leaves registerVars and both step lists null. They must be assigned before
      // getInputs, getOutputs, getInformation or the checkpoint lookups are used.
      this.engine = engine;
      this.name = name;
      this.threadpool = threadPool;
   }

   /**
    * Returns the name of the template.
    *
    * @return The name of the template.
    */
   @Override
   public String getName() {
      return name;
   }

   /**
    * Returns the threadpool this operation should run in.
    *
    * @return The threadpool name.
    */
   @Override
   public String getThreadpool() {
      return threadpool;
   }

   /**
    * Returns the task steps for the operation.
    *
    * @return The list of task steps.
    */
   public List<? extends ExecutionStep> getTaskSteps() {
      return taskSteps;
   }

   /**
    * Returns the abort steps for the operation.
    *
    * @return The list of abort steps.
    */
   public List<? extends ExecutionStep> getAbortSteps() {
      return abortSteps;
   }

   /**
    * Returns the register template with the given name.
    *
    * @param name The name of the register.
    * @return The register template or null if none is defined.
    */
   public RegisterTemplate getRegisterInstanceTemplate(String name) {
      return registerVars.get(name);
   }

   /**
    * Returns the information about the operation.
    *
    * @return The operation information.
    */
   public OperationInformation getInformation() {
      OperationInformation info = new OperationInformation(name);

      // A register can be both an input and an output, and then it appears in both maps.
      for (RegisterTemplate register : registerVars.values()) {
         if (register.isInput()) {
            info.getInputs().put(register.getInputName(), register.getType());
         }

         if (register.isOutput()) {
            info.getOutputs().put(register.getOutputName(), register.getType());
         }
      }

      return info;
   }

   /**
    * Returns the set of inputs.
    *
    * @return The input set.
    */
   protected Set<RegisterTemplate> getInputs() {
      // A new set is built on every call; iteration order follows the HashSet, not declaration
      // order.
      Set<RegisterTemplate> inputs = new HashSet<RegisterTemplate>();

      for (RegisterTemplate register : registerVars.values()) {
         if (register.isInput()) inputs.add(register);
      }

      return inputs;
   }

   /**
    * Returns the set of outputs.
    *
    * @return The output set.
    */
   protected Set<RegisterTemplate> getOutputs() {
      Set<RegisterTemplate> outputs = new HashSet<RegisterTemplate>();

      for (RegisterTemplate register : registerVars.values()) {
         if (register.isOutput()) outputs.add(register);
      }

      return outputs;
   }

   /**
    * Loads the registers from the template.
    *
    * @param registers The list of register declarations.
    * @return The registers that were defined.
    */
   protected Map<String, RegisterTemplate> loadRegisters(List<RegisterDeclarationType> registers) {
      Map<String, RegisterTemplate> map = new HashMap<String, RegisterTemplate>();

      for (RegisterDeclarationType reg : registers) {
         RegisterTemplate template = new RegisterTemplate(reg);

         // Register names must be unique within the operation. A repeat throws FlowException and
         // the template fails to load.
         if (map.containsKey(template.getName())) {
            throw new FlowException(
               logger.error(MsgKey.FLOW_REGISTER_REDEFINED, template.getName())
            );
         }

         map.put(template.getName(), template);
         logger.internal("Defining register %s", template.toString());
      }

      return map;
   }

   /**
    * Loads a list of steps from the interior of a task list. This is used for both task steps and
    * abort steps as they have identical syntax.
    *
    * @param taskList The task list XML structure.
    * @return The list of steps.
    */
   protected List<ExecutionStep> loadSteps(TaskListType taskList) {
      List<ExecutionStep> stepList = new ArrayList<ExecutionStep>();

      // A missing task list, such as an operation with no abort tasks, yields an empty list rather
      // than null.
      if (taskList == null) {
         return stepList;
      }

      XmlCursor cursor = taskList.newCursor();

      try {
         // Only direct children are visited, in document order. Elements of other kinds make
         // loadExecutionStep return null and are skipped.
         for (boolean moved = cursor.toFirstChild(); moved; moved = cursor.toNextSibling()) {
            XmlObject obj = cursor.getObject();
            ExecutionStep step = loadExecutionStep(obj);

            if (step != null) {
               stepList.add(step);
            }
         }
      } finally {
         cursor.dispose();
      }

      return stepList;
   }

   /**
    * Loads an execution step.
    *
    * @param obj The XmlObject to load the step from.
    * @return The execution step.
    */
   protected ExecutionStep loadExecutionStep(XmlObject obj) {
      ExecutionStep step = null;

      if (obj instanceof TaskType) {
         // The step is a task
         step = new TaskInstanceTemplate(engine, this, (TaskType)obj);
      } else if (obj instanceof CheckpointType) {
         // The step is a checkpoint
         CheckpointType type = (CheckpointType)obj;
         CheckpointTemplate checkpoint = new CheckpointTemplate(type.getName(), type.getAbortPoint());
         step = checkpoint;
      } else if (obj instanceof ForLoopType) {
         // The step is a for loop
         step = new ForLoopTemplate(engine, this, (ForLoopType)obj);
      }

      // Null for any element that is not a task, checkpoint or for loop.
      return step;
   }

   /**
    * Validates the operation to make sure that checkpoints don't have duplicate names and
    * all abort points specified exist.
    */
   protected void validate() {
      Set<String> checkpoints = new HashSet<String>();
      Set<String> abortPoints = new HashSet<String>();

      // Abort checkpoints are collected first so a task checkpoint may refer to any of them,
      // wherever it appears. Only top-level steps are examined.
      for (ExecutionStep step : abortSteps) {
         if (step instanceof CheckpointTemplate) {
            CheckpointTemplate checkpoint = (CheckpointTemplate)step;

            if (abortPoints.contains(checkpoint.getName())) {
               throw new FlowException(
                  logger.error(
                     MsgKey.FLOW_ABORT_CHECKPOINT_REDEFINED,
                     checkpoint.getName(),
                     name
                  )
               );
            }

            abortPoints.add(checkpoint.getName());
         }
      }

      for (ExecutionStep step : taskSteps) {
         if (step instanceof CheckpointTemplate) {
            CheckpointTemplate checkpoint = (CheckpointTemplate)step;

            if (checkpoints.contains(checkpoint.getName())) {
               throw new FlowException(
                  logger.error(MsgKey.FLOW_CHECKPOINT_REDEFINED, checkpoint.getName(), name)
               );
            }

            // Task and abort checkpoints have separate namespaces, so the same name may appear in
            // both.
            if (checkpoint.hasAbortPoint() && !abortPoints.contains(checkpoint.getAbortPoint())) {
               throw new FlowException(
                  logger.error(
                     MsgKey.FLOW_ABORT_CHECKPOINT_NOT_FOUND,
                     checkpoint.getAbortPoint(),
                     name
                  )
               );
            }

            checkpoints.add(checkpoint.getName());
         }
      }
   }


   /**
    * Makes sure that a checkpoint exists.
    *
    * @param name The name of the checkpoint to check for.
    * @return Whether the checkpoint exists.
    */
   protected boolean checkpointExists(String name) {
      // Linear scan over top-level task steps only; setCheckpoint relies on it in its assertion.
      for (ExecutionStep step : taskSteps) {
         if (step instanceof CheckpointTemplate && ((CheckpointTemplate)step).getName().equals(name)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Makes sure that an abort checkpoint exists.
    *
    * @param name The name of the checkpoint to check for.
    * @return Whether the checkpoint exists.
    */
   protected boolean abortCheckpointExists(String name) {
      for (ExecutionStep step : abortSteps) {
         if (step instanceof CheckpointTemplate && ((CheckpointTemplate)step).getName().equals(name)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the task template with the given name from the engine.
    *
    * @param taskName The name of the task.
    * @return The task template.
    */
   TaskTemplate getTaskTemplate(String taskName) {
      TaskTemplate template = engine.getTaskTemplate(taskName);

      // An unknown task name throws instead of returning null.
      if (template == null) {
         throw new FlowException(logger.error(MsgKey.FLOW_TASK_NOT_FOUND, taskName, name));
      }

      return template;
   }
}
