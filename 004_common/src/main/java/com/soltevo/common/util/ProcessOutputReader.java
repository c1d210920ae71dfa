/*
 * Drains an input stream on its own thread, appending each line, without its terminator, to a list
 * supplied by the caller, and closes the reader when the stream ends or a read fails.
 */
package com.soltevo.common.util;

import com.soltevo.common.logging.NALogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessOutputReader extends Thread {
  private static final NALogger logger = NALogger.getLogger(ProcessOutputReader.class);
  private final InputStream is;
  private final List<String> result;

  public ProcessOutputReader(InputStream is, List<String> result) {
    this.is = is;
    this.result = result;
  }

  @Override
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("DM_DEFAULT_ENCODING")
  public void run() {
    // InputStreamReader without a charset uses the platform default encoding.
    BufferedReader br = new BufferedReader(new InputStreamReader(is));

    try {
      // The update clause adds each line after readLine returns it; the list is written from this
      // thread, so the caller should join before reading it.
      for (String s = null; (s = br.readLine()) != null; result.add(s)) {
      }
    } catch (IOException ex) {
      // A read failure ends the loop; lines already read stay in the list.
      logger.internal(ex.toString());
    } finally {
      try {
        br.close();
      } catch (IOException e) {
      }
    }
  }
}
