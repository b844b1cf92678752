/*
 * Drives either Oracle SQL*Loader or the DB2 command line processor, choosing by the type of the
 * configuration. buildLoaderScript fills the inherited builder with either an Oracle control file
 * or a DB2 CONNECT and LOAD script that reads rows delimited by byte 0x1F from the named pipe.
 * buildCommand forms the command line that points the tool at that script in java.io.tmpdir. For
 * Oracle the password stays off the command line and is written to the tool's standard input after
 * start; for DB2 it is written into the script itself. A configuration of neither type leaves both
 * the script and the command unchanged.
 */
package com.pb.spectrum.edi.stages.dbloadersink.loaderutility;

import com.pb.spectrum.edi.common.EncoderDecoder;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DB2DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.OracleDbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * The Class for calling the oracle sqlldr or the DB2 load utility.
 * 
 */
public class CallSQLLDR extends AbstractLDR {

	/**
	 * Decoded once in the constructor and used only on the Oracle path.
	 */
	private String password;

public CallSQLLDR( String uniqueId,String pipeName,DbLoaderSinkConfiguration dbloaderSinkConfiguration,
					LoaderErrorObject errorObject, StringBuilder logMessage){

	super(uniqueId,pipeName,dbloaderSinkConfiguration,errorObject,logMessage);
	
	// the password is not on the command line: sqlldr, given none there, reads it from its input
	connectionString = EncoderDecoder.decode(dbloaderSinkConfiguration.getUserName()) 
                        + "@"+ dbloaderSinkConfiguration.getHostString();
	// Kept decoded in memory until executeProcess writes it; the user name in connectionString is
	// decoded the same way, giving user@host.
	password = EncoderDecoder.decode(dbloaderSinkConfiguration.getPassword());
	
}	
	/**
	 * starting the process; sqlldr is given the password on its input.
	 */
	@Override
	public void executeProcess (){
	    // Standard input is fed only after a successful exec and only for Oracle.
	    super.executeProcess();
	    if (process != null && this.dbloaderSinkConfiguration instanceof OracleDbLoaderSinkConfiguration) {
	        // try-with-resources closes the writer and with it the child's standard input, so the
	        // tool sees end of input after the single password line; the writer uses the platform
	        // default charset.
	        try (Writer input = new OutputStreamWriter(process.getOutputStream())) {
	            input.write(password + "\n");
	        } catch (IOException e) {
	            log.error(e.getMessage());
	        }
	    }
	}

	/**
	 * building the command for executing the process. 
	 */
	public void buildCommand (){
	    
	    // Both commands reference <tmpdir>/Dbloader_ctrl<uniqueId>.ctl, so the script must be
	    // written with those name parts.
	    String tmpDir = System.getProperty("java.io.tmpdir"); 
	   
	    if(this.dbloaderSinkConfiguration instanceof OracleDbLoaderSinkConfiguration) {
	    
	      boolean direct = ((OracleDbLoaderSinkConfiguration)this.dbloaderSinkConfiguration).isDirect();
	      boolean parallel =((OracleDbLoaderSinkConfiguration)this.dbloaderSinkConfiguration).isParallel();
	      // The configured log location is used as a raw prefix, so it needs its own trailing
	      // separator; /logs/ with id 42 gives /logs/DBLoader_log42.log.
	      String logFile = ((OracleDbLoaderSinkConfiguration)this.dbloaderSinkConfiguration).getLogFile()+"DBLoader_log"+uniqueId+".log";
	      // Example with tmpdir /tmp and id 42: sqlldr user@host
	      // control='/tmp/Dbloader_ctrl42.ctl' LOG = /logs/DBLoader_log42.log direct=true
	      // parallel=false.
	      command = "sqlldr "+connectionString+" control='"+tmpDir+"/Dbloader_ctrl"+uniqueId+".ctl' "+
	      "LOG = "+logFile+" direct="+direct+" parallel="+parallel;
	      
	     }
	    else if(this.dbloaderSinkConfiguration instanceof DB2DbLoaderSinkConfiguration){	
	        // On Windows the DB2 processor is started through db2cmd and the path is wrapped in
	        // escaped quotes inside quotes. Here -t makes ';' the statement terminator, matching
	        // the script's endings, and -f reads the script file.
	        if(SystemUtils.IS_OS_WINDOWS)command ="db2cmd /c /w /i DB2 -tvmf  "+ "\"\\\""+tmpDir+"/Dbloader_ctrl"+uniqueId+".ctl\\\"\"";
	        else
	        command = "db2 -tvmf  "+tmpDir+"/Dbloader_ctrl"+uniqueId+".ctl";
	        // The logged command holds no password, because for DB2 the credentials are inside the
	        // script.
	        log.info(command);
	    }
	      
	}
	
