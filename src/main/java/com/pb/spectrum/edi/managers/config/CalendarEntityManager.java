/*
 * Remote interface for storing CalendarEntity objects by name, served as the CalendarEntityManager
 * bean on configuration nodes over synchronous point-to-point messaging. Unlike
 * CalendarConfigurationManager, none of its methods declares a checked exception.
 */
package com.pb.spectrum.edi.managers.config;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.calendar.CalendarEntity;

import java.util.Collection;

@RemoteManager(beanName = "CalendarEntityManager",
        nodeType = NodeFilter.Configuration,
        destinationType = MessageType.PointToPoint,
        async = false )
public interface CalendarEntityManager {

    CalendarEntity getCalendar(String name);

    Collection<CalendarEntity> getCalendars();

    void persistCalendar(CalendarEntity info);

    void deleteCalendar(String name);

}
