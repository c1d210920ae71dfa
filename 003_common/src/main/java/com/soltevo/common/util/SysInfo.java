/*
 * Collects diagnostic data into one zip archive: environment variables, JVM system properties,
 * static version fields read by reflection, OS command output, plain files and directories, and
 * the files of root-logger file appenders. The constructor resolves configuration values and
 * parses an optional XML configuration that can list extra commands, files and version classes.
 * Callers set the operation type, id and optional client request id, then call open, then any dump
 * or add methods, and finally close. Every entry name passes through one shared table, so repeated
 * names get suffixes. Each text entry starts with a heading that holds a description and a
 * timestamp.
 */
package com.soltevo.common.util;

import com.soltevo.common.flow.FlowConstants;
import com.soltevo.common.flow.TaskInput;
import com.soltevo.common.flow.TaskUtils;
import com.soltevo.common.logging.NALogger;
import com.soltevo.common.sysinfo.xmlbeans.OsFile;
import com.soltevo.common.sysinfo.xmlbeans.SysInfoConfig;
import com.soltevo.common.sysinfo.xmlbeans.SysinfoConfigDocument;
import com.soltevo.common.sysinfo.xmlbeans.Task;
import com.soltevo.common.sysinfo.xmlbeans.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

public class SysInfo
{
   /**
    * Each ConfigProperty pairs a sysinfo.diagnostic.* key with the default set in the constructor,
    * and is read by lookup against context wherever it is used.
    */
   private final ConfigProperty<String> dateFormat;
   private final ConfigProperty<File> configFile;
   private final ConfigProperty<File> diagPath;

   private final ConfigProperty<String> contentEnvText;
   private final ConfigProperty<String> contentJvmText;
   private final ConfigProperty<String> contentEofText;
   private final ConfigProperty<String> contentStdErr;
   private final ConfigProperty<String> contentStdOut;
   private final ConfigProperty<String> contentFileEnv;
   private final ConfigProperty<String> contentFileJvm;
   private final ConfigProperty<String> contentSeparator;

   private final ConfigProperty<Integer> fileIoBuffer;
   private final ConfigProperty<Long> osCmdTimout;

   private final String defaultContentENV;
   private final String defaultContentJVM;
   private final String defaultContentEOF;
   private final String defaultContentStdErr;
   private final String defaultContentStdOut;
   private final String defaultContentFileENV;
   private final String defaultContentFileJVM;
   private final String defaultContentSeparator;
   private final String defaultDateFormat;
   private final int defaultFileIoBuffer;
   private final File defaultDiagnosticFilePath;
   private final File defaultConfigFile;
   private final long defaultOsCmdTimeout;

   private static final NALogger logger;

   private final static String KEY_DATE_FORMAT               = "sysinfo.diagnostic.date.format";
   private final static String KEY_DIAGNOSTIC_FILE_PATH      = "sysinfo.diagnostic.file.path";
   private final static String KEY_CONTENT_ENV_TEXT          = "sysinfo.diagnostic.file.content.env.text";
   private final static String KEY_CONTENT_JVM_TEXT          = "sysinfo.diagnostic.file.content.jvm.text";
   private final static String KEY_CONTENT_EOF_TEXT          = "sysinfo.diagnostic.file.content.eof.text";
   private final static String KEY_CONTENT_STDERR_TEXT       = "sysinfo.diagnostic.file.content.stderr.text";
   private final static String KEY_CONTENT_STDOUT_TEXT       = "sysinfo.diagnostic.file.content.stdout.text";
   private final static String KEY_CONTENT_ENV_FILE          = "sysinfo.diagnostic.file.content.env.file";
   private final static String KEY_CONTENT_JVM_FILE          = "sysinfo.diagnostic.file.content.jvm.file";
   private final static String KEY_SYSINFO_CONFIG_FILE       = "sysinfo.diagnostic.config.file";
   private final static String KEY_CONTENT_SEPARATOR         = "sysinfo.diagnostic.file.content.separator";
   private final static String KEY_FILE_IO_BUFFER            = "sysinfo.diagnostic.file.io.buffer";
   private final static String KEY_OS_CMD_TIMEOUT            = "sysinfo.diagnostic.os.cmd.timeout";