	/**
	 * Fills st only; buildControlFile must run afterwards to write what st holds.
	 */
	public void  buildLoaderScript()
	{
	    if(this.dbloaderSinkConfiguration instanceof OracleDbLoaderSinkConfiguration){
	        buildOracleLoaderCtrlFile(this.pipeName,(OracleDbLoaderSinkConfiguration)this.dbloaderSinkConfiguration);
	    } else if (this.dbloaderSinkConfiguration instanceof DB2DbLoaderSinkConfiguration){
	        buildDB2Script(this.pipeName,(DB2DbLoaderSinkConfiguration)this.dbloaderSinkConfiguration);
	    }
	}
	
	private void buildOracleLoaderCtrlFile(String pipeName, OracleDbLoaderSinkConfiguration dbloaderSinkConfiguration)
	{
	    // ERRORS sets how many rejected rows SQL*Loader tolerates before it stops.
	    st.append("OPTIONS (ERRORS = ").append(dbloaderSinkConfiguration.getMaxErrors()).append(")");
        st.append((char)10);
        if(null!=dbloaderSinkConfiguration.getUnrecoverable()) {
        st.append(dbloaderSinkConfiguration.getUnrecoverable());
        st.append((char)10);
        }
        st.append("load data");
        st.append((char)10);
        // Data comes from pipeName, quoted in single quotes.
        st.append("infile ").append("'").append(pipeName).append("'");
       
      
        st.append((char)10);
        if(null!=dbloaderSinkConfiguration.getBadFile()) {
        // Rejected rows go to <badFile prefix>Dbloader_bad<uniqueId>, again joined as a raw
        // prefix.
        st.append("BADFILE ").append("'").append(dbloaderSinkConfiguration.getBadFile()).append("Dbloader_bad").append(uniqueId).append("'");
        st.append((char)10);
        }
        // Only the part of the table name after the last '/' is used, so db/SCHEMA/ORDERS loads
        // into "ORDERS".
        st.append(dbloaderSinkConfiguration.getMode()).append(" into table "+"\"").append(StringUtils.substringAfterLast(dbloaderSinkConfiguration.getTableName(),"/"));
        st.append("\"");
        st.append((char)10);
        // Fields are split on byte 0x1F, and TRAILING NULLCOLS loads columns missing at the end of
        // a record as null.
        st.append("FIELDS TERMINATED BY X'1F'");
            
        st.append((char)10);
        st.append("TRAILING NULLCOLS");
        st.append((char)10);
        st.append("(");
        for(Field field:dbloaderSinkConfiguration.getFieldsList()){
            st.append ("\"");
            st.append(((JdbcField)field).getJdbcName());
            st.append ("\"");
	          // Only datetime, date and time fields get a TIMESTAMP mask; any other type adds no
	          // type clause.
	          switch (field.getType())
	          {
	          case "datetime":
	        	  	st.append(" TIMESTAMP ").append("'").append("YYYY MM DD HH24.MI.SS").append("'");
	                break;
	         case "date":
	        	 st.append(" TIMESTAMP ").append("'").append("YYYY MM DD").append("'");
	              break;
	         case "time":
	        	st.append(" TIMESTAMP ").append("'").append("HH24.MI.SS").append("'");
	              break;
	          default:
	              break;
	          }
            st.append(",");
        }
        // Removes the comma after the last column; fields ID (string) and CREATED (date) end as
        // ("ID","CREATED" TIMESTAMP 'YYYY MM DD').
        st.deleteCharAt(st.length()-1);
        
        st.append(")"); 
	    
	}
	
