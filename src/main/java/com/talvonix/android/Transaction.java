/*
 * Base type holding the context that every transaction receives; subclasses do their work in
 * execute.
 */
package com.talvonix.android;

import android.content.Context;

/* One unit of work that TransactionManager runs on its thread. */
abstract class Transaction {
    protected final Context context;

    Transaction(Context context) {
        this.context = context;
    }

    abstract void execute();
}
