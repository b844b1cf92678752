package com.pb.spectrum.edi.activity.cache;

import com.g1.dcg.activity.ActivityFactoryMetadata;
import com.g1.dcg.activity.ActivityTemplate;
import com.g1.dcg.activity.ActivityTemplateFactory;
import com.g1.dcg.activity.TemplateConfig;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;

@ActivityFactoryMetadata(type = ClearCacheActivity.TYPE, dynamicInput = true,
   dynamicOutput = true)
public class ClearCacheActivityFactory implements ActivityTemplateFactory {

    private CacheConfigManager cacheConfigManager = null;

    public void setCacheConfigManager(CacheConfigManager cacheConfigManager) {
        this.cacheConfigManager = cacheConfigManager;
    }

    @Override
    public ActivityTemplate createTemplate(TemplateConfig templateConfig) throws Exception {
        // Each call builds a new template holding the raw settings string; parsing waits until the
        // template's setup. All templates share the injected cache manager.
        ClearCacheActivity template = new ClearCacheActivity();
        template.setSettingsStr(templateConfig.getSettings());
        template.setCacheConfigManager(cacheConfigManager);
        return template;
    }
}
