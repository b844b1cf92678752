/*
 * REST endpoint that answers GET /SpectrumReportService/message with a fixed plain-text string.
 */
package com.pb.spectrum.edi.managers.ws;

import com.g1.dcg.manager.Manager;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Manager
@Path("/SpectrumReportService")
public class SpectrumReportManagerService {
	
	@GET
	@Path("/message")
	@Produces(MediaType.TEXT_PLAIN)
	public String getClichedMessage() {
	    // The reply does not depend on any request data.
	    return "Hello World";
	}
}
