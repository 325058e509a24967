/*
 * Extends Executor under its own name and adds no methods.
 */
package com.ut.eld.threading;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {}
