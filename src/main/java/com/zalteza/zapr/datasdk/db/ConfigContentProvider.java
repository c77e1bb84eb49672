package com.zalteza.zapr.datasdk.db;

import com.zalteza.zapr.basesdk.event.eventutils.BaseConfigContentProvider;

/**
 * The data SDK's name for the one config store: its statics (getContentUri,
 * getRecordsFromConfigContentProvider) are BaseConfigContentProvider's, the provider the manifest
 * declares, so flags written through either name are read back through the other.
 */
public class ConfigContentProvider extends BaseConfigContentProvider {
}