   private ConfigBundle context; // initialized by constructor

   /**
    * True only when the constructor found and parsed the XML configuration; dumpFromXML and the
    * XML part of dumpVersion do nothing otherwise.
    */
   private boolean xmlValid;

   private SysinfoConfigDocument xmlSysInfoConfigDoc;
   private SysInfoConfig xmlSysInfoConfig;
   /**
    * Null until open runs, so open must come before any add or dump method that writes an entry.
    */
   private ZipOutputStream sysInfoDiagnosticFile;
   /**
    * Holds the diagnostic directory partway through open, and then the zip file inside it.
    */
   private File sysInfoFile;

   private String operationId;
   private String operationType;
   private String clientRequestId;

   /**
    * Names already used in this zip. ZipOutputStream refuses a second entry with the same name, so
    * getZipEntry checks and fills this set.
    */
   TreeSet<String> zipToc;

   static
   {
      logger= NALogger.getLogger(SysInfo.class);
   }

   /**
    * The fields must be assigned before initialize runs, because initialize sets context and then
    * reads diagPath and configFile. Parse failures are caught inside openXmlConfig and only leave
    * xmlValid false.
    */
   public SysInfo() throws XmlException, IOException
   {
      //
      //  initialize config properties with programmatic defaults if not otherwise set
      //

      defaultConfigFile = new File("sysinfo-config.xml");

      defaultContentENV = "Environment Variables";
      defaultContentJVM = "Java Virtual Machine settings";
      defaultContentEOF = "END OF FILE";
      defaultContentStdErr = "STDERR";
      defaultContentStdOut = "STDOUT";
      defaultContentFileENV = "env.txt";
      defaultContentFileJVM = "jvm.txt";
      // A String.format pattern with one %s. With this default, writeSeparator("STDOUT") writes a
      // newline, then ===== STDOUT =====, then a newline.
      defaultContentSeparator = "\n===== %s =====\n";
      // Uses a 12-hour clock with an AM/PM marker, then the literal GMT and a numeric offset from
      // Z, such as GMT+0100.
      defaultDateFormat = "yyyy/MM/dd hh:mm:ss,SSS a 'GMT'Z";

      defaultDiagnosticFilePath = new File("diagnostic");
      defaultFileIoBuffer = 8192;
      // Used whenever no positive timeout is supplied, and handed unchanged to OsCommand.
      defaultOsCmdTimeout = 5000;

      configFile = ConfigProperty.fileProperty(KEY_SYSINFO_CONFIG_FILE, defaultConfigFile);

      contentEnvText = ConfigProperty.stringProperty(KEY_CONTENT_ENV_TEXT, defaultContentENV);
      contentJvmText = ConfigProperty.stringProperty(KEY_CONTENT_JVM_TEXT, defaultContentJVM);
      contentEofText = ConfigProperty.stringProperty(KEY_CONTENT_EOF_TEXT, defaultContentEOF);
      contentFileEnv = ConfigProperty.stringProperty(KEY_CONTENT_ENV_FILE, defaultContentFileENV);
      contentFileJvm = ConfigProperty.stringProperty(KEY_CONTENT_JVM_FILE, defaultContentFileJVM);
      contentSeparator = ConfigProperty.stringProperty(KEY_CONTENT_SEPARATOR, defaultContentSeparator);
      contentStdErr = ConfigProperty.stringProperty(KEY_CONTENT_STDERR_TEXT, defaultContentStdErr);
      contentStdOut = ConfigProperty.stringProperty(KEY_CONTENT_STDOUT_TEXT, defaultContentStdOut);
      dateFormat = ConfigProperty.stringProperty(KEY_DATE_FORMAT, defaultDateFormat);
      diagPath = ConfigProperty.fileProperty(KEY_DIAGNOSTIC_FILE_PATH, defaultDiagnosticFilePath);
      fileIoBuffer = ConfigProperty.intProperty(KEY_FILE_IO_BUFFER, defaultFileIoBuffer);
      osCmdTimout = ConfigProperty.longProperty(KEY_OS_CMD_TIMEOUT, defaultOsCmdTimeout);

      zipToc = new TreeSet<String>(); // to handle duplicate zip entries

      initialize();
   }

