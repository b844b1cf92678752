/*
 * Marks the Oracle CDC adapter contract for remote, synchronous, point-to-point calls to the bean
 * oracleCDCAdapter on runtime nodes, adding nothing to CDCAdapter.
 */
package com.pb.spectrum.edi.components.cdc.dao.oracle;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.cdc.dao.CDCAdapter;

@RemoteManager(beanName="oracleCDCAdapter", nodeType= NodeFilter.Runtime, destinationType= MessageType.PointToPoint, async=false)
public interface ORACLECDCAdapterInterface extends CDCAdapter
{
}
