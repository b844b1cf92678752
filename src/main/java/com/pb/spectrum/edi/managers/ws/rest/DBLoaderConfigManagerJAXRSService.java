/*
 * Exposes a single GET endpoint, /dbloader/encode/{name}, that passes the path segment to the
 * injected DBLoaderConfigurationManager's encode method and returns its result as plain text.
 */
package com.pb.spectrum.edi.managers.ws.rest;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.managers.config.DBLoaderConfigurationManager;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Manager
@Path ("/dbloader")
public class DBLoaderConfigManagerJAXRSService {

    private DBLoaderConfigurationManager dbLoaderConfigurationManager = null;

    public void setDbLoaderConfigurationManager(DBLoaderConfigurationManager dbLoaderConfigurationManager) {
        this.dbLoaderConfigurationManager = dbLoaderConfigurationManager;
    }

    @GET
    @Path("/encode/{name}")
    @Produces("text/plain")
    public String encode(@PathParam("name") String name) {
       // The name arrives URL-decoded from the path and is passed on unchanged.
       return dbLoaderConfigurationManager.encode(name);
    }

}
