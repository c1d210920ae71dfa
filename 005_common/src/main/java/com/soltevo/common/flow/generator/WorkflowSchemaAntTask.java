/*
 * Generates an XML schema file from compiled classes, as an Ant task. Ant fills the attributes
 * through the setters and the nested file sets through addFileset, then calls execute. execute
 * gathers the included relative paths from all file sets and passes them to
 * generateFromClassFiles. That method loads each path as a class and writes one schema element for
 * each concrete class that matches the required interface or base class.
 */
package com.soltevo.common.flow.generator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * <pre>
 * Provides an ANT task which will allow a XML schema to be generated based upon the Flow tasks
 * implemented in a project.  The ANT task will take the following forms.
 * 
 * <workflow-schema-generator-task
 *    interfaceRequiredToImplement="com.soltevo.common.flow.Task"
 *    classRequiredToExtend="com.soltevo.common.flow.AbstractLifecycleHandler"
 *    schemaFileToGenerate="${simulator.etc.dir}/flow.simulator.xsd"
 *    stripTaskSuffix="true"
 *    useFullyQualifiedClassName="true">
 *  <fileset dir="${simulator.build.dir}/classes" includes="**&#47;*.class" />
 * </workflow-schema-generator-task>
 * </pre>
 */
public class WorkflowSchemaAntTask extends Task
{
   /**
    * Nested file sets, in the order Ant added them.
    */
   private Vector<FileSet> filesets = new Vector<FileSet>();

   private File              schemaFileToGenerate;
   private String            interfaceRequiredToImplement;
   private String            classRequiredToExtend;
   private String            catalogSchemaNamespace;
   /**
    * When true, a trailing Task is removed from element names, so FooTask becomes Foo.
    */
   private boolean           stripTaskSuffix;
   private boolean           useFullyQualifiedClassName;

   public final static String NNF_DEFAULT_TASK_INTERFACE = "com.soltevo.common.flow.Task";
   public WorkflowSchemaAntTask()
   {
      // The interface filter defaults to the flow Task interface. Setting a base class adds a
      // second filter, and a class passes if it matches either one.
      interfaceRequiredToImplement = NNF_DEFAULT_TASK_INTERFACE;
   }

   public void addFileset( FileSet set )
   {
      filesets.add( set );
   }

   public void setCatalogSchemaNamespace( String catalogSchemaNamespace )
   {
      this.catalogSchemaNamespace = catalogSchemaNamespace;
   }

   public void setInterfaceRequiredToImplement( String interfaceRequiredToImplement )
   {
      this.interfaceRequiredToImplement = interfaceRequiredToImplement;
   }

   public void setSchemaFileToGenerate( File schemaFileToGenerate )
   {
      this.schemaFileToGenerate = schemaFileToGenerate;
   }

   public void setClassRequiredToExtend( String classRequiredToExtend )
   {
      this.classRequiredToExtend = classRequiredToExtend;
   }

   public void setStripTaskSuffix( boolean stripTaskSuffix )
   {
      this.stripTaskSuffix = stripTaskSuffix;
   }

   public void setUseFullyQualifiedClassName( boolean useFullyQualifiedClassName )
   {
      this.useFullyQualifiedClassName = useFullyQualifiedClassName;
   }

   @Override
   public void execute()
   {
      try
      {
         List<String> filesToProcess = new ArrayList<String>();

         for( int i = 0; i < filesets.size(); i++ )
         {
            FileSet fs = filesets.elementAt( i );
            // The scanner yields paths relative to the file set's base directory, and these become
            // class names, so the base directory has to be the root of the package tree.
            DirectoryScanner ds = fs.getDirectoryScanner( getProject() );

            filesToProcess.addAll( Arrays.asList( ds.getIncludedFiles() ) );
         }


         generateFromClassFiles( filesToProcess );
      }
      catch( Exception e )
      {
         throw new BuildException( e );
      }
   }

