/*
 * Persists CalendarEntity objects directly through the platform EntityManager, keyed by calendar
 * name and with no wrapper type. initialize registers the class with the entity manager. Every
 * data method runs inside a Spring transaction. Reads return null for a missing calendar, and the
 * configuration layer turns that null into its 404 error.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.ResultSet;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.persistence.query.StatementBuilder;
import com.pb.spectrum.edi.components.calendar.CalendarEntity;
import com.pb.spectrum.edi.managers.config.CalendarEntityManager;

import java.util.Collection;

import org.springframework.transaction.annotation.Transactional;

public class CalendarEntityManagerImpl implements CalendarEntityManager {
    
    private EntityManager entityManager;
    
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }
    
    public void initialize() {
        entityManager.registerEntity(CalendarEntity.class);
    }
    
    public void destroy() {
    }
    
    @Override
    @Transactional
    public CalendarEntity getCalendar(String calendarName) {
        // Looks the calendar up by primary key, giving null when no calendar has that name.
        return entityManager.find(CalendarEntity.class, calendarName);
    }

    @Override
    @Transactional
    public Collection<CalendarEntity> getCalendars() {
        StatementBuilder builder = entityManager.createStatementBuilder();
        Select select = builder.select(CalendarEntity.class);
        // The limit is set to Integer.MAX_VALUE so every stored calendar is returned in one
        // result.
        select.setMaxResults(Integer.MAX_VALUE);
        Query<CalendarEntity> query = entityManager.createQuery(select);
        ResultSet<CalendarEntity> calendarResult = query.execute();
        // Returns the List from asList directly. CalendarConfigurationManagerImpl casts it to List
        // and filters it in place.
        return calendarResult.asList();
    }

    @Override
    @Transactional
    public void persistCalendar(CalendarEntity calendar) {        
        
        try {
            entityManager.persist(calendar);
        } catch (PersistenceException ex) {
            throw ex;
        }
    }
    
    @Override
    @Transactional
    public void deleteCalendar(String calendarName) {
        // Removes the row by name alone, without loading the entity first.
        entityManager.remove(CalendarEntity.class, calendarName);
    }

}
