/*
 * Manages calendar definitions behind permission checks under the "DataIntegration.Calendar" type.
 * Definitions are stored through CalendarEntityManager and mirrored as controlled entities in the
 * security manager. Failures are reported as CalendarConfigurationException carrying one of three
 * codes: 404 for a missing calendar, 403 for any access-denied exception, and 409 when creating a
 * name that already exists. deleteCalendar reuses getCalendarConfiguration for its existence and
 * read checks. initialize registers the entity type with the four permissions checked here.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.pb.spectrum.api.security.IdRetrievalStrategy;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.edi.components.calendar.CalendarEntity;
import com.pb.spectrum.edi.managers.config.CalendarConfigurationException;
import com.pb.spectrum.edi.managers.config.CalendarConfigurationManager;
import com.pb.spectrum.edi.managers.config.CalendarEntityManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class CalendarConfigurationManagerImpl implements CalendarConfigurationManager {

    /**
     * These values follow the HTTP status codes for not found, forbidden and conflict.
     */
    public static final int ERROR_CODE_NOTFOUND = 404;
    public static final int ERROR_CODE_FORBIDDEN = 403;
    public static final int ERROR_CODE_CONFLICT = 409;

    private CalendarEntityManager calendarEntityManager;
    private ProductSecurityManager productSecurityManager;

    public void setCalendarEntityManager(CalendarEntityManager calendarEntityManager) {
        this.calendarEntityManager = calendarEntityManager;
    }
 
    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    /**
     * Gets the list of Calendars
     * @return List of CalendarEntity
     */
    public List<CalendarEntity> getCalendarList() throws CalendarConfigurationException {
        Collection<CalendarEntity> calendarsList = calendarEntityManager.getCalendars();
        // The security id of each element is its calendar name. Calendars the caller may not read
        // are removed from calendarsList in place, since the filter's result is not used.
        productSecurityManager.filterCollection(calendarsList, "DataIntegration.Calendar", ProductSecurityPermission.READ,(IdRetrievalStrategy & Serializable) obj -> ((CalendarEntity) obj).getCalendarName()); 
        // The cast holds because CalendarEntityManagerImpl.getCalendars returns the List produced
        // by asList.
        return (List<CalendarEntity>)calendarsList;
    }

 	/**
	 * Deletes a Calendar.
     * @param calendarName - name of calendar
	 * @throws CalendarConfigurationException - if the calendar does not exist or access is denied.
	 */
    public void deleteCalendar(String calendarName) 
                 throws CalendarConfigurationException 
    {

        try {
            
            // Called only for its checks, and its return value is discarded: it throws 404 when
            // the calendar is absent and 403 without READ. As a result, deleting also requires
            // READ permission.
            getCalendarConfiguration(calendarName);
            // Existence and permission are checked before anything is removed. The security record
            // is then deleted ahead of the stored calendar.
            productSecurityManager.checkPermission(calendarName, "DataIntegration.Calendar", ProductSecurityPermission.DELETE);
            productSecurityManager.deleteControlledEntity("DataIntegration.Calendar", calendarName);
            
            calendarEntityManager.deleteCalendar(calendarName);

        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CalendarConfigurationException(ERROR_CODE_FORBIDDEN, ex);
        }
    }
    
    /**
     * Persists a Calendar.
     * @param calendarConfiguration
     * @param update
     * @throws CalendarConfigurationException 
     */
    public void persistCalendar(CalendarEntity calendarConfiguration, boolean update) 
                 throws CalendarConfigurationException 
    {
        
        try {
            // A new calendar needs CREATE and an update needs WRITE. For example, update=true
            // checks WRITE on the calendar's name.
            ProductSecurityPermission permission = ProductSecurityPermission.CREATE;

            if (update)
            {
                permission = ProductSecurityPermission.WRITE;
            }

            productSecurityManager.checkPermission(calendarConfiguration.getCalendarName(),
                     "DataIntegration.Calendar", permission);
            CalendarEntity calendarEntity = calendarEntityManager.
                                                getCalendar(calendarConfiguration.getCalendarName());
            
            // The 409 is raised only for a create whose name is already stored. An update of a
            // calendar that does not exist is allowed and stores it as new.
            if ((calendarEntity != null) && !(update))
            {
                throw new CalendarConfigurationException(ERROR_CODE_CONFLICT, "Calendar already exists");
            }

            calendarEntityManager.persistCalendar(calendarConfiguration);

            // This call is made on updates as well as creates, after the calendar has been stored.
            productSecurityManager.createControlledEntity("DataIntegration.Calendar", 
                         calendarConfiguration.getCalendarName());

        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CalendarConfigurationException(ERROR_CODE_FORBIDDEN, ex);
        } 
    }

    /**
     * Gets the calendar using the name. 
     * @param calendarName
     * @return the calendar
     */
    public CalendarEntity getCalendarConfiguration(String calendarName) 
                 throws CalendarConfigurationException {
        
        try {
            // READ is checked before the lookup, so a denied caller gets 403 even for a name that
            // does not exist.
            productSecurityManager.checkPermission(calendarName, "DataIntegration.Calendar", ProductSecurityPermission.READ);
            
            CalendarEntity calendarEntity = calendarEntityManager.getCalendar(calendarName);
                  
            if (calendarEntity == null)
            {
                // This turns the entity manager's null result into a 404 error instead of
                // returning null.
                throw new CalendarConfigurationException(ERROR_CODE_NOTFOUND, "Calendar does not exist");
            }

            return calendarEntity;
        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CalendarConfigurationException(ERROR_CODE_FORBIDDEN, ex);
        }
    }

     public void initialize()
    {
        productSecurityManager.registerControlledEntityType("DataIntegration.Calendar",
        new ProductSecurityPermission[] 
        { 
            ProductSecurityPermission.CREATE, 
            ProductSecurityPermission.DELETE, 
            ProductSecurityPermission.READ, 
            ProductSecurityPermission.WRITE });
    }

}