   /**
    * add a class and list of fields to diagnostic zip file
    * @param className    is the string representation of the class name including package prefix
    * @param fieldNames   is a string array of static fields to write to diagnotic file
    * @throws IOException in unexpected error occurs
    */
   public void add(String className, List<String>fieldNames) throws IOException
   {

      // Declared outside the loop so the catch blocks can name the field that failed.
      String currentFieldName = null;

      // Writes into the zip entry that is already open and never opens one itself, so the caller
      // (dumpVersion here) must call putNextEntry first. The catches sit outside the loop, so the
      // first missing or inaccessible field stops the rest of that class.
      try
      {
         Class<?> clazz = Class.forName(className);
         writeSeparator(className);

         for (String fieldName : fieldNames)
         {
            currentFieldName = fieldName;
            // getField finds only public fields, inherited ones included; any other name raises
            // NoSuchFieldException.
            Field field = clazz.getField(fieldName);
            // Instance fields are skipped without a message, since there is no object to read them
            // from.
            if (Modifier.isStatic(field.getModifiers()))
            {
                  Object obj = field.get(null);
                  // Writes one NAME=value line. String concatenation turns a null value into the
                  // text null.
                  sysInfoDiagnosticFile.write((fieldName+"="+obj+"\n").getBytes());
            }
         }
      }
      catch(ClassNotFoundException ex)
      {
         logger.internal("cannot load class "+className+" : "+ex.getMessage());
      }
      catch(NoSuchFieldException ex)
      {
         logger.internal("cannot process field "+currentFieldName+" of "+className+" : "+ex.getMessage());
      }
      catch(IllegalAccessException ex)
      {
         logger.internal("cannot process field "+currentFieldName+" of "+className+" : "+ex.getMessage());
      }
   }

   /**
    * add a set of properties to the zip output stream
    * @param description  is a tag to describe the contents
    * @param filename     is a string representation of the name of the file to write
    * @param properties   is a reference to the source properties
    * @throws IOException if an unexpected error occurs
    */
   public void add(String description, String filename, Properties properties) throws IOException
   {
      // Only the last path element names the entry, so a path such as /a/b/jvm.txt gives the entry
      // jvm.txt.
      File file = new File(filename);
      ZipEntry entry = getZipEntry(file.getName());
      TreeMap<String, String> map = new TreeMap<String, String>();

      sysInfoDiagnosticFile.putNextEntry(entry);

      writeHeading(description, null);

      // Keys and values are cast to String and copied into a TreeMap, so the lines come out sorted
      // by key.
      for (Map.Entry<Object, Object> e : properties.entrySet())
      {
         map.put((String)e.getKey(),(String)e.getValue());
      }

      for (Map.Entry<String, String> m : map.entrySet())
      {
         byte[] b = String.format("%s=%s\n", m.getKey(), m.getValue()).getBytes();
         sysInfoDiagnosticFile.write(b, 0, b.length);
      }

      sysInfoDiagnosticFile.closeEntry();
   }

   /**
    * Works like the Properties variant, but the caller supplies a map that is already sorted.
    * dumpEnv passes a copy of System.getenv here.
    */
   public void add(String description, String filename, TreeMap<String, String> map) throws IOException
   {
      File file = new File(filename);
      ZipEntry entry = getZipEntry(file.getName());

      sysInfoDiagnosticFile.putNextEntry(entry);
      writeHeading(description, null);

      for (Map.Entry<String, String> e : map.entrySet())
      {
         byte[] b = String.format("%s=%s\n", e.getKey(), e.getValue()).getBytes();
         sysInfoDiagnosticFile.write(b, 0, b.length);
      }

      sysInfoDiagnosticFile.closeEntry();
   }

   public void close() throws IOException
   {
      logger.internal("sysinfo: closing zip file");

      // The null check allows close even when open was never called or failed before the stream
      // was created.
      if(sysInfoDiagnosticFile != null)
      {
         sysInfoDiagnosticFile.close();
      }
   }

