/*
 * Publishes calendar configuration as a SOAP web service whose operations forward to the injected
 * CalendarConfigurationManager, which must be set first. Unlike the cache service, the parameters
 * carry no WebParam names, so they take default names in the service contract.
 */
package com.pb.spectrum.edi.managers.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.edi.components.calendar.CalendarEntity;
import com.pb.spectrum.edi.managers.config.CalendarConfigurationException;
import com.pb.spectrum.edi.managers.config.CalendarConfigurationManager;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService(serviceName = "CalendarConfigurationManagerService")
@Manager
public class CalendarConfigurationManagerService {

    private CalendarConfigurationManager calendarConfigurationManager;

    @WebMethod(exclude = true)
    public void setCalendarConfigurationManager(CalendarConfigurationManager calendarConfigurationManager) {
	this.calendarConfigurationManager = calendarConfigurationManager;
    }

    @WebMethod
    public List<CalendarEntity> listCalendars() throws CalendarConfigurationException {
	// Returns whole calendar entities, not just their names.
	return calendarConfigurationManager.getCalendarList();
    }

    @WebMethod
    public void deleteCalendar(String calendarName) throws CalendarConfigurationException {
	calendarConfigurationManager.deleteCalendar(calendarName);
    }

    @WebMethod
    public void createCalendar(CalendarEntity calendarConfiguration, boolean update) throws CalendarConfigurationException {
	// One operation serves both create and update; the update flag is passed to persistCalendar
	// unchanged.
	calendarConfigurationManager.persistCalendar(calendarConfiguration, update);
    }

    @WebMethod
    public CalendarEntity getCalendarByName(String calendarName) throws CalendarConfigurationException {
	return calendarConfigurationManager.getCalendarConfiguration(calendarName);
    }
}
