/*
 * Runs an external bulk-load tool as a child process on its own thread and collects what it
 * prints. A subclass supplies buildCommand and fills the shared builder st with a script.
 * buildControlFile writes st to a file in java.io.tmpdir, and the command names that file, so the
 * file has to exist before the tool starts reading it. run then builds the command, starts the
 * process, drains its output and error streams into logMessage and the error object's string, and
 * records the exit code. deleteControlFile removes the script afterwards by the same naming rule.
 */
package com.pb.spectrum.edi.stages.dbloadersink.loaderutility;

import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LDR implementation which builds, executes process and read the output.
 *
 */
public abstract class AbstractLDR extends Thread implements LoaderInterface {
  
	protected static final Log log = LogFactory.getLog(AbstractLDR.class);
	protected String uniqueId;
    protected String connectionString;
    /**
     * Null until executeProcess succeeds; it stays null if exec throws, which run checks before
     * waiting on it.
     */
    protected Process process;
    /**
     * Shared with the caller: it collects exec failures and standard error text, and receives the
     * exit code.
     */
    protected LoaderErrorObject errorObject;
    protected DbLoaderSinkConfiguration dbloaderSinkConfiguration;
    /**
     * Receives the tool's standard output through the output gobbler.
     */
    protected StringBuilder logMessage;
    protected String command;
   
    

    /**
     * Script text built by the subclass. It is only appended to and never cleared, so
     * buildControlFile writes everything added since construction.
     */
    protected StringBuilder st = new StringBuilder();
    
    protected String pipeName;
    
    public AbstractLDR (String uniqueId,String pipeName,DbLoaderSinkConfiguration dbloaderSinkConfiguration,
                        LoaderErrorObject errorObject, StringBuilder logMessage) {
        this.uniqueId = uniqueId;
        this.errorObject = errorObject;
        this.dbloaderSinkConfiguration = dbloaderSinkConfiguration;
        this.logMessage = logMessage;
        this.pipeName = pipeName;
    } 
    
    /* (non-Javadoc)
     * @see com.pb.spectrum.edi.stages.dbloadersink.loaderutility.LoaderInterface#run()
     */
    public void run() {
        // The order matters: the command must exist before exec, and both streams are drained
        // before waitFor so the child cannot stall on a full pipe buffer while this thread waits.
        try {
        	buildCommand ();
            executeProcess();              
            // exec failed and its message is already in the error object, so there is no exit code
            // to record.
            if (process == null) return;
            startStreamGobblers();
            errorObject.setExitcode(process.waitFor());
            log.debug("SQLLDR done");
        } catch (InterruptedException e) {
        	log.error(e.getMessage());
        }
    }
    
    /* (non-Javadoc)
     * @see com.pb.spectrum.edi.stages.dbloadersink.loaderutility.LoaderInterface#executeProcess()
     */
    public void executeProcess (){
        try {
            // Runtime.exec splits the single command string on whitespace to form the arguments.
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
        	log.error(e.getMessage());
        	// The failure is recorded rather than thrown, so process stays null.
        	errorObject.getErrorString().append(e.getMessage());
        }
        
      }

        /* (non-Javadoc) 
         * @see com.pb.spectrum.edi.stages.dbloadersink.loaderutility.LoaderInterface#killProcess()
         */
        public void killProcess (){
            if (process != null) {

                process.destroy();
            }
        }       
          
       /* (non-Javadoc)
         * @see com.pb.spectrum.edi.stages.dbloadersink.loaderutility.LoaderInterface#isProcessAlive()
         */
        public boolean isProcessAlive (){
           return process.isAlive();                                          
        }
        
        /* (non-Javadoc)
         * @see com.pb.spectrum.edi.stages.dbloadersink.loaderutility.LoaderInterface#startStreamGobblers()
         */
        public void startStreamGobblers(){
         // Standard error goes into the error object's buffer and standard output into logMessage,
         // each gobbler with its own label.
         StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(),
                                                        "<LOADER_ERROR>",
                                                        errorObject.getErrorString());
         StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(),
                                                         "<LOADER_MESSAGE>",
                                                         logMessage);
         errorGobbler.start();
         outputGobbler.start();
         // the loader's messages are all read when it ends
         try {
             errorGobbler.join();
             outputGobbler.join();
         } catch (InterruptedException e) {
             log.error(e.getMessage());
         }
        }
    
       public void  buildControlFile (String prefix, String middle, String suffix)
       {
             BufferedWriter tempFileWriter = generateTempFile(prefix, middle, suffix);
             try {
				// On failure the writer is closed quietly and the error is rethrown unchecked, so
				// it propagates out of this call.
				tempFileWriter.append(st.toString());
				tempFileWriter.flush();
				tempFileWriter.close(); 
             } catch (IOException e) {
				log.error(e.getMessage());
				IOUtils.closeQuietly(tempFileWriter);
				throw new UncheckedIOException(e);
			} 
       }
           
      private BufferedWriter generateTempFile (String prefix, String middle, String suffix) {
       
    	   File tempFile = getTempFile(prefix, middle, suffix);
    	   BufferedWriter bfw = null;
		try {
			// the script may hold the password: a new file that only its owner can read
			if (!SystemUtils.IS_OS_WINDOWS) {
				// createFile throws FileAlreadyExistsException if the name is taken, which
				// surfaces as UncheckedIOException; the FileWriter below then opens this file and
				// keeps its permissions.
				Files.createFile(tempFile.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
			}
			// On Windows no file was created first, so FileWriter creates it, or truncates an
			// existing one, with default permissions.
			bfw = new BufferedWriter(new FileWriter(tempFile));
		} catch (IOException e) {
			log.error(e.getMessage());
			throw new UncheckedIOException(e);
		}
    	   return bfw;
       }
    
    /**
     * get the temp file object and return it.
     *
     * @param prefix the prefix
     * @param middle the middle part of the file name
     * @param suffix the suffix
     * @return the temp file
     */
    private File getTempFile (String prefix, String middle, String suffix){
         // Example: prefix Dbloader_ctrl, middle 42 and suffix .ctl give
         // <tmpdir>/Dbloader_ctrl42.ctl, the path the subclass's command names.
         return new File(getTempDirPath(), prefix + middle + suffix); 
     }
    
    /**
     * get the temp dir(java.io.tmpdir) path.
     *
     * @return the temp dir
     */
    private File getTempDirPath (){
     return new File(System.getProperty("java.io.tmpdir"));
    }
    
    /**
	 * delete the control file after the load is complete.
	 */
    public void deleteControlFile (String uniqueId){
      // The name parts must match those passed to buildControlFile, or nothing is removed.
      File tempFile = getTempFile("Dbloader_ctrl", uniqueId, ".ctl");
      // The result of delete is ignored, so a missing file raises no error.
      tempFile.delete();
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