   /**
    * Each command runs with timeout 0, which makes dumpOsCommand use the configured default. Each
    * file or directory is added afterwards. A null list is skipped.
    */
   public void dump(List<String> commands, List<String> files) throws IOException
   {
      if (commands != null)
      {
         for(String cmd:commands)
         {
            dumpOsCommand(cmd, null, 0);
         }
      }

      if (files != null)
      {
         for(String file:files)
         {
            dumpFile(file);
         }
      }
   }

   public void dumpEnv() throws IOException
   {
      logger.internal("sysinfo: dump env properties");
      add(contentEnvText.lookup(context), contentFileEnv.lookup(context), new TreeMap<String, String> (System.getenv()));
   }

   public void dumpFile(String filename) throws IOException
   {

      File file = new File(filename);
      // A missing or unreadable path adds nothing and raises no error.
      add(file);
   }

   public void dumpFromXML() throws IOException
   {

      // read commands / files from xml config
      // if xml could not be parsed, nothing is dumped

      long timeout = 0;

      if (!isXmlValid())
      {
         logger.internal("no valid xml configuration found");
         return;
      }

      List<com.soltevo.common.sysinfo.xmlbeans.OsCommand> listOsCommands = xmlSysInfoConfig.getOsCommandList();

      // process os commands in xml if any

      if (listOsCommands != null)
      {
         for (com.soltevo.common.sysinfo.xmlbeans.OsCommand osCommand : listOsCommands)
         {

            // Example: timeoutValue 3 with unit S becomes 3000, and with any other unit it stays
            // 3. A value of 0 or less falls back to the configured default, which is 5000 unless
            // set.
            if ((timeout = osCommand.getTimeoutValue()) > 0)
            {
               if (osCommand.getTimeoutUnit().equals(com.soltevo.common.sysinfo.xmlbeans.OsCommand.TimeoutUnit.S))
                  timeout = timeout * 1000;
            }
            else
            {
               timeout = osCmdTimout.lookup(context);
            }

            Task osTask = osCommand.getCommand();
            String cmdTask = null;

            // Entries without a command, or whose command has no task text, are skipped.
            if (osTask != null && (cmdTask = osTask.getTask())!=null)
            {
               dumpOsCommand(cmdTask, osCommand.getDescription(), timeout);
            }
         }
      }

      List<OsFile> listOsFiles = xmlSysInfoConfig.getOsFilesList();
      if (listOsFiles != null)
      {
         for (OsFile osFile : listOsFiles)
         {
            // Joins the path and the file name, so path logs and file app.log give logs/app.log on
            // a Unix-like system, made absolute before it is added.
            File logFile = new File(osFile.getPath(), osFile.getFile());
            logger.internal("sysinfo: processing file: "+logFile.getAbsolutePath());
            dumpFile(logFile.getAbsolutePath());
         }
      }
   }

   public void dumpJvmInfo() throws IOException
   {
      logger.internal("sysinfo: dump jvm properties");
      add(contentJvmText.lookup(context), contentFileJvm.lookup(context), System.getProperties());
   }

   public void dumpLogFiles()
   {
      Logger logDump = Logger.getRootLogger();
      // Only appenders attached directly to the root logger are visited. Among those, only
      // FileAppender instances have a file to add.
      Enumeration enumAppender = logDump.getAllAppenders();

      // process all file appenders of the root logger

      while (enumAppender.hasMoreElements())
      {
         Appender appender = (Appender)enumAppender.nextElement();
         if (appender instanceof FileAppender)
         {
            FileAppender fileAppender = (FileAppender)appender;
            logger.internal("sysinfo: processing log file: "+fileAppender.getFile());
            // Each failure is logged and skipped, so one unreadable log file does not stop the
            // rest.
            try
            {
               dumpFile(fileAppender.getFile());
            }
            catch (IOException ex)
            {
               logger.internal("sysinfo: unable to process log file: "+fileAppender.getFile());
            }
         }
      }
   }

