/*
 * Publishes calendar configuration as a JSON REST resource under /configuration/calendar,
 * forwarding each call to an injected CalendarConfigurationManager. Create and update share
 * persistCalendar and differ only by its boolean argument, false for POST and true for PUT.
 * Delete, create, read and update translate a CalendarConfigurationException into an HTTP response
 * whose status is the exception's error code and whose plain-text body is its message. Listing
 * lets the exception propagate.
 */
package com.pb.spectrum.edi.managers.ws.rest;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.components.calendar.CalendarEntity;
import com.pb.spectrum.edi.managers.config.CalendarConfigurationException;
import com.pb.spectrum.edi.managers.config.CalendarConfigurationManager;

import java.util.List;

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
@Path("/configuration/calendar")
@Produces({"application/json"})
public class CalendarConfigurationManagerRestService {

    private CalendarConfigurationManager calendarConfigurationManager;

    public void setCalendarConfigurationManager(CalendarConfigurationManager calendarConfigurationManager) {
        this.calendarConfigurationManager = calendarConfigurationManager;
    }

    @GET
    @Path(value = "/")
    @Produces({"application/json"})
    public List<CalendarEntity> listCalendars() throws CalendarConfigurationException {
        return calendarConfigurationManager.getCalendarList();
    }

    @DELETE
    @Path(value = "/{calendarName}")
    public void deleteCalendar(@PathParam(value = "calendarName") String calendarName) throws WebApplicationException {

        try {
            calendarConfigurationManager.deleteCalendar(calendarName);
        } catch (CalendarConfigurationException e) {
            // The HTTP status is taken from getErrorCode, so that code must be one Response.status
            // accepts as a valid status.
            throw new WebApplicationException(e, Response.status(e.getErrorCode()).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @POST
    @Path("/")
    @Consumes({"application/json"})
    public void createCalendar(CalendarEntity calendarEntity) throws WebApplicationException {
        try {
            calendarConfigurationManager.persistCalendar(calendarEntity, false);
        } catch (CalendarConfigurationException e) {
            throw new WebApplicationException(e, Response.status(e.getErrorCode()).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path(value = "/{calendarName}")
    @Produces({"application/json"})
    public CalendarEntity getCalendarByName(@PathParam(value = "calendarName") String calendarName) throws CalendarConfigurationException {
        // entity stays null only if the lookup itself returns null; a failure leaves through the
        // thrown WebApplicationException instead.
        CalendarEntity entity = null;
        try {
            entity = calendarConfigurationManager.getCalendarConfiguration(calendarName);
        } catch (CalendarConfigurationException e) {
            throw new WebApplicationException(e, Response.status(e.getErrorCode()).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
        return entity;
    }

    @PUT
    @Path(value = "/{calendarName}")
    @Produces({"application/json"})
    public void updateCalendar(@PathParam(value = "calendarName") String calendarName,
                               CalendarEntity calendarEntity) throws WebApplicationException {
        try {
            // The name from the URL path overwrites any name in the request body, so the entity is
            // persisted under the path's name.
            calendarEntity.setCalendarName(calendarName);
            // Passes true where createCalendar passes false, so the manager receives a flag that
            // tells the two requests apart.
            calendarConfigurationManager.persistCalendar(calendarEntity, true);
        } catch (CalendarConfigurationException e) {
            throw new WebApplicationException(e, Response.status(e.getErrorCode()).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

}
