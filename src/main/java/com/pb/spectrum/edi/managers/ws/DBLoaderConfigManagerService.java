/*
 * Publishes a single SOAP operation that passes a raw string to the injected configuration
 * manager's encode method and returns its result; the setter stays off the service contract.
 */
package com.pb.spectrum.edi.managers.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.managers.config.DBLoaderConfigurationManager;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService(serviceName = "DBLoaderConfigManagerService")
@Manager
public class DBLoaderConfigManagerService {

    /**
     * Stays null until it is injected; encode needs it to be set.
     */
    private DBLoaderConfigurationManager dbLoaderConfigurationManager = null;

    @WebMethod(exclude=true)
    public void setDbLoaderConfigurationManager(DBLoaderConfigurationManager dbLoaderConfigurationManager) {
        this.dbLoaderConfigurationManager = dbLoaderConfigurationManager;
    }

    @WebMethod
    public String encode(String rawPass) {
        return dbLoaderConfigurationManager.encode(rawPass);
    }
}
