/*
 * Empty base class with no state or behaviour for presenters.
 */
package com.ut.eld;

public class BasePresenter {
}
