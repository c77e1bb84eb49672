package com.zalteza.zapr.datasdk.services;

/**
 * The data SDK's name for the registration / sync service of the base data SDK.
 */
public class SyncService extends com.zalteza.zapr.basedatasdk.services.SyncService {
}
