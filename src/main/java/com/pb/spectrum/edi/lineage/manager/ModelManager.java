package com.pb.spectrum.edi.lineage.manager;

import com.pb.spectrum.api.metadata.connection.config.ResourceConnectionInfo;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.common.lineage.manager.Direction;

import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps graph lineage in step with data flow stages and resource connections. Every method is
 * marked transactional; DBModelManager rethrows graph failures as RuntimeException, which Spring's
 * default rule rolls back.
 */
public interface ModelManager {
	
	/**
	 * Registers the table label.
	 */
	@Transactional
	public void start();	
	
	/**
	 * Persists the lineage of the given data flow stage.
	 * 
	 * @param dataFlowStageInfo Spectrum data flow stage
	 * @param direction direction of the stage's data access
	 */
	@Transactional
	public void persist(DataflowStageInfo dataFlowStageInfo, Direction direction);
	
	/**
	 * Removes the lineage of the given data flow stage.
	 * 
	 * @param dataFlowStageInfo Spectrum data flow stage
	 * @param direction direction of the stage's data access
	 */
	@Transactional 
	public void remove(DataflowStageInfo dataFlowStageInfo, Direction direction);
	
	/**
	 * Persists the lineage of the given resource connection.
	 * 
	 * @param resourceConnectionInfo resource connection
	 */
	@Transactional 
	public void persist(ResourceConnectionInfo resourceConnectionInfo);
	
	/**
	 * Removes the lineage of the given resource connection.
	 * 
	 * @param resourceConnectionInfo resource connection
	 */
	@Transactional 
	public void remove(ResourceConnectionInfo resourceConnectionInfo);	

}
