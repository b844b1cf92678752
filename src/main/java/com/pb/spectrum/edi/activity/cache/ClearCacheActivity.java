package com.pb.spectrum.edi.activity.cache;

import com.g1.cdq.util.XMLUtil;
import com.g1.dcg.activity.ActivityContext;
import com.g1.dcg.activity.ActivityException;
import com.g1.dcg.activity.ActivityTemplate;
import com.g1.dcg.stage.ValidationException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;

import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Clears the caches named in its XML settings. setup must run before execute; otherwise
 * configuration stays null and execute clears nothing.
 */
public class ClearCacheActivity implements ActivityTemplate {

  public static final String TYPE = "com.pb.spectrum.edi.activity.cache.ClearCacheActivity";
  private String settingsStr;
  private ClearCacheActivityConfiguration configuration = null;
  private CacheConfigManager cacheConfigManager = null;

  public void setSettingsStr(String settingsStr) {
    this.settingsStr = settingsStr;
  }

  public void setCacheConfigManager(CacheConfigManager cacheConfigManager) {
    this.cacheConfigManager = cacheConfigManager;
  }

  @Override
  public void stop() throws ActivityException {

  }

  @Override
  public long execute(ActivityContext activityContext) throws ActivityException,
          ValidationException {

    // clear selected caches
    if (configuration != null) {
      // get the list of cache names
      List<String> persistedCaches = null;
      try {
        // The cache list is read once, before the loop, so a cache created during the run is not
        // seen.
        persistedCaches = cacheConfigManager.listCache();
      } catch (CacheConfigurationException e) {
        throw new ActivityException(e);
      }

      // if list is empty, then there is no cache to clear
      if (persistedCaches.isEmpty()) {
        // An empty list fails the activity even when the configuration names no caches.
        throw new ActivityException("There is no cache to be cleared");
      }

      // Caches are cleared in configured order. The first unknown name stops the loop, and the
      // caches before it stay cleared.
      for (String cache : configuration.getCaches()) {
        try {
          if (persistedCaches.contains(cache)) {
            cacheConfigManager.clearCache(cache);
          } else {
            throw new ActivityException(cache + " Cache doesn't exist");
          }
        } catch (CacheConfigurationException e) {
          throw new ActivityException(e);
        }
      }
    }

    // The return value is always 0, whatever was cleared.
    return 0;
  }

  @Override
  public void teardown() {
  }

  @Override
  public void setup() throws ActivityException, ValidationException {

    try {
      // Settings are parsed to DOM first, then unmarshalled. Any failure in either step becomes a
      // ValidationException that carries only the exception message.
      Element element = XMLUtil.createDocument(settingsStr).getDocumentElement();

      JAXBContext jaxbContext = JAXBContext.newInstance(ClearCacheActivityConfiguration.class);
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

      configuration = (ClearCacheActivityConfiguration) jaxbUnmarshaller.unmarshal(element);
    } catch (JAXBException | ParserConfigurationException | SAXException | IOException e) {
      ValidationResults validationResults = new ValidationResults();
      validationResults.addError(e.getMessage());
      throw new ValidationException(validationResults);
    }
  }
}
