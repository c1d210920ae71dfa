package com.soltevo.common;

/**
 * The Class Version.
 */
public class Version 
{
  /**
   * Private constructor: the class only carries static version fields and a main entry point.
   */
  private Version()
  {}
  
  
  /** The major. */
  public static int MAJOR = 1;
  
  /** The minor. */
  public static int MINOR = 1;
  
  /** The revision. */
  public static int REVISION = 0;
       
  /** The version. */
  public static String VERSION = "1.1.0N151218_1238";
  
  
  /** The build date. */
  public static String BUILD_DATE = "151218_1238";
  
  /** The changeid. */
  public static String CHANGEID = "2818945";

  /**
   * Main.
   *
   * @param args the args
   */
  public static void main(String[] args) 
  {
    System.out.println("Version: "+VERSION);
    for (String arg:args)
    {
      // Any argument starting with -v in any case, such as -V or -verbose, also prints the build
      // date and change id.
      if (arg.toLowerCase().startsWith("-v"))
      {
        System.out.println("Build Date: "+BUILD_DATE);
        System.out.println("Change id: "+CHANGEID);
      }
    }
    
    
  }

}
