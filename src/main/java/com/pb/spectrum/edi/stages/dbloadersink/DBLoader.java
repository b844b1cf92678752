/*
 * Dataflow stage that streams every record of input port 0 into a database loader. After the
 * license check it takes the DbLoaderSinkConfiguration from the settings and asks the injected
 * LoaderFactory for a Loader, which starts a worker. The loader turns each record into row text,
 * which goes to the worker's write. terminate runs at the end to flush the last data and report
 * any loader errors.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.stages.dbloadersink.remote.DBLoaderRemoteComponent;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.TeradataDbLoaderSinkConfiguration;

@DataflowStage(licenseModule="ADI",
               name="oracledbloader",
               isService=false,
               remotable=false,
               settingsClass=DbLoaderSinkSettings.class)
public class DBLoader implements Stage {
	private DBLoaderRemoteComponent remoteComponent;
	/**
	 * Injected through setLoaderFactory and must be set before execute, which calls it with no
	 * null check.
	 */
	private LoaderFactory loaderFactory;


	public LoaderFactory getLoaderFactory() {
		return loaderFactory;
	}

	public void setLoaderFactory(LoaderFactory loaderFactory) {
		this.loaderFactory = loaderFactory;
	}

	public void setRemoteComponent(DBLoaderRemoteComponent remoteComponent) {
		this.remoteComponent = remoteComponent;
	}
	public DBLoaderRemoteComponent getRemoteComponent(){
		return remoteComponent;
	}

	public void execute(StageContext stageContext) throws StageException {

		//license check
		License license = (License) stageContext.getInterface(License.class);
		license.check("ADI");	

		InputPort inputPort = stageContext.getInputPort(0);
		DbLoaderSinkSettings settings = (DbLoaderSinkSettings) stageContext.getSettings();
		DbLoaderSinkConfiguration configuration = settings.getConfiguration();

		// Tells getRowData whether the configuration is the Teradata kind.
		Boolean isTeradataLoader = false;
		if (configuration instanceof TeradataDbLoaderSinkConfiguration) {
			isTeradataLoader = true;
		}
		
		Loader loader = loaderFactory.createLoader(stageContext, configuration, remoteComponent);
		DBLoaderSinkWorker  dbloaderSinkWorker  = loader.initWorker();
		try {
			DataMap inputDataMap;
			while((inputDataMap = inputPort.read()) != null) {
				StringBuilder rowData = loader.getRowData(configuration.getFieldsList(), inputDataMap, isTeradataLoader);
				try {
					dbloaderSinkWorker.write(rowData.toString());
				} catch (DBLoaderWorkerException e) {
					// The worker is closed here. The StageException thrown is then caught by the
					// outer handler below, which still calls terminate and wraps it once more.
					dbloaderSinkWorker.close();
					throw new StageException(e);
				}
			}
		} catch (Exception ex) {
			try {
				dbloaderSinkWorker.terminate();
			} catch (DBLoaderWorkerException e) {
				// If terminate also fails, its exception is dropped and the caller sees the
				// original failure.
				throw new StageException(ex);
			}
			throw new StageException(ex);
		}
		try {
			dbloaderSinkWorker.terminate();
		} catch (DBLoaderWorkerException e) {
			throw new StageException(e);
		}

	}	
}
