/*
 * Adds no methods to CDCAdapter; its annotation gives bean name msSQLCDCAdapter, the Runtime node
 * filter, point-to-point messages and async set to false.
 */
package com.pb.spectrum.edi.components.cdc.dao.mssql;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.cdc.dao.CDCAdapter;

@RemoteManager(beanName = "msSQLCDCAdapter",
    nodeType = NodeFilter.Runtime,
    destinationType = MessageType.PointToPoint,
    async = false)
public interface MSSQLCDCAdapterInterface  extends  CDCAdapter{

}
