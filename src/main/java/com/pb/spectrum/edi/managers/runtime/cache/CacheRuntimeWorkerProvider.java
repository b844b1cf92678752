/*
 * Remote contract for cache removal and size queries, sent synchronously and point-to-point to
 * runtime nodes as the bean cacheRuntimeFactory.
 */
package com.pb.spectrum.edi.managers.runtime.cache;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;

@RemoteManager(beanName = "cacheRuntimeFactory", nodeType = NodeFilter.Runtime, destinationType = MessageType.PointToPoint, async = false)
public interface CacheRuntimeWorkerProvider {
    void removeCache(String cacheName);
    int getCacheSize(String cacheName);
}
