/*
 * Four codes: one for opening the database, three for failed inserts or updates of offers and
 * notifications.
 */
package com.tellalin.sdk.enums;

/**
 * Error codes of the SDK's offer and notification storage.
 */
public enum ErrorCode {
    ERROR_DATABASE_OPEN,
    ERROR_OFFER_TABLE_INSERT,
    ERROR_OFFER_TABLE_UPDATE,
    ERROR_NOTIFICATION_TABLE_INSERT
}