   public void dumpOsCommand(String command, String description, long timeout) throws IOException
   {
      long osCommandTimeout;
      String osCommandDescr;
      String zipFileName;

      osCommandTimeout = (timeout > 0)?timeout : osCmdTimout.lookup(context);

      // Derives the entry name from the command. Example: ls -l /tmp becomes ls-l/tmp, then
      // ls_l/tmp, then ls_l_tmp where the separator is /, and finally ls_l_tmp.txt. Duplicates are
      // still resolved by getZipEntry.
      zipFileName = command.replaceAll(" ", "");
      zipFileName = zipFileName.replaceAll("-","_");
      zipFileName = zipFileName.replace(File.separator,"_");
      zipFileName = zipFileName.concat(".txt");

      OsService osService = new OsService();
      OsCommand osCommand = new OsCommand(command, osCommandTimeout);
      // The command runs to completion before any entry is opened, so its output is captured first
      // and written afterwards.
      osService.execute(osCommand);

      // When no description is given, the command text is used as the description.
      osCommandDescr = (description == null) ? command : description;
      add(command, osCommandDescr, zipFileName, osCommand);
   }

   public void dumpVersion() throws Exception
   {
      // All version data goes into this one entry. The public static VERSION, BUILD_DATE and
      // CHANGEID fields come first, then each class listed in the XML configuration, each under
      // its own separator.
      ZipEntry entry = getZipEntry("version.txt");
      String builtinClass = "com.soltevo.common.Version";
      String[] builtinFields = {"VERSION", "BUILD_DATE", "CHANGEID"};

      sysInfoDiagnosticFile.putNextEntry(entry);
      writeHeading("Version Information", null);

      add(builtinClass, Arrays.asList(builtinFields));

      if (isXmlValid())
      {
         List<Version> listVersions = xmlSysInfoConfig.getVersionList();
         for (Version version : listVersions)
         {
            List<String> fieldNames = new LinkedList<String>();
            for (com.soltevo.common.sysinfo.xmlbeans.Field field:version.getFieldList())
            {
               fieldNames.add(field.getName());
            }
            add(version.getClass1(), fieldNames);
            fieldNames.clear();
         }
      }
      sysInfoDiagnosticFile.closeEntry();
   }

   /**
    * operationType and operationId must be set first. Unset values format as null, which gives a
    * file named null_null.zip.
    */
   public void open() throws FileNotFoundException
   {
      // open <operation>.zip file for writing

      // check for non-standard diagnostic output directory
      // if no diagnostic directory, use value from sysinfo configuration file

      if((sysInfoFile = TaskUtils.configValue(FlowConstants.DIAGNOSTIC_OUTPUT_PATH)) == null)
   	  {
          // The diagnostic output path from the task configuration takes priority over the
          // sysinfo.diagnostic.file.path property.
          sysInfoFile = diagPath.lookup(context);
   	  }

      // Because of short-circuit evaluation, mkdirs runs only when the directory is missing.
      if (!sysInfoFile.exists() && !sysInfoFile.mkdirs())
         throw new FileNotFoundException("unable to create diagnostic directory "+sysInfoFile.getAbsolutePath());

      // build the system diagnostic file name

      String fileName = null;

      if (clientRequestId != null)
      {
         // Example: type backup, id 42 and request r7 give backup_42_r7.zip. Without a request id
         // the name is backup_42.zip.
         fileName = String.format("%s_%s_%s.zip", operationType, operationId, clientRequestId);
      }
      else
      {
         fileName = String.format("%s_%s.zip", operationType, operationId);
      }

   	  // check for existing zip file with the same name
      // if exits, rename with timestamp

      sysInfoFile = new File(sysInfoFile, fileName);

      if (sysInfoFile.exists())

      {
    	  // Appends an underscore and the current milliseconds to the absolute path, as in
    	  // backup_42.zip_<millis>, so the earlier archive is kept beside the new one.
    	  String tmp = String.format("%s_%d", sysInfoFile.getAbsoluteFile(), System.currentTimeMillis());
    	  File renameTo = new File(tmp);
    	  logger.internal(String.format("sysinfo: renaming existing %s to %s", sysInfoFile.getAbsolutePath(), renameTo.getAbsolutePath()));
    	  sysInfoFile.renameTo(renameTo);
      }

      // open zip file for writing

      sysInfoDiagnosticFile = new ZipOutputStream(new FileOutputStream(sysInfoFile,false));

      if(sysInfoDiagnosticFile == null)
      {
         logger.internal("sysinfo: unable to create/open diagnostic file");
         throw new FileNotFoundException("unable to create/open diagnostic file");
      }
   }

