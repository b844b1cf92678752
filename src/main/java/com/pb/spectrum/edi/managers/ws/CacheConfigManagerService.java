/*
 * Exposes cache configuration as a SOAP web service. Each operation passes straight to the
 * injected CacheConfigManager and lets its CacheConfigurationException reach the caller. The
 * setter is excluded from the service, so the manager can be wired in without being published; it
 * must be set before any call.
 */
package com.pb.spectrum.edi.managers.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.components.cache.CacheEntity;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "CacheConfigManagerService")
@Manager
public class CacheConfigManagerService {

    private CacheConfigManager cacheConfigManager;

    @WebMethod(exclude = true)
    public void setCacheConfigManager(CacheConfigManager cacheConfigManager) {
	this.cacheConfigManager = cacheConfigManager;
    }

    @WebMethod
    public List<String> listCache() throws CacheConfigurationException {
	return cacheConfigManager.listCache();
    }

    @WebMethod
    public void deleteCache(@WebParam(name="cacheName") String cacheName) throws CacheConfigurationException {
	cacheConfigManager.deleteCache(cacheName);
    }

    @WebMethod
    public void createCache(CacheEntity cacheConfiguration) throws CacheConfigurationException {
	// The createCache operation stores the given configuration through persistCache.
	cacheConfigManager.persistCache(cacheConfiguration);
    }

    @WebMethod
    public CacheEntity getCacheConfiguration(@WebParam(name="cacheName")String cacheName) throws CacheConfigurationException {
	return cacheConfigManager.getCacheConfiguration(cacheName);
    }
    @WebMethod
    public int getCacheSize(@WebParam(name="cacheName")String cacheName) throws CacheConfigurationException {
    	// Size and clear take the cache name as a parameter named cacheName, the same as delete
    	// and get.
    	return cacheConfigManager.getCacheSize(cacheName);
	    }
    @WebMethod
    public void clearCache(@WebParam(name="cacheName")String cacheName) throws CacheConfigurationException {
    	 cacheConfigManager.clearCache(cacheName);
	    }
}