	private void buildDB2Script(String pipeName, DB2DbLoaderSinkConfiguration dbloaderSinkConfiguration)
	{
        // connect to <server> user <user> using <password>
        
	    st.append("CONNECT TO ").append(dbloaderSinkConfiguration.getHostString());
        // The decoded password is written into the script, which is why the file is created
        // owner-only on systems other than Windows.
        st.append(" USER ").append(EncoderDecoder.decode(dbloaderSinkConfiguration.getUserName())).append(" USING ").append(EncoderDecoder.decode(dbloaderSinkConfiguration.getPassword())).append(";");
        st.append((char)10);
        // of del means delimited input, and COLDEL0x1F sets the same 0x1F delimiter the Oracle
        // path uses.
        st.append("load client from ").append("\"").append(pipeName).append("\"").append(" of del ");
        st.append((char)10);
        st.append("MODIFIED BY COLDEL0x1F");
        st.append((char)10);
        if (StringUtils.isNotBlank(dbloaderSinkConfiguration.getBadFile()) || dbloaderSinkConfiguration.isFastParse())
        {
            //  DUMPFILE
            if (StringUtils.isNotBlank(dbloaderSinkConfiguration.getBadFile()))
            {
                st.append("DUMPFILE = ").append(dbloaderSinkConfiguration.getBadFile()).append("Dbloader_bad").append(uniqueId).append(".bad");
                st.append((char)10);
            }
            
            //  FASTPARSE
            if (dbloaderSinkConfiguration.isFastParse())
            {
                st.append("FASTPARSE ").append("ANYORDER ").append("NOROWWARNINGS");
                st.append((char)10);                
            }
        }
        
        // METHOD P lists source positions 1..n, one per field, so three fields give P(1,2,3) and
        // columns are taken in field order.
        st.append("method P(");
        int i=0;
        for(Field field:dbloaderSinkConfiguration.getFieldsList()){
            st.append(++i);
            st.append(",");
        }
        st.deleteCharAt(st.length()-1);
        st.append(")"); 
        st.append((char)10);
        
        //  WARNINGCOUNT
        if (dbloaderSinkConfiguration.getMaxErrors() > 0)
        {
            st.append("WARNINGCOUNT ").append(dbloaderSinkConfiguration.getMaxErrors());
            st.append((char)10);
        }
                        
        //  MESSAGES <msg file>
        if (StringUtils.isNotBlank(dbloaderSinkConfiguration.getLogFile()))
        {
            st.append("MESSAGES ").append(dbloaderSinkConfiguration.getLogFile()).append("Dbloader_log").append(uniqueId).append(".log");
            st.append((char)10);
        }
                
        // INSERT INTO myschema.mytable ("ORDERID","CUSTID","SHIPID")
        st.append(dbloaderSinkConfiguration.getMode()).append(" into ").append(StringUtils.substringBefore(StringUtils.substringAfter(dbloaderSinkConfiguration.getTableName(), "/"), "/")).append(".\"").append(StringUtils.substringAfterLast(dbloaderSinkConfiguration.getTableName(), "/")).append("\"");

        // The target precedes this list as schema."table": for a/SCHEMA/ORDERS, the text between
        // the first and second '/' gives SCHEMA and the last segment gives ORDERS.
        st.append("(");
        for(Field field:dbloaderSinkConfiguration.getFieldsList()){
            st.append("\"");
            st.append(((JdbcField)field).getJdbcName());            
            
            st.append("\"");
            st.append(",");
        }
        st.deleteCharAt(st.length()-1);
        st.append(")"); 
        st.append((char)10);
        
        //  FOR EXCEPTION        
        if (StringUtils.isNotBlank(dbloaderSinkConfiguration.getExceptiontableName()))
        {
            // The exception table's schema prefix is added only when a schema is configured.
            st.append("FOR EXCEPTION ").append(StringUtils.isNotBlank(dbloaderSinkConfiguration.getExceptiontableSchema())?dbloaderSinkConfiguration.getExceptiontableSchema()+".":"").append(dbloaderSinkConfiguration.getExceptiontableName());
            st.append((char)10);
        }    
        
        if (StringUtils.isNotBlank(dbloaderSinkConfiguration.getUnrecoverable()))
        {
            st.append(dbloaderSinkConfiguration.getUnrecoverable());
            st.append((char)10);
        }
                        
        // Parallelism clauses are written only for positive values.
        if (dbloaderSinkConfiguration.getCpu().intValue() > 0)
        {
            st.append("CPU_PARALLELISM ").append(dbloaderSinkConfiguration.getCpu());
            st.append((char)10);
        }        
        if (dbloaderSinkConfiguration.getDisk().intValue() > 0)
        {
            st.append("DISK_PARALLELISM ").append(dbloaderSinkConfiguration.getDisk());
            st.append((char)10);
        }        
        if (StringUtils.isNotBlank(dbloaderSinkConfiguration.getIndexingMode()))        
        {
            st.append("INDEXING MODE ").append(dbloaderSinkConfiguration.getIndexingMode());
        }  
        // The LOAD statement spans every line since 'load client' and ends at this single ';',
        // which -t in the command treats as the terminator.
        st.append(";");
         
	}
}