   /**
    * These task inputs supply the parts of the zip file name that open builds.
    */
   @TaskInput
   public void setClientRequestId(String clientRequestId)
   {
      this.clientRequestId = clientRequestId;
   }

   @TaskInput
   public void setOperationId(String operationId)
   {
      this.operationId = operationId;
   }

   @TaskInput
   public void setOperationType(String operationType)
   {
      this.operationType = operationType;
   }

   /**
    * add a log file to diagnostic zip file
    * @param  file is the file or directory to add to the diagnostic file
    * @throws IOException
    */
   private boolean add(File file) throws IOException
   {
      logger.internal("sysinfo: add file: "+file.getAbsolutePath());

      // Returns false and adds nothing when the path is missing or unreadable. Otherwise it
      // returns true, even if reading a file failed and was only logged.
      if (file.exists() && file.canRead())
      			{
         if (file.isFile())
         {
         try {
            addSingleFile(file);
         }
         catch (IOException ex) {
            logger.internal("sysinfo: unable to open file "+file.getAbsolutePath());
            // ignore file if read error
         }
         }

         else if (file.isDirectory())
         {
            // Recurses into the directory's contents. Each file is stored under its bare name, so
            // the folder structure is lost, and equal names from different folders get suffixes
            // from getZipEntry.
            for (File f:file.listFiles())
            {
               this.add(f);
            }
         }

         return true;
      }
      else
      {
         return false;
      }
     }

   /**
    * add os command to system info zip file
    * @param command is OS command
    * @throws IOException
    */
   private void add(String command,String description, String filename, OsCommand osCommand) throws IOException
   {
      // Entry layout: a heading with the description and command, then the STDOUT block and the
      // STDERR block, each only if present, then the end-of-file separator.
      ZipEntry entry = getZipEntry(filename);
      sysInfoDiagnosticFile.putNextEntry(entry);
      writeHeading(description, command);

      if (osCommand.hasStdOut())
      {
         writeSeparator(contentStdOut.lookup(context));
         writeList(osCommand.getStdOut());
      }

      if (osCommand.hasStdErr())
      {
         writeSeparator(contentStdErr.lookup(context));
         writeList(osCommand.getStdErr());
         }

      writeSeparator(contentEofText.lookup(context));
      sysInfoDiagnosticFile.closeEntry();
   }

   /**
    * add a single file to system info zip file
    * @param file input file to add to zip output stream
    * @throws IOException if an unexpected error occurs
    */
   private void addSingleFile(File file) throws IOException
   {
      ZipEntry entry = getZipEntry(file.getName());
      // The input is opened before putNextEntry, so a file that cannot be opened throws before an
      // empty entry is created. The finally block closes the input on every path.
      FileInputStream inFile = new FileInputStream(file);
      try
      {
         sysInfoDiagnosticFile.putNextEntry(entry);

         writeStream(inFile);
         sysInfoDiagnosticFile.closeEntry();
      }
      finally
      {
         inFile.close();
      }
   }

   private ZipEntry getZipEntry(String entry)
   {
      // Example: the first env.txt is used as is, the second becomes env.txt_001, the third
      // env.txt_002, and so on up to _999. After that the current milliseconds are appended. The
      // suffix follows the extension.
      if (!zipToc.contains(entry))
      {
         zipToc.add(entry);

         return new ZipEntry(entry);
      }
      else
      {
         String entryX = null;

         for (int i = 1; i < 1000; i++)
         {
            entryX = String.format("%s_%03d", entry, i);
            if (!zipToc.contains(entryX))
            {
               zipToc.add(entryX);
               return new ZipEntry(entryX);
            }
         }

         entryX = String.format("%s_%d", entry, System.currentTimeMillis());
         zipToc.add(entryX);
         return new ZipEntry(entryX);
      }
   }

