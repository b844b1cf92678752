/*
 * Publishes cache configuration operations as a JSON REST resource under /configuration/cache,
 * forwarding each request to an injected CacheConfigManager that must be set before use. Listing,
 * creating, reading, sizing, clearing and deleting caches each map to one manager call. Only
 * delete and read turn a CacheConfigurationException into an HTTP 500 response whose plain-text
 * body is the exception message; the other methods let it propagate unchanged.
 */
package com.pb.spectrum.edi.managers.ws.rest;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.components.cache.CacheEntity;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Manager
@Path("/configuration/cache")
@Produces({"application/json"})
public class CacheConfigManagerRestService {

    private CacheConfigManager cacheConfigManager;

    public void setCacheConfigManager(CacheConfigManager cacheConfigManager) {
        this.cacheConfigManager = cacheConfigManager;
    }

    @GET
    @Path(value = "/")
    @Produces({"application/json"})
    public List<String> listCache() throws CacheConfigurationException {
        return cacheConfigManager.listCache();
    }

    @DELETE
    @Path(value = "/{cacheName}")
    public void deleteCache(@PathParam(value = "cacheName") String cacheName) throws WebApplicationException {

        try {
            cacheConfigManager.deleteCache(cacheName);
        } catch (CacheConfigurationException e) {
            // serverError gives status 500 whatever the cause of the failure.
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @POST
    @Path("/")
    @Consumes({"application/json"})
    public void createCache(CacheEntity cacheConfiguration) throws CacheConfigurationException {
        // The posted JSON body is bound to a CacheEntity and handed to the manager unchanged.
        cacheConfigManager.persistCache(cacheConfiguration);
    }

    @GET
    @Path(value = "/{cacheName}")
    @Produces({"application/json"})
    public CacheEntity getCacheConfiguration(@PathParam(value = "cacheName") String cacheName) throws WebApplicationException {
        try {
            return cacheConfigManager.getCacheConfiguration(cacheName);
        } catch (CacheConfigurationException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path(value = "/{cacheName}/size")
    @Produces({"application/json"})
    public Map<String,String> getCacheSize(@PathParam(value = "cacheName") String cacheName) throws CacheConfigurationException {
        // Builds a small JSON object rather than returning a bare number, with the size sent as a
        // string; for example, name orders and size 42 become {"name":"orders","size":"42"}.
        Map<String,String> cache = new HashMap<String,String>();
        cache.put("name", cacheName);
        cache.put("size", String.valueOf(cacheConfigManager.getCacheSize(cacheName)));
        return cache;
    }

    @PUT
    @Path(value = "/{cacheName}/clear")
    @Consumes({"application/json"})
    public void clearCache(@PathParam(value = "cacheName") String cacheName) throws CacheConfigurationException {
        // Clearing is a PUT on a sub-path, separate from the DELETE on the cache itself.
        cacheConfigManager.clearCache(cacheName);
    }

}
