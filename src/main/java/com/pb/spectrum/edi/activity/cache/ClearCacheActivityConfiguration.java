package com.pb.spectrum.edi.activity.cache;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Settings of the Clear Cache activity: the names of the caches to clear.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ClearCacheActivityConfiguration {

  private List<String> caches;

  public List<String> getCaches() {
    return caches;
  }

  public void setCaches(List<String> caches) {
    this.caches = caches;
  }
}
