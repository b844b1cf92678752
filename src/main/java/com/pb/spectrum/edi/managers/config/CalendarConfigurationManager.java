/*
 * Remote interface for calendar configuration, served as the CalendarConfigurationManager bean on
 * configuration nodes over synchronous point-to-point messaging. Every method can throw
 * CalendarConfigurationException.
 */
package com.pb.spectrum.edi.managers.config;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.calendar.CalendarEntity;

import java.util.List;

@RemoteManager(beanName = "CalendarConfigurationManager",
        nodeType = NodeFilter.Configuration,
        destinationType = MessageType.PointToPoint,
        async = false )
public interface CalendarConfigurationManager {

    List<CalendarEntity> getCalendarList() throws CalendarConfigurationException;

    void deleteCalendar(String calendarName) throws CalendarConfigurationException;

    CalendarEntity getCalendarConfiguration(String name) throws CalendarConfigurationException;

    /**
     * Unlike CalendarEntityManager.persistCalendar, this method takes an isEditMode flag alongside
     * the entity and can fail with a checked exception.
     */
    void persistCalendar(CalendarEntity info, boolean isEditMode) throws CalendarConfigurationException;
}