   @edu.umd.cs.findbugs.annotations.SuppressWarnings( "RV" )
   private void generateFromClassFiles( List<String> javaClassFiles ) throws IOException, ClassNotFoundException
   {
      if ( schemaFileToGenerate.exists() )
      {
         System.out.println( "Schema file " + schemaFileToGenerate.getCanonicalPath() + " exists.  Overwriting .." );
      }
      // The old file is removed and then recreated by the FileWriter, so an earlier schema is
      // replaced rather than appended to.
      schemaFileToGenerate.delete();

      PrintWriter schemaWriter = new PrintWriter( new FileWriter( schemaFileToGenerate ) );
      schemaWriter.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
      schemaWriter.println( "<xs:schema" );
      schemaWriter.println( "   xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"" );
      schemaWriter.println( "   xmlns:fc=\"http://www.soltevo.com/common/flow/workflow\"" );
      schemaWriter.println( "   xmlns=\"" + catalogSchemaNamespace + "\"" );
      schemaWriter.println( "   targetNamespace=\"" + catalogSchemaNamespace + "\"" );
      schemaWriter.println( "   elementFormDefault=\"qualified\"" );
      schemaWriter.println( ">" );
      schemaWriter.println( "<xs:import namespace=\"http://www.soltevo.com/common/flow/workflow\"/>" );
      schemaWriter.println();

      try
      {
         // A name that cannot be loaded throws here, and execute turns that into a build failure.
         Class<?> interfaceClass = interfaceRequiredToImplement != null ? Class.forName( interfaceRequiredToImplement ) : null;
         Class<?> extendClass = classRequiredToExtend != null ? Class.forName( classRequiredToExtend ) : null;

         for( String javaClassFile : javaClassFiles )
         {
            //
            // We use the kludgy method of replacing the file separators with a . and stripping off
            // the .class portion of the filename.
            //

            String properClassName = javaClassFile.replace( File.separatorChar, '.' );
            // Example: com/acme/FooTask.class becomes com.acme.FooTask once separators are
            // replaced and the six-character .class suffix is dropped.
            properClassName = properClassName.endsWith( ".class" ) ? properClassName.substring( 0, properClassName.length() - 6 ) : properClassName;

            // Loads without running static initializers, through this task's own class loader, so
            // the scanned classes must be visible to that loader.
            Class<?> c = Class.forName( properClassName, false, getClass().getClassLoader() );

            // Abstract classes and interfaces are skipped, and a null filter never matches, so
            // with both names null no element is written.
            if ( !Modifier.isAbstract( c.getModifiers() ) &&
                 !Modifier.isInterface( c.getModifiers() ) &&
                 ( ( ( interfaceClass != null ) && interfaceClass.isAssignableFrom( c ) ) ||
                   ( ( extendClass != null ) && extendClass.isAssignableFrom( c ) ) ) )
            {
               String fullPathClassName = c.getName();
               // Example: com.acme.FooTask with stripping on gives Foo, or com.acme.Foo when fully
               // qualified names are used.
               String className = useFullyQualifiedClassName ? fullPathClassName : c.getSimpleName();

               if ( stripTaskSuffix && className.endsWith( "Task" ) )
               {
                  className = className.substring( 0, className.length() - "Task".length() );
               }

               // Each element joins the fc:Task substitution group and extends fc:taskType, so it
               // may appear wherever the imported flow schema allows a task.
               schemaWriter.println( "<xs:element name=\"" + className + "\" substitutionGroup=\"fc:Task\">" );
               schemaWriter.println( "  <xs:complexType>" );
               schemaWriter.println( "    <xs:complexContent>" );
               schemaWriter.println( "      <xs:extension base=\"fc:taskType\">" );
               schemaWriter.println( "        <xs:attribute name=\"classname\" type=\"xs:string\" fixed=\"" + fullPathClassName + "\"/>" );
               schemaWriter.println( "      </xs:extension>" );
               schemaWriter.println( "    </xs:complexContent>" );
               schemaWriter.println( "  </xs:complexType>" );
               schemaWriter.println( "</xs:element>" );
               schemaWriter.println();
            }
         }
      }
      finally
      {
         // Runs even when loading a class fails, so the root element is closed and the writer
         // released.
         schemaWriter.println( "</xs:schema>" );
         schemaWriter.close();
      }
   }

}