   private void initialize()
   {
      File sysinfoConfigPath = null;
      // context must be set here, before any lookup below uses it.
      context = TaskUtils.getApplicationContext();

      // search the classpath for the sysinfo-config.xml file
      // if not found there, look for the configured config file in the diagnostic directory

      String classPath = System.getProperty("java.class.path");

      if (classPath != null)
      {
         // Only the fixed name sysinfo-config.xml is searched for on the class path, and the first
         // readable match wins. The configured file name is used only in the fallback below.
         for (String s : classPath.split(File.pathSeparator))
         {
            File path = new File(s + File.separator + defaultConfigFile);
            if (path.exists() && path.canRead())
            {
               sysinfoConfigPath = path;
               break;
            }
         }
      }

      if (sysinfoConfigPath == null)
      {
         // The fallback joins the diagnostic path property with the configured name, which gives
         // diagnostic/sysinfo-config.xml with the defaults. The task-configuration override used
         // by open is not consulted here.
         sysinfoConfigPath = new File(diagPath.lookup(context) + File.separator + configFile.lookup(context));
      }

      logger.internal("configuration file: "+sysinfoConfigPath);

      xmlValid = openXmlConfig(sysinfoConfigPath);
   }

   private boolean isXmlValid()
   {
	   return xmlValid;
   }

   private boolean openXmlConfig(File inFile)
   {
      try
      {
         // Returns true only after a successful parse. A missing file, a null document, an I/O
         // error or malformed XML each lead to a log message and false.
         if (!inFile.exists())
         {
            logger.internal("configuration file "+inFile.getAbsolutePath()+" does not exist");
            return false;
         }

         xmlSysInfoConfigDoc = SysinfoConfigDocument.Factory.parse(inFile);

         if (xmlSysInfoConfigDoc == null)
         {
            logger.internal("unable to parse configuration file "+inFile.getAbsolutePath());
            return false;
         }

         xmlSysInfoConfig = xmlSysInfoConfigDoc.getSysinfoConfig();
         return true;
      }
      catch (IOException ex)
      {
         logger.internal(ex.getMessage());
      }
      catch (XmlException ex)
      {
         logger.internal(ex.getMessage());
      }

      return false;
   }

   private void writeHeading(String description, String command) throws IOException
   {
      // The formatter is built on each call from the configured pattern.
      SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat.lookup(context));
      String timestamp = dateFormatter.format(new Date());
      String heading = null;

      // Without a command the heading has description and timestamp lines. With a command, a
      // command line sits between them. Both forms end with a ruler of = signs.
      if (command == null)
      {
         heading = String.format("description : %s\ntimestamp   : %s\n"
               + "================================================================================\n", description, timestamp);
      }
      else
      {
         heading = String.format("description : %s\ncommand     : %s\ntimestamp   : %s\n"
               + "================================================================================\n",description, command,timestamp);

      }

      sysInfoDiagnosticFile.write(heading.getBytes(),0, heading.getBytes().length);
   }

   private void writeList(List<String> in) throws IOException
   {
      if (in != null)
      {
         for (String s : in)
         {
            // Each list element becomes one line in the entry.
            byte[] buffer = s.concat("\n").getBytes();
            sysInfoDiagnosticFile.write(buffer,0, buffer.length);
         }
      }
   }

   private void writeSeparator(String separator) throws IOException
   {
      byte[] sep = (String.format(contentSeparator.lookup(context), separator)).getBytes();

      sysInfoDiagnosticFile.write(sep, 0, sep.length);
   }

   private void writeStream(InputStream in) throws IOException
   {
      int len = 0;
      // The buffer size comes from sysinfo.diagnostic.file.io.buffer, 8192 bytes by default. The
      // stream is copied chunk by chunk until read returns -1. A null stream writes nothing.
      byte[] buffer = new byte[fileIoBuffer.lookup(context)];

      if (in != null)
      {
         while ((len = in.read(buffer)) != -1)
         {
            sysInfoDiagnosticFile.write(buffer, 0, len);
         }
      }
   }
}
