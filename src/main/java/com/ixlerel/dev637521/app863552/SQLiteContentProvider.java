/*
 * Abstract base for content providers, holding a per-thread transaction flag.
 */
package com.ixlerel.dev637521.app863552;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

  private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<Boolean>();

}
